/*
 * Shows a four-option auto-dim screen for the current device and keeps it in step with the device
 * both ways. Picking a radio button sends AUTO_DIM_SET with the option index 0 to 3 and stores
 * that index on getDevice(). Opening the screen sends AUTO_DIM_GET and shows the stored index at
 * once, and each AUTO_DIM_INFO message from the current device redraws the screen from the stored
 * index. The updatingDimOption flag keeps those redraws from being sent back as user choices.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class AutoDIMFragment extends SettingBaseFragment {
    ImageButton btnBack;
    TextView txtActionBarTitle;
    TextView txtDesc;
    RadioGroup radioDim;
    RadioButton radioButton0;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    /**
     * True only inside checkAutoDim; the listener returns early while it is set, because
     * RadioGroup reports programmatic checks the same way as taps.
     */
    private boolean updatingDimOption;

    public static AutoDIMFragment newInstance() {
        return new AutoDIMFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_auto_dim, container, false);

        btnBack = rootView.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        txtDesc = rootView.findViewById(R.id.txt_desc);
        // Without a device the description keeps its layout text; otherwise the device type is
        // formatted into the explanation string.
        if (getDevice() != null) {
            String desc = getString(R.string.setting_auto_dim_explain, getDevice().getType());
            txtDesc.setText(desc);
        }

        txtActionBarTitle = rootView.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_auto_dim));

        radioDim = rootView.findViewById(R.id.dim_radio);
        radioButton0 = rootView.findViewById(R.id.radio0);
        radioButton1 = rootView.findViewById(R.id.radio1);
        radioButton2 = rootView.findViewById(R.id.radio2);
        radioButton3 = rootView.findViewById(R.id.radio3);

        radioDim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Skips changes when there is no device and changes made by checkAutoDim, so only
                // a user tap produces a SET packet.
                if (getDevice() == null || updatingDimOption) {
                    return;
                }

                // Each button maps to one index, sent as the single payload byte and mirrored with
                // setAutoDIMTime; e.g. radio2 sends 0x02 and stores 2. Any other id matches no
                // case and nothing is sent.
                switch (checkedId) {
                    case R.id.radio0:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.AUTO_DIM_SET, (byte) 0x00));
                        getDevice().setAutoDIMTime(0);
                        break;
                    case R.id.radio1:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.AUTO_DIM_SET, (byte) 0x01));
                        getDevice().setAutoDIMTime(1);
                        break;
                    case R.id.radio2:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.AUTO_DIM_SET, (byte) 0x02));
                        getDevice().setAutoDIMTime(2);
                        break;
                    case R.id.radio3:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.AUTO_DIM_SET, (byte) 0x03));
                        getDevice().setAutoDIMTime(3);
                        break;
                }
            }
        });

        // The listener is already attached, but checkAutoDim does not make it send AUTO_DIM_SET.
        if (getDevice() != null) {
            // The GET request goes out first, but the screen does not wait for it: it shows the
            // cached index now and redraws when the INFO reply arrives.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AUTO_DIM_GET));
            checkAutoDim(getDevice().getAutoDIMTime());
        }
        return rootView;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {

        if (getDevice() == null) {
            return;
        }

        // Messages from any device other than the current one are dropped, so they leave this
        // screen unchanged.
        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }

        byte[] commandId = CommandUtils.getCommandID(event.bytes);
        // The packet payload is not parsed here; the screen re-reads getAutoDIMTime() and shows
        // whatever the device object holds when the event is handled.
        if (CommandUtils.equalsCommand(commandId, CommandValue.AUTO_DIM_INFO)) {
            checkAutoDim(getDevice().getAutoDIMTime());
        }
    }

    /**
     * Checks the button for index 0 to 3; any other index leaves the current selection as it was.
     */
    private void checkAutoDim(int index) {
        updatingDimOption = true;
        switch (index) {
            case 0:
                radioButton0.setChecked(true);
                break;
            case 1:
                radioButton1.setChecked(true);
                break;
            case 2:
                radioButton2.setChecked(true);
                break;
            case 3:
                radioButton3.setChecked(true);
                break;
        }
        updatingDimOption = false;
    }
}
