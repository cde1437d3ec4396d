package com.renridor.dlnalib;

import java.util.Collection;

/**
 * The UPnP devices the service has found, by UDN, locality and media role.
 */
public interface HsDeviceHandler {
    Collection<HsDevice> get();

    void add(HsDevice device);

    void remove(HsDevice device);

    boolean contains(HsDevice device);

    HsDevice get(String udn);

    void remove(String udn);

    Collection<HsDevice> getLocal();

    Collection<HsDevice> getRemote();

    Collection<HsDevice> getDmr();

    Collection<HsDevice> getDms();

    Collection<HsDevice> getSdms();

    void removeAllRemote();

    void clear();
}
