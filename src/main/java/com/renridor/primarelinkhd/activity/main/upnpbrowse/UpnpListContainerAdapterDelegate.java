/*
 * Draws every UPnP Container, such as folders and music albums, as a list row with a title, cover
 * art and an optional artist line. Tapping a row passes the container and its current adapter
 * position to the ActionListener. The row layout also carries a "more" button and a playing
 * indicator, and this delegate hides both on every bind.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.net.URI;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;

public class UpnpListContainerAdapterDelegate extends AbsListItemAdapterDelegate<Container, DIDLObject, UpnpListContainerAdapterDelegate.ViewHolder> {

    /**
     * Notified with the tapped container itself, so a caller can browse into it without looking it
     * up by position.
     */
    ActionListener listener;
    Context context;

    public UpnpListContainerAdapterDelegate(@NonNull Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        // Any Container subclass matches, so MusicAlbum rows are also drawn by this delegate.
        return item instanceof Container;
    }

    @NonNull
    @Override
    public UpnpListContainerAdapterDelegate.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_content_detailed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Container item, @NonNull final UpnpListContainerAdapterDelegate.ViewHolder viewHolder) {
        viewHolder.txtContentTitle.setText(item.getTitle());
        URI uri = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);

        if (uri != null) {

            String coverArtUri = TextUtils.isEmpty(uri.toString()) ? null : uri.toString();
            // Folders and albums without art, or whose load fails, show the folder icon instead of
            // a cover.
            RequestBuilder requestBuilder = Glide.with(context).load(coverArtUri).placeholder(R.drawable.ic_folder).error(R.drawable.ic_folder);
            requestBuilder.into(viewHolder.imgCoverArt);
        } else {
            // Cancels a pending load from an earlier bind of this recycled holder before the
            // folder icon is set.
            Glide.with(context).clear(viewHolder.imgCoverArt);
            viewHolder.imgCoverArt.setImageResource(R.drawable.ic_folder);
        }

        // Only albums get an artist line, taken from the first artist and falling back to the
        // creator. Other containers hide the line, which also resets a holder last used for an
        // album.
        if (item instanceof MusicAlbum) {
            String subTitle = item.getCreator();
            PersonWithRole artist = ((MusicAlbum) item).getFirstArtist();
            if (artist != null) {
                subTitle = artist.getName();
            }
            viewHolder.txtContentSubtitle.setText(subTitle);
            viewHolder.txtContentSubtitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtContentSubtitle.setVisibility(View.GONE);
        }


        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it stays correct after items move.
                listener.onClick(item, viewHolder.getAdapterPosition());
            }
        });

        // Both extra controls are hidden on each bind, so container rows never show them, whatever
        // state a recycled holder was in.
        viewHolder.imbContentMore.setVisibility(View.GONE);

        viewHolder.playingWare.setVisibility(View.GONE);



    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutContent)
        RelativeLayout layoutContent;

        @BindView(R.id.imgCoverArt)
        ImageView imgCoverArt;
        @BindView(R.id.txtContentTitle)
        TextView txtContentTitle;
        @BindView(R.id.txtContentSubtitle)
        TextView txtContentSubtitle;
        @BindView(R.id.playing_ware)
        SimpleDraweeView playingWare;
        @BindView(R.id.imbContentMore)
        ImageButton imbContentMore;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ActionListener {
        void onClick(Container item, int position);
    }
}
