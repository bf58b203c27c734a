package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to uncover the menu buttons laid out after its content. Releasing
 * past half the menu width opens it, else it springs back. The listener hears when a row is
 * touched (so it can close another open row) and when a row's menu opens.
 */
public class SlidingButtonView extends HorizontalScrollView {

    /**
     * Row callbacks. Listeners name the "row touched" callback in several ways; the row calls
     * {@link #onDownOrMove}, and each default passes the call on to the next name, so whichever one
     * a listener overrides receives it.
     */
    public interface MenuStateListener {
        void onMenuIsOpen(View view);

        default void onDownOrMove(SlidingButtonView view) {
            closeOtherMenu(view);
        }

        default void closeOtherMenu(SlidingButtonView view) {
            closeOtherMenus(view);
        }

        default void closeOtherMenus(SlidingButtonView view) {
            onOtherMenuOpen(view);
        }

        default void onOtherMenuOpen(SlidingButtonView view) {
            onOtherMenuOpened(view);
        }

        default void onOtherMenuOpened(SlidingButtonView view) {
            onSlideStart(view);
        }

        default void onSlideStart(SlidingButtonView view) {
            onSlidingButtonTouched(view);
        }

        default void onSlidingButtonTouched(SlidingButtonView view) {
        }
    }

    private MenuStateListener listener;
    private boolean open;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(MenuStateListener listener) {
        this.listener = listener;
    }

    /**
     * Width of the menu: the part of the content wider than the row.
     */
    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) content;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return Math.max(0, content.getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void settle() {
        int menuWidth = getMenuWidth();
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            open = true;
            if (listener != null) {
                listener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            open = false;
        }
    }


    public void closeMenu() {
        if (open || getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
        open = false;
    }
}
