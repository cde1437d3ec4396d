/*
 * Settings screen with two switches that turn a device's Bluetooth visibility and auto-connect on
 * or off over the device's tunnel. onCreateView binds the views, fills the explanation texts,
 * installs the switch listeners, sends GET requests for both values and then shows the values
 * already cached on the device. Each user toggle sends a SET packet with payload 1 or 0. Replies
 * come back through onTunnelMessageEvent, which redraws a switch from the device's state when the
 * command ID is the matching INFO. Redrawing with setChecked fires the same listeners, so each
 * listener ignores changes the user did not press.
 */
package com.renridor.primarelinkhd.activity.main.settings.streamingsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.util.LogUtils;

public class BluetoothSettingsFragment extends SettingBaseFragment {

    /**
     * Label texts for the two states, filled from string resources by the binding class; used by
     * the listeners, the message handler and updateView.
     */
    @BindString(R.string.setting_label_enable)
    String ENABLED;
    @BindString(R.string.setting_label_disable)
    String DISABLED;

    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;
    @BindView(R.id.visible_sketch)
    TextView txtVisable;
    @BindView(R.id.auto_connect_sketch)
    TextView txtAutoConnect;

    @BindView(R.id.visible_value)
    TextView visibleValue;
    @BindView(R.id.visible_switch)
    SwitchCompat visibleSwitch;
    @BindView(R.id.auto_value)
    TextView autoValue;
    @BindView(R.id.auto_switch)
    SwitchCompat autoSwitch;

    /**
     * Back arrow in the action bar hands control to the activity's own back handling.
     */
    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }


    public static BluetoothSettingsFragment newInstance() {
        BluetoothSettingsFragment fragment = new BluetoothSettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_bluetooth_settings, container, false);

        // Must run before any bound field is used; every view field and both label strings are
        // null until this call.
        ButterKnife.bind(this, v);

        txtActionBarTitle.setText(getString(R.string.setting_bluetooth));
        if (getDevice() != null) {
            // The device type is passed for both format arguments of each explanation string;
            // without a device the default layout text stays.
            txtVisable.setText(getString(R.string.bluetooth_visible_explain, getDevice().getType(), getDevice().getType()));
            txtAutoConnect.setText(getString(R.string.bluetooth_auto_connect_explain, getDevice().getType(), getDevice().getType()));
        }

        visibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked from updateView or onTunnelMessageEvent also fires this listener;
                // only a pressed switch sends a command, so redrawing never echoes a SET back to
                // the device.
                if (!buttonView.isPressed())
                    return;

                if (getDevice() == null) {
                    return;
                }

                if (isChecked) {
                    visibleValue.setText(ENABLED);
                    // The label changes at once, before any reply; payload byte 1 means on and 0
                    // means off, for example visibility on sends BLUETOOTH_VISIBLE_SET with 1.
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_VISIBLE_SET, (byte) 1));
                } else {
                    visibleValue.setText(DISABLED);
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_VISIBLE_SET, (byte) 0));
                }
            }
        });

        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed())
                    return;

                if (getDevice() == null) {
                    return;
                }

                if (isChecked) {
                    autoValue.setText(ENABLED);
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_AUTO_CONNECT_SET, (byte) 1));
                } else {
                    autoValue.setText(DISABLED);
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_AUTO_CONNECT_SET, (byte) 0));
                }
            }
        });

        // Asks the device for both current values; the answers arrive later as INFO messages
        // handled in onTunnelMessageEvent.
        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_AUTO_CONNECT_GET));
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BLUETOOTH_VISIBLE_GET));
        }

        // Shows the last known values right away, so the screen is filled before the GET replies
        // arrive.
        updateView();
        return v;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent tunnelMessageEvent) {
        super.onTunnelMessageEvent(tunnelMessageEvent);

        if (getDevice() != null) {

            // The log line reads commandID[0] and commandID[1], so it expects an ID of at least
            // two bytes.
            final byte[] commandID = CommandUtils.getCommandID(tunnelMessageEvent.bytes);

            LogUtils.e("commandID", commandID.length + " " + commandID[0] + " " + commandID[1]);
            // Only the two INFO IDs change the screen, and the state is read from getDevice()
            // rather than from the message bytes.
            if (CommandUtils.equalsCommand(commandID, CommandValue.BLUETOOTH_AUTO_CONNECT_INFO)) {
                autoSwitch.setChecked(getDevice().isBluetoothAuto());
                LogUtils.e("onTunnelMessageEvent", getDevice().isBluetoothAuto() + " isBluetoothAuto");
                autoValue.setText(getDevice().isBluetoothAuto() ? ENABLED : DISABLED);

            } else if (CommandUtils.equalsCommand(commandID, CommandValue.BLUETOOTH_VISIBLE_INFO)) {
                LogUtils.e("onTunnelMessageEvent", getDevice().isBluetoothVisible() + " isBluetoothVisible");
                visibleSwitch.setChecked(getDevice().isBluetoothVisible());
                visibleValue.setText(getDevice().isBluetoothVisible() ? ENABLED : DISABLED);


            }
        }
    }

    /**
     * Copies the device's cached flags into both switches and labels; with no device nothing
     * changes.
     */
    private void updateView() {
        if (getDevice() != null) {
            autoSwitch.setChecked(getDevice().isBluetoothAuto());
            autoValue.setText(getDevice().isBluetoothAuto() ? ENABLED : DISABLED);


            visibleSwitch.setChecked(getDevice().isBluetoothVisible());
            visibleValue.setText(getDevice().isBluetoothVisible() ? ENABLED : DISABLED);

        }
    }
}
