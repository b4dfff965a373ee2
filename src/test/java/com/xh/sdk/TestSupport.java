/*
 * Helpers for the Robolectric tests. await polls a condition while running the paused main looper,
 * so callbacks posted there can fire. server and url start a JDK HttpServer on a free local port
 * and build addresses for it.
 */
package com.xh.sdk;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for background work while the main looper runs, and a local HTTP server on 127.0.0.1. */
final class TestSupport {
    private TestSupport() {}

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 s. A timeout returns normally, so the caller's assertions
        // report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A final idle runs anything the finished work posted just before the condition turned
        // true.
        ShadowLooper.idleMainLooper();
    }

    /** Serves each path with the given status and body; body[i] answers path[i]. */
    static HttpServer server(String path, int status, String[] bodies) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda count calls. Calls past the end reuse the
        // last body: with 3 bodies, the 4th call gets bodies[2].
        final int[] calls = {0};
        server.createContext(path, exchange -> {
            String body = bodies[Math.min(calls[0]++, bodies.length - 1)];
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
