/*
 * Renders a MusicAlbum from a DIDL listing as a header row with cover art, artist, album title,
 * track count and total duration. Track count and duration come from the listener, not from the
 * album, so the listener must have them ready when the row binds. Cover art is loaded through
 * Glide from the album-art URI, with the same drawable used as placeholder and error image. A tap
 * on the header reports the album, and the more button passes its own view to onActionMore.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

import java.net.URI;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.MusicAlbum;

public class AlbumHeaderAdapterDelegate extends AbsListItemAdapterDelegate<MusicAlbum,
        DIDLObject, AlbumHeaderAdapterDelegate.ViewHolder> {

    /**
     * Supplies the per-album totals shown in the header and receives its two click actions.
     */
    public interface ActionListener {
        int getAlbumTrackCount();
        String getAlbumDuration();
        void onActionMore(View v);
        void onClick(MusicAlbum album);
    }

    Context context;
    ActionListener listener;

    public AlbumHeaderAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        // Returns false for any DIDLObject that is not a MusicAlbum, so this delegate never binds
        // those items.
        return item instanceof MusicAlbum;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_album_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MusicAlbum item, @NonNull ViewHolder holder) {
        // The creator is the fallback. When a first artist is present its name replaces the
        // creator, so an album with both shows the first artist's name.
        String artist = item.getCreator();
        PersonWithRole role = item.getFirstArtist();
        if (role != null) {
           artist = role.getName();
        }
        holder.txtArtist.setString(artist);
        holder.txtAlbum.setString(item.getTitle());
        // For a count of 12, this shows "12", a space, then the localized tracks string.
        holder.txtTracks.setString(listener.getAlbumTrackCount() + " " + context.getString(R.string.txt_tracks));
        holder.txtTotalDuration.setText(listener.getAlbumDuration());
        // Yields null when the album has no album-art URI property.
        URI coverArtUri = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        String coverArtUriString = coverArtUri != null ? coverArtUri.toString() : null;
        // A missing or empty URI becomes null, so Glide treats it as a missing model: it clears
        // any earlier image and shows the error drawable instead of attempting a load.
        if (TextUtils.isEmpty(coverArtUriString)) {
            coverArtUriString = null;
        }
        // Glide.with(context) ties the request to that context's lifecycle. The placeholder shows
        // while loading, and the error drawable shows on a failed or null load.
        Glide.with(context).load(coverArtUriString).placeholder(R.drawable.ic_prisma).error(R.drawable.ic_prisma).into(holder.imgCoverArt);
        holder.layoutAlbumHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
        holder.imbAlbumMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button view itself, not the album, to the listener.
                listener.onActionMore(holder.imbAlbumMore);
            }
        });
    }

    /**
     * Fields are package-private so the generated binding class can assign and clear them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutAlbumHeader)
        ViewGroup layoutAlbumHeader;
        @BindView(R.id.imgCoverArt)
        ImageView imgCoverArt;
        @BindView(R.id.txtArtist)
        ScrollShowTextView txtArtist;
        @BindView(R.id.txtAlbum)
        ScrollShowTextView txtAlbum;
        @BindView(R.id.txtTracks)
        ScrollShowTextView txtTracks;
        @BindView(R.id.txtTotalDuration)
        TextView txtTotalDuration;
        @BindView(R.id.imbAlbumMore)
        ImageButton imbAlbumMore;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields through
            // AlbumHeaderAdapterDelegate$ViewHolder_ViewBinding. The returned Unbinder is not
            // stored, so unbind is never called from here.
            ButterKnife.bind(this, view);
        }
    }
}
