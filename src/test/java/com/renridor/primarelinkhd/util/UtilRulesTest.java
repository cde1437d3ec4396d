/*
 * Checks three helpers in isolation: the tunnel packet layout from CommandUtils, with Utils'
 * big-endian length and UTF-8 text conversion; the digital-rate text of a Device as the main
 * firmware version changes; and the time-based guard of NoDoubleClickUtils. The firmware test adds
 * a device to the DeviceManager singleton and removes it in finally, so that shared state is reset
 * even when an assertion fails.
 */
package com.renridor.primarelinkhd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.data.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;

/**
 * The rules the jobs rest on: tunnel bytes, the firmware-version check, the double-click guard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Test
    public void tunnelPacketsCarryTheirPayloadAndText() {
        // Digital output: [rate, native/fixed] goes out and is read back through the length field.
        byte[] packet = CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_SET, (byte) 3, (byte) 1);
        // The first two bytes are the length field, which holds 5 here for a two-byte payload.
        assertArrayEquals(new byte[]{0x00, 0x05}, new byte[]{packet[0], packet[1]});
        assertArrayEquals(new byte[]{3, 1}, CommandUtils.getArrayPayload(packet));
        // getCommandData from offset 0 yields bytes equal to the whole packet, so this single
        // command spans the full array.
        assertArrayEquals(packet, CommandUtils.getCommandData(packet, 0));

        // The length field is big-endian: 0x0103 is 259.
        assertEquals(259, Utils.byteArrayToShort(new byte[]{0x01, 0x03}, 0));

        // Names and JSON travel as UTF-8.
        byte[] name = Utils.stringToByte("Café");
        // In UTF-8, "é" takes two bytes, so the four characters become 5 bytes.
        assertEquals(5, name.length);
        assertEquals("Café", Utils.byteArrayToString(name));
    }

    @Test
    public void digitalRateTextFollowsTheFirmwareVersion() throws Exception {
        // Discovery makes the nodes; here one is made directly for the current device.
        Constructor<DdmsNode> newNode = DdmsNode.class.getDeclaredConstructor(String.class);
        // Reflection with setAccessible lets the test build a node directly from an address.
        newNode.setAccessible(true);
        DeviceManager.INSTANCE.addDevice(newNode.newInstance("127.0.0.99"));
        DeviceManager.INSTANCE.setCurrentDeviceAddress("127.0.0.99");
        Device device = DeviceManager.INSTANCE.getCurrentDevice();
        // Rate code 1 reads as 96 kHz with no version set and for "1.34" and "1.4", and as 48 kHz
        // for "1.35" and "V2.0". So the leading V is accepted, and "1.4" counts as below the 1.35
        // threshold.
        device.setDigitalRate(1);
        try {
            assertEquals("96 kHz", device.getDigtatalRateText());
            device.setMainVersion("1.35");
            assertEquals("48 kHz", device.getDigtatalRateText());
            device.setMainVersion("V2.0");
            assertEquals("48 kHz", device.getDigtatalRateText());
            device.setMainVersion("1.34");
            assertEquals("96 kHz", device.getDigtatalRateText());
            device.setMainVersion("1.4");
            assertEquals("96 kHz", device.getDigtatalRateText());
        } finally {
            // Removed through the manager's devices list, with the current address reset to null,
            // so later tests in the same process don't see this device as current.
            DeviceManager.INSTANCE.devices.remove(device);
            DeviceManager.INSTANCE.setCurrentDeviceAddress(null);
        }
    }

    @Test
    public void secondClickWithinTheIntervalIsIgnored() throws InterruptedException {
        // The 600 ms pauses are meant to outlast the guard's interval. A call after a pause is not
        // a double click, while an immediate second call is.
        Thread.sleep(600);
        assertFalse(NoDoubleClickUtils.isDoubleClick());
        assertTrue(NoDoubleClickUtils.isDoubleClick());
        Thread.sleep(600);
        assertFalse(NoDoubleClickUtils.isDoubleClick());
    }
}
