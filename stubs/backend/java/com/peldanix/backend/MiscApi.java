package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend paths for the loyalty card, card offers, notifications, events, companies and their websites,
 * the file library and starred files. An event's "days" is its UTC date as days from today, so the
 * calendar always has past and upcoming events; library rows are folders (type "folder", parent_id 0 = top level),
 * files (type "file", file_type I/D/V) and links (type "link").
 */
public class MiscApi {
    public static void register(Backend b) {
        b.route("GET", "loyalty-card", r -> {
            for (JsonObject c : b.db.rows("loyalty_cards"))
                if (Db.num(c, "user_id") == r.userId())
                    return Reply.json("status", true, "available", true, "data", Reply.json("card_number", c.get("card_number"),
                            "logo", c.get("logo"), "name", ProfileApi.name(b, r.userId())));
            return Reply.json("status", true, "available", false, "error", "Loyalty card is not available for you.");
        });
        b.route("GET", "card-offers", r -> {
            String type = r.query("type") == null ? "normal" : r.query("type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : b.db.rows("card_offers")) if (Db.str(o, "type").equals(type)) l.add(o);
            return Reply.json("status", true, "data", ProfileApi.page(l, r.query("page")));
        });
        b.route("GET", "notification", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : b.db.rows("notifications"))
                if (Db.num(n, "user_id") == r.userId()) {
                    JsonObject o = n.deepCopy(), e = b.db.find("events", Db.num(n, "table_id"));
                    if (Db.str(n, "type").startsWith("event") && e != null) o.addProperty("label", date(e) + " " + Db.str(e, "time"));
                    l.add(o);
                }
            l.sort(Comparator.comparing((JsonObject n) -> Db.str(n, "created_at")).thenComparing(n -> Db.num(n, "id")).reversed());
            return Reply.json("status", true, "notifications", l);
        });
        // The user's events; with ?date= only those on that day in ?timezone= (a Base64 zone id)
        b.route("GET", "event", r -> {
            String tz = ProfileApi.blank(r.query("timezone")) ? "UTC" : Req.b64(r.query("timezone")).trim();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : b.db.rows("events")) {
                boolean invited = false;
                for (JsonElement m : e.getAsJsonArray("members")) invited |= m.getAsInt() == r.userId();
                String local = LocalDateTime.parse(date(e) + "T" + Db.str(e, "time")).atZone(ZoneOffset.UTC)
                        .withZoneSameInstant(ZoneId.of(tz)).toLocalDate().toString();
                if (!invited || !ProfileApi.blank(r.query("date")) && !local.equals(r.query("date").trim())) continue;
                JsonArray members = new JsonArray();
                for (JsonElement m : e.getAsJsonArray("members")) members.add(b.userJson(m.getAsInt()));
                l.add(Reply.json("id", e.get("id"), "date", date(e), "time", e.get("time"), "title", e.get("title"),
                        "description", e.get("description"), "members", members));
            }
            l.sort(Comparator.comparing(e -> Db.str(e, "date") + Db.str(e, "time")));
            return Reply.json("status", true, "getevents", l);
        });
        b.route("GET", "company", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : b.db.rows("company")) {
                JsonObject o = c.deepCopy();
                for (JsonObject p : b.db.rows("company_profile"))
                    if (Db.num(p, "company_id") == Db.num(c, "id"))
                        for (String k : new String[]{"address1", "address2", "bio", "profile_picture"}) o.add(k, p.get(k));
                a.add(o);
            }
            return Reply.json("status", true, "company", a);
        });
        b.route("GET", "company/{id}/websites", r -> {
            if (b.db.find("company", r.pathInt("id")) == null) return Reply.error(404, "Company not found");
            JsonArray a = new JsonArray();
            for (JsonObject w : b.db.rows("websites")) if (Db.num(w, "company_id") == r.pathInt("id")) a.add(w);
            return Reply.json("status", true, "websites", a);
        });
        // Top-level folders, with the share of photos, documents and media among all library files (percent)
        b.route("GET", "folders", r -> {
            int all = 0, i = 0, d = 0, v = 0;
            for (JsonObject f : b.db.rows("library")) {
                String t = Db.str(f, "file_type");
                all += Db.str(f, "type").equals("file") ? 1 : 0;
                i += t.equals("I") ? 1 : 0;
                d += t.equals("D") ? 1 : 0;
                v += t.equals("V") ? 1 : 0;
            }
            int n = Math.max(all, 1);
            JsonArray a = new JsonArray();
            for (JsonObject f : ProfileApi.page(content(b, 0, r.query("search")), r.query("page"))) a.add(Reply.json("id", f.get("id"), "title", f.get("title")));
            return Reply.json("status", true, "analytics", Reply.json("photos", String.valueOf(i * 100 / n),
                    "documents", String.valueOf(d * 100 / n), "media", String.valueOf(v * 100 / n)), "data", a);
        });
        b.route("GET", "folder/{id}", r -> {
            JsonObject f = b.db.find("library", r.pathInt("id"));
            if (f == null || !Db.str(f, "type").equals("folder")) return Reply.error(404, "Folder not found");
            JsonArray a = new JsonArray();
            for (JsonObject x : ProfileApi.page(content(b, r.pathInt("id"), r.query("search")), r.query("page"))) a.add(item(b, x, r.userId()));
            return Reply.json("status", true, "data", a);
        });
        b.route("GET", "favourite/files", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : b.db.rows("favourites"))
                if (Db.num(s, "user_id") == r.userId() && b.db.find("library", Db.num(s, "file_id")) != null)
                    a.add(item(b, b.db.find("library", Db.num(s, "file_id")), r.userId()));
            return Reply.json("status", true, "data", a);
        });
        b.route("POST", "favourite/file", r -> {
            int me = r.userId(), id = Integer.parseInt(r.field("id").trim());
            JsonObject f = b.db.find("library", id);
            if (f == null || Db.str(f, "type").equals("folder")) return Reply.error(400, "File not found");
            b.db.removeIf("favourites", s -> Db.num(s, "user_id") == me && Db.num(s, "file_id") == id);
            boolean star = "1".equals(r.field("status"));
            if (star) b.db.insert("favourites", Reply.json("user_id", me, "file_id", id));
            return Reply.json("status", true, "message", star ? "Added to starred files" : "Removed from starred files");
        });
    }

    /** Stores a notification for a user (the list of GET notification). */
    static void notify(Backend b, int user, String type, int tableId, String message, String label) {
        b.db.insert("notifications", Reply.json("user_id", user, "type", type, "table_id", tableId,
                "message", message, "label", label, "created_at", Db.now()));
    }

    /** An event's UTC date, "yyyy-MM-dd". */
    private static String date(JsonObject e) { return LocalDate.now(ZoneOffset.UTC).plusDays(Db.num(e, "days")).toString(); }

    /** The rows of a folder whose title matches the (Base64) search, folders first. */
    private static List<JsonObject> content(Backend b, int folder, String search) {
        String s = ProfileApi.term(search);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : b.db.rows("library"))
            if (Db.num(f, "parent_id") == folder && Db.str(f, "title").toLowerCase().contains(s) && (folder > 0 || Db.str(f, "type").equals("folder")))
                l.add(f);
        l.sort(Comparator.comparing(f -> !Db.str(f, "type").equals("folder")));
        return l;
    }

    /** A library row as FileManagerResponse reads it. */
    private static JsonObject item(Backend b, JsonObject f, int me) {
        JsonObject o = f.deepCopy();
        o.add("share_url", f.get("path"));
        o.addProperty("favourite", b.db.rows("favourites").stream().anyMatch(s -> Db.num(s, "user_id") == me && Db.num(s, "file_id") == Db.num(f, "id")) ? 1 : 0);
        return o;
    }
}
