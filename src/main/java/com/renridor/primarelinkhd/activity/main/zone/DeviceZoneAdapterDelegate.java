/*
 * Renders one row per device zone in the zone list and forwards taps to ActionListener.
 * onBindViewHolder compares the row's node with DeviceManager's current device to choose the
 * background shade and whether the check box shows. It then picks the volume label and sets the
 * state of the volume buttons. Later steps override earlier ones, so their order matters. The
 * listener is also queried through isCheckAll to hide the volume buttons.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import android.content.Context;
import android.text.TextUtils;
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
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

import java.util.List;

public class DeviceZoneAdapterDelegate extends AbsListItemAdapterDelegate<DeviceZoneItem, ZoneItem, DeviceZoneAdapterDelegate.ViewHolder> {

    Context context;
    ActionListener listener;

    public DeviceZoneAdapterDelegate(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ZoneItem zoneItem, @NonNull List<ZoneItem> items, int i) {
        // Chooses this delegate only for DeviceZoneItem entries.
        return (zoneItem instanceof DeviceZoneItem);
    }

    @NonNull
    @Override
    public DeviceZoneAdapterDelegate.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {

        // Uses the same row layout as AllZoneAdapterDelegate; this holder also binds zoneLayout to
        // shade the row.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_zone_list, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    protected void onBindViewHolder(@NonNull DeviceZoneItem item, @NonNull DeviceZoneAdapterDelegate.ViewHolder holder) {

        holder.txtZoneTitle.setText(item.getTitle());

        // Read once per bind and may be null. When it is null, the rules below skip the shading
        // and leave the check box hidden.
        Device device = DeviceManager.INSTANCE.getCurrentDevice();

        //현재 디바이스가 master라면 회색 표시
        if ( item.node != null && !TextUtils.isEmpty(item.node.address) && device != null && !TextUtils.isEmpty(device.getAddress()) ) {
            // Grey needs both addresses to match and a MASTER state, as on the current device's
            // own row while that device is master. Any other row with an address gets transparent.
            // When either address is empty, the background is not set here.
            if ( item.node.address.equals(device.getAddress()) && item.node.ddmsState.equals(LuciDefines.DdmsState.MASTER) ) {
                holder.zoneLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
            } else {
                holder.zoneLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }

        // check visibility of check box
        if (item.node != null && !TextUtils.isEmpty(item.node.getDdmsId()) && device != null && device.node != null && !TextUtils.isEmpty(device.node.getDdmsId())) {
            // The box shows for rows whose DDMS id matches the current device's node, and for FREE
            // rows. Any other row, or a row missing either id, keeps it hidden.
            if (item.node.getDdmsId().equals(device.node.getDdmsId()) || item.node.ddmsState.equals(LuciDefines.DdmsState.FREE)) {
                holder.btnCheckBox.setVisibility(View.VISIBLE);

                // Grouped by selected master
                if ( item.isGroupedBySelectedMaster() ) {
                    holder.zoneLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_dark));
                } else if (!item.node.address.equals(DeviceManager.INSTANCE.getCurrentDevice().getAddress())) {
                    holder.zoneLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }

            } else {
                holder.btnCheckBox.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.btnCheckBox.setVisibility(View.INVISIBLE);
        }

        if (item.node != null && !TextUtils.isEmpty(item.node.address) && device != null && !TextUtils.isEmpty(device.getAddress())) {
            // Runs after the group rule, so the current device's own row never shows a check box
            // even when that rule made it visible.
            if ( item.node.address.equals(DeviceManager.INSTANCE.getCurrentDevice().getAddress())) {
                holder.btnCheckBox.setVisibility(View.INVISIBLE);
            }
        }

        // Requires item.node to be non-null. The device found here may be null, and it decides
        // whether the line-output label is used below.
        Device zoneDvc = DeviceManager.INSTANCE.getDevice(item.node.address);

        // check check-box and volume display
        if (item.isChecked()) {
            holder.btnCheckBox.setImageResource(R.drawable.ic_check_box);

            if (item.isFixed()) {
                holder.txtZoneVolume.setText(R.string.label_fixed);
            } else if ( zoneDvc!= null && zoneDvc.isAnalogOutputSupport() && zoneDvc.getAnalogOutput() == 1) {
                // 아날로그출력이 라인출력 이면 vol 을 릴라 안보이게 표시해야 함
                holder.txtZoneVolume.setText(R.string.label_line);
            } else if (item.getVolume() == 100) {
                holder.txtZoneVolume.setText("vol 99");
            } else {
                holder.txtZoneVolume.setText("vol " + item.getVolume());
            }

        } else {
            holder.btnCheckBox.setImageResource(R.drawable.ic_check_box_outline_blank);

            if (item.isFixed()) {
                holder.txtZoneVolume.setText(R.string.label_fixed);
            } else if ( zoneDvc!= null && zoneDvc.isAnalogOutputSupport() && zoneDvc.getAnalogOutput() == 1) {
                // 아날로그출력이 라인출력 이면 vol 을 릴라 안보이게 표시해야 함
                holder.txtZoneVolume.setText(R.string.label_line);
            } else if (item.getVolume() == 100) {
                holder.txtZoneVolume.setText("vol 99");
            } else {
                holder.txtZoneVolume.setText("vol " + item.getVolume());
            }
        }

        // Hide volume control while check all
        if ( listener.isCheckAll() ) { // Check all
            holder.btnZoneVolumeMinus.setVisibility(View.INVISIBLE);
            holder.btnZoneVolumePlus.setVisibility(View.INVISIBLE);
        } else {
            holder.btnZoneVolumeMinus.setVisibility(View.VISIBLE);
            holder.btnZoneVolumePlus.setVisibility(View.VISIBLE);
        }

        // Control volume
        if ( item.isFixed() ) { // disable volume control
            // Disabled buttons ignore clicks. The handlers below still check isFixed when clicked,
            // since the item can change through setFixed without a rebind.
            holder.btnZoneVolumeMinus.setEnabled(false);
            holder.btnZoneVolumePlus.setEnabled(false);
        } else {
            holder.btnZoneVolumeMinus.setEnabled(true);
            holder.btnZoneVolumePlus.setEnabled(true);
        }

        // Check volume up/down callback
        holder.btnZoneVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time. The boolean passed to the callback means volume down, so
                // minus passes true and plus passes false.
                if ( item.isFixed() ) {
                    return; // ignore click
                } else {
                    listener.onVolumeChange(item, true);
                }
            }
        });

        holder.btnZoneVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( item.isFixed() ) {
                    return; // ignore click
                } else {
                    listener.onVolumeChange(item, false);
                }
            }
        });

        holder.btnCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the all-zones row, the item is not toggled here; the listener receives it
                // with its checked state unchanged.
                listener.onCheckAction(item);
            }
        });
    }


    /**
     * isCheckAll is a query rather than an event: onBindViewHolder calls it on every bind to
     * decide whether the volume buttons show.
     */
    public interface ActionListener {
        void onCheckAction(DeviceZoneItem item);
        void onVolumeChange(DeviceZoneItem item, boolean isVolumeDown);
        boolean isCheckAll();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.zone_relative_layout) RelativeLayout zoneLayout;
        @BindView(R.id.btn_zone_check) ImageButton btnCheckBox;
        @BindView(R.id.txt_zone_title) TextView txtZoneTitle;
        @BindView(R.id.btn_zone_minus) ImageButton btnZoneVolumeMinus;
        @BindView(R.id.btn_zone_plus) ImageButton btnZoneVolumePlus;
        @BindView(R.id.txt_zone_volume) TextView txtZoneVolume;
        @BindView(R.id.layout_zone_volume) RelativeLayout layoutZoneVolume;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
