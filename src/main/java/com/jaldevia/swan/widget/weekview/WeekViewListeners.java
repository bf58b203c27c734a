package com.jaldevia.swan.widget.weekview;

import android.graphics.RectF;

/**
 * Listeners shared by WeekView and DayView.
 */
public class WeekViewListeners {

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }
}
