/*
 * Shows and edits a connected device's standby mode and auto-standby time with two radio groups.
 * On creation it fills the explanation texts, attaches listeners, sends GET requests for time and
 * mode, and checks radios from the device's cached values. Tunnel replies for the current device
 * address store the new value on the device first and then check the matching radio. Each listener
 * sends a SET only when the checked choice differs from the cached value, so radio changes made
 * from replies or from cached state send nothing back, while a user's pick sends one SET packet.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class StandbySettingsFragment extends SettingBaseFragment {
    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;
    @BindView(R.id.standby_sketch)
    TextView txtStandby;
    @BindView(R.id.auto_standby_sketch)
    TextView txtAutoStandby;
    @BindView(R.id.mode_radio)
    RadioGroup modeRadio;
    @BindView(R.id.radio_normal)
    RadioButton radioNormal;
    @BindView(R.id.radio_eco)
    RadioButton radioEco;
    @BindView(R.id.time_radio)
    RadioGroup timeRadio;
    @BindView(R.id.radio0)
    RadioButton radioButton0;
    @BindView(R.id.radio1)
    RadioButton radioButton1;
    @BindView(R.id.radio2)
    RadioButton radioButton2;
    @BindView(R.id.radio3)
    RadioButton radioButton3;
    @BindView(R.id.ll_standby_mode)
    LinearLayout standbyLayout;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    public static StandbySettingsFragment newInstance() {
        StandbySettingsFragment fragment = new StandbySettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_standby_settings, container, false);
        ButterKnife.bind(this, view);
        // The title is always set; both explanation strings take the device type as a format
        // argument and are left as inflated when there is no device.
        txtActionBarTitle.setText(getString(R.string.setting_standby));
        if (getDevice() != null) {
            txtStandby.setText(getString(R.string.standby_explain, getDevice().getType()));
            txtAutoStandby.setText(getString(R.string.auto_standby_explain, getDevice().getType()));
        }
        // Eco maps to mode 0 and Normal to mode 1; any other checked id sends nothing, and nothing
        // is sent while there is no device.
        modeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (getDevice() != null) {
                    switch (i) {
                        case R.id.radio_eco:
                            // Comparing against the cached mode is what keeps checkModeRadio,
                            // called from updateView and from replies, from echoing a SET back to
                            // the device.
                            if (getDevice().getStandbyMode() != 0) {
                                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_MODE_SET, (byte) 0));
                            }
                            break;
                        case R.id.radio_normal:
                            if (getDevice().getStandbyMode() != 1) {
                                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_MODE_SET, (byte) 1));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Both listeners are attached before updateView runs, so the initial checks pass through
        // them; when the cached values already match a choice they send nothing.
        timeRadio.setOnCheckedChangeListener(timeCheckedChangeListener);
        if (getDevice() != null) {
            // Replies to these two requests arrive in onTunnelMessageEvent, which updates the
            // device's cached values and then the radios.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_TIME_GET));
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_MODE_GET));
            // For a modelType containing NP5 only the ll_standby_mode layout is hidden; the time
            // group stays visible and its GET request is still sent.
            if (getDevice().node.modelType.contains("NP5")) {
                standbyLayout.setVisibility(View.GONE);
            }
        }
        updateView();
        return view;
    }

    /**
     * Radio ids radio0 to radio3 map to time values 0 to 3, and a SET goes out only when the value
     * differs from the cached time, e.g. checking radio2 while getStandbyTime() returns 2 sends
     * nothing, while checking radio3 sends a SET with 3.
     */
    private RadioGroup.OnCheckedChangeListener timeCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (getDevice()!=null){
                switch (i) {
                    case R.id.radio0:
                        if (getDevice().getStandbyTime()!=0)
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_TIME_SET, (byte) 0));
                        break;
                    case R.id.radio1:
                        if (getDevice().getStandbyTime()!=1)
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_TIME_SET, (byte) 1));
                        break;
                    case R.id.radio2:
                        if (getDevice().getStandbyTime()!=2)
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_TIME_SET, (byte) 2));
                        break;
                    case R.id.radio3:
                        if (getDevice().getStandbyTime()!=3)
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.STANDBY_TIME_SET, (byte) 3));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent message) {
        // Messages from any address other than DeviceManager's current device address are ignored,
        // as is every message while there is no device.
        if (getDevice() != null && message.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            byte[] c = CommandUtils.getCommandID(message.bytes);
            if (CommandUtils.equalsCommand(c, CommandValue.STANDBY_TIME_INFO)) {
                // The value is stored before the radio is checked; in the reverse order the
                // listener would see a mismatch and send the reported value straight back as a
                // SET.
                getDevice().setStandbyTime(CommandUtils.getSinglePayload(message.bytes));
                checkTimeRadio(getDevice().getStandbyTime());
            } else if (CommandUtils.equalsCommand(c, CommandValue.STANDBY_MODE_INFO)) {
                getDevice().setStandbyMode(CommandUtils.getSinglePayload(message.bytes));
                checkModeRadio(getDevice().getStandbyMode());
            }
        }
    }

    /**
     * Reflects the cached values only; it sends no requests and does nothing without a device.
     */
    private void updateView() {
        if (getDevice() != null) {
            checkModeRadio(getDevice().getStandbyMode());
            checkTimeRadio(getDevice().getStandbyTime());
        }
    }

    /**
     * Only 1 checks Normal; every other value, including ones outside 0 and 1, checks Eco, and if
     * Eco was not already checked the mode listener then sends mode 0 unless the cached mode is 0.
     */
    private void checkModeRadio(int mode) {
        if (mode == 1) {
            radioNormal.setChecked(true);
        } else {
            radioEco.setChecked(true);
        }
    }

    /**
     * Values outside 0 to 3 leave the current selection unchanged and so trigger no listener.
     */
    private void checkTimeRadio(int time) {
        switch (time) {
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
            default:
                break;
        }
    }
}
