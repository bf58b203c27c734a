/*
 * Extends the week grid with its own empty-slot listeners. A tap on an empty slot reaches the
 * inherited WeekView listener through super and then the listener set here. A long press on an
 * empty slot reaches only the listener set here.
 */
package com.jaldevia.swan.widget.weekview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * WeekView of the day screens; reports taps and long presses on empty slots with its own
 * listeners.
 */
public class DayView extends WeekView {

    public interface EventLongPressListener extends WeekViewListeners.EventLongPressListener {
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar date);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private EmptyViewClickListener emptyClickListener;
    private EmptyViewLongPressListener emptyLongPressListener;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyLongPressListener = listener;
    }

    @Override
    protected void onEmptyClick(Calendar time) {
        // Calling super first keeps the inherited empty-slot listener informed, so a tap reaches
        // both listeners when both are set.
        super.onEmptyClick(time);
        if (emptyClickListener != null) {
            emptyClickListener.onEmptyViewClicked(time);
        }
    }

    @Override
    protected void onEmptyLongPress(Calendar time) {
        // Stays null until setEmptyViewLongPressListener is called; until then long presses on
        // empty slots are dropped.
        if (emptyLongPressListener != null) {
            emptyLongPressListener.onEmptyViewLongPress(time);
        }
    }
}
