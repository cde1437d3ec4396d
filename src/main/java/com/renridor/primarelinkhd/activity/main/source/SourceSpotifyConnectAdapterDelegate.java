/*
 * Shows the Spotify Connect source as one row with its title and icon. A tap calls the
 * ActionListener with no item, so the handler must already know which source was tapped. The views
 * come from ButterKnife, and the row layout is the one shared with the network and USB delegates.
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

public class SourceSpotifyConnectAdapterDelegate extends AbsListItemAdapterDelegate<SourceSpotifyConnect, SourceItem, SourceSpotifyConnectAdapterDelegate.ViewHolder> {

    public interface ActionListener{
        /**
         * Takes no argument; a handler cannot tell items apart from this call.
         */
        void onClick();
    }

    ActionListener listener;

    public SourceSpotifyConnectAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceSpotifyConnect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Same layout as the network and USB delegates, so the three rows share their view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_upnp_usb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceSpotifyConnect sourceItem, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(sourceItem.title);
        holder.imgIcon.setImageResource(sourceItem.icon);
        // Set on each bind because holders are recycled; the listener is called with no null
        // check.
        holder.layoutSourceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /**
     * The constructor is package-private, unlike the other delegates' holders, and only this
     * delegate creates it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutSourceItem)
        RelativeLayout layoutSourceItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Hands lookup of the three @BindView fields to the matching binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
