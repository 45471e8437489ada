package com.peldanix.backend;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the stand-in backend: path parameters, query, form or multipart fields and files, headers. */
public class Req {
    public static class Upload {
        public final String filename, contentType;
        public final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Backend b;
    private final HttpExchange ex;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query = new HashMap<>(), fields = new HashMap<>();
    private final Map<String, List<Upload>> files = new HashMap<>();

    Req(Backend b, HttpExchange ex, Map<String, String> pathParams) throws Exception {
        this.b = b;
        this.ex = ex;
        this.pathParams = pathParams;
        parseForm(ex.getRequestURI().getRawQuery(), query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(header("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), fields);
        else if (type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // skip CRLF (or "--" at the end)
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename"), ctype = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            if (filename != null) files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(filename, ctype, data));
            else fields.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        if (i < 0) return null;
        i += name.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    public String path(String name) { return pathParams.get(name); }

    public int pathInt(String name) { return Integer.parseInt(path(name)); }

    public String query(String name) {
        List<String> v = query.get(name);
        return v == null ? null : v.get(0);
    }

    public String field(String name) {
        List<String> v = fields.get(name);
        return v == null ? null : v.get(0);
    }

    public List<String> fields(String name) { return fields.getOrDefault(name, new ArrayList<>()); }

    public List<Upload> files(String partName) { return files.getOrDefault(partName, new ArrayList<>()); }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    /** The logged-in user (from the loginToken header), 0 when absent or unknown. */
    public int userId() {
        String t = header("loginToken");
        return t == null ? 0 : b.tokens.getOrDefault(t, 0);
    }

    /** Decodes a Base64 query value (the app sends search and tag terms that way); null stays null. */
    public static String b64(String s) {
        return s == null ? null : new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
    }
}
