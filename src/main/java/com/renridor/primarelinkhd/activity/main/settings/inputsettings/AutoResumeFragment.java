/*
 * Shows the auto-resume setting as an on/off radio pair and keeps it in step with the connected
 * device. onCreateView wires the radio listener, asks the device for the value and shows the
 * cached one at once. Tunnel replies from the current device then redraw the radios from that
 * cache. The updatingOption flag, shared by checkResumeOption and the listener, makes sure that
 * only user checks send AUTO_RESUME_SET.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class AutoResumeFragment extends SettingBaseFragment {

    @BindView(R.id.radio_on)
    RadioButton radioOn;
    @BindView(R.id.radio_off)
    RadioButton radioOff;
    @BindView(R.id.auto_resume_radio)
    RadioGroup resumeRadio;
    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;

    /**
     * True only while checkResumeOption sets a radio, so the group listener can tell its own
     * checks from the user's.
     */
    private boolean updatingOption;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * The arguments bundle is empty; the fragment takes nothing from its caller.
     */
    public static AutoResumeFragment newInstance() {
        Bundle args = new Bundle();
        AutoResumeFragment fragment = new AutoResumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_auto_resume, container, false);
        ButterKnife.bind(this, rootView);

        txtActionBarTitle.setText(getString(R.string.setting_auto_resume));

        // This listener is registered before the initial check below. Checks made by
        // checkResumeOption, from the cached value or an AUTO_RESUME_INFO event, are ignored here.
        resumeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (updatingOption) {
                    return;
                }
                // A user pick sends AUTO_RESUME_SET with 1 for on or 0 for off, then writes the
                // same value to the device's cache so a later checkResumeOption keeps showing it;
                // without a device nothing is sent or stored.
                switch (checkedId) {
                    case R.id.radio_on:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AUTO_RESUME_SET, (byte) 1));
                            getDevice().setAutoResume(1);
                        }
                        break;
                    case R.id.radio_off:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AUTO_RESUME_SET, (byte) 0));
                            getDevice().setAutoResume(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The request goes out and the cached value is shown together, so the radios show the last
        // known state at once and are set again when AUTO_RESUME_INFO arrives.
        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AUTO_RESUME_GET));
            checkResumeOption(getDevice().getAutoResume());
        }

        return rootView;
    }

    /**
     * Maps 0 to off and 1 to on; any other value leaves the current check as it is. RadioGroup
     * calls the listener inside setChecked, which is why the flag is cleared only after the
     * switch.
     */
    private void checkResumeOption(int option) {
        updatingOption = true;
        switch (option) {
            case 0:
                radioOff.setChecked(true);
                break;
            case 1:
                radioOn.setChecked(true);
                break;
        }
        updatingOption = false;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);

        if (getDevice() == null) {
            return;
        } else if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            // Only handle events from the current device.
            return;
        }

        byte[] bytes = event.bytes;
        byte[] commandID = CommandUtils.getCommandID(bytes);
        // The event bytes are not parsed here; the radios are redrawn from the device's stored
        // auto-resume value.
        if (CommandUtils.equalsCommand(commandID, CommandValue.AUTO_RESUME_INFO)) {
            checkResumeOption(getDevice().getAutoResume());
        }
    }
}
