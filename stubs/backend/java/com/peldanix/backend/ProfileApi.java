package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend paths for profiles, friends, contacts and user search. Table "friends":
 * {sender_id, receiver_id, status 1 = requested, 2 = friends}.
 */
public class ProfileApi {
    public static void register(Backend b) {
        b.route("GET", "user/{id}", r -> b.user(r.pathInt("id")) == null ? Reply.error(404, "User not found")
                : userReply(b, r.userId(), r.pathInt("id"), ""));
        b.route("POST", "user/{id}", r -> {
            int me = r.userId();
            if (r.pathInt("id") != me) return Reply.error(403, "You can only edit your own profile");
            if (blank(r.field("name"))) return Reply.error(400, "Please enter your name");
            if (r.field("email") != null && !r.field("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return Reply.error(400, "Please enter a valid email");
            JsonObject u = b.user(me);
            for (String k : new String[]{"name", "email", "dob", "birth_date", "bio", "address1", "address2", "name_date", "zip_code", "phone_number"})
                if (r.field(k) != null) u.addProperty(k, r.field(k).trim());
            if (r.field("tags") != null) u.add("tag_ids", tagIds(b, r.field("tags")));
            for (Req.Upload f : r.files("profile_picture")) u.addProperty("profile_picture", b.saveUpload(f));
            u.addProperty("updated_at", Db.now());
            return userReply(b, me, me, "Profile updated successfully");
        });
        b.route("GET", "friend", r -> {
            JsonArray a = new JsonArray();
            for (int f : friends(b, r.userId())) a.add(b.userJson(f));
            return Reply.json("status", true, "data", a, "requestCount", received(b, r.userId()).size(),
                    "is_group_limit_reached", GroupApi.mayCreate(b, r.userId()));
        });
        b.route("GET", "friend/request-list", r -> {
            JsonArray a = new JsonArray();
            for (int s : received(b, r.userId())) a.add(person(b, s, "user_id", s));
            return Reply.json("status", true, "data", a);
        });
        b.route("POST", "update-friend-request", r -> {
            int me = r.userId(), other = Integer.parseInt(r.field("sender_id").trim());
            JsonObject f = link(b, me, other);
            if (f == null || Db.num(f, "status") != 1) return Reply.error(400, "There is no pending friend request");
            String msg;
            if ("2".equals(r.field("status"))) {
                if (Db.num(f, "receiver_id") != me) return Reply.error(400, "You can only accept requests sent to you");
                f.addProperty("status", 2);
                MiscApi.notify(b, other, "friend_request_accepted", me, name(b, me) + " accepted your friend request", null);
                msg = "Friend request accepted";
            } else {
                b.db.delete("friends", Db.num(f, "id"));
                msg = Db.num(f, "sender_id") == me ? "Friend request cancelled" : "Friend request rejected";
            }
            return Reply.json("status", true, "message", msg, "request", request(b, me, other));
        });
        b.route("POST", "add-friend", r -> {
            int me = r.userId(), other = Integer.parseInt(r.field("receiver_id").trim());
            if (other == me || b.user(other) == null) return Reply.error(400, "User not found");
            JsonObject f = link(b, me, other);
            String msg = "Friend request sent";
            if (f == null) {
                b.db.insert("friends", Reply.json("sender_id", me, "receiver_id", other, "status", 1, "created_at", Db.now()));
                MiscApi.notify(b, other, "friend_request", me, name(b, me) + " sent you a friend request", null);
            } else if (Db.num(f, "status") == 1 && Db.num(f, "sender_id") == me) {
                b.db.delete("friends", Db.num(f, "id"));
                msg = "Friend request cancelled";
            } else return Reply.error(400, Db.num(f, "status") == 2 ? "You are already friends" : "This user has already sent you a friend request");
            return Reply.json("status", true, "message", msg, "request", request(b, me, other));
        });
        b.route("DELETE", "friend/{id}", r -> {
            JsonObject f = link(b, r.userId(), r.pathInt("id"));
            if (f == null || Db.num(f, "status") != 2) return Reply.error(400, "You are not friends");
            b.db.delete("friends", Db.num(f, "id"));
            return Reply.json("status", true, "message", "Friend removed");
        });
        // Contacts: every other user; people you may know: the others who are not friends yet. Both by name, paged from 0.
        b.route("GET", "contacts", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : people(b, r, false)) {
                int id = Db.num(u, "id");
                a.add(Reply.json("user_id", id, "name", u.get("name"), "user_type", u.get("type"), "department", u.get("department"),
                        "profile_picture", u.get("profile_picture"), "jobtitle", u.get("jobtitle"),
                        "request", request(b, r.userId(), id), "online", ChatApi.online(b, id) ? 1 : 0));
            }
            return Reply.json("status", true, "contacts", a);
        });
        b.route("GET", "user", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : people(b, r, true)) a.add(person(b, Db.num(u, "id"), "request", request(b, r.userId(), Db.num(u, "id"))));
            return Reply.json("status", true, "data", a);
        });
    }

    /** UserDataResponse of user id as seen by me: AccountApi's data plus friends, request and same_company. */
    static JsonObject userReply(Backend b, int me, int id, String message) {
        JsonObject d = AccountApi.userData(b, id);
        JsonArray friends = new JsonArray();
        for (int f : friends(b, id)) {
            JsonObject p = b.profile(f);
            p.addProperty("request", request(b, me, f));
            friends.add(p);
        }
        d.add("friends", friends);
        d.addProperty("request", request(b, me, id));
        int same = 0;
        for (JsonElement c : b.companies(me)) same |= b.companies(id).contains(c) ? 1 : 0;
        d.addProperty("same_company", same);
        return Reply.json("status", true, "message", message, "is_group_limit_reached", GroupApi.mayCreate(b, me), "data", d);
    }

    /** The users other than the caller, matching ?search= (Base64), optionally without friends, by name, one page of ?page=. */
    private static List<JsonObject> people(Backend b, Req r, boolean noFriends) {
        String s = term(r.query("search"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : b.db.rows("users"))
            if (Db.num(u, "id") != r.userId() && Db.str(u, "name").toLowerCase().contains(s)
                    && !(noFriends && request(b, r.userId(), Db.num(u, "id")).equals("Friend"))) l.add(u);
        l.sort(Comparator.comparing(u -> Db.str(u, "name")));
        return page(l, r.query("page"));
    }

    static <T> List<T> page(List<T> l, String page) {
        int p = page == null || page.isBlank() ? 0 : Integer.parseInt(page.trim());
        return l.subList(Math.min(l.size(), p * FeedApi.PAGE_SIZE), Math.min(l.size(), (p + 1) * FeedApi.PAGE_SIZE));
    }

    /** A search term sent Base64-encoded, lower case; taken as plain text when it does not decode to text. */
    static String term(String q) {
        if (blank(q)) return "";
        try {
            String s = Req.b64(q);
            if (!s.matches("(?s).*[\\p{Cntrl}\uFFFD].*")) return s.toLowerCase().trim();
        } catch (IllegalArgumentException ignored) {
        }
        return q.toLowerCase().trim();
    }

    /** The friendship row between two users, either way round, or null. */
    static JsonObject link(Backend b, int a, int c) {
        for (JsonObject f : b.db.rows("friends"))
            if (Db.num(f, "sender_id") == a && Db.num(f, "receiver_id") == c || Db.num(f, "sender_id") == c && Db.num(f, "receiver_id") == a)
                return f;
        return null;
    }

    /** What user c is to user a, as the app reads it: "Friend", "Request Sent", "Request Received" or "". */
    static String request(Backend b, int a, int c) {
        JsonObject f = link(b, a, c);
        return f == null ? "" : Db.num(f, "status") == 2 ? "Friend" : Db.num(f, "sender_id") == a ? "Request Sent" : "Request Received";
    }

    static List<Integer> friends(Backend b, int a) {
        List<Integer> l = new ArrayList<>();
        for (JsonObject u : b.db.rows("users")) if (request(b, a, Db.num(u, "id")).equals("Friend")) l.add(Db.num(u, "id"));
        return l;
    }

    /** The users whose friend requests to a are pending. */
    static List<Integer> received(Backend b, int a) {
        List<Integer> l = new ArrayList<>();
        for (JsonObject f : b.db.rows("friends"))
            if (Db.num(f, "receiver_id") == a && Db.num(f, "status") == 1) l.add(Db.num(f, "sender_id"));
        return l;
    }

    /** b.userJson(id) with extra key, value pairs. */
    static JsonObject person(Backend b, int id, Object... kv) {
        JsonObject o = b.userJson(id);
        for (Map.Entry<String, JsonElement> e : Reply.json(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static String name(Backend b, int id) { return Db.str(b.user(id), "name"); }

    /** The ids of comma-separated tag names, adding the names that are new to the "tag" table. */
    static JsonArray tagIds(Backend b, String names) {
        JsonArray ids = new JsonArray();
        for (String n : names.split(",")) {
            if (n.isBlank()) continue;
            JsonObject t = b.db.rows("tag").stream().filter(x -> Db.str(x, "name").equalsIgnoreCase(n.trim())).findFirst()
                    .orElseGet(() -> b.db.insert("tag", Reply.json("name", n.trim(), "status", "1", "recommended", false,
                            "created_at", Db.now(), "updated_at", Db.now())));
            if (!ids.contains(t.get("id"))) ids.add(t.get("id"));
        }
        return ids;
    }

    static JsonArray tags(Backend b, JsonObject row) {
        JsonArray a = new JsonArray();
        if (row.has("tag_ids")) row.getAsJsonArray("tag_ids").forEach(t -> a.add(b.db.find("tag", t.getAsInt())));
        return a;
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }
}
