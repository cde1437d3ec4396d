package stubs.sac;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.device.DeviceStandIn;

/**
 * Stand-in, not product code: the Wi-Fi setup page that a new device serves on its own access point
 * (SacUtils.Urls: devicename.asp, scanresult.asp, goform/HandleSACConfiguration). It answers its name
 * and the networks it sees from its state and takes the configuration form; when the form names a
 * network it sees with that network's passphrase, it joins it under the given name and hands that
 * name to joined (main() adds a device stand-in under it). The app reaches it through the setting
 * com.renridor.sacHost = host(). main() runs it on 127.0.0.1 (port 8082 or the first argument) beside
 * the device stand-ins (none or the second argument).
 */
public class SacStandIn {
    private final HttpServer server;
    private final Joined joined;
    /** The networks in reach: SSID to {security, passphrase} */
    private final Map<String, String[]> networks = new LinkedHashMap<>();
    private volatile String name;
    /** The network joined, null until configured */
    private volatile String joinedSsid;

    /** What becomes of the device once it has joined a network */
    public interface Joined {
        void joined(String devicename) throws IOException;
    }

    /** networks: "SSID:Security:passphrase" each */
    public static SacStandIn start(int port, String name, Joined joined, String... networks) throws IOException {
        return new SacStandIn(port, name, joined, networks);
    }

    private SacStandIn(int port, String name, Joined joined, String[] networks) throws IOException {
        this.name = name;
        this.joined = joined;
        for (String network : networks) {
            String[] fields = network.split(":", 3);
            this.networks.put(fields[0], new String[]{fields[1], fields[2]});
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/devicename.asp", exchange -> reply(exchange, this.name));
        server.createContext("/scanresult.asp", exchange -> reply(exchange, scanResult()));
        server.createContext("/goform/HandleSACConfiguration", this::configure);
        server.start();
    }

    /** host:port, as the setting takes it */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String joinedSsid() {
        return joinedSsid;
    }

    public void stop() {
        server.stop(0);
    }

    private String scanResult() {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, String[]> network : networks.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("SSID", network.getKey());
            item.addProperty("Security", network.getValue()[0]);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("Items", items);
        return result.toString();
    }

    private void configure(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            form.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
        String[] network = networks.get(String.valueOf(form.get("SSID")));
        String devicename = form.getOrDefault("Devicename", "");
        if (network == null || !network[1].equals(form.getOrDefault("Passphrase", "")) || devicename.isEmpty()) {
            reply(exchange, "Configuration refused: unknown network, wrong passphrase or no name");
            return;
        }
        name = devicename;
        joinedSsid = form.get("SSID");
        reply(exchange, "Configuration saved, joining " + joinedSsid);
        joined.joined(devicename);
    }

    /**
     * The app's form marks its values as already encoded: OkHttp still escapes spaces, '&', '=' and
     * non-ASCII, but leaves '+' and a '%' without two hex digits as they are. So only %XX is decoded.
     */
    private static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
                    && Character.digit(text.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DeviceStandIn devices = DeviceStandIn.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        SacStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082, "New Device",
                devicename -> System.out.println("joined as " + devicename + " on " + devices.add(devicename).ip),
                "Home:WPA2-PSK:home-secret", "Cafe:NONE:", "Neighbour:WPA2-PSK:not-yours");
        System.out.println("Wi-Fi setup stand-in at " + standIn.host() + "; stop with Ctrl-C");
    }
}
