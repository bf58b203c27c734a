// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview.callback;

/** A pull-to-refresh header told about the refresh state by XRefreshView. */
public interface IHeaderCallBack {
    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    int getHeaderHeight();
}
