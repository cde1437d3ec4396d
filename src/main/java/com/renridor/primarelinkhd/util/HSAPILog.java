package com.renridor.primarelinkhd.util;

import android.util.Log;

/**
 * Log of the cloud API calls.
 */
public class HSAPILog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
