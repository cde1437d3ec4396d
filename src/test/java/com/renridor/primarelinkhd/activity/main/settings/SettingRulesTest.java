/*
 * Checks how Device reads a settings JSON payload and how it turns stored values into display
 * texts, with no device or screen involved. Each test builds a Device with a null argument, sets
 * or parses values, and reads them back through getters. The first test parses three payloads in a
 * row into one Device, so each step relies on the state the step before left behind. Robolectric
 * supplies the application Context whose resources the text getters read.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renridor.primarelinkhd.data.Device;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the settings list rests on: the device's settings JSON (Device.parseSettingInfo) and the value texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    /**
     * parseSettingInfo takes raw bytes, so the test text is encoded as UTF-8 before it is handed
     * over.
     */
    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void settingInfoSetsEveryValueAndMissingKeysReadAsZero() {
        Device device = new Device(null);
        device.parseSettingInfo(json("{\"autoresume\":1,\"output\":1,\"balance\":12,\"startvol\":25,\"maxvol\":70,"
                + "\"mutevol\":5,\"digital\":2,\"showinput\":1,\"frontpanel\":1,\"autodim\":3,\"anaout\":1,\"link\":1,\"medata\":1}"));
        assertEquals(1, device.getAutoResume());
        assertEquals(1, device.getOutput());
        assertEquals(12, device.getBalance());
        assertEquals(25, device.getDefaultVolume());
        assertEquals(70, device.getMaxVolume());
        assertEquals(5, device.getMuteVolume());
        assertEquals(2, device.getDigitalRate());
        assertEquals(1, device.getShowInputOption());
        assertEquals(1, device.getPanelStatus());
        assertEquals(3, device.getAutoDIMTime());
        assertEquals(1, device.getAnalogOutput());
        assertTrue(device.isLinkedConnect());
        assertTrue(device.isShowMetadata());

        // link 2 leaves the link as it was; absent keys read as 0
        device.parseSettingInfo(json("{\"link\":2,\"maxvol\":60}"));
        assertTrue(device.isLinkedConnect());
        assertEquals(60, device.getMaxVolume());
        assertEquals(0, device.getBalance());
        assertFalse(device.isShowMetadata());

        // text that is no JSON changes nothing
        device.parseSettingInfo(json("maxvol=10"));
        assertEquals(60, device.getMaxVolume());
    }

    @Test
    public void valueTexts() {
        Context context = RuntimeEnvironment.getApplication();
        Device device = new Device(null);
        // The three balance cases are consistent with 9 as centre: 6 is 3 below and reads L3, 12
        // is 3 above and reads R3.
        device.setBalance(6);
        assertEquals("L3", device.getBanlanceText(context));
        device.setBalance(12);
        assertEquals("R3", device.getBanlanceText(context));
        device.setBalance(9);
        assertEquals("Center", device.getBanlanceText(context));

        // Auto-resume reads "on" for 1 and "off" for 2.
        device.setAutoResume(1);
        assertEquals("on", device.getResumeText());
        device.setAutoResume(2);
        assertEquals("off", device.getResumeText());
        device.setOutput(1);
        assertEquals("Fixed", device.getOutputText(context));
        device.setOutput(0);
        assertEquals("Variable", device.getOutputText(context));
        device.setPanelStatus(2);
        assertEquals("Locked", device.getPannelText(context));
        // Auto-dim value 3 reads "Dim timer 4", while 4 gives an empty text rather than an error.
        device.setAutoDIMTime(3);
        assertEquals("Dim timer 4", device.getAutoDIMText(context));
        device.setAutoDIMTime(4);
        assertEquals("", device.getAutoDIMText(context));
    }
}
