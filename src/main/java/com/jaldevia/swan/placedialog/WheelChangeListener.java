package com.jaldevia.swan.placedialog;

/**
 * Told when the current item of a {@link WheelView} changes.
 */
public interface WheelChangeListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
