package com.renridor.dlnalib.dmc.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * AVTransport's SetNextAVTransportURI on instance 0: the track the renderer plays after the
 * current one. A null URI and metadata are sent empty, which clears it.
 */
public abstract class SetNextAVTransportURI extends ActionCallback {

    public SetNextAVTransportURI(Service service, String uri, String metaData) {
        super(new ActionInvocation(service.getAction("SetNextAVTransportURI")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        getActionInvocation().setInput("NextURI", uri == null ? "" : uri);
        getActionInvocation().setInput("NextURIMetaData", metaData == null ? "" : metaData);
    }
}
