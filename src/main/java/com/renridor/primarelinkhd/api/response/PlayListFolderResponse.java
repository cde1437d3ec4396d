/*
 * Status code and message plus a list of folder records, each holding an address, name, index and
 * date.
 */
package com.renridor.primarelinkhd.api.response;

import java.util.ArrayList;

public class PlayListFolderResponse {

    public int code;
    public String msg;
    public ArrayList<PlayListFolderDetail> data;

    public static class PlayListFolderDetail {
        public String address;
        public String name;
        public int index;
        public long date;
    }
}
