// Stand-in for ViewPagerIndicator 1.1 (com.shizhefei, not served): only what the app calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

/** A solid bar of one color; as wide as the tab unless setWidth is given. */
public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final Gravity gravity;
    private int width;

    /** color is a color value, or a color resource id (resolved here). */
    public ColorBar(Context context, int color, int height, Gravity gravity) {
        int value = color;
        if ((color >>> 24) == 0x7f) {
            try {
                value = ContextCompat.getColor(context, color);
            } catch (Resources.NotFoundException e) {
                value = color;
            }
        }
        paint.setColor(value);
        this.height = height;
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height;
    }

    @Override
    public int getWidth(int tabWidth) {
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
