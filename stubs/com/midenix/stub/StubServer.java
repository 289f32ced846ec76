package com.midenix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers that the program calls and that can't be had here (the vendor's file
 * server www.vendor.example, the statistics server stats.example, the assistant's service
 * ws.example, see RobotService; the Baidu geocoder, see Geocoder): one small HTTP server on
 * 127.0.0.1. start() also makes it the JVM's HTTP proxy (http.proxyHost, http.proxyPort), so the
 * code's own URLs reach it unchanged. A request goes to the route whose path is the longest prefix
 * of its path; a new service is one more line in ROUTES.
 */
public final class StubServer {

    /** Files served under their URL path, e.g. /s/appstore/definition.xml. */
    static final File ROOT = new File("stubs/server");

    /** The query of each statistics call received, in order. */
    public static final List<String> statistics = new CopyOnWriteArrayList<String>();

    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<String, HttpHandler>();
    static {
        ROUTES.put("/", StubServer::serveFile);
        ROUTES.put("/statistics.jsp", StubServer::countVisit);
        ROUTES.put("/service", RobotService::handle);
        ROUTES.put("/geocoder/v2/", Geocoder::handle);
    }

    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
                server.createContext(route.getKey(), route.getValue());
            }
            server.start();
        }
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return Integer.parseInt(port);
    }

    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(ROOT, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static void countVisit(HttpExchange exchange) throws IOException {
        statistics.add(exchange.getRequestURI().getRawQuery());
        reply(exchange, 200, "ok".getBytes("UTF-8"));
    }
}
