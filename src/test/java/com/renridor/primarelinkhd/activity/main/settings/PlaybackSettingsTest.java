/*
 * Checks two CD player settings on device 1: auto resume and whether the output is fixed or
 * variable. Each test clicks an option, waits until the device holds the new value, and checks the
 * settings list. The auto resume test also checks that the app's front panel status is left as the
 * device had it.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.StandInDevice;

/**
 * The CD player's settings: auto resume and its output fixed or variable, from the settings tab to
 * the stand-in CD player and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSettingsTest extends SettingsFlow {

    @Test
    public void autoResumeTurnsAndLeavesTheFrontPanel() throws Exception {
        StandInDevice cdPlayer = device(1);
        Activity main = open(1, "Playback settings", "Auto resume");
        boolean on = cdPlayer.setting(0x57) == 1;
        // The panel value is read before the change so the assert can show that toggling auto
        // resume left the app's panel status alone.
        int panel = cdPlayer.setting(0x38);
        main.findViewById(on ? R.id.radio_off : R.id.radio_on).performClick();
        AppFlow.await(() -> cdPlayer.setting(0x57) == (on ? 0 : 1));
        listShows(on ? "off" : "on", "Playback settings", "Auto resume");
        assertEquals(panel, DeviceManager.INSTANCE.getCurrentDevice().getPanelStatus());
    }

    @Test
    public void outputFixedThenVariable() throws Exception {
        StandInDevice cdPlayer = device(1);
        Activity main = open(1, "Audio settings", "Output");
        // Fixed output needs a confirmation dialog; switching back to variable needs none.
        main.findViewById(R.id.radio_fixed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(() -> cdPlayer.setting(0x5A) == 1);
        listShows("Fixed", "Audio settings", "Output");

        open(1, "Audio settings", "Output");
        main.findViewById(R.id.radio_variable).performClick();
        AppFlow.await(() -> cdPlayer.setting(0x5A) == 0);
        listShows("Variable", "Audio settings", "Output");
    }
}
