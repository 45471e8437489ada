package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in backend paths for groups. Tables: "groups" {name, group_type PB (public) / PR (private chat
 * group), admin, category, description, image, tag_ids}, "group_members" {group_id, user_id, status 1 = requested,
 * 2 = joined}, "categories".
 */
public class GroupApi {
    /** How many groups one user may run; GET group and GET friend answer is_group_limit_reached 1 while below it. */
    static final int GROUP_LIMIT = 10;

    public static void register(Backend b) {
        b.route("GET", "category_list", r -> Reply.json("status", true, "data", b.db.table("categories")));
        // The public groups in three lists; search (name) and cat (comma-joined category names) come Base64-encoded
        b.route("GET", "group", r -> {
            int me = r.userId();
            String s = ProfileApi.term(r.query("search"));
            List<String> cats = new ArrayList<>(Arrays.asList(ProfileApi.term(r.query("cat")).split("\\s*,\\s*")));
            cats.remove("");
            JsonArray all = new JsonArray(), joined = new JsonArray(), requested = new JsonArray();
            List<JsonObject> groups = b.db.rows("groups");
            for (int i = groups.size() - 1; i >= 0; i--) {
                JsonObject g = groups.get(i);
                if (!Db.str(g, "group_type").equals("PB") || !Db.str(g, "name").toLowerCase().contains(s)
                        || !cats.isEmpty() && !cats.contains(Db.str(g, "category").toLowerCase())) continue;
                JsonObject o = item(b, g, me);
                all.add(o);
                if (Db.num(o, "request") >= 2) joined.add(o);
                if (Db.num(o, "request") == 1) requested.add(o);
            }
            return Reply.json("status", true, "is_group_limit_reached", mayCreate(b, me), "all", all, "joined", joined, "requested", requested);
        });
        b.route("GET", "group/{id}", r -> {
            JsonObject g = b.db.find("groups", r.pathInt("id"));
            if (g == null || Db.str(g, "group_type").equals("PR") && status(b, r.pathInt("id"), r.userId()) != 2)
                return Reply.error(406, "You are no longer a member of this group");
            int st = status(b, r.pathInt("id"), r.userId());
            return Reply.json("status", true, "message", "", "member_status", st == 2 ? "joined" : st == 1 ? "requested" : "not_joined",
                    "data", detail(b, g, r.userId()));
        });
        // Create (empty group_id) or edit (admin only); participants = the joined members the group then has (the admin stays)
        b.route("POST", "group", r -> {
            int me = r.userId();
            String id = r.field("group_id"), name = r.field("name") == null ? null : r.field("name").trim();
            JsonObject g = ProfileApi.blank(id) ? null : b.db.find("groups", Integer.parseInt(id.trim()));
            if (!ProfileApi.blank(id) && g == null) return Reply.error(404, "Group not found");
            if (g != null && Db.num(g, "admin") != me) return Reply.error(403, "Only the admin can edit the group");
            String type = g != null ? Db.str(g, "group_type") : "PR".equals(r.field("group_type")) ? "PR" : "PB";
            if (type.equals("PB") && (g == null || name != null) && ProfileApi.blank(name)) return Reply.error(400, "Please enter a group name");
            if (g == null) {
                if (mayCreate(b, me) == 0) return Reply.error(400, "You have reached the group limit");
                g = b.db.insert("groups", Reply.json("name", "", "group_type", type, "admin", me, "created_at", Db.now()));
                b.db.insert("group_members", Reply.json("group_id", g.get("id"), "user_id", me, "status", 2));
            }
            for (String k : new String[]{"name", "description", "category"}) if (r.field(k) != null) g.addProperty(k, r.field(k).trim());
            if (r.field("tag_id") != null) g.add("tag_ids", ProfileApi.tagIds(b, r.field("tag_id")));
            for (Req.Upload u : r.files("image")) g.addProperty("image", b.saveUpload(u));
            g.addProperty("updated_at", Db.now());
            int gid = Db.num(g, "id");
            if (r.field("participants") != null) {
                List<Integer> ids = new ArrayList<>();
                for (String p : r.field("participants").split(",")) if (p.trim().matches("\\d+")) ids.add(Integer.parseInt(p.trim()));
                b.db.removeIf("group_members", m -> Db.num(m, "group_id") == gid && Db.num(m, "status") == 2
                        && Db.num(m, "user_id") != me && !ids.contains(Db.num(m, "user_id")));
                for (int u : ids) {
                    if (b.user(u) == null || status(b, gid, u) == 2) continue;
                    b.db.removeIf("group_members", m -> Db.num(m, "group_id") == gid && Db.num(m, "user_id") == u);
                    b.db.insert("group_members", Reply.json("group_id", gid, "user_id", u, "status", 2));
                    MiscApi.notify(b, u, type.equals("PB") ? "add_group_member" : "PG", gid,
                            ProfileApi.name(b, me) + " added you to " + (Db.str(g, "name").isEmpty() ? "a group" : Db.str(g, "name")), null);
                }
            }
            return Reply.json("status", true, "message", ProfileApi.blank(id) ? "Group created successfully" : "Group updated successfully",
                    "member_status", "joined", "data", detail(b, g, me));
        });
        // status 1 = ask to join, 3 = cancel the request, 4 = leave
        b.route("POST", "group/{id}/request", r -> {
            int me = r.userId(), gid = r.pathInt("id"), st = status(b, gid, me);
            JsonObject g = b.db.find("groups", gid);
            String s = String.valueOf(r.field("status")), msg;
            if (g == null) return Reply.error(404, "Group not found");
            if (s.equals("1") && st == 0 && Db.str(g, "group_type").equals("PB")) {
                b.db.insert("group_members", Reply.json("group_id", gid, "user_id", me, "status", 1));
                MiscApi.notify(b, Db.num(g, "admin"), "group_join_request", gid, ProfileApi.name(b, me) + " asked to join " + Db.str(g, "name"), null);
                msg = "Request sent";
            } else if (s.equals("3") && st == 1) msg = "Request cancelled";
            else if (s.equals("4") && st == 2 && Db.num(g, "admin") != me) msg = "You left the group";
            else return Reply.error(400, s.equals("4") && st == 2 ? "The admin cannot leave the group" : "This is not possible now");
            if (!s.equals("1")) b.db.removeIf("group_members", m -> Db.num(m, "group_id") == gid && Db.num(m, "user_id") == me);
            return Reply.json("status", s, "message", msg);
        });
        b.route("GET", "group/{id}/member", r -> Reply.json("status", true, "message", "", "members", people(b, r.pathInt("id"), 2)));
        b.route("GET", "group/{id}/request", r -> Reply.json("status", true, "message", "", "member_request", people(b, r.pathInt("id"), 1)));
        // Admin: status 2 = accept, 3 = reject a request, 4 = remove a member; member_id may list several ids
        b.route("POST", "group/{id}/update-member", r -> {
            int gid = r.pathInt("id");
            JsonObject g = b.db.find("groups", gid);
            String s = String.valueOf(r.field("status"));
            if (g == null || Db.num(g, "admin") != r.userId()) return Reply.error(403, "Only the admin can manage members");
            for (String m : String.valueOf(r.field("member_id")).split(",")) {
                int u = Integer.parseInt(m.trim()), st = status(b, gid, u);
                if (st != (s.equals("4") ? 2 : 1) || u == r.userId() || !s.matches("[234]")) return Reply.error(400, "This is not possible now");
                b.db.removeIf("group_members", x -> Db.num(x, "group_id") == gid && Db.num(x, "user_id") == u);
                if (s.equals("2")) b.db.insert("group_members", Reply.json("group_id", gid, "user_id", u, "status", 2));
                MiscApi.notify(b, u, s.equals("2") ? "group_request_accepted" : s.equals("3") ? "group_request_rejeted" : "group_member_remove",
                        gid, (s.equals("2") ? "You joined " : s.equals("3") ? "Your request was declined by " : "You were removed from ")
                                + Db.str(g, "name"), null);
            }
            return Reply.json("status", s, "message", s.equals("2") ? "Request accepted" : s.equals("3") ? "Request rejected" : "Member removed",
                    "data", Reply.json("members", people(b, gid, 2), "member_request", people(b, gid, 1)));
        });
    }

