/*
 * Draws a divider drawable after each visible RecyclerView child: below it for vertical lists, or
 * to its right for horizontal ones. getItemOffsets reserves matching space. The orientation chosen
 * at construction, or later through setOrientation, selects both the drawing routine and the side
 * that is padded, so the two stay consistent.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldevia.swan.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * These equal LinearLayoutManager's constants, so a layout manager's orientation value can be
     * passed directly.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;


    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The divider comes from the app's recycleview_separator drawable. Its intrinsic height or
        // width sets how thick the divider is.
        divider = context.getResources().getDrawable(R.drawable.recycleview_separator);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two constants throws IllegalArgumentException, so onDraw's else
        // branch only ever sees HORIZONTAL_LIST.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    //竖直设置
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();              //设置分割线的左方偏移量
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable. A child bottom of 200 px, a margin of 8 and an intrinsic height of 2 give
            // a top of 208 and a bottom of 210.
            final int top = child.getBottom() + params.bottomMargin;  //drawline的竖直坐标
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    //横向设置
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts after the child's right margin. Its width is set from the
            // drawable's intrinsic width, matching what getItemOffsets reserves.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            // Only the bottom side (vertical) or the right side (horizontal) is padded, which is
            // where onDraw paints the divider.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
