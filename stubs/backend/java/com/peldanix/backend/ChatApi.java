package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in backend paths for chat, table "chats" {sender_id, receiver_id, group_id, chat_type U/G/PG,
 * message_type T/I/V/D/A, message, file, thumbnail, file_width, file_height, duration, reply_to}; a user's deleted
 * conversations are rows of "chat_clears" {user_id, peer_id | group_id, upto: the last hidden message id}.
 * Also the presence server of ApiClient.SOCKET_URL: Engine.IO 4 long-polling (no upgrade) carrying socket.io 4
 * packets; it emits "connected" / "disconnted" with a user id (the userId query of the handshake).
 */
public class ChatApi {
    static final int PING_INTERVAL = 10000, PING_TIMEOUT = 5000;
    private static final Map<Backend, ChatApi> PRESENCE = new ConcurrentHashMap<>();
    private static final Map<String, String> WORDS = Map.of("I", "Photo", "V", "Video", "D", "Document", "A", "Voice message");

    public static void register(Backend b) throws IOException {
        ChatApi p = new ChatApi();
        p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        p.server.createContext("/socket.io/", p::serve);
        p.server.setExecutor(p.pool);
        p.server.start();
        p.timer.scheduleAtFixedRate(p::reap, 1, 1, TimeUnit.SECONDS);
        b.socketUrl = "http://127.0.0.1:" + p.server.getAddress().getPort() + "/";
        PRESENCE.put(b, p);
        b.onStop.add(() -> {
            PRESENCE.remove(b);
            p.timer.shutdownNow();
            p.server.stop(0);
            p.pool.shutdownNow();
        });

        b.route("GET", "chat", r -> {
            int me = r.userId();
            String s = ProfileApi.term(r.query("search"));
            Map<String, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject c : b.db.rows("chats")) if (visible(b, me, c)) last.put(key(c, me), c);
            for (JsonObject g : b.db.rows("groups"))
                if (Db.str(g, "group_type").equals("PR") && GroupApi.status(b, Db.num(g, "id"), me) == 2) last.putIfAbsent("G" + Db.num(g, "id"), g);
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                JsonObject c = e.getValue(), row;
                boolean none = !c.has("message_type");
                int id = Integer.parseInt(e.getKey().substring(1));
                if (e.getKey().startsWith("U")) {
                    JsonObject u = b.user(id);
                    row = Reply.json("id", id, "name", u.get("name"), "temp_name", "", "profile_picture", u.get("profile_picture"),
                            "chat_type", "U", "online", online(b, id) ? 1 : 0);
                } else {
                    JsonObject g = GroupApi.item(b, b.db.find("groups", id), me);
                    row = Reply.json("id", id, "name", g.get("name"), "temp_name", g.get("temp_name"), "profile_picture", g.get("image"),
                            "chat_type", Db.str(g, "group_type").equals("PB") ? "G" : "PG");
                }
                String text = none ? "" : Db.str(c, "message");
                row.addProperty("last_message", text.isEmpty() ? WORDS.getOrDefault(Db.str(c, "message_type"), "") : text);
                row.add("last_message_type", c.get("message_type"));
                row.add("last_message_time", c.get("created_at"));
                if ((Db.str(row, "name") + " " + Db.str(row, "temp_name")).toLowerCase().contains(s)) rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject x) -> Db.str(x, "last_message_time")).reversed());
            return Reply.json("status", true, "chatlist", rows);
        });
        b.route("GET", "chat/user/{id}", r -> {
            int other = r.pathInt("id");
            if (b.user(other) == null) return Reply.error(404, "User not found");
            return Reply.json("status", true, "chatdetail", messages(b, r.userId(), "U" + other), "online", online(b, other) ? 1 : 0);
        });
        b.route("GET", "group/{id}/chat", r -> {
            JsonObject g = b.db.find("groups", r.pathInt("id"));
            if (g == null || GroupApi.status(b, r.pathInt("id"), r.userId()) != 2)
                return Reply.error(406, "You are no longer a member of this group");
            JsonObject d = GroupApi.detail(b, g, r.userId());
            return Reply.json("status", true, "chatdetail", messages(b, r.userId(), "G" + r.pathInt("id")), "members", d.get("members"),
                    "group", d, "temp_name", d.get("temp_name"));
        });
        b.route("POST", "chat", r -> {
            int me = r.userId(), to = num(r.field("receiver_id")), gid = num(r.field("group_id"));
            String ct = r.field("chat_type") == null ? "U" : r.field("chat_type"), mt = r.field("message_type") == null ? "T" : r.field("message_type");
            String text = r.field("message") == null ? "" : r.field("message").trim();
            boolean user = ct.equals("U");
            if (user ? to == me || b.user(to) == null : GroupApi.status(b, gid, me) != 2)
                return user ? Reply.error(400, "User not found") : Reply.error(406, "You are no longer a member of this group");
            List<Req.Upload> file = r.files("file"), thumb = r.files("thumbnail");
            if (mt.equals("T") ? text.isEmpty() : file.isEmpty()) return Reply.error(400, mt.equals("T") ? "Please enter a message" : "Please attach a file");
            JsonObject c = Reply.json("sender_id", me, "receiver_id", user ? to : 0, "group_id", user ? 0 : gid, "chat_type", ct,
                    "message_type", mt, "message", text, "file_width", num(r.field("file_width")), "file_height", num(r.field("file_height")),
                    "duration", r.field("duration"), "reply_to", b.db.find("chats", num(r.field("reply_to"))) == null ? null : num(r.field("reply_to")),
                    "created_at", Db.now());
            if (!file.isEmpty()) c.addProperty("file", b.saveUpload(file.get(0)));
            if (!file.isEmpty()) c.addProperty("thumbnail", thumb.isEmpty() ? Db.str(c, "file") : b.saveUpload(thumb.get(0)));
            b.db.insert("chats", c);
            String preview = ProfileApi.name(b, me) + ": " + (text.isEmpty() ? WORDS.getOrDefault(mt, "") : text);
            if (user) MiscApi.notify(b, to, "add_chat", me, preview, null);
            else for (JsonElement m : GroupApi.people(b, gid, 2))
                if (Db.num(m.getAsJsonObject(), "id") != me) MiscApi.notify(b, Db.num(m.getAsJsonObject(), "id"), ct.equals("G") ? "add_group_chat" : "PG", gid, preview, null);
            JsonObject out = chat(b, c, true);
            return Reply.json("status", true, "message", "Message sent", "chat", out);
        });
        b.route("POST", "chat/messages-delete", r -> {
            List<Integer> ids = new ArrayList<>();
            for (String id : String.valueOf(r.field("message_ids")).split(",")) {
                JsonObject c = id.trim().matches("\\d+") ? b.db.find("chats", Integer.parseInt(id.trim())) : null;
                if (c == null || Db.num(c, "sender_id") != r.userId()) return Reply.error(400, "You can only delete your own messages");
                ids.add(Db.num(c, "id"));
            }
            ids.forEach(id -> b.db.delete("chats", id));
            return Reply.json("status", true, "message", ids.size() + " message(s) deleted");
        });
        b.route("DELETE", "chat/user/{id}", r -> clear(b, r.userId(), "U" + r.pathInt("id"), "Conversation deleted"));
        // A private group's conversation is left, not only cleared; a leaving admin hands the group to another member
        b.route("DELETE", "chat/group/{id}", r -> {
            int me = r.userId(), gid = r.pathInt("id");
            JsonObject g = b.db.find("groups", gid);
            if (g == null || GroupApi.status(b, gid, me) != 2) return Reply.error(406, "You are no longer a member of this group");
            if (!Db.str(g, "group_type").equals("PR")) return clear(b, me, "G" + gid, "Conversation deleted");
            b.db.removeIf("group_members", m -> Db.num(m, "group_id") == gid && Db.num(m, "user_id") == me);
            JsonArray rest = GroupApi.people(b, gid, 2);
            if (rest.size() == 0) b.db.delete("groups", gid);
            else if (Db.num(g, "admin") == me) g.add("admin", rest.get(0).getAsJsonObject().get("id"));
            return Reply.json("status", true, "message", "You left the group");
        });
        b.route("GET", "friends-and-groups", r -> {
            JsonArray friends = new JsonArray(), groups = new JsonArray();
            for (int f : ProfileApi.friends(b, r.userId())) friends.add(b.userJson(f));
            for (JsonObject g : b.db.rows("groups"))
                if (GroupApi.status(b, Db.num(g, "id"), r.userId()) == 2) {
                    JsonObject o = GroupApi.item(b, g, r.userId());
                    groups.add(Reply.json("id", o.get("id"), "name", Db.str(o, "name").isEmpty() ? o.get("temp_name") : o.get("name"),
                            "group_type", o.get("group_type"), "image", o.get("image")));
                }
            return Reply.json("status", true, "friends", friends, "groups", groups);
        });
    }

    private static int num(String s) { return s == null || !s.trim().matches("\\d+") ? 0 : Integer.parseInt(s.trim()); }

    /** "U<other user>" or "G<group>": the conversation a message belongs to, seen by me. */
    private static String key(JsonObject c, int me) {
        return Db.str(c, "chat_type").equals("U") ? "U" + (Db.num(c, "sender_id") == me ? Db.num(c, "receiver_id") : Db.num(c, "sender_id"))
                : "G" + Db.num(c, "group_id");
    }

    /** Whether me takes part in the message's conversation and has not deleted it since. */
    private static boolean visible(Backend b, int me, JsonObject c) {
        boolean mine = Db.str(c, "chat_type").equals("U") ? Db.num(c, "sender_id") == me || Db.num(c, "receiver_id") == me
                : GroupApi.status(b, Db.num(c, "group_id"), me) == 2;
        return mine && Db.num(c, "id") > upto(b, me, key(c, me));
    }

    private static int upto(Backend b, int me, String key) {
        for (JsonObject x : b.db.rows("chat_clears")) if (Db.num(x, "user_id") == me && Db.str(x, "key").equals(key)) return Db.num(x, "upto");
        return 0;
    }

    private static Reply clear(Backend b, int me, String key, String message) {
        b.db.removeIf("chat_clears", x -> Db.num(x, "user_id") == me && Db.str(x, "key").equals(key));
        int max = b.db.rows("chats").stream().mapToInt(c -> Db.num(c, "id")).max().orElse(0);
        b.db.insert("chat_clears", Reply.json("user_id", me, "key", key, "upto", max));
        return Reply.ok(Reply.json("status", true, "message", message));
    }

    /** The messages of a conversation that me sees, oldest first. */
    private static JsonArray messages(Backend b, int me, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject c : b.db.rows("chats")) if (key(c, me).equals(key) && visible(b, me, c)) a.add(chat(b, c, true));
        return a;
    }

    /** A message as Chat reads it, with its sender and (if still there) the quoted message. */
    private static JsonObject chat(Backend b, JsonObject c, boolean quote) {
        JsonObject o = c.deepCopy(), u = b.user(Db.num(c, "sender_id")), q = b.db.find("chats", Db.num(c, "reply_to"));
        o.add("sender_name", u.get("name"));
        o.add("sender_image", u.get("profile_picture"));
        o.addProperty("status", "1");
        o.add("updated_at", c.get("created_at"));
        if (quote && q != null) o.add("reply_to_chat", chat(b, q, false));
        else o.remove("reply_to");
        return o;
    }

    // ---- presence: one Engine.IO session per socket ----

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Sock> socks = new ConcurrentHashMap<>();
    private HttpServer server;

    private static class Sock {
        final String sid = UUID.randomUUID().toString();
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        int user, polls;
        boolean joined;
        long seen = System.currentTimeMillis();
    }

    /** Whether the user has a connected presence socket. */
    static boolean online(Backend b, int user) {
        ChatApi p = PRESENCE.get(b);
        return p != null && p.socks.values().stream().anyMatch(s -> s.joined && s.user == user);
    }


    private synchronized void emit(java.util.function.Predicate<Sock> to, String event, JsonElement arg) {
        JsonArray a = new JsonArray();
        a.add(event);
        a.add(arg);
        for (Sock s : socks.values()) if (s.joined && to.test(s)) s.out.add("42" + a);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&"))
            q.put(URLDecoder.decode(kv.replaceAll("=.*", ""), StandardCharsets.UTF_8), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), StandardCharsets.UTF_8));
        Sock s = socks.get(String.valueOf(q.get("sid")));
        String body = "ok";
        int status = 200;
        try {
            // The EIO and transport query values are never checked here, so any protocol version
            // or transport name is accepted; an Engine.IO server refuses versions and transports
            // it does not support with a 400 error.
            if (q.get("sid") == null) {
                s = new Sock();
                s.user = num(q.get("userId"));
                socks.put(s.sid, s);
                body = "0" + Reply.json("sid", s.sid, "upgrades", new JsonArray(), "pingInterval", PING_INTERVAL,
                        "pingTimeout", PING_TIMEOUT, "maxPayload", 1000000);
            } else if (s == null) {
                status = 400;
                body = "{\"code\":1,\"message\":\"Session ID unknown\"}";
            } else if (ex.getRequestMethod().equals("POST")) {
                for (String packet : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\u001e")) packet(s, packet);
            } else {
                synchronized (this) { s.polls++; }
                String first = s.out.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
                StringBuilder sb = new StringBuilder(first == null ? "2" : first);
                for (String more; (more = s.out.poll()) != null; ) sb.append('\u001e').append(more);
                body = sb.toString();
            }
        } catch (InterruptedException e) {
            body = "6";
        } finally {
            if (s != null) synchronized (this) {
                s.seen = System.currentTimeMillis();
                if (ex.getRequestMethod().equals("GET") && q.get("sid") != null) s.polls--;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    /** Handles one Engine.IO packet from the client: socket.io connect/disconnect, close, ping. */
    private synchronized void packet(Sock s, String p) {
        if (p.startsWith("40") && !s.joined) {
            s.out.add("40" + Reply.json("sid", s.sid + "-io"));
            List<Integer> online = new ArrayList<>();
            for (Sock o : socks.values()) if (o.joined && !online.contains(o.user)) online.add(o.user);
            for (int u : online) if (u != s.user) s.out.add("42[\"connected\",\"" + u + "\"]");
            if (!online.contains(s.user)) emit(o -> o.user != s.user, "connected", new JsonPrimitive(String.valueOf(s.user)));
            s.joined = true;
        } else if (p.equals("41") || p.equals("1")) close(s);
        else if (p.equals("2")) s.out.add("3");
    }

    private synchronized void close(Sock s) {
        if (socks.remove(s.sid) == null) return;
        s.out.add("6");
        if (s.joined && socks.values().stream().noneMatch(o -> o.joined && o.user == s.user))
            emit(o -> true, "disconnted", new JsonPrimitive(String.valueOf(s.user)));
    }

    /** Closes the sessions that neither hold a poll nor sent anything for pingInterval + pingTimeout. */
    private synchronized void reap() {
        long now = System.currentTimeMillis();
        for (Sock s : new ArrayList<>(socks.values())) if (s.polls == 0 && now - s.seen > PING_INTERVAL + PING_TIMEOUT) close(s);
    }
}
