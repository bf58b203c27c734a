// Stands in for the app's backend: multipart uploads kept in memory, downloads of what was uploaded, the entity
// file folders, and the business-card reader (the card carries its fields as "key:value" text lines, as a text
// file or as a card image: see cardText).
package com.jaldevia.swan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploaded bytes are kept in the server's in-memory blob map under a path, and a metadata document
 * (path, name, fileSize) goes into the "files" collection for /file/ paths or "uploads" otherwise.
 * GET requests on those paths answer the stored bytes, with a content type guessed from the name.
 * An entity's folder is a path prefix built from its type and id, and it is listed by grouping the
 * stored paths below it into sub-folders and files. The card endpoint decodes a text file, or an
 * image read cell by cell, into "key:value" card fields.
 */
final class Files {
    private static final String[] KINDS = {"", "org-company", "org-contact", "opp", "clip", "user-contact", "opp-contract", "invest-pay"};

    private Files() {
    }

    static boolean isBlobPath(String path) {
        return path.startsWith("/upload/") || path.startsWith("/file/") || path.startsWith("/contract/")
                || path.startsWith("/api/activiti-service/getProcessImg/");
    }

    static void routes(SwanServer s) {
        s.on("POST", "/api/uploadFile", r -> {
            Map<String, Part> parts = parts(r);
            Part f = file(r);
            // with an entity (id, type) the file goes to that entity's folder, where its viewers read it
            if (parts.containsKey("id") && parts.containsKey("type")) {
                return new com.google.gson.JsonPrimitive(keep(s, folder(Integer.parseInt(parts.get("type").text()),
                        Long.parseLong(parts.get("id").text()), null) + f.filename, f, r));
            }
            return new com.google.gson.JsonPrimitive(keep(s, "/upload/" + s.store.nextId("uploads") + "/" + f.filename, f, r));
        });
        s.on("POST", "/api/upload-image-with-thumbnail", r -> {
            Part f = file(r);
            String path = keep(s, "/upload/" + s.store.nextId("uploads") + "/" + f.filename, f, r);
            JsonObject o = new JsonObject();
            o.addProperty("url", path);
            o.addProperty("thumbnailUrl", path);
            return o;
        });
        SwanServer.Handler pathAnswer = r -> {
            Part f = file(r);
            String path = keep(s, "/upload/" + s.store.nextId("uploads") + "/" + f.filename, f, r);
            JsonObject o = new JsonObject();
            o.addProperty("path", path.substring(1));
            return o;
        };
        s.on("POST", "/api/uploadFile/for-general-approve-record", pathAnswer);
        s.on("POST", "/api/uploadFile/for-general-approve-record/{}", pathAnswer);
        s.on("POST", "/api/uploadFile/for-property-repair", pathAnswer);
        SwanServer.Handler entityUpload = r -> {
            Map<String, Part> parts = parts(r);
            Part f = parts.get("file");
            if (f == null) return SwanServer.error(400, "没有文件");
            long id = Long.parseLong(parts.get("id").text());
            int type = Integer.parseInt(parts.get("type").text());
            String second = parts.containsKey("secondPath") ? parts.get("secondPath").text() : null;
            keep(s, folder(type, id, second) + f.filename, f, r);
            return listing(s, type, id, second);
        };
        s.on("POST", "/api/organization/upload-file-for-entity", entityUpload);
        s.on("POST", "/api/organization/upload-file-for-entity-with-path", entityUpload);
        s.on("POST", "/api/organization/get-upload-file-for-entity", r -> {
            JsonObject b = r.obj();
            String second = Store.str(b, "secondPath");
            String dir = folder((int) Store.num(b, "type"), Store.num(b, "id"), second);
            // asking for a folder that holds nothing yet creates it (an empty marker under its path)
            if (second != null && !second.isEmpty() && s.store.find("files", f -> String.valueOf(Store.str(f, "path")).startsWith(dir)).isEmpty()) {
                JsonObject marker = new JsonObject();
                marker.addProperty("path", dir);
                s.store.insert("files", marker, r.user);
            }
            return listing(s, (int) Store.num(b, "type"), Store.num(b, "id"), second);
        });
        s.on("POST", "/api/organization/delete-upload-file-for-entity", r -> {
            JsonObject b = r.obj();
            int type = (int) Store.num(b, "type");
            long id = Store.num(b, "id");
            String second = Store.str(b, "secondPath");
            String name = Store.str(b, "fileName");
            String prefix = folder(type, id, second) + (name == null ? "" : name);
            for (JsonObject f : s.store.find("files", f -> String.valueOf(Store.str(f, "path")).startsWith(prefix))) {
                s.store.delete("files", Store.num(f, "id"));
                s.blobs.remove(Store.str(f, "path"));
            }
            return listing(s, type, id, name == null ? null : second);
        });
        s.on("*", "/bcr.*", r -> {
            Part f = file(r);
            return card(cardText(f.data));
        });
        s.on("GET", "/(upload|file|contract)/.*", r -> blob(s, r.path));
        s.on("GET", "/api/activiti-service/getProcessImg/.*", r -> blob(s, r.path));
    }

    private static SwanServer.Out blob(SwanServer s, String path) {
        byte[] b = s.blobs.get(path);
        if (b == null) return SwanServer.error(404, "文件不存在");
        String type = URLConnection.guessContentTypeFromName(path);
        return new SwanServer.Out(200, type == null ? "application/octet-stream" : type, b);
    }

    private static String folder(int type, long id, String second) {
        String kind = type > 0 && type < KINDS.length ? KINDS[type] : String.valueOf(type);
        return "/file/" + kind + "/" + id + "/" + (second == null || second.isEmpty() ? "" : second + "/");
    }

