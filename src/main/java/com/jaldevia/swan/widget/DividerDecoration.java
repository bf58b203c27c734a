/*
 * Draws a line between RecyclerView items, either as a filled rectangle in a solid color or by
 * stretching a drawable, and reserves matching space after each item. Settings are collected by
 * the Builder and copied once into the decoration. RecyclerView then asks the decoration for
 * offsets per item and calls it to draw beneath the children. In a vertical list the lines run
 * horizontally under each child; in a horizontal list they run vertically to the right of each
 * child.
 */
package com.jaldevia.swan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分隔线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int size;
    private int orientation;
    private int leftOffset;
    private int rightOffset;
    private Paint paint;
    /**
     * When both flags are set, skipLastTwo wins and two dividers are left out.
     */
    private boolean skipLast;
    private boolean skipLastTwo;

    private DividerDecoration(Builder builder) {
        divider = builder.divider;
        size = builder.size;
        orientation = builder.orientation;
        leftOffset = builder.leftOffset;
        rightOffset = builder.rightOffset;
        paint = builder.paint;
        skipLast = builder.skipLast;
        skipLastTwo = builder.skipLastTwo;
    }

    /**
     * Every item gets size pixels below it (vertical) or to its right (horizontal), including
     * items whose line is not drawn because of the skip flags. Any other orientation value leaves
     * the zero offsets set by super.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        }
    }

    // Draws the dividers for the current orientation
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                  @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else if (orientation == RecyclerView.HORIZONTAL) {
            drawVertical(c, parent);
        }
    }

    /**
     * 画垂线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        // Only children currently attached are counted, so the skipped dividers belong to the last
        // children laid out, not necessarily the adapter's last items. With fewer children than
        // the skip count, the loop draws nothing.
        final int childCount = parent.getChildCount();
        int countOffset = 0;
        if (skipLastTwo) {
            countOffset = 2;
        } else if (skipLast) {
            countOffset = 1;
        }
        for (int i = 0; i < childCount - countOffset; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's right edge plus its right margin and is size pixels
            // wide, filling the gap reserved by getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;

            // A color set through setColor takes precedence over the drawable; with neither,
            // nothing is drawn.
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            } else if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * 画横线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Lines span the padded width minus the inset offsets; for example, width 1080, no
        // padding, leftOffset 48 and rightOffset 0 give a line from 48 to 1080.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;

        final int childCount = parent.getChildCount();
        int countOffset = 0;
        if (skipLastTwo) {
            countOffset = 2;
        } else if (skipLast) {
            countOffset = 1;
        }
        for (int i = 0; i < childCount - countOffset; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;

            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            } else if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Builder class for {@link DividerDecoration}
     */
    public static final class Builder {
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private Context context;
        private Drawable divider;
        private int size = 1;
        /**
         * 1 is the value of RecyclerView.VERTICAL, so the default is a vertical list with
         * horizontal lines.
         */
        private int orientation = 1;
        private int leftOffset;
        private int rightOffset;
        private Paint paint;
        private boolean skipLast;
        private boolean skipLastTwo;

        public Builder(Context context) {
            this.context = context;
            // The default drawable is the theme's listDivider. If the theme has none, divider
            // stays null and only setColor makes lines visible.
            final TypedArray attributes = context.obtainStyledAttributes(ATTRS);
            divider = attributes.getDrawable(0);
            attributes.recycle();
        }

        public Builder setDivider(@DrawableRes int id) {
            divider = ContextCompat.getDrawable(context, id);
            // This replaces the size with the drawable's intrinsic height, so call setSize after
            // setDivider when a different thickness is wanted.
            this.size = divider.getIntrinsicHeight();
            return this;
        }

        public Builder setColor(@ColorRes int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, color));
            paint.setStyle(Paint.Style.FILL);
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setLeftOffset(int leftOffset) {
            this.leftOffset = leftOffset;
            return this;
        }

        public Builder setRightOffset(int rightOffset) {
            this.rightOffset = rightOffset;
            return this;
        }

        public Builder setSkipLast(boolean skipLast) {
            this.skipLast = skipLast;
            return this;
        }

        public Builder setSkipLastTwo(boolean skipLastTwo) {
            this.skipLastTwo = skipLastTwo;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }

}
