/*
 * Checks the general settings pages against the amplifier, device 0. Each test reads the current
 * raw value, picks the other option on the page, and waits until the device holds it. Most tests
 * then check the settings list as well, so a test passes whatever state an earlier test left
 * behind.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioButton;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.StandInDevice;

/**
 * General settings of the stand-in amplifier, from the settings tab to the device and back.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest extends SettingsFlow {
    private static final String GENERAL = "General settings";

    @Test
    public void showInputsSwitches() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Show inputs");
        // 0 means all inputs are shown; the test clicks whichever option is not current.
        boolean all = amplifier.setting(0x35) == 0;
        main.findViewById(all ? R.id.radio_signal : R.id.radio_all).performClick();
        AppFlow.await(() -> amplifier.setting(0x35) == (all ? 1 : 0));
        listShows(all ? "With signal" : "All", GENERAL, "Show inputs");
    }

    @Test
    public void frontPanelLocks() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Front panel");
        boolean unlocked = amplifier.setting(0x38) == 0;
        main.findViewById(unlocked ? R.id.radio_locked : R.id.radio_unlocked).performClick();
        AppFlow.await(() -> amplifier.setting(0x38) == (unlocked ? 1 : 0));
        listShows(unlocked ? "Locked" : "Unlocked", GENERAL, "Front panel");

        // Opened while the app still holds the old state, the page shows the device's and sends none back.
        DeviceManager.INSTANCE.getCurrentDevice().setPanelStatus(unlocked ? 0 : 1);
        open(0, GENERAL, "Front panel");
        AppFlow.await(() -> ((RadioButton) main.findViewById(unlocked ? R.id.radio_locked : R.id.radio_unlocked)).isChecked());
        // Asserts ten times, 100 ms apart. Any write the page sends back within about a second
        // would change setting 0x38 and fail the test.
        for (int i = 0; i < 10; i++, Thread.sleep(100)) {
            assertEquals(unlocked ? 1 : 0, amplifier.setting(0x38));
        }
    }

    @Test
    public void autoDimTimerChanges() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Auto dim");
        // Steps to the next of four timers, wrapping around: 3 goes to 0, which clicks radio0, and
        // the list shows "Dim timer 1".
        int timer = (amplifier.setting(0x3B) + 1) % 4;
        main.findViewById(new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3}[timer]).performClick();
        AppFlow.await(() -> amplifier.setting(0x3B) == timer);
        listShows("Dim timer " + (timer + 1), GENERAL, "Auto dim");
    }

    @Test
    public void brightnessLevelGoesUp() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Display brightness");
        int mid = amplifier.settingBytes(0x41)[3];
        AppFlow.await(() -> text(R.id.mid_value).equals(String.valueOf(mid)));
        // Byte 3 of setting 0x41 is the mid level. Below 5 it is raised, and at 5 or more it is
        // lowered (5 becomes 4), so the test works from any start.
        main.findViewById(mid < 5 ? R.id.btn_mid_plus : R.id.btn_mid_minus).performClick();
        int next = mid < 5 ? mid + 1 : mid - 1;
        AppFlow.await(() -> amplifier.settingBytes(0x41)[3] == next);
        AppFlow.await(() -> text(R.id.mid_value).equals(String.valueOf(next)));
    }

    @Test
    public void brightnessDraggedToItsEndAndBack() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Display brightness");
        dragToEnd(R.id.seek_mid);
        // The bar's far end is level 5.
        AppFlow.await(() -> amplifier.settingBytes(0x41)[3] == 5 && text(R.id.mid_value).equals("5"));
        main.findViewById(R.id.btn_mid_minus).performClick();
        AppFlow.await(() -> amplifier.settingBytes(0x41)[3] == 4);
    }

    @Test
    public void standbyModeAndTime() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, GENERAL, "Standby");
        boolean normal = amplifier.setting(0x44) == 1;
        // Both the mode and the time are flipped, the time wrapping through four values, and one
        // await checks that both reached the device.
        int time = (amplifier.setting(0x16) + 1) % 4;
        AppFlow.await(() -> main.findViewById(R.id.radio_eco).isShown());
        main.findViewById(normal ? R.id.radio_eco : R.id.radio_normal).performClick();
        main.findViewById(new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3}[time]).performClick();
        AppFlow.await(() -> amplifier.setting(0x44) == (normal ? 0 : 1) && amplifier.setting(0x16) == time);
    }
}
