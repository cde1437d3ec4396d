/*
 * Checks the settings of one input, reached through the list under Input settings, against the
 * amplifier, device 0. Each test changes a control on the input's page and waits until the device
 * reports the new value for input A2, read through inputSetting. It then waits for the page's text
 * to match.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The amplifier's input settings for its input A2, from the settings tab to the stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class InputSettingsTest extends SettingsFlow {
    private static final String INPUTS = "Input settings";
    /**
     * A2 is the input index passed to inputSetting; the other constants are the setting ids read
     * for it.
     */
    private static final int A2 = 1, STATUS = 0x24, SENSE = 0x27, FIXED = 0x2A, GAIN = 0x2D, BALANCE = 0x83;

    /**
     * Reads one of A2's settings straight from the device.
     */
    private static int value(int get) {
        return device(0).inputSetting(get, A2);
    }

    @Test
    public void inputDisabledAndEnabled() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        View status = main.findViewById(R.id.status_switch);
        // The input is expected to start enabled, so the first press disables it (0) and the
        // second enables it (1).
        for (int enabled : new int[]{0, 1}) {
            // The switch is held pressed around the click, as a finger press would be.
            status.setPressed(true);
            status.performClick();
            status.setPressed(false);
            AppFlow.await(() -> value(STATUS) == enabled);
            AppFlow.await(() -> text(R.id.status_value).equals(enabled == 1 ? "Enabled" : "Disabled"));
        }
    }

    @Test
    public void autoSenseSelectsAndWakes() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        // Toggles between the two values the test uses: 2 ("select and wake") and 0 ("off").
        int sense = value(SENSE) == 2 ? 0 : 2;
        main.findViewById(sense == 2 ? R.id.radio_select_wake : R.id.radio_off).performClick();
        AppFlow.await(() -> value(SENSE) == sense);
    }

    @Test
    public void volumeFixedThenVariable() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        AppFlow.await(() -> value(FIXED) == 0);
        main.findViewById(R.id.radio_fixed).performClick();
        // Fixed volume asks for confirmation first, and only after confirming does the device read
        // 1 and the gain show "Gain Fixed".
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(() -> value(FIXED) == 1 && text(R.id.txt_gain).equals("Gain Fixed"));
        main.findViewById(R.id.radio_variable).performClick();
        AppFlow.await(() -> value(FIXED) == 0 && main.findViewById(R.id.btn_gain_plus).isEnabled());
    }

    @Test
    public void gainGoesUp() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        int gain = value(GAIN);
        // Gain is shown offset by 30: a stored 33 reads "Gain 3db", and the bar's end, 60, reads
        // "Gain 30db".
        AppFlow.await(() -> text(R.id.txt_gain).equals("Gain " + (gain - 30) + "db"));
        main.findViewById(R.id.btn_gain_plus).performClick();
        AppFlow.await(() -> value(GAIN) == gain + 1);
        AppFlow.await(() -> text(R.id.txt_gain).equals("Gain " + (gain - 29) + "db"));
    }

    @Test
    public void gainDraggedToItsEndAndBack() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        dragToEnd(R.id.seek_gain);
        AppFlow.await(() -> value(GAIN) == 60 && text(R.id.txt_gain).equals("Gain 30db"));
        main.findViewById(R.id.btn_gain_minus).performClick();
        AppFlow.await(() -> value(GAIN) == 59);
    }

    @Test
    public void balanceRowOnlyForAnalogInputs() throws Exception {
        Activity main = open(0, INPUTS, "D2");
        // The description is awaited first because the page fills in after opening, and the
        // balance row's visibility is only meaningful once it names the input.
        AppFlow.await(() -> main.findViewById(R.id.txt_desc) != null && text(R.id.txt_desc).endsWith(" D2"));
        assertFalse(main.findViewById(R.id.ll_input_balance).isShown());
        open(0, INPUTS, "A2");
        AppFlow.await(() -> text(R.id.txt_desc).endsWith(" A2"));
        assertTrue(main.findViewById(R.id.ll_input_balance).isShown());
    }

    @Test
    public void balanceMovesLeft() throws Exception {
        Activity main = open(0, INPUTS, "A2");
        int balance = value(BALANCE);
        main.findViewById(R.id.btn_balance_left).performClick();
        AppFlow.await(() -> value(BALANCE) == balance - 1);
        // The new value is balance - 1, labelled around the centre of 9: from 9 it becomes 8 and
        // reads "L1", since 10 - 9 = 1.
        AppFlow.await(() -> text(R.id.txt_balance).equals(balance - 1 == 9 ? "Center" : balance - 1 < 9 ? "L" + (10 - balance) : "R" + (balance - 10)));
    }
}
