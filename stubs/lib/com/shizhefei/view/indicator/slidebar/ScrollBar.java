// Stand-in for ViewPagerIndicator 1.1 (com.shizhefei, not served): only what the app calls.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/** The mark drawn under (or over) the selected tab. */
public interface ScrollBar {
    enum Gravity {
        TOP, BOTTOM
    }

    Gravity getGravity();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
