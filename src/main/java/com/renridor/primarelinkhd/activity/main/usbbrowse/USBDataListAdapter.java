/*
 * Lists USB browse entries in a RecyclerView from the adapter's own copy of the data, replaced as
 * a whole by setData. Each row shows the name and a folder icon for folders; other entries get
 * album art or a default icon. A row's item flags decide whether the Fresco now-playing indicator
 * is visible and whether the shared animation is started or stopped. Tapping a row passes its
 * BrowseItem to the click listener.
 */
package com.renridor.primarelinkhd.activity.main.usbbrowse;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

public class USBDataListAdapter extends RecyclerView.Adapter<USBDataListAdapter.ViewHolder> {

    private Context context;
    private USBItemClickListener mListener;

    private DraweeController controller;
    private static final String uriString = "res://com.renridor.primarelinkhd/2131165417";
    private ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        }
    };

    /**
     * Owned by the adapter; setData copies references into it, so later changes to the caller's
     * list are not seen until setData runs again.
     */
    private ArrayList<BrowseItem> browseItems = new ArrayList<>();

    // =============================================================================================================
    //  Constructors
    // =============================================================================================================
    public USBDataListAdapter(Context context, USBItemClickListener listener)
    {
        this.context = context;
        this.mListener = listener;
        controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(uriString)).setControllerListener(controllerListener).build();
    }

    public void setData(List<BrowseItem> items)
    {
        // Clears first, so the new list replaces the old one rather than being appended. items
        // must not be null. notifyDataSetChanged then rebinds every visible row.
        this.browseItems.clear();
        this.browseItems.addAll(items);
        this.notifyDataSetChanged();
    }
    // =============================================================================================================
    //  Binding Views
    // =============================================================================================================

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_usb_content_detailed, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // The position indexes straight into browseItems, whose size getItemCount reports.
        BrowseItem item = browseItems.get(i);

        holder.txtTitle.setText(item.name);

        // The type is trimmed and compared ignoring case, so " folder " counts as a folder. The
        // type must not be null.
        if (item.type.trim().equalsIgnoreCase("Folder")) {
            // Cancels any Glide load still pending for this recycled holder, so old art cannot
            // replace the folder icon after it is set.
            Glide.with(context).clear(holder.imgIcon);
            holder.imgIcon.setImageResource(R.drawable.ic_folder);
        } else {
            String albumArtString = item.albumArt;
            // Art is loaded only for a non-empty string; null or "" falls through to the default
            // icon branch.
            if (!TextUtils.isEmpty(albumArtString)) {
                Glide.with(context).load(albumArtString).placeholder(R.drawable.ic_prisma).error(R.drawable.ic_prisma).into(holder.imgIcon);
            } else {
                // Clearing is needed here for the same recycling reason as in the folder branch.
                Glide.with(context).clear(holder.imgIcon);
                holder.imgIcon.setImageResource(R.drawable.ic_prisma);
            }
        }


        holder.layoutContentItem.setOnClickListener(v -> {
            mListener.onClicked(item);
        });


        // Only the exact string "Y" shows the indicator; null, "y" or anything else hides it.
        if ("Y".equals(item.getIsShow()))
        {
            holder.playingWare.setController(controller);
            holder.playingWare.setVisibility(View.VISIBLE);

            // Every bind of a shown row schedules a start or a stop of the single shared animation
            // 500 ms later. With several visible rows, the last scheduled call wins.
            if ("Y".equals(item.getIsPlay()))
            {
                setAnimatablePlay();
            } else {
                setAnimatableStop();
            }

        } else {
            holder.playingWare.setController(null);
            // GONE removes the indicator's space entirely. Resetting both the controller and the
            // visibility undoes state left by a recycled holder.
            holder.playingWare.setVisibility(View.GONE);
        }

    }

    /**
     * Runs 500 ms later on the calling thread's looper and does nothing if the controller has no
     * loaded animatable yet.
     */
    public void setAnimatablePlay() {
        new Handler().postDelayed(() -> {
            Animatable animatable = controller.getAnimatable();
            if (animatable == null) {
                return;
            }
            animatable.start();
        }, 500);

    }

    /**
     * Mirrors setAnimatablePlay but stops the shared animation.
     */
    public void setAnimatableStop() {
        new Handler().postDelayed(() -> {
            Animatable animatable = controller.getAnimatable();
            if (animatable == null) {
                return;
            }
            animatable.stop();
        }, 500);
    }

    @Override
    public int getItemCount() {
        return browseItems.size();
    }

    public interface USBItemClickListener {
        void onClicked(BrowseItem browseItem);
    }


    /**
     * ButterKnife.bind fills the annotated fields from itemView at construction, before any bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutContentItem)
        RelativeLayout layoutContentItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;
        @BindView(R.id.playing_ware)
        SimpleDraweeView playingWare;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
