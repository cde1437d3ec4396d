package com.renridor.primarelinkhd.util;

import com.renridor.dlnalib.LogUtil;

/**
 * The app's log wrapper: the UPnP library's, plus an error without a tag of its own.
 */
public class LogUtils extends LogUtil {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        e(TAG, msg);
    }
}
