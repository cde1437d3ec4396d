/*
 * Carries a status code and message; its nested type pairs an address with a container index.
 */
package com.renridor.primarelinkhd.api.response;

public class UpdatePlayListDetailsResponse {

    public int code;
    public String msg;

    public static class PlayListDetail {
        public String address;
        public int container_index;
    }

}
