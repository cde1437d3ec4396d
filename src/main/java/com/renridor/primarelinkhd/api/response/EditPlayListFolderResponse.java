/*
 * Result envelope holding only a numeric status code and a message.
 */
package com.renridor.primarelinkhd.api.response;

public class EditPlayListFolderResponse {

    public int code;
    public String msg;
}
