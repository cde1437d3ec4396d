/*
 * Renders the single "all zones" row of the zone list and turns its taps into ActionListener
 * calls. The delegates manager asks isForViewType about each position, so this delegate handles
 * only AllZoneItem entries. onCreateViewHolder inflates the shared zone row layout, and
 * onBindViewHolder fills it from the item. The volume area shows only while the item is checked.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class AllZoneAdapterDelegate extends AbsListItemAdapterDelegate<AllZoneItem, ZoneItem, AllZoneAdapterDelegate.ViewHolder> {

    /**
     * The context supplies the suffix for the volume text. The listener receives every tap from
     * the rows this delegate binds.
     */
    Context context;
    ActionListener listener;

    public AllZoneAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ZoneItem item, @NonNull List<ZoneItem> items, int i) {
        return item instanceof AllZoneItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {

        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_zone_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull AllZoneItem item, @NonNull AllZoneAdapterDelegate.ViewHolder holder) {

        // The title is a fixed string and is not taken from the item.
        holder.txtZoneTitle.setText(R.string.control_volume);

        if (item.isChecked()) {
            holder.btnCheckBox.setImageResource(R.drawable.ic_check_box);
            holder.layoutZoneVolume.setVisibility(View.VISIBLE);
            // Shows the volume followed by a resource string. For example, a scene master volume
            // of 30 gives "30" plus that suffix.
            holder.txtZoneVolume.setText(item.getVolume() + context.getString(2131689864));
        } else {
            holder.btnCheckBox.setImageResource(R.drawable.ic_check_box_outline_blank);
            // INVISIBLE, unlike GONE, keeps the space the volume area takes, so the row layout
            // does not shift when the box is toggled.
            holder.layoutZoneVolume.setVisibility(View.INVISIBLE);
        }

        // Click handlers are set on every bind because a recycled holder would otherwise keep
        // handlers that captured an earlier item. Minus passes true, which means volume down.
        holder.btnZoneVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVolumeChange(true);
            }
        });

        holder.btnZoneVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVolumeChange(false);
            }
        });

        holder.btnCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle
                item.onCheckAction();

                // The item is toggled first, so the listener sees its new checked state.
                listener.onCheckAction(item);
            }
        });

    }

    public interface ActionListener {
        void onCheckAction(AllZoneItem item);
        void onVolumeChange(boolean isVolumeDown);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btn_zone_check)
        ImageButton btnCheckBox;

        @BindView(R.id.txt_zone_title)
        TextView txtZoneTitle;

        @BindView(R.id.btn_zone_minus)
        ImageButton btnZoneVolumeMinus;

        @BindView(R.id.btn_zone_plus)
        ImageButton btnZoneVolumePlus;

        @BindView(R.id.txt_zone_volume)
        TextView txtZoneVolume;

        @BindView(R.id.layout_zone_volume)
        RelativeLayout layoutZoneVolume;

        ViewHolder(View view) {
            super(view);

            // Must run in the constructor so the fields are set before the first bind reads them.
            ButterKnife.bind(this, view);
        }
    }
}
