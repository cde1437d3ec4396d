/*
 * Shows the tracks of one playlist as draggable, swipeable rows, each with album art, title,
 * artist and an overflow button. The row whose track matches the current playable of
 * PlaybackManager also shows an animated indicator, which plays or stops according to the play
 * state. Moves and removals first change the adapter's own list and notify the RecyclerView, then
 * tell the ActionListener. A swipe on the track that is now playing, while playing from the
 * playlist, is refused and the list is redrawn.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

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
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.helper.ItemTouchHelperAdapter;
import com.renridor.primarelinkhd.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    Context context;
    List<IPlayable> dataSet;
    ActionListener listener;
    /**
     * Set in onItemMove to the title of the current playable after each reorder.
     */
    public static String music_title_is_playing;
    /**
     * One Fresco controller shared by every row. It is attached only to the row of the current
     * track, and the play and stop helpers act on it.
     */
    DraweeController controller;
    String uriString = "res://com.renridor.primarelinkhd/2131165417";
    /**
     * Listener with no effect; it is attached to the shared controller.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        }
    };
    public static int position;

    public interface ActionListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onClick(int pos);

        void onActionMore(int pos, View view);

        boolean isPlayFromPlaylist();

        void onItemDragged();

        void onItemMove(int fromPos, int toPos);

        void onItemDismiss(int pos);
    }

    public PlayListDetailAdapter(Context c, ActionListener l) {
        super();
        this.dataSet = new ArrayList<>();
        this.context = c;
        this.listener = l;
        // The controller is built once here, so the indicator image is loaded once and reused on
        // every bind.
        DraweeController controllerTmp = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uriString))
                .setControllerListener(controllerListener)
                .build();
        this.controller = controllerTmp;
    }

    public void setData(List<IPlayable> data) {
        this.dataSet.clear();
        this.dataSet.addAll(data);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.view_queue_track, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final IPlayable item = this.dataSet.get(position);
        String artUrl = item.getAlbumArt();
        // A null URL clears any pending Glide load on this recycled view and shows the default
        // icon. An empty URL becomes null, so Glide also ends on the ic_prisma drawable set as
        // placeholder and error.
        if (artUrl != null) {
            if (TextUtils.isEmpty(artUrl)) {
                artUrl = null;
            }
            Glide.with(context)
                    .load(artUrl)
                    .placeholder(R.drawable.ic_prisma)
                    .error(R.drawable.ic_prisma)
                    .into(holder.imgIcon);
        } else {
            Glide.with(context).clear(holder.imgIcon);
            holder.imgIcon.setImageResource(R.drawable.ic_prisma);
        }
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubtitle.setText(item.getArtist());
        // The position is read when the click happens, not when the row is bound, so after moves
        // or removals the listener gets the row's current position.
        holder.actionMore.setOnClickListener((view -> listener.onActionMore(holder.getAdapterPosition(), holder.actionMore)));

        holder.layoutContentItem.setOnClickListener((v -> {
            listener.onClick(holder.getAdapterPosition());
        }));

        // Only the row whose item is sameAs the current playable shows the indicator.
        if (PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() != null &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().sameAs(item)) {
            holder.playingWare.setController(controller);
            holder.playingWare.setVisibility(View.VISIBLE);
            if (PlaybackManager.INSTANCE.currentPlayback != null &&
                    PlaybackManager.INSTANCE.currentPlayback.metadata() !=  null &&
                    PlaybackManager.INSTANCE.currentPlayback.metadata().playState != null) {
                // Playing starts the animation and any other state stops it; a missing play state
                // leaves it as it is.
                if (PlaybackManager.INSTANCE.currentPlayback.metadata().playState == LuciDefines.PlayState.Playing) {
                    setAnimatablePlay();
                } else {
                    setAnimatableStop();
                }
            }
        } else {
            // Other rows release the shared controller and hide the indicator, so a recycled row
            // does not keep showing it.
            holder.playingWare.setController(null);
          holder.playingWare.setVisibility(View.INVISIBLE);
        }

        holder.layoutContentItem.setOnLongClickListener((v -> false));
    }

    public void setAnimatablePlay() {
        // The animatable is looked up 500 ms later on this thread's handler. If the controller has
        // none by then, nothing happens.
        new Handler().postDelayed(() -> {
            Animatable animatable = this.controller.getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }, 500);
    }

    public void setAnimatableStop() {
        new Handler().postDelayed(() -> {
            Animatable animatable = this.controller.getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }, 500);
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two items and moves the row; for a drag from 2 to 3, items 2 and 3 trade
        // places. The listener is called last, after this list already shows the new order.
        Collections.swap(this.dataSet, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemMove(fromPosition, toPosition);

        // Records which title is playing after the reorder, when there is a current playable.
        IPlaylist playlist = PlaybackManager.INSTANCE.currentPlayback.getPlaylist();
        if (playlist != null && playlist.currentPlayable() != null)
            music_title_is_playing = playlist.currentPlayable().getTitle();
        return true;
    }

    @Override
    public boolean onItemDragged() {
        listener.onItemDragged();
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // Swiping the current track while playing from the playlist removes nothing; the full
        // redraw brings back the swiped row.
        if (listener.isPlayFromPlaylist() &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable() != null &&
                PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().sameAs(this.dataSet.get(position))) {
            notifyDataSetChanged();
            return;
        } else {
            this.dataSet.remove(position);
            notifyItemRemoved(position);
            // The listener receives the removed position after this list has already dropped the
            // item.
            listener.onItemDismiss(position);
        }
    }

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
        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row in translucent white with alpha 31 of 255 while it is dragged;
            // onItemClear sets the background back to transparent.
            itemView.setBackgroundColor(Color.argb(31,255,255,255));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns the live list; changes made through it are not reported to the RecyclerView.
     */
    public List<IPlayable> getDataSet() {
        return dataSet;
    }
}
