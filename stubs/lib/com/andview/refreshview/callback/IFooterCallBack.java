// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/** A load-more footer told about the load-more state by XRefreshView. */
public interface IFooterCallBack {
    /** Auto load-more is off: the footer may offer a "tap to load" action (XRefreshView.notifyLoadMore). */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
