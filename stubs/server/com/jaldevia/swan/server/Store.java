// Stands in for the app's backend: the JSON document store (collections of objects with per-collection ids).
package com.jaldevia.swan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class Store {
    static final ZoneId ZONE = ZoneId.of(System.getProperty("swan.tz", ZoneId.systemDefault().getId()));
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    final Map<String, JsonArray> collections = new ConcurrentHashMap<>();

    JsonArray all(String c) {
        return collections.computeIfAbsent(c, k -> new JsonArray());
    }

    List<JsonObject> find(String c, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(c)) {
            if (e.isJsonObject() && p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject first(String c, Predicate<JsonObject> p) {
        List<JsonObject> l = find(c, p);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject get(String c, long id) {
        return first(c, d -> num(d, "id") == id);
    }

    long nextId(String c) {
        long max = 0;
        for (JsonElement e : all(c)) if (e.isJsonObject()) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    /** Stores a new document: id, created/modified dates and creator are the server's. */
    JsonObject insert(String c, JsonObject doc, JsonObject user) {
        doc.addProperty("id", nextId(c));
        String now = now();
        doc.addProperty("createdDate", now);
        doc.addProperty("lastModifiedDate", now);
        if (user != null) {
            doc.addProperty("createdBy", str(user, "login"));
            doc.addProperty("lastModifiedBy", str(user, "login"));
        }
        all(c).add(doc);
        return doc;
    }

    /** Merges the posted fields into the stored document (fields not posted survive). */
    static JsonObject merge(JsonObject target, JsonObject patch, JsonObject user) {
        for (Map.Entry<String, JsonElement> e : patch.entrySet()) {
            if (!e.getKey().equals("id")) target.add(e.getKey(), e.getValue());
        }
        target.addProperty("lastModifiedDate", now());
        if (user != null) target.addProperty("lastModifiedBy", str(user, "login"));
        return target;
    }

    boolean delete(String c, long id) {
        JsonArray a = all(c);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).isJsonObject() && num(a.get(i).getAsJsonObject(), "id") == id) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- field helpers ------------------------------------------------------------------------------------------

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (long) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** A flag: true, or a non-zero number. */
    static boolean num1(JsonObject o, String k) {
        return num(o, k) != 0;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** Whether a document holds the text in any of its string values (nested ones included). */
    static boolean mentions(JsonElement e, String text) {
        if (text == null || text.isEmpty()) return true;
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive()) return e.getAsJsonPrimitive().isString() && e.getAsString().contains(text);
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (mentions(x, text)) return true;
            return false;
        }
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (mentions(x.getValue(), text)) return true;
        return false;
    }

    /** Whether the array field holds the number (as a plain number or as an object's userId/id). */
    static boolean listHas(JsonObject o, String field, long v) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.isJsonPrimitive() && x.getAsDouble() == v) return true;
            if (x.isJsonObject() && (num(x.getAsJsonObject(), "userId") == v || num(x.getAsJsonObject(), "id") == v)) return true;
        }
        return false;
    }

    /** A page of the list, newest first when sorted by the caller; base is 0 or 1 for the first page. */
    static List<JsonObject> slice(List<JsonObject> l, long page, long size, int base) {
        if (size <= 0) return l;
        long from = Math.max(0, (page - base) * size);
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList((int) from, (int) Math.min(l.size(), from + size)));
    }

    /** {list, size, total} of one 0-based page as the paging query beans ask. */
    static JsonObject page(List<JsonObject> l, JsonObject query) {
        if (query.has("pageable") && query.get("pageable").isJsonObject()) query = query.getAsJsonObject("pageable");
        long size = num(query, "size");
        List<JsonObject> p = slice(l, num(query, "page"), size, 0);
        JsonObject o = new JsonObject();
        o.add("list", array(p));
        o.addProperty("size", size > 0 ? size : p.size());
        o.addProperty("total", l.size());
        return o;
    }

    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong(o -> -num(o, "id"));
    }

    // ---- time ---------------------------------------------------------------------------------------------------

    static String now() {
        return ISO.format(OffsetDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS));
    }

    /** An ISO-8601 date-time (offset or Z, optional fraction) or a plain date (start of that day here). */
    static Instant instant(String s) {
        if (s == null || s.isEmpty() || s.equals("null")) return null;
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s).atStartOfDay(ZONE).toInstant();
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    static Instant dayStart(int y, int m, int d) {
        return LocalDate.of(y, m, d).atStartOfDay(ZONE).toInstant();
    }
}
