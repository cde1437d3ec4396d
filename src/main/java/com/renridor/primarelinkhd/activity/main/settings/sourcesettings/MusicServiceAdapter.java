/*
 * Shows a list of SourceNativeApp entries as rows with an icon and a title, and gives checked
 * entries a gray background. Callers replace the whole list with setData or change one entry's
 * checked flag with setDataChecked, and both redraw every row. A tap on the icon or the title
 * passes that row's entry to the MusicServiceListener given at construction. It then redraws just
 * that row, so a checked change made by the listener becomes visible.
 */
package com.renridor.primarelinkhd.activity.main.settings.sourcesettings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for music service list
 */
public class MusicServiceAdapter extends RecyclerView.Adapter<MusicServiceAdapter.ViewHolder>  {
    /**
     * The adapter owns this list: setData copies elements into it rather than keeping the caller's
     * list, so later edits to that list only appear after the next setData.
     */
    ArrayList<SourceNativeApp> dataSet = new ArrayList<>();
    private MusicServiceListener mListener;

    public MusicServiceAdapter(MusicServiceListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The list is cleared first, so passing an empty list empties the view; a null list makes
     * addAll throw.
     */
    public void setData(List<SourceNativeApp> dataList) {
        dataSet.clear();
        dataSet.addAll(dataList);

        // notify view to update
        notifyDataSetChanged();
    }

    /**
     * position indexes dataSet directly, so it must lie in 0..getItemCount()-1 or get throws
     * IndexOutOfBoundsException.
     */
    public void setDataChecked(int position, boolean b) {
        dataSet.get(position).setChecked(b);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_music_service, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The entry's icon field is used as a drawable resource id.
        holder.imgIcon.setImageResource(dataSet.get(position).icon);
        // The icon and the title get identical handlers, so either part of the row works as the
        // tap target.
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(dataSet.get(position));
                notifyItemChanged(position);
            }
        });
        holder.txtTitle.setText(dataSet.get(position).title);
        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(dataSet.get(position));
                notifyItemChanged(position);
            }
        });

        // Set color of background
        if (dataSet.get(position).isChecked()){
            // Checked rows get a mid gray (163,163,163); the transparent branch is needed because
            // a recycled holder keeps the color of the row it showed before.
            holder.layoutMusicService.setBackgroundColor(Color.rgb(163,163,163));
        } else {
            holder.layoutMusicService.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holds the three child views, looked up once per inflated row, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtTitle;
        ImageView imgIcon;
        View layoutMusicService;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            layoutMusicService = itemView.findViewById(R.id.layoutMusicService);
        }
    }

    public interface MusicServiceListener {
        void onItemClick(SourceNativeApp item);
    }
}
