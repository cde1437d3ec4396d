package com.renridor.primarelinkhd.activity.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.OnClick;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingInputItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingNASItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingSecondaryItem;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.zone.DeviceZoneItem;
import com.renridor.primarelinkhd.activity.main.zone.ZoneItem;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.data.InputSource;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    enum PlaySource {
        NONE, Queue, Playlist, DMS
    }

    /**
     * This negative marker is pushed onto musicIndexStack. peek() returns an Integer that is
     * unboxed for the != comparison, so values are compared, not references.
     */
    private static int timeToHidePlayer = -3;
    private Stack<Integer> musicIndexStack;
    private List<SourceNetwork> savedNetworkList;
    private String versionName;
    private IPlaylist mQueueList;

    private SettingAdapter settingAdapter;
    private SettingSecondaryItem balance;
    private SettingSecondaryItem startupVolume;
    private SettingSecondaryItem maximumVolume;
    private SettingSecondaryItem muteVolume;
    private SettingSecondaryItem output;
    private SettingSecondaryItem digitalOutput;
    private SettingSecondaryItem showInputs;
    private SettingSecondaryItem frontPanel;
    private SettingSecondaryItem autoDIM;
    private SettingSecondaryItem rs232Link;
    private SettingSecondaryItem standbySettings;
    private SettingSecondaryItem showMetadata;
    private SettingSecondaryItem autoResume;
    private SettingPrimaryItem sourceSettings;
    private SettingPrimaryItem inputSettings;
    private SettingSecondaryItem analogDigitalOutput;
    private SettingSecondaryItem analogOutput;
    private SettingPrimaryItem audioSettings;

    @BindView(R.id.imbPlaybackMore)
    ImageButton imbPlaybackMore;
    @BindView(R.id.imbPlaybackAlbumArt)
    ImageButton imbPlaybackAlbumArt;

    protected IPlayable currentPlayable;
    protected LuciPlayback playback;
    @BindView(R.id.track_wholeinfo_area)
    ViewGroup trackWholeInfoArea;


    /**
     * Returns an empty list while there is no playback. Otherwise the current device, if any,
     * comes first, followed by the online Primare devices.
     */
    private ArrayList<ZoneItem> getDeviceZoneList() {
        // This replaces the dataSet field on every call, so any earlier reference to the old list
        // stops seeing updates.
        dataSet = new ArrayList<>();
        if (playback == null) {
            return dataSet;
        }

        if (mDevice != null) {
            boolean isMuted = false;
            if (mDevice.isCDDevice()) {
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
                if (mDevice.getCurrentSource() != null) {
                    Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
                }
                // On CD devices, output 1 alone marks the zone muted.
                if (mDevice.getOutput() == 1) {
                    isMuted = true;
                } else {
                    isMuted = false;
                }
            } else if (mDevice.getType().contains("NP5")) {
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
                if (mDevice == null||mDevice.getCurrentSource()==null) {
                    isMuted = false;
                } else {
                    Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
                    // On NP5, output 1 marks the zone muted unless the link connection is active.
                    if (mDevice.getOutput() == 1) {
                        if (mDevice.isLinkedConnect()) {
                            isMuted = false;
                        } else {
                            isMuted = true;
                        }
                    } else {
                        isMuted = false;
                    }
                }
            } else {
                // Other models count as muted only when the current source's volume option is 1. A
                // null source leaves the zone unmuted.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getVolumeOption() == 1) {
                    isMuted = true;
                }
            }
            dataSet.add(new DeviceZoneItem(mDevice.node, false, isMuted));

        }

        for (Device d : DeviceManager.INSTANCE.getOnlinePrimareDevices()) {
            DdmsNode node = d.node;
            Device device = d;
            Log.d("MainActivity", "creating Tunnel connection: getDeviceZoneList " + d.node.address);
            // Opens a tunnel on port 50006 to every online device each time the zone list is
            // rebuilt, before any filtering.
            node.createTunnelConnection(50006);

            boolean isMuted = false;
            if (device.isCDDevice()) {
                if (device.getOutput() == 1) {
                    isMuted = true;
                } else {
                    isMuted = false;
                }
            } else if (device.getType().contains("NP5")) {
                if (device.getOutput() == 1) {
                    if (device.isLinkedConnect()) {
                        isMuted = false;
                    } else {
                        isMuted = true;
                    }
                } else {
                    isMuted = false;
                }
            } else {
                if (device.getCurrentSource() != null && device.getCurrentSource().getVolumeOption() == 1) {
                    isMuted = true;
                }
            }

            // Devices that fail the product check get no zone entry, though their tunnel was
            // already opened above.
            if (isPrimarePruduct(node)) {
                if (mDevice != null && node.address.equals(mDevice.node.address)) {
                    if (!node.ddmsState.equals(LuciDefines.DdmsState.FREE)) {
                        // Index 0 is the current device's own entry, added above whenever mDevice
                        // is non-null, so this marks that entry checked when the device is in any
                        // group state other than FREE.
                        dataSet.get(0).setChecked(true);
                    }
                    // The current device already has its entry at index 0, so it is skipped here
                    // to keep it from being listed twice.
                    continue;
                }
                switch (node.ddmsState) {
                    case MASTER:
                        if (!node.address.equals(mDevice.node.address)) {
                            dataSet.add(new DeviceZoneItem(node, false, isMuted));
                        }
                        break;
                    case SLAVE:
                        if (node.getDdmsId().equals(mDevice.node.getDdmsId())) {
                            // A slave whose DDMS id matches the current device's id belongs to its
                            // group, so it is shown checked.
                            dataSet.add(new DeviceZoneItem(node, true, isMuted, true));//show slaves of current source device as checked
                        } else {
                            dataSet.add(new DeviceZoneItem(node, false, isMuted, false));
                        }
                        break;
                    case FREE:
                        dataSet.add(new DeviceZoneItem(node, false, isMuted));
                        break;
                }
            }
        }
        return dataSet;
    }

    private void updateSettingAdapter() {
        List<SettingItem> dataSet = new ArrayList<>();

        sourceSettings = new SettingPrimaryItem(getString(R.string.title_source_settings));
        for (SourceNetwork network : savedNetworkList) {
            sourceSettings.addChildItem(new SettingNASItem(network.title, network.uuid));
        }
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_media_server), 1));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_music_service), 19));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_scroll_text), 23));
        dataSet.add(sourceSettings);

        // With no device, the method returns before setItems, so the adapter keeps its previous
        // items and the source group built above is never shown.
        if (mDevice == null) {
            return;
        }
        autoResume = new SettingSecondaryItem(getString(R.string.setting_auto_resume), mDevice.getResumeText(), 18);

        // NP5 gets no input or playback group. CD devices get a playback group holding auto resume
        // in place of the per-input items.
        if (!mDevice.node.modelType.contains("NP5")) {
            if (mDevice.isCDDevice()) {
                inputSettings = new SettingPrimaryItem(getString(R.string.title_playback_settings));
                inputSettings.addChildItem(autoResume);
            } else {
                inputSettings = new SettingPrimaryItem(getString(R.string.title_input_settings));
                for (InputSource inputSource : mDevice.getInputSources()) {
                    inputSettings.addChildItem(new SettingInputItem(inputSource));
                }
            }

            dataSet.add(inputSettings);
        }

        audioSettings = new SettingPrimaryItem(getString(R.string.title_audio_settings));
        balance = new SettingSecondaryItem(getString(R.string.setting_balance), mDevice.getBanlanceText(this), 2);
        if (mDevice.isLastUsedVolumeSupport()) {
            if (mDevice.isLastUsedVolumeChoose()) {
                startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), getString(R.string.label_last_used_volume), 3);
            } else {
                startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), String.valueOf(mDevice.getDefaultVolume()), 3);
            }
        } else {
            startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), String.valueOf(mDevice.getDefaultVolume()), 3);
        }
        maximumVolume = new SettingSecondaryItem(getString(R.string.setting_max_volume), String.valueOf(mDevice.getMaxVolume()), 4);
        muteVolume = new SettingSecondaryItem(getString(R.string.setting_mute_volume), String.valueOf(mDevice.getMuteVolume()), 5);
        output = new SettingSecondaryItem(getString(R.string.setting_output), mDevice.getOutputText(getApplicationContext()), 17);
        digitalOutput = new SettingSecondaryItem(getString(R.string.setting_digital_output), mDevice.getDigtatalRateText(), 6);
        analogOutput = new SettingSecondaryItem(getString(R.string.setting_analog_output), mDevice.getAnalogOutputText(), 20);
        // Shows the same digital-rate text as digitalOutput. updateSettingValues refreshes both.
        analogDigitalOutput = new SettingSecondaryItem(getString(R.string.setting_analog_digital_output), mDevice.getDigtatalRateText(), 22);


        if (mDevice.node.modelType.contains("NP5")) {
            audioSettings.addChildItem(output);
        }
        if (mDevice.isCDDevice()) {
            audioSettings.addChildItem(output);
        }
        Log.d("MainActivity", "updateSettingAdapter: mDevice" + mDevice);
        Log.d("MainActivity", "updateSettingAdapter: mDevice.getOutput() " + mDevice.getOutput());
        // Balance and the three volume items appear only when output is 0.
        if (mDevice.getOutput() == 0) {
            audioSettings.addChildItem(balance);
            audioSettings.addChildItem(startupVolume);
            audioSettings.addChildItem(maximumVolume);
            audioSettings.addChildItem(muteVolume);
        }
        if (mDevice.node.modelType.contains("SC15") || mDevice.node.modelType.contains("I15")) {
            audioSettings.addChildItem(analogOutput);
        } else if (mDevice.node.modelType.contains("NP5")) {
            audioSettings.addChildItem(digitalOutput);
        } else if (mDevice.node.modelType.contains("I25") || mDevice.node.modelType.contains("I35") || mDevice.node.modelType.contains("PRE35")) {
            audioSettings.addChildItem(analogDigitalOutput);
        }

        // SPA25 adds the volume items and digital output whatever the output value.
        if (mDevice.node.modelType.contains("SPA25")) {
            audioSettings.addChildItem(balance);
            audioSettings.addChildItem(startupVolume);
            audioSettings.addChildItem(maximumVolume);
            audioSettings.addChildItem(muteVolume);
            audioSettings.addChildItem(digitalOutput);
        }



        dataSet.add(audioSettings);


        SettingPrimaryItem generalSettings = new SettingPrimaryItem(getString(R.string.title_general_settings));
        showInputs = new SettingSecondaryItem(getString(R.string.setting_show_inputs), mDevice.getShowInputText(this), 7);
        if (!mDevice.isCDDevice()) {
            generalSettings.addChildItem(showInputs);
        }
        frontPanel = new SettingSecondaryItem(getString(R.string.setting_front_panel), mDevice.getPannelText(this), 8);
        generalSettings.addChildItem(frontPanel);
        autoDIM = new SettingSecondaryItem(getString(R.string.setting_auto_dim), mDevice.getAutoDIMText(this), 9);
        generalSettings.addChildItem(autoDIM);
        if(!mDevice.getType().contains("CD15")&&!mDevice.getType().contains("I15")&&!mDevice.getType().contains("SC15")) {
            generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_brightness), 10));
        }
        rs232Link = new SettingSecondaryItem(getString(R.string.setting_rs232), 21);
        if (mDevice.getType().contains("NP5")) {
            // NP5 drops every general item added so far and keeps only the RS232 link. This must
            // run after those adds and before the standby, reboot and factory reset items, so that
            // those still follow.
            generalSettings.clearChildItems();
            generalSettings.addChildItem(rs232Link);
        }
        standbySettings = new SettingSecondaryItem(getString(R.string.setting_standby), 11);
        generalSettings.addChildItem(standbySettings);

        String version = mDevice.getStreamVersion();
        // A null or empty version hides the reboot item. Otherwise the version is parsed as a
        // decimal integer, and the item appears at 14857 or above.
        if(!TextUtils.isEmpty(version)&&Integer.parseInt(version)>=14857) {
            generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_system_reboot), 24));
        }
        generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_factory_reset), 12));
        dataSet.add(generalSettings);

        SettingPrimaryItem streamingSettings = new SettingPrimaryItem(getString(R.string.title_streaming_settings));
        showMetadata = new SettingSecondaryItem(getString(R.string.setting_show_metadata), mDevice.getShowMetadatatext(this), 13);
        if (!mDevice.getType().contains("NP5")) {
            streamingSettings.addChildItem(showMetadata);
        }
        // The Bluetooth item is shown only for Wi-Fi/BT modes 0 and 3.
        if (mDevice.getWifiAndBtMode() == 0 || mDevice.getWifiAndBtMode() == 3) {
            streamingSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_bluetooth), 14));
        }
        streamingSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_airplay_password), 16));
        dataSet.add(streamingSettings);

        SettingPrimaryItem info = new SettingPrimaryItem(getString(R.string.title_info));
        info.addChildItem(new SettingSecondaryItem(getString(R.string.setting_app_version), versionName, -1));
        info.addChildItem(new SettingSecondaryItem(getString(R.string.title_system_info), 15));
        dataSet.add(info);

        settingAdapter.setItems(dataSet);
    }

    private void updateSourceSettings() {
        // Requires sourceSettings to exist, so updateSettingAdapter must have run first. Only the
        // NAS entries and the two add items are rebuilt here.
        sourceSettings.clearChildItems();
        for (SourceNetwork network : savedNetworkList) {
            sourceSettings.addChildItem(new SettingNASItem(network.title, network.uuid));
        }
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_media_server), 1));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_music_service), 19));
        settingAdapter.expandRefresh();
    }

    private void updateSettingValues() {
        // balance is assigned in the same pass as the other items in updateSettingAdapter, so a
        // non-null balance means they are set too. It also means mDevice was non-null when they
        // were built.
        if (balance == null) {
            return;
        }
        balance.setValue(mDevice.getBanlanceText(this));
        if (mDevice.isLastUsedVolumeSupport()) {
            if (mDevice.isLastUsedVolumeChoose()) {
                startupVolume.setValue(getString(R.string.label_last_used_volume));
            } else {
                startupVolume.setValue(String.valueOf(mDevice.getDefaultVolume()));
            }
        } else {
            startupVolume.setValue(String.valueOf(mDevice.getDefaultVolume()));
        }
        maximumVolume.setValue(String.valueOf(mDevice.getMaxVolume()));
        muteVolume.setValue(String.valueOf(mDevice.getMuteVolume()));
        showInputs.setValue(mDevice.getShowInputText(this));
        frontPanel.setValue(mDevice.getPannelText(this));
        autoDIM.setValue(mDevice.getAutoDIMText(this));
        showMetadata.setValue(mDevice.getShowMetadatatext(this));
        autoResume.setValue(mDevice.getResumeText());
        output.setValue(mDevice.getOutputText(getApplicationContext()));
        if (digitalOutput != null) {
            digitalOutput.setValue(mDevice.getDigtatalRateText());
        }
        if (analogDigitalOutput != null) {
            analogDigitalOutput.setValue(mDevice.getDigtatalRateText());
        }

        settingAdapter.notifyDataSetChanged();
    }

    private void requestSettingValues() {
        if (mDevice != null) {
            // Sends nothing when no device is selected.
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.SETTING_INFO_GET));
        }
    }

    private void getNoWifiNoBtStatus() {
        /**获取no wifi no bt状态*/
        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.NO_WIFI_NO_BT_GET));
        }
    }

    private void getBaudrateStatus() {
        /**获取baudrate状态*/
        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_GET));
        }
    }

    @OnClick(R.id.imbPlaybackAlbumArt)
    void onAlbumArtClick() {

        // On tablets, the track info popup appears only for sources that are not line-in. On
        // phones, the detailed player opens instead.
        if (PrimareLinkHdApplication.isTablet) {
            if (mDevice == null)
                return;
            if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&// no track info for line-in sources
                    mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn())
                showTrackInfo(imbPlaybackAlbumArt);
        } else
            triggerDetailedPlayer(true);
    }


    @OnClick(R.id.track_wholeinfo_area)
    void onTrackWholeInfoAreaClick() {

        if (PrimareLinkHdApplication.isTablet) {
            if (mDevice == null)
                return;
            if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&// no track info for line-in sources
                    mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn())
                showTrackInfo(trackWholeInfoArea);
        } else
            triggerDetailedPlayer(true);


        // The marker is pushed only on phones, only onto a non-empty stack, and only if it is not
        // already on top, so repeated taps add it once.
        if(!PrimareLinkHdApplication.isTablet&&!musicIndexStack.isEmpty())
        {
            if(musicIndexStack.peek()!=timeToHidePlayer)
                musicIndexStack.push(timeToHidePlayer);
        }
    }

    @OnClick(R.id.imbPlaybackMore)
    void onPlaybackActionMore() {
        PopupMenu popup = new PopupMenu(this, imbPlaybackMore);
        getPlaylistContainers();
        // Local tracks are recognised by their owner key in either language and get the local
        // menu. currentPlayable must be non-null here.
        if (currentPlayable.getOwnerKey().equals("Local music") || currentPlayable.getOwnerKey().equals("本地音乐"))
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu_local_playbar, popup.getMenu());
        else
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu_playbar, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.add_to_playlist:
                    List<IPlayable> list = new ArrayList<>();
                    list.add(currentPlayable);
                    showSelectPlaylistDialog(list);
                    return true;
                case R.id.add_to_queue:
                    mQueueList.append(currentPlayable);
                    // The queue view is refreshed before scrolling so the newly appended track is
                    // there to scroll to.
                    updateQueueList();
                    scrollQueueToBottom();
                    return true;
                case R.id.replace_queue:
                    mQueueList.replace(currentPlayable);
                    updateQueueList();
                    return true;
                case R.id.track_info:
                    showTrackInfo(imbPlaybackMore);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    @OnClick(2131231058)
    void onPlaybackPrevClick() {
        Log.d("MainActivity", "onPlaybackPrevClick");
        if (playback != null && mDevice != null) {
            // A CD source on a CD device is driven by a tunnel command instead of the playback
            // object.
            if (mDevice.isCDDevice() && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PRE_CD));
            } else {
                if (isDMRSource()) {
                    // A DMR source whose renderer is not ready shows a dialog and sends nothing.
                    if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();
                        return;
                    }
                }
                playback.next(false, true);
            }
        }
    }

    @OnClick(R.id.imbPlaybackPlayPause)
    void onPlayPauseClick() {
        Log.d("MainActivity", "onPlayPauseClick");
        if (playback != null && mDevice != null) {
            // The RS232 link status is requested on every play/pause tap, before the play/pause
            // action itself.
            if (mDevice.node != null)
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));
            else
                Log.d("MainActivity", "onPlayPauseClick: mDevice.node == null");
            // Only source index 0 holding a CD uses the CD commands. The command sent depends on
            // whether CD playback is currently active, so it toggles between play and pause.
            if (mDevice.isCDDevice() && mDevice.getSourceIndex() == 0 && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(mDevice.isCDPlaybackActive() ? CommandValue.PAUSE_CD : CommandValue.PLAY_CD));
                Log.d("MainActivity", "onPlayPauseClick: mDevice.isCDDevice()");
            } else {
                playback.triggerPlayPause();
            }
        } else {
            Log.d("MainActivity", "onPlayPauseClick: playback == null || mDevice == null");
        }
    }

    /**
     * Filled by getDeviceZoneList. updateSettingAdapter uses a local list of the same name, not
     * this field.
     */
    private ArrayList<ZoneItem> dataSet;
}
