package com.jaldevia.swan.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density, so no context is needed.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }
}
