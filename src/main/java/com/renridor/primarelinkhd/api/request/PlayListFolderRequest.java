/*
 * Request body for a playlist folder, carrying a fixed productId and the user token read when the
 * object is built.
 */
package com.renridor.primarelinkhd.api.request;

import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

public class PlayListFolderRequest {

    public String address;
    public String name;
    public int index;
    public long date;

    public String productId;

    public String token;

    /**
     * Always sends index 0, so this form carries only a name and a date.
     */
    public PlayListFolderRequest(String address, String name, long date) {
        this.address = address;
        this.name = name;
        this.index = 0;
        this.date = date;
        this.productId = "P58921";
        this.token = SharedPreferencesUtils.getUserToken();
    }

    /**
     * Leaves date at its default of 0.
     */
    public PlayListFolderRequest(String address, String name, int index) {
        this.address = address;
        this.name = name;
        this.index = index;
        this.productId = "P58921";
        this.token = SharedPreferencesUtils.getUserToken();
    }

    /**
     * Sets only the index, so name stays null and date stays 0.
     */
    public PlayListFolderRequest(String address, int index) {
        this.address = address;
        this.index = index;
        this.productId = "P58921";
        this.token = SharedPreferencesUtils.getUserToken();
    }
}
