/*
 * Renders SourceWired entries as rows of a delegate-based RecyclerView adapter. It claims every
 * SourceWired item and binds the title, the icon, the expand or collapse start icon and a
 * power-tinted end button. It changes no state itself: the end button calls onEndAction, while the
 * row body and the start button both call onExpandAction. That leaves the listener to toggle
 * expansion and refresh the list.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SourceWiredAdapterDelegate extends AbsListItemAdapterDelegate<SourceWired, SourceItem, SourceWiredAdapterDelegate.ViewHolder> {
    /**
     * Every click handler bound below calls this listener, so it must be non-null by the time a
     * row is tapped.
     */
    ActionListener listener;

    public interface ActionListener {
        void onEndAction(SourceWired item);
        void onExpandAction(SourceWired item);
    }

    public SourceWiredAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceWired;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_wired_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceWired item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(item.icon);
        holder.btnStartAction.setImageResource(item.getStartIcon());
        // INVISIBLE rather than GONE keeps the button's space in the layout, so rows with and
        // without children align the same way.
        if (item.getChildItems().size() > 0) {
            holder.btnStartAction.setVisibility(View.VISIBLE);
        } else {
            holder.btnStartAction.setVisibility(View.INVISIBLE);
        }
        // A power status other than 0 or 1 sets no colour filter, so a recycled row keeps whatever
        // tint its previous item left.
        if ((item != null) && (item.device != null)) {
            // power status: 0 = off, 1 = on
            switch (item.device.getPowerStatus()) {
                case 0:
                    holder.btnEndAction.setColorFilter(Color.RED);
                    break;
                case 1:
                    holder.btnEndAction.setColorFilter(Color.WHITE);
                    break;
            }
        }
        // The handlers are replaced on every bind, so a recycled holder always reports the item it
        // currently shows, not an earlier one.
        holder.btnEndAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEndAction(item);
            }
        });
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpandAction(item);
            }
        });
        holder.btnStartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpandAction(item);
            }
        });
    }

    /**
     * Looks up the five child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutContent;
        ImageButton btnStartAction;
        ImageView imgIcon;
        TextView txtTitle;
        ImageButton btnEndAction;

        public ViewHolder(View view) {
            super(view);
            layoutContent = view.findViewById(R.id.layout_source_item);
            btnStartAction = view.findViewById(R.id.btn_startAction);
            btnEndAction = view.findViewById(R.id.btn_endAction);
            imgIcon = view.findViewById(R.id.img_icon);
            txtTitle = view.findViewById(R.id.txt_title);
        }
    }
}
