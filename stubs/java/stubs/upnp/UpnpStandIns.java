package stubs.upnp;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.ModelUtil;

import stubs.device.DeviceStandIn;
import stubs.device.StandInDevice;

/**
 * Stand-in launcher: the device stand-ins (stubs.device), a UPnP renderer on each device's address
 * sharing its state, and a media server with its own small library on 127.0.0.50. Tests call
 * start(); main() runs them until the process is stopped.
 */
public class UpnpStandIns {
    public static final String MEDIA_SERVER_ADDRESS = DeviceStandIn.SUBNET + ".50";
    private static UpnpStandIns running;

    public final DeviceStandIn devices;
    public final List<MediaRendererStandIn> renderers = new ArrayList<>();
    public final MediaServerStandIn mediaServer;

    private UpnpStandIns(int count) throws Exception {
        devices = DeviceStandIn.start(count);
        for (StandInDevice device : devices.devices()) {
            renderers.add(new MediaRendererStandIn(device.state));
        }
        mediaServer = new MediaServerStandIn(MEDIA_SERVER_ADDRESS, "Stand-in Library");
    }

    /**
     * Starts count devices with their renderers, and the media server, once per process.
     */
    public static synchronized UpnpStandIns start(int count) throws Exception {
        if (running == null) {
            running = new UpnpStandIns(count);
        }
        return running;
    }

    public MediaRendererStandIn renderer(String address) {
        for (int i = 0; i < renderers.size(); i++) {
            if (devices.devices().get(i).state.ip.equals(address)) return renderers.get(i);
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        // Outside Robolectric android.os.Build cannot load: the UPnP library is to see no Android runtime.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("android.os.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        });
        Class.forName(ModelUtil.class.getName());
        Thread.currentThread().setContextClassLoader(loader);
        UpnpStandIns standIns = start(args.length > 0 ? Integer.parseInt(args[0]) : 2);
        System.out.println("device stand-ins with renderers on " + standIns.devices.targets()
                + ", media server on " + MEDIA_SERVER_ADDRESS + "; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
