/*
 * Lists playlist containers in a dialog as simple rows that show a title. A tap reports that row's
 * container to an ActionListener. The adapter keeps its own copy of the list, which only setData
 * replaces. Rows cannot be edited, reordered or swiped away.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListDialogContainerAdapter extends RecyclerView.Adapter<PlayListDialogContainerAdapter.ViewHolder> {
    List<PlayListContainer> dataSet;

    ActionListener listener;

    public interface ActionListener {
        void onClick(PlayListContainer container);
    }

    public PlayListDialogContainerAdapter(ActionListener l) {
        super();
        this.dataSet = new ArrayList<>();
        this.listener = l;
    }

    /**
     * Copies the items instead of keeping the caller's list, then redraws every row.
     */
    public void setData(List<PlayListContainer> data) {
        this.dataSet.clear();
        this.dataSet.addAll(data);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayListDialogContainerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.view_dialog_playlist_container, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListDialogContainerAdapter.ViewHolder holder, int position) {
        PlayListContainer container = this.dataSet.get(position);
        // A null name shows as a single space.
        holder.txtTitle.setText(container.getName() == null ? " " : container.getName());
        // The listener captures the container bound at this position, and the next bind replaces
        // it, so a recycled row reports its current container.
        holder.layoutContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(container);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    /**
     * The icon view is bound, but onBindViewHolder never sets it; it keeps whatever the row layout
     * defines.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutContentItem)
        RelativeLayout layoutContentItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
