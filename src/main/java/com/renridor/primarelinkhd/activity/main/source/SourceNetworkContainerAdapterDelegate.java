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
 * Shows a SourceNetworkContainer as a library header row built on the same wired-list layout as
 * the native-app container. The title and start icon come from the item, the left icon is always
 * ic_library, and the end button is hidden. A tap on the row or on the start button hands the
 * container to the listener, which handles the expand or collapse.
 */
public class SourceNetworkContainerAdapterDelegate extends AbsListItemAdapterDelegate<SourceNetworkContainer, SourceItem, SourceNetworkContainerAdapterDelegate.ViewHolder> {

    public interface ActionListener {
        void onExpandAction(SourceNetworkContainer sourceTab);
    }

    /**
     * Called with no null check from both click handlers.
     */
    ActionListener listener;

    public SourceNetworkContainerAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull SourceItem item, @NonNull List<SourceItem> items, int position) {
        return item instanceof SourceNetworkContainer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The layout is shared with SourceNativeAppContainerAdapterDelegate, so the ids looked up
        // below must exist in it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_source_wired_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SourceNetworkContainer item, @NonNull ViewHolder holder) {
        holder.txtTitle.setText(item.title);
        holder.imgIcon.setImageResource(R.drawable.ic_library);
        // Shows ic_expand or ic_collapse depending on the container's state at bind time; a toggle
        // only shows once the row is rebound.
        holder.btnStartAction.setImageResource(item.getStartIcon());
        // INVISIBLE hides the end button yet keeps its space in the row.
        holder.btnEndAction.setVisibility(View.INVISIBLE);
        // Both targets forward the same item, so the whole row and the start button behave alike;
        // they are reattached on each bind because holders are reused.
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
     * Fields are filled once when the holder is created; any id missing from the layout leaves
     * that field null.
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
