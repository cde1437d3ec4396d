/*
 * Hosts the UPnP stack for bound activities. onCreate starts the service with
 * HsUpnpServiceConfiguration, attaches the registry listener, starts the local media server and
 * sends a first search. The listener wraps each added or removed device in a new HsDevice and
 * updates the shared device handler. On add it also calls the onDeviceAdded hook for subclasses,
 * and for media servers it broadcasts the device key. The binder gives callers the same live
 * device handler and control point. onDestroy disposes the media server, detaches the listener and
 * only then shuts the stack down.
 */
package com.renridor.dlnalib;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.renridor.dlnalib.dms.MediaServer;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Runs the UPnP stack: a control point that finds renderers and media servers, and the phone's own
 * media server. Each device found is wrapped as HsDevice, kept in an HsDeviceHandlerImpl and handed to
 * onDeviceAdded; media servers are announced by broadcast.
 */
public class HsUpnpService extends Service {
    private static final String TAG = HsUpnpService.class.getSimpleName();

    /**
     * Broadcast only for devices whose isDms() is true; the extra under BUNDLE_UPNP_DEVICE_KEY is
     * HsDevice.getKey().
     */
    public static final String ACTION_UPNP_DEVICE_ADD = "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_ADD";
    public static final String ACTION_UPNP_DEVICE_REMOVE = "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_REMOVE";
    public static final String BUNDLE_UPNP_DEVICE_KEY = "com.renridor.dlnalib.HsUpnpService.BUNDLE_UPNP_DEVICE_KEY";

    private UpnpService upnpService;
    /**
     * One handler shared by the binder's callers and the registry listener, which fills and
     * empties it.
     */
    private final HsDeviceHandler deviceHandler = new HsDeviceHandlerImpl();
    private final IBinder binder = new UpnpBinder();

    /**
     * Matches both device broadcasts, for registerReceiver.
     */
    public static IntentFilter getDeviceUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPNP_DEVICE_ADD);
        filter.addAction(ACTION_UPNP_DEVICE_REMOVE);
        return filter;
    }

    /**
     * Returns the service's own objects rather than copies, so callers see every later change.
     */
    private class UpnpBinder extends Binder implements HsUpnpHandler {
        @Override
        public HsDeviceHandler getDeviceHandler() {
            return deviceHandler;
        }

        @Override
        public ControlPoint getControlPoint() {
            // upnpService is set in onCreate, which Android runs before onBind hands out this
            // binder.
            return upnpService.getControlPoint();
        }

        @Override
        public void research() {
            upnpService.getControlPoint().search();
        }
    }

    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void deviceAdded(Registry registry, Device device) {
            // A new wrapper per event; the removal path likewise removes with a fresh HsDevice
            // rather than the stored one.
            HsDevice hsDevice = new HsDevice(device);
            LogUtil.d(TAG, "deviceAdded: " + hsDevice);
            deviceHandler.add(hsDevice);
            onDeviceAdded(hsDevice);
            // Renderers are not broadcast; subclasses see them only through onDeviceAdded, and
            // removals have no hook.
            if (hsDevice.isDms()) {
                sendBroadcast(new Intent(ACTION_UPNP_DEVICE_ADD).putExtra(BUNDLE_UPNP_DEVICE_KEY, hsDevice.getKey()));
            }
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            HsDevice hsDevice = new HsDevice(device);
            LogUtil.d(TAG, "deviceRemoved: " + hsDevice);
            deviceHandler.remove(hsDevice);
            if (hsDevice.isDms()) {
                sendBroadcast(new Intent(ACTION_UPNP_DEVICE_REMOVE).putExtra(BUNDLE_UPNP_DEVICE_KEY, hsDevice.getKey()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl(new HsUpnpServiceConfiguration());
        upnpService.startup();
        // The listener is attached after startup, and the initial search is sent only after it.
        upnpService.getRegistry().addListener(registryListener);
        try {
            // A failure to build the local media server is only logged; discovery still runs
            // without it.
            MediaServer.create(getApplicationContext(), upnpService);
            MediaServer.getInstance().start();
        } catch (ValidationException e) {
            LogUtil.e(TAG, "local media server: " + e);
        }
        // The first search; research() on the binder repeats it.
        upnpService.getControlPoint().search();
    }

    /**
     * Called on a UPnP thread for each device found.
     */
    protected void onDeviceAdded(HsDevice device) {
    }

    protected ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The media server lives on this UPnP stack, so it is disposed before the stack shuts
        // down, and the listener is removed so no events arrive during shutdown.
        MediaServer.dispose();
        upnpService.getRegistry().removeListener(registryListener);
        upnpService.shutdown();
        super.onDestroy();
    }
}
