/*
 * Builds Retrofit calls for a remote playlist service. Each static method makes an HttpUrl from
 * the inherited base URL plus a folder or item path, then adds the stored user token and a fixed
 * productId as query parameters. The write methods also turn a request bean into a JSON body with
 * Gson. Each Call comes from the service returned by getService() and is returned unstarted, so
 * the caller decides whether to execute or enqueue it. Folder read, create, edit and delete share
 * one path and differ only by HTTP verb and body, while playlist items use a second path.
 */
package com.renridor.primarelinkhd.api;

import com.google.gson.Gson;
import com.renridor.primarelinkhd.api.request.PlayListDetailsRequest;
import com.renridor.primarelinkhd.api.request.PlayListFolderRequest;
import com.renridor.primarelinkhd.util.HSAPILog;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiWrapper extends Api {
    private static final String TAG = "API-ApiWrapper";

    private static ApiWrapper INSTANCE;

    private static final String PLAY_LIST_FOLDER_URL = "v1/api/primare/playlistfolder/";

    private static final String PLAY_LIST_DETAILS_URL = "v1/api/primare/playlistitem/";

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static ApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiWrapper();
        }

        return INSTANCE;
    }

    private ApiWrapper() {
    }

    /**
     * A read with no body: deviceMac is sent as the address query parameter here, while the write
     * methods carry the device inside the JSON body instead.
     */
    public static Call<ResponseBody> getPlayListFolders(String deviceMac) {

        HSAPILog.d(TAG, "getPlayListFolders");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_FOLDER_URL;

        // Passing the string through Request.Builder parses it into an HttpUrl, and
        // Request.Builder.url throws IllegalArgumentException if the result is not a valid http or
        // https URL. newBuilder then adds percent-encoded query parameters. The token is read from
        // preferences on every call, so a changed token applies to the next request built.
        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .addQueryParameter("address", deviceMac)
                .build();

        return getService().getPlayListFolders(url);
    }

    public static Call<ResponseBody> createPlayListFolder(String deviceMac, String folderTitle) {

        // The third argument is the current time in epoch milliseconds, a long, whereas
        // editPlayListFolder passes an int playlistId, so the two calls select different
        // constructors.
        PlayListFolderRequest bean = new PlayListFolderRequest(deviceMac, folderTitle, System.currentTimeMillis());

        // Gson writes the bean's fields as JSON, and the charset in the media type makes OkHttp
        // encode that string as UTF-8.
        RequestBody formBody = RequestBody.create(new Gson().toJson(bean), MediaType.parse("application/json; charset=utf-8"));

        HSAPILog.d(TAG, "createPlayListFolder");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_FOLDER_URL;

        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .build();

        return getService().addPlayListFolder(url, formBody);
    }

    /**
     * Sent as a PUT to the same folder path; the folder to change is identified by playlistId
     * inside the JSON body, not in the URL.
     */
    public static Call<ResponseBody> editPlayListFolder(String deviceMac, String title, int playlistId) {

        PlayListFolderRequest bean = new PlayListFolderRequest(deviceMac, title, playlistId);

        RequestBody formBody = RequestBody.create(new Gson().toJson(bean), MediaType.parse("application/json; charset=utf-8"));

        HSAPILog.d(TAG, "editPlayListFolder");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_FOLDER_URL;

        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .build();

        return getService().editPlayListFolder(url, formBody);
    }

    /**
     * Sends a DELETE whose JSON body holds only the device address and playlistId, so the service
     * declaration must allow a body on this verb.
     */
    public static Call<ResponseBody> delPlayListFolder(String deviceMac, int playlistId) {

        PlayListFolderRequest bean = new PlayListFolderRequest(deviceMac, playlistId);

        RequestBody formBody = RequestBody.create(new Gson().toJson(bean), MediaType.parse("application/json; charset=utf-8"));

        HSAPILog.d(TAG, "delPlayListFolder");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_FOLDER_URL;

        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .build();

        return getService().delPlayListFolder(url, formBody);
    }

    /**
     * containerIndex goes out as a decimal string, so 3 becomes container_index=3; the four query
     * parameters are added in the order shown.
     */
    public static Call<ResponseBody> getPlayListDetails(String deviceMac, int containerIndex) {
        HSAPILog.d(TAG, "getPlayListDetails");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_DETAILS_URL;

        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("address", deviceMac)
                .addQueryParameter("container_index", String.valueOf(containerIndex))
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .build();

        return getService().getPlayListDetails(url);
    }

    /**
     * The items list goes to PlayListDetailsRequest together with the device address and container
     * index, and Gson then serializes the whole bean into one JSON body.
     */
    public static Call<ResponseBody> updatePlayListDetails(String deviceMac, int containerIndex, ArrayList<DIDLPlayableInfo> items) {

        PlayListDetailsRequest bean = new PlayListDetailsRequest(deviceMac, containerIndex, items);

        RequestBody formBody = RequestBody.create(new Gson().toJson(bean), MediaType.parse("application/json; charset=utf-8"));

        HSAPILog.d(TAG, "createPlayListFolder");

        String URLString = createBaseHttpUrl(false) + PLAY_LIST_DETAILS_URL;

        HttpUrl url = new Request.Builder()
                .url(URLString)
                .build()
                .url()
                .newBuilder()
                .addQueryParameter("token", SharedPreferencesUtils.getUserToken())
                .addQueryParameter("productId", "P58921")
                .build();

        // A POST to the item path built above: the @Url argument alone sets the target, so the
        // declared method also used for folder creation serves this call too.
        return getService().addPlayListFolder(url, formBody);
    }

}
