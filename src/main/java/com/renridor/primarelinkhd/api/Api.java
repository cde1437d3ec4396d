package com.renridor.primarelinkhd.api;

import android.os.Handler;
import android.os.Looper;

import com.renridor.common.HSCloudConfig;

import retrofit2.Retrofit;

/**
 * The cloud playlist service: its base URL and its Retrofit client.
 */
public class Api {
    /**
     * Setting (Java system property) that points the cloud calls at another server, e.g.
     * http://127.0.0.1:8081/.
     */
    public static final String BASE_URL_SETTING = "com.renridor.cloudUrl";

    private static IApiService service;

    /**
     * The base URL, ending with '/': the setting if given, else HSCloudConfig.HS_HOST_URL. The URL
     * carries its own scheme; the one caller passes https false.
     */
    protected static String createBaseHttpUrl(boolean https) {
        String url = System.getProperty(BASE_URL_SETTING, HSCloudConfig.HS_HOST_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Every call passes its whole URL, so the base given to Retrofit only has to be valid. Replies
     * come on the main thread, as Retrofit does on Android, also where it runs on a plain JVM.
     */
    protected static synchronized IApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(createBaseHttpUrl(false))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(IApiService.class);
        }
        return service;
    }
}
