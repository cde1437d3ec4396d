/*
 * Starts a Cling UPnP stack whose address factory binds to and reports only the given address, and
 * registers on it a local device with one service and a ConnectionManager. The UDN is a name-based
 * UUID of type and address, so the same device on the same address keeps its UDN across runs.
 */
package stubs.upnp;

import com.renridor.dlnalib.HsUpnpServiceConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;
import java.util.function.Supplier;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.transport.impl.NetworkAddressFactoryImpl;
import org.fourthline.cling.transport.spi.NetworkAddressFactory;

/**
 * Stand-in helper: a UPnP stack bound to one loopback address (127.0.0.N), announcing and
 * answering searches on the loopback interface, for the stand-in renderers and media server; and the
 * announcing of such a device.
 */
public class LoopbackUpnp {

    public static UpnpService start(String address) throws Exception {
        final InetAddress bind = InetAddress.getByName(address);
        UpnpService upnpService = new UpnpServiceImpl(new HsUpnpServiceConfiguration() {
            @Override
            protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
                return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                    @Override
                    protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                        // Cling's stock factory skips loopback interfaces and addresses; these two
                        // overrides accept nothing else.
                        return iface.isLoopback() && iface.isUp();
                    }

                    @Override
                    protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                        return address instanceof Inet4Address && address.isLoopbackAddress();
                    }

                    @Override
                    public Iterator<InetAddress> getBindAddresses() {
                        return Collections.singletonList(bind).iterator();
                    }

                    @Override
                    public InetAddress getLocalAddress(NetworkInterface iface, boolean isIPv6, InetAddress remote) {
                        return bind;
                    }
                };
            }
        });
        upnpService.startup();
        return upnpService;
    }

    /**
     * Announces a device of the type ("MediaRenderer", "MediaServer") on the stack: the given service,
     * whose instance create makes, and a ConnectionManager.
     */
    static <T> void addDevice(UpnpService upnpService, String address, String type, String name, String model,
                              Class<T> serviceClass, Supplier<T> create) throws ValidationException {
        LocalService<T> service = new AnnotationLocalServiceBinder().read(serviceClass);
        service.setManager(new DefaultServiceManager<T>(service, null) {
            @Override
            protected T createServiceInstance() {
                return create.get();
            }
        });
        LocalService<ConnectionManagerService> connectionManager = new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        connectionManager.setManager(new DefaultServiceManager<>(connectionManager, ConnectionManagerService.class));
        upnpService.getRegistry().addDevice(new LocalDevice(
                new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes((type + " " + address).getBytes()))),
                new UDADeviceType(type, 1),
                new DeviceDetails(name, new ManufacturerDetails("Stand-in"), new ModelDetails(model)),
                new LocalService[]{service, connectionManager}));
    }
}
