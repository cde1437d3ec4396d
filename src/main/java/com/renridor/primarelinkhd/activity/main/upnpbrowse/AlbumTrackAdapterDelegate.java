/*
 * Renders the MusicTrack entries of a DIDLObject list as album-track rows: track number, title,
 * short duration and an animated indicator on the row that matches the item now playing. On bind,
 * the delegate reads the current playable from PlaybackManager.INSTANCE to decide whether a row
 * gets the indicator. A single Fresco DraweeController, built in the constructor, is attached to
 * every matching row, so setAnimatablePlay and setAnimatableStop start or stop that one animation
 * after a 500 ms delay. Row taps and the more button are reported to the ActionListener.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.R;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.MusicTrack;

public class AlbumTrackAdapterDelegate extends AbsListItemAdapterDelegate<MusicTrack, DIDLObject, AlbumTrackAdapterDelegate.ViewHolder>{
    Context context;
    ActionListener listener;
    /**
     * onClick receives the adapter position of the tapped row. onActionMore receives the track and
     * the more button itself as the anchor view.
     */
    public interface ActionListener{
        void onClick(int index);
        void onActionMore(MusicTrack musicTrack, View anchorView);
    }

    public AlbumTrackAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;

        // The controller is built once here rather than on each bind, so all indicator rows share
        // one animation state. uriString and controllerListener are field initializers, which run
        // before this constructor body, so both are already set when the builder reads them.
        controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uriString))//设置uri
                .setControllerListener(controllerListener) //监听数据加载状态
                .build();
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject didlObject, @NonNull List<DIDLObject> didlObjects, int i) {
        // Only MusicTrack items match, so other delegates in the same manager must handle
        // containers and every other item.
        return didlObject instanceof MusicTrack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        // attachToRoot is false so the RecyclerView adds the row itself, while passing the parent
        // still gives the row proper layout params.
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.view_album_track, viewGroup, false);
        return new ViewHolder(itemView);
    }

    String uriString="res://com.renridor.primarelinkhd/2131165417";
    DraweeController controller;
    /**
     * onFinalImageSet has an empty body, so this listener does not change how the indicator image
     * loads.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable anim) {
        }
    };

    @Override
    protected void onBindViewHolder(@NonNull MusicTrack musicTrack, @NonNull ViewHolder viewHolder) {
        viewHolder.txtTrackNo.setText(String.valueOf(musicTrack.getOriginalTrackNumber()));
        viewHolder.txtContentTitle.setText(musicTrack.getTitle());

        String duration = musicTrack.getFirstResource().getDuration();
        // A null duration becomes empty text and never reaches TimeUtil. Otherwise TimeUtil
        // shortens the resource duration, using ':' as the separator.
        duration = duration == null ? "" : TimeUtil.toShortTimeString(duration, ":");
        viewHolder.txtDuration.setText(duration);

        // The listener is replaced on every bind because holders are recycled. getAdapterPosition
        // is read at click time, so the index reflects where the row is now rather than where it
        // was when bound.
        viewHolder.layoutAlbumContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(viewHolder.getAdapterPosition());
                }
            }
        });

        // The indicator is shown only when there is a playlist and its current item is a
        // DIDLPlayable; otherwise it is hidden.
        if ((PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null) && (PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() instanceof DIDLPlayable)){
            // A row counts as playing when both its album and its title equal those of the current
            // playable. Two tracks with the same album and title would therefore both show the
            // indicator.
            if (musicTrack.getAlbum().equals(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().getAlbum()) && musicTrack.getTitle().equals(PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().getTitle())){
                viewHolder.playingWare.setController(controller);
                viewHolder.playingWare.setVisibility(View.VISIBLE);
            }else{
                // The controller is detached as well as the view hidden, so a recycled row does
                // not keep the shared animation.
                viewHolder.playingWare.setController(null);
                viewHolder.playingWare.setVisibility(View.INVISIBLE);
            }
        }else{
            viewHolder.playingWare.setController(null);
            viewHolder.playingWare.setVisibility(View.INVISIBLE);
        }

        viewHolder.imbContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionMore(musicTrack, viewHolder.imbContentMore);
            }
        });
    }

    /**
     * The fields are package-private because the binding class assigns them directly.
     * ButterKnife.bind in the constructor fills them from itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutAlbumContent)
        RelativeLayout layoutAlbumContent;
        @BindView(R.id.txtTrackNo)
        TextView txtTrackNo;
        @BindView(R.id.txtContentTitle)
        TextView txtContentTitle;
        @BindView(R.id.txtDuration)
        TextView txtDuration;
        @BindView(R.id.playing_ware)
        SimpleDraweeView playingWare;
        @BindView(R.id.imbContentMore)
        ImageButton imbContentMore;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public void setAnimatablePlay(){
        // Both animation methods wait 500 ms on a Handler before touching the animation. They
        // return quietly when the shared controller has no Animatable yet, for example before its
        // image has loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable animatable = controller.getAnimatable();
                if(animatable == null) {
                    return;
                }
                animatable.start();
            }
        }, 500);
    }

    public void setAnimatableStop(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable animatable = controller.getAnimatable();
                if(animatable == null) {
                    return;
                }
                animatable.stop();
            }
        }, 500);
    }
}
