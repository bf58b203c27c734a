/*
 * Resolves image paths against the server and hands them to Glide for display. Every loader passes
 * the path through url first, so relative server paths, full links and local Uris all load through
 * the same calls.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevia.swan.consts.ApiUrls;

/**
 * Loads server images into views; paths without a scheme are taken relative to the server.
 */
public class ImageUtils {

    private static String url(String path) {
        // Empty paths, http and https links, and local file or content Uris pass through
        // unchanged; anything else is treated as a server path.
        if (TextUtils.isEmpty(path) || path.startsWith("http") || path.startsWith("file:") || path.startsWith("content:")) {
            return path;
        }
        // The slash is added only when missing, so "img/a.png" and "/img/a.png" both become
        // baseUrl + "/img/a.png".
        return ApiUrls.baseUrl + (path.startsWith("/") ? "" : "/") + path;
    }

    public static void loadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(url(path)).into(view);
    }

    /** Shows the placeholder while loading and when there is no image. */
    public static void loadImage(Context context, String path, ImageView view, int placeholderRes) {
        Glide.with(context).load(url(path))
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }

    public static void loadUrlWithPlaceholder(Context context, String path, ImageView view, int placeholderRes) {
        loadImage(context, path, view, placeholderRes);
    }

    public static void loadThumbnail(Context context, String path, ImageView view) {
        // Glide first shows the same image loaded at 0.3 of the full size, then swaps in the full
        // image.
        Glide.with(context).load(url(path)).thumbnail(0.3f).into(view);
    }
}
