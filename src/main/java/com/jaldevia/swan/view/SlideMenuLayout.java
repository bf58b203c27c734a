package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row that slides sideways to show a menu at its end, like {@link SlidingButtonView}, telling
 * its listener when a slide starts and when the menu has opened.
 */
public class SlideMenuLayout extends SlidingButtonView {

    public interface SlidingButtonListener {
        void onMenuOpened(SlideMenuLayout slideMenuLayout);

        void onSlideStarted(SlideMenuLayout slideMenuLayout);
    }

    public SlideMenuLayout(Context context) {
        super(context);
    }

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingButtonListener(final SlidingButtonListener listener) {
        setSlidingButtonListener(new MenuStateListener() {
            @Override
            public void onMenuIsOpen(View view) {
                listener.onMenuOpened(SlideMenuLayout.this);
            }

            @Override
            public void onSlidingButtonTouched(SlidingButtonView view) {
                listener.onSlideStarted(SlideMenuLayout.this);
            }
        });
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }
}
