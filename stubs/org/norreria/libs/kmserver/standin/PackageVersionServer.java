/**
 * Stand-in for the KM server: answers {@code GET /api/package/<name>} on this machine with
 * {@code {"version": N}} for the packages it was started with and {@code {"error": "..."}} for
 * the others.
 */
package org.norreria.libs.kmserver.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** An HTTP server that reports the current version of each known package. */
public class PackageVersionServer {
    private static final String PACKAGE_PATH = "/api/package/";

    private final HttpServer server;

    private PackageVersionServer(HttpServer server) {
        this.server = server;
    }

    /** Serves {@code versions} (package name to version) on 127.0.0.1; port 0 picks a free one. */
    public static PackageVersionServer start(int port, Map<String, Integer> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PACKAGE_PATH, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PACKAGE_PATH.length());
            Integer version = versions.get(name);
            String body = version != null ? "{\"version\": " + version + "}"
                    : "{\"error\": \"Unknown package: " + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return new PackageVersionServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base path a client reads as {@code kmserver.path}. */
    public String getApiPath() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the port, then {@code package=version} pairs. */
    public static void main(String[] args) throws IOException {
        Map<String, Integer> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], Integer.parseInt(pair[1]));
        }
        PackageVersionServer server = start(Integer.parseInt(args[0]), versions);
        System.out.println("Serving " + versions + " at " + server.getApiPath());
    }
}
