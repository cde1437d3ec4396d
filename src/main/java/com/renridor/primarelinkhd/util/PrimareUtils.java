package com.renridor.primarelinkhd.util;

import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrimareUtils {
    /**
     * The last main (MCU) firmware with the old digital output table (48k, 96k, 192k), no
     * native/fixed byte and no DoP.
     */
    private static final int[] LAST_LOW_FW_VERSION = {1, 34};

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * True when the first two numbers of the current device's main version, compared one by one,
     * are above LAST_LOW_FW_VERSION ("1.35" and "V2.0" are high, "1.34.2" and "1.4" are not).
     * False while no device or no version is known.
     */
    public static boolean isHighFWVersion() {
        Device device = DeviceManager.INSTANCE.getCurrentDevice();
        if (device == null || device.getMainVersion() == null) {
            return false;
        }
        Matcher matcher = NUMBER.matcher(device.getMainVersion());
        for (int last : LAST_LOW_FW_VERSION) {
            if (!matcher.find()) {
                return false;
            }
            int part = Integer.parseInt(matcher.group());
            if (part != last) {
                return part > last;
            }
        }
        return false;
    }
}
