/*
 * Turns the second device, the CD player, into other models and checks the settings only those
 * models offer. asModel changes the model, waits until the app's current device reports it, and
 * rebuilds the settings tab. The test then opens the model-specific page and changes a setting on
 * the device. The class ends by setting the model back to CD35.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.app.Activity;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.DeviceManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.StandInDevice;

/**
 * The settings that only some models have, on the stand-in CD player made such a model: DoP and the RS232
 * link with its linked volumes of an NP5 MK2, the analog output of an SC15.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingsTest extends SettingsFlow {

    /** The stand-in becomes the model; the settings tab, chosen again, shows that model's settings */
    private static Activity asModel(String model) throws Exception {
        Activity main = settings(1);
        device(1).setModel(model);
        // The tab is left and chosen again only after the app has picked up the new model type, so
        // the rebuilt list belongs to the new model.
        AppFlow.await(() -> DeviceManager.INSTANCE.getCurrentDevice().node.modelType.equals(model));
        main.findViewById(R.id.radioSource).performClick();
        main.findViewById(R.id.radioSettings).performClick();
        return main;
    }

    @AfterClass
    public static void cdPlayerAgain() {
        // Runs after all the tests, so classes that run later find the CD player model again.
        device(1).setModel("CD35");
    }

    @Test
    public void dopTurnsOnWithFixedOutput() throws Exception {
        StandInDevice player = device(1);
        Activity main = asModel("NP5 MK2");
        open(1, "Audio settings", "Digital output");
        AppFlow.await(() -> main.findViewById(R.id.dop_layout).isShown());
        boolean dop = player.setting(0x90) == 1;
        main.findViewById(R.id.dop_layout).performClick();
        // Turning DoP on while setting 0x5A is 0 first asks to confirm, and the test waits until
        // 0x5A becomes 1. Both paths then end with the continue dialog.
        if (!dop && player.setting(0x5A) == 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            AppFlow.await(() -> player.setting(0x5A) == 1);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        AppFlow.await(() -> player.setting(0x90) == (dop ? 0 : 1));
        AppFlow.await(() -> text(R.id.dop_value).equals(dop ? "Disabled" : "Enabled"));
    }

    @Test
    public void rs232LinkConnectsAndSetsLinkedVolume() throws Exception {
        StandInDevice player = device(1);
        Activity main = asModel("NP5 MK2");
        open(1, "General settings", "RS232 link");
        AppFlow.await(() -> text(R.id.rs232_link_value).equals("Not connected"));
        main.findViewById(R.id.rs232_link_button).performClick();
        // Connecting takes two dialogs: yes, then ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppFlow.await(() -> player.setting(0x6E) == 1);
        AppFlow.await(() -> text(R.id.rs232_link_value).equals("Connected"));

        // The linked startup volume is read after the link is connected, and the plus press must
        // raise it by exactly one.
        int volume = player.setting(0x7D);
        main.findViewById(R.id.rs_link_startup_vol).performClick();
        AppFlow.await(() -> main.findViewById(R.id.btn_volume_plus) != null && main.findViewById(R.id.btn_volume_plus).isShown());
        main.findViewById(R.id.btn_volume_plus).performClick();
        AppFlow.await(() -> player.setting(0x7D) == volume + 1);
        AppFlow.await(() -> text(R.id.txt_volume).endsWith(" " + (volume + 1)));
    }

    @Test
    public void analogOutputLine() throws Exception {
        StandInDevice player = device(1);
        Activity main = asModel("SC15");
        open(1, "Audio settings", "Analog output");
        AppFlow.await(() -> main.findViewById(R.id.radio_line).isShown());
        main.findViewById(R.id.radio_line).performClick();
        // Line output needs confirming; going back to pre below does not.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppFlow.await(() -> player.setting(0x6B) == 1);
        listShows("line", "Audio settings", "Analog output");
        open(1, "Audio settings", "Analog output");
        main.findViewById(R.id.radio_pre).performClick();
        AppFlow.await(() -> player.setting(0x6B) == 0);
    }
}
