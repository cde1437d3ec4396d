/*
 * Forwards debug, verbose and error messages unchanged to android.util.Log under the caller's tag,
 * with no filtering of its own.
 */
package com.renridor.dlnalib;

import android.util.Log;

/**
 * Log wrapper of the UPnP library.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
