/*
 * Shows a SourceNativeAppContainer as a header row in an AdapterDelegates-driven RecyclerView.
 * isForViewType claims the item by its type, and onCreateViewHolder inflates the shared wired-list
 * row. onBindViewHolder fills the title, a fixed cast icon and the item's own start icon. Taps on
 * the row and on its start button both go to the ActionListener given at construction, which
 * decides what expansion does; the delegate keeps no state beyond that listener.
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

public class SourceNativeAppContainerAdapterDelegate extends AbsListItemAdapterDelegate<SourceNativeAppContainer, SourceItem, SourceNativeAppContainerAdapterDelegate.ViewHolder> {

    public interface ActionListener {
        void onExpandAction(SourceNativeAppContainer sourceTab);
    }

    /**
     * Called on each tap of a bound row with no null check, so one must be supplied before any row
     * is clicked.
     */
    ActionListener listener;

    public SourceNativeAppContainerAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceNativeAppContainer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_wired_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceNativeAppContainer item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(R.drawable.ic_cast_white_24dp);
        holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Read from the item on each bind, so a rebind after the item changes shows its current
        // icon.
        holder.btnStartAction.setImageResource(item.getStartIcon());
        // INVISIBLE keeps the end button's space in the row while hiding it, unlike GONE.
        holder.btnEndAction.setVisibility(View.INVISIBLE);
        // Listeners are set again on every bind because holders are recycled; each anonymous
        // listener captures the item bound now, so a reused view reports its new item.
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
     * Looks up its views once at creation so binds don't search the tree again; an id missing from
     * the layout leaves that field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutContent;
        ImageButton btnStartAction;
        ImageButton btnEndAction;
        ImageView imgIcon;
        TextView txtTitle;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContent = itemView.findViewById(R.id.layout_source_item);
            btnStartAction = itemView.findViewById(R.id.btn_startAction);
            btnEndAction = itemView.findViewById(R.id.btn_endAction);
            imgIcon = itemView.findViewById(R.id.img_icon);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }
}
