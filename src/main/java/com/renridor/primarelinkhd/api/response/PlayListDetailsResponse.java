/*
 * Status code and message plus a detail record whose address, container index and playlist mirror
 * the fields of PlayListDetailsRequest.
 */
package com.renridor.primarelinkhd.api.response;

import com.renridor.primarelinkhd.api.DIDLPlayableInfo;

import java.util.ArrayList;

public class PlayListDetailsResponse {

    public int code;
    public String msg;
    public PlayListDetail data;

    public static class PlayListDetail {
        public String address;
        public int container_index;
        public ArrayList<DIDLPlayableInfo> playlist;
    }
}
