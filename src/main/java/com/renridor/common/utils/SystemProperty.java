package com.renridor.common.utils;

import android.content.Context;

/**
 * Reads Android system properties (android.os.SystemProperties, hidden from apps).
 */
public class SystemProperty {

    /**
     * The property's value, "" when it is not set.
     */
    public static String getString(Context context, String key) throws Exception {
        return (String) Class.forName("android.os.SystemProperties")
                .getMethod("get", String.class)
                .invoke(null, key);
    }
}
