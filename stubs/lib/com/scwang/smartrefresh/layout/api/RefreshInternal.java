// Stand-in for SmartRefreshLayout 1.1 (not served): only what the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A header or footer shown by the refresh layout. */
public interface RefreshInternal {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
