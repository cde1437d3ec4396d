package com.renridor.primarelinkhd.api.exceptions;

/**
 * Interface fields are implicitly public static final compile-time constants, inlined into
 * callers. Changing a value needs those callers rebuilt.
 */
public interface ErrorDetails {
    /**
     * 返回的 content-length 响应头是 0.
     */
    String CONTENT_LENGTH_0 = "content_length_0";
    /***
     * 响应体是空的.
     */
    String RESPONSE_BODY_EMPTY = "rsp_body_empty";
    /**
     * 响应是空的.
     */
    String RESPONSE_EMPTY = "rsp_empty";
    /**
     * Content-Encoding 空.
     */
    String RSP_EMPTY_CONTENT_ENCODING = "rsp_empty_content_encoding";
    /**
     * HTTP response code.
     */
    String RESPONSE_CODE = "rsp_code_";
    /**
     * Access key 空.
     */
    String ACCESS_KEY_EMPTY = "access_key_empty";
    /**
     * 服务器返回的错误码.
     */
    String SRV_CODE = "srv_code_";
}
