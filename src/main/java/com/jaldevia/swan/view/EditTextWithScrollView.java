/*
 * Lets a multi-line edit text scroll its own text inside a scrolling parent. While the content can
 * scroll, it asks the parent not to intercept touches, and once the text reaches the top or the
 * bottom it hands the gesture back. The scroll range is computed in onMeasure, and scrolledToEnd,
 * reset on each new touch-down, links the scroll handler to the touch handlers.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EditTextWithScrollView extends AppCompatEditText {

    private boolean needsIntercept;
    private boolean scrolledToEnd   = false;
    private int scrollRange;

    public EditTextWithScrollView(Context context) {
        super(context);

        initView();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        needsIntercept = canScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scrolledToEnd = false;
        }

        // After an edge is reached, each later event of the same gesture becomes ACTION_CANCEL, so
        // this view stops handling it and the parent can take over.
        if (scrolledToEnd)
            event.setAction(MotionEvent.ACTION_CANCEL);

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        if (needsIntercept) {
            if (!scrolledToEnd)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return handled;
    }

    @Override
    protected void onScrollChanged(int horizontal, int vertical, int oldHorizontal, int oldVertical) {
        super.onScrollChanged(horizontal, vertical, oldHorizontal, oldVertical);

        // Either edge counts: offset 0 is the top and scrollRange is the bottom.
        if (vertical == scrollRange || vertical == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);

            scrolledToEnd = true;
        }
    }

    private boolean canScroll() {
        int scrollY = getScrollY();
        // Text height minus the inner visible height. A 500 px layout in a 300 px view with 10 px
        // compound padding at top and bottom gives 500 - 280 = 220.
        scrollRange = getLayout().getHeight() - (getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());

        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }
}
