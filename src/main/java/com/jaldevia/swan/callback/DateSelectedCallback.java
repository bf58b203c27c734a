/*
 * Delivers a chosen Date with its formatted text and whether the user made the choice.
 */
package com.jaldevia.swan.callback;

import java.util.Date;

public interface DateSelectedCallback {

    void onDateSelected(Date date, String formattedText, boolean fromUser);
}
