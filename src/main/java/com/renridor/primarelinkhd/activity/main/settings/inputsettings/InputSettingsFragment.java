/*
 * Edits one input source's settings on the connected device: alias, enabled status, auto-sense
 * mode, fixed or variable volume, input gain and, for sources whose name starts with "A",
 * left/right balance. onCreateView resolves the InputSource for the index argument and wires a
 * listener on every control that sends the matching tunnel command. It then requests the current
 * settings and balance. Incoming events in onTunnelMessageEvent either redraw the controls from
 * the InputSource through updateView or read gain and balance straight from the payload. Most
 * outgoing commands carry two bytes, the input's index followed by the value, as built by
 * getInputPayload.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.view.StepSeekBar;
import com.renridor.primarelinkhd.view.TouchFeedbackImageButton;

import org.json.JSONException;
import org.json.JSONObject;

public class InputSettingsFragment extends SettingBaseFragment {
    private static final String TAG = InputSettingsFragment.class.getSimpleName();

    /**
     * Set in onAttach; the keyboard and dialog code use it in place of getActivity().
     */
    private Context mContext;

    private static final String ARG_KEY = "index";
    /**
     * Input position passed to newInstance; it selects the InputSource and is the first byte of
     * the settings, balance and rename requests.
     */
    private int index;

    @BindView(R.id.txt_desc)
    TextView txtDesc;
    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;
    @BindView(R.id.alias_text)
    TextView aliasText;
    @BindView(R.id.alias_edit)
    EditText aliasEdit;
    @BindView(R.id.status_value)
    TextView statusValue;
    @BindView(R.id.status_switch)
    SwitchCompat statusSwitch;
    @BindView(R.id.txt_gain)
    TextView txtGain;
    @BindView(R.id.txt_balance)
    TextView txtBalance;
    @BindView(R.id.sense_radio)
    RadioGroup senseRadio;
    @BindView(R.id.volume_radio)
    RadioGroup volumeRadio;
    @BindView(R.id.seek_gain)
    SeekBar seekGain;
    @BindView(R.id.radio_off)
    RadioButton radioOff;
    @BindView(R.id.radio_select_wake)
    RadioButton radioSelectWake;
    @BindView(R.id.radio_select)
    RadioButton radioSelect;
    @BindView(R.id.radio_fixed)
    RadioButton radioFixed;
    @BindView(R.id.radio_variable)
    RadioButton radioVariable;
    @BindView(R.id.btn_gain_plus)
    TouchFeedbackImageButton gainPlus;
    @BindView(R.id.btn_gain_minus)
    TouchFeedbackImageButton gainMinus;
    @BindView(R.id.step_seek_bar)
    StepSeekBar stepSeekBar;
    @BindView(R.id.ll_input_balance)
    LinearLayout inputBalanceLayout;

    /**
     * Resolved in onCreateView only when a device exists; otherwise it stays null.
     */
    private InputSource inputSource;

    @OnClick(R.id.action_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * Gain runs from 0 to 60 on the seek bar and is shown as progress minus 30, so 0 is -30db, 30
     * is 0db and 60 is +30db. Each button step sends INPUT_GAIN_SET at once, and a press at the
     * end of the range does nothing.
     */
    @OnClick(R.id.btn_gain_minus)
    void onGainMinus() {
        int progress = seekGain.getProgress();
        if (progress - 1 < 0) return;
        progress--;
        seekGain.setProgress(progress);

        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) progress)));
        }
    }

    /**
     * Same as onGainMinus but stops at 60, which is shown as +30db.
     */
    @OnClick(R.id.btn_gain_plus)
    void onGainPlus() {
        int progress = seekGain.getProgress();
        if (progress + 1 > 60) return;
        progress++;
        seekGain.setProgress(progress);

        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) progress)));
        }
    }

    /**
     * Swaps the label for the edit box and puts the cursor after the text; aliasEdit's focus
     * listener shows the keyboard once focus arrives.
     */
    @OnClick(R.id.txt_rename)
    void onRename() {
        aliasText.setVisibility(View.INVISIBLE);
        aliasEdit.setVisibility(View.VISIBLE);
        aliasEdit.setSelection(aliasEdit.getText().length());
        aliasEdit.requestFocus();
    }

    /**
     * Balance steps run from 0 to 18 with 9 as centre. Each press moves one step and sends the new
     * step straight away, for example 9 to 8, which is shown as left 1.
     */
    @OnClick(R.id.btn_balance_minus)
    void onBalanceLeft() {
        int progress = stepSeekBar.getProgress();
        if (progress - 1 < 0) return;
        progress--;
        stepSeekBar.setProgress(progress);

        byte[] packet = CommandUtils.getPacket(CommandValue.TunnelSetInputBalanceInfoCommand, getInputPayload((byte) progress));
        if (getDevice() != null) {
            getDevice().node.sendTunnel(packet);
        }
    }

    /**
     * Same as onBalanceLeft but stops at 18, which is shown as right 9.
     */
    @OnClick(R.id.btn_balance_plus)
    void onBalanceRight() {
        int progress = stepSeekBar.getProgress();
        if (progress + 1 > 18) return;
        progress++;
        stepSeekBar.setProgress(progress);

        byte[] packet = CommandUtils.getPacket(CommandValue.TunnelSetInputBalanceInfoCommand, getInputPayload((byte) progress));
        if (getDevice() != null) {
            getDevice().node.sendTunnel(packet);
        }
    }

    /**
     * The index is kept in the arguments so it survives the fragment being recreated; onCreate
     * reads it back.
     */
    public static InputSettingsFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY, index);
        InputSettingsFragment fragment = new InputSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, index keeps its default of 0.
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_KEY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_input_setting, container, false);
        ButterKnife.bind(this, rootView);

        // Title and description use the source's name, not its alias. Sources whose name begins
        // with "A" also make the balance row visible; otherwise its visibility stays as the layout
        // sets it.
        if (getDevice() != null) {
            inputSource = getDevice().getInputSource(index);
            txtActionBarTitle.setText(inputSource.getName() + " " + getString(R.string.label_settings));
            if (inputSource.getName().indexOf("A") == 0) {
                inputBalanceLayout.setVisibility(View.VISIBLE);
            }
            txtDesc.setText(String.format(getString(R.string.setting_input_title), inputSource.getName()));
        }

        // The isPressed check lets only touches through, so updateView's setChecked, which also
        // fires this listener, sends nothing. The payload is the index, then 1 for enabled or 0
        // for disabled.
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!compoundButton.isPressed()) {
                    return;
                }

                byte[] payload = new byte[2];
                payload[0] = (byte) inputSource.index;
                if (isChecked) {
                    statusValue.setText(getString(R.string.setting_label_enable));
                    payload[1] = 1;
                } else {
                    statusValue.setText(getString(R.string.setting_label_disable));
                    payload[1] = 0;
                }
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_STATUS_SET, payload));
                }
            }
        });

        // Shows the soft keyboard when the alias box gains focus and hides it when focus leaves,
        // which includes the clearFocus done on Done.
        aliasEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);

                }
            }
        });

        // On Done the text is upper-cased, and an empty text is replaced by the source name; for
        // example "tv" becomes "TV". Both views then show the result. SOURCE_NAME_SET carries the
        // index byte followed by the alias bytes. Returning false still lets the default editor
        // handling run.
        aliasEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    aliasEdit.clearFocus();
                    aliasText.setVisibility(View.VISIBLE);
                    aliasEdit.setVisibility(View.INVISIBLE);
                    String aliasStr = v.getText().toString().toUpperCase();
                    if (aliasStr.isEmpty()) {
                        aliasStr = inputSource.getName();
                    }
                    aliasText.setText(aliasStr);
                    aliasEdit.setText(aliasStr);

                    byte[] aliasBytes = Utils.stringToByte(aliasStr);
                    byte[] payload = new byte[1 + aliasBytes.length];
                    payload[0] = (byte) index;
                    System.arraycopy(aliasBytes, 0, payload, 1, aliasBytes.length);

                    if (getDevice() != null) {
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.SOURCE_NAME_SET, payload));
                    }
                }
                return false;
            }
        });

        // Maps the checked button to an auto-sense code, off 0, select 1, select and wake 2, and
        // sends it as AUTO_SENSE_SET; any other id leaves the value byte at 0. Checks made by
        // checkSenseOption run this listener too.
        senseRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                byte[] payload = new byte[2];
                payload[0] = (byte) inputSource.index;
                switch (checkedId) {
                    case R.id.radio_off:
                        payload[1] = 0;
                        break;
                    case R.id.radio_select:
                        payload[1] = 1;
                        break;
                    case R.id.radio_select_wake:
                        payload[1] = 2;
                        break;
                    default:
                        break;
                }

                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.AUTO_SENSE_SET, payload));
                }
            }
        });

        // Choosing fixed while the cached option is still variable (0) first asks for confirmation
        // in showFixVolumeDialog. If the option is already fixed, the gain controls are only
        // disabled and no command is sent. Choosing variable enables them again, shows the current
        // gain and sends VOLUME_STATUS_SET 0.
        volumeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_fixed:
                        if (inputSource.getVolumeOption() == 0) {
                            showFixVolumeDialog();
                        } else {
                            txtGain.setText(getString(R.string.setting_label_gain) + getString(R.string.label_fixed));
                            seekGain.setEnabled(false);
                            gainMinus.setEnabled(false);
                            gainPlus.setEnabled(false);
                        }
                        break;
                    case R.id.radio_variable:
                        txtGain.setText(getString(R.string.setting_label_gain) + (seekGain.getProgress() - 30) + "db");
                        seekGain.setEnabled(true);
                        gainMinus.setEnabled(true);
                        gainPlus.setEnabled(true);
                        if (getDevice() != null) {
                            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.VOLUME_STATUS_SET, getInputPayload((byte) 0)));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The label follows every progress change, including setProgress from the buttons and from
        // updateInputGain. INPUT_GAIN_SET is sent only once, when the drag ends, with the final
        // progress.
        seekGain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                txtGain.setText(getString(R.string.setting_label_gain) + (i - 30) + "db");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) seekBar.getProgress())));
                }
            }
        });

        // The alias fields start with the plain name; updateView puts in the alias once the source
        // has one.
        if (inputSource != null) {
            aliasEdit.setText(inputSource.getName());
            aliasText.setText(inputSource.getName());
        }

        // Request the setting information
        if (getDevice() != null) {
            // onTunnelMessageEvent handles INPUT_SETTING_INFO by redrawing the views and reading
            // the gain.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_SETTING_GET, (byte) index));
        }

        // Eighteen sections give nineteen positions, 0 to 18, and the thumb snaps to each one, so
        // every position is a whole balance step. Centre 9 is shown until the device reports its
        // own value.
        stepSeekBar.getConfigBuilder()
                .min(0.0F)
                .max(18.0F)
                .progress(9.0F)
                .sectionCount(18)
                .trackColor(ContextCompat.getColor(getActivity(), R.color.grey))
                .secondTrackColor(ContextCompat.getColor(getActivity(), R.color.grey))
                .thumbColor(ContextCompat.getColor(getActivity(), R.color.white))
                .seekStepSection()
                .showSectionMark()
                .touchToSeek()
                .build();

        stepSeekBar.setProgress(9.0F);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.TunnelGetInputBalanceInfoCommand, (byte) index));
        }

        // The label tracks every change, but the balance command goes out only when the finger
        // lifts, with the step the thumb stopped on.
        stepSeekBar.setOnProgressChangedListener(new StepSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(StepSeekBar stepSeekBar, int progress, float progressFloat, boolean fromUser) {
                txtBalance.setText(getBalanceText(progress));
            }

            @Override
            public void getProgressOnActionUp(StepSeekBar stepSeekBar, int progress, float progressFloat) {
                stepSeekBar.postInvalidate();

                byte[] packet = CommandUtils.getPacket(CommandValue.TunnelSetInputBalanceInfoCommand, getInputPayload((byte) progress));
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }

            @Override
            public void getProgressOnFinally(StepSeekBar stepSeekBar, int progress, float progressFloat, boolean fromUser) {
            }
        });

        return rootView;
    }

    /**
     * Reuses the factory-reset dialog layout with a fixed-volume message. Confirm disables the
     * gain controls and sends VOLUME_STATUS_SET 1. Cancel calls checkVolumeOption: with the cached
     * option still 0 this checks the variable radio, and the volume listener then enables gain
     * again and sends VOLUME_STATUS_SET 0.
     */
    private void showFixVolumeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppTheme_Dialog).create();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_factory_reset, null);
        dialog.setView(dialogView);
        // Neither outside touches nor the back key dismiss the dialog, so one of the two buttons
        // always runs and the radio state is settled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView txtTitle = dialogView.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.fixed_volume_confirm);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGain.setText(getString(R.string.setting_label_gain) + getString(R.string.label_fixed));
                seekGain.setEnabled(false);
                gainMinus.setEnabled(false);
                gainPlus.setEnabled(false);

                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.VOLUME_STATUS_SET, getInputPayload((byte) 1)));
                }

                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVolumeOption();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);

        byte[] bytes = event.bytes;
        byte[] commandID = CommandUtils.getCommandID(bytes);
        // Status, sense and volume notices redraw the whole view half a second later through a
        // Handler on this thread; updateView returns early if the fragment is no longer added by
        // then.
        if (CommandUtils.equalsCommand(commandID, CommandValue.INPUT_STATUS_INFO)
                || CommandUtils.equalsCommand(commandID, CommandValue.AUTO_SENSE_INFO)
                || CommandUtils.equalsCommand(commandID, CommandValue.VOLUME_STATUS_INFO)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            }, 500);
        } else if (CommandUtils.equalsCommand(commandID, CommandValue.INPUT_SETTING_INFO)) {
            // Settings info redraws from the InputSource first and then reads the gain from the
            // JSON payload, since updateView does not touch the gain.
            byte[] payload = CommandUtils.getArrayPayload(event.bytes);
            updateView();
            updateInputGain(payload);
        } else if (CommandUtils.equalsCommand(commandID, CommandValue.TunnelRetInputBalanceInfoCommand)) {

            // The second payload byte is used as the balance step; it sets the bar and label
            // directly and leaves InputSource unchanged.
            byte[] payload = CommandUtils.getArrayPayload(bytes);
            stepSeekBar.setProgress(payload[1]);
            txtBalance.setText(getBalanceText(payload[1]));
        }
    }

    /**
     * Redraws from the cached InputSource: the alias, or the name when the alias is empty, then
     * the status text and switch, then the volume and sense radios. Checking those radios runs the
     * group listeners set in onCreateView.
     */
    private void updateView() {
        if (!isAdded()) return;

        if (inputSource.getAlias().isEmpty()) {
            aliasEdit.setText(inputSource.getName());
            aliasText.setText(inputSource.getName());
        } else {
            aliasEdit.setText(inputSource.getAlias());
            aliasText.setText(inputSource.getAlias());
        }

        statusValue.setText(getString(inputSource.isVisible() ? R.string.setting_label_enable : R.string.setting_label_disable));
        statusSwitch.setChecked(inputSource.isVisible());

        checkVolumeOption();
        checkSenseOption();
    }

    /**
     * Reads "gain" from the JSON payload when it is this input's ("ix"). For example,
     * {"ix":1,"gain":36} sets progress 36 and shows 6db. A parse failure is only logged, and the
     * gain stays as it was.
     */
    private void updateInputGain(byte[] payload) {
        try {
            JSONObject jsonObject = new JSONObject(Utils.byteArrayToString(payload));
            // The main screen asks for its current source's settings too; that reply is not this input's.
            if (jsonObject.getInt("ix") != index) return;
            int value = jsonObject.getInt("gain");

            seekGain.setProgress(value);
            txtGain.setText(getString(R.string.setting_label_gain) + (value - 30) + "db");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two bytes, the source's own index and then value; for example index 2 with progress 36 gives
     * {2, 36}. Progress up to 60 fits in a byte without change.
     */
    private byte[] getInputPayload(byte value) {
        byte[] payload = new byte[2];
        payload[0] = (byte) inputSource.index;
        payload[1] = value;

        return payload;
    }

    /**
     * Any option other than 1 is shown as variable.
     */
    private void checkVolumeOption() {
        if (inputSource.getVolumeOption() == 1) {
            radioFixed.setChecked(true);
        } else {
            radioVariable.setChecked(true);
        }
    }

    /**
     * Values other than 0, 1 and 2 leave the sense radios as they are.
     */
    private void checkSenseOption() {
        if (inputSource.getAutoSense() == 0) {
            radioOff.setChecked(true);
        } else if (inputSource.getAutoSense() == 1) {
            radioSelect.setChecked(true);
        } else if (inputSource.getAutoSense() == 2) {
            radioSelectWake.setChecked(true);
        }
    }

    /**
     * Turns a step from 0 to 18 into a label around centre 9: 5 gives the left label plus 4, 12
     * gives the right label plus 3, and 9 gives the centre label.
     */
    public String getBalanceText(int balance) {
        if (balance < 9) {
            return getString(R.string.setting_label_left) + (9 - balance);
        } else if (balance > 9) {
            return getString(R.string.setting_label_right) + (balance - 9);
        }
        return getString(R.string.setting_label_center);
    }
}
