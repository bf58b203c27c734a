/*
 * Keeps decoded bitmaps for Volley's ImageLoader in memory, keyed by the loader's cache key, and
 * evicts least recently used entries once their total byte size passes 10 MiB.
 */
package com.jaldevia.swan.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache implements ImageCache {
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10* 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return measureBitmap(key, value);
        }

        protected int measureBitmap(String key, Bitmap bmp) {
            int cacheSize = 0;
            // Size is in bytes; for example, a 100x100 ARGB_8888 bitmap has 400 row bytes and
            // counts 40000 toward the limit.
            cacheSize = bmp.getRowBytes() * bmp.getHeight();
            return cacheSize;
        }
    };

    @Override
    public Bitmap getBitmap(String s) {
        return cache.get(s);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        cache.put(s, bitmap);
    }
}
