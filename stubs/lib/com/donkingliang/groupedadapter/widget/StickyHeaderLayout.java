// Stand-in for GroupedRecyclerViewAdapter 2.x (com.donkingliang, not served): only what the app calls.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Holds a RecyclerView with a GroupedRecyclerViewAdapter; while sticky, the header of the group at
 * the top stays pinned above the list and is pushed up by the next group's header.
 */
public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private BaseViewHolder stickyHolder;
    private boolean sticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This stub takes the first RecyclerView child and accepts other children, unlike the
        // library, which throws IllegalArgumentException unless its single child is a
        // RecyclerView.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        updateStickyHeader();
                    }
                });
                break;
            }
        }
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        updateStickyHeader();
    }

    public boolean isSticky() {
        return sticky;
    }

    private void updateStickyHeader() {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter)
                || recyclerView.getChildCount() == 0) {
            showSticky(false);
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) recyclerView.getAdapter();
        int first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int group = first == RecyclerView.NO_POSITION ? -1 : adapter.getGroupPositionForPosition(first);
        if (!sticky || group < 0 || !adapter.hasHeader(group)) {
            showSticky(false);
            return;
        }
        if (stickyHolder == null) {
            stickyHolder = adapter.onCreateViewHolder(this, GroupedRecyclerViewAdapter.TYPE_HEADER);
            addView(stickyHolder.itemView);
        }
        adapter.bindHeader(stickyHolder, group);
        showSticky(true);
        int height = stickyHolder.itemView.getHeight();
        float offset = 0;
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == GroupedRecyclerViewAdapter.TYPE_HEADER) {
                offset = Math.min(0, child.getTop() - height);
                break;
            }
        }
        stickyHolder.itemView.setTranslationY(offset);
    }

    private void showSticky(boolean show) {
        if (stickyHolder != null) {
            stickyHolder.itemView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
