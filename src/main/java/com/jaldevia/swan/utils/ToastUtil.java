/*
 * Shows short toasts, either plain or centered, from text or from a string resource. Every method
 * returns without showing anything when the context or the text is null. The resource overloads
 * resolve the string and then delegate to the text overloads.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts shown on the application context, so they outlive the screen that shows them.
 */
public class ToastUtil {

    public static void showToast(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        // The id is resolved through the given context first, so the null-message check in the
        // text overload still applies.
        showToast(context, context.getString(messageRes));
    }

    public static void show(Context context, CharSequence message) {
        showToast(context, message);
    }

    /** Centered toast. */
    public static void showCustomToast(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Center gravity with zero offsets places the toast mid-screen instead of at its default
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomToast(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        showCustomToast(context, context.getString(messageRes));
    }
}
