/*
 * Settings screen with one switch that controls whether a device shows metadata. onCreateView
 * finds its views by id, installs the switch listener, shows the device's cached flag and sends a
 * GET request. A user toggle sends SHOW_METADATA_SET with 1 or 0 and updates the device's cached
 * flag too. SHOW_METADATA_INFO replies from the current device address redraw the switch from that
 * flag, and replies from any other address are ignored.
 */
package com.renridor.primarelinkhd.activity.main.settings.streamingsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class ShowMetadataFragment extends SettingBaseFragment {


    /**
     * Assigned in onCreateView and null before it; nothing clears them afterwards.
     */
    ImageButton btnBack;
    TextView txtActionBarTitle;
    TextView showMetadataValue;
    SwitchCompat showMetadataSwitch;

    public static ShowMetadataFragment newInstance() {
        ShowMetadataFragment fragment = new ShowMetadataFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_show_metadata, container, false);

        btnBack = v.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        txtActionBarTitle = v.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_show_metadata));
        showMetadataValue = v.findViewById(R.id.show_metadata_value);
        showMetadataSwitch = v.findViewById(R.id.show_metadata_switch);

        showMetadataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes made by setChecked during setup or when an INFO reply redraws the
                // switch, so only a real press sends a command.
                if (!buttonView.isPressed())
                    return;

                if (getDevice() == null) {
                    return;
                }

                if (isChecked) {
                    showMetadataValue.setText(getString(R.string.setting_label_enable));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.SHOW_METADATA_SET, (byte) 1));
                    // The cached flag is set locally so that a later redraw from isShowMetadata
                    // matches the switch even before the device replies.
                    getDevice().setShowMetadata(true);
                } else {
                    showMetadataValue.setText(getString(R.string.setting_label_disable));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.SHOW_METADATA_SET, (byte) 0));
                    getDevice().setShowMetadata(false);
                }
            }
        });

        // The listener is already installed, but this setChecked is not a press, so it sends
        // nothing; the GET that follows asks the device for its actual value.
        if (getDevice() != null) {
            showMetadataSwitch.setChecked(getDevice().isShowMetadata());
            showMetadataValue.setText(getString(getDevice().isShowMetadata() ? R.string.setting_label_enable : R.string.setting_label_disable));

            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.SHOW_METADATA_GET));
        }

        return v;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent tunnelMessageEvent) {
        super.onTunnelMessageEvent(tunnelMessageEvent);

        if (getDevice() != null) {

            // Replies for other devices are dropped, so only the current device can change this
            // screen.
            if (!tunnelMessageEvent.address.equals(DeviceManager.INSTANCE.currentDeviceAddress))
                return;

            final byte[] commandID = CommandUtils.getCommandID(tunnelMessageEvent.bytes);

            if (CommandUtils.equalsCommand(commandID, CommandValue.SHOW_METADATA_INFO)) {
                // The switch is redrawn from the device's cached flag, not from the message bytes.
                showMetadataSwitch.setChecked(getDevice().isShowMetadata());
                showMetadataValue.setText(getString(getDevice().isShowMetadata() ? R.string.setting_label_enable : R.string.setting_label_disable));
            }
        }
    }
}
