/*
 * Shows a SourceUsb as one tappable row with the item's icon and title. A tap passes that item to
 * the ActionListener supplied at construction. Views are bound through ButterKnife, and the layout
 * is shared with the network and Spotify Connect delegates.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SourceUSBAdapterDelegate extends AbsListItemAdapterDelegate<SourceUsb, SourceItem, SourceUSBAdapterDelegate.ViewHolder> {
    public interface ActionListener {
        void onClick(SourceUsb sourceUsb);
    }

    /**
     * Used with no null check on each row tap.
     */
    ActionListener listener;

    public SourceUSBAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // An instanceof check on SourceUsb; subclasses of SourceUsb would match too.
        return item instanceof SourceUsb;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Shares its layout with the network and Spotify Connect delegates.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_upnp_usb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceUsb item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(item.icon);
        // Rebound each time so that a recycled holder passes the item it now shows.
        holder.layoutSourceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    /**
     * Static so that it holds no reference to the delegate; fields are package-private for the
     * binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutSourceItem)
        RelativeLayout layoutSourceItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
