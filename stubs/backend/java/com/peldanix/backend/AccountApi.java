package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

/** Stand-in backend paths for languages, login, logout, passwords, contact us, settings and the static pages. */
public class AccountApi {
    public static void register(Backend b) {
        b.open("GET", "language", r -> Reply.json("status", b.db.table("language")));
        b.open("POST", "login", r -> {
            String email = r.field("email"), password = r.field("password");
            for (JsonObject u : b.db.rows("users"))
                if (Db.str(u, "email").equalsIgnoreCase(email) && Db.str(u, "password").equals(password)) {
                    int id = Db.num(u, "id");
                    JsonObject data = ProfileApi.userReply(b, id, id, "").getAsJsonObject("data");
                    data.getAsJsonObject("profile").addProperty("loginToken", b.login(id));
                    return Reply.json("status", true, "message", "Login successful", "data", data,
                            "is_group_limit_reached", GroupApi.mayCreate(b, id));
                }
            return Reply.error(400, "Invalid email or password");
        });
        b.route("POST", "logout", r -> {
            b.tokens.remove(String.valueOf(r.header("loginToken")));
            return Reply.json("status", true, "message", "Logged out");
        });
        b.open("POST", "forget-password", r -> {
            for (JsonObject u : b.db.rows("users"))
                if (Db.str(u, "email").equalsIgnoreCase(r.field("email"))) {
                    u.addProperty("reset_token", Long.toHexString(Double.doubleToLongBits(Math.random())));
                    return Reply.json("status", true, "message", "A link to reset your password has been sent to " + Db.str(u, "email"));
                }
            return Reply.error(400, "No account found with this email");
        });
        b.route("POST", "change-password/{userId}", r -> {
            JsonObject u = b.user(r.pathInt("userId"));
            String p = r.field("newPassword");
            if (u == null || r.userId() != Db.num(u, "id")) return Reply.error(403, "You can only change your own password");
            if (p == null || p.length() < 8) return Reply.error(400, "The password must have at least 8 characters");
            u.addProperty("password", p);
            return Reply.json("status", true, "message", "Password changed successfully");
        });
        b.route("POST", "contact-us", r -> {
            String email = r.field("email"), subject = r.field("subject"), message = r.field("message");
            if (email == null || subject == null || message == null || email.isBlank() || message.isBlank())
                return Reply.error(400, "Email, subject and message are required");
            b.db.insert("contact_us", Reply.json("user_id", r.userId(), "email", email, "subject", subject,
                    "message", message, "created_at", Db.now()));
            return Reply.json("status", true, "message", "Thank you, we will get back to you soon");
        });
        b.route("POST", "change-language", r -> {
            JsonObject u = b.user(r.userId());
            for (JsonObject l : b.db.rows("language"))
                if (Db.str(l, "code").equals(r.field("language"))) {
                    u.add("language_id", l.get("id"));
                    return Reply.json("status", true, "message", "Language changed to " + Db.str(l, "name"));
                }
            return Reply.error(400, "Unknown language");
        });
        b.route("GET", "setting/{key}", r -> {
            for (JsonObject s : b.db.rows("setting"))
                if (Db.str(s, "key").equals(r.path("key"))) return Reply.json("status", true, "data", s);
            return Reply.error(404, "No such setting");
        });
        // Static pages (common.Constants): <name>, <name>/<language> and <name>-<language>, falling back to English
        for (String n : b.db.rows("page").stream().map(p -> Db.str(p, "name")).collect(Collectors.toSet())) {
            b.open("GET", n, r -> page(b, n, "en"));
            b.open("GET", n + "/{lang}", r -> page(b, n, r.path("lang")));
            b.open("GET", n + "-{lang}", r -> page(b, n, r.path("lang")));
        }
    }

    private static Reply page(Backend b, String name, String lang) {
        JsonObject found = null;
        for (JsonObject p : b.db.rows("page"))
            if (Db.str(p, "name").equals(name) && (found == null || Db.str(p, "language").equals(lang))) found = p;
        return found == null ? Reply.error(404, "Not found") : Reply.html(Db.str(found, "title"), Db.str(found, "html"));
    }

    /** UserDataResponse.data of a user: profile, companies, tags, counts and posts. */
    public static JsonObject userData(Backend b, int id) {
        JsonArray tags = new JsonArray(), posts = new JsonArray();
        JsonObject u = b.user(id);
        if (u.has("tag_ids")) u.getAsJsonArray("tag_ids").forEach(t -> tags.add(b.db.find("tag", t.getAsInt())));
        int likes = 0, comments = 0;
        for (JsonObject p : b.db.rows("post"))
            if (Db.num(p, "user_id") == id) {
                posts.add(FeedApi.post(b, p, id));
                likes += FeedApi.count(b, "like", p);
                comments += FeedApi.count(b, "comment", p);
            }
        return Reply.json("profile", b.profile(id), "company", b.companies(id), "tags", tags,
                "total_posts", posts.size(), "total_likes", likes, "total_comments", comments, "posts", posts);
    }
}
