package com.galnovik.fivesmart;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account server's web pages and the app download, served on this machine (localhost, a port
 * chosen at run time). While it runs, the system property hwsdk.client.base points the device-SDK
 * stand-in's client info at it.
 */
public class TestWebServer implements AutoCloseable {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final String base;
    private final HttpServer server;

    public TestWebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("hwsdk.client.base", base);
    }

    @Override
    public void close() {
        System.clearProperty("hwsdk.client.base");
        server.stop(0);
    }
}
