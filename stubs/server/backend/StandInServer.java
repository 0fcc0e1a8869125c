// Stand-in for the app's backend server: HTTP host, router, in-memory records, seed loading and the test hooks.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves every endpoint the app calls, from records kept in memory. Replies are {code, msg, data}.
 * Tests drive it through {@link #codeFor(String)} (the SMS stand-in) and {@link #setVip(String, int)}.
 */
public class StandInServer {
    public static final File DEFAULT_SEED = new File("stubs/server/seed.json");

    /** A business error: becomes {code, msg} in the reply. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { JsonObject handle(Req r) throws Exception; }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();   // phone -> last SMS code
    final Map<String, String> tokens = new HashMap<>();  // token -> user id
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final File files;
    private long nextId = 100;
    private final Set<String> gatewayErrors = new HashSet<>();

    public StandInServer(int port) throws IOException { this(port, DEFAULT_SEED); }

    public StandInServer(int port, File seed) throws IOException {
        try (Reader in = seed.isFile() ? Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8) : resource()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = t(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    rows.add(o);
                    try { nextId = Math.max(nextId, Long.parseLong(s(o, "id")) + 1); } catch (NumberFormatException ignored) { }
                }
            }
        }
        files = Files.createTempDirectory("standin-files").toFile();
        UsersApi.routes(this);
        ContactsApi.routes(this);
        WorkApi.routes(this);
        System.setProperty("sun.net.httpserver.nodelay", "true"); // 否则每个回复多等约 40ms（Nagle + 延迟确认）
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    private static Reader resource() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = StandInServer.class.getResourceAsStream("/stubs/server/seed.json");
        if (in == null) throw new IOException("seed.json not found: " + DEFAULT_SEED.getAbsolutePath());
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public void start() { http.start(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] left = files.listFiles();
        if (left != null) for (File f : left) f.delete();
        files.delete();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** The last SMS code sent to this phone (null if none): what the user would read on the phone. */
    public synchronized String codeFor(String phone) { return codes.get(phone); }

    /** Test hook, the only way to change a user's VIP state (1 = VIP, 2 = ordinary). */
    public synchronized void setVip(String phone, int isVip) {
        JsonObject u = first("users", o -> phone.equals(s(o, "phone")));
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        u.addProperty("isVip", isVip);
    }

    /** Test hook: the next request to this path gets the HTML error page of a gateway in front of the backend. */
    public synchronized void gatewayErrorOnce(String path) { gatewayErrors.add(path); }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8888,
                args.length > 1 ? new File(args[1]) : DEFAULT_SEED);
        s.start();
        System.out.println("stand-in backend on " + s.baseUrl());
    }

    // ---- routing ----

    /** Registers "METHOD path"; a last segment "{}" matches any id not taken by a fixed route. */
    void on(String key, Handler h) { routes.put(key, h); }

    private void exchange(HttpExchange ex) throws IOException {
        JsonObject reply;
        int status = 200;
        try {
            Req r = new Req(ex, this);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring(6));
                return;
            }
            synchronized (this) {
                if (gatewayErrors.remove(path)) {
                    byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "text/html");
                    ex.sendResponseHeaders(502, page.length);
                    try (OutputStream os = ex.getResponseBody()) { os.write(page); }
                    return;
                }
            }
            String key = ex.getRequestMethod() + " " + path;
            Handler h = routes.get(key);
            int slash = path.lastIndexOf('/');
            if (h == null && routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path))) throw err(405, "请求方式错误：" + key);
            if (h == null && slash > 0) {
                h = routes.get(ex.getRequestMethod() + " " + path.substring(0, slash) + "/{}");
                r.pathId = path.substring(slash + 1);
            }
            if (h == null) {
                status = 404;
                reply = fail(404, "接口不存在：" + key);
            } else {
                synchronized (this) { reply = h.handle(r); }
            }
        } catch (Fail f) {
            reply = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, "服务器内部错误：" + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(files, name);
        boolean ok = !name.contains("/") && !name.contains("..") && f.isFile();
        byte[] out = ok ? Files.readAllBytes(f.toPath()) : new byte[0];
        ex.sendResponseHeaders(ok ? 200 : 404, ok ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- replies ----

    static JsonObject ok(String msg) { return obj("code", 200, "msg", msg); }

    /** {code:200, msg, data}. */
    static JsonObject ok(String msg, Object data) { return put(ok(msg), "data", data); }

    static JsonObject fail(int code, String msg) { return obj("code", code, "msg", msg); }

    static Fail err(int code, String msg) { return new Fail(code, msg); }

    // ---- records ----

    List<JsonObject> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject byId(String table, String id) { return id == null ? null : first(table, o -> id.equals(s(o, "id"))); }

    /** byId, or a 404 Fail with the given message. */
    JsonObject need(String table, String id, String msg) {
        JsonObject o = byId(table, id);
        if (o == null) throw err(404, msg);
        return o;
    }

    JsonObject insert(String table, JsonObject o) {
        o.addProperty("id", String.valueOf(nextId++));
        t(table).add(o);
        return o;
    }

    String newToken() { return UUID.randomUUID().toString(); }

    // ---- JSON helpers ----

    /** String value of a key, "" when missing or null. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return Integer.parseInt(s(o, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        o.add(k, v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Page `page` (1-based) of `limit` rows from the request, as a JSON array. */
    static JsonArray page(List<JsonObject> rows, Req r) {
        int limit = Math.max(1, intOr(r.p("limit"), 10)), page = Math.max(1, intOr(r.p("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * limit);
        return arr(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return dflt; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
