/*
 * Keeps a receiver registered for the "tagBroadcastAlarm" action for as long as the service lives
 * and passes each matching broadcast to ClipReminderNotifier.showClipNotify, which builds the
 * reminder from the intent. onCreate registers the receiver and initialises ClipReminderNotifier
 * with the service as its context, and onDestroy unregisters the receiver. The notification
 * builder and channel fields play no part in this flow.
 */
package com.jaldevia.swan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jaldevia.swan.config.ClipReminderNotifier;
import com.jaldevia.swan.utils.Logger;

public class RemindService extends Service {

    private String channelId = "channelId";
    private String channelName = "channelName";
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter alarmFilter = new IntentFilter();
        alarmFilter.addAction("tagBroadcastAlarm");
        registerReceiver(alarmReceiver, alarmFilter);
        Logger.logDebug("logAlarmRemind onCreate: AlarmService");
        // Initialising after registration still comes before any broadcast is handled, because
        // receiver callbacks are delivered on the main thread after onCreate returns.
        ClipReminderNotifier.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("logAlarmRemind onDestroy: AlarmService");
        unregisterReceiver(alarmReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("测试服务")
                .setContentText("我正在运行");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//设置Cannel
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is only logged; nothing is shown.
            if (intent == null) {
                Logger.logDebug("logAlarmRemind AlarmService onReceive intent is null");
            } else if (intent.getAction().equals("tagBroadcastAlarm")) {
                Logger.logDebug("logAlarmRemind AlarmService onReceive: " + intent.getAction() + " ,dataString: " + intent.getDataString());
                // Only the "tagBroadcastAlarm" action gets here, and the notifier receives the
                // whole intent, including the data string logged above.
                ClipReminderNotifier.showClipNotify(intent);
            }
        }
    };
}
