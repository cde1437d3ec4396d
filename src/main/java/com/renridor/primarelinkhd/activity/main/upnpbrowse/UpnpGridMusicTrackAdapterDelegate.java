/*
 * Draws UPnP music tracks as grid cells in a RecyclerView that holds several kinds of DIDL
 * objects, through the adapter-delegates library. isForViewType claims only MusicTrack items.
 * onCreateViewHolder inflates a cell and sets its height from the parent's width when the context
 * is MainActivity and its listRight uses a grid. onBindViewHolder fills in the cover art, title
 * and artist, registers the two text views with the scroll observer, and routes taps to the
 * ActionListener. setScrollStatusObserver must be called before the first bind, because binding
 * calls the observer without a null check.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.bumptech.glide.RequestBuilder;
import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.item.MusicTrack;

public class UpnpGridMusicTrackAdapterDelegate extends AbsListItemAdapterDelegate<MusicTrack, DIDLObject, UpnpGridMusicTrackAdapterDelegate.ViewHolder> {

    /**
     * Receives a plain tap as an adapter position, and a "more" action as the track together with
     * the view to anchor on.
     */
    ActionListener listener;
    Context context;
    /**
     * Must be set before any cell is bound, because onBindViewHolder dereferences it
     * unconditionally.
     */
    private ScrollStatusObserver scrollStatusObserver;

    public void setScrollStatusObserver(ScrollStatusObserver scrollStatusObserver) {
        this.scrollStatusObserver = scrollStatusObserver;
    }

    public interface ActionListener {
        void onClick(int position);

        void onActionMore(MusicTrack item, View view);
    }
    
    public interface ScrollStatusObserver {
        /**
         * Each bound cell passes its subtitle view first and its title view second.
         */
        void addScrollStatusObserver(ScrollShowTextView subTitle,ScrollShowTextView title);
    }


    public UpnpGridMusicTrackAdapterDelegate(@NonNull Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DIDLObject item, @NonNull List<DIDLObject> items, int position) {
        return item instanceof MusicTrack;
    }

    @NonNull
    @Override
    public UpnpGridMusicTrackAdapterDelegate.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_grid_content_detailed, parent, false);

        // Size the cell so that spanCount cells plus the gaps fill the grid width
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Gap between neighbouring cells: 8dp converted to pixels for the current screen density.
        int intervalWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // Tablets subtract 48dp of side margin from the usable width. Phones get a negative value,
        // which adds 16dp back in the height formula below.
        int sidewiseMarginWidth = PrimareLinkHdApplication.isTablet ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()) : -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        if (context instanceof MainActivity && ((MainActivity) context).listRight.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) ((MainActivity) context).listRight.getLayoutManager();
            // Span counts other than 3, 4 or 5 leave the inflated layout height unchanged; the
            // three cases use the same formula.
            switch (manager.getSpanCount()) {

                case 3:
                    // Example for a tablet at density 2, a 1000px parent and 3 spans: (1000 - 16*4
                    // - 96) / 3 = 280, plus 40dp (80px), gives a 360px cell height.
                    lp.height = (parent.getWidth() - intervalWidth * (manager.getSpanCount() + 1) - sidewiseMarginWidth) / manager.getSpanCount() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    break;

                case 4:
                    lp.height = (parent.getWidth() - intervalWidth * (manager.getSpanCount() + 1) - sidewiseMarginWidth) / manager.getSpanCount() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    break;

                case 5:
                    lp.height = (parent.getWidth() - intervalWidth * (manager.getSpanCount() + 1) - sidewiseMarginWidth) / manager.getSpanCount() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                    break;
            }
        }

        // Reapplies the params so the changed height takes effect on the inflated view.
        view.setLayoutParams(lp);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MusicTrack item, @NonNull final UpnpGridMusicTrackAdapterDelegate.ViewHolder viewHolder) {
        // This is null when the track carries no album-art property.
        URI uri = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);

        if (uri != null) {
            // An empty URI string is turned into null before it reaches Glide; in both cases the
            // same icon is used as placeholder and error image.
            String coverArtUri = TextUtils.isEmpty(uri.toString()) ? null : uri.toString();
            RequestBuilder requestBuilder = Glide.with(context).load(coverArtUri).placeholder(R.drawable.ic_prisma).error(R.drawable.ic_prisma);
            requestBuilder.into(viewHolder.imgCoverArt);
        } else {
            // Clearing cancels any load still pending for a recycled holder, so the cover of an
            // earlier track cannot overwrite the icon set next.
            Glide.with(context).clear(viewHolder.imgCoverArt);
            viewHolder.imgCoverArt.setImageResource(R.drawable.ic_prisma);
        }

        Log.d("UpnpGridMusic" , "item title : "+item.getTitle());
        Log.d("UpnpGridMusic" , "item getCreator : "+item.getCreator());
        Log.d("UpnpGridMusic" , "item getArtists : "+ Arrays.toString(item.getArtists()));
        Log.d("UpnpGridMusic" , "item getContributors: "+Arrays.toString(item.getContributors()));

        viewHolder.txtContentTitle.setString(item.getTitle());
        // The subtitle falls back to the creator, and the first artist wins when there is one. For
        // example, creator X with artist Y shows Y.
        String subTitle = item.getCreator();
        PersonWithRole artist = item.getFirstArtist();
        if (artist != null) {
            subTitle = artist.getName();
        }
        viewHolder.txtContentSubtitle.setString(subTitle);
        // Runs on every bind, so the observer receives the same views again each time a holder is
        // recycled.
        scrollStatusObserver.addScrollStatusObserver(viewHolder.txtContentSubtitle,viewHolder.txtContentTitle);
        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it follows later moves;
                // it is -1 (NO_POSITION) if the holder has already been removed.
                listener.onClick(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.layoutContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press anchors the "more" action on the whole cell, while the button below
                // anchors it on itself.
                listener.onActionMore(item, viewHolder.layoutContent);
                // Returning true consumes the long press, so the click listener does not run
                // when the finger is lifted.
                return true;
            }
        });

        viewHolder.imbContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionMore(item, viewHolder.imbContentMore);
            }
        });

    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, so they are ready as soon as
     * the holder exists.
     */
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
