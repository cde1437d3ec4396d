/*
 * Base screen for the app's device-control activities: it keeps the current Device, fixes screen
 * orientation, and listens on EventBus for discovery, tunnel-connection, LUCI and tunnel-message
 * events while the activity is started. Tunnel replies are decoded by command id into setters on
 * the matching Device, which is then written back to DeviceManager and, if it is the current one,
 * swapped into mDevice. Lost or absent tunnel connections to the current device raise a blocking
 * PrimareAlertDialog, and a fresh connection dismisses it. Subclasses share the volume step
 * helper, the double-press back handling and the renderer-not-ready dialog.
 */
package com.renridor.primarelinkhd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.intro.IntroActivity;
import com.renridor.primarelinkhd.activity.intro.OpenWifiActivity;
import com.renridor.primarelinkhd.activity.intro.SacActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.util.AppManager;
import com.renridor.primarelinkhd.util.PrimareUtils;
import com.renridor.primarelinkhd.util.ToastUtil;
import com.renridor.primarelinkhd.view.PrimareAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements ReadDevice {

    private static final String TAG = "BaseActivity";

    //执行音量加减时的音量步数
    public static final int VOLUME_STEP = 1;
    /**
     * Window in milliseconds within which a second back press closes the screen instead of only
     * showing the exit toast.
     */
    private static final long WAIT_TIME = 1500L;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always fall outside the window.
     */
    private long latestBackTime = 0;
    protected PrimareLinkHdApplication application;
    /**
     * Volatile because the ASYNC EventBus handlers replace it from background threads while UI
     * code reads it.
     */
    protected volatile Device mDevice;
    /**
     * Set by subclasses; while it is showing, showSocketDialog builds the connection dialog but
     * does not show it.
     */
    protected ProgressDialog downloadDialog = null;
    protected ProgressDialog cloneQueueToPlayListDialog = null;
    /**
     * Only touched inside runOnUiThread blocks, so creation, showing and dismissal all happen on
     * the main thread.
     */
    private PrimareAlertDialog mSocketDialog;

    @Override
    public String getModelType() {
        if (mDevice == null || mDevice.node == null) {
            return "";
        }
        return mDevice.node.modelType;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context routes view inflation for every subclass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to sensor landscape and phones to sensor portrait before any layout
        // is set.
        if (PrimareLinkHdApplication.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        application = (PrimareLinkHdApplication) getApplication();
        // Snapshot of the selected device at creation; the event handlers below may later replace
        // it with a fresher instance.
        mDevice = DeviceManager.INSTANCE.getCurrentDevice();
        // Registers the activity with the app-wide activity stack; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; because every handler is sticky,
        // registering immediately delivers the latest event of each type, so a screen opened after
        // a connection still sees it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Devices without a type are skipped; for the rest, a missing discovery node or a tunnel
        // that is not connected shows the connection dialog on every resume.
        if (mDevice != null && mDevice.getType() != null) {
            DdmsNode node = DdmsScanner.INSTANCE.getNode(mDevice.getAddress());
            if (node == null || !node.isTunnelConnected()) {
                showSocketDialog(mDevice.getType());
            }
        }
    }

    /**
     * Steps the current node's volume by one and clamps it to 0..99, e.g. 99 up stays 99 and sends
     * nothing, while 40 down sends 39; returns false when no playback or device exists, so the
     * caller can fall back to default key handling.
     */
    protected boolean onVolumeChanged(boolean down) {
        LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
        if (currentPlayback == null) {
            return false;
        }
        if (mDevice == null) {
            return false;
        }

        int oldVol = mDevice.node.volume;
        int newVol = mDevice.node.volume;

        if (down) {
            newVol--;
            if (newVol < 0){
                newVol = 0;
            }
        } else {
            newVol++;
            if (newVol > 99){
                newVol = 99;
            }
        }

        // Skips the network call when clamping left the volume unchanged, but still reports the
        // key as handled.
        if (newVol != oldVol) {
            mDevice.node.seekVolume(newVol);
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onLuciMessageEvent(MessageEvent event) {
        DdmsNode node = DdmsScanner.INSTANCE.getNode(event.address);
        if (node == null) {
            return;
        }

        // 208: MID_ENV_ITEM
        if (event.message.messageBoxId == 208) {
            if (DeviceManager.INSTANCE.isPrimareDevice(node) && !node.isTunnelConnected()) {
                Log.d(TAG, "creating Tunnel connection, MID_ENV_ITEM:" + node.address);
                node.createTunnelConnection(PrimareLinkHdApplication.TUNNEL_PORT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onTunnelConnectionEvent(TunnelConnectionEvent event) {
        DdmsNode node = DdmsScanner.INSTANCE.getNode(event.address);
        if (node == null) {
            return;
        }

        if (event.type.equals(TunnelConnectionEvent.Type.Connected)) {
            Log.d(TAG, "connection Tunnel new node connected:" + event.address);
            // The connected node is registered as a device and asked for its power status and
            // output, which arrive later through onTunnelMessageEvent.
            DeviceManager.INSTANCE.addDevice(node);
            node.sendTunnel(CommandUtils.getPacket(CommandValue.POWER_STATUS_GET));
            node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));
            // These three queries go to the current device's node, whatever address just
            // connected, and the CD status query only for CD devices.
            if (mDevice != null && mDevice.isCDDevice()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.CD_PLAY_STATUS_GET));
            }
            if (mDevice != null) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.WIRED_SOURCE_GET));
            }
            if (mDevice != null) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET));
            }
            // When the connected address is the current device, mDevice is refreshed from
            // DeviceManager and any visible connection dialog is closed on the UI thread.
            if (mDevice != null && mDevice.getAddress().equals(event.address)) {
                mDevice = DeviceManager.INSTANCE.getDevice(event.address);
                runOnUiThread(() -> {
                    if (mSocketDialog == null || !mSocketDialog.isShowing()) {

                    } else {
                        mSocketDialog.cancel();
                        mSocketDialog.dismiss();
                        mSocketDialog = null;
                    }
                });
            }
        } else if (event.type.equals(TunnelConnectionEvent.Type.Disconnected)) {
            Log.d(TAG, "Testing connection Tunnel new node Disconnected:" + event.address);
            Log.d(TAG, "creating Tunnel connection after Disconnected:" + node.address);
            // A disconnect only raises the dialog for the current device; other devices dropping
            // their tunnel are logged and otherwise ignored.
            if (mDevice != null && mDevice.getAddress().equals(event.address)) {
                showSocketDialog(node.modelType);
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from the background event handlers.
     */
    private void showSocketDialog(String type) {
        runOnUiThread(() -> {
            // The device list and the intro, Wi-Fi and SAC setup screens never show this dialog.
            if (this instanceof DeviceListActivity) {
                return;
            } else if (this instanceof IntroActivity || this instanceof OpenWifiActivity || this instanceof SacActivity) {
                return;
            }
            // A new dialog is built only when none is visible, so repeated disconnect, timeout or
            // removal events do not stack dialogs.
            if (mSocketDialog == null || !mSocketDialog.isShowing()) {
                mSocketDialog = new PrimareAlertDialog(this, type);
                mSocketDialog.setCanceledOnTouchOutside(false);
                // If the download dialog is visible, the new dialog stays unshown and will be
                // replaced by the next call, since it is not showing.
                if (downloadDialog == null) {
                    mSocketDialog.show();
                } else if (!downloadDialog.isShowing()) {
                    mSocketDialog.show();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onDdmsNodeEvent(DdmsNodeEvent event) {
        switch (event.type) {
            // No break here: an added node falls through into the Updated branch, so it gets both
            // log lines and the same node refresh.
            case Added:
                Log.d(TAG, "onDdmsNodeEvent DDMS new node added:" + event.node.address);
            case Updated:
                Log.d(TAG, "onDdmsNodeEvent DDMS updated node updated:" + event.node.address);
                // For the current device, the node is looked up again from the scanner, attached
                // to mDevice and the device is stored back in DeviceManager.
                if (mDevice != null && mDevice.getAddress().equals(
                        event.node.address)) {
                    DdmsNode node = DdmsScanner.INSTANCE.getNode(event.node.address);
                    if (node != null) {
                        mDevice.setNode(node);
                        Log.d(TAG, "onDdmsNodeEvent DDMS updated node updated:" + node);
                        DeviceManager.INSTANCE.updateDevice(mDevice);
                    }
                }

                break;
            // Timeout and Removed both raise the connection dialog for the current device, but
            // only if its type is known.
            case Timeout:
                Log.d(TAG, "Testing connection DDMS Timeout node:" + event.node.address);
                if (mDevice != null && mDevice.getAddress().equals(
                        event.node.address)) {
                    if (mDevice.getType() != null) {
                        showSocketDialog(event.node.modelType);
                    }
                }

                break;
            case Removed:
                Log.d(TAG, "Testing connection DDMS remove node:" + event.node.address);
                if (mDevice != null && mDevice.getAddress().equals(
                        event.node.address)) {
                    if (mDevice.getType() != null) {
                        showSocketDialog(event.node.modelType);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        byte[] packet = event.bytes;
        byte[] commandId = CommandUtils.getCommandID(packet);

        // These three commands are handled before the device lookup below, each looking up its own
        // device by address.
        if (CommandUtils.equalsCommand(commandId, CommandValue.POWER_STATUS_INFO)) {
            Log.d(TAG, "Testing connection On receive power info" + event.address);
            byte status = CommandUtils.getSinglePayload(packet);
            Device device = DeviceManager.INSTANCE.getDevice(event.address);
            if (device != null) {
                device.setPowerStatus(status);
            }
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.DEVICE_INFO)) {
            parseDeviceInfo(CommandUtils.getArrayPayload(packet), event.address);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.DEVICE_VERSION_INFO)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            Log.d(TAG, "DEVICE_VERSION_INFO, ip is " + event.address);
            parseVersionInfo(data, event.address);
        }

        // All remaining commands need the device already registered in DeviceManager; replies from
        // unknown addresses stop here.
        Device device = DeviceManager.INSTANCE.getDevice(event.address);

        if (device == null) {
            return;
        }

        if (CommandUtils.equalsCommand(commandId, CommandValue.MUTE_STATUS_INFO)) {
            device.setMute(CommandUtils.getSinglePayload(packet) == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.DEFAULT_VOLUME_INFO)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            // A three-byte payload carries the default volume in byte 0 and the mode in byte 2 (1
            // specific, 0 last used), and marks last-used volume as supported; any other length
            // only updates the volume from byte 0.
            if (data.length == 3) {
                Log.d(TAG, "DEFAULT_VOLUME_INFO  payload is " + new String(data)
                        + " ip is " + event.address);
                device.setDefaultVolume(data[0]);
                device.setIsLastUsedVolumeSupport(1);
                Log.d(TAG, "DEFAULT_VOLUME_INFO  payload[2] is " + data[2]);
                if (data[2] == 1) {
                    Log.d(TAG, "DEFAULT_VOLUME_INFO  is DEFAULT_VOLUME_SPECIFIC");
                    device.setIsLastUsedVolumeChoose(1);
                } else if (data[2] == 0) {
                    Log.d(TAG, "DEFAULT_VOLUME_INFO  is DEFAULT_VOLUME_LAST_USED");
                    device.setIsLastUsedVolumeChoose(0);
                }
            } else {
                device.setDefaultVolume(data[0]);
            }
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.MAX_VOLUME_INFO)) {
            device.setMaxVolume(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.MUTE_VOLUME_INFO)) {
            device.setMuteVolume(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.DISPLAY_BRIGHTNESS_INFO)) {
            device.setDisplayBrightness(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.AUTO_DIM_INFO)) {
            device.setAutoDIMTime(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.STANDBY_TIME_INFO)) {
            device.setStandbyTime(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.POWER_STATUS_INFO)) {
            device.setPowerStatus(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.WIRED_SOURCE_INFO)) {
            parseSource(device, CommandUtils.getArrayPayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.INPUT_STATUS_INFO)) {
            // Per-input replies carry the input index in payload byte 0 and the value in byte 1,
            // e.g. bytes 3 and 1 make input 3 visible.
            byte[] data = CommandUtils.getArrayPayload(packet);
            device.getInputSource(data[0]).setVisible(data[1] == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.AUTO_SENSE_INFO)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            device.getInputSource(data[0]).setAutoSense(data[1]);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.VOLUME_STATUS_INFO)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            device.getInputSource(data[0]).setVolumeOption(data[1]);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.INPUT_GAIN_INFO)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            device.getInputSource(data[0]).setGain(data[1]);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.BALANCE_INFO)) {
            device.setBalance(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.DIGITAL_OUTPUT_INFO)) {
            Log.d(TAG, "onTunnelMessageEvent DIGITAL_OUTPUT_INFO");
            device.setDigitalRate(CommandUtils.getSinglePayload(packet));
            // Newer firmware adds the native-or-fixed setting, read from offset 6 of the raw
            // packet rather than of the payload.
            if (PrimareUtils.isHighFWVersion()) {
                device.setNativeOrFixed(event.bytes[6]);
            }
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.SHOW_INPUT_INFO)) {
            device.setShowInputOption(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.FRONT_PANEL_INFO)) {
            device.setPanelStatus(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.STANDBY_MODE_INFO)) {
            device.setStandbyMode(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.WAKE_UP_INFO)) {
            device.setWakeup(CommandUtils.getSinglePayload(packet) == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.SHOW_METADATA_INFO)) {
            device.setShowMetadata(CommandUtils.getSinglePayload(packet) == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.BLUETOOTH_VISIBLE_INFO)) {
            device.setBluetoothVisible(CommandUtils.getSinglePayload(packet) == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.BLUETOOTH_AUTO_CONNECT_INFO)) {
            device.setBluetoothAuto(CommandUtils.getSinglePayload(packet) == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.CD_PLAY_STATUS_INFO)) {
            byte cd_playback_on = CommandUtils.getSinglePayload(packet);
            Log.d(TAG, "onTunnelMessageEvent CD_PLAY_STATUS_INFO " + cd_playback_on);
            device.setCDPlaybackActive(cd_playback_on == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.AUTO_RESUME_INFO)) {
            device.setAutoResume(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.OUTPUT_INFO)) {
            device.setOutput(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.AnaOUTPUT_INFO)) {
            device.setAnalogOutput(CommandUtils.getSinglePayload(packet));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.BAUDRATE_INFO)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setBaudrate(value);
            Log.d(TAG, "onTunnelMessageEvent: BAUDRATE_INFO" + value);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.INPUT_SETTING_INFO)) {
            // The settings JSON only applies when it names the device's current source; see
            // parseInputSettings.
            parseInputSettings(device, CommandUtils.getArrayPayload(event.bytes));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.LINKED_DEFAULT_VOLUME_RET)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setLinkedDefaultVolume(value);
            Log.d(TAG, "onTunnelMessageEvent: LINKED_DEFAULT_VOLUME_RET" + value);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.LINKED_MAX_VOLUME_RET)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setLinkedMaxVolume(value);
            Log.d(TAG, "onTunnelMessageEvent: LINKED_MAX_VOLUME_RET" + value);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.RS232_LINK_STATUS_RETURN)) {
            byte value = CommandUtils.getSinglePayload(packet);
            Log.d(TAG, "onTunnelMessageEvent: RS232_LINK_STATUS_RETURN" + value);
            device.setLinkedConnect(value == 1);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.RS232_AUTO_ON_SWITCH_RETURN)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setAutoON(value == 1);
            Log.d(TAG, "onTunnelMessageEvent: RS232_AUTO_ON_SWITCH_RETURN" + value);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.RS232_AUTO_OFF_SWITCH_RETURN)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setAutoOFF(value == 1);
            Log.d(TAG, "onTunnelMessageEvent: RS232_AUTO_OFF_SWITCH_RETURN" + value);
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.LINKED_JSON_RET)) {
            byte[] data = CommandUtils.getArrayPayload(packet);
            parseLinkedInitInfo(data, device);
            Log.d(TAG, "onTunnelMessageEvent: LINKED_JSON_RET" + new String(data));
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.TUNNEL_DOP_RET)) {
            byte value = CommandUtils.getSinglePayload(packet);
            device.setDopEnable(value == 1);
            Log.d(TAG, "onTunnelMessageEvent: DOP_RET " + value);
        }

        // Every packet from a known device, even with an unrecognised command, stores the device
        // back into DeviceManager.
        DeviceManager.INSTANCE.updateDevice(device);

        // mDevice is read once into a local so the null check and the address compare see the same
        // instance while other threads may swap it.
        Device current = mDevice;
        if (current != null) {
            if (event.address.equals(current.getAddress())) {
                mDevice = device;
            }
        }
    }

    /**
     * Parses the linked-device JSON reply; missing keys read as 0 through optInt, so a missing
     * link flag means disconnected, while values other than 0 or 1 leave the link, auto-on and
     * auto-off flags unchanged.
     */
    public void parseLinkedInitInfo(byte[] payload, Device device) {
        try {
            Log.d(TAG, "receive linkedInitInfo:" + new String(payload));
            JSONObject json = new JSONObject(Utils.byteArrayToString(payload));
            int isConnect = json.optInt("link");
            if (device != null) {
                switch (isConnect) {
                    case 0:
                        device.setLinkedConnect(false);
                        break;
                    case 1:
                        device.setLinkedConnect(true);
                        break;
                }
            }
            if (device != null) {
                // The key spelling "buadrate" must match what the device sends, so it is read as
                // it stands.
                device.setBaudrate(json.optInt("buadrate"));
                device.setLinkedDefaultVolume(json.optInt("linkstartvol"));
                device.setLinkedMaxVolume(json.optInt("linkmaxvol"));
                int auto_on = json.optInt("linkautoon");
                switch (auto_on) {
                    case 0:
                        device.setAutoON(false);
                        break;
                    case 1:
                        device.setAutoON(true);
                        break;
                }
                int auto_off = json.optInt("linkautooff");
                switch (auto_off) {
                    case 0:
                        device.setAutoOFF(false);
                        break;
                    case 1:
                        device.setAutoOFF(true);
                        break;
                }
                device.setRS232DeviceType(json.optInt("devicetype"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the device's input list from a JSON object whose "src" array holds entries with ix,
     * name, alias, sts and enable; a null device or payload leaves the list unchanged.
     */
    public void parseSource(Device device, byte[] payload) {
        if (device == null) {
            return;
        }
        if (payload == null) {
            return;
        }
        List<InputSource> sources = new ArrayList<>();
        try {
            Log.d(TAG, "receive source:" + new String(payload));
            JSONObject sourceObject = new JSONObject(Utils.byteArrayToString(payload));
            JSONArray array = sourceObject.optJSONArray("src");
            if (array != null) {
                for (int i = 0, count = array.length(); i < count; i++) {
                    JSONObject entry = array.optJSONObject(i);
                    if (entry != null) {
                        int index = entry.optInt("ix");
                        String name = entry.optString("name");
                        String alias = entry.optString("alias");
                        int status = entry.optInt("sts");
                        // Entries without an enable key count as enabled.
                        int enable = entry.optInt("enable", 1);

                        InputSource s = null;
                        // Non-CD devices reuse the existing source object for that index so its
                        // stored settings survive; CD devices always get a freshly built source.
                        if (!device.isCDDevice() && device.getInputSource(index) != null) {
                            s = device.getInputSource(index);
                        } else {
                            s = new InputSource(index, name, status, enable);
                        }

                        // Status 1 or 3 marks the playing input, e.g. an entry with ix 2 and sts 3
                        // sets the source index to 2.
                        if (status == 3 || status == 1) {
                            // current source
                            device.setSourceIndex(index);
                        }
                        s.setVisible(enable == 1);
                        // An empty alias keeps whatever alias the source already had.
                        if (!alias.isEmpty()) {
                            s.setAlias(alias);
                        }
                        // When the device already lists a source at this index, its current
                        // visibility is copied over, so a freshly built CD source keeps the
                        // previous visibility instead of the enable flag.
                        if (device.getInputSource(index) != null) {
                            s.setVisible(device.getInputSource(index).isVisible());
                        }
                        sources.add(s);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, so the entries read before the failure replace the whole
        // list.
        device.setInputSources(sources);
    }

    /**
     * Applies an input-settings JSON to the device's current source, only when its ix equals that
     * source's index; otherwise nothing changes.
     */
    public void parseInputSettings(Device device, byte[] payload) {
        if (device == null) {
            return;
        }
        try {
            InputSource source = device.getCurrentSource();
            Log.d(TAG, "receive inputSettings:" + new String(payload));
            JSONObject obj = new JSONObject(Utils.byteArrayToString(payload));
            // getInt and getString throw on missing keys, so a reply without ix, alias, sts,
            // autosense, fixedvol or gain stops here and skips the remaining setters, while bal is
            // optional and defaults to 0.
            int index = obj.getInt("ix");
            if (device.getCurrentSource() == null ||
                    index != device.getCurrentSource().index) {
                return;
            }
            source.setAlias(obj.getString("alias"));

            // Applying a settings reply also clears the current device's play source in its
            // metadata, so a following isDMRSource check returns false.
            if (mDevice != null && mDevice.node != null && mDevice.node.metadata != null) {
                mDevice.node.metadata.playSource = LuciDefines.PlaySource.None;
            }

            source.setVisible(obj.getInt("sts") == 1);

            source.setAutoSense(obj.getInt("autosense"));
            source.setVolumeOption(obj.getInt("fixedvol"));
            source.setGain(obj.getInt("gain"));
            source.setInputBalance(obj.optInt("bal"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores firmware versions from a JSON reply; main, stream and cast are required and a missing
     * one aborts the rest, usb defaults to an empty string and wisa is set only when the key
     * exists.
     */
    public void parseVersionInfo(byte[] payload, String address) {
        Device device = DeviceManager.INSTANCE.getDevice(address);
        if (device == null) {
            return;
        }

        try {
            Log.d(TAG, "receive versionInfo:" + new String(payload));
            JSONObject json = new JSONObject(Utils.byteArrayToString(payload));
            device.setMainVersion(json.getString("main"));
            device.setStreamVersion(json.getString("stream"));
            device.setCastVersion(json.getString("cast"));
            device.setUsbVersion(json.optString("usb"));
            if (json.has("wisa")) {
                device.setWisaVersion(json.optString("wisa"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies network details from the device-info JSON; each key is optional and becomes an empty
     * string when absent.
     */
    public void parseDeviceInfo(byte[] payload, String address) {
        if (payload == null) {
            return;
        }
        Device device = DeviceManager.INSTANCE.getDevice(address);
        if (device == null) {
            return;
        }

        try {
            Log.d(TAG, "receive deviceInfo:" + new String(payload));
            JSONObject obj = new JSONObject(Utils.byteArrayToString(payload));

            device.setNetWorkName(obj.optString("network"));
            device.setIpAddress(obj.optString("ip"));
            device.setWifiMAC(obj.optString("wifimac"));
            device.setBtMAC(obj.optString("btmac"));
            device.setConnectedMode(obj.optString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the node's model type names a Primare product.
     */
    public boolean isPrimarePruduct(DdmsNode node) {
        // Matching is by case-sensitive substring, so a model type such as "CD35 Prisma" counts
        // while "cd35" does not.
        if (node.modelType.contains("A35")
                || node.modelType.contains("CD15")
                || node.modelType.contains("CD35")
                || node.modelType.contains("I15")
                || node.modelType.contains("I25")
                || node.modelType.contains("I35")
                || node.modelType.contains("PRE15")
                || node.modelType.contains("PRE35")
                || node.modelType.contains("SC15")
                || node.modelType.contains("Primare")) {
            return true;
        }
        return false;
    }

    public void animateCloseActivity() {
        // The incoming screen slides in from the left while the closing one fades out.
        this.overridePendingTransition(R.anim.slide_in_left, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - latestBackTime <= WAIT_TIME) {
            ToastUtil.INSTANCE.cancel();
            super.onBackPressed();
            animateCloseActivity();
        } else {
            ToastUtil.INSTANCE.show(this, R.string.toast_exit_confirm);
            latestBackTime = thisTime;
        }
    }

    /**
     * True only when the current device's node metadata reports DMR as the play source; missing
     * metadata counts as not DMR.
     */
    protected boolean isDMRSource() {
        return mDevice != null &&  mDevice.node.metadata != null && mDevice.node.metadata.playSource == LuciDefines.PlaySource.DMR;
    }

    protected void showRenderNotReadyDialog() {
        // Builds a one-button dialog from the link-disconnect layout, reusing it for the
        // renderer-not-ready title and message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).create();
        LinearLayout contentView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.dialog_link_disconnect, null);
        alertDialog.setView(contentView);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView tv_title = contentView.findViewById(R.id.txt_title);
        TextView tv_message = contentView.findViewById(R.id.txt_desc);
        tv_message.setVisibility(View.VISIBLE);

        tv_title.setText(R.string.dialog_title_renderer_not_ready);
        tv_message.setText(R.string.dialog_message_renderer_not_ready);

        // With a current device the message is re-formatted with its type, replacing the plain
        // text set just above.
        if(mDevice != null){
            tv_message.setText(getString(R.string.dialog_message_renderer_not_ready,mDevice.getType()));
        }
        btn_ok.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }
}
