/*
 * Checks the audio settings pages against the amplifier, device 0, in both directions. Each test
 * reads a raw setting from the device, changes it through buttons, bars or radio buttons on the
 * page, and then waits until the device holds the new value. It also waits until the page's text
 * agrees and, where used, until the settings list shows it. The steps rely on SettingsFlow for
 * opening a page (open), finding text and reading list values.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.app.Activity;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.StandInDevice;

/**
 * The settings list and the audio settings of the stand-in amplifier, from the settings tab to the device and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingsTest extends SettingsFlow {
    private static final String AUDIO = "Audio settings";

    @Test
    public void settingsListShowsTheDeviceValues() throws Exception {
        StandInDevice amplifier = device(0);
        open(0, AUDIO, "Balance");
        // Setting 0x07 is the one the list shows under Maximum volume, and 0x0A the one under Mute
        // volume; both appear as plain numbers.
        listShows(String.valueOf(amplifier.setting(0x07)), AUDIO, "Maximum volume");
        listShows(String.valueOf(amplifier.setting(0x0A)), AUDIO, "Mute volume");
        int balance = amplifier.setting(0x21);
        // Balance is stored with 9 as centre. For example, 9 shows "Center", 6 shows "L3" and 12
        // shows "R3".
        listShows(balance == 9 ? "Center" : balance < 9 ? "L" + (9 - balance) : "R" + (balance - 9), AUDIO, "Balance");
        for (String group : new String[]{"Source settings", "Input settings", "General settings", "Streaming settings", "Information"}) {
            // All the other settings groups must appear in the list as well.
            AppFlow.await(() -> AppFlow.text(settings(0), group) != null);
        }
    }

    @Test
    public void balanceMovesRight() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Balance");
        int balance = amplifier.setting(0x21);
        main.findViewById(R.id.btn_balance_right).performClick();
        AppFlow.await(() -> amplifier.setting(0x21) == balance + 1);
        // One step right from the starting value: from 9 the device holds 10 and the label reads
        // "R1", which is "R" + (balance - 8).
        AppFlow.await(() -> text(R.id.txt_balance).equals("R" + (balance - 8)));
        listShows("R" + (balance - 8), AUDIO, "Balance");
    }

    @Test
    public void barsDraggedToTheirEndsAndBack() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Balance");
        dragToEnd(R.id.seek_balance);
        // The balance bar's far end is 18, which is shown as R9 (18 - 9). One press left then
        // gives 17.
        AppFlow.await(() -> amplifier.setting(0x21) == 18 && text(R.id.txt_balance).equals("R9"));
        main.findViewById(R.id.btn_balance_left).performClick();
        AppFlow.await(() -> amplifier.setting(0x21) == 17);
        for (int setting : new int[]{0x07, 0x0A}) {
            // The volume pages are opened in turn, and each bar's end is 99, shown as "vol 99".
            // One press of minus gives 98.
            open(0, AUDIO, setting == 0x07 ? "Maximum volume" : "Mute volume");
            dragToEnd(R.id.seek_volume);
            AppFlow.await(() -> amplifier.setting(setting) == 99 && text(R.id.txt_volume).equals("vol 99"));
            main.findViewById(R.id.btn_volume_minus).performClick();
            AppFlow.await(() -> amplifier.setting(setting) == 98);
        }
    }

    @Test
    public void maximumVolumeGoesUp() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Maximum volume");
        int volume = amplifier.setting(0x07);
        main.findViewById(R.id.btn_volume_plus).performClick();
        AppFlow.await(() -> amplifier.setting(0x07) == volume + 1);
        AppFlow.await(() -> text(R.id.txt_volume).endsWith(" " + (volume + 1)));
        listShows(String.valueOf(volume + 1), AUDIO, "Maximum volume");
    }

    @Test
    public void muteVolumeGoesDown() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Mute volume");
        int volume = amplifier.setting(0x0A);
        main.findViewById(R.id.btn_volume_minus).performClick();
        AppFlow.await(() -> amplifier.setting(0x0A) == volume - 1);
        AppFlow.await(() -> text(R.id.txt_volume).endsWith(" " + (volume - 1)));
        listShows(String.valueOf(volume - 1), AUDIO, "Mute volume");
    }

    @Test
    public void startupVolumeLastUsedThenSpecified() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Startup volume");
        AppFlow.await(() -> main.findViewById(R.id.radio_last_used_volume).isShown()
                && text(R.id.txt_volume).equals("vol " + amplifier.setting(0x04)));
        main.findViewById(R.id.radio_last_used_volume).performClick();
        // The last byte of setting 0x04 selects the mode: 0 after "last used" and 1 after
        // "specified". With 0 the volume row is hidden.
        AppFlow.await(() -> lastByte(amplifier) == 0);
        AppFlow.await(() -> !main.findViewById(R.id.layout_set_volume).isShown());
        listShows("Last used", AUDIO, "Startup volume");

        open(0, AUDIO, "Startup volume");
        AppFlow.await(() -> main.findViewById(R.id.radio_specified_volume).isShown());
        main.findViewById(R.id.radio_specified_volume).performClick();
        AppFlow.await(() -> main.findViewById(R.id.layout_set_volume).isShown() && lastByte(amplifier) == 1
                && text(R.id.txt_volume).equals("vol " + amplifier.setting(0x04)));
        // The value is read only after "specified" is shown, so the plus press is measured from
        // the volume the page displays.
        int volume = amplifier.setting(0x04);
        main.findViewById(R.id.btn_volume_plus).performClick();
        AppFlow.await(() -> amplifier.setting(0x04) == volume + 1 && lastByte(amplifier) == 1);
        // the bar reaches the device's maximum volume
        dragToEnd(R.id.seek_volume);
        AppFlow.await(() -> amplifier.setting(0x04) == amplifier.setting(0x07));
        listShows(String.valueOf(amplifier.setting(0x07)), AUDIO, "Startup volume");
    }

    private static int lastByte(StandInDevice device) {
        // Takes the final byte of the setting's raw bytes; the tests read the mode flag from it.
        byte[] value = device.settingBytes(0x04);
        return value[value.length - 1];
    }

    @Test
    public void digitalRateAndFixedOutput() throws Exception {
        StandInDevice amplifier = device(0);
        Activity main = open(0, AUDIO, "Analog/digital output");
        AppFlow.await(() -> main.findViewById(R.id.radio_96k).isShown());
        main.findViewById(R.id.radio_96k).performClick();
        // 96 kHz puts 3 in byte 0 of setting 0x32. Choosing fixed output then sets byte 1 to 1 and
        // must leave byte 0 at 3.
        AppFlow.await(() -> amplifier.settingBytes(0x32)[0] == 3);
        main.findViewById(R.id.radio_fixed).performClick();
        AppFlow.await(() -> amplifier.settingBytes(0x32)[0] == 3 && amplifier.settingBytes(0x32)[1] == 1);
        listShows("96 kHz", AUDIO, "Analog/digital output");
    }
}
