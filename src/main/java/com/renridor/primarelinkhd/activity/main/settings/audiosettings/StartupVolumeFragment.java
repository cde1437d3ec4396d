/*
 * Edits the volume the device starts at, and, on devices that offer it, lets the user choose the
 * last used volume instead. Creating the view wires the controls and sends MAX_VOLUME_GET and
 * DEFAULT_VOLUME_GET. onResume then sets the bar's range, level and chooser from the device
 * object, and each DEFAULT_VOLUME_INFO reply sets the level and chooser again from its payload.
 * The isLastUsedVolumeSupport flag, written in both places, decides whether slider and button
 * packets carry two bytes or three. Byte 0 is the level, byte 1 is 0 when isDefaultVolumeActive()
 * is true and 1 otherwise, and the optional byte 2 is 1 for a specified volume and 0 for the last
 * used one.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

public class StartupVolumeFragment extends SettingBaseFragment {
    public static StartupVolumeFragment newInstance() {
        return new StartupVolumeFragment();
    }

    private ImageButton btnBack;

    private SeekBar seekBarVolume;

    private TextView txtVolume;

    private TextView txtDescribe;

    private TextView txtExample;

    private TextView txtActionBarTitle;

    private ImageButton btnVolumePlus;
    private ImageButton btnVolumeMinus;

    /**
     * Visible only while isLastUsedVolumeSupport is true.
     */
    private ViewGroup lastUsedVolumeChooseLayout;

    private RadioButton radioLastUsedVolume;
    private RadioButton radioSpecifiedVolume;
    /**
     * Hidden together with txtExample while the last-used option is in effect, and shown
     * otherwise.
     */
    private View layoutSetVolume;

    /**
     * Starts false, so until onResume or a three-byte reply sets it, slider and button packets use
     * the two-byte form.
     */
    private boolean isLastUsedVolumeSupport = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_set_default_volume,container,false);
        txtVolume = view.findViewById(R.id.txt_volume);
        txtDescribe = view.findViewById(R.id.txt_desc);
        txtExample = view.findViewById(R.id.txt_select_title);
        lastUsedVolumeChooseLayout = view.findViewById(R.id.layout_LastUsedVolumeChoose);
        layoutSetVolume = view.findViewById(R.id.layout_set_volume);
        radioLastUsedVolume = view.findViewById(R.id.radio_last_used_volume);
        radioSpecifiedVolume = view.findViewById(R.id.radio_specified_volume);
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                getActivity().onBackPressed();
            }
        });
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_startup_volume));
        if(getDevice()!=null) {
            // Unlike the maximum-volume screen, this string takes the device type once.
            txtDescribe.setText(getString(R.string.default_volume_describe,getDevice().getType()));
        }
        txtExample.setText(getString(R.string.default_volume_select));

        if(getDevice()!=null) {
            // Requested so the device object holds a current maximum, which bounds the bar from
            // the next resume. This screen itself only reacts to DEFAULT_VOLUME_INFO.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.MAX_VOLUME_GET));
        }
        seekBarVolume = view.findViewById(R.id.seek_volume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Also runs when onResume or a reply calls setProgress, so the label tracks those
                // updates; nothing is sent here.
                txtVolume.setText(getString(R.string.setting_volume_short) + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDevice() != null) {
                    if(isLastUsedVolumeSupport){
                        Log.d("StartupVolumeFragment","onStopTrackingTouch isLastUsedVolumeSupport");
                        // The three-byte form adds the chooser state from the specified radio. For
                        // example, level 25 with the default volume active and the specified radio
                        // checked sends {25, 0, 1}.
                        byte[] volumeAtPowerOn = new byte[3];
                        volumeAtPowerOn[0] = (byte) (seekBar.getProgress());
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        if (radioSpecifiedVolume.isChecked()){
                            volumeAtPowerOn[2] = (byte) 1;
                        }else {
                            volumeAtPowerOn[2] = (byte) 0;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }else {
                        // Devices without the last-used option get only the level and the inverted
                        // active flag, e.g. {25, 1} when isDefaultVolumeActive() is false.
                        byte[] volumeAtPowerOn = new byte[2];
                        volumeAtPowerOn[0] = (byte) (seekBar.getProgress());
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }
                }
            }
        });
        btnVolumeMinus = view.findViewById(R.id.btn_volume_minus);
        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons do not move the bar themselves. They send the new level, and the
                // bar follows only when the device answers with DEFAULT_VOLUME_INFO.
                if(isLastUsedVolumeSupport){
                    Log.d("StartupVolumeFragment","btnVolumeMinus isLastUsedVolumeSupport");
                    if (getDevice() != null) {
                        byte[] volumeAtPowerOn = new byte[3];
                        volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress() - 1);
                        // At progress 0 the level becomes -1 and the click is dropped without
                        // sending.
                        if (volumeAtPowerOn[0] < 0) return;
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        if (radioSpecifiedVolume.isChecked()){
                            volumeAtPowerOn[2] = (byte) 1;
                        }else {
                            volumeAtPowerOn[2] = (byte) 0;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }
                }else {
                    byte[] volumeAtPowerOn = new byte[2];
                    volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress() - 1);
                    // Same lower bound as above, checked here before the device lookup.
                    if (volumeAtPowerOn[0] < 0) return;
                    if (getDevice() != null) {
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }
                }
            }
        });
        btnVolumePlus = view.findViewById(R.id.btn_volume_plus);
        btnVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLastUsedVolumeSupport){
                    Log.d("StartupVolumeFragment","btnVolumePlus isLastUsedVolumeSupport");
                    if (getDevice() != null) {
                        byte[] volumeAtPowerOn = new byte[3];
                        volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress() + 1);
                        // Levels above 99 are dropped: at progress 99 the value would be 100, so
                        // nothing is sent.
                        if (volumeAtPowerOn[0] > 99) return;
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        if (radioSpecifiedVolume.isChecked()){
                            volumeAtPowerOn[2] = (byte) 1;
                        }else {
                            volumeAtPowerOn[2] = (byte) 0;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }
                }else {
                    byte[] volumeAtPowerOn = new byte[2];
                    volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress() + 1);
                    if (volumeAtPowerOn[0] > 99) return;
                    if (getDevice() != null) {
                        if (getDevice().isDefaultVolumeActive()) {
                            volumeAtPowerOn[1] = (byte) 0;
                        } else {
                            volumeAtPowerOn[1] = (byte) 1;
                        }
                        byte[] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                        getDevice().node.sendTunnel(packet);
                    }
                }
            }
        });
        // Shows whatever progress the layout starts with; onResume later replaces it with the
        // cached default volume.
        txtVolume.setText(getString(R.string.setting_volume_short)+seekBarVolume.getProgress());
        byte [] packet = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_GET);
        if(getDevice()!=null){
            getDevice().node.sendTunnel(packet);
        }
        // Radio clicks always send the three-byte form, with byte 2 fixed by which radio was
        // clicked, whatever isLastUsedVolumeSupport holds. They do not show or hide the slider;
        // that happens only when a reply arrives or on the next resume.
        if(radioLastUsedVolume!=null){
            radioLastUsedVolume.setOnClickListener((v)->{
                if (getDevice() != null) {
                    byte[] volumeAtPowerOn = new byte[3];
                    volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress());
                    if (getDevice().isDefaultVolumeActive()) {
                        volumeAtPowerOn[1] = (byte) 0;
                    } else {
                        volumeAtPowerOn[1] = (byte) 1;
                    }
                    // 0 selects the last used volume at power-on.
                    volumeAtPowerOn[2] = (byte) 0;
                    byte[] setPacket = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                    getDevice().node.sendTunnel(setPacket);
                }
            });
        }
        if(radioSpecifiedVolume!=null){
            radioSpecifiedVolume.setOnClickListener((v)->{
                if (getDevice() != null) {
                    byte[] volumeAtPowerOn = new byte[3];
                    volumeAtPowerOn[0] = (byte) (seekBarVolume.getProgress());
                    if (getDevice().isDefaultVolumeActive()){
                        volumeAtPowerOn[1] = (byte) 0;
                    }else {
                        volumeAtPowerOn[1] = (byte) 1;
                    }
                    // 1 selects the level currently on the bar.
                    volumeAtPowerOn[2] = (byte) 1;
                    byte[] setPacket = CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_SET, volumeAtPowerOn);
                    getDevice().node.sendTunnel(setPacket);
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments resume after onCreateView, so every view used by configLastUsedVolume already
        // exists. It shows the cached state before the replies to the requests sent from
        // onCreateView arrive.
        configLastUsedVolume();
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        // Messages are ignored while no device is set, or when they come from an address other
        // than DeviceManager's current device.
        if (getDevice() == null || !event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }
        byte[] data = event.bytes;
        if (CommandUtils.equalsCommand(CommandUtils.getCommandID(data), CommandValue.DEFAULT_VOLUME_INFO)) {
            byte[] payload = CommandUtils.getArrayPayload(data);
            // The level is applied from getSinglePayload before the payload length decides the
            // mode; the flags are read from getArrayPayload.
            seekBarVolume.setProgress(CommandUtils.getSinglePayload(data));
            // The three-byte form is the one sent: index 2 carries the specified-volume flag (1 =
            // specified).
            if(payload.length == 3){
                Log.d("StartupVolumeFragment","DEFAULT_VOLUME_INFO  payload is " + new String(data) + " ip is " + event.address);
                isLastUsedVolumeSupport = true;
                lastUsedVolumeChooseLayout.setVisibility(View.VISIBLE);
                if(payload[2] == 1){
                    layoutSetVolume.setVisibility(View.VISIBLE);
                    txtExample.setVisibility(View.VISIBLE);
                    radioSpecifiedVolume.setChecked(true);
                }else {
                    layoutSetVolume.setVisibility(View.GONE);
                    txtExample.setVisibility(View.GONE);
                    radioLastUsedVolume.setChecked(true);
                }
            }else {
                // Any other payload length, such as the two-byte form, switches back to plain
                // mode: the slider is shown, the chooser is hidden, and later packets use two
                // bytes.
                isLastUsedVolumeSupport = false;
                layoutSetVolume.setVisibility(View.VISIBLE);
                lastUsedVolumeChooseLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the cached device state into the bar and the chooser. Here a true
     * isLastUsedVolumeChoose() selects the last-used radio, as payload[2] == 0 does in
     * onTunnelMessageEvent.
     */
    private void configLastUsedVolume(){
        if(getDevice()!=null) {
            Device device = getDevice();
            // The bar ends at the device's maximum volume, or at 60 while that is unknown. The max
            // is set first, so the stored volume is not clamped to the old max.
            seekBarVolume.setMax(device.getMaxVolume() > 0 ? device.getMaxVolume() : 60);
            // SeekBar clamps progress into 0..max. For example, a stored default of 70 with the
            // fallback max of 60 shows as 60.
            seekBarVolume.setProgress(device.getDefaultVolume());
            Log.d("StartupVolumeFragment","configLastUsedVolume isLastUsedVolumeSupport is " +
                    device.isLastUsedVolumeSupport() + " isLastUsedVolumeChoose is " + device.isLastUsedVolumeChoose());
            if(device.isLastUsedVolumeSupport()) {
                isLastUsedVolumeSupport = true;
                lastUsedVolumeChooseLayout. setVisibility(View.VISIBLE);
                if(device.isLastUsedVolumeChoose()) {
                    layoutSetVolume.setVisibility(View.GONE);
                    txtExample.setVisibility(View.GONE);
                    radioLastUsedVolume.setChecked(true);
                }else {
                    layoutSetVolume.setVisibility(View.VISIBLE);
                    txtExample.setVisibility(View.VISIBLE);
                    radioSpecifiedVolume.setChecked(true);
                }
            } else {
                // Without the option, only the slider is offered and packets go out in the
                // two-byte form.
                isLastUsedVolumeSupport = false;
                layoutSetVolume.setVisibility(View.VISIBLE);
                lastUsedVolumeChooseLayout. setVisibility(View.GONE);
            }
        }
    }
}
