/*
 * Lets a pull-to-refresh layout give up touch gestures that drift far sideways, so a horizontally
 * scrolling child keeps them.
 */
package com.jaldevia.swan.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Past touchSlop plus 60 px of horizontal travel (84 px when touchSlop is 24), the
                // move is left to the child and the superclass does not see it.
                if (Math.abs(event.getX() - downX) > touchSlop + 60)
                {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);

    }
}
