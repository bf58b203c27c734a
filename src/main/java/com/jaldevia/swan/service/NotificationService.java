package com.jaldevia.swan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldevia.swan.config.ClipReminderNotifier;

/**
 * Keeps the clip reminder notifier ready while the app runs in the background; started by
 * IntentNavigator.startNotificationService.
 */
public class NotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ClipReminderNotifier.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
