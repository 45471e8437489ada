package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Stand-in backend paths for the feed, posts, tags, likes, shares, reports and comments. */
public class FeedApi {
    /** The page size the app expects (Constants.PAGE_SIZE and PAGE_SIZE_FOR_POSTS). */
    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        b.route("GET", "tag", r -> Reply.json("status", true, "data", b.db.table("tag"),
                "recommended", b.db.rows("tag").stream().filter(t -> t.has("recommended") && t.get("recommended").getAsBoolean())
                        .collect(Collectors.toList())));
        // Feed: posts and shares, newest first; tag (Base64, comma-joined names, any matches) and search (Base64) filter it
        b.route("GET", "post", r -> {
            int viewer = r.userId();
            String search = lower(Req.b64(r.query("search")));
            List<String> tags = new ArrayList<>();
            for (String t : lower(Req.b64(r.query("tag"))).split(",")) if (!t.isBlank()) tags.add(t.trim());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : b.db.rows("post")) rows.add(post(b, p, viewer));
            for (JsonObject s : b.db.rows("share")) rows.add(share(b, s, viewer));
            rows.removeIf(p -> !tags.isEmpty() && !tagged(p, tags));
            rows.removeIf(p -> !search.isEmpty() && !lower(Db.str(p, "description") + " " + Db.str(p, "share_des") + " "
                    + Db.str(p.getAsJsonObject("user"), "name") + " " + Db.str(p.getAsJsonObject("share_user_detail"), "name")).contains(search));
            rows.sort(Comparator.comparing((JsonObject p) -> Db.str(p, "created_at")).thenComparing(p -> Db.num(p, "id")).reversed());
            return Reply.json("status", 1, "posts", page(rows, r.query("page") == null ? 0 : Integer.parseInt(r.query("page")), PAGE_SIZE));
        });
        b.route("GET", "postdetail/{id}", r -> {
            JsonObject p = b.db.find("post", r.pathInt("id"));
            String shareId = r.query("share_id");
            JsonObject s = shareId == null || shareId.isEmpty() ? null : b.db.find("share", Integer.parseInt(shareId));
            if (p == null || shareId != null && !shareId.isEmpty() && s == null) return Reply.json("status", 0, "message", "Post not found");
            return Reply.json("status", 1, "data", s == null ? post(b, p, r.userId()) : share(b, s, r.userId()));
        });
        b.route("GET", "post/{id}", r -> {
            JsonObject p = b.db.find("post", r.pathInt("id"));
            return p == null ? Reply.error(400, "Post not found") : Reply.json("status", true, "data", post(b, p, r.userId()));
        });
        b.route("DELETE", "post/{id}", r -> {
            JsonObject p = b.db.find("post", r.pathInt("id"));
            if (denied(p, r) != null) return denied(p, r);
            for (String t : new String[]{"attachment", "comment", "like", "share", "report"})
                b.db.removeIf(t, x -> Db.num(x, "post_id") == Db.num(p, "id"));
            b.db.delete("post", Db.num(p, "id"));
            return Reply.json("status", true, "message", "Post deleted successfully");
        });
        b.route("POST", "post", r -> {
            if (blank(r.field("description")) || blank(r.field("tag"))) return Reply.error(400, "Description and at least one tag are required");
            JsonObject p = b.db.insert("post", Reply.json("user_id", r.userId(), "language", "en", "status", "1",
                    "created_at", Db.now(), "updated_at", Db.now()));
            save(b, r, p);
            return Reply.json("status", true, "message", "Post added successfully", "data", post(b, p, r.userId()));
        });
        b.route("POST", "post/{id}", r -> {
            JsonObject p = b.db.find("post", r.pathInt("id"));
            if (denied(p, r) != null) return denied(p, r);
            if (blank(r.field("description")) || blank(r.field("tag"))) return Reply.error(400, "Description and at least one tag are required");
            for (String id : String.valueOf(r.field("delete_files")).split(","))
                if (id.trim().matches("\\d+") && Db.num(b.db.find("attachment", Integer.parseInt(id.trim())), "post_id") == Db.num(p, "id"))
                    b.db.delete("attachment", Integer.parseInt(id.trim()));
            p.addProperty("updated_at", Db.now());
            save(b, r, p);
            return Reply.json("status", true, "message", "Post updated successfully", "data", post(b, p, r.userId()));
        });
        b.route("POST", "like", r -> {
            int post = Integer.parseInt(r.field("postId")), user = r.userId();
            if (b.db.find("post", post) == null) return Reply.error(400, "Post not found");
            b.db.removeIf("like", l -> Db.num(l, "post_id") == post && Db.num(l, "user_id") == user);
            if ("1".equals(r.field("status"))) {
                b.db.insert("like", Reply.json("post_id", post, "user_id", user, "created_at", Db.now()));
                notify(b, post, user, "new_like", " liked your post");
            }
            return Reply.json("status", true, "message", "1".equals(r.field("status")) ? "Post liked" : "Post unliked");
        });
        b.route("POST", "share-post", r -> record(b, r, "share", "Post shared successfully"));
        b.route("POST", "report-post", r -> record(b, r, "report", "Post reported, thank you"));
        b.route("GET", "post/{id}/likes", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : where(b, "like", r.pathInt("id"))) {
                JsonObject u = b.userJson(Db.num(l, "user_id"));
                a.add(Reply.json("user_id", u.get("id"), "name", u.get("name"), "jobtitle", u.get("jobtitle"),
                        "profile_picture", u.get("profile_picture"), "company", u.get("company")));
            }
            return Reply.json("status", true, "likes_data", a);
        });
        b.route("GET", "post/{id}/comments", r -> {
            JsonObject p = b.db.find("post", r.pathInt("id"));
            if (p == null) return Reply.error(400, "Post not found");
            JsonArray a = new JsonArray();
            where(b, "comment", Db.num(p, "id")).forEach(c -> a.add(comment(b, c)));
            return Reply.json("status", true, "my_post", Db.num(p, "user_id") == r.userId() ? 1 : 0, "data", a);
        });
        b.route("POST", "comment", r -> {
            int post = Integer.parseInt(r.field("postId").trim());
            String text = r.field("comment") == null ? "" : r.field("comment").trim();
            if (b.db.find("post", post) == null) return Reply.error(400, "Post not found");
            if (text.isEmpty() && r.files("file[]").isEmpty()) return Reply.error(400, "Please enter your comment");
            JsonArray files = new JsonArray();
            for (Req.Upload u : r.files("file[]")) files.add(b.saveUpload(u));
            JsonObject c = comment(b, b.db.insert("comment", Reply.json("post_id", post, "user_id", r.userId(),
                    "comment", text, "file", files, "created_at", Db.now())));
            c.add("latestcomments", latest(b, post));
            notify(b, post, r.userId(), "new_comment", " commented on your post");
            return Reply.json("status", true, "message", "Comment added", "data", c);
        });
        b.route("POST", "comment/delete", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : String.valueOf(r.field("comment_ids")).split(",")) {
                JsonObject c = id.trim().matches("\\d+") ? b.db.find("comment", Integer.parseInt(id.trim())) : null;
                if (c == null) return Reply.error(400, "Comment not found");
                if (Db.num(c, "user_id") != r.userId() && Db.num(b.db.find("post", Db.num(c, "post_id")), "user_id") != r.userId())
                    return Reply.error(403, "You can only delete your own comments or comments on your posts");
                gone.add(c);
            }
            gone.forEach(c -> b.db.table("comment").remove(c));
            return Reply.json("status", true, "message", gone.size() + " comment(s) deleted");
        });
        b.route("GET", "user/{id}/posts", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : b.db.rows("post")) if (Db.num(p, "user_id") == r.pathInt("id")) rows.add(post(b, p, r.userId()));
            rows.sort(Comparator.comparing((JsonObject p) -> Db.str(p, "created_at")).thenComparing(p -> Db.num(p, "id")).reversed());
            int page = r.query("page") == null ? 1 : Integer.parseInt(r.query("page"));
            return Reply.json("status", true, "posts", page(rows, Math.max(page, 1) - 1, PAGE_SIZE));
        });
    }

    /** A post as the app's Post / GetPostDeatilResponse.Data read it, seen by the viewer. */
    static JsonObject post(Backend b, JsonObject p, int viewer) {
        int id = Db.num(p, "id");
        JsonObject o = p.deepCopy();
        o.remove("tag_ids");
        JsonArray tags = new JsonArray(), att = new JsonArray();
        if (p.has("tag_ids")) p.getAsJsonArray("tag_ids").forEach(t -> tags.add(b.db.find("tag", t.getAsInt())));
        where(b, "attachment", id).forEach(a -> att.add(Reply.json("id", a.get("id"), "file", a.get("file"), "thumbnail", a.get("thumbnail"))));
        JsonObject u = b.userJson(Db.num(p, "user_id"));
        for (Object[] kv : new Object[][]{{"share", "0"}, {"share_id", ""}, {"total_likes", count(b, "like", p)},
                {"total_comments", count(b, "comment", p)}, {"postlike", where(b, "like", id).stream().anyMatch(l -> Db.num(l, "user_id") == viewer) ? 1 : 0},
                {"attachment", att}, {"tags", tags}, {"user", u}, {"user_companies", u.get("company")}, {"comment", latest(b, id)}})
            o.add((String) kv[0], Reply.json("v", kv[1]).get("v"));
        return o;
    }

    /** A share of a post: the post as the sharer passed it on. */
    private static JsonObject share(Backend b, JsonObject s, int viewer) {
        JsonObject o = post(b, b.db.find("post", Db.num(s, "post_id")), viewer), u = b.userJson(Db.num(s, "user_id"));
        o.addProperty("share", "1");
        o.addProperty("share_id", String.valueOf(Db.num(s, "id")));
        o.add("share_des", s.get("description"));
        o.add("share_user_detail", Reply.json("id", u.get("id"), "name", u.get("name"), "profile_picture", u.get("profile_picture")));
        o.add("created_at", s.get("created_at"));
        o.add("updated_at", s.get("created_at"));
        return o;
    }

    private static JsonObject comment(Backend b, JsonObject c) {
        JsonObject u = b.userJson(Db.num(c, "user_id")), o = c.deepCopy();
        for (String k : new String[]{"name", "profile_picture", "jobtitle", "department"}) o.add(k, u.get(k));
        o.add("user_type", u.get("type"));
        return o;
    }

    /** The three newest comments of a post, oldest first. */
    private static JsonArray latest(Backend b, int post) {
        List<JsonObject> l = where(b, "comment", post);
        JsonArray a = new JsonArray();
        l.subList(Math.max(0, l.size() - 3), l.size()).forEach(c -> a.add(comment(b, c)));
        return a;
    }

    static int count(Backend b, String table, JsonObject post) { return where(b, table, Db.num(post, "id")).size(); }

    private static List<JsonObject> where(Backend b, String table, int post) {
        return b.db.rows(table).stream().filter(x -> Db.num(x, "post_id") == post).collect(Collectors.toList());
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        rows.stream().skip((long) page * size).limit(size).forEach(a::add);
        return a;
    }

    /** An error unless the post exists and the logged-in user wrote it. */
    private static Reply denied(JsonObject p, Req r) {
        return p == null ? Reply.error(400, "Post not found") : Db.num(p, "user_id") != r.userId() ? Reply.error(403, "This is not your post") : null;
    }

    /** Stores description, tags (created when new) and the uploaded file[]/thumbnail[] pairs of a post. */
    private static void save(Backend b, Req r, JsonObject p) throws Exception {
        p.addProperty("description", r.field("description"));
        JsonArray ids = new JsonArray();
        for (String name : r.field("tag").split(",")) {
            if (name.isBlank()) continue;
            Predicate<JsonObject> same = t -> Db.str(t, "name").equalsIgnoreCase(name.trim());
            JsonObject t = b.db.rows("tag").stream().filter(same).findFirst().orElseGet(() -> b.db.insert("tag",
                    Reply.json("name", name.trim(), "status", "1", "recommended", false, "created_at", Db.now(), "updated_at", Db.now())));
            if (!ids.contains(t.get("id"))) ids.add(t.get("id"));
        }
        p.add("tag_ids", ids);
        List<Req.Upload> files = r.files("file[]"), thumbs = r.files("thumbnail[]");
        for (int i = 0; i < files.size(); i++) {
            String file = b.saveUpload(files.get(i));
            b.db.insert("attachment", Reply.json("post_id", Db.num(p, "id"), "file", file,
                    "thumbnail", i < thumbs.size() ? b.saveUpload(thumbs.get(i)) : file));
        }
    }

    /** Records a share or report (post_id, description) by the logged-in user. */
    private static Object record(Backend b, Req r, String table, String message) {
        int post = Integer.parseInt(r.field("post_id"));
        if (b.db.find("post", post) == null) return Reply.error(400, "Post not found");
        if (blank(r.field("description"))) return Reply.error(400, "Please enter a description");
        b.db.insert(table, Reply.json("post_id", post, "user_id", r.userId(), "description", r.field("description").trim(), "created_at", Db.now()));
        return Reply.json("status", true, "message", message);
    }

    /** Tells the author of a post (unless it is the actor) in the notifications table. */
    private static void notify(Backend b, int post, int actor, String type, String what) {
        int to = Db.num(b.db.find("post", post), "user_id");
        if (to != actor) b.db.insert("notifications", Reply.json("user_id", to, "type", type, "table_id", post,
                "message", Db.str(b.user(actor), "name") + what, "created_at", Db.now()));
    }

    private static boolean tagged(JsonObject p, List<String> tags) {
        for (JsonElement t : p.getAsJsonArray("tags")) if (tags.contains(lower(Db.str(t.getAsJsonObject(), "name")))) return true;
        return false;
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static String lower(String s) { return s == null ? "" : s.toLowerCase().trim(); }
}
