package stubs.upnp;

import com.renridor.dlnalib.HsUpnpServiceConfiguration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.transport.impl.NetworkAddressFactoryImpl;
import org.fourthline.cling.transport.spi.NetworkAddressFactory;

/**
 * Stand-in helper: a UPnP stack bound to one loopback address (127.0.0.N), announcing and
 * answering searches on the loopback interface, for the stand-in renderers and media server.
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
}
