/*
 * Renders SourceWiredChild rows with an icon, a title and an inline rename editor. The title is
 * the alias when one is set, otherwise the name, and a CD input in status 0 or 1 shows a no-disc
 * string instead. The rename button swaps the title for a focused EditText, and focus changes show
 * or hide the soft keyboard. The Done action swaps back, shows the typed text and reports it
 * through onRename with the input's index. A tap on the row reports onItemClick.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SourceWiredChildAdapterDelegate extends AbsListItemAdapterDelegate<SourceWiredChild, SourceItem, SourceWiredChildAdapterDelegate.ViewHolder> {
    /**
     * Used to fetch the InputMethodManager whenever the editor's focus changes.
     */
    Context context;
    ActionListener listener;

    public interface ActionListener {
        void onItemClick(SourceWiredChild item);
        void onRename(int index, String name);
    }

    public SourceWiredChildAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceWiredChild;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_device_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceWiredChild item, @NonNull ViewHolder holder) {
        if (item.alias != null && item.alias.length() > 0) {
            holder.txtTitle.setText(item.alias);
            holder.editName.setText(item.alias);
        } else {
            holder.txtTitle.setText(item.name);
            holder.editName.setText(item.name);
        }
        // status 0 or 1 means the CD drive has no disc
        if (item.name.equals("CD") && (item.source.getStatus() == 0 || item.source.getStatus() == 1)) {
            // Status is read from source, not from the copied status field, and this overrides the
            // alias or name set just above.
            holder.txtTitle.setText(R.string.cd_no_disc);
        }
        // Each bind resets the row to display mode, so a recycled row left mid-edit shows its
        // title again.
        holder.txtTitle.setVisibility(View.VISIBLE);
        holder.editName.setVisibility(View.INVISIBLE);
        holder.btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.txtTitle.setVisibility(View.INVISIBLE);
                holder.editName.setVisibility(View.VISIBLE);
                // Requesting focus fires the focus listener below, which opens the soft keyboard.
                holder.editName.requestFocus();
            }
        });
        holder.editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hiding needs the window token of the view that lost focus.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
            }
        });
        holder.editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Clearing focus first fires the focus listener, which hides the keyboard
                    // before the row returns to display mode.
                    holder.editName.clearFocus();
                    holder.txtTitle.setText(v.getText().toString());
                    holder.txtTitle.setVisibility(View.VISIBLE);
                    holder.editName.setVisibility(View.INVISIBLE);
                    // Only the row's title changes here. item.alias and item.name keep their old
                    // values, so a later bind shows the new text only if the item itself is
                    // updated.
                    listener.onRename(item.index, v.getText().toString());
                }
                // Returning false for every action, Done included, leaves the editor's default
                // action handling to run as well.
                return false;
            }
        });
        // The check mark is hidden on every bind.
        holder.checkMark.setVisibility(View.GONE);
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
        holder.icon.setImageResource(item.icon);
    }

    /**
     * Holds the six views found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutContent;
        ImageView icon;
        ImageButton checkMark;
        TextView txtTitle;
        EditText editName;
        ImageButton btnRename;
        public ViewHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.layoutSourceItem);
            icon = view.findViewById(R.id.imgIcon);
            checkMark = view.findViewById(R.id.imbCheckMark);
            txtTitle = view.findViewById(R.id.txtTitle);
            editName = view.findViewById(R.id.editName);
            btnRename = view.findViewById(R.id.btnRename);
        }
    }
}