    /** The entity's folder: sub-folders (type 1) and files (type 2), or the files of one sub-folder. */
    private static JsonArray listing(SwanServer s, int type, long id, String second) {
        String prefix = folder(type, id, second);
        JsonArray a = new JsonArray();
        Map<String, JsonObject> folders = new HashMap<>();
        for (JsonObject f : s.store.find("files", f -> String.valueOf(Store.str(f, "path")).startsWith(prefix))) {
            String rest = Store.str(f, "path").substring(prefix.length());
            if (rest.isEmpty()) continue; // the folder's own marker
            if (rest.contains("/")) {
                String dir = rest.substring(0, rest.indexOf('/'));
                JsonObject seen = folders.get(dir);
                if (seen != null) seen.addProperty("fileSize", Store.num(seen, "fileSize") + Store.num(f, "fileSize"));
                if (seen == null) {
                    JsonObject o = new JsonObject();
                    folders.put(dir, o);
                    o.addProperty("fileSize", Store.num(f, "fileSize")); // a folder's size: what it holds
                    o.addProperty("name", dir);
                    o.addProperty("type", 1);
                    o.addProperty("createDate", Store.str(f, "createdDate"));
                    a.add(o);
                }
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", rest);
            o.addProperty("type", 2);
            o.addProperty("fileSize", Store.num(f, "fileSize"));
            o.addProperty("createDate", Store.str(f, "createdDate"));
            if (second != null && !second.isEmpty()) o.addProperty("secondPath", second);
            a.add(o);
        }
        return a;
    }

    /** An imported uploads/files document {path, name, base64} keeps its file at its path, as an upload would. */
    static JsonElement placed(SwanServer s, String collection, JsonElement d) {
        if (!collection.matches("uploads|files") || !d.isJsonObject() || !Store.has(d.getAsJsonObject(), "base64")) return d;
        JsonObject meta = d.getAsJsonObject();
        byte[] data = java.util.Base64.getDecoder().decode(Store.str(meta, "base64"));
        s.putFile(Store.str(meta, "path"), data);
        meta.remove("base64");
        meta.addProperty("fileSize", data.length);
        return meta;
    }

    private static String keep(SwanServer s, String path, Part f, SwanServer.Req r) {
        s.blobs.put(path, f.data);
        JsonObject meta = new JsonObject();
        meta.addProperty("path", path);
        meta.addProperty("name", f.filename);
        meta.addProperty("fileSize", f.data.length);
        s.store.insert(path.startsWith("/file/") ? "files" : "uploads", meta, r.user);
        return path;
    }

    // ---- business-card reader -----------------------------------------------------------------------------------

    /**
     * The card's text. A card image holds it as 8x8-pixel cells (dark = 1) left to right, top to bottom, 8 cells a
     * UTF-8 byte, most significant bit first, up to a zero byte; a file that is no image is the text itself.
     */
    static String cardText(byte[] data) throws IOException {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        if (img == null) return new String(data, StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int cols = img.getWidth() / 8, cells = cols * (img.getHeight() / 8), bits = 0, b = 0;
        for (int k = 0; k < cells; k++) {
            int rgb = img.getRGB(k % cols * 8 + 4, k / cols * 8 + 4);
            b = b << 1 | (((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000 < 128 ? 1 : 0);
            if (++bits < 8) continue;
            if (b == 0) break;
            out.write(b);
            bits = 0;
            b = 0;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The reader's answer for a card whose text lines are name/company/title/mobile/phone/email/url/address:value. */
    private static JsonObject card(String text) {
        JsonObject card = new JsonObject();
        for (String line : text.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            JsonObject item = new JsonObject();
            switch (key) {
                case "name":
                    add(card, "formatted_name", value);
                    break;
                case "title":
                    add(card, "title", value);
                    break;
                case "email":
                    add(card, "email", value);
                    break;
                case "url":
                case "website":
                    add(card, "url", value);
                    break;
                case "company":
                    item.addProperty("name", value);
                    add(card, "organization", item);
                    break;
                case "address":
                    item.addProperty("address", value);
                    add(card, "label", item);
                    break;
                case "mobile":
                case "phone":
                case "tel":
                    item.addProperty("number", value);
                    JsonArray types = new JsonArray();
                    if (!key.equals("mobile")) types.add("work");
                    types.add(key.equals("mobile") ? "cellular" : "voice");
                    item.add("type", types);
                    add(card, "telephone", item);
                    break;
                default:
                    break;
            }
        }
        return card;
    }

    private static void add(JsonObject card, String field, Object item) {
        JsonArray a = card.has(field) ? card.getAsJsonArray(field) : new JsonArray();
        JsonObject o = new JsonObject();
        if (item instanceof String) o.addProperty("item", (String) item);
        else o.add("item", (JsonObject) item);
        a.add(o);
        card.add(field, a);
    }

    // ---- multipart ----------------------------------------------------------------------------------------------

    static final class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    private static Part file(SwanServer.Req r) throws IOException {
        Part f = parts(r).get("file");
        if (f == null) throw new IllegalArgumentException("no file part");
        return f;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static Map<String, Part> parts(SwanServer.Req r) {
        Map<String, Part> out = new HashMap<>();
        String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return out;
        String boundary = ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(raw, delim, 0); i >= 0; i = indexOf(raw, delim, i + delim.length)) marks.add(i);
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delim.length + 2;
            int end = marks.get(k + 1) - 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) continue;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            Part p = new Part();
            Matcher fn = FILENAME.matcher(head);
            p.filename = fn.find() ? fn.group(1).replaceAll(".*[/\\\\]", "") : null;
            p.data = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, end));
            out.put(n.group(1), p);
        }
        return out;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
