/*
 * Renders the header row of a SourceMusicService group from the view_source_wired_list layout. The
 * start button's icon mirrors the group's state, and the end button is hidden. Taps on the row
 * body or the start button both call onExpandAction. Unlike the other delegates, the ViewHolder
 * looks its views up by hand with findViewById.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

/**
 * Tidal | Deezer | TuneIn radio
 */

public class SourceMusicServiceAdapterDelegate extends AbsListItemAdapterDelegate<SourceMusicService, SourceItem, SourceMusicServiceAdapterDelegate.ViewHolder> {

    ActionListener listener;

    public SourceMusicServiceAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // Matches only SourceMusicService; child rows fall to other delegates.
        return item instanceof SourceMusicService;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_wired_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceMusicService item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(item.icon);
        // The icon is read from the item on each bind, so after a rebuild the button shows open or
        // closed correctly.
        holder.btnStartAction.setImageResource(item.getStartIcon());
        // Hidden on every bind because the layout carries an end button this row does not use.
        holder.btnEndAction.setVisibility(View.GONE);

        // Row body and start button share the same action, so either one toggles the group.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpandAction(item);
            }
        });
        holder.btnStartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpandAction(item);
            }
        });
    }

    /**
     * findViewById gives null for an id missing from the layout, and that fails later at bind time
     * rather than here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutContent;
        ImageView    imgIcon;
        ImageButton btnStartAction, btnEndAction;
        TextView    txtTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutContent   = itemView.findViewById(R.id.layout_source_item);
            btnStartAction  = itemView.findViewById(R.id.btn_startAction);
            btnEndAction    = itemView.findViewById(R.id.btn_endAction);
            imgIcon         = itemView.findViewById(R.id.img_icon);
            txtTitle        = itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Gets the tapped group; SourceAdapter.onExpandAction has the matching shape for toggling it
     * and rebuilding the list.
     */
    public interface ActionListener {
        void onExpandAction(SourceMusicService item);
    }
}
