/*
 * Binds a list of UPnP containers to single-title rows in a RecyclerView. A tap on a title goes to
 * the listener given at construction. setData swaps the whole row list and redraws it, and each
 * bind looks up its container by position in that list.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.R;

import org.fourthline.cling.support.model.container.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * The top folders of the media server being browsed, one title row each; a tap hands the folder
 * to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    /**
     * This is the adapter's own list, so later changes to the list passed to setData don't change
     * the rows until setData is called again.
     */
    private final ArrayList<Container> dataSet = new ArrayList<>();
    private final FolderAdapterListener listener;

    public FolderAdapter(FolderAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with a copy of folders.
     */
    public void setData(List<Container> folders) {
        dataSet.clear();
        dataSet.addAll(folders);
        // There is no diff of old and new rows, so every visible row is rebound, including when
        // folders is empty.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the row reuses
        // the view_network layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_network, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Container folder = dataSet.get(position);
        holder.txtTitle.setText(folder.getTitle());
        // Only the title view takes the tap. The lambda captures this bind's folder, so a recycled
        // holder reports the folder it was last bound to.
        holder.txtTitle.setOnClickListener(v -> listener.onFolderItemClick(folder));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }

    public interface FolderAdapterListener {
        void onFolderItemClick(Container folder);
    }
}
