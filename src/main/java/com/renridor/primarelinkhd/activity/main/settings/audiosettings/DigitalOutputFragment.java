/*
 * Lets the user pick the current device's digital output sample rate. On newer firmware it also
 * offers native or fixed output and, on NP5 MK2 models, a DoP switch.
 * PrimareUtils.isHighFWVersion() decides the layout and wiring: newer firmware has six rates plus
 * a native/fixed group, while older firmware has three rates. Each choice sends DIGITAL_OUTPUT_SET
 * over the tunnel and stores the value in the device cache. On creation it sends
 * DIGITAL_OUTPUT_GET and checks the buttons from the cache. DIGITAL_OUTPUT_INFO replies re-check
 * them with showingAnswer set, so the listeners send nothing. DoP changes go through confirmation
 * dialogs that send TUNNEL_DOP_SET, and TUNNEL_DOP_RET refreshes the switch and label.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.util.PrimareUtils;
import com.renridor.primarelinkhd.view.InterceptRelativeLayout;

/**
 * The type Digital output fragment.
 */
public class DigitalOutputFragment extends SettingBaseFragment {
    private static final String TAG = DigitalOutputFragment.class.getSimpleName();

    ImageButton btnBack;
    TextView txtActionBarTitle;
    TextView txtDescribe;

    RadioGroup volRadioGroup;
    RadioGroup digitalRadio;

    RadioButton radioK44_1;
    RadioButton radioK48;
    RadioButton radioK88_2;
    RadioButton radioK96;
    RadioButton radioK176_4;
    RadioButton radioK192;

    RadioButton radio_native;
    RadioButton radio_fixed;

    /**
     * Rate index currently shown on newer firmware, 0 to 5, starting at 0. A native/fixed change
     * sends it along so the rate is kept; the old-firmware path never uses it.
     */
    private byte digitalRate;
    /** True while a device's answer checks the buttons: the listeners then send nothing back */
    private boolean showingAnswer;

    /************* new DOP version features define **************/
    @BindString(R.string.setting_label_enable)
    String ENABLED;
    /**
     * ENABLED and DISABLED are filled from string resources when ButterKnife.bind runs in
     * onCreateView. They are null before that, and only the DoP label reads them.
     */
    @BindString(R.string.setting_label_disable)
    String DISABLED;


    LinearLayout layoutDop;
    TextView tvDopSketch;
    TextView tvDopValue;
    SwitchCompat switchDop;
    /**
     * Taps on this layout start a DoP change; the switch itself is only set from code to show the
     * state.
     */
    InterceptRelativeLayout dopLayout;


