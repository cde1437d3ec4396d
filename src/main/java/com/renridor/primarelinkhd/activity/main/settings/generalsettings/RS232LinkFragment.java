/*
 * Shows and edits the current device's RS232 link settings: link connect or disconnect, auto-on
 * and auto-off switches, baud rate or linked device type, and, for some models, the linked startup
 * and maximum volume. onCreateView binds the views, fills them from the device object's cached
 * values, attaches listeners that update that cache and send tunnel command packets, and sends GET
 * requests, including a delayed retry loop in getInfo. Replies arrive as TunnelMessageEvents that
 * onTunnelMessageEvent filters by address and dispatches on command ID; a JSON summary reply goes
 * to parseLinkedInitInfo. The object returned by getDevice is the shared state that both user
 * actions and device replies write through.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RS232LinkFragment extends SettingBaseFragment {

    String TAG = RS232LinkFragment.class.getSimpleName();
    @BindView(R.id.actionBar_title)
    TextView txtActionBarTitle;
    @BindView(R.id.rs232_sketch)
    TextView rs232_sketchTextView;
    @BindView(R.id.rs232_link_button)
    TouchFeedbackButton linkButton;
    @BindView(R.id.rs232_link_value)
    TextView linkValue;
    @BindView(R.id.rs_auto_on_value)
    TextView autoOnValue;
    @BindView(R.id.rs_auto_on_switch)
    SwitchCompat autoOnSwitch;

    @BindView(R.id.rs_auto_off_value)
    TextView autoOffValue;
    @BindView(R.id.auto_on_sketch)
    TextView auto_on_sketchTextView;
    @BindView(R.id.auto_off_sketch)
    TextView auto_off_sketchTextView;
    @BindView(R.id.rs_auto_off_switch)
    SwitchCompat autoOffSwitch;
    /**
     * Local copy of the link state that decides what the link button does; it is set by the button
     * and the connect dialog, and reloaded from the device cache by initLinkConnect.
     */
    private boolean isConnected = false;
    @BindView(R.id.baudrate_radio)
    RadioGroup baudrateGroup;

    @BindView(R.id.baudrate_4800)
    RadioButton bt_4800;
    @BindView(R.id.baudrate_115200)
    RadioButton bt_115200;
    @BindView(R.id.rs_link_max_vol_tv)
    TextView maxVolTextView;

    @BindView(R.id.ll_select_device)
    LinearLayout ll_select_device;
    @BindView(R.id.tv_select_explain)
    TextView selectDeviceTextView;
    @BindView(R.id.rs_link_startup_vol_tv)
    TextView startupVolTextView;
    @BindView(R.id.tv_select_title)
    TextView tv_select_title;
    @BindView(R.id.tv_device_selected)
    TextView tv_device_selected;
    @BindView(R.id.select_device_button)
    TouchFeedbackButton selectButton;
    @BindView(R.id.rs_link_vol)
    LinearLayout volLayout;
    @BindView(R.id.rs_link_max_vol)
    RelativeLayout maxVolLayout;
    @BindView(R.id.rs_link_startup_vol)
    RelativeLayout startVolLayout;

    private LinkedStartupVolumeFragment linkedStartupVolumeFragment;
    private LinkedMaximumVolumeFragment linkedMaximumVolumeFragment;

    private final int CONNECT_STATUS = 1;
    private final int AUTO_ON_STATUS = 2;
    private final int AUTO_OFF_STATUS = 3;

    /**
     * An item's position in this array is the device type number: it is stored with
     * setRS232DeviceType, sent as the BAUDRATE_SET payload from the selection dialog, and used to
     * index the "devicetype" value from the JSON reply, so reordering entries changes which label
     * a stored or received number maps to.
     */
    final String[] itemsDeviceList = new String[]{
            "I15", "I15 Analog", "I22", "I25", "I32",
            "I35", "NP30", "PRE32", "PRE35", "PRE60", "SC15", "SP31", "SP31.7", "SP32", "SP33", "SPA20", "SPA21", "SPA22", "SPA23"};
    /**
     * Retry counter for getInfo; onCreateView resets it to 0 before the first call, and getInfo
     * increments it before each scheduled attempt.
     */
    int countGetInfo = 1;

    @OnClick(R.id.actionBar_back)
    void onBackClick() {
        getActivity().onBackPressed();
    }

    public static RS232LinkFragment newInstance() {
        return new RS232LinkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before any bound view is used below.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_rs232_link_settings, container, false);
        ButterKnife.bind(this, rootView);
        // Seeds the switches from cached values before any reply arrives; the change listeners are
        // attached later and also ignore changes that are not pressed.
        if (getDevice() != null) {
            autoOffSwitch.setChecked(getDevice().isAutoOFF());
            autoOnSwitch.setChecked(getDevice().isAutoON());
        }
        // Requests the link status; the RS232_LINK_STATUS_RETURN reply is handled in
        // onTunnelMessageEvent.
        if (getDevice() != null)
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));
        txtActionBarTitle.setText(getString(R.string.setting_rs232));
        if (getDevice() != null) {
            // The explanation string is formatted with the device type for both of its arguments.
            rs232_sketchTextView.setText(getString(R.string.rs232_explain, getDevice().getType(), getDevice().getType()));
            auto_on_sketchTextView.setText(getString(R.string.auto_on_explain, getDevice().getType()));
            auto_off_sketchTextView.setText(getString(R.string.auto_off_explain, getDevice().getType()));
            // When the main version string contains "1.34", the baud rate radio group replaces the
            // device selection row; otherwise the selection row is shown. With a null or empty
            // version neither branch runs, so the layout's own visibility stays.
            if (getDevice().getMainVersion() != null && !getDevice().getMainVersion().isEmpty()) {
                if (getDevice().getMainVersion().contains("1.34")) {//mainVersion= 1.34
                    ll_select_device.setVisibility(View.GONE);
                    baudrateGroup.setVisibility(View.VISIBLE);
                    selectDeviceTextView.setText(getString(R.string.baudrate_explain));
                    tv_select_title.setText(getString(R.string.baudrate_title));
                } else {
                    ll_select_device.setVisibility(View.VISIBLE);
                    baudrateGroup.setVisibility(View.GONE);
                    tv_select_title.setText(getString(R.string.device_selection));
                }
            }
            // The linked-volume rows are shown only for model types that contain the checked
            // substring; for other models the whole volume block is hidden.
            if (getDevice().node.modelType.contains("NP5")) {
                volLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, "receive onCreateView: " + getDevice().getLinkedDefaultVolume());
                startupVolTextView.setText(String.valueOf(getDevice().getLinkedDefaultVolume()));
                maxVolTextView.setText(String.valueOf(getDevice().getLinkedMaxVolume()));
                // Both sub-screens are created once per view creation and reused by the two row
                // click listeners below.
                linkedStartupVolumeFragment = LinkedStartupVolumeFragment.newInstance();
                linkedMaximumVolumeFragment = LinkedMaximumVolumeFragment.newInstance();

                startVolLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).attachSettingSubDetailFragment(linkedStartupVolumeFragment);
                        // MainActivity is told about the sub-detail fragment first, then the
                        // fragment is swapped into setting_fragment on the back stack, so Back
                        // returns to this screen.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.setting_fragment, linkedStartupVolumeFragment).commit();
                    }
                });
                maxVolLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).attachSettingSubDetailFragment(linkedMaximumVolumeFragment);
                        // Same sequence as the startup-volume row, but for the maximum-volume
                        // screen.
                        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.setting_fragment, linkedMaximumVolumeFragment).commit();
                    }
                });

            } else {
                volLayout.setVisibility(View.GONE);
            }
        }


        // Applies the cached link state to the status text and button label before any reply
        // arrives.
        initLinkConnect();

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When disconnected, the connect command is sent only after the confirmation
                // dialog's Yes. When connected, the disconnect with payload 0x00 is sent at once,
                // and the views are updated without waiting for a reply.
                if (!isConnected) {
                    showConnectDialog();
                } else {
                    linkValue.setText(R.string.rs232_disconnected_status);
                    linkButton.setText(R.string.rs232_connect);
                    if (getDevice() != null)
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_CONNECT_SET, (byte) 0x00));
                    isConnected = false;
                }
            }
        });

        autoOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Calls to setChecked from code, such as in onCreateView or when a reply arrives,
                // also fire this listener; skipping changes the user did not press stops a device
                // reply from being sent back as a SET.
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (getDevice() != null) {
                    // The cache is updated before sending; a checked switch sends 0x01 and an
                    // unchecked one sends 0x00.
                    getDevice().setAutoON(isChecked);
                    if (isChecked)
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_ON_SWITCH_SET, (byte) 0x01));
                    else
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_ON_SWITCH_SET, (byte) 0x00));
                }
            }
        });

        autoOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same filter as the auto-on switch, so reply-driven updates are not echoed back
                // to the device.
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (getDevice() != null) {
                    getDevice().setAutoOFF(isChecked);
                    if (isChecked)
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_OFF_SWITCH_SET, (byte) 0x01));
                    else
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_OFF_SWITCH_SET, (byte) 0x00));
                }
            }
        });

        bt_4800.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDevice() != null) {
                    // Payload 0 and cached value 0 match checkBaudrate, which maps 0 to this
                    // button and 1 to the 115200 button.
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_SET, (byte) 0));
                    getDevice().setBaudrate(0);
                    if (getDevice().node.modelType.contains("NP5")) {
                        // For matching models, the linked default volume is sent at once and the
                        // max volume 300 ms later on a Handler, so the two SET packets are not
                        // sent back to back; the cache takes both values immediately.
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_SET, (byte) 10));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_SET, (byte) 79));
                            }
                        }, 300);
                        getDevice().setLinkedDefaultVolume(10);
                        getDevice().setLinkedMaxVolume(79);
                    }
                }
            }
        });

        bt_115200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDevice() != null) {
                    // Mirrors the 4800 handler with baud value 1 and linked volumes 20 and 99.
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_SET, (byte) 1));
                    getDevice().setBaudrate(1);
                    if (getDevice().node.modelType.contains("NP5")) {
                        getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_SET, (byte) 20));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_SET, (byte) 99));
                            }
                        }, 300);
                        getDevice().setLinkedDefaultVolume(20);
                        getDevice().setLinkedMaxVolume(99);
                    }
                }
            }
        });
        if (getDevice() != null) {
            // Immediate requests for the baud rate and the JSON summary; getInfo repeats them
            // after a delay.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_GET));
            Log.d(TAG, "onCreateView BAUDRATE_GET");
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_JSON_GET));
            Log.d(TAG, "onCreateView LINKED_JSON_GET");
        }
        // The reset gives each view creation the full retry budget. With the node ready, the
        // attempts run at counts 1, 2, 3 and 4, which is four request batches about 100 ms apart;
        // the batch at count 4 does not reschedule because 4 > 3.
        countGetInfo = 0;
        getInfo();
        if (getDevice() != null) {
            // An in-range cached type shows its label. Otherwise the first label is shown as a
            // placeholder and the JSON summary is requested, so parseLinkedInitInfo can replace
            // it.
            int storedDeviceType = getDevice().getRS232DeviceType();
            if (storedDeviceType >= 0 && storedDeviceType < itemsDeviceList.length) {
                Log.d(TAG, "tv_device_selected, onCreateView update when parseLinkedInitInfo, " + getDevice().getRS232DeviceType());
                tv_device_selected.setText(itemsDeviceList[getDevice().getRS232DeviceType()]);
            } else {
                tv_device_selected.setText(itemsDeviceList[0]);
                getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_JSON_GET));
            }
        }
        // This runs after the version branch, so when the host activity reports a model type, this
        // text replaces the one set there.
        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getContext();
            if (baseActivity.getModelType() != null) {
                selectDeviceTextView.setText(getString(R.string.device_selection_explain, baseActivity.getModelType()));
            }
        }
        return rootView;
    }

    /**
     * Copies the cached link flag into isConnected and sets the status text and button label to
     * match. With no device it does nothing, and the views keep their current text.
     */
    private void initLinkConnect() {
        if (getDevice() != null) {
            isConnected = getDevice().isLinkedConnect();
            if (isConnected) {
                linkValue.setText(R.string.rs232_connected_status);
                linkButton.setText(R.string.rs232_disconnect);
            } else {
                linkValue.setText(R.string.rs232_disconnected_status);
                linkButton.setText(R.string.rs232_connect);
            }
        }
    }

    /**
     * Only 0 and 1 select a button; any other value, such as a device-type index stored by the
     * selection dialog, leaves the radio group as it is. setChecked does not trigger the buttons'
     * click listeners, so nothing is sent.
     */
    private void checkBaudrate(int baudrate) {
        switch (baudrate) {
            case 1:
                bt_115200.setChecked(true);
                break;
            case 0:
                bt_4800.setChecked(true);
                break;
        }
    }

    /**
     * Yes updates the views, sends connect payload 0x01, sets isConnected, and then replaces this
     * dialog with the confirmation dialog; No only dismisses the dialog, and nothing is sent.
     */
    private void showConnectDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).create();
        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_link_connect, null);
        dialog.setView((dialogView));
        Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        Button btn_no = dialogView.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkValue.setText(R.string.rs232_connected_status);
                linkButton.setText(R.string.rs232_disconnect);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_CONNECT_SET, (byte) 0x01));
                }
                isConnected = true;
                dialog.dismiss();

                showConnectOKDialog();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog with a single OK button that only closes it.
     */
    private void showConnectOKDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).create();
        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_link_disconnect, null);
        dialog.setView((dialogView));

        Button btn_ok = dialogView.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The tapped position is stored as the device type, shown, sent through Utils.intToByte as the
     * BAUDRATE_SET payload, and cached as the baud rate; the JSON summary is then requested to
     * refresh the other values. For example, tapping the third entry gives item 2, which
     * checkBaudrate then leaves unselected.
     */
    private void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.device_selection));
        builder.setItems(itemsDeviceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (getDevice() != null) {
                    getDevice().setRS232DeviceType(item);//we need to remember this option
                }
                tv_device_selected.setText(itemsDeviceList[item]);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_SET, Utils.intToByte(item)));
                    Log.d(TAG, "set BAUDRATE_SET:" + item);
                    getDevice().setBaudrate(item);
                }
                if (getDevice() != null) {
                    Log.d(TAG, "get LINKED_JSON_GET:" + item);
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_JSON_GET));
                }
            }
        });
        builder.show();
    }

    /**
     * Decodes a 4-byte big-endian value, with b[0] as the most significant byte; any other length
     * returns 0. Masking with 0xff stops negative bytes from sign-extending, so {0x00, 0x01, 0xC2,
     * 0x00} gives 65536 + 194 × 256 = 115200.
     */
    public static int bytes2int(byte[] b) {
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        if(b.length == 4) {
            // Shifting the starting 0 has no effect; it keeps the four steps identical.
            res <<= 8;
            temp = b[0] & mask;
            res |= temp;

            res <<= 8;
            temp = b[1] & mask;
            res |= temp;

            res <<= 8;
            temp = b[2] & mask;
            res |= temp;

            res <<= 8;
            temp = b[3] & mask;
            res |= temp;
        }
        return res;
    }

    /**
     * MAIN_ORDERED delivers on the main thread, which lets the handler touch views. Because the
     * subscription is sticky, the last posted event of this type can be delivered again when the
     * subscriber registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);
        // Replies from any address other than the current device's are dropped before any parsing.
        if (getDevice() == null || !event.address.equals(getDevice().getAddress())) {
            Log.d(TAG, "Ignore the Tunnel message since it is NOT the Same IP with current IP");
            return;
        }
        byte[] bytes = event.bytes;
        byte[] command = CommandUtils.getCommandID(bytes);

        // The radio group is set from the cached baud rate, not from this reply; the payload is
        // decoded only for the log line.
        if (CommandUtils.equalsCommand(command, CommandValue.BAUDRATE_INFO)) {
            if(getDevice() != null) {
                checkBaudrate(getDevice().getBaudrate());
                Log.d(TAG, "receive BAUDRATE_INFO:" + bytes2int(CommandUtils.getArrayPayload(bytes)));
            }

        }

        // Link status and the two auto switches form one else-if chain, while the volume and JSON
        // checks below are separate ifs.
        if (CommandUtils.equalsCommand(command, CommandValue.RS232_LINK_STATUS_RETURN)) {
            byte payload = CommandUtils.getSinglePayload(event.bytes);
            Log.d(TAG, "receive RS232_LINK_STATUS_RETURN: " + payload);
            if (getDevice() != null) {
                // Only payload 0x01 counts as connected; any other value caches disconnected.
                getDevice().setLinkedConnect(payload == 0x01);
                initLinkConnect();
            }
        } else if (CommandUtils.equalsCommand(command, CommandValue.RS232_AUTO_ON_SWITCH_RETURN)) {
            byte payload = CommandUtils.getSinglePayload(event.bytes);
            Log.d(TAG, "receive AUTO_ON_STATUS: " + payload);
            if (getDevice() != null) {
                getDevice().setAutoON(payload == 0x01);
                // getResources needs the fragment to be attached, so the value text is updated
                // only while isAdded is true.
                if (isAdded()) {
                    boolean autoOn = getDevice().isAutoON();
                    autoOnSwitch.setChecked(autoOn);
                    String onText = autoOn ? getResources().getString(R.string.auto_on_value_enabled) : getResources().getString(R.string.auto_on_value_disabled);
                    autoOnValue.setText(onText);
                }
            }

        } else if (CommandUtils.equalsCommand(command, CommandValue.RS232_AUTO_OFF_SWITCH_RETURN)) {
            byte payload = CommandUtils.getSinglePayload(event.bytes);
            Log.d(TAG, "receive AUTO_OFF_STATUS: " + payload);
            if (getDevice() != null) {
                getDevice().setAutoOFF(payload == 0x01);
                boolean autoOff = getDevice().isAutoOFF();
                // Only the text lookup below is guarded by isAdded, because it is the part that
                // needs getResources.
                autoOffSwitch.setChecked(autoOff);
                if (isAdded()) {
                    String offText = autoOff ? getResources().getString(R.string.auto_off_value_enabled) : getResources().getString(R.string.auto_off_value_disabled);
                    autoOffValue.setText(offText);
                }
            }
        }

        if (CommandUtils.equalsCommand(command, CommandValue.LINKED_DEFAULT_VOLUME_RET)) {
            byte payload = CommandUtils.getSinglePayload(bytes);
            Log.d(TAG, "receive LINKED_DEFAULT_VOLUME_RET: " + payload);
            // The single-byte payload is shown as is and also cached, so the sub-screen and later
            // view creations start from this value.
            startupVolTextView.setText(String.valueOf(payload));
            if (getDevice() != null) {
                getDevice().setLinkedDefaultVolume(payload);
            }
        }
        if (CommandUtils.equalsCommand(command, CommandValue.LINKED_MAX_VOLUME_RET)) {
            byte payload = CommandUtils.getSinglePayload(bytes);
            maxVolTextView.setText(String.valueOf(payload));
            if (getDevice() != null) {
                getDevice().setLinkedMaxVolume(payload);
            }
        }

        if (CommandUtils.equalsCommand(command, CommandValue.LINKED_JSON_RET)) {
            // The whole array payload is passed on as the JSON summary of every linked setting.
            parseLinkedInitInfo(CommandUtils.getArrayPayload(bytes), event.address);
        }

    }

    /**
     * optInt returns 0 for a missing or non-numeric key. A missing "link" therefore caches
     * disconnected, a missing "devicetype" selects the first entry, and missing volumes become 0.
     */
    public void parseLinkedInitInfo(byte[] array, String address) {
        try {
            Log.d(TAG, "receive linkedInitInfo:" + new String(array));
            // Only this constructor can throw JSONException here, because optInt does not, so
            // malformed text changes nothing.
            JSONObject jsonObject = new JSONObject(Utils.byteArrayToString(array));
            int linkCurrentState = jsonObject.optInt("link");
            if (getDevice() != null) {
                // Only 0 and 1 change the cached link flag; any other value keeps the previous
                // state.
                switch (linkCurrentState) {
                    case 1:
                        getDevice().setLinkedConnect(true);
                        break;
                    case 0:
                        getDevice().setLinkedConnect(false);
                        break;
                }
            }
            // initLinkConnect runs again later in this method; each call only re-reads the cached
            // link flag, so repeating it is harmless.
            initLinkConnect();
            if (getDevice() != null) {
                int baudrate = jsonObject.optInt("buadrate");
                getDevice().setBaudrate(baudrate);
                // The baud value is cached first and then read back to set the radio group, so
                // values other than 0 and 1 are cached but select no button.
                checkBaudrate(getDevice().getBaudrate());

                int startupVolume = jsonObject.optInt("linkstartvol");
                getDevice().setLinkedDefaultVolume(startupVolume);
                Log.d(TAG, "receive parseLinkedInitInfo: " + startupVolume);

                startupVolTextView.setText(String.valueOf(getDevice().getLinkedDefaultVolume()));
                int maxVolume = jsonObject.optInt("linkmaxvol");
                getDevice().setLinkedMaxVolume(maxVolume);
                maxVolTextView.setText(String.valueOf(getDevice().getLinkedMaxVolume()));

                int autoOnState = jsonObject.optInt("linkautoon");
                // As with the link flag, values other than 0 and 1 leave the cached auto-on state
                // unchanged.
                switch (autoOnState) {
                    case 1:
                        getDevice().setAutoON(true);
                        break;
                    case 0:
                        getDevice().setAutoON(false);
                        break;
                }
                initLinkConnect();


                int autoOffState = jsonObject.optInt("linkautooff");
                switch (autoOffState) {
                    case 1:
                        getDevice().setAutoOFF(true);
                        break;
                    case 0:
                        getDevice().setAutoOFF(false);
                        break;
                }

                // Out-of-range types are only logged, and the previously shown selection stays.
                int deviceType = jsonObject.optInt("devicetype");
                if (deviceType >= 0 && deviceType < itemsDeviceList.length) {
                    getDevice().setRS232DeviceType(deviceType);
                    Log.d(TAG, "tv_device_selected, update when parseLinkedInitInfo, " + deviceType);
                    tv_device_selected.setText(itemsDeviceList[deviceType]);
                } else {
                    Log.d(TAG, "receive unknown devicetype in parseLinkedInitInfo: " + deviceType);
                }
            }
            initLinkConnect();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateView() {

    }

    // Requests the RS232 link state from the device, retrying while the device or its node is not yet available
    private void getInfo() {
        Log.d(TAG, "getInfo: " + countGetInfo);
        countGetInfo++;
        // new Handler() uses the calling thread's looper, here the main thread, so each attempt
        // runs 100 ms later on that thread.
        new Handler().postDelayed(() -> {
            if (getDevice() != null) {
                if (getDevice().node != null) {
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_GET));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_GET));

                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_GET));
                    Log.d(TAG, "getInfo BAUDRATE_GET");
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_ON_SWITCH_GET));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_OFF_SWITCH_GET));
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_JSON_GET));
                    Log.d(TAG, "getInfo LINKED_JSON_GET");
                    // A full request batch reschedules only while the count is at most 3. If the
                    // node appears late, after the count has passed 3, one batch is sent and the
                    // loop stops.
                    if (countGetInfo <= 3)
                        getInfo();
                } else {
                    // While the device or its node is missing, retries continue until the count
                    // passes 10: attempts run at counts 1 through 11, about 1.1 s in total.
                    if (countGetInfo <= 10)
                        getInfo();
                }
            } else {
                if (countGetInfo <= 10)
                    getInfo();
            }
        }, 100);
    }
}
