/*
 * Lets the user choose between variable (0) and fixed (1) output for the current device, taking
 * the DoP state into account. On creation it binds the views, requests both the output mode and
 * the DoP state, and leaves the radios to be set when an output info message from the current
 * device arrives. A tap on variable either sends the variable command directly or, when DoP is
 * enabled, goes through a dialog that switches to variable and then sends the DoP set command; a
 * tap on fixed always goes through a confirmation dialog. Cancelling either dialog restores the
 * radios from the device's cached output value.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

public class AudioOutputFragment extends SettingBaseFragment {

    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;

    @BindView(R.id.txt_desc)
    TextView txtDescribe;

    @BindView(R.id.audio_inputs_radio)
    RadioGroup inputRadio;

    @BindView(R.id.radio_variable)
    RadioButton radioVariable;

    @BindView(R.id.radio_fixed)
    RadioButton radioFixed;

    private Context mContext;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    public static AudioOutputFragment newInstance() {

        Bundle args = new Bundle();

        AudioOutputFragment fragment = new AudioOutputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_audio_output, container, false);
        // Binding must come before the setText calls below, since it fills the annotated fields.
        ButterKnife.bind(this, view);
        txtActionBarTitle.setText(getString(R.string.setting_output));
        if (getDevice() != null)
            txtDescribe.setText(getString(R.string.setting_output_explain, getDevice().getType(), getDevice().getType()));

        // Click listeners are used rather than a checked-change listener on the group, so
        // checkOutputOption setting a radio from code never sends a command.
        radioVariable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDevice() != null) {
                    boolean dopEnable = getDevice().isDopEnable();
                    // Passing false makes the dialog send a DoP value of 0 after switching to
                    // variable.
                    if (dopEnable)
                        showDopRebootDialog(false);
                    else {
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_SET,
                                (byte) 0));
                        getDevice().setOutput(0);
                    }
                }
            }
        });
        radioFixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed choice is confirmed first even with no device; the dialog's buttons
                // check for one themselves.
                showFixOutputDialog();
            }
        });

        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.TUNNEL_DOP_GET));
        }

        return view;
    }

    /**
     * b chooses the DoP value sent after the output change: true sends 1, false sends 0.
     */
    private void showDopRebootDialog(final boolean b) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).create();
        LinearLayout mView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_remove_resource, null);
        alertDialog.setView(mView);
        // Neither touching outside nor the back key dismisses; the buttons commit or revert.
        alertDialog.setCancelable(false);


        Button continueButton = mView.findViewById(R.id.btn_continue);
        Button cancelButton = mView.findViewById(R.id.btn_cancel);

        TextView dialogTitle = mView.findViewById(R.id.txt_title);
        dialogTitle.setText(R.string.dop_reboot_title);

        TextView dialogContent = mView.findViewById(R.id.txt_desc);
        // The caller opens this dialog only after finding a device, so the type is available for
        // the message.
        dialogContent.setText(getString(R.string.dop_reboot_content, getDevice().getType()));

        continueButton.setText(R.string.action_ok);

        continueButton.setOnClickListener(view -> {
            if (getDevice() == null)
                return;
            // The commands run on a new thread so the 200 ms pause does not block the UI thread;
            // the dialog is dismissed at once without waiting for them.
            new Thread(() -> {
                try {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_SET,
                            (byte) 0));
                    getDevice().setOutput(0);
                    // The pause spaces the output set command from the DoP set command; if the
                    // thread is interrupted during it, the DoP command is not sent and the stack
                    // trace is printed.
                    Thread.sleep(200);
                    byte[] tunnel_dop_set = CommandUtils.getPacket(CommandValue.TUNNEL_DOP_SET, (byte) (b ? 1 : 0));
                    getDevice().node.sendTunnel(tunnel_dop_set);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();

            alertDialog.dismiss();

        });

        cancelButton.setOnClickListener(view -> {
            if (getDevice() != null)
                checkOutputOption(getDevice().getOutput());
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    private void checkOutputOption(int index) {
        // 0 checks variable and 1 checks fixed; any other value leaves the radios unchanged.
        switch (index) {
            case 0:
                radioVariable.setChecked(true);
                break;
            case 1:
                radioFixed.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void showFixOutputDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppTheme_Dialog).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_factory_reset, null);
        alertDialog.setView(dialogView);
        // Neither touching outside nor the back key dismisses; the buttons commit or revert.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        TextView dialogTitle = dialogView.findViewById(R.id.txt_title);
        dialogTitle.setText(R.string.fixed_output_confirm);
        Button ok = dialogView.findViewById(R.id.btn_confirm);
        Button cancel = dialogView.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_SET,
                            (byte) 1));
                    // The cached output is updated as soon as the command is sent, before any info
                    // reply confirms it.
                    getDevice().setOutput(1);
                }
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDevice() != null) {
                    checkOutputOption(getDevice().getOutput());
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        // The base class handles the event first, even when no device is selected.
        super.onTunnelMessageEvent(event);
        if (getDevice() == null)
            return;
        // Only the current device's output info messages refresh the radios.
        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress))
            return;
        if (CommandUtils.equalsCommand(CommandUtils.getCommandID(event.bytes),
                CommandValue.OUTPUT_INFO)) {
            checkOutputOption(getDevice().getOutput());

        }

    }


}
