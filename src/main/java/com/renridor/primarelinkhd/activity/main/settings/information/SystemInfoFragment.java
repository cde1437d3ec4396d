/*
 * Shows system details for the current device and every other known device in a list. onCreateView
 * builds the list with the current device first, then asks each device for its version and info
 * over the tunnel. A reply carrying either answer redraws the whole list. The fragment changes no
 * Device values itself; after a redraw the rows re-read whatever the adapter's Device objects,
 * shared with DeviceManager's list, hold at that time.
 */
package com.renridor.primarelinkhd.activity.main.settings.information;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoFragment extends SettingBaseFragment {

    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;
    @BindView(R.id.deviceInfoList)
    RecyclerView deviceInfoList;
    private SystemInfoAdapter systemInfoAdapter;
    /**
     * Set in onAttach, which Android calls before onCreateView, so the layout manager and adapter
     * receive a non-null context.
     */
    private Context mContext;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    public static SystemInfoFragment newInstance() {
        SystemInfoFragment fragment = new SystemInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_system_info, container, false);
        ButterKnife.bind(this, view);
        txtActionBarTitle.setText(getString(R.string.title_system_info));
        deviceInfoList.setLayoutManager(new LinearLayoutManager(mContext));
        systemInfoAdapter=new SystemInfoAdapter(mContext);
        // The device list is taken here once; devices added to DeviceManager later are not listed
        // until the view is created again.
        systemInfoAdapter.setData(getDeviceList());
        deviceInfoList.setAdapter(systemInfoAdapter);
        // Requests go to every device in DeviceManager's list, the current one included.
        for (Device d:DeviceManager.INSTANCE.devices) {
            d.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET));
            d.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_INFO_GET));
        }
        // The current device is also sent both requests together through LuciController's own
        // sendTunnel.
        byte[][]commands={CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET),CommandUtils.getPacket(CommandValue.DEVICE_INFO_GET)};
        if (getDevice()!=null)
            LuciController.sendTunnel(commands, getDevice().node);
        return view;
    }

    /**
     * Puts the current device first and skips any list entry with the same address, so it is not
     * listed twice; with no current device the result is empty even when DeviceManager knows other
     * devices.
     */
    private List<Device> getDeviceList() {
        List<Device> devices=new ArrayList<>();
        if (getDevice()!=null){
            devices.add(getDevice());
            for (Device d:DeviceManager.INSTANCE.devices) {
                if (!d.getAddress().equals(getDevice().getAddress())) {
                    devices.add(d);
                }
            }

        }
        return devices;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent message) {
          // No address filter applies here: a matching reply from any device redraws the whole
          // list.
          byte[]c=CommandUtils.getCommandID(message.bytes);
          if (CommandUtils.equalsCommand(c, CommandValue.DEVICE_INFO)
                  ||CommandUtils.equalsCommand(c,CommandValue.DEVICE_VERSION_INFO)){
                 systemInfoAdapter.notifyDataSetChanged();
          }
    }

}
