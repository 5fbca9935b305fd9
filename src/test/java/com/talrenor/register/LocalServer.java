/*
 * Binds an HttpServer to a free loopback port, records every request as its path and raw body, and
 * answers from the names registered with answer. The handler runs on the server's thread while
 * tests read through received, so the request list is guarded by its own lock. close stops the
 * server and clears the setting.
 */
package com.talrenor.register;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers of the app on this machine for one test: every path ending in a registered name
 * answers that name's body; the app is pointed at it through the talrenor.server setting.
 */
final class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> answers = new LinkedHashMap<>();
    final List<String> requests = new ArrayList<>();

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path + " " + read(exchange.getRequestBody()));
            }
            String body = null;
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                // There is no break, so the last registered name whose suffix matches wins. With
                // Login and MemberLogin both registered, a request to /x/MemberLogin gets
                // whichever was added later. put on an existing name keeps its place in the order
                // and only changes the body.
                if (path.endsWith(answer.getKey())) body = answer.getValue();
            }
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A path with no match gets 404. An empty body is sent with length -1, which
            // HttpExchange takes as no body at all; 0 would mean chunked.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    LocalServer answer(String name, String body) {
        answers.put(name, body);
        return this;
    }

    /** The requests received so far whose path ends in name. */
    List<String> received(String name) {
        // Returns a copy taken under the lock, so callers can iterate it while requests keep
        // arriving.
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.split(" ", 2)[0].endsWith(name)) found.add(request);
            }
        }
        return found;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The body is kept undecoded, so callers decode form fields themselves.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ServerUrls.SERVER_SETTING);
    }
}
