package com.peldanix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A reply of the stand-in backend, plus a small JSON builder. */
public class Reply {
    private static final Gson GSON = new Gson();
    final int status;
    final byte[] body;
    final String type;

    Reply(int status, byte[] body, String type) {
        this.status = status;
        this.body = body;
        this.type = type;
    }

    public static Reply ok(JsonObject o) {
        return new Reply(200, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply error(int status, String message) {
        Reply r = ok(json("status", false, "message", message));
        return new Reply(status, r.body, r.type);
    }

    public static Reply html(String title, String body) {
        return new Reply(200, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Builds an object from key, value pairs; values may be JsonElements, strings, numbers, booleans, lists or null. */
    public static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
