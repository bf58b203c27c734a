/*
 * Shrinks a picture to a quarter of its size, then box-blurs it by averaging each pixel's square
 * neighbourhood one channel at a time. The url entry points first fetch the bytes over HTTP with
 * ten-second timeouts and decode them. A failed download or decode reaches fromBitmap as null and
 * comes back as null.
 */
package com.jaldevia.swan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred copies of pictures (backgrounds of the card screens). The url methods download the
 * picture, so they must run off the main thread; they return null when it cannot be loaded.
 */
public class BitmapUtils {

    /** Blurs the picture with the given radius in pixels (after scaling it down by 4). */
    public static Bitmap fromBitmap(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // Taking the max with 1 keeps a side of a tiny picture at one pixel; for example 10x3
        // becomes 2x1 instead of 2x0.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        // A radius below 1 is raised to 1, so the window is never smaller than 3x3.
        int r = Math.max(1, radius);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Rows and columns past an edge are clamped to the nearest edge pixel, so
                    // every window holds (2r+1)^2 samples; r=2 gives 25, and count is never 0.
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = Math.min(width - 1, Math.max(0, x + dx));
                        int p = pixels[yy * width + xx];
                        // The unsigned shift keeps alpha in 0..255 even when the top bit of the
                        // pixel is set.
                        a += p >>> 24;
                        red += (p >> 16) & 0xFF;
                        green += (p >> 8) & 0xFF;
                        blue += p & 0xFF;
                        count++;
                    }
                }
                // The integer averages truncate, and each average stays in 0..255, so the four
                // shifted channels never overlap.
                out[y * width + x] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap fromUrl(String url, int radius) {
        return fromBitmap(download(url), radius);
    }

    public static Bitmap getBlurredBitmap(String url, int radius) {
        return fromUrl(url, radius);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any IOException, from connecting or from reading, becomes null, which fromBitmap
            // passes straight through.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
