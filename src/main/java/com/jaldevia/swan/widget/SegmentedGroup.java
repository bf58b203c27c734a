/*
 * Styles the radio buttons in a RadioGroup as one segmented control. Each child gets a tinted,
 * bordered background whose rounded corners depend on its position, and a text color that follows
 * pressed and checked state. Colors, border width and corner radius come from XML attributes or
 * resource defaults at construction; the corner arrays are then fixed in a CornerRadii helper.
 * Styling is applied by updateChildren, which runs after inflation and whenever colors change, so
 * children added later in code stay unstyled until updateChildren is called again.
 */
package com.jaldevia.swan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jaldevia.swan.R;

public class SegmentedGroup extends RadioGroup {

    private int textColor = Color.BLACK;
    private Resources resources;
    private int tintColor;
    private int strokeWidth = 0;
    private Float cornerRadius;
    private CornerRadii cornerRadii;

    public SegmentedGroup(Context context) {
        super(context);
        this.resources = getResources();
        this.tintColor = resources.getColor(R.color.radio_button_selected_color);
        this.strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        this.cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
        // Without an attribute set, border, radius and tint come from resources, and the checked
        // text color stays black.
        cornerRadii = new CornerRadii(cornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.resources = getResources();
        this.tintColor = resources.getColor(R.color.radio_button_selected_color);
        // Attributes must be read before CornerRadii is built, since its arrays copy cornerRadius
        // once and are not recomputed.
        readAttributes(attributeSet);
        cornerRadii = new CornerRadii(cornerRadius);
    }

    private void readAttributes(AttributeSet attributeSet) {

        // Each attribute falls back to the same resource default the one-argument constructor
        // uses, and the checked text color falls back to black.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.SegmentedGroup, 0, 0);

        try {
            strokeWidth = (int) attributes.getDimension(R.styleable.SegmentedGroup_sc_border_width,
                    getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = attributes.getDimension(R.styleable.SegmentedGroup_sc_corner_radius,
                    getResources().getDimension(R.dimen.radio_button_conner_radius));
            tintColor = attributes.getColor(R.styleable.SegmentedGroup_sc_tint_color,
                    getResources().getColor(R.color.radio_button_selected_color));
            textColor = attributes.getColor(R.styleable.SegmentedGroup_sc_checked_text_color,
                    getResources().getColor(android.R.color.black));
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateChildren();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateChildren();
    }

    public void setColors(int tintColor, int textColor) {
        this.tintColor = tintColor;
        this.textColor = textColor;
        updateChildren();
    }

    public void updateChildren() {
        int childCount = super.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            styleButton(child);

            // Every child but the last gets a negative trailing margin of strokeWidth, so it
            // overlaps the next one and their shared border is drawn once. For example, a 2 px
            // stroke pulls the next button 2 px left in a horizontal group.
            if(i != childCount-1) {
                LayoutParams nextLayoutParams = (LayoutParams) child.getLayoutParams();
                // Fresh params copy only width, height and weight, so any other margins set on the
                // child are replaced; repeated calls produce the same layout.
                LayoutParams lParams = new LayoutParams(nextLayoutParams.width, nextLayoutParams.height, nextLayoutParams.weight);

                if (getOrientation() == LinearLayout.HORIZONTAL) {
                    lParams.setMargins(0, 0, -strokeWidth, 0);
                } else {
                    lParams.setMargins(0, 0, 0, -strokeWidth);
                }
                child.setLayoutParams(lParams);
            }
        }
    }

    @SuppressLint("NewApi")
    private void styleButton(View button) {

        // Each child must be a Button and both drawable resources must be shape drawables, or the
        // casts below throw ClassCastException.
        int checked  = cornerRadii.getCheckedDrawableId();
        int uncheck = cornerRadii.getUncheckedDrawableId();

        // The first matching state set wins. A pressed button is gray whether checked or not, an
        // unchecked idle button uses the tint color, and a checked one uses textColor, drawn on
        // the tint-filled background.
        ColorStateList csl = new ColorStateList(new int[][]
                        {{android.R.attr.state_pressed},{-android.R.attr.state_pressed, -android.R.attr.state_checked},{-android.R.attr.state_pressed, android.R.attr.state_checked}},
                new int[] {Color.GRAY,tintColor,textColor});
        ((Button)button).setTextColor(csl);

        Drawable unCheckedState = resources.getDrawable(uncheck).mutate();
        // mutate gives each button its own drawable state, so the color, stroke and radii set next
        // do not leak into other drawables loaded from the same resource. The checked shape is
        // filled with the tint, both shapes get a tint border, and the unchecked fill stays as the
        // resource defines it.
        Drawable checkedState = resources.getDrawable(checked).mutate();

        ((GradientDrawable) checkedState).setColor(tintColor);

        ((GradientDrawable) checkedState).setStroke(strokeWidth, tintColor);
        ((GradientDrawable) unCheckedState).setStroke(strokeWidth, tintColor);

        ((GradientDrawable) checkedState).setCornerRadii(cornerRadii.getCornerRadii(button));
        ((GradientDrawable) unCheckedState).setCornerRadii(cornerRadii.getCornerRadii(button));

        StateListDrawable selector = new StateListDrawable();
        // The two states are exclusive, so exactly one shape is shown as the checked state
        // toggles.
        selector.addState(new int[] { -android.R.attr.state_checked }, unCheckedState);
        selector.addState(new int[] { android.R.attr.state_checked }, checkedState);

        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            button.setBackground(selector);
        else
            button.setBackgroundDrawable(selector);
    }

    /**
     * Chooses the eight corner radii for a child from its index and the group's child count,
     * caching the choice between calls.
     */
    private class CornerRadii {

        private final float minimalRadius;
        private float[] radii;
        private float cornerRadius;

        private final int checkedDrawable = R.drawable.radio_checked;
        private final int uncheckedDrawable = R.drawable.radio_unchecked;

        private final float[] firstHorizontalRadii;
        private final float[] lastHorizontalRadii;
        private final float[] middleRadii;
        private final float[] singleRadii;
        private final float[] firstVerticalRadii;
        private final float[] lastVerticalRadii;
        private int count = -1;
        /**
         * Starting at -1 guarantees that the first updateRadii call computes a selection.
         */
        private int index = -1;

        public CornerRadii(float cornerRadius) {
            // Square-looking corners use 0.1 dp converted to pixels rather than zero, for example
            // 0.3 px at a density of 3.
            minimalRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());

            this.cornerRadius = cornerRadius;
            // Arrays follow GradientDrawable's order of x,y pairs for top-left, top-right,
            // bottom-right and bottom-left, so the first horizontal segment rounds only its left
            // corners.
            firstHorizontalRadii = new float[8];
            firstHorizontalRadii[0] = this.cornerRadius;
            firstHorizontalRadii[1] = this.cornerRadius;
            firstHorizontalRadii[2] = minimalRadius;
            firstHorizontalRadii[3] = minimalRadius;
            firstHorizontalRadii[4] = minimalRadius;
            firstHorizontalRadii[5] = minimalRadius;
            firstHorizontalRadii[6] = this.cornerRadius;
            firstHorizontalRadii[7] = this.cornerRadius;

            lastHorizontalRadii = new float[8];
            // The last horizontal segment rounds only its right corners.
            lastHorizontalRadii[0] = minimalRadius;
            lastHorizontalRadii[1] = minimalRadius;
            lastHorizontalRadii[2] = this.cornerRadius;
            lastHorizontalRadii[3] = this.cornerRadius;
            lastHorizontalRadii[4] = this.cornerRadius;
            lastHorizontalRadii[5] = this.cornerRadius;
            lastHorizontalRadii[6] = minimalRadius;
            lastHorizontalRadii[7] = minimalRadius;

            middleRadii = new float[8];
            middleRadii[0] = minimalRadius;
            middleRadii[1] = minimalRadius;
            middleRadii[2] = minimalRadius;
            middleRadii[3] = minimalRadius;
            middleRadii[4] = minimalRadius;
            middleRadii[5] = minimalRadius;
            middleRadii[6] = minimalRadius;
            middleRadii[7] = minimalRadius;

            singleRadii = new float[8];
            singleRadii[0] = this.cornerRadius;
            singleRadii[1] = this.cornerRadius;
            singleRadii[2] = this.cornerRadius;
            singleRadii[3] = this.cornerRadius;
            singleRadii[4] = this.cornerRadius;
            singleRadii[5] = this.cornerRadius;
            singleRadii[6] = this.cornerRadius;
            singleRadii[7] = this.cornerRadius;

            firstVerticalRadii = new float[8];
            // Vertical groups round the top corners of the first segment and the bottom corners of
            // the last.
            firstVerticalRadii[0] = this.cornerRadius;
            firstVerticalRadii[1] = this.cornerRadius;
            firstVerticalRadii[2] = this.cornerRadius;
            firstVerticalRadii[3] = this.cornerRadius;
            firstVerticalRadii[4] = minimalRadius;
            firstVerticalRadii[5] = minimalRadius;
            firstVerticalRadii[6] = minimalRadius;
            firstVerticalRadii[7] = minimalRadius;

            lastVerticalRadii = new float[8];
            lastVerticalRadii[0] = minimalRadius;
            lastVerticalRadii[1] = minimalRadius;
            lastVerticalRadii[2] = minimalRadius;
            lastVerticalRadii[3] = minimalRadius;
            lastVerticalRadii[4] = this.cornerRadius;
            lastVerticalRadii[5] = this.cornerRadius;
            lastVerticalRadii[6] = this.cornerRadius;
            lastVerticalRadii[7] = this.cornerRadius;
        }

        private int getChildCount() {
            return SegmentedGroup.this.getChildCount();
        }

        private int indexOfChild(View child) {
            return SegmentedGroup.this.indexOfChild(child);
        }

        private void updateRadii(int count, int index) {
            // The choice is recomputed only when count or index differs from the previous call, so
            // the orientation is read only then.
            if ((this.count != count) || (this.index != index)) {
                this.count = count;
                this.index = index;
                // For example, three horizontal children get the first, middle and last arrays for
                // indexes 0, 1 and 2, and a lone child gets all corners rounded.
                if (this.count == 1) radii = singleRadii;
                else if (this.index == 0) {
                    radii = (getOrientation() == HORIZONTAL) ? firstHorizontalRadii : firstVerticalRadii;

                } else if (this.index == this.count - 1) {
                    radii = (getOrientation() == HORIZONTAL) ? lastHorizontalRadii : lastVerticalRadii;
                } else {
                    radii = middleRadii;
                }

            }
        }

        public int getCheckedDrawableId() {
            return checkedDrawable;
        }

        public int getUncheckedDrawableId() {
            return uncheckedDrawable;
        }

        public float[] getCornerRadii(View child) {
            updateRadii(getChildCount(),indexOfChild(child));
            // Returns one of the shared arrays itself, not a copy.
            return radii;
        }
    }
}
