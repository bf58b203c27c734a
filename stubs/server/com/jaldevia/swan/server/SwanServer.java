// Stands in for the app's backend, which can't be had here: a JSON document store behind the endpoints the app
// calls, with the session cookie, the CSRF-TOKEN cookie and SMS codes that are printed instead of sent.
package com.jaldevia.swan.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SwanServer implements AutoCloseable {
    final Gson gson = new Gson();
    final Map<String, JsonArray> collections = new ConcurrentHashMap<>();
    private final HttpServer http;

    private SwanServer(HttpServer http) {
        this.http = http;
    }

    public static SwanServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SwanServer server = new SwanServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    /** The documents of one collection (the store itself, not a copy). */
    public JsonArray collection(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            if (path.startsWith("/_stub/collections/") && "PUT".equals(ex.getRequestMethod())) {
                JsonArray docs = new JsonParser().parse(body).getAsJsonArray();
                JsonArray target = collection(path.substring("/_stub/collections/".length()));
                for (JsonElement d : docs) target.add(d);
                send(ex, 200, "{}");
                return;
            }
            send(ex, 404, "{\"message\":\"no route " + ex.getRequestMethod() + " " + path + "\"}");
        } catch (RuntimeException e) {
            send(ex, 400, "{\"message\":" + gson.toJson(String.valueOf(e.getMessage())) + "}");
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
