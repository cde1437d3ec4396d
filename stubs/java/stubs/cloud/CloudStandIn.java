package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in, not product code: the cloud playlist service that ApiWrapper calls through IApiService
 * (v1/api/primare/playlistfolder/ and v1/api/primare/playlistitem/). It keeps, in memory, the
 * folders of each device address (the service numbers them) and the items of each folder, and
 * computes every reply from them. The app reaches it through the setting com.renridor.cloudUrl =
 * url(). main() runs it on 127.0.0.1 (port 8081 or the first argument) until the process stops.
 */
public class CloudStandIn {
    private static final String FOLDERS = "/v1/api/primare/playlistfolder/";
    private static final String ITEMS = "/v1/api/primare/playlistitem/";

    private final HttpServer server;
    /** Folders ({address, name, index, date}) by device address */
    private final Map<String, List<JsonObject>> folders = new HashMap<>();
    /** Items by address + "/" + folder index */
    private final Map<String, JsonArray> items = new HashMap<>();

    public static CloudStandIn start(int port) throws IOException {
        return new CloudStandIn(port);
    }

    private CloudStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(FOLDERS, exchange -> answer(exchange, true));
        server.createContext(ITEMS, exchange -> answer(exchange, false));
        server.start();
    }

    /** The base URL, ending with '/' */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange, boolean folderRoute) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String address = method.equals("GET") ? query.get("address") : string(body, "address");
        List<JsonObject> list = folders.computeIfAbsent(String.valueOf(address), key -> new ArrayList<>());
        JsonObject reply = new JsonObject();
        int status = 200;
        if (folderRoute && method.equals("GET")) {
            JsonArray data = new JsonArray();
            list.forEach(data::add);
            reply.add("data", data);
        } else if (folderRoute && method.equals("POST")) {
            int index = 1;
            for (JsonObject folder : list) {
                index = Math.max(index, folder.get("index").getAsInt() + 1);
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("address", address);
            folder.addProperty("name", string(body, "name"));
            folder.addProperty("index", index);
            folder.addProperty("date", body.has("date") ? body.get("date").getAsLong() : System.currentTimeMillis());
            list.add(folder);
            items.put(address + "/" + index, new JsonArray());
            reply.add("data", folder);
        } else if (folderRoute && (method.equals("PUT") || method.equals("DELETE"))) {
            JsonObject folder = find(list, body.has("index") ? body.get("index").getAsInt() : -1);
            if (folder != null && method.equals("PUT")) {
                folder.addProperty("name", string(body, "name"));
            } else if (folder != null) {
                list.remove(folder);
                items.remove(address + "/" + folder.get("index").getAsInt());
            }
            reply.addProperty("code", folder == null ? 1 : 0);
        } else if (!folderRoute && (method.equals("GET") || method.equals("POST"))) {
            String index = method.equals("GET") ? query.get("container_index") : string(body, "container_index");
            String key = address + "/" + index;
            if (items.containsKey(key) && method.equals("GET")) {
                JsonObject data = new JsonObject();
                data.addProperty("address", address);
                data.addProperty("container_index", Integer.parseInt(index));
                data.add("playlist", items.get(key));
                reply.add("data", data);
            } else if (items.containsKey(key) && body.get("playlist") instanceof JsonArray) {
                items.put(key, body.getAsJsonArray("playlist"));
            } else {
                reply.addProperty("code", 1);
            }
        } else {
            status = 405;
            reply.addProperty("code", 1);
        }
        if (!reply.has("code")) {
            reply.addProperty("code", 0);
        }
        reply.addProperty("msg", reply.get("code").getAsInt() == 0 ? "ok" : "no such playlist or method");
        // A known length and no gzip: the app drops replies whose contentLength() is not above 0.
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject find(List<JsonObject> list, int index) {
        for (JsonObject folder : list) {
            if (folder.get("index").getAsInt() == index) {
                return folder;
            }
        }
        return null;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        CloudStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("cloud playlist stand-in at " + standIn.url() + "; stop with Ctrl-C");
    }
}
