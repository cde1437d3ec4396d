package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.DeviceManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.StandInDevice;

/**
 * Streaming settings and the information group of the stand-in amplifier, from the settings tab
 * to the device and back.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingSettingsTest extends SettingsFlow {
    private static final String STREAMING = "Streaming settings";

    /** A switch turned by a finger: the fragments act only on a pressed switch */
    private static void turn(Activity main, int id) {
        View view = main.findViewById(id);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void showMetadataTurns() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, STREAMING, "Show metadata");
        boolean shown = amplifier.setting(0x3E) == 1;
        turn(main, R.id.show_metadata_switch);
        AppFlow.await(() -> amplifier.setting(0x3E) == (shown ? 0 : 1));
        AppFlow.await(() -> text(R.id.show_metadata_value).equals(shown ? "Disabled" : "Enabled"));
        // Leaving the page and reading the list shows that the list's value beside the row follows
        // the device too, not only the detail page.
        listShows(shown ? "Disabled" : "Enabled", STREAMING, "Show metadata");
    }

    @Test
    public void bluetoothVisibleAndAutoConnect() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, STREAMING, "Bluetooth");
        boolean visible = amplifier.setting(0x4A) == 1;
        boolean auto = amplifier.setting(0x4D) == 1;
        turn(main, R.id.visible_switch);
        turn(main, R.id.auto_switch);
        // Both switches are awaited in one condition because the device's answers to the two
        // changes may arrive in either order.
        AppFlow.await(() -> amplifier.setting(0x4A) == (visible ? 0 : 1) && amplifier.setting(0x4D) == (auto ? 0 : 1));
        AppFlow.await(() -> text(R.id.visible_value).equals(visible ? "Disabled" : "Enabled"));
    }

    @Test
    public void airplayPasswordReachesTheDevice() throws Exception {
        StandInDevice amplifier = device(0);
        open(0, STREAMING, "AirPlay password");
        // This row opens a dialog rather than a page, so the latest dialog is the password prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_airplay_password)).setText("open sesame");
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(() -> new String(amplifier.settingBytes(0x54), StandardCharsets.UTF_8).equals("open sesame"));
    }

    @Test
    public void systemInfoShowsBothDevices() throws Exception {
        StandInDevice amplifier = device(0);
        StandInDevice cdPlayer = device(1);
        // the page lists the devices that the app has found when it opens
        settings(0);
        AppFlow.await(() -> DeviceManager.INSTANCE.getDevice(cdPlayer.state.ip) != null);
        Activity main = open(0, "Information", "System information");
        AppFlow.await(() -> AppFlow.text(main, amplifier.state.ip) != null && AppFlow.text(main, cdPlayer.state.ip) != null);
        assertNotNull(AppFlow.text(main, cdPlayer.state.getName()));
        assertNotNull(AppFlow.text(main, "1.40"));
        // The expected App version comes from PackageManager, so the test matches whatever
        // versionName the build carries.
        listShows(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, "Information", "App version");
    }
}
