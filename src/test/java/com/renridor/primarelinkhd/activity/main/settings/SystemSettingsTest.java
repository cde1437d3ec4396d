package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.StandInDevice;

/**
 * Restarting and resetting the stand-in CD player from its general settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest extends SettingsFlow {
    private static final String GENERAL = "General settings";

    @Test
    public void restartSystemRebootsTheDeviceAndLeavesItsScreen() throws Exception {
        StandInDevice player = device(1);
        Activity main = open(1, GENERAL, "Restart system");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(player::isRebooting);
        AppFlow.await(main::isFinishing);
    }

    @Test
    public void factoryResetRestoresTheDeviceSettings() throws Exception {
        StandInDevice player = device(1);
        Activity main = open(1, "Audio settings", "Maximum volume");
        int volume = player.setting(0x07);
        // Picks whichever button can move the value from where it stands. The await below proves
        // the change reached the device before the reset is tried.
        main.findViewById(volume < 99 ? R.id.btn_volume_plus : R.id.btn_volume_minus).performClick();
        AppFlow.await(() -> player.setting(0x07) != volume);

        open(1, GENERAL, "Factory reset");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(() -> player.isRebooting() && player.setting(0x07) == 80);
        AppFlow.await(() -> {
            // peekNextStartedActivity leaves the intent in place, so each poll sees the same next
            // activity until the app starts the device list.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(DeviceListActivity.class.getName());
        });
        // Finishing the activity makes SettingsFlow.settings open a fresh screen for any later
        // test in this class.
        main.finish();
    }
}
