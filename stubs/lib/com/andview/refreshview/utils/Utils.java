// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview.utils;

import android.support.v7.widget.RecyclerView;

public class Utils {
    /** Whether the list's items fill the RecyclerView (it can scroll in some direction). */
    public static boolean isRecyclerViewFullscreen(RecyclerView recyclerView) {
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
    }
}
