package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.AnalogOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.AudioOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.BalanceFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.DigitalOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.MaximumVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.MuteVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.StartupVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.AutoDIMFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.BrightnessFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.FrontPanelFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.RS232LinkFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.ShowInputFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.StandbySettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.information.SystemInfoFragment;
import com.renridor.primarelinkhd.activity.main.settings.inputsettings.AutoResumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.MusicServiceAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.BluetoothSettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.ShowMetadataFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;
import com.renridor.primarelinkhd.activity.main.zone.DeviceZoneAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.zone.DeviceZoneItem;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.activity.main.zone.ZoneItem;
import com.renridor.primarelinkhd.util.ActivityUtils;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;
import com.renridor.primarelinkhd.util.ToastUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the zone list and the settings screens, opening each setting as a detail fragment beside
 * the left list or as a dialog.
 */
public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment
        .OnFragmentInteractionListener {

    @BindView(R.id.listLeft)
    RecyclerView listLeft;

    protected LuciPlayback playback;
    private ScrollStatus scrollStatus;

    private AlertDialog.Builder builder;
    private int choice;

    private ZoneAdapter zoneAdapter;
    private boolean isSettingDetailView;
    private boolean isSettingSubDetailView;

    private List<SourceNativeApp> dialogList;

    private FragmentManager fragmentManager;
    private SettingBaseFragment settingDetailFragment;
    private SettingBaseFragment settingSubDetailFragment;
    private BrightnessFragment brightnessFragment;
    private StartupVolumeFragment startupVolumeFragment;
    private StandbySettingsFragment standbySettingsFragment;
    private SystemInfoFragment systemInfoFragment;
    private AudioOutputFragment audioOutputFragment;
    private ShowMetadataFragment showMetadataFragment;
    private MaximumVolumeFragment maximumVolumeFragment;
    private BluetoothSettingsFragment bluetoothSettingsFragment;
    private BalanceFragment balanceFragment;
    private MuteVolumeFragment muteVolumeFragment;
    private ShowInputFragment showInputFragment;
    private AutoResumeFragment autoResumeFragment;
    private RS232LinkFragment rs232LinkFragment;
    private AnalogOutputFragment analogOutputFragment;
    private DigitalOutputFragment digitalOutputFragment;
    private FrontPanelFragment frontPanelFragment;
    private AutoDIMFragment autoDIMFragment;

    /**
     * Static, so the value is shared by every MainActivity instance.
     */
    private static boolean isCheckAll;

    /**
     * The preselected row comes from the stored "SCROLL" flag, default true. Row 0 means ON and
     * row 1 means OFF, matching the order of values. The choice is published and stored only on
     * confirm.
     */
    private void showIsScrollTextDialog() {
        final String values[] = {
                getResources().getString(R.string.label_on),
                getResources().getString(R.string.label_off)
        };
        choice = -1;
        boolean isScroll = (boolean) SharedPreferencesUtils.getParam(this, "SCROLL", true);
        if (isScroll) {
            choice = 0;
        } else {
            choice = 1;
        }
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getText(R.string.setting_scroll_text))
                .setSingleChoiceItems(values, choice, (dialogInterface, i) -> choice = i)
                .setPositiveButton(getResources().getText(R.string.action_confirm), (dialogInterface, i) -> {
                    if (choice != -1) {
                        if (choice == 0) {
                            scrollStatus.postNewPublication("ON");
                            SharedPreferencesUtils.setParam(this, "SCROLL", true);
                        } else {
                            scrollStatus.postNewPublication("OFF");
                            SharedPreferencesUtils.setParam(this, "SCROLL", false);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Maps a settings row position to its screen or dialog. Positions 6 and 22 both open digital
     * output. Positions not listed, such as 0 or anything above 24, do nothing. A fragment field
     * that is still null is ignored by attachSettingDetailFragment.
     */
    private void jumpToSettingDetails(int position) {
        switch (position) {
            case 1:
                addNetworkResourceDialog();
                break;
            case 2:
                attachSettingDetailFragment(balanceFragment);
                break;
            case 3:
                attachSettingDetailFragment(startupVolumeFragment);
                break;
            case 4:
                attachSettingDetailFragment(maximumVolumeFragment);
                break;
            case 5:
                attachSettingDetailFragment(muteVolumeFragment);
                break;
            case 6:
            case 22:
                attachSettingDetailFragment(digitalOutputFragment);
                break;
            case 7:
                attachSettingDetailFragment(showInputFragment);
                break;
            case 8:
                attachSettingDetailFragment(frontPanelFragment);
                break;
            case 9:
                attachSettingDetailFragment(autoDIMFragment);
                break;
            case 10:
                attachSettingDetailFragment(brightnessFragment);
                break;
            case 11:
                attachSettingDetailFragment(standbySettingsFragment);
                break;
            case 12:
                showFactoryResetDialog();
                break;
            case 13:
                attachSettingDetailFragment(showMetadataFragment);
                break;
            case 14:
                attachSettingDetailFragment(bluetoothSettingsFragment);
                break;
            case 15:
                attachSettingDetailFragment(systemInfoFragment);
                break;
            case 16:
                showAirplayPasswordDialog();
                break;
            case 17:
                attachSettingDetailFragment(audioOutputFragment);
                break;
            case 18:
                attachSettingDetailFragment(autoResumeFragment);
                break;
            case 19:
                addMusicServiceDialog();
                break;
            case 20:
                attachSettingDetailFragment(analogOutputFragment);
                break;
            case 21:
                attachSettingDetailFragment(rs232LinkFragment);
                break;
            case 23:
                showIsScrollTextDialog();
                break;
            case 24:
                showSystemRebootDialog();
                break;
        }
    }

    /**
     * Swaps the single detail pane and hides the left list. When no detail is shown yet,
     * ActivityUtils adds the fragment and the local transaction commits empty. Otherwise the old
     * fragment is removed and the new one added in one transaction, so the container never holds
     * two. A null fragment leaves the view and the flags unchanged.
     */
    protected void attachSettingDetailFragment(SettingBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        listLeft.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (settingDetailFragment == null) {
            ActivityUtils.addFragmentToActivity(fragmentManager, fragment,
                    R.id.setting_fragment);
        } else {
            transaction.remove(settingDetailFragment)
                    .add(R.id.setting_fragment, fragment);
        }
        isSettingDetailView = true;
        transaction.commit();
        settingDetailFragment = fragment;
    }

    /**
     * Only records the fragment and raises the flag; no fragment transaction is made here. A null
     * fragment changes nothing.
     */
    public void attachSettingSubDetailFragment(SettingBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        isSettingSubDetailView = true;
        settingSubDetailFragment = fragment;
    }

    private void addNetworkResourceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).create();
        // Reuses the USB driver dialog layout and retitles it.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_add_usb_driver, null);
        dialog.setView(root);
        TextView title = root.findViewById(R.id.txt_title);
        title.setText(getString(R.string.dialog_add_network_resource));
        TextView desc = root.findViewById(R.id.txt_desc);
        desc.setText(getString(R.string.dialog_search_dms));
        desc.setVisibility(View.VISIBLE);
        RecyclerView usbList = root.findViewById(R.id.usb_list);
        usbList.setLayoutManager(new LinearLayoutManager(this));
        NetworkResourceAdapter adapter = new NetworkResourceAdapter(new NetworkResourceAdapter.NetworkResourceListener() {
            @Override
            public void onItemClick(SourceNetworkChild child) {
                child.onCheckAction();
            }
        });
        // Only checked entries are saved on continue; cancel saves nothing.
        List<SourceNetworkChild> dataSet = new ArrayList<>();
        dataSet.addAll(getNetworkList());
        adapter.setData(dataSet);
        usbList.setAdapter(adapter);
        Button btnCancel = root.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnContinue = root.findViewById(R.id.btn_continue);
        btnContinue.setText(getString(R.string.action_continue));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SourceNetworkChild device : dataSet) {
                    if (device.isChecked()) {
                        onNetworkResourceSaved(device);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Check state is reset from the saved music services before each show, so ticks left from a
     * cancelled dialog are dropped.
     */
    private void addMusicServiceDialog() {
        for (SourceNativeApp app : dialogList) {
            if (application.preferences.musicServices.contains(app.packageName)) {
                app.setChecked(true);
            } else {
                app.setChecked(false);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).create();
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_add_usb_driver, null);
        dialog.setView(root);
        TextView title = root.findViewById(R.id.txt_title);
        title.setText(getString(R.string.dialog_add_music_service));
        TextView desc = root.findViewById(R.id.txt_desc);
        desc.setVisibility(View.GONE);
        RecyclerView usbList = root.findViewById(R.id.usb_list);
        usbList.setLayoutManager(new LinearLayoutManager(this));
        MusicServiceAdapter adapter = new MusicServiceAdapter(new MusicServiceAdapter.MusicServiceListener() {
            @Override
            public void onItemClick(SourceNativeApp item) {
                item.onCheckAction();
            }
        });
        adapter.setData(dialogList);
        usbList.setAdapter(adapter);
        Button btnCancel = root.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnContinue = root.findViewById(R.id.btn_continue);
        btnContinue.setText(getString(R.string.action_continue));
        // Every listed service is touched: checked ones are saved and unchecked ones are removed,
        // so unticking an entry deletes it.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SourceNativeApp app : dialogList) {
                    if (app.isChecked()) {
                        onMusicServiceSaved(app);
                    } else {
                        onMusicServiceRemove(app.packageName);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * Same as leaving the detail pane, but for the sub-detail fragment.
     */
    private void onSettingSubFragmentBack() {
        fragmentManager.beginTransaction().remove(settingSubDetailFragment).commit();
        settingSubDetailFragment = null;
        listLeft.setVisibility(View.VISIBLE);
        isSettingSubDetailView = false;
        updateSettingValues();
    }

    /**
     * Removes the detail pane, shows the left list again and reloads the setting values, so edits
     * made in the pane show in the list.
     */
    private void onSettingFragmentBack() {
        fragmentManager.beginTransaction().remove(settingDetailFragment).commit();
        settingDetailFragment = null;
        listLeft.setVisibility(View.VISIBLE);
        isSettingDetailView = false;
        updateSettingValues();
    }

    @Override
    public void onBackPressed() {
        // The detail view is checked first, so while it is open Back closes it even if the
        // sub-detail flag is also set. The sub-detail view is left through the support back stack,
        // not through a remove.
        if (isSettingDetailView) {
            onSettingFragmentBack();
        } else if (isSettingSubDetailView) {
            getSupportFragmentManager().popBackStack();
        } else {
            onBackEvent();
        }
    }

    private void initZoneAdapter() {
        AdapterDelegatesManager<List<ZoneItem>> manager = new AdapterDelegatesManager<>();
        manager.addDelegate(new DeviceZoneAdapterDelegate(this,
                new DeviceZoneAdapterDelegate.ActionListener() {
                    @Override
                    public void onCheckAction(DeviceZoneItem zone) {
                        if(playback == null) {
                            return;
                        }
                        if(isGoogleCast()) {
                            ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                            return;
                        }
                        zone.onCheckAction();
                        // Redraws every row, since a check change can affect more than the tapped
                        // zone.
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onVolumeChange(DeviceZoneItem zone, boolean isReduce) {
                        if(isGoogleCast()) {
                            ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                            return;
                        }
                        onDeviceVolumeChange(zone, isReduce);
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean isCheckAll() {
                        return isCheckAll;
                    }
                }));
        zoneAdapter = new ZoneAdapter(manager);
    }

    /**
     * Steps the master zone volume by one, clamped to 0..99. For example, at 99 an increase stays
     * 99 and no seek is sent. Returns false only when there is no playback; a clamped no-op still
     * returns true.
     */
    protected boolean onZoneVolumeChanged(boolean isReduce) {
        if(playback == null) {
            return false;
        }
        int zoneVolume = (int) playback.ddmsScene().master.zoneVolume;
        if (isReduce) {
            zoneVolume--;
            if (zoneVolume < 0) {
                zoneVolume = 0;
            }
        } else {
            zoneVolume++;
            if (zoneVolume > 99) {
                zoneVolume = 99;
            }
        }
        // Skips the seek when clamping left the volume unchanged.
        if (zoneVolume != (int) playback.ddmsScene().master.zoneVolume) {
            playback.ddmsScene().master.seekZoneVolume(zoneVolume);
        }
        return true;
    }

    /**
     * Steps one device's volume by one within 0..99 and seeks only when the value moves. For the
     * current device, a positive max volume caps increases, and the cap is checked against
     * mDevice.node.volume, not the zone's value. For example, with max 60 and node volume 60, an
     * increase returns false and sends nothing. Decreases are never capped.
     */
    protected boolean onDeviceVolumeChange(DeviceZoneItem zone, boolean isReduce) {
        int volume = zone.getVolume();
        Log.d("MainActivity", "onDeviceVolumeChange volume= "+volume);
        Log.d("MainActivity", "onDeviceVolumeChange node= "+zone.node.address);
        if (isReduce) {
            volume--;
            if (volume < 0) {
                volume = 0;
            }
        } else {
            // A max volume of 0 or less means no cap applies.
            if (zone.node.address.equals(mDevice.getAddress()) && mDevice.getMaxVolume() > 0
                    && mDevice.node.volume >= mDevice.getMaxVolume()) {
                return false;
            }
            volume++;
            if (volume > 99) {
                volume = 99;
            }
        }
        if (volume != zone.getVolume()) {
            Log.d("MainActivity", "onDeviceVolumeChange seekVolume= "+volume);
            zone.node.seekVolume(volume);
        }
        return true;
    }
}
