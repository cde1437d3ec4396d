/*
 * Serves the media server's files over HTTP using the JDK HttpServer. Each request's path is
 * looked up as a content-tree id. The file is opened from the node's content Uri if it has one,
 * otherwise from its path, and a miss gives 404. The type is guessed from the file extension and
 * the bytes are streamed back. The exchange and the input stream are closed on every path.
 */
package com.renridor.dlnalib.dms;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Serves the local media server's files over HTTP: a track at its content id, an album's art at
 * the album's id.
 */
public class ContentHttpServer {
    private final int port;
    private final Context context;
    private HttpServer server;

    public ContentHttpServer(int port, Context context) {
        this.port = port;
        this.context = context;
    }

    public void start() throws IOException {
        // Binds every local interface on the configured port.
        server = HttpServer.create(new InetSocketAddress(port), 0);
        // The exchange is closed even when serving throws, so clients are never left waiting.
        server.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        });
        // Each request can get its own pooled thread, so a long download does not block other
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        MediaServer mediaServer = MediaServer.getInstance();
        // The URL path is the node id itself, e.g. GET /external/audio/tracks/12 looks up id
        // "/external/audio/tracks/12".
        ContentNode node = mediaServer == null ? null : mediaServer.getNode(exchange.getRequestURI().getPath());
        String path = node == null ? null : node.getFullPath();
        InputStream in = null;
        try {
            // A content Uri takes precedence over the stored path.
            if (node != null && node.getFileUri() != null) {
                in = context.getContentResolver().openInputStream(node.getFileUri());
            } else if (path != null && new File(path).isFile()) {
                in = new FileInputStream(path);
            }
        } catch (IOException e) {
            in = null;
        }
        // An unknown id, a missing file or a failed open all end as 404 with no body.
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        // The type comes from the lowercased extension of the path, e.g. "song.MP3" looks up
        // "mp3"; no path or an unknown extension gives application/octet-stream.
        String mime = path == null ? null : MediaServer.MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        exchange.getResponseHeaders().set("Content-Type", mime != null ? mime : "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        // A node served only from its Uri has no path and so gets length 0, which makes the JDK
        // server send the body chunked.
        long length = path != null && new File(path).isFile() ? new File(path).length() : 0;
        try {
            // For HEAD, -1 sends headers with no body.
            exchange.sendResponseHeaders(200, head ? -1 : length);
            if (!head) {
                OutputStream out = exchange.getResponseBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
