/*
 * Shows the play queue as a list of rows with album art, title, artist and a playing marker, and
 * lets the user reorder rows by dragging and remove them by swiping. The adapter keeps its own
 * copy of the queue in dataSet. onBindViewHolder reads that copy, while onItemMove and
 * onItemDismiss change it and then report the change to ActionListener. The marker row is found by
 * comparing each item with the current playable in PlaybackManager.INSTANCE. Marked rows use one
 * shared image controller, whose animation setAnimatablePlay and setAnimatableStop start and stop.
 */
package com.renridor.primarelinkhd.activity.main.queue;

import android.content.Context;
import android.graphics.Color;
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
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.helper.ItemTouchHelperAdapter;
import com.renridor.primarelinkhd.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    Context context;
    /**
     * Local copy of the queue; entry i here is shown as row i in the list.
     */
    private ArrayList<IPlayable> dataSet = new ArrayList<>();
    ActionListener listener;

    /**
     * Built once in the constructor from the resource URI below and given to the marker view of
     * whichever row is playing, so starting or stopping its animation affects that row.
     */
    DraweeController controller;
    String uriString = "res://com.renridor.primarelinkhd/2131165417";
    /**
     * Empty listener: nothing extra happens when the marker image finishes loading.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        }
    };

    /**
     * The controller is built here, not on each bind, so rebinding rows reuses it instead of
     * making a new one.
     */
    public QueueAdapter(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uriString))
                .setControllerListener(controllerListener)
                .build();
    }

    /**
     * Replaces the contents rather than keeping the caller's list, so later changes to that list
     * do not reach the adapter; null gives an empty queue. No notify call is made here, so rows
     * change only when one follows.
     */
    public void setData(List<IPlayable> playables) {
        dataSet.clear();
        if (playables != null) dataSet.addAll(playables);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_queue_track, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final IPlayable data = dataSet.get(position);
        String albumArtUrl = data.getAlbumArt();

        // A non-null URL goes to Glide with the logo as placeholder and error image. For null, any
        // load still aimed at this recycled view is cancelled before the logo is set, so an older
        // request cannot overwrite it.
        if (albumArtUrl != null) {
            // 1. Glide: URL 다운로드, Decoding, 꾸미기, Re-size, Image 출력, 빠른 캐시
            // 앨범 아트 URL이 없으면 null , 그렇지 않으면 URL String 값, 앨범아트 URL string 의 정보를 데이터 정보로 사용하겠다
            String iconUrl = TextUtils.isEmpty(albumArtUrl) ? null : albumArtUrl;
            Glide.with(context).load(iconUrl).placeholder(R.drawable.ic_prisma).error(R.drawable.ic_prisma).into(viewHolder.imgIcon);
        } else {
            Glide.with(context).clear(viewHolder.imgIcon);
            viewHolder.imgIcon.setImageResource(R.drawable.ic_prisma);
        }

        viewHolder.txtTitle.setText(data.getTitle());
        viewHolder.txtSubtitle.setText(data.getArtist());

        // Listeners are set again on every bind because rows are recycled. Each click reports the
        // row's position at click time, so clicks stay right after moves and swipes without a rebind.
        viewHolder.actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionMore(viewHolder.getAdapterPosition(), viewHolder.actionMore);
            }
        });
        viewHolder.layoutContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(viewHolder.getAdapterPosition());
            }
        });

        //현재 재생 아이템일때 (동일한 객체인지 비교합니다.)
        if (PlaybackManager.INSTANCE.currentPlayback != null &&
            PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null &&
            PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() != null &&
            PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().sameAs(data)) {
            // Only the row whose item matches the current playable by sameAs gets the shared
            // controller and a visible marker.
            viewHolder.playingWare.setController(controller);
            viewHolder.playingWare.setVisibility(View.VISIBLE);
        } else {
            // Other rows drop the controller and use INVISIBLE, which hides the marker but keeps
            // its layout space so the row layout does not shift.
            viewHolder.playingWare.setController(null);
            viewHolder.playingWare.setVisibility(View.INVISIBLE);
        }

        // A long press hands this holder to the listener to begin a drag; returning false leaves
        // the event unconsumed.
        viewHolder.layoutContentItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onStartDrag(viewHolder);
                return false;
            }
        });
    }

    /**
     * Waits 500 ms on a Handler for the calling thread, which therefore needs a Looper, before
     * starting the shared animation. If no Animatable exists yet, for example before the image has
     * loaded, the call does nothing and is not retried.
     */
    public void setAnimatablePlay(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable anim = controller.getAnimatable();
                if (anim == null) {
                    return;
                }
                anim.start();
            }
        }, 500);
    }

    /**
     * Same delayed pattern as setAnimatablePlay, but stops the shared animation.
     */
    public void setAnimatableStop(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable anim = controller.getAnimatable();
                if (anim == null) {
                    return;
                }
                anim.stop();
            }
        }, 500);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Swaps the two entries in dataSet, moves the row on screen and reports the same pair to the
     * listener. For example, a drag from 2 to 3 makes entries 2 and 3 trade places.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(dataSet, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemMove(fromPosition, toPosition);
        return true;
    }

    /**
     * When the queue is the play source and the swiped row is the item now playing, nothing is
     * removed and a full refresh draws the row back in place. Any other row is removed from
     * dataSet, animated out and reported by its position.
     */
    @Override
    public void onItemDismiss(int position) {
        if (listener.isPlayFromQueue() &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().sameAs(dataSet.get(position))) {
            // CurrentPlayable은 삭제 안되도록!
            notifyDataSetChanged();
        } else {
            dataSet.remove(position);
            notifyItemRemoved(position);
            listener.onItemDismiss(position);
        }
    }

    @Override
    public boolean onItemDragged() {
        return false;
    }

    /**
     * Callbacks for row events; onClick and onActionMore receive the holder's adapter position at
     * the moment of the tap.
     */
    public interface ActionListener {
        void onClick(int position);
        void onActionMore(int position, View anchor);
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
        void onItemMove(int fromPosition, int toPosition);
        void onItemDismiss(int position);
        boolean isPlayFromQueue();
    }

    /**
     * Row holder whose fields are filled by ButterKnife in the constructor; the two drag callbacks
     * tint the row while it is selected and remove the tint afterwards.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.layoutContentItem)
        RelativeLayout layoutContentItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.txtSubtitle)
        TextView txtSubtitle;
        @BindView(R.id.playing_ware)
        SimpleDraweeView playingWare;
        @BindView(R.id.action_more)
        ImageButton actionMore;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            // White at alpha 31 of 255, about 12%, lightens the row while it is selected.
            itemView.setBackgroundColor(Color.argb(31, 255, 255, 255));
        }

        @Override
        public void onItemClear() {
            // Zero is fully transparent, so this removes the selection tint.
            itemView.setBackgroundColor(0);
        }
    }
}
