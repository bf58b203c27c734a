/*
 * Holds OkHttp cookies in memory, keyed by host and then by name, domain and path, and mirrors
 * each host's persistent cookies into one preference entry. The constructor reloads every host's
 * entry. add and get change the in-memory map and rewrite that host's entry when it changes, and
 * removeAll wipes both. The public methods are synchronized, so threads using the store do not
 * interleave their changes.
 */
package com.jaldevia.swan.widget.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store for OkHttp that keeps the cookies per host in memory and in a preference file, so
 * the session survives a restart. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {

    private static final String PREFS_NAME = "swan_cookies";

    private final SharedPreferences prefs;
    /** host -> (name|domain|path -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String host = entry.getKey();
            // An entry holds the host's cookies as Set-Cookie strings, one per line, as save
            // writes them.
            String[] lines = String.valueOf(entry.getValue()).split("\n");
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            if (url == null) {
                continue;
            }
            for (String line : lines) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null) {
                    hostCookies(host).put(key(cookie), cookie);
                }
            }
        }
    }

    /**
     * Creates the host's map on first use, so callers never get null.
     */
    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new LinkedHashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    private static String key(Cookie cookie) {
        // Cookies with the same name, domain and path share a key, so a later one replaces the
        // earlier.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> map = hostCookies(url.host());
        // A cookie that has already expired is how a server deletes one, so it removes the stored
        // entry instead of being kept.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            map.remove(key(cookie));
        } else {
            map.put(key(cookie), cookie);
        }
        // Rewrites the host's whole entry after every add.
        save(url.host());
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> map = cookies.get(url.host());
        if (map == null) {
            return result;
        }
        boolean changed = false;
        for (Iterator<Cookie> it = map.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are dropped here; the rest are returned only if their domain, path
            // and secure flag match the URL.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        // Writes back only when something expired.
        if (changed) {
            save(url.host());
        }
        return result;
    }

    public synchronized void removeAll() {
        cookies.clear();
        // apply() writes the file in the background.
        prefs.edit().clear().apply();
    }

    private void save(String host) {
        StringBuilder text = new StringBuilder();
        Map<String, Cookie> map = cookies.get(host);
        if (map != null) {
            for (Cookie cookie : map.values()) {
                // Cookies without an expiry stay in memory only and are gone after a restart.
                if (cookie.persistent()) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(cookie.toString());
                }
            }
        }
        // A host with no persistent cookies gets an empty entry rather than having it removed.
        prefs.edit().putString(host, text.toString()).apply();
    }
}
