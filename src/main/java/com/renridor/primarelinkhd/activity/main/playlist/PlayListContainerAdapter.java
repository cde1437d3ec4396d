/*
 * Shows playlist containers in a RecyclerView, one row per container, with a name that can be
 * edited in place. Clicks, the overflow button, confirmed renames and removals go to an
 * ActionListener. setData replaces the adapter's own copy of the list. Removal calls the listener
 * first and only then drops the row, so the listener still receives the container. Each bind
 * resets a row to display mode. onActionMore hands over the ViewHolder itself, so the listener can
 * reach the row's public view fields, including the edit field.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.helper.ItemTouchHelperAdapter;
import com.renridor.primarelinkhd.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayListContainerAdapter extends RecyclerView.Adapter<PlayListContainerAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    Context context;
    /**
     * Adapter-owned copy; position n in this list is row n in the RecyclerView.
     */
    List<PlayListContainer> dataSet;
    ActionListener listener;

    public interface ActionListener {
        void onClick(PlayListContainer container);

        void onActionMore(PlayListContainer container, PlayListContainerAdapter.ViewHolder holder);

        void onItemDismiss(PlayListContainer container);

        /**
         * The index passed here is the container's own index field, not the adapter position.
         */
        void onRename(int index, String name);
    }

    public PlayListContainerAdapter(Context c, ActionListener l) {
        super();
        this.dataSet = new ArrayList<>();
        this.context = c;
        this.listener = l;
    }

    public void setData(List<PlayListContainer> data) {
        this.dataSet.clear();
        this.dataSet.addAll(data);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayListContainerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.view_playlist_container, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListContainerAdapter.ViewHolder holder, int position) {
        PlayListContainer container = this.dataSet.get(position);
        // A null name shows as a single space in both the title and the edit field.
        holder.txtTitle.setText(container.getName() == null ? " " : container.getName());
        holder.editName.setText(container.getName() != null ? container.getName() : " ");
        // Places the cursor after the last character; for the name "Jazz" the selection is set to
        // 4.
        holder.editName.setSelection(holder.editName.getText().length());
        // A recycled holder may still show the edit field from an earlier row, so every bind puts
        // the title back on top.
        holder.txtTitle.setVisibility(View.VISIBLE);
        holder.editName.setVisibility(View.INVISIBLE);
        // Shows the soft keyboard when the edit field gains focus and hides it when focus leaves.
        holder.editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
            }
        });
        holder.editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Empty text shows a toast and leaves the field
                // in edit mode, so no rename is sent. A lone space passes this check because its
                // length is 1.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        Toast.makeText(context, context.getResources().getString(R.string.playlist_name_is_empty), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // Clearing focus fires the focus listener above, which hides the keyboard
                        // before the row switches back to the title.
                        holder.editName.clearFocus();
                        holder.txtTitle.setText(v.getText().toString());
                        holder.txtTitle.setVisibility(View.VISIBLE);
                        holder.editName.setVisibility(View.INVISIBLE);

                        listener.onRename(container.getIndex(), v.getText().toString());
                    }
                }
                return false;
            }
        });
        holder.imgIcon.setImageResource(R.drawable.ic_playlist);
        // Both click listeners capture the container bound at this position; the next bind
        // replaces them.
        holder.layoutContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(container);
            }
        });

        holder.actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionMore(container, holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public boolean onItemDragged() {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        listener.onItemDismiss(dataSet.get(position));
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Does the same removal as a swipe dismiss, for callers that remove a row directly.
     */
    public void onItemRemoved(int position) {
        listener.onItemDismiss(dataSet.get(position));
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Fields are public so code given the holder through onActionMore can switch a row between the
     * title and the edit field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.layoutContentItem)
        public RelativeLayout layoutContentItem;
        @BindView(R.id.imgIcon)
        public ImageView imgIcon;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.editName)
        public EditText editName;
        @BindView(R.id.action_more)
        public ImageButton actionMore;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row in translucent white with alpha 31 of 255, about 12 percent,
            // while it is selected; onItemClear restores a transparent background.
            itemView.setBackgroundColor(Color.argb(31,255,255,255));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
