/*
 * Lets the user set four LED brightness levels (high, mid, low and off), each on a five-step
 * scale, and reads the current values back from the device. Every control holds a 0-based seek bar
 * progress and sends that value plus one, so progress 0 to 4 goes out as brightness 1 to 5 through
 * sendBrightCommand, together with the level index 0 to 3. Seek bars send only when the user lets
 * go of the thumb, while the plus and minus buttons send at once. A LED_BRIGHTNESS_INFO reply from
 * the current device moves all four bars.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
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

public class BrightnessFragment extends SettingBaseFragment {
    /**
     * One bar per level, in the order of the level numbers used by sendBrightCommand: 0 high, 1
     * mid, 2 low, 3 off.
     */
    @BindView(R.id.seek_high)
    SeekBar seekHigh;
    @BindView(R.id.seek_mid)
    SeekBar seekMid;
    @BindView(R.id.seek_low)
    SeekBar seekLow;
    @BindView(R.id.seek_off)
    SeekBar seekOff;
    /**
     * Labels showing the 1-based brightness; only the onProgressChanged listeners write them.
     */
    @BindView(R.id.high_value)
    TextView highValue;
    @BindView(R.id.mid_value)
    TextView midValue;
    @BindView(R.id.low_value)
    TextView lowValue;
    @BindView(R.id.off_value)
    TextView offValue;
    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_high_minus)
    void onHighMinus() {
        // Steps down by one. At progress 0 the new value is -1 and the click does nothing, so this
        // button never sends a brightness below 1. Example: progress 2 becomes 1 and brightness 2
        // is sent.
        int value = seekHigh.getProgress() - 1;
        if (value < 0) return;

        seekHigh.setProgress(value);
        sendBrightCommand(0, value + 1);
    }

    @OnClick(R.id.btn_mid_minus)
    void onMidMinus() {
        int value = seekMid.getProgress() - 1;
        if (value < 0) return;

        seekMid.setProgress(value);
        sendBrightCommand(1, value + 1);
    }

    @OnClick(R.id.btn_low_minus)
    void onLowMinus() {
        int value = seekLow.getProgress() - 1;
        if (value < 0) return;

        seekLow.setProgress(value);
        sendBrightCommand(2, value + 1);
    }

    @OnClick(R.id.btn_off_minus)
    void onOffMinus() {
        int value = seekOff.getProgress() - 1;
        if (value < 0) return;

        seekOff.setProgress(value);
        sendBrightCommand(3, value + 1);
    }

    @OnClick(R.id.btn_high_plus)
    void onHighPlus() {
        // Steps up by one with 4 as the top progress. From progress 4 the click is ignored, so
        // this button never sends a brightness above 5. Example: progress 3 becomes 4 and
        // brightness 5 is sent.
        int value = seekHigh.getProgress() + 1;
        if (value > 4) return;

        seekHigh.setProgress(value);
        sendBrightCommand(0, value + 1);
    }

    @OnClick(R.id.btn_mid_plus)
    void onMidPlus() {
        int value = seekMid.getProgress() + 1;
        if (value > 4) return;

        seekMid.setProgress(value);
        sendBrightCommand(1, value + 1);
    }

    @OnClick(R.id.btn_low_plus)
    void onLowPLus() {
        int value = seekLow.getProgress() + 1;
        if (value > 4) return;

        seekLow.setProgress(value);
        sendBrightCommand(2, value + 1);
    }

    @OnClick(R.id.btn_off_plus)
    void onOffPlus() {
        int value = seekOff.getProgress() + 1;
        if (value > 4) return;

        seekOff.setProgress(value);
        sendBrightCommand(3, value + 1);
    }

    public static BrightnessFragment newInstance() {
        return new BrightnessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_display_brightness, container, false);
        // Must run before any bound field below is used, since it fills the @BindView fields and
        // wires the @OnClick methods.
        ButterKnife.bind(this, rootView);

        txtActionBarTitle.setText(getString(R.string.setting_brightness));

        seekHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike, so the label follows the
                // buttons and incoming INFO packets as well.
                highValue.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only here gives one packet per drag instead of one per step. setProgress
                // from code never reaches this method, so INFO updates are not echoed back to the
                // device.
                sendBrightCommand(0, seekBar.getProgress() + 1);
            }
        });

        seekMid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                midValue.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendBrightCommand(1, seekBar.getProgress() + 1);
            }
        });

        seekLow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lowValue.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendBrightCommand(2, seekBar.getProgress() + 1);
            }
        });

        seekOff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offValue.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendBrightCommand(3, seekBar.getProgress() + 1);
            }
        });

        // Asks for the current levels. The bars keep their layout defaults until the INFO reply
        // arrives, and without a device nothing is requested.
        byte[] packet = CommandUtils.getPacket(CommandValue.LED_BRIGHTNESS_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(packet);
        }

        return rootView;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {

        if (getDevice() == null) {
            return;
        }

        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }

        byte[] commandId = CommandUtils.getCommandID(event.bytes);
        if (CommandUtils.equalsCommand(commandId, CommandValue.LED_BRIGHTNESS_INFO)) {

            // Payload bytes 1, 3, 5 and 7 hold the brightness for high, mid, low and off; 1 is
            // subtracted to get progress, e.g. a byte of 3 gives progress 2.
            byte[] payload = CommandUtils.getArrayPayload(event.bytes);

            seekHigh.setProgress(payload[1] - 1);
            seekMid.setProgress(payload[3] - 1);
            seekLow.setProgress(payload[5] - 1);
            seekOff.setProgress(payload[7] - 1);
        }
    }

    /**
     * Builds the two-byte payload [level, brightness]; e.g. level 2 with brightness 4 sends 0x02
     * 0x04. With no device nothing is sent, although the caller has already moved the bar.
     */
    private void sendBrightCommand(int level, int brightness) {
        byte[] payload = new byte[2];
        payload[0] = (byte) level;
        payload[1] = (byte) brightness;

        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LED_BRIGHTNESS_SET,
                    payload));
        }
    }
}
