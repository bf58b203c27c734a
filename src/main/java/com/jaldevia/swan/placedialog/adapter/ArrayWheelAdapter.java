/*
 * Wraps an array so a wheel can ask for the item count and each item's text, with a null array
 * counting as empty.
 */
package com.jaldevia.swan.placedialog.adapter;

import android.content.Context;

/**
 * The items a {@link com.jaldevia.swan.placedialog.WheelView} shows, taken from an array.
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        // Text items are returned as they are; other items go through String.valueOf, so a null
        // item shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
