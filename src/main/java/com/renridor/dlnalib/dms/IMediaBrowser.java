package com.renridor.dlnalib.dms;

import com.renridor.dlnalib.HsDevice;

import org.fourthline.cling.support.model.DIDLContent;

/**
 * Browses a media server's ContentDirectory page by page; results go to the listener, on any
 * thread.
 */
public interface IMediaBrowser {

    interface IMediaBrowserListener {
        /**
         * @param index the start index asked for
         * @param hasNext whether the container holds more after this page
         */
        void onBrowseSuccess(String deviceId, String cid, String service, DIDLContent didl, long index, boolean hasNext);

        void onBrowseFail(String deviceId, String cid, String service, String err, long index);
    }

    void browse(String deviceId, String cid, String service, long index, long count);

    /**
     * Null detaches the listener.
     */
    void setListener(IMediaBrowserListener listener);

    HsDevice getDevice();
}
