/*
 * Shows the Container entries of a DIDLObject list as grid cells with cover art, a scrolling title
 * and, for music albums, an artist subtitle. When the context is MainActivity and listRight uses a
 * GridLayoutManager with 3, 4 or 5 columns, onCreateViewHolder makes each cell's height the column
 * width plus 40 dp. On every bind, the cell's two text views are registered with the scroll status
 * observer, so setScrollStatusObserver has to be called before the first bind. A tap reports the
 * container and its adapter position to the ActionListener.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

import java.net.URI;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;

public class UpnpGridContainerAdapterDelegate extends AbsListItemAdapterDelegate<Container, DIDLObject, UpnpGridContainerAdapterDelegate.ViewHolder>{
    Context context;
    ActionListener listener;
    /**
     * Receives the subtitle and title views of each bound cell.
     */
    private UpnpGridMusicTrackAdapterDelegate.ScrollStatusObserver scrollStatusObserver;
    public void setScrollStatusObserver(UpnpGridMusicTrackAdapterDelegate.ScrollStatusObserver scrollStatusObserver) {
        this.scrollStatusObserver = scrollStatusObserver;
    }

    public interface ActionListener{
        void onClick(Container container, int index);
    }

    public UpnpGridContainerAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject didlObject, @NonNull List<DIDLObject> didlObjects, int i) {
        // Any Container subtype matches, MusicAlbum included.
        return didlObject instanceof Container;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.view_grid_content_detailed, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // An 8 dp gap sits between columns and at both edges, so a row of n columns uses n + 1
        // gaps.
        int horizontalSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int w;
        // w is extra width taken from the row: 48 dp on tablets, and -16 dp on phones, which gives
        // 16 dp back to the columns.
        if (PrimareLinkHdApplication.isTablet){
            w = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }else {
            w = -(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        }
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (activity.listRight.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) activity.listRight.getLayoutManager();
                int spanCount = gridLayoutManager.getSpanCount();
                // Any other span count, a non-grid layout manager or a context other than
                // MainActivity keeps the height from the layout file.
                switch (spanCount){
                    case 3:{
                        // Example on a phone at density 2 with 3 columns and a 1080 px parent: the
                        // spacing is 16 px and w is -32 px, so (1080 - 64 + 32) / 3 = 349 px, plus
                        // 80 px gives a height of 429 px.
                        layoutParams.height = (viewGroup.getWidth() - horizontalSpacing * (spanCount + 1) - w)/spanCount + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    }
                    break;
                    case 4:{
                        layoutParams.height = (viewGroup.getWidth() - horizontalSpacing * (spanCount + 1) - w)/spanCount + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    }
                    break;
                    case 5:{
                        layoutParams.height = (viewGroup.getWidth() - horizontalSpacing * (spanCount + 1) - w)/spanCount + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    }
                    break;
                }
            }
        }
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull Container storageFolder, @NonNull ViewHolder viewHolder) {
        viewHolder.txtContentTitle.setString(storageFolder.getTitle());
        URI albumArtURI = storageFolder.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        if (albumArtURI != null){
            String imageUrl = albumArtURI.toString();
            // An empty URI string is passed to Glide as null. Placeholder and error both use
            // ic_folder, so a missing or failed image shows the folder icon.
            if (TextUtils.isEmpty(imageUrl)){
                imageUrl = null;
            }
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_folder)
                    .error(R.drawable.ic_folder)
                    .into(viewHolder.imgCoverArt);
        }else{
            // Clearing cancels any load still pending for this recycled view's previous item, so
            // that load cannot later replace the folder icon.
            Glide.with(context).clear(viewHolder.imgCoverArt);
            viewHolder.imgCoverArt.setImageResource(R.drawable.ic_folder);
        }

        // Only a MusicAlbum sets the subtitle. Other containers clear it.
        if (storageFolder instanceof MusicAlbum) {
            // The first artist's name is used when there is one. The creator is the subtitle only
            // when the album has no artist.
            String composer = storageFolder.getCreator();
            PersonWithRole firstArtist = ((MusicAlbum) storageFolder).getFirstArtist();
            String name = composer;
            if (firstArtist != null) {
                name = firstArtist.getName();
            }

            viewHolder.txtContentSubtitle.setString(name);
            viewHolder.txtContentSubtitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtContentSubtitle.setString(null);
        }

        // Registration repeats on every bind, so a recycled cell is registered again each time it
        // shows a new item.
        scrollStatusObserver.addScrollStatusObserver(viewHolder.txtContentSubtitle, viewHolder.txtContentTitle);

        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is captured from this bind, but the position is read at click
                // time.
                listener.onClick(storageFolder, viewHolder.getAdapterPosition());
            }
        });
        // The more button is hidden for every container, so this cell never offers the more
        // action.
        viewHolder.imbContentMore.setVisibility(View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutContent)
        RelativeLayout layoutContent;
        @BindView(R.id.imgCoverArt)
        ImageView imgCoverArt;
        @BindView(R.id.txtContentTitle)
        ScrollShowTextView txtContentTitle;
        @BindView(R.id.txtContentSubtitle)
        ScrollShowTextView txtContentSubtitle;
        @BindView(R.id.imbContentMore)
        ImageButton imbContentMore;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
