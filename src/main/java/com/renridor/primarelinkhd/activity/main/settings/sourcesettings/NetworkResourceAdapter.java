/*
 * Lists SourceNetworkChild entries by title and gives checked entries a gray background. setData
 * replaces the whole list and redraws it. Tapping a title passes that entry to the
 * NetworkResourceListener given at construction, then redraws that row so its current checked
 * state is shown.
 */
package com.renridor.primarelinkhd.activity.main.settings.sourcesettings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;

import java.util.ArrayList;
import java.util.List;

public class NetworkResourceAdapter extends RecyclerView.Adapter<NetworkResourceAdapter.ViewHolder>  {
    /**
     * Copy of the last list passed to setData; getItemCount and every bind read from it, and a
     * null list passed to setData makes addAll throw.
     */
    ArrayList<SourceNetworkChild> dataSet = new ArrayList<>();
    private NetworkResourceListener mListener;

    public NetworkResourceAdapter(NetworkResourceListener mListener) {
        this.mListener = mListener;
    }

    public void setData(List<SourceNetworkChild> dataList) {
        dataSet.clear();
        dataSet.addAll(dataList);

        // notify view to update
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_network, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the title view reacts to taps, and the highlight is set on that view rather than on
        // a whole-row container.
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
            // The transparent branch is needed because a recycled holder keeps the color of the
            // row it showed before.
            holder.txtTitle.setBackgroundColor(Color.rgb(163,163,163));
        } else {
            holder.txtTitle.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }

    public interface NetworkResourceListener {
        void onItemClick(SourceNetworkChild item);
    }

}
