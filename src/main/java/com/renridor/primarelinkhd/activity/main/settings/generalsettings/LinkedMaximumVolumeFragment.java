/*
 * Lets the user view and change the linked maximum volume of the current device. When the view is
 * created, the fragment subscribes to the EventBus and wires the seek bar and the minus/plus
 * buttons to send LINKED_MAX_VOLUME_SET tunnel packets. It then asks the device for its value with
 * LINKED_MAX_VOLUME_GET and shows the cached value from the device object until the reply arrives.
 * Replies come back through onTunnelMessageEvent, which stores the value on the device object and
 * moves the seek bar; the bar's change listener keeps the text label in step. Every send is
 * skipped while getDevice() returns null.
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
import com.renridor.primarelinkhd.data.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkedMaximumVolumeFragment extends SettingBaseFragment {

    TextView txtActionBarTitle;
    ImageButton btnBack;
    SeekBar seekBarVolume;
    TextView txtVolume;
    TextView txtDesc;
    TextView txtExplain;
    ImageButton btnVolumeMinus;
    ImageButton btnVolumePlus;

    public static LinkedMaximumVolumeFragment newInstance() {
        return new LinkedMaximumVolumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The check matters because EventBus throws if the same subscriber registers twice, and
        // onCreateView can run again for the same instance when its view is recreated. The
        // subscription lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.fragment_set_max_volume, container, false);

        txtVolume = root.findViewById(R.id.txt_volume);
        btnBack = root.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        txtDesc = root.findViewById(R.id.txt_desc);
        txtDesc.setText(getString(R.string.Linked_maximum_volume_describe));
        txtExplain = root.findViewById(R.id.txt_explain);
        // The device type fills the placeholder in the example text; with no device, the layout's
        // own text stays.
        if (getDevice() != null) {
            txtExplain.setText(getString(R.string.Linked_maximum_volume_eg, getDevice().getType()));
        }
        txtActionBarTitle = root.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.Linked_maximum_volume_title));
        seekBarVolume = root.findViewById(R.id.seek_volume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls from the handler and updateView,
                // so the label follows every change. For progress 45 it shows the short volume
                // string followed by 45.
                txtVolume.setText(getString(R.string.setting_volume_short) + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is sent when the drag ends, not each step. The progress
                // is narrowed to one byte (45 becomes the byte 45), and the cached value on the
                // device object is updated at once to match what was sent.
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_SET, (byte) (seekBar.getProgress()));
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                    getDevice().setLinkedMaxVolume(seekBar.getProgress());
                }
            }
        });
        btnVolumeMinus = root.findViewById(R.id.btn_volume_minus);
        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons step one from the bar's current position and only send the request.
                // The bar itself moves only when a LINKED_MAX_VOLUME_RET reply reaches the
                // handler. At 0, a press sends nothing.
                int vol = seekBarVolume.getProgress() - 1;
                if (vol < 0) return;
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_SET, (byte) vol);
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
                // Values above 99 are not sent, so at 99 a press does nothing; at progress 98 it
                // sends 99.
                if (vol > 99) return;
                byte[] command = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_SET, (byte) vol);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        // Asks the device for its current value; the answer arrives later as LINKED_MAX_VOLUME_RET
        // in onTunnelMessageEvent.
        byte[] command = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(command);
        }

        byte[] command2 = CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(command2);
        }

        // Shows the cached value right away, so the screen is filled before any reply comes back.
        updateView();
        return root;
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so the seek bar can be changed
     * directly. Messages from any address other than DeviceManager's current device address are
     * dropped.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        if (getDevice() == null) {
            return;
        }
        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }
        byte[] data = event.bytes;
        byte[] commandData = CommandUtils.getCommandID(data);
        // A default-volume reply is only cached here. This keeps the device object in step even
        // though this screen does not show that value.
        if (CommandUtils.equalsCommand(commandData, CommandValue.LINKED_DEFAULT_VOLUME_RET)) {
            byte outGain = (byte) CommandUtils.getSinglePayload(data);
            getDevice().setLinkedDefaultVolume(outGain);
        }
        if (CommandUtils.equalsCommand(commandData, CommandValue.LINKED_MAX_VOLUME_RET)) {
            byte outGain = (byte) CommandUtils.getSinglePayload(data);
            getDevice().setLinkedMaxVolume(outGain);
            // Reads the value back from the device object, so the bar and the cache agree.
            // setProgress also fires onProgressChanged, which refreshes the label.
            seekBarVolume.setProgress(getDevice().getLinkedMaxVolume());
        }
    }

    private void updateView() {
        if (getDevice() == null) {
            return;
        }
        // The label is set explicitly as well, because setProgress does not call the listener when
        // the value is unchanged.
        seekBarVolume.setProgress(getDevice().getLinkedMaxVolume());
        txtVolume.setText(getString(R.string.setting_volume_short) + seekBarVolume.getProgress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
