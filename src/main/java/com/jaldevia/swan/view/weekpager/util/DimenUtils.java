package com.jaldevia.swan.view.weekpager.util;

import android.content.Context;

/**
 * The same dp to pixel conversion as {@link com.jaldevia.swan.view.weekpager.utils.DimenUtils},
 * for the callers that import it from this package.
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return com.jaldevia.swan.view.weekpager.utils.DimenUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return com.jaldevia.swan.view.weekpager.utils.DimenUtils.dp2px(context, dp);
    }
}
