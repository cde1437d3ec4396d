/*
 * Edits the connected device's mute volume with a seek bar and with minus and plus buttons that
 * move it one step. Building the view sends MUTE_VOLUME_GET and then shows the level the device
 * object already caches. A MUTE_VOLUME_INFO message from the current device later resets the bar
 * to that cached level. Every change is sent as a MUTE_VOLUME_SET packet with the level in one
 * byte, and only while getDevice() is not null.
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

public class MuteVolumeFragment extends SettingBaseFragment {
    public static MuteVolumeFragment newInstance() {
        return new MuteVolumeFragment();
    }

    ImageButton btnBack;

    SeekBar seekBarVolume;

    TextView txtVolume;

    TextView txtActionBarTitle;

    ImageButton btnVolumePlus;
    ImageButton btnVolumeMinus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_set_mute_volume,container,false);
        txtVolume = view.findViewById(R.id.txt_volume);
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                getActivity().onBackPressed();
            }
        });
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_mute_volume));
        seekBarVolume = view.findViewById(R.id.seek_volume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Also fires when replies or updateView call setProgress, which keeps the label in
                // step without sending anything.
                txtVolume.setText(getString(R.string.setting_volume_short) + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One packet per drag, sent with the level at release.
                byte[] packet = CommandUtils.getPacket(CommandValue.MUTE_VOLUME_SET, (byte) seekBar.getProgress());
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        btnVolumeMinus = view.findViewById(R.id.btn_volume_minus);
        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping below 0 is ignored. Because setProgress never reaches
                // onStopTrackingTouch, the button builds and sends its own packet.
                int volume = seekBarVolume.getProgress() - 1;
                if (volume < 0) {
                    return;
                }
                seekBarVolume.setProgress(volume);
                byte[] packet = CommandUtils.getPacket(CommandValue.MUTE_VOLUME_SET, (byte) volume);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        btnVolumePlus = view.findViewById(R.id.btn_volume_plus);
        btnVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capped at 99 whatever the bar's max is. For example, progress 10 becomes 11 and
                // byte 11 is sent; progress 99 makes the click a no-op.
                int volume = seekBarVolume.getProgress() + 1;
                if (volume > 99) {
                    return;
                }
                seekBarVolume.setProgress(volume);
                byte[] packet = CommandUtils.getPacket(CommandValue.MUTE_VOLUME_SET, (byte) volume);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });
        // updateView below shows the cached level straight away; the answer to this request
        // arrives later through onTunnelMessageEvent.
        byte [] packet = CommandUtils.getPacket(CommandValue.MUTE_VOLUME_GET);
        if(getDevice()!=null){
            getDevice().node.sendTunnel(packet);
        }
        updateView();
        return view;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        // Ignores messages while there is no device, and messages from any device other than the
        // current one in DeviceManager.
        if (getDevice() == null || !event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }
        byte[] data = event.bytes;
        if (CommandUtils.equalsCommand(CommandUtils.getCommandID(data), CommandValue.MUTE_VOLUME_INFO)) {
            // Only the command ID is taken from the event; the level comes from
            // getDevice().getMuteVolume().
            seekBarVolume.setProgress(getDevice().getMuteVolume());
        }
    }

    private void updateView() {
        if(getDevice()!=null) {
            seekBarVolume.setProgress(getDevice().getMuteVolume());
            // Setting the label here covers the case where the progress is unchanged, in which
            // case onProgressChanged does not fire.
            txtVolume.setText(getString(R.string.setting_volume_short) + seekBarVolume.getProgress());
        }
    }
}
