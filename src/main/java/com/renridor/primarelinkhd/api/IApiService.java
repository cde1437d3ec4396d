/*
 * Declares the Retrofit endpoints behind the playlist calls. None has a fixed path, because each
 * takes a fully built HttpUrl through @Url, which Retrofit uses in place of a relative path. Every
 * response comes back as a raw ResponseBody for the caller to parse.
 */
package com.renridor.primarelinkhd.api;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface IApiService {
    @GET
    Call<ResponseBody> getPlayListFolders(@Url HttpUrl url);

    @PUT
    Call<ResponseBody> editPlayListFolder(@Url HttpUrl url,
                                          @Body RequestBody body);

    @POST
    Call<ResponseBody> addPlayListFolder(@Url HttpUrl url,
                                         @Body RequestBody body);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> delPlayListFolder(@Url HttpUrl url,
                                         @Body RequestBody body);

    @GET
    Call<ResponseBody> getPlayListDetails(@Url HttpUrl url);

    @POST
    Call<ResponseBody> editPlayListDetails(@Url HttpUrl url,
                                           @Body RequestBody body);

}
