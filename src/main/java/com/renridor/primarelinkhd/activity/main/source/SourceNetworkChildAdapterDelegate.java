/*
 * Shows a SourceNetworkChild as an indented row holding only its title. The check-mark button is
 * hidden on every bind, and a tap on the row passes the bound child to the ActionListener. View
 * lookup happens by hand in the ViewHolder, with no ButterKnife binding.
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

public class SourceNetworkChildAdapterDelegate extends AbsListItemAdapterDelegate<SourceNetworkChild, SourceItem, SourceNetworkChildAdapterDelegate.ViewHolder> {

    public interface ActionListener{
        void onItemClick(SourceNetworkChild sourceItem);
    }

    /**
     * Invoked without a null check on each row tap.
     */
    ActionListener listener;

    public SourceNetworkChildAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        // SourceNetworkAdapterDelegate's type check also matches these items, because they are
        // SourceNetwork subclasses.
        return item instanceof SourceNetworkChild;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Its view ids match those of the upnp/usb row, but the layout is a different file.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_device_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceNetworkChild item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        // Hidden whatever isChecked() returns, so the checked flag is never shown here.
        holder.checkMark.setVisibility(View.GONE);
        // Set again each bind so that a recycled row forwards the child it is bound to now.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * findViewById returns null for an id that is not in the inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutContent;
        ImageButton checkMark;
        TextView txtTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContent = itemView.findViewById(R.id.layoutSourceItem);
            checkMark = itemView.findViewById(R.id.imbCheckMark);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
