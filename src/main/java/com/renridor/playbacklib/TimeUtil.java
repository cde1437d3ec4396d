package com.renridor.playbacklib;

import java.util.Locale;

/**
 * Times in whole seconds to and from text such as "3:05" or the UPnP form "0:03:05.000".
 */
public class TimeUtil {

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String toShortTimeString(int seconds) {
        return toShortTimeString((long) seconds, ":");
    }

    /** A UPnP duration such as "0:03:05.000" in the short form, with sep between the parts. */
    public static String toShortTimeString(String duration, String sep) {
        return toShortTimeString(fromTimeString(duration), sep);
    }

    public static String toShortTimeString(long total, String sep) {
        long hours = total / 3600;
        long minutes = total / 60 % 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d%s%02d%s%02d", hours, sep, minutes, sep, seconds);
        }
        return String.format(Locale.US, "%d%s%02d", minutes, sep, seconds);
    }

    /**
     * Seconds in "h:mm:ss", "mm:ss" or "ss", each optionally with a fraction, which is dropped.
     * Text that is no time gives 0.
     */
    public static long fromTimeString(String time) {
        long total = 0;
        try {
            for (String part : time.trim().split(":")) {
                total = total * 60 + (long) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    /** The UPnP REL_TIME form "hh:mm:ss" of a time in seconds. */
    public static String toTimeString(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                seconds % 60);
    }
}
