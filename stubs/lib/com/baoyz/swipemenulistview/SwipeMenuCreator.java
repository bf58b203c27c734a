// Stand-in for SwipeMenuListView 1.3 (com.baoyz, not served): only what the app calls.
package com.baoyz.swipemenulistview;

/** Fills the swipe menu of a row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
