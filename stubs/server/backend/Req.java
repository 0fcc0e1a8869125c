// Stand-in for the app's backend server: request parsing (query, form, JSON, multipart) and the caller's token.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** One request: its parameters from every encoding, the JSON body, uploaded files and the caller. */
class Req {
    final StandInServer db;
    final Map<String, List<String>> params = new HashMap<>();
    final Map<String, File> files = new HashMap<>();
    final String host;
    JsonObject json = new JsonObject();
    String pathId;
    private final String token;

    Req(HttpExchange ex, StandInServer db) throws IOException {
        this.db = db;
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "127.0.0.1" : h;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json") || text.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) json = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw StandInServer.err(400, "请求数据格式错误");
            }
        } else {
            parseForm(new String(body, UTF_8));
        }
        String t = p("access_token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (empty(t) && auth != null && auth.toLowerCase().startsWith("bearer ")) t = auth.substring(7).trim();
        token = t;
    }

    private static boolean empty(String v) { return StandInServer.empty(v); }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    private void parseMultipart(byte[] body, String contentType) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) return;
        String raw = new String(body, ISO_8859_1), delim = "--" + m.group(1);
        for (String part : raw.split(Pattern.quote(delim))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (file.find()) {
                String ext = file.group(1).replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                File f = File.createTempFile("upload", ext, db.files);
                Files.write(f.toPath(), bytes);
                files.put(name.group(1), f);
            } else {
                add(name.group(1), new String(bytes, UTF_8));
            }
        }
    }

    /** A parameter from the JSON body, else the form/multipart fields, else the query; null if absent. */
    String p(String k) {
        JsonElement e = json.get(k);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** p(k), trimmed, or a 400 Fail saying `msg` when it is empty. */
    String need(String k, String msg) {
        String v = p(k);
        if (empty(v)) throw StandInServer.err(400, msg);
        return v.trim();
    }

    List<String> all(String k) { return params.getOrDefault(k, Collections.emptyList()); }

    String token() { return token; }

    /** The caller's user record; 401 when the token is missing or unknown. */
    JsonObject me() {
        if (empty(token)) throw StandInServer.err(401, "请先登录");
        String id = db.tokens.get(token);
        JsonObject u = db.byId("users", id);
        if (u == null) throw StandInServer.err(401, "登录已失效，请重新登录");
        return u;
    }

    /** The caller if a valid token came with the request, else null. */
    JsonObject meOrNull() {
        return empty(token) ? null : db.byId("users", db.tokens.get(token));
    }

    /** Public URL of a stored file, as reached through this request's host. */
    String url(File f) { return "http://" + host + "/files/" + f.getName(); }
}
