// Stands in for the app's backend, which can't be had here: a JSON document store behind the endpoints the app
// calls, with the session cookie, the CSRF-TOKEN cookie and SMS codes that are printed instead of sent.
package com.jaldevia.swan.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SwanServer implements AutoCloseable {
    final Gson gson = new Gson();
    final Store store = new Store();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    final List<Route> routes = new ArrayList<>();
    /** Non-GET requests must carry X-CSRF-TOKEN equal to the session's token (off for other clients). */
    public volatile boolean csrfChecked = true;
    private final HttpServer http;

    /** Paths that need neither a session nor the CSRF header. */
    private static final Pattern OPEN = Pattern.compile(
            "/api/(authentication|sms/login|send_verify_code|check_verify_code|register|account/reset_password/.*"
                    + "|account/forget_password|experience-records|app-android-version)|/bcr.*|/_stub/.*");

    private SwanServer(HttpServer http) {
        this.http = http;
        Auth.routes(this);
        Clips.routes(this);
        Files.routes(this);
        Routes.routes(this);
    }

    public static SwanServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("swan.host", "127.0.0.1"), port), 0);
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
        return store.all(name);
    }

    /** The last code the SMS stand-in "sent" to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Keeps a file as an earlier upload would, served back at its path (e.g. "/upload/1/start.png"). */
    public void putFile(String path, byte[] content) {
        blobs.put(path, content);
    }

    /** Empties the store, the sessions, the codes and the uploaded files. */
    public synchronized void reset() {
        store.collections.clear();
        sessions.clear();
        smsCodes.clear();
        blobs.clear();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    // ---- routing ------------------------------------------------------------------------------------------------

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "(\\d+)").replace("{s}", "([^/]+)"));
            this.handler = handler;
        }
    }

    /** Adds a route; "{}" in the path is a numeric path variable, "{s}" any one, method "*" takes any method. */
    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    static final class Session {
        final String id = UUID.randomUUID().toString();
        String csrf = UUID.randomUUID().toString();
        long userId;
        /** Logged in with "remember-me": its cookies outlive the app process. */
        boolean remember;
    }

    /** One request: its path variables, query, body and the session's user. */
    final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] raw;
        final String body;
        Session session;
        JsonObject user;
        String[] vars = new String[0];
        private JsonElement json;

        Req(HttpExchange ex, byte[] raw) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            if (json == null) {
                json = body.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(body);
            }
            return json;
        }

        JsonObject obj() {
            return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            return parseForm(body);
        }

        String q(String k) {
            return query.get(k);
        }

        long ql(String k, long def) {
            String v = query.get(k);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String var(int i) {
            return vars[i];
        }

        long id(int i) {
            return Long.parseLong(vars[i]);
        }

        long uid() {
            return session == null ? 0 : session.userId;
        }

        long org() {
            return user == null ? 0 : Store.num(user, "organizationId");
        }

        String name() {
            return user == null ? "" : Store.str(user, "firstName");
        }
    }

    /** A response that is not plain JSON 200. */
    static final class Out {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        final List<String> cookies = new ArrayList<>();

        Out(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Out text(String s) {
        return new Out(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Out error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Out(status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req(ex, read(ex.getRequestBody()));
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = error(400, String.valueOf(e.getMessage()));
        }
        send(ex, out);
    }

    private Out dispatch(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/_stub/collections/") && "PUT".equals(r.method)) {
            String name = path.substring("/_stub/collections/".length());
            JsonArray target = collection(name);
            for (JsonElement d : r.json().getAsJsonArray()) target.add(Files.placed(this, name, d));
            return toOut(new JsonObject());
        }
        if (path.equals("/_stub/reset")) {
            reset();
            return toOut(new JsonObject());
        }
        r.session = sessionOf(r.ex);
        if (r.session != null && r.session.userId != 0) {
            r.user = store.get("users", r.session.userId);
        }
        // An account blocked by the operator: every call answers 402 with the operator's message.
        if (r.user != null && Store.has(r.user, "blockedMessage")) return error(402, Store.str(r.user, "blockedMessage"));
        // A password the operator marked weak: every call but the password change answers 444.
        if (r.user != null && Store.has(r.user, "weakPassword") && !path.equals("/api/account/change_password")) {
            return error(444, "密码过于简单");
        }
        boolean open = OPEN.matcher(path).matches();
        if (csrfChecked && !open && !"GET".equals(r.method)) {
            String sent = r.ex.getRequestHeaders().getFirst("X-CSRF-TOKEN");
            if (r.session == null || sent == null || !sent.equals(r.session.csrf)) {
                return error(403, "CSRF token missing or wrong");
            }
        }
        if (!open && r.user == null && !(path.equals("/api/account") && "GET".equals(r.method))
                && !Files.isBlobPath(path)) {
            return error(401, "请先登录");
        }
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equals(r.method)) continue;
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            r.vars = new String[m.groupCount()];
            for (int i = 0; i < r.vars.length; i++) r.vars[i] = URLDecoder.decode(m.group(i + 1), "UTF-8");
            return toOut(route.handler.handle(r));
        }
        return toOut(Routes.fallback(this, r));
    }

    Out toOut(Object o) {
        if (o instanceof Out) return (Out) o;
        if (o instanceof String) return text((String) o);
        String s = o == null ? "{}" : gson.toJson((JsonElement) o);
        return new Out(200, "application/json; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private Session sessionOf(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION")) {
                    Session s = sessions.get(kv[1]);
                    if (s != null) return s;
                }
            }
        }
        return null;
    }

    /** A new session (for a login or a first visit), whose two cookies the answer sets. */
    Session newSession(Out out, long userId) {
        Session s = new Session();
        s.userId = userId;
        sessions.put(s.id, s);
        setCookies(out, s);
        return s;
    }

    static void setCookies(Out out, Session s) {
        String age = s.remember ? "; Max-Age=2592000" : "";
        out.cookies.add("SESSION=" + s.id + age + "; Path=/; HttpOnly");
        out.cookies.add("CSRF-TOKEN=" + s.csrf + age + "; Path=/");
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException | IllegalArgumentException e) {
                m.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return m;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, Out out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        for (String c : out.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        byte[] bytes = out.body == null ? new byte[0] : out.body;
        ex.sendResponseHeaders(out.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
