package com.renridor.okhttplib;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous HTTP calls; the callback runs on OkHttp's thread.
 */
public class OkHttpManager {
    private static final OkHttpClient client = new OkHttpClient();

    public static void getResponse(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Posts params as a form whose names and values are taken as already encoded.
     */
    public static void postRequestNoEncode(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addEncoded(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }
}
