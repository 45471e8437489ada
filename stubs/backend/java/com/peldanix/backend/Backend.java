package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST server (the real one can't be had here): serves ApiInterface's paths under /api/
 * on a loopback port, keeps its data in memory (loaded from seed/*.json) and serves seeded and uploaded files
 * under /files/. Run: java com.peldanix.backend.Backend [port]; tests call Backend.start(0).
 */
public class Backend {
    public interface Handler { Object handle(Req r) throws Exception; }

    public final Db db = new Db();
    /** login token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    final List<Runnable> onStop = new ArrayList<>();
    String socketUrl = "";
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer server;
    private File seed, uploads;
    private int uploadCount;

    public static Backend start(int port) throws Exception {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.uploads = Files.createTempDirectory("backend-uploads").toFile();
        b.seed = new File("stubs/backend/seed");
        if (!b.seed.isDirectory())
            b.seed = new File(Backend.class.getClassLoader().getResource("backend/users.json").toURI()).getParentFile();
        b.reset();
        AccountApi.register(b);
        FeedApi.register(b);
        ChatApi.register(b);
        GroupApi.register(b);
        ProfileApi.register(b);
        MiscApi.register(b);
        b.server.start();
        return b;
    }

    /** Drops every change and logged-in token: the data is the seed's again. */
    public synchronized void reset() throws IOException {
        synchronized (db) {
            db.clear();
            tokens.clear();
            File[] seeds = seed.listFiles((d, n) -> n.endsWith(".json"));
            Arrays.sort(seeds);
            for (File f : seeds) {
                JsonObject o = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
                for (String t : o.keySet()) db.table(t).addAll((JsonArray) absolute(o.get(t)));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
        System.out.println(b.socketUrl());
    }

    public String baseUrl() { return host() + "/api/"; }

    public String socketUrl() { return socketUrl; }

    String host() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        onStop.forEach(Runnable::run);
        server.stop(0);
    }

    /**
     * Adds a route that needs a logged-in user (else 401); pattern is relative to /api/, "{name}" (or "prefix{name}")
     * segments are path parameters; the first route that matches wins.
     */
    public void route(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h, false});
    }

    /** Adds a route that needs no login. */
    public void open(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h, true});
    }

    /** Seed strings that start with "/files/" or "/api/" become absolute URLs of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(files|api)/.*")) {
            return new JsonPrimitive(host() + e.getAsString());
        }
        return e;
    }

    public String fileUrl(String seedFileName) { return host() + "/files/" + seedFileName; }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public synchronized String saveUpload(Req.Upload u) throws IOException {
        String n = u.filename == null ? "file" : URLDecoder.decode(u.filename, "UTF-8");
        n = ++uploadCount + "_" + n.substring(n.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String head = new String(u.data, 0, Math.min(12, u.data.length), StandardCharsets.ISO_8859_1);
        if (!n.contains(".")) // the app may send a file without an extension: tell the type from its first bytes
            n += head.startsWith("%PDF") ? ".pdf" : head.startsWith("\u0089PNG") ? ".png" : head.startsWith("\u00ff\u00d8") ? ".jpg" : head.contains("ftyp") ? ".mp4" : "";
        Files.write(new File(uploads, n).toPath(), u.data);
        return fileUrl(n);
    }

    public JsonObject user(int id) { return db.find("users", id); }

    /** The companies of a user as [{id,name,email}]. */
    public JsonArray companies(int userId) {
        JsonArray a = new JsonArray();
        JsonObject u = user(userId);
        if (u != null && u.has("company_ids"))
            for (JsonElement c : u.getAsJsonArray("company_ids")) {
                JsonObject co = db.find("company", c.getAsInt());
                if (co != null) a.add(Reply.json("id", co.get("id"), "name", co.get("name"), "email", co.get("email")));
            }
        return a;
    }

    /** Small public view of a user for embedding in replies. */
    public JsonObject userJson(int id) {
        JsonObject u = user(id);
        if (u == null) return null;
        return Reply.json("id", id, "name", u.get("name"), "profile_picture", u.get("profile_picture"),
                "jobtitle", u.get("jobtitle"), "email", u.get("email"), "type", u.get("type"),
                "department", u.get("department"), "company", companies(id));
    }

    /** The whole user (profile) without password and internal id lists; companies as objects. */
    public JsonObject profile(int id) {
        JsonObject p = user(id).deepCopy();
        p.remove("password");
        p.remove("company_ids");
        p.remove("tag_ids");
        p.add("company", companies(id));
        return p;
    }

    /** Issues a login token for a user. */
    synchronized String login(int userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/files/")) {
                String n = path.substring(7).replaceAll("[/\\\\]", "");
                File f = new File(uploads, n);
                if (!f.isFile()) f = new File(seed, "files/" + n);
                String type = URLConnection.guessContentTypeFromName(n);
                reply = f.isFile() ? new Reply(200, Files.readAllBytes(f.toPath()), type == null ? "application/octet-stream" : type)
                        : Reply.error(404, "Not found");
            } else {
                reply = dispatch(ex, path.startsWith("/api/") ? path.substring(5) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(reply.body); }
    }

    private Reply dispatch(HttpExchange ex, String path) throws Exception {
        if (path != null) {
            String[] segs = path.split("/");
            for (Object[] r : routes) {
                String[] p = (String[]) r[1];
                if (!r[0].equals(ex.getRequestMethod()) || p.length != segs.length) continue;
                Map<String, String> params = new HashMap<>();
                int i = 0;
                for (; i < p.length; i++) {
                    String s = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
                    int k = p[i].indexOf('{');
                    if (k >= 0 && s.startsWith(p[i].substring(0, k))) params.put(p[i].substring(k + 1, p[i].length() - 1), s.substring(k));
                    else if (!p[i].equals(s)) break;
                }
                if (i < p.length) continue;
                Object o;
                synchronized (db) {
                    Req req = new Req(this, ex, params);
                    o = r[3].equals(false) && req.userId() == 0 ? Reply.error(401, "Unauthenticated") : ((Handler) r[2]).handle(req);
                }
                return o instanceof Reply ? (Reply) o : Reply.ok((JsonObject) o);
            }
        }
        return Reply.error(404, "Not found");
    }
}
