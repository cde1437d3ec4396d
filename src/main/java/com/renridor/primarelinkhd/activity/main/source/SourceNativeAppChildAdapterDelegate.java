/*
 * Renders SourceNativeAppChild rows from the view_source_device_child layout. The delegate shows
 * only the title, hides the check mark on every bind, and sends row taps to onItemClick. The
 * ViewHolder is an inner class and looks its views up with findViewById.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SourceNativeAppChildAdapterDelegate extends AbsListItemAdapterDelegate<SourceNativeAppChild, SourceItem,
        SourceNativeAppChildAdapterDelegate.ViewHolder> {

    ActionListener listener;

    public SourceNativeAppChildAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // Matches the child subtype only, so plain SourceNativeApp rows are never drawn here.
        return item instanceof SourceNativeAppChild;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_device_child, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceNativeAppChild item, @NonNull ViewHolder holder) {

        holder.txtTitle.setText(item.title);
        // Hidden on every bind whatever the item's checked state, so the mark never appears in
        // this row.
        holder.checkMark.setVisibility(View.GONE);

        // A new listener per bind keeps recycled holders reporting the item they now show.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Non-static, so each holder keeps a reference to its delegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutContent;
        ImageButton checkMark;
        TextView txtTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // A null result here surfaces as a failure at bind time.
            layoutContent = itemView.findViewById(R.id.layoutSourceItem);
            checkMark = itemView.findViewById(R.id.imbCheckMark);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Receives the tapped child row.
     */
    public interface ActionListener {
        void onItemClick(SourceNativeAppChild item);
    }
}
