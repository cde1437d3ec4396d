package com.renridor.primarelinkhd.api;

import com.renridor.primarelinkhd.util.HSAPILog;

import retrofit2.Call;

public class ApiUtils {
    private static final String TAG = "API-ApiUtils";

    /**
     * Logs a call that got no answer; the caller cleans up its own view.
     */
    public static void handleFailure(Call call, Throwable t, String apiName) {
        HSAPILog.d(TAG, apiName + " failed: " + (call != null ? call.request().url() : null) + " " + t);
    }
}
