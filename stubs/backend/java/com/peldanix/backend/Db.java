package com.peldanix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

/** The stand-in backend's in-memory tables: table name -> array of JSON rows with an int "id". */
public class Db {
    private final JsonObject tables = new JsonObject();

    void clear() {
        for (String t : new ArrayList<>(tables.keySet())) tables.remove(t);
    }

    public JsonArray table(String name) {
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(table)) l.add(e.getAsJsonObject());
        return l;
    }

    public JsonObject find(String table, int id) {
        for (JsonObject r : rows(table)) if (num(r, "id") == id) return r;
        return null;
    }

    public JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, num(r, "id"));
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, int id) {
        JsonObject r = find(table, id);
        return r != null && table(table).remove(r);
    }

    public void removeIf(String table, Predicate<JsonObject> p) {
        for (JsonObject r : rows(table)) if (p.test(r)) table(table).remove(r);
    }

    /** An int member, 0 when absent or null (or r is null). */
    public static int num(JsonObject r, String key) {
        JsonElement e = r == null ? null : r.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A string member, "" when absent or null (or r is null). */
    public static String str(JsonObject r, String key) {
        JsonElement e = r == null ? null : r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The current UTC time in the backend's date form. */
    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
