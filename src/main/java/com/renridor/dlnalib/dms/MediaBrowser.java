/*
 * Runs a ContentDirectory Browse for the direct children of one container on the held device and
 * reports each page to whichever listener is set when the reply arrives. browse looks up the
 * service, then hands a Browse action to the control point. Cling calls receivedRaw before it
 * parses the DIDL, so the total match count is stored there and then used in received to decide
 * whether another page exists. Failures, including a device without ContentDirectory, are reported
 * with the index that was asked for, so the caller can tell which page failed.
 */
package com.renridor.dlnalib.dms;

import android.content.Context;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.LogUtil;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.contentdirectory.callback.Browse;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;

/**
 * Browses the direct children of a container on one media server's ContentDirectory.
 */
public class MediaBrowser implements IMediaBrowser {
    private static final String TAG = MediaBrowser.class.getSimpleName();

    private final HsDevice device;
    private final ControlPoint controlPoint;
    /**
     * volatile so a listener set on one thread is seen by the control point's callback threads;
     * each callback reads it once into a local, so a setListener(null) between the check and the
     * call cannot cause a NullPointerException.
     */
    private volatile IMediaBrowserListener listener;

    public MediaBrowser(Context context, HsDevice device, ControlPoint controlPoint) {
        this.device = device;
        this.controlPoint = controlPoint;
    }

    @Override
    public void browse(final String deviceId, final String cid, final String service, final long index, long count) {
        Service contentDirectory = device.getDevice().findService(new UDAServiceType("ContentDirectory"));
        // A device without this service fails at once on the calling thread, before anything
        // reaches the control point.
        if (contentDirectory == null) {
            IMediaBrowserListener l = listener;
            if (l != null) l.onBrowseFail(deviceId, cid, service, "no ContentDirectory", index);
            return;
        }
        // Filter "*" asks for all properties; index and count go to the server unchanged as the
        // starting index and requested count.
        controlPoint.execute(new Browse(contentDirectory, cid, BrowseFlag.DIRECT_CHILDREN, "*", index, count) {
            // Each browse call builds its own anonymous Browse, so pages in flight never share
            // this value.
            private long totalMatches;

            @Override
            public boolean receivedRaw(ActionInvocation<?> actionInvocation, BrowseResult browseResult) {
                totalMatches = browseResult.getTotalMatchesLong();
                // Returning true lets Cling go on to parse the result and call received.
                return true;
            }

            @Override
            public void received(ActionInvocation<?> actionInvocation, DIDLContent didl) {
                IMediaBrowserListener l = listener;
                if (l != null) {
                    // With 55 total matches: index 0 and 20 items gives 20 < 55, so true; index 40
                    // and 15 items gives 55 < 55, so false. An empty page gives false whatever the
                    // total says, and so does a server that reports 0 matches.
                    boolean hasNext = index + didl.getCount() < totalMatches && didl.getCount() > 0;
                    l.onBrowseSuccess(deviceId, cid, service, didl, index, hasNext);
                }
            }

            @Override
            public void updateStatus(Status status) {
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                LogUtil.e(TAG, "browse " + cid + " failed: " + defaultMsg);
                IMediaBrowserListener l = listener;
                if (l != null) l.onBrowseFail(deviceId, cid, service, defaultMsg, index);
            }
        });
    }

    @Override
    public void setListener(IMediaBrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public HsDevice getDevice() {
        return device;
    }
}
