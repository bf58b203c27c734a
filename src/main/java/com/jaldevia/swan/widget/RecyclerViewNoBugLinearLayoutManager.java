package com.jaldevia.swan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that survives the data changing under a running layout (the list
 * is laid out again on the next pass instead of crashing).
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // inconsistent adapter state: the next layout pass shows the current data
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** Scrolls so that the item at position starts offset pixels below the top. */
    public void moveToPosition(int position, int offset) {
        scrollToPositionWithOffset(position, offset);
    }
}
