/*
 * Shows a locked/unlocked choice for the current device's front panel and keeps it in step with
 * the device. A user choice sends FRONT_PANEL_SET, with 1 for locked and 0 for unlocked, and
 * stores the same number through setPanelStatus. Opening the screen sends FRONT_PANEL_GET and
 * shows the stored status right away. A FRONT_PANEL_INFO message from the current device redraws
 * the choice from getPanelStatus(), and the updatingPanelOption flag keeps those redraws from
 * being sent back.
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

public class FrontPanelFragment extends SettingBaseFragment {
    ImageButton btnBack;
    TextView txtActionBarTitle;
    TextView txtDesc;
    RadioGroup panelRadio;
    RadioButton radioLocked;
    RadioButton radioUnlocked;
    /**
     * Set only while checkPanelOption changes the radio buttons, so the listener can tell checks
     * made by code from taps.
     */
    private boolean updatingPanelOption;

    public static FrontPanelFragment newInstance() {
        return new FrontPanelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_front_panel, container, false);

        btnBack = rootView.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        txtDesc = rootView.findViewById(R.id.txt_desc);
        if (getDevice() != null) {
            String desc = getString(R.string.setting_front_panel_explain, getDevice().getType());
            txtDesc.setText(desc);
        }

        txtActionBarTitle = rootView.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_front_panel));

        panelRadio = rootView.findViewById(R.id.front_panel_radio);
        radioLocked = rootView.findViewById(R.id.radio_locked);
        radioUnlocked = rootView.findViewById(R.id.radio_unlocked);

        panelRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Returns early for redraws as well as when no device is selected.
                if (getDevice() == null || updatingPanelOption) {
                    return;
                }

                // Locked is 1 and unlocked is 0, both on the wire and in the stored status; the
                // on-screen order of the buttons plays no part.
                switch (checkedId) {
                    case R.id.radio_locked:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.FRONT_PANEL_SET, (byte) 0x01));
                        getDevice().setPanelStatus(1);
                        break;
                    case R.id.radio_unlocked:
                        getDevice().node.sendTunnel(CommandUtils.getPacket(
                                CommandValue.FRONT_PANEL_SET, (byte) 0x00));
                        getDevice().setPanelStatus(0);
                        break;
                }
            }
        });

        // The listener is already attached, but checkPanelOption does not make it send
        // FRONT_PANEL_SET.
        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.FRONT_PANEL_GET));
            checkPanelOption(getDevice().getPanelStatus());
        }

        return rootView;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        // The base handler runs first and sees every event, including events from other devices;
        // the filters below apply only to this screen.
        super.onTunnelMessageEvent(event);

        if (getDevice() == null) {
            return;
        }

        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }

        byte[] commandId = CommandUtils.getCommandID(event.bytes);
        // The packet payload is not read here; the status is taken from getPanelStatus().
        if (CommandUtils.equalsCommand(commandId, CommandValue.FRONT_PANEL_INFO)) {
            checkPanelOption(getDevice().getPanelStatus());
        }
    }

    /**
     * Maps status 0 to unlocked and 1 to locked; any other value leaves the current check in
     * place.
     */
    private void checkPanelOption(int data) {
        updatingPanelOption = true;
        switch (data) {
            case 0:
                radioUnlocked.setChecked(true);
                break;
            case 1:
                radioLocked.setChecked(true);
                break;
        }
        updatingPanelOption = false;
    }
}
