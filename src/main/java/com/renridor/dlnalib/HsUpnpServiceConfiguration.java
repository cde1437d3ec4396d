/*
 * Configures the UPnP stack with its network transports. The address factory can also admit the
 * loopback interface and IPv4 loopback addresses when a Java system property asks for it. The
 * stream client sends each UPnP HTTP request through HttpURLConnection and turns the reply into a
 * response message, or into null on an I/O failure. The stream server binds a JDK HttpServer to
 * the address and port the library chooses and passes every exchange to the library's router.
 * readAll is the shared helper that drains and closes a response stream.
 */
package com.renridor.dlnalib;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.model.message.Connection;
import org.fourthline.cling.model.message.StreamRequestMessage;
import org.fourthline.cling.model.message.StreamResponseMessage;
import org.fourthline.cling.model.message.UpnpHeaders;
import org.fourthline.cling.model.message.UpnpMessage;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.transport.Router;
import org.fourthline.cling.transport.impl.HttpExchangeUpnpStream;
import org.fourthline.cling.transport.impl.NetworkAddressFactoryImpl;
import org.fourthline.cling.transport.spi.InitializationException;
import org.fourthline.cling.transport.spi.NetworkAddressFactory;
import org.fourthline.cling.transport.spi.StreamClient;
import org.fourthline.cling.transport.spi.StreamClientConfiguration;
import org.fourthline.cling.transport.spi.StreamServer;
import org.fourthline.cling.transport.spi.StreamServerConfiguration;

/**
 * The UPnP stack's configuration: the served fork of Cling ships only Jetty transports, so HTTP runs
 * on the JDK's server (com.sun.net.httpserver) and HttpURLConnection. With the Java system property
 * com.renridor.upnp.loopback=true the loopback interface and 127.x addresses are used too, so the
 * control point sees the stand-ins there; without it the address choice is the library's.
 */
public class HsUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {
    /**
     * Read with Boolean.getBoolean, so only -Dcom.renridor.upnp.loopback=true (case ignored) turns
     * it on.
     */
    public static final String LOOPBACK_PROPERTY = "com.renridor.upnp.loopback";

    public HsUpnpServiceConfiguration() {
        // Random ports; the library's runtime check would refuse an Android host.
        super(0, 0, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        // Read once per factory, so changing the property later has no effect on a running stack.
        final boolean loopback = Boolean.getBoolean(LOOPBACK_PROPERTY);
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                // An up loopback interface is admitted on top of whatever the library already
                // accepts.
                return (loopback && iface.isLoopback() && iface.isUp()) || super.isUsableNetworkInterface(iface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                return (loopback && address instanceof Inet4Address && address.isLoopbackAddress())
                        || super.isUsableAddress(iface, address);
            }
        };
    }

    @Override
    public StreamClient createStreamClient() {
        return new StreamClient<StreamClientConfiguration>() {
            @Override
            public StreamResponseMessage sendRequest(StreamRequestMessage request) {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) request.getUri().toURL().openConnection();
                    // The HTTP method comes from the UPnP operation, such as POST for SOAP actions
                    // or GET for descriptions.
                    c.setRequestMethod(request.getOperation().getHttpMethodName());
                    // Connect timeout is 5 s and read timeout 10 s; a timeout is an IOException
                    // and ends in the null return below.
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    // Redirects are not followed, so a 3xx reply is returned to the library as it
                    // is.
                    c.setInstanceFollowRedirects(false);
                    // Each value is added separately, so a header with several values keeps all of
                    // them.
                    for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                        for (String value : header.getValue()) {
                            c.addRequestProperty(header.getKey(), value);
                        }
                    }
                    // The body must be written before getResponseCode, which is what sends the
                    // request.
                    if (request.hasBody()) {
                        c.setDoOutput(true);
                        OutputStream out = c.getOutputStream();
                        out.write(request.getBodyBytes());
                        out.close();
                    }
                    int code = c.getResponseCode();
                    StreamResponseMessage response = new StreamResponseMessage(new UpnpResponse(code, c.getResponseMessage()));
                    response.setHeaders(new UpnpHeaders(c.getHeaderFields()));
                    // HttpURLConnection throws from getInputStream for codes of 400 and up, so
                    // error replies such as a 500 SOAP fault are read from the error stream, which
                    // may be null.
                    byte[] body = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
                    // Text or untyped bodies are stored as characters and others as bytes; an
                    // empty body leaves the response without one.
                    if (body.length > 0 && response.isContentTypeMissingOrText()) {
                        response.setBodyCharacters(body);
                    } else if (body.length > 0) {
                        response.setBody(UpnpMessage.BodyType.BYTES, body);
                    }
                    return response;
                } catch (IOException e) {
                    LogUtil.e("HsUpnpServiceConfiguration", "request failed: " + request + ": " + e);
                    return null;
                } finally {
                    // Runs on success and failure, releasing the connection either way.
                    if (c != null) c.disconnect();
                }
            }

            // Nothing is held between requests, so stopping has nothing to release.
            @Override
            public void stop() {
            }

            @Override
            public StreamClientConfiguration getConfiguration() {
                return null;
            }
        };
    }

    @Override
    public StreamServer createStreamServer(final NetworkAddressFactory networkAddressFactory) {
        return new StreamServer<StreamServerConfiguration>() {
            private HttpServer server;

            @Override
            public void init(InetAddress bindAddress, final Router router) throws InitializationException {
                try {
                    // The port comes from the address factory; with the 0 given to the constructor
                    // the OS picks a free one, and backlog 0 means the system default.
                    server = HttpServer.create(new InetSocketAddress(bindAddress, networkAddressFactory.getStreamListenPort()), 0);
                } catch (IOException e) {
                    throw new InitializationException("Could not bind HTTP on " + bindAddress, e);
                }
                // One context for all paths: every exchange is wrapped as a UPnP stream and handed
                // to the router.
                server.createContext("/", exchange -> router.received(
                        new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                            @Override
                            protected Connection createConnection() {
                                // The connection always reports itself open, and its addresses
                                // come from the exchange's own socket addresses.
                                return new Connection() {
                                    public boolean isOpen() {
                                        return true;
                                    }

                                    public InetAddress getRemoteAddress() {
                                        return exchange.getRemoteAddress().getAddress();
                                    }

                                    public InetAddress getLocalAddress() {
                                        return exchange.getLocalAddress().getAddress();
                                    }
                                };
                            }
                        }));
            }

            @Override
            public int getPort() {
                // Reads the bound address, so it reports the real port even when 0 was requested.
                return server.getAddress().getPort();
            }

            @Override
            public void run() {
                // HttpServer.start runs the server on its own background thread and returns at
                // once.
                server.start();
            }

            @Override
            public void stop() {
                // Delay 0 stops at once, without waiting for open exchanges to finish.
                server.stop(0);
            }

            @Override
            public StreamServerConfiguration getConfiguration() {
                // The configuration reports the currently bound port on each call.
                return () -> getPort();
            }
        };
    }

    /**
     * A null stream gives an empty array; otherwise the stream is read to the end and closed here.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
