package com.jaldevia.swan.util;

import android.content.Context;

import com.jaldevia.swan.config.IntentNavigator;

/**
 * Starts the app's background services after boot: the reminder service (clip reminders) and the
 * network state service.
 */
public class BootStarter {

    public static void start(Context context) {
        Context app = context.getApplicationContext();
        try {
            IntentNavigator.startRemindService(app);
            IntentNavigator.startNetStateService(app);
        } catch (IllegalStateException e) {
            // background start not allowed at this moment; the services stay stopped until the next boot
        }
    }
}
