package com.renridor.primarelinkhd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (e.g. "SCROLL") and the cloud user token, in a file of their own:
 * AppPreferences clears its whole file on each save.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "app_settings";
    private static final String KEY_USER_TOKEN = "user_token";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Drops the stored tokens.
     */
    public static void clearTokens() {
        preferences.edit().remove(KEY_USER_TOKEN).apply();
    }

    /**
     * The token sent with every cloud call, "" when none is stored.
     */
    public static String getUserToken() {
        return preferences.getString(KEY_USER_TOKEN, "");
    }

    /**
     * Stores a Boolean (e.g. "SCROLL") or, for any other value, its text under key.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads key as a Boolean or a String, after the type of defaultValue, which is returned when
     * the key is not stored.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
