// Stand-in for ViewPagerIndicator 1.1 (com.shizhefei, not served): only what the app calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** A row of equally wide tabs with a scroll bar under the selected one. */
public class FixedIndicatorView extends LinearLayout {
    private ScrollBar scrollBar;
    private int currentItem;
    private float scrollPosition;
    private OnItemSelectListener onItemSelectListener;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        int count = getChildCount();
        currentItem = count == 0 ? item : Math.max(0, Math.min(item, count - 1));
        scrollPosition = currentItem;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == currentItem);
        }
        invalidate();
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getViewForTab(i, convertView, this);
            if (tab != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                if (tab.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) tab.getParent()).removeView(tab);
                }
                // Every tab gets an equal share of the width in this stub, while the library's
                // FixedIndicatorView can also split the width by weight or by content through
                // setSplitMethod.
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(position);
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        setCurrentItem(currentItem);
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    void onPageScrolled(int position, float offset) {
        scrollPosition = position + offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (scrollBar == null || count == 0) {
            return;
        }
        int index = Math.max(0, Math.min((int) scrollPosition, count - 1));
        View tab = getChildAt(index);
        float fraction = scrollPosition - index;
        View next = index + 1 < count ? getChildAt(index + 1) : tab;
        float center = tab.getLeft() + tab.getWidth() / 2f
                + fraction * ((next.getLeft() + next.getWidth() / 2f) - (tab.getLeft() + tab.getWidth() / 2f));
        int barWidth = scrollBar.getWidth(tab.getWidth());
        int barHeight = scrollBar.getHeight(getHeight());
        int top = scrollBar.getGravity() == ScrollBar.Gravity.BOTTOM ? getHeight() - barHeight : 0;
        int left = (int) (center - barWidth / 2f);
        scrollBar.draw(canvas, left, top, left + barWidth, top + barHeight);
    }

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
