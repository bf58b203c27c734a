// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): only what the app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
