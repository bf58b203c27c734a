/*
 * Turns the right compound drawable into a clear button. The constructor keeps the drawable the
 * layout gave, and updateClearIcon puts it in or takes it out of the right slot on every text
 * change, keeping the other three slots. onTouchEvent treats a finger lifted over that drawable's
 * width at the right edge as a clear.
 */
package com.jaldevia.swan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Search/input box. A right compound drawable, when the layout gives one, acts as a clear button:
 * it shows only while there is text and a tap on it empties the box.
 */
public class CustomEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, in the order left, top, right, bottom.
        clearDrawable = getCompoundDrawables()[2];
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Also covers onTextChanged calls that TextView makes during super construction, before
        // this field is set.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = getText() != null && getText().length() > 0;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The tap area runs from the drawable's left edge to the view's right edge: width 400,
            // right padding 16 and drawable width 48 give x ≥ 336.
            int start = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() >= start) {
                // A null text clears the box, and onTextChanged then removes the icon; returning
                // true keeps this lift from super.onTouchEvent.
                setText(null);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
