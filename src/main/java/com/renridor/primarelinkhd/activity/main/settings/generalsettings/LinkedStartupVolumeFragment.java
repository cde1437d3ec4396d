/*
 * Lets the user set the linked startup volume, with the top of the seek bar limited by the
 * device's linked maximum volume. onCreateView shows only the numeric volume panel and wires the
 * seek bar and minus/plus buttons to send LINKED_DEFAULT_VOLUME_SET. It then requests both the
 * default and the maximum volume. Replies handled in onTunnelMessageEvent cache both values on the
 * device object, take the bar's position from the default and take its range from the maximum.
 * Until replies arrive, updateView shows the cached default.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkedStartupVolumeFragment extends SettingBaseFragment {

    TextView txtActionBarTitle;
    ImageButton btnBack;
    SeekBar seekBarVolume;
    TextView txtVolume;
    TextView txtDescribe;
    TextView txtExample;
    ImageButton btnVolumeMinus;
    ImageButton btnVolumePlus;

    private View layoutSetVolume;
    private ViewGroup lastUsedVolumeChooseLayout;

    public static LinkedStartupVolumeFragment newInstance() {
        return new LinkedStartupVolumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // register throws if this instance is already subscribed, for example when the view is
        // created again. The error is printed and the existing subscription is kept.
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        View root = inflater.inflate(R.layout.fragment_set_default_volume, container, false);

        txtVolume = root.findViewById(R.id.txt_volume);
        txtDescribe = root.findViewById(R.id.txt_desc);
        txtExample = root.findViewById(R.id.txt_select_title);
        lastUsedVolumeChooseLayout = root.findViewById(R.id.layout_LastUsedVolumeChoose);
        layoutSetVolume = root.findViewById(R.id.layout_set_volume);
        // The layout holds two panels; only the numeric setter is shown, and the last-used-volume
        // chooser is hidden.
        layoutSetVolume.setVisibility(View.VISIBLE);
        lastUsedVolumeChooseLayout.setVisibility(View.GONE);
        btnBack = root.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        txtActionBarTitle = root.findViewById(R.id.actionBar_title);
        // A few lines below, this title is replaced with setting_startup_volume, so that text is
        // what the bar finally shows.
        txtActionBarTitle.setText(getString(R.string.Linked_startup_volume_title));
        txtDescribe.setText(getString(R.string.Linked_startup_volume_describe));
        if (getDevice() != null) {
            txtExample.setText(getString(R.string.Linked_startup_volume_eg, getDevice().getType()));
        }
        // Looks up the same back button again; the new listener replaces the earlier one with the
        // same action.
        btnBack = root.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        txtActionBarTitle = root.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_startup_volume));
        seekBarVolume = root.findViewById(R.id.seek_volume);

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs when setProgress or a clamping setMax changes the position, so the
                // label always matches the bar.
                txtVolume.setText(getString(R.string.setting_volume_short) + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only the final drag position. Unlike the maximum-volume screen, the cached
                // default is not updated here; it changes only when a LINKED_DEFAULT_VOLUME_RET
                // arrives.
                int volume = seekBar.getProgress();
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_SET, (byte) (volume));
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        btnVolumeMinus = root.findViewById(R.id.btn_volume_minus);
        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one below the current position; at 0 nothing is sent. The bar moves only
                // when the device's reply reaches the handler.
                int vol = seekBarVolume.getProgress() - 1;
                if (vol < 0) return;
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_SET, (byte) (vol));
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });
        btnVolumePlus = root.findViewById(R.id.btn_volume_plus);
        btnVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vol = seekBarVolume.getProgress() + 1;
                // The bound here is a fixed 99, separate from the bar's max set by the
                // maximum-volume reply; at progress 40 the button sends 41.
                if (vol > 99) return;
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_SET, (byte) (vol));
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        // Two separate requests: the default sets the bar's position and the maximum sets its
        // range.
        byte[] command = CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(command);
        }

        byte[] command2 = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(command2);
        }

        updateView();
        return root;
    }


    /**
     * Runs on the main thread. There is no address check, so any tunnel message with these command
     * IDs updates the screen, and the bar is updated even when no device is selected.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        byte[] data = event.bytes;
        byte[] commandData = CommandUtils.getCommandID(data);
        if (CommandUtils.equalsCommand(commandData, CommandValue.LINKED_DEFAULT_VOLUME_RET)) {
            byte defaultVolume = (byte) CommandUtils.getSinglePayload(data);
            if (getDevice() != null) {
                getDevice().setLinkedDefaultVolume(defaultVolume);
            }
            // The byte widens back to int, so a payload of 30 puts the bar at 30, and the listener
            // then shows it.
            seekBarVolume.setProgress(defaultVolume);
        }
        if (CommandUtils.equalsCommand(commandData, CommandValue.LINKED_MAX_VOLUME_RET)) {
            byte maxVolume = (byte) CommandUtils.getSinglePayload(data);
            if (getDevice() != null) {
                getDevice().setLinkedMaxVolume(maxVolume);
            }
            // Limits the range to the device's maximum. If the current position is above the new
            // max, SeekBar clamps it down: max 60 with position 75 leaves the bar at 60.
            seekBarVolume.setMax(maxVolume);
        }
    }

    /**
     * Fills the bar and label from the cached default volume; with no device, the views keep their
     * layout defaults.
     */
    private void updateView() {
        if (getDevice() == null) {
            return;
        }
        seekBarVolume.setProgress(getDevice().getLinkedDefaultVolume());
        txtVolume.setText(getString(R.string.setting_volume_short) + seekBarVolume.getProgress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration attempted in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
