/*
 * Renders SourceLocal rows in the source list. The delegate claims an item by runtime type,
 * inflates the view_source_upnp_usb row, and fills the icon and title. Row taps go to the
 * ActionListener passed in at construction. The ViewHolder's views are filled by ButterKnife.bind.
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

public class SourceLocalAdapterDelegate extends AbsListItemAdapterDelegate<SourceLocal, SourceItem, SourceLocalAdapterDelegate.ViewHolder> {

    /**
     * Called on every row tap; there is no null check, so it must be supplied.
     */
    ActionListener listener;

    public SourceLocalAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceLocal;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The row is inflated without attaching it, because the RecyclerView adds it itself; the
        // parent still supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_upnp_usb, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceLocal item, @NonNull ViewHolder holder) {

        holder.imgIcon.setImageResource(item.icon);
        holder.txtTitle.setText(item.title);

        // A fresh listener is set on each bind, replacing the one left by whatever item this
        // recycled holder showed before, so taps report the current item.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the SourceLocal whose row was tapped.
     */
    public interface ActionListener {
        void onClick(SourceLocal item);
    }
}
