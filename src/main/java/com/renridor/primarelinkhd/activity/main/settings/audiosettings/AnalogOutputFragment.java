/*
 * Lets the user switch the current device's analog output between two modes, 0 shown by the pre
 * radio and 1 by the line radio. On creation it requests the value from the device and shows the
 * cached one, and an info message from the current device address refreshes the radios. User
 * changes flow through the radio group listener: picking pre sends the set command with 0 at once,
 * while picking line opens a confirmation dialog whose confirm button sends 1 and whose cancel
 * button restores the radios from the cached value.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class AnalogOutputFragment extends SettingBaseFragment {

    TextView txtDescribe;



    TextView txtActionBarTitle;
    ImageButton btnBack;

    RadioButton preRadio,lineRadio;
    RadioGroup analogRadio;
    private Context mContext;

    public static AnalogOutputFragment newInstance() {

        Bundle args = new Bundle();

        AnalogOutputFragment fragment = new AnalogOutputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for building the dialog in showLineDialog.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_analog_output, container, false);
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        txtDescribe = view.findViewById(R.id.txt_desc);
        txtDescribe.setText(getString(R.string.setting_analog_output_explain));
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_analog_output));
        analogRadio = view.findViewById(R.id.analog_radio);
        preRadio = view.findViewById(R.id.radio_pre);
        lineRadio = view.findViewById(R.id.radio_line);

        analogRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // With no current device nothing is sent and the tap only changes the radios.
                if (getDevice() == null)
                    return;

                // The listener also fires when checkAnalog sets a radio from code; comparing with
                // the cached value stops those refreshes from sending commands. Example: an info
                // reply leaves the value at 0, checkAnalog checks pre, this switch sees 0 and does
                // nothing; only a tap on pre while the value is 1 sends a change.
                switch (i) {
                    case R.id.radio_line:
                        if(getDevice().getAnalogOutput() == 0) {
                            showLineDialog();
                        }
                        break;
                    case R.id.radio_pre:
                        if(getDevice().getAnalogOutput() == 1) {
                            showPreDialog();
                        }
                        break;
                }
            }
        });

        if(getDevice() !=null) {
            // The reply arrives asynchronously in onTunnelMessageEvent; until then the radios show
            // the value already cached on the device object.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AnaOutput_GET));
            checkAnalog(getDevice().getAnalogOutput());
        }

        return view;
    }


    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        if(getDevice() == null)
            return;
        super.onTunnelMessageEvent(event);
        // Messages from devices other than the current one are ignored, and only the analog output
        // info command triggers a refresh.
        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress))
            return;
        byte[] commandID = CommandUtils.getCommandID(event.bytes);
        if (CommandUtils.equalsCommand(commandID, CommandValue.AnaOUTPUT_INFO)) {
            checkAnalog(getDevice().getAnalogOutput());
        }
    }

    private void checkAnalog(int index) {
        // Values other than 0 and 1 leave the radios as they are.
        switch (index) {
            case 0:
                preRadio.setChecked(true);
                break;
            case 1:
                lineRadio.setChecked(true);
                break;
        }
    }

    private void showPreDialog() {
        if(getDevice() != null) {
            // The cached value is updated right after sending, so the radio listener's comparison
            // sees the new mode before any reply arrives.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AnaOUTPUT_SET,(byte)0));
            getDevice().setAnalogOutput(0);
        }
    }

    private void showLineDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppTheme_Dialog).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_factory_reset,null);
        alertDialog.setView(dialogView);
        // Neither touching outside nor the back key dismisses; the buttons decide whether to
        // commit or revert.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        TextView dialogTitle = dialogView.findViewById(R.id.txt_title);
        dialogTitle.setText(R.string.fixed_analog_output);
        Button ok = dialogView.findViewById(R.id.btn_confirm);
        Button cancel = dialogView.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AnaOUTPUT_SET,(byte)1));
                    getDevice().setAnalogOutput(1);
                }
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDevice() != null) {
                    // The cached value is still 0 when the dialog was opened from the line case,
                    // so this rechecks pre; the listener then finds 0 and sends nothing.
                    checkAnalog(getDevice().getAnalogOutput());
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
