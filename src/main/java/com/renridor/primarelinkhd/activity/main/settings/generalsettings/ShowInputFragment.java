/*
 * Lets the user choose whether the current device shows all inputs or only inputs with a signal.
 * The radio group sends SHOW_INPUT_SET with 0 or 1 and caches the choice on the device object.
 * checkInputOption sets the matching button from the cached option, and the updatingSelection flag
 * makes the listener ignore that change. The screen first shows the cached option and asks the
 * device with SHOW_INPUT_GET; a later SHOW_INPUT_INFO from the current device re-applies the
 * cached option.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class ShowInputFragment extends SettingBaseFragment {

    TextView txtActionBarTitle;
    ImageButton btnBack;
    RadioGroup inputRadio;
    RadioButton allRadio;
    RadioButton signalRadio;
    /**
     * True only while checkInputOption is changing the checked button.
     */
    boolean updatingSelection;

    public static ShowInputFragment newInstance() {
        // Attaches an empty argument bundle; nothing here reads arguments back.
        Bundle args = new Bundle();
        ShowInputFragment fragment = new ShowInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_show_inputs, container, false);

        btnBack=root.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's back handling rather than popping the fragment
                // stack directly.
                getActivity().onBackPressed();
            }
        });
        txtActionBarTitle = root.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_show_inputs));
        inputRadio = root.findViewById(R.id.show_inputs_radio);
        allRadio = root.findViewById(R.id.radio_all);
        signalRadio = root.findViewById(R.id.radio_signal);

        // RadioGroup calls this whenever the checked button changes, including through setChecked
        // in checkInputOption. Those changes are ignored, so only a user selection sends
        // SHOW_INPUT_SET.
        inputRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (getDevice() == null || updatingSelection) {
                    return;
                }
                // radio_all maps to payload 0 and radio_signal to 1, the same codes
                // checkInputOption reads.
                switch (checkedId) {
                    case R.id.radio_all:
                        byte[] command = CommandUtils.getPacket(CommandValue.SHOW_INPUT_SET, (byte) 0x00);
                        getDevice().node.sendTunnel(command);
                        getDevice().setShowInputOption(0);
                        break;
                    case R.id.radio_signal:
                        command = CommandUtils.getPacket(CommandValue.SHOW_INPUT_SET, (byte) 0x01);
                        getDevice().node.sendTunnel(command);
                        getDevice().setShowInputOption(1);
                        break;

                }
            }
        });
        // The request is sent before the cached option is shown; the reply arrives later through
        // onTunnelMessageEvent.
        if (getDevice() != null) {
            byte[] command = CommandUtils.getPacket(CommandValue.SHOW_INPUT_GET);
            getDevice().node.sendTunnel(command);
            checkInputOption(getDevice().getShowInputOption());
        }
        return root;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event){
        // The base class handles the event first; this override then keeps only messages from the
        // current device's address.
        super.onTunnelMessageEvent(event);
        if (getDevice() == null) {
            return;
        }
        if (getDevice() == null || !event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }
        byte[] data = event.bytes;
        byte[] commandData = CommandUtils.getCommandID(data);
        if (CommandUtils.equalsCommand(commandData, CommandValue.SHOW_INPUT_INFO)) {
            // The payload is not read here; the radio group is reset from whatever option the
            // device object holds at this point.
            checkInputOption(getDevice().getShowInputOption());
        }
    }

    private void checkInputOption(int showInputOption) {
        // The flag is set before setChecked and cleared after it, because RadioGroup calls the
        // listener during setChecked. Any value other than 0 or 1 leaves the selection unchanged.
        updatingSelection = true;
        switch (showInputOption) {
            case 0:
                allRadio.setChecked(true);
                break;
            case 1:
                signalRadio.setChecked(true);
                break;
        }
        updatingSelection = false;
    }

}
