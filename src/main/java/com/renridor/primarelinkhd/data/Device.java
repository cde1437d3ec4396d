/*
 * Holds the client-side state of one discovered network audio unit. Its name, model type and
 * address are read live from the wrapped DdmsNode, and the other fields are settings filled in by
 * setters or, in bulk, by parseSettingInfo from a JSON body. The text getters turn stored numeric
 * codes into labels for display. Input sources are kept twice, as an ordered list and as a map
 * from each source's index, and setInputSources replaces both together under the list's lock.
 * DeviceManager shares these objects, swapping the node on rediscovery and reading powerStatus to
 * decide which devices count as online.
 */
package com.renridor.primarelinkhd.data;

import android.content.Context;
import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.util.PrimareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    private static final String TAG = "PrimareDevice";

    /**
     * Starting value for output and RS232DeviceType before any setter runs; getOutputText treats
     * it like any value other than 1 and shows the variable label.
     */
    public static final int INIT_VALUE = -1;
    /**
     * Stored as an int; isLastUsedVolumeSupport() reports true only when the value is exactly 1.
     */
    private int isLastUsedVolumeSupport = 0;
    /**
     * isLastUsedVolumeChoose() reports true when this is 0, so the starting value already reads as
     * true.
     */
    private int isLastUsedVolumeChoose = 0;

    /**
     * Source of getName, getType, getAddress and isPrimareDevice checks; DeviceManager.addDevice
     * replaces it through setNode when the same address is discovered again, keeping this object's
     * settings.
     */
    public DdmsNode node;
    private int defaultVolume;
    private int maxVolume;
    private int muteVolume;
    private String netWorkName;
    private String ipAddress;
    /**
     * Starts as a non-null single space so isLANMode can call toUpperCase before setConnectedMode
     * has run; it then reports false.
     */
    private String connectedMode = " ";
    private String wifiMAC;
    private String btMAC;
    private int linkedMaxVolume;
    private int linkedDefaultVolume;
    private boolean isDefaultVolumeActive = true;
    private boolean isMute;
    private int autoResume;
    private int balance;
    private int digitalRate;
    private int analogDigitalOutput;
    private int analogOutput;
    private int showInputOption;
    private int panelStatus;
    private int displayBrightness;
    private int autoDIMTime;
    private boolean showMetadata;
    private int standbyMode;
    private int standbyTime;
    private int baudrate;
    private boolean isDopEnable;
    private boolean wakeup;
    private boolean isCDPlaybackActive;
    private boolean isAutoOFF;
    private boolean isAutoON;
    private byte nativeOrFixed;
    private boolean isLinkedConnect;
    private int WifiAndBtMode;
    private boolean isBluetoothVisible;
    private boolean isBluetoothAuto;

    /**
     * 0x0F is the value DeviceManager.getOnlinePrimareDevices excludes, and getPrimareDevices
     * writes it back before sending a power status request.
     */
    private byte powerStatus = (byte) 0x0F;
    /**
     * Keeps sources in the order passed to setInputSources; getVisibleSources and getSignalSources
     * preserve this order.
     */
    private final List<InputSource> inputSources = new ArrayList<>();
    /**
     * Maps each source's index to the same object held in inputSources, for lookups by
     * getInputSource(int) and getCurrentSource.
     */
    private final Map<Integer, InputSource> inputMap = new HashMap<>();
    /**
     * Starts at -1, so getCurrentSource returns null until an index present in inputMap is set.
     */
    private int sourceIndex = -1;

    private String mainVersion;
    private String streamVersion;
    private String castVersion;
    private String usbVersion;
    private String wisaVersion;

    private int output = INIT_VALUE;// fixed or variable level
    private int RS232DeviceType = INIT_VALUE;

    public boolean isDopEnable() {
        return isDopEnable;
    }

    public void setDopEnable(boolean dopEnable) {
        isDopEnable = dopEnable;
    }

    public int getRS232DeviceType() {
        return RS232DeviceType;
    }

    public void setRS232DeviceType(int RS232DeviceType) {
        this.RS232DeviceType = RS232DeviceType;
    }

    public byte getNativeOrFixed() {
        return nativeOrFixed;
    }

    public void setNativeOrFixed(byte nativeOrFixed) {
        this.nativeOrFixed = nativeOrFixed;
    }

    public boolean isAutoON() {
        return isAutoON;
    }

    public void setAutoON(boolean autoON) {
        isAutoON = autoON;
    }

    public boolean isAutoOFF() {
        return isAutoOFF;
    }

    public void setAutoOFF(boolean autoOFF) {
        isAutoOFF = autoOFF;
    }

    public boolean isLinkedConnect() {
        return isLinkedConnect;
    }

    public void setLinkedConnect(boolean linkedConnect) {
        isLinkedConnect = linkedConnect;
    }

    public int getLinkedDefaultVolume() {
        return linkedDefaultVolume;
    }

    public void setLinkedDefaultVolume(int linkedDefaultVolume) {
        this.linkedDefaultVolume = linkedDefaultVolume;
    }

    public int getLinkedMaxVolume() {
        return linkedMaxVolume;
    }

    public void setLinkedMaxVolume(int linkedMaxVolume) {
        this.linkedMaxVolume = linkedMaxVolume;
    }

    public Device(DdmsNode node) {
        this.node = node;
    }

    public int getWifiAndBtMode() {
        return WifiAndBtMode;
    }

    public void setWifiAndBtMode(int wifiAndBtMode) {
        this.WifiAndBtMode = wifiAndBtMode;
    }

    public void setNode(DdmsNode node) {
        this.node = node;
    }

    /**
     * Reads through node on every call, so after setNode the new node's values are returned.
     */
    public String getName() {
        return node.name;
    }

    public String getType() {
        return node.modelType;
    }

    public String getAddress() {
        return node.address;
    }

    public int getDefaultVolume() {
        return defaultVolume;
    }

    public void setDefaultVolume(int defaultVolume) {
        this.defaultVolume = defaultVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getMuteVolume() {
        return muteVolume;
    }

    public void setMuteVolume(int muteVolume) {
        this.muteVolume = muteVolume;
    }

    public boolean isDefaultVolumeActive() {
        return isDefaultVolumeActive;
    }

    public void setDefaultVolumeActive(boolean defaultVolumeActive) {
        isDefaultVolumeActive = defaultVolumeActive;
    }

    public int getAutoResume() {
        return autoResume;
    }

    public void setAutoResume(int autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Only 1 yields "on"; 0, the starting value and any other code yield "off".
     */
    public String getResumeText() {
        return autoResume == 1 ? "on" : "off";
    }

    public int getOutput() {
        return output;
    }

    public void setOutput(int output) {
        this.output = output;
    }

    /**
     * Only 1 gives the fixed label; 0, INIT_VALUE and any other value give the variable label.
     */
    public String getOutputText(Context context) {
        return output == 1 ? context.getString(R.string.label_fixed) : context.getString(R.string.label_variable);
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * 9 is the centre point and the distance from it becomes the suffix: balance 6 gives "L3", 12
     * gives "R3", 9 gives the localized centre label.
     */
    public String getBanlanceText(Context context) {
        if (balance < 9) {
            return "L" + (9 - balance);
        } else if (balance > 9) {
            return "R" + (balance - 9);
        } else {
            return context.getString(R.string.setting_label_center);
        }
    }

    public int getDigitalRate() {
        return digitalRate;
    }

    public void setDigitalRate(int digitalRate) {
        this.digitalRate = digitalRate;
    }


    public int getAnalogOutput() {
        return analogOutput;
    }

    public void setAnalogOutput(int analogOutput) {
        this.analogOutput = analogOutput;
    }

    public int getAnalogDigitalOutput() {
        return analogDigitalOutput;
    }

    public void setAnalogDigitalOutput(int analogDigitalOutput) {
        this.analogDigitalOutput = analogDigitalOutput;
    }


    /**
     * Codes other than 0 and 1 give an empty string, which is also what an unset field would show
     * only if it held such a code.
     */
    public String getAnalogOutputText() {
        switch (analogOutput) {
            case 0:
                return "pre";
            case 1:
                return "line";
            default:
                return "";
        }
    }

    /**
     * Codes other than 0 and 1 give an empty string.
     */
    public String getAnalogDigitalOutputText() {
        switch (analogDigitalOutput) {
            case 0:
                return "48 kHz";
            case 1:
                return "96 kHz";
            default:
                return "";
        }
    }

    /**
     * The same code means different rates depending on PrimareUtils.isHighFWVersion(): code 1 is
     * "48 kHz" on the first table and "96 kHz" on the second, and codes beyond each table's range
     * give an empty string.
     */
    public String getDigtatalRateText() {
        if (PrimareUtils.isHighFWVersion()) {
            //高版本
            switch (digitalRate) {
                case 0:
                    return "44.1 kHz";
                case 1:
                    return "48 kHz";
                case 2:
                    return "88.2 kHz";
                case 3:
                    return "96 kHz";
                case 4:
                    return "176.4 kHz";
                case 5:
                    return "192 kHz";
                default:
                    return "";
            }
        } else {
            switch (digitalRate) {
                case 0:
                    return "48 kHz";
                case 1:
                    return "96 kHz";
                case 2:
                    return "192 kHz";
                default:
                    return "";
            }
        }

    }

    public int getShowInputOption() {
        return showInputOption;
    }

    public void setShowInputOption(int showInputOption) {
        this.showInputOption = showInputOption;
    }

    /**
     * 0 gives the "all" label; any other value gives the signal label.
     */
    public String getShowInputText(Context context) {
        return showInputOption == 0 ? context.getString(R.string.setting_label_all) : context.getString(R.string.setting_label_signal);
    }

    public int getPanelStatus() {
        return panelStatus;
    }

    public void setPanelStatus(int panelStatus) {
        this.panelStatus = panelStatus;
    }

    /**
     * 0 gives the unlock label; any other value gives the lock label.
     */
    public String getPannelText(Context context) {
        return panelStatus == 0 ? context.getString(R.string.setting_label_unlock) : context.getString(R.string.setting_label_lock);
    }

    public int getDisplayBrightness() {
        return displayBrightness;
    }

    public void setDisplayBrightness(int displayBrightness) {
        this.displayBrightness = displayBrightness;
    }

    public int getAutoDIMTime() {
        return autoDIMTime;
    }

    public void setAutoDIMTime(int autoDIMTime) {
        this.autoDIMTime = autoDIMTime;
    }

    /**
     * Codes 0 to 3 pick one of four localized timer strings in order; anything else gives an empty
     * string.
     */
    public String getAutoDIMText(Context context) {
        switch (autoDIMTime) {
            case 0:
                return context.getString(R.string.dim_timer_one);
            case 1:
                return context.getString(R.string.dim_timer_two);
            case 2:
                return context.getString(R.string.dim_timer_three);
            case 3:
                return context.getString(R.string.dim_timer_four);
            default:
                return "";
        }
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    /**
     * org.json's optInt returns 0 for a missing or non-numeric key, so each absent field is reset
     * to 0 rather than keeping its previous value. A JSONException comes from building the
     * JSONObject, before any setter runs, so a malformed body leaves every field unchanged.
     */
    public void parseSettingInfo(byte[] body) {
        try {
            // Logged with the platform default charset, separately from the Utils conversion used
            // for parsing.
            Log.d(TAG, "receive settingInfo:" + new String(body));
            JSONObject jo = new JSONObject(Utils.byteArrayToString(body));
            setAutoResume(jo.optInt("autoresume"));
            setOutput(jo.optInt("output"));
            setBalance(jo.optInt("balance"));
            setDefaultVolume(jo.optInt("startvol"));
            setMaxVolume(jo.optInt("maxvol"));
            setMuteVolume(jo.optInt("mutevol"));
            setDigitalRate(jo.optInt("digital"));
            setShowInputOption(jo.optInt("showinput"));
            setPanelStatus(jo.optInt("frontpanel"));
            setAutoDIMTime(jo.optInt("autodim"));
            setAnalogOutput(jo.optInt("anaout"));
            // Only 0 and 1 change isLinkedConnect; any other value, including a missing key read
            // as 0, is handled by the 0 case.
            int link = jo.optInt("link");
            switch (link) {
                case 0:
                    setLinkedConnect(false);
                    break;
                case 1:
                    setLinkedConnect(true);
                    break;
            }

            // Only 1 enables metadata; a missing key reads as 0 and disables it.
            setShowMetadata(jo.optInt("medata") == 1 ? true : false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getStandbyMode() {
        return standbyMode;
    }

    public void setStandbyMode(int standbyMode) {
        this.standbyMode = standbyMode;
    }

    public int getStandbyTime() {
        return standbyTime;
    }

    public void setStandbyTime(int standbyTime) {
        this.standbyTime = standbyTime;
    }

    public boolean getWakeup() {
        return wakeup;
    }

    public void setWakeup(boolean wakeup) {
        this.wakeup = wakeup;
    }

    public boolean isShowMetadata() {
        return showMetadata;
    }

    public void setShowMetadata(boolean showMetadata) {
        this.showMetadata = showMetadata;
    }

    public String getShowMetadatatext(Context context) {
        return showMetadata ?
                context.getString(R.string.setting_label_enable) : context.getString(R.string.setting_label_disable);
    }

    public boolean isBluetoothVisible() {
        return isBluetoothVisible;
    }

    public void setBluetoothVisible(boolean bluetoothVisible) {
        isBluetoothVisible = bluetoothVisible;
    }

    public boolean isBluetoothAuto() {
        return isBluetoothAuto;
    }

    public void setBluetoothAuto(boolean bluetoothAuto) {
        isBluetoothAuto = bluetoothAuto;
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * Also writes node.isMute, so code that reads the node sees the same mute state.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        node.isMute = mute;
    }

    public byte getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(byte powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * Returns the live list, not a copy, so later setInputSources calls change what the caller
     * holds.
     */
    public List<InputSource> getInputSources() {
        return this.inputSources;
    }

    /**
     * Builds a new list on each call, so callers may modify the result without touching
     * inputSources.
     */
    public List<InputSource> getSignalSources() {
        List<InputSource> signalSources = new ArrayList<>();
        for (InputSource source : inputSources) {
            // status 2 and 3 are sources that carry a signal
            if(source.getStatus() == 2 || source.getStatus() == 3) {
                signalSources.add(source);
            }
        }
        return signalSources;
    }

    /**
     * Takes the same two locks as setInputSources, so it never sees a list that is half cleared or
     * half refilled; null entries are skipped.
     */
    public synchronized List<InputSource> getVisibleSources() {
        synchronized (inputSources) {
            List<InputSource> visibleSources = new ArrayList<>();
            for (InputSource s: inputSources) {
                if(s != null && s.isVisible()) {
                    visibleSources.add(s);
                }
            }

            return visibleSources;
        }
    }

    /**
     * Both collections are cleared and refilled in one locked block. Elements must be non-null
     * because s.index is read. If two sources share an index, the list keeps both but the map
     * keeps only the later one.
     */
    public synchronized void setInputSources(List<InputSource> sources) {
        synchronized (inputSources) {
            inputSources.clear();
            inputMap.clear();
            for (InputSource s : sources) {
                inputSources.add(s);
                inputMap.put(s.index, s);
            }
        }
    }

    /**
     * Same live list as getInputSources.
     */
    public List<InputSource> getInputSource() {
        return this.inputSources;
    }

    /**
     * Returns null when no source with that index was passed to setInputSources.
     */
    public InputSource getInputSource(int index) {
        return this.inputMap.get(index);
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public InputSource getCurrentSource() {
        return inputMap.get(sourceIndex);
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getStreamVersion() {
        return streamVersion;
    }

    public void setStreamVersion(String streamVersion) {
        this.streamVersion = streamVersion;
    }

    public String  getCastVersion() {
        return castVersion;
    }

    public void setCastVersion(String castVersion) {
        this.castVersion = castVersion;
    }

    public String getUsbVersion() {
        return usbVersion;
    }

    public void setUsbVersion(String usbVersion) {
        this.usbVersion = usbVersion;
    }

    public String getWisaVersion() {
        return wisaVersion;
    }

    public void setWisaVersion(String wisaVersion) {
        this.wisaVersion = wisaVersion;
    }

    public String getConnectedMode() {
        return connectedMode;
    }

    /**
     * Case-insensitive substring test: "lan" or "Lan" also return true, and the starting single
     * space returns false.
     */
    public boolean isLANMode() {
        if (connectedMode.toUpperCase().contains("LAN")) {
            return true;
        }else {
            return false;
        }
    }

    public void setConnectedMode(String connectedMode) {
        this.connectedMode = connectedMode;
    }

    public String getNetWorkName() {
        return netWorkName;
    }

    public void setNetWorkName(String netWorkName) {
        this.netWorkName = netWorkName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getWifiMAC() {
        return wifiMAC;
    }

    public void setWifiMAC(String wifiMAC) {
        this.wifiMAC = wifiMAC;
    }

    public String getBtMAC() {
        return btMAC;
    }

    public void setBtMAC(String btMAC) {
        this.btMAC = btMAC;
    }

    /**
     * Case-sensitive substring match of "CD" in either the model type or the name; either match is
     * enough.
     */
    public boolean isCDDevice() {
        return node.modelType.contains("CD") || getName().contains("CD");
    }

    public boolean isCDPlaybackActive() {
        return isCDPlaybackActive;
    }

    public void setCDPlaybackActive(boolean CDPlaybackActive) {
        isCDPlaybackActive = CDPlaybackActive;
    }

    public boolean isLastUsedVolumeSupport() {
        return isLastUsedVolumeSupport == 1;
    }

    public void setIsLastUsedVolumeSupport(int isLastUsedVolumeSupport) {
        this.isLastUsedVolumeSupport = isLastUsedVolumeSupport;
    }

    public boolean isLastUsedVolumeChoose() {
        return this.isLastUsedVolumeChoose == 0;
    }

    public void setIsLastUsedVolumeChoose(int isLastUsedVolumeChoose) {
        this.isLastUsedVolumeChoose = isLastUsedVolumeChoose;
    }

    /**
     * True when the model type contains "SC15" or "I15"; the match is case-sensitive.
     */
    public boolean isAnalogOutputSupport() {
        if (node.modelType.contains("SC15") || node.modelType.contains("I15")) {
            return true;
        } else {
            return false;
        }
    }
}
