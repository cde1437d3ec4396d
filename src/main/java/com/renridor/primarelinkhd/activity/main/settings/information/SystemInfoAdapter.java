/*
 * Lists devices in a RecyclerView, one view_system_info row per device, showing name, network,
 * address, MAC addresses, version strings and connection mode. setData replaces the list and
 * redraws every row. onBindViewHolder reads each Device's getters at bind time, so a later
 * notifyDataSetChanged shows whatever the same Device objects hold then. Rows are recycled, so a
 * view whose visibility one bind changes keeps it until a later bind sets it again.
 */
package com.renridor.primarelinkhd.activity.main.settings.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.Device;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoAdapter extends RecyclerView.Adapter<SystemInfoAdapter.ViewHolder> {
    /**
     * The adapter's own list; setData copies the caller's entries into it, so later changes to the
     * caller's list are not seen, though the Device objects themselves are shared.
     */
    List<Device> dataSet=new ArrayList<>();
    /**
     * Used only to resolve the connection label string in onBindViewHolder.
     */
    Context mContext;

    public SystemInfoAdapter(Context context){
        mContext=context;
    }

    void setData(List<Device> devices){
        dataSet.clear();
        dataSet.addAll(devices);
        // Redraws every row; no per-item change events are sent.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_system_info, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device device=dataSet.get(position);
        holder.deviceName.setText(device.getName());
        holder.networkInfo.setText(device.getNetWorkName());
        holder.addressInfo.setText(device.getIpAddress());
        holder.wifiMACInfo.setText(device.getWifiMAC());
        // Modes 0 and 3 show the Bluetooth MAC row and set its text, and modes 1 and 2 hide it;
        // any other mode leaves both the row's visibility and its text as the holder's previous
        // bind left them.
        if (device.getWifiAndBtMode()==0||device.getWifiAndBtMode()==3){
            holder.BTLayout.setVisibility(View.VISIBLE);
            holder.BTMACInfo.setText(device.getBtMAC());
        }else {
            if (device.getWifiAndBtMode()==1||device.getWifiAndBtMode()==2)
                holder.BTLayout.setVisibility(View.GONE);
        }
        holder.mainVersion.setText(device.getMainVersion());
        holder.streamingVersion.setText(device.getStreamVersion());
        holder.castVersion.setText(device.getCastVersion());
        holder.usbVersion.setText(device.getUsbVersion());
        // The label resource is followed by a single space and then the device's connected mode.
        holder.connectedMode.setText(mContext.getString(R.string.setting_label_connect)+" "+device.getConnectedMode());

        // The WiSA row is shown only for a version that is non-null, non-empty and not "0.0".
        // Otherwise it is hidden, also in a holder that showed another device's version.
        if (device.getWisaVersion() != null && !device.getWisaVersion().isEmpty() && !device.getWisaVersion().equals("0.0")){
            holder.ll_wisa.setVisibility(View.VISIBLE);
            holder.wisaVersion.setText(device.getWisaVersion());
        } else {
            holder.ll_wisa.setVisibility(View.GONE);
        }

    }
    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Binds its fields through ButterKnife when constructed, so each view is looked up once per
     * holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.deviceName)
        TextView deviceName;
        @BindView(R.id.connectedMode)
        TextView connectedMode;
        @BindView(R.id.networkInfo)
        TextView networkInfo;
        @BindView(R.id.addressInfo)
        TextView addressInfo;
        @BindView(R.id.wifiMACInfo)
        TextView wifiMACInfo;
        @BindView(R.id.BTMACInfo)
        TextView BTMACInfo;
        @BindView(R.id.ll_bt)
        LinearLayout BTLayout;
        @BindView(R.id.mainVersion)
        TextView mainVersion;
        @BindView(R.id.streamingVersion)
        TextView streamingVersion;
        @BindView(R.id.castVersion)
        TextView castVersion;
        @BindView(R.id.usbVersion)
        TextView usbVersion;
        @BindView(R.id.wisaVersion)
        TextView wisaVersion;
        @BindView(R.id.ll_wisa)
        LinearLayout ll_wisa;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
