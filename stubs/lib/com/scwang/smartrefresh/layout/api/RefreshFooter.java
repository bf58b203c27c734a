// Stand-in for SmartRefreshLayout 1.1 (not served): only what the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows the "no more data" text; returns whether the footer handles that state. */
    boolean setNoMoreData(boolean noMoreData);
}
