// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("XRefreshView", msg);
    }
}