    /**
     * New instance digital output fragment.
     *
     * @return the digital output fragment
     */
    public static DigitalOutputFragment newInstance() {
        return new DigitalOutputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view;
        // Each branch inflates its own layout, so fields that only the newer layout has stay null
        // on old firmware.
        if (PrimareUtils.isHighFWVersion()) {
            view = inflater.inflate(R.layout.fragment_digital_output, container, false);
            // Must run before ENABLED and DISABLED are read by the DoP code.
            ButterKnife.bind(this, view);

            btnBack = view.findViewById(R.id.action_back);
            btnBack.setOnClickListener(v -> getActivity().onBackPressed());

            txtActionBarTitle = view.findViewById(R.id.actionBar_title);
            txtDescribe = view.findViewById(R.id.txt_desc);
            volRadioGroup = view.findViewById(R.id.digital_radio_vol);
            digitalRadio = view.findViewById(R.id.digital_radio);

            radioK44_1 = view.findViewById(R.id.radio_44_1k);
            radioK48 = view.findViewById(R.id.radio_48k);
            radioK88_2 = view.findViewById(R.id.radio_88_2k);
            radioK96 = view.findViewById(R.id.radio_96k);
            radioK176_4 = view.findViewById(R.id.radio_176_4k);
            radioK192 = view.findViewById(R.id.radio_192k);

            radio_native = view.findViewById(R.id.radio_native);
            radio_fixed = view.findViewById(R.id.radio_fixed);

            layoutDop = view.findViewById(R.id.layout_dop);
            tvDopSketch = view.findViewById(R.id.dop_sketch);
            tvDopValue = view.findViewById(R.id.dop_value);

            switchDop = view.findViewById(R.id.dop_switch);

            dopLayout = view.findViewById(R.id.dop_layout);

            if (getDevice() != null) {
                // Only models whose type contains "NP5" get the 192k button. Other models hide it
                // as INVISIBLE, which keeps its space, and get the analog/digital title and
                // explanation. DoP is offered only when the type also contains "MK2".
                if (getDevice().node.modelType.contains("NP5")) {
                    radioK192.setVisibility(View.VISIBLE);
                    txtActionBarTitle.setText(getString(R.string.setting_digital_output));

                    if (getDevice().node.modelType.contains("MK2")) {
                        layoutDop.setVisibility(View.VISIBLE);
                        tvDopSketch.setText(getString(R.string.dop_support_explain, getDevice().getType()));
                        // The DoP state comes back as TUNNEL_DOP_RET and is shown by
                        // onTunnelMessageEvent.
                        byte[] command = CommandUtils.getPacket(CommandValue.TUNNEL_DOP_GET);
                        getDevice().node.sendTunnel(command);
                    }
                } else {
                    radioK192.setVisibility(View.INVISIBLE);
                    txtActionBarTitle.setText(getString(R.string.setting_analog_digital_output));
                    txtDescribe.setText(getString(R.string.setting_analog_digital_out_explain));
                }
            }

            // DoP off with output 0 first asks to switch to fixed output (showFixOutputDialog,
            // which then chains to the enable dialog). DoP off with another output goes straight
            // to the enable dialog, and DoP on goes to the disable dialog.
            dopLayout.setOnClickListener(v -> {
                if (!getDevice().isDopEnable()) {
                    if (getDevice().getOutput() == 0) {
                        showFixOutputDialog();
                    } else {
                        showDopRebootDialog(true);
                    }
                } else {
                    showDopRebootDialog(false);
                }
            });

            // Native is sent as 0 and fixed as 1, together with the current digitalRate. For
            // example, with 96k shown (rate 3), tapping fixed sends DIGITAL_OUTPUT_SET with bytes
            // 3 and 1 and caches 1 as the mode.
            volRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (showingAnswer) return;
                byte fixedOrNative = 0;

                switch (checkedId) {
                    case R.id.radio_native:
                        fixedOrNative = 0;

                        if (getDevice() != null) {
                            byte[] command = CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, digitalRate, fixedOrNative);
                            getDevice().node.sendTunnel(command);
                            getDevice().setNativeOrFixed(fixedOrNative);
                        }
                        break;

                    case R.id.radio_fixed:
                        fixedOrNative = 1;
                        byte[] command = CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, digitalRate, fixedOrNative);

                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(command);
                            getDevice().setNativeOrFixed(fixedOrNative);
                        }
                        break;
                }
            });

            digitalRadio.setOnCheckedChangeListener((group, checkedId) -> {
                // While an answer is shown nothing is sent, but the cached rate is copied into
                // digitalRate, so a later native/fixed change sends the rate on screen.
                if (showingAnswer) {
                    digitalRate = (byte) getDevice().getDigitalRate();
                    return;
                }
                switch (checkedId) {
                    // Rate indexes 0 to 5 stand for 44.1k, 48k, 88.2k, 96k, 176.4k and 192k, the
                    // same mapping checkDigitalOption uses. Each send carries the cached
                    // native/fixed byte, so a rate change keeps the mode.
                    case R.id.radio_44_1k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 0, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(0);
                            digitalRate = 0;
                        }
                        break;

                    case R.id.radio_48k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 1, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(1);
                            digitalRate = 1;
                        }
                        break;

                    case R.id.radio_88_2k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 2, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(2);
                            digitalRate = 2;
                        }
                        break;

                    case R.id.radio_96k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 3, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(3);
                            digitalRate = 3;
                        }
                        break;

                    case R.id.radio_176_4k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 4, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(4);
                            digitalRate = 4;
                        }
                        break;

                    case R.id.radio_192k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 5, getDevice().getNativeOrFixed()));
                            getDevice().setDigitalRate(5);
                            digitalRate = 5;
                        }
                        break;
                }
            });

        } else {
            // Old firmware has only 48k, 96k and 192k, no native/fixed group and no DoP. Its
            // packets carry the rate index alone.
            view = inflater.inflate(R.layout.fragment_digital_output_old_version, container, false);
            ButterKnife.bind(this, view);

            btnBack = view.findViewById(R.id.action_back);
            btnBack.setOnClickListener(v -> getActivity().onBackPressed());

            txtActionBarTitle = view.findViewById(R.id.actionBar_title);
            txtDescribe = view.findViewById(R.id.txt_desc);
            digitalRadio = view.findViewById(R.id.digital_radio);

            radioK48 = view.findViewById(R.id.radio_48k);
            radioK96 = view.findViewById(R.id.radio_96k);
            radioK192 = view.findViewById(R.id.radio_192k);

            if (getDevice() != null) {
                if (getDevice().node.modelType.contains("NP5")) {
                    radioK192.setVisibility(View.VISIBLE);
                    txtActionBarTitle.setText(getString(R.string.setting_digital_output));
                } else {
                    radioK192.setVisibility(View.INVISIBLE);
                    txtActionBarTitle.setText(getString(R.string.setting_analog_digital_output));
                    txtDescribe.setText(getString(R.string.setting_analog_digital_out_explain));
                }
            }

            digitalRadio.setOnCheckedChangeListener((group, checkedId) -> {
                if (showingAnswer) return;
                switch (checkedId) {
                    // Here index 0 is 48k, 1 is 96k and 2 is 192k, so the same index names a
                    // different rate than on newer firmware.
                    case R.id.radio_48k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 0));
                            getDevice().setDigitalRate(0);
                        }
                        break;

                    case R.id.radio_96k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 1));
                            getDevice().setDigitalRate(1);
                        }
                        break;

                    case R.id.radio_192k:
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 2));
                            getDevice().setDigitalRate(2);
                        }
                        break;
                }
            });
        }

        if (getDevice() != null) {
            // The reply arrives as DIGITAL_OUTPUT_INFO and re-checks the buttons. Meanwhile the
            // cached values below are shown at once.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_GET));
        }

        // Shows the cached values at once. Checking a button fires its group's listener when the
        // selection changes; while showingAnswer it sends nothing and only copies the rate into
        // digitalRate.
        showingAnswer = true;
        checkDigitalOption();
        // Cleared straight away so that later taps by the user are sent again.
        showingAnswer = false;

        return view;
    }

    /**
     * Used on the DoP enable path when output is 0. Yes sends OUTPUT_SET with 1, caches output 1,
     * and opens the enable dialog; No only closes. The layout is borrowed from the factory-reset
     * dialog, with its title and buttons replaced.
     */
    private void showFixOutputDialog() {
        AlertDialog fixConfirmDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_factory_reset, null);
        fixConfirmDialog.setView(view);
        // An outside tap does not close it, so the user has to choose Yes or No.
        fixConfirmDialog.setCanceledOnTouchOutside(false);

        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.fixed_output_confirm);

        Button btnYes = view.findViewById(R.id.btn_confirm);
        Button btnNo = view.findViewById(R.id.btn_cancel);
        btnYes.setText(R.string.dialog_link_yes);
        btnNo.setText(R.string.dialog_link_no);

        btnYes.setOnClickListener(v -> {
            if (getDevice() != null) {
                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_SET, (byte) 1));
                getDevice().setOutput(1);
            }
            showDopRebootDialog(true);
            fixConfirmDialog.dismiss();
        });

        btnNo.setOnClickListener(v -> fixConfirmDialog.dismiss());

        fixConfirmDialog.show();
    }

    /**
     * isEnable picks byte 1 or 0 for TUNNEL_DOP_SET. On OK the switch and label show the inverse
     * of the cached DoP state. For each caller here that equals the requested state, so the view
     * shows it before the device confirms. TUNNEL_DOP_RET later sets them from the cache again.
     */
    private void showDopRebootDialog(boolean isEnable) {
        AlertDialog rebootDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog).create();
        LinearLayout layoutReboot = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_remove_resource, null);

        rebootDialog.setView(layoutReboot);

        Button btnOk = layoutReboot.findViewById(R.id.btn_continue);
        Button btnCancel = layoutReboot.findViewById(R.id.btn_cancel);

        TextView txtTitle = layoutReboot.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.dop_reboot_title);

        TextView txtDesc = layoutReboot.findViewById(R.id.txt_desc);
        // The device type is filled into the reboot text.
        txtDesc.setText(getString(R.string.dop_reboot_content, getDevice().getType()));

        btnOk.setText(R.string.action_ok);
        btnOk.setOnClickListener(v -> {
            if (getDevice() == null) return;
            byte command[] = CommandUtils.getPacket(CommandValue.TUNNEL_DOP_SET, (byte) (isEnable ? 1 : 0));

            getDevice().node.sendTunnel(command);

            switchDop.setChecked(!getDevice().isDopEnable());
            tvDopValue.setText(!getDevice().isDopEnable() ? ENABLED : DISABLED);
            rebootDialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> rebootDialog.dismiss());
        rebootDialog.show();
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);

        if (getDevice() == null)
            return;

        // Only replies from the device at DeviceManager.INSTANCE.currentDeviceAddress are handled.
        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }

        byte[] commandID = CommandUtils.getCommandID(event.bytes);
        if (CommandUtils.equalsCommand(commandID, CommandValue.DIGITAL_OUTPUT_INFO)) {
            if (PrimareUtils.isHighFWVersion()) {
                // On newer firmware byte 6 of the reply is stored as the native/fixed mode. The
                // rate shown by checkDigitalOption is read from getDevice().getDigitalRate(), not
                // from this packet.
                getDevice().setNativeOrFixed(event.bytes[6]);
            }

            // An answer that a later choice has overtaken would otherwise be sent back, and the
            // two would answer each other for good.
            showingAnswer = true;
            checkDigitalOption();
            showingAnswer = false;
        } else if (CommandUtils.equalsCommand(commandID, CommandValue.TUNNEL_DOP_RET)) {
            // The switch and label follow the cached DoP state, which replaces the guess set by
            // the reboot dialog.
            switchDop.setChecked(getDevice().isDopEnable());
            tvDopValue.setText(getDevice().isDopEnable() ? ENABLED : DISABLED);
        }
    }

    /**
     * Checks the buttons that match the cached rate and mode. A value without a matching case
     * leaves the current checks as they are. Checking a radio button fires its group's listener,
     * which is why both callers set showingAnswer around this call.
     */
    private void checkDigitalOption() {
        if (PrimareUtils.isHighFWVersion()) {
            if (getDevice() != null) {
                int nDRate = getDevice().getDigitalRate();

                // For example, cached rate 3 checks the 96k button here. On old firmware the same
                // 3 matches no case, because that path only knows 0 to 2.
                switch (nDRate) {
                    case 0:
                        radioK44_1.setChecked(true);
                        break;

                    case 1:
                        radioK48.setChecked(true);
                        break;

                    case 2:
                        radioK88_2.setChecked(true);
                        break;

                    case 3:
                        radioK96.setChecked(true);
                        break;

                    case 4:
                        radioK176_4.setChecked(true);
                        break;

                    case 5:
                        radioK192.setChecked(true);
                        break;
                }

                int nFixOrNative = getDevice().getNativeOrFixed();
                // 0 checks native and 1 checks fixed, the same encoding the volume group sends.
                switch (nFixOrNative) {
                    case 0:
                        radio_native.setChecked(true);
                        break;

                    case 1:
                        radio_fixed.setChecked(true);
                        break;
                }
            }
        } else {
            if (getDevice() != null) {
                int nDRate = getDevice().getDigitalRate();

                // Old firmware maps 0, 1 and 2 to 48k, 96k and 192k, matching the indexes its
                // listener sends.
                switch (nDRate) {
                    case 0:
                        radioK48.setChecked(true);
                        break;

                    case 1:
                        radioK96.setChecked(true);
                        break;

                    case 2:
                        radioK192.setChecked(true);
                        break;
                }

            }
        }
    }
}
