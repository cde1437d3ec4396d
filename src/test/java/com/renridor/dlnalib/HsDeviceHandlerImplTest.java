/*
 * Checks the media-server list of HsDeviceHandlerImpl through adding, removing, removing all
 * remote devices and clearing. It uses one LocalDevice and one RemoteDevice, both of type
 * MediaServer. Runs under Robolectric with the plain Application class.
 */
package com.renridor.dlnalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.URL;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The media servers and renderers the app lists are those still present: a removed device leaves
 * its role's list too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HsDeviceHandlerImplTest {

    @Test
    public void removedDevicesLeaveTheRoleLists() throws Exception {
        HsDeviceHandler handler = new HsDeviceHandlerImpl();
        // A local device built with a null service; its type of MediaServer is what puts it in
        // getDms().
        HsDevice phone = new HsDevice(new LocalDevice(new DeviceIdentity(new UDN("phone")),
                new UDADeviceType("MediaServer", 1), new DeviceDetails("Phone"), (LocalService) null));
        // In RemoteDeviceIdentity, 1800 is the advertised max age in seconds. The MAC address and
        // the local address are left null.
        HsDevice server = new HsDevice(new RemoteDevice(new RemoteDeviceIdentity(new UDN("server"), 1800,
                new URL("http://127.0.0.50:1/desc"), null, null), new UDADeviceType("MediaServer", 1),
                new DeviceDetails("Library"), (RemoteService) null));
        handler.add(phone);
        handler.add(server);
        // Both devices, local and remote, count as media servers.
        assertEquals(2, handler.getDms().size());

        // After the phone is removed only the remote server is left, so removeAllRemote must take
        // the list down to empty.
        handler.remove(phone);
        assertEquals(1, handler.getDms().size());
        handler.removeAllRemote();
        assertTrue(handler.getDms().isEmpty());
        // The server is added again so that clear() is tested on a list that is not empty.
        handler.add(server);
        handler.clear();
        assertTrue(handler.getDms().isEmpty());
    }
}
