/*
 * Request body pairing an address and container index with a playlist of DIDLPlayableInfo entries;
 * the constructor fixes productId to a constant and reads the user token once, when the object is
 * built.
 */
package com.renridor.primarelinkhd.api.request;

import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class PlayListDetailsRequest {
    public String address;
    public int container_index;
    public ArrayList<DIDLPlayableInfo> playlist;

    public String productId;

    public String token;

    public PlayListDetailsRequest(String address, int container_index, ArrayList<DIDLPlayableInfo> playlist) {
        this.address = address;
        this.container_index = container_index;
        this.playlist = playlist;
        this.productId = "P58921";
        this.token = SharedPreferencesUtils.getUserToken();
    }
}