    /** 1 while the user runs fewer than GROUP_LIMIT groups (the app lets them create one then), else 0. */
    static int mayCreate(Backend b, int me) {
        return b.db.rows("groups").stream().filter(g -> Db.num(g, "admin") == me).count() < GROUP_LIMIT ? 1 : 0;
    }

    /** 0 = not a member, 1 = requested, 2 = joined. */
    static int status(Backend b, int group, int user) {
        for (JsonObject m : b.db.rows("group_members"))
            if (Db.num(m, "group_id") == group && Db.num(m, "user_id") == user) return Db.num(m, "status");
        return 0;
    }

    /** The users of a group with a membership status, as Member / MemberRequest rows. */
    static JsonArray people(Backend b, int group, int status) {
        JsonArray a = new JsonArray();
        for (JsonObject m : b.db.rows("group_members"))
            if (Db.num(m, "group_id") == group && Db.num(m, "status") == status) a.add(b.userJson(Db.num(m, "user_id")));
        return a;
    }

    /** A group as the lists read it; request 0 none, 1 requested, 2 joined, 3 admin; temp_name names the other members of a group without a name. */
    static JsonObject item(Backend b, JsonObject g, int me) {
        int id = Db.num(g, "id");
        StringBuilder temp = new StringBuilder();
        for (JsonObject m : b.db.rows("group_members"))
            if (Db.num(m, "group_id") == id && Db.num(m, "status") == 2 && Db.num(m, "user_id") != me && Db.str(g, "name").isEmpty())
                temp.append(temp.length() > 0 ? ", " : "").append(ProfileApi.name(b, Db.num(m, "user_id")));
        return Reply.json("id", id, "admin", Db.str(g, "admin"), "name", Db.str(g, "name"), "temp_name", temp.toString(), "status", "1",
                "request", Db.num(g, "admin") == me ? 3 : status(b, id, me), "image", g.get("image"), "group_type", g.get("group_type"),
                "created_at", g.get("created_at"), "updated_at", g.has("updated_at") ? g.get("updated_at") : g.get("created_at"),
                "member_count", String.valueOf(people(b, id, 2).size()));
    }

    /** GetGroupDetailResponse.data: the list item plus description, category, admin, members, requests and tags. */
    static JsonObject detail(Backend b, JsonObject g, int me) {
        JsonObject o = item(b, g, me), admin = b.userJson(Db.num(g, "admin"));
        o.addProperty("description", Db.str(g, "description"));
        o.addProperty("category", Db.str(g, "category"));
        o.add("group_admin", admin == null ? new JsonObject() : admin);
        o.add("members", people(b, Db.num(g, "id"), 2));
        o.add("member_request", people(b, Db.num(g, "id"), 1));
        o.add("tag_id", ProfileApi.tags(b, g));
        return o;
    }
}
