package com.jaldevia.swan.placedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.jaldevia.swan.placedialog.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of text items. The current item is the one in the middle; listeners are told
 * each time it changes.
 */
public class WheelView extends NumberPicker {

    private final List<WheelChangeListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (WheelChangeListener listener : new ArrayList<>(changingListeners)) {
                    listener.onWheelChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        // The displayed values must never be shorter than the range, so the range shrinks first.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
    }

    /** The platform wheel always shows three rows; the count is kept for callers. */
    public void setVisibleItems(int count) {
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
