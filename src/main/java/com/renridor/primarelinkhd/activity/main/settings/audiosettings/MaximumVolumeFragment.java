/*
 * Edits the connected device's maximum volume with a seek bar and with minus and plus buttons that
 * move it one step. Building the view sends MAX_VOLUME_GET and then fills the bar from the value
 * the device object already holds. A later MAX_VOLUME_INFO message from the current device
 * refreshes the bar again. Changes go out as MAX_VOLUME_SET packets through the device node's
 * tunnel, carrying the level as one byte, and each send is skipped while getDevice() returns null.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class MaximumVolumeFragment extends SettingBaseFragment {
    public static MaximumVolumeFragment newInstance() {
        return new MaximumVolumeFragment();
    }

    ImageButton btnBack;

    SeekBar seekBarVolume;

    TextView txtVolume;

    TextView txtDesc;

    TextView txtActionBarTitle;

    ImageButton btnVolumePlus;
    ImageButton btnVolumeMinus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_set_max_volume,container,false);
        txtVolume = view.findViewById(R.id.txt_volume);
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                getActivity().onBackPressed();
            }
        });
        txtDesc = view.findViewById(R.id.txt_desc);
        if(getDevice()!=null) {
            // The device type fills both placeholders of the description string.
            txtDesc.setText(getString(R.string.maximum_volume_describe,getDevice().getType(),getDevice().getType()));
        }
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_max_volume));
        seekBarVolume = view.findViewById(R.id.seek_volume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for drags and for programmatic setProgress calls alike, so device replies
                // also refresh the label; nothing is sent from here.
                txtVolume.setText(getString(R.string.setting_volume_short) + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only when the finger lifts, so a drag sends one packet with the final level
                // rather than one per step.
                byte[] packet = CommandUtils.getPacket(CommandValue.MAX_VOLUME_SET, (byte) seekBar.getProgress());
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        btnVolumeMinus = view.findViewById(R.id.btn_volume_minus);
        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 the click does nothing. The buttons send their own packet because
                // setProgress does not trigger onStopTrackingTouch.
                int volume = seekBarVolume.getProgress() - 1;
                if (volume < 0) {
                    return;
                }
                seekBarVolume.setProgress(volume);
                byte[] packet = CommandUtils.getPacket(CommandValue.MAX_VOLUME_SET, (byte) volume);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        btnVolumePlus = view.findViewById(R.id.btn_volume_plus);
        btnVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit of 99 is fixed here. For example, at 42 a click moves the bar to
                // 43 and sends byte 43, while at 99 nothing happens.
                int volume = seekBarVolume.getProgress() + 1;
                if (volume > 99) {
                    return;
                }
                seekBarVolume.setProgress(volume);
                byte[] packet = CommandUtils.getPacket(CommandValue.MAX_VOLUME_SET, (byte) volume);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        // The request goes out before updateView, which shows the cached value at once; the reply
        // is handled in onTunnelMessageEvent.
        byte [] packet = CommandUtils.getPacket(CommandValue.MAX_VOLUME_GET);
        if(getDevice()!=null){
            getDevice().node.sendTunnel(packet);
        }
        updateView();
        return view;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        // Drops every message while no device is set, and any message from an address other than
        // DeviceManager's current device.
        if (getDevice() == null || !event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }
        byte[] data = event.bytes;
        if (CommandUtils.equalsCommand(CommandUtils.getCommandID(data), CommandValue.MAX_VOLUME_INFO)) {
            // The event bytes only identify the command; the level is read back from
            // getDevice().getMaxVolume().
            seekBarVolume.setProgress(getDevice().getMaxVolume());
        }
    }

    private void updateView() {
        if(getDevice()!=null) {
            seekBarVolume.setProgress(getDevice().getMaxVolume());
            // The label is set directly as well, because setProgress reports no change when the
            // value is already the same, so onProgressChanged would not run.
            txtVolume.setText(getString(R.string.setting_volume_short) + seekBarVolume.getProgress());
        }
    }
}
