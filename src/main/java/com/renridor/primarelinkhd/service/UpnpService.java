package com.renridor.primarelinkhd.service;

import com.renridor.dlnalib.HsUpnpService;

/**
 * The app's UPnP service, bound by DeviceListActivity and MainActivity; its binder is an
 * HsUpnpHandler.
 */
public class UpnpService extends HsUpnpService {
}
