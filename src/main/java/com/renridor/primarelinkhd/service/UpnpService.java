package com.renridor.primarelinkhd.service;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.libreplayer.PlaybackManager;

/**
 * The app's UPnP service, bound by DeviceListActivity and MainActivity; its binder is an
 * HsUpnpHandler. It gives PlaybackManager the control point and each remote renderer found.
 */
public class UpnpService extends HsUpnpService {

    @Override
    public void onCreate() {
        super.onCreate();
        PlaybackManager.INSTANCE.controlPoint = getControlPoint();
    }

    @Override
    protected void onDeviceAdded(HsDevice device) {
        if (device.isDmr() && !device.isLocal()) {
            PlaybackManager.INSTANCE.addRenderer(device);
        }
    }
}
