package com.renridor.dlnalib;

import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * What the UPnP service's binder offers to the activities that bind it.
 */
public interface HsUpnpHandler {
    HsDeviceHandler getDeviceHandler();

    ControlPoint getControlPoint();

    /**
     * Sends a new search for devices.
     */
    void research();
}
