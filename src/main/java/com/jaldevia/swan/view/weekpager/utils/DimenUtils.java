package com.jaldevia.swan.view.weekpager.utils;

import android.content.Context;

/**
 * Converts dp to pixels for the given context's screen density.
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
