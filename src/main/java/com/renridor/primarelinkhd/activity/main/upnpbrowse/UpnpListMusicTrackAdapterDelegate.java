/*
 * Draws MusicTrack entries from a mixed DIDLObject list as rows. Each row gets cover art through
 * Glide with a default icon as fallback, the title, the creator and a Fresco now-playing
 * indicator. The indicator is shown only when the current playback item is a DIDLPlayable whose
 * album and title match the track. A row tap reports its adapter position to the ActionListener,
 * and the "more" button reports the track and the button itself as an anchor. setAnimatablePlay
 * and setAnimatableStop start or stop the indicator animation of the single shared controller
 * after a 500 ms delay.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.R;

import java.net.URI;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.MusicTrack;

public class UpnpListMusicTrackAdapterDelegate extends AbsListItemAdapterDelegate<MusicTrack, DIDLObject, UpnpListMusicTrackAdapterDelegate.ViewHolder> {

    /**
     * Used as the Glide request scope for cover art.
     */
    Context context;

    String uriString = "res://com.renridor.primarelinkhd/2131165417";
    /**
     * Built once in the constructor and given to whichever rows match the current track; the
     * delayed play/stop methods act on its animatable.
     */
    DraweeController controller;
    /**
     * Starts the indicator animation as soon as Fresco sets the final image, so a matching row
     * animates when it first appears.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            animatable.start();
        }
    };

    ActionListener listener;

    public UpnpListMusicTrackAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        // Fresco must be initialised before this delegate is constructed, since the builder comes
        // from the Fresco pipeline.
        controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uriString)).setControllerListener(controllerListener).build();
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        // The delegate manager picks this delegate only for MusicTrack items; the list and
        // position are not consulted.
        return item instanceof MusicTrack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_content_detailed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MusicTrack item, @NonNull final ViewHolder viewHolder) {

        // The first album-art property value, or null when the track has none.
        URI albumArtUri = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        if (albumArtUri != null) {
            String albumArtString = albumArtUri.toString();
            // An empty URI string becomes null, so Glide gets a null model instead of an empty
            // path and ends up on the default icon.
            albumArtString = TextUtils.isEmpty(albumArtString) ? null : albumArtString;
            Glide.with(context).load(albumArtString).placeholder(R.drawable.ic_prisma).error(R.drawable.ic_prisma).into(viewHolder.imgCoverArt);
        } else {
            viewHolder.imgCoverArt.setImageResource(R.drawable.ic_prisma);
        }

        viewHolder.txtContentTitle.setText(item.getTitle());
        viewHolder.txtContentSubtitle.setText(item.getCreator());

        // The position is read at click time through getAdapterPosition rather than captured at
        // bind, so it follows later moves; it is RecyclerView.NO_POSITION (-1) if the row is no
        // longer bound.
        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(viewHolder.getAdapterPosition());
            }
        });


        // Indicator state is only shown when the current playable is a DIDLPlayable. Otherwise the
        // indicator is cleared and hidden.
        if (PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null && PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() instanceof DIDLPlayable) {
            // A row matches only when its album is non-null and equal to the playing item's album
            // and its title is also equal. For example, two tracks both titled "Intro" on
            // different albums: only the one on the playing album shows the indicator.
            if (item.getAlbum() != null && item.getAlbum().equals(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().getAlbum())) {
                if (item.getTitle().equals(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().getTitle())) {
                    viewHolder.playingWare.setController(controller);
                    viewHolder.playingWare.setVisibility(View.VISIBLE);
                } else {
                    // Every non-matching path clears the controller and hides the view, because
                    // recycled holders may still carry the indicator from an earlier track.
                    // INVISIBLE keeps the row's layout space.
                    viewHolder.playingWare.setController(null);
                    viewHolder.playingWare.setVisibility(View.INVISIBLE);
                }

            } else {
                viewHolder.playingWare.setController(null);
                viewHolder.playingWare.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.playingWare.setController(null);
            viewHolder.playingWare.setVisibility(View.INVISIBLE);
        }
        // Captures this bind's item and holder, so the callback receives the track shown when the
        // button was tapped and uses the button as the anchor view.
        viewHolder.imbContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionMore(item, viewHolder.imbContentMore);
            }
        });
    }


    /**
     * Schedules a start of the shared animation 500 ms later on the calling thread's looper. If no
     * image has been loaded yet, getAnimatable returns null and nothing happens.
     */
    public void setAnimatablePlay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable animatable = controller.getAnimatable();
                if (animatable == null) {
                    return;
                }
                animatable.start();
            }
        }, 500);

    }

    /**
     * Same delayed lookup as setAnimatablePlay, but stops the animation; a null animatable is
     * skipped the same way.
     */
    public void setAnimatableStop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable animatable = controller.getAnimatable();
                if (animatable == null) {
                    return;
                }
                animatable.stop();
            }
        }, 500);
    }

    /**
     * onClick receives an adapter position, which can be -1; onActionMore receives the tapped
     * track and the view to anchor a menu to.
     */
    public interface ActionListener {
        void onClick(int adapterPosition);

        void onActionMore(MusicTrack musicTrack, View anchorView);
    }

    /**
     * ButterKnife.bind fills the annotated fields from itemView, so they are set before
     * onBindViewHolder runs.
     */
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
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
