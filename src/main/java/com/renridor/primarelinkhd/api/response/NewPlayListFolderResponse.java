/*
 * Status code and message plus one folder record, reusing PlayListFolderDetail.
 */
package com.renridor.primarelinkhd.api.response;

public class NewPlayListFolderResponse {

    public int code;
    public String msg;
    public PlayListFolderResponse.PlayListFolderDetail data;

}
