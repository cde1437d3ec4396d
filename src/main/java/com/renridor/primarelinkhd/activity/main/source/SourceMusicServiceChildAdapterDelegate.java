/*
 * Renders SourceMusicServiceChild rows using the view_source_music_service_child layout. The
 * delegate picks children by runtime type, shows the icon and title, and passes row taps to its
 * ActionListener. These rows appear only while their parent group is expanded, since expandRefresh
 * adds them after the group.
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

public class SourceMusicServiceChildAdapterDelegate extends AbsListItemAdapterDelegate<SourceMusicServiceChild, SourceItem,
        SourceMusicServiceChildAdapterDelegate.ViewHolder> {

    /**
     * Needed on every tap; there is no null check.
     */
    ActionListener listener;

    public SourceMusicServiceChildAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // A plain type test; list and position are not used.
        return item instanceof SourceMusicServiceChild;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Not attached here, because the RecyclerView attaches the row and the parent gives its
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_music_service_child, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceMusicServiceChild item, @NonNull ViewHolder holder) {
        holder.imgIcon.setImageResource(item.icon);
        holder.txtTitle.setText(item.title);

        // Rebinding replaces the previous click listener, so a recycled holder reports the item it
        // currently shows.
        holder.layoutSourceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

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

    /**
     * Receives the tapped child, which carries the package name stored with it.
     */
    public interface ActionListener {
        void onClick(SourceMusicServiceChild item);
    }
}
