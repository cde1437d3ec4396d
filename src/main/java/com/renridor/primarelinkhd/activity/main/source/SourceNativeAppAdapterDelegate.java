/*
 * Renders SourceNativeApp rows, reusing the view_source_upnp_usb layout that the local delegate
 * also uses. It fills the title and icon and passes row taps to its ActionListener. The checked
 * flag is not shown by this delegate.
 */
package com.renridor.primarelinkhd.activity.main.source;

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

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SourceNativeAppAdapterDelegate extends AbsListItemAdapterDelegate<SourceNativeApp, SourceItem, SourceNativeAppAdapterDelegate.ViewHolder> {

    ActionListener listener;

    public SourceNativeAppAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // SourceNativeAppChild extends SourceNativeApp, so this test also matches child rows;
        // which delegate draws them depends on the order in which the delegates manager tries
        // them.
        return item instanceof SourceNativeApp;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The RecyclerView attaches the row itself, so it is inflated unattached.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_upnp_usb, parent, false);
        return new ViewHolder(v);

    }

    @Override
    protected void onBindViewHolder(@NonNull SourceNativeApp item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(item.icon);

        // Reset on each bind so the recycled holder reports the current item.
        holder.layoutSourceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutSourceItem)
        RelativeLayout layoutSourceItem;
        @BindView(R.id.imgIcon)
        ImageView imgIcon;
        @BindView(R.id.txtTitle)
        TextView txtTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped native app row.
     */
    public interface ActionListener {
        void onClick(SourceNativeApp item);
    }
}
