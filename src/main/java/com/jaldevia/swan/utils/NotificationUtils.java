/*
 * Posts two kinds of notifications. A message opens a restarted main screen with a caller-given
 * screen on top, and an alarm reminder opens the main screen with a clip's detail screen on top.
 * Both go through buildNotification, which on Android 8.0 and later first registers a channel and
 * builds on it, and on older versions sets a per-notification priority instead. One
 * NotificationManager is looked up once and kept in a static field for all calls.
 */
package com.jaldevia.swan.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.consts.Consts;

public class NotificationUtils {
    public static final String MESSAGE_CHANNEL_ID = "message";
    public static final String ALARM_CHANNEL_ID = "alarm";
    public static final String MESSAGE_CHANNEL_NAME = "消息通知";
    public static final String ALARM_CHANNEL_NAME = "闹钟提醒";

    /**
     * Filled by getNotificationManager from the first context it receives and reused after that.
     */
    private static NotificationManager notificationManager;

    /**
     * Called only on API 26 and later, where every notification needs a channel. Recreating a
     * channel with an existing id leaves most settings of the existing channel as they were, so
     * changing the lights, vibration or importance here doesn't reach devices that already have
     * it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.canBypassDnd();//可否绕过，请勿打扰模式
        channel.enableLights(true);//闪光
        // VISIBILITY_SECRET keeps these notifications off a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
        // Pattern values are milliseconds, starting with a delay: wait 100, vibrate 100, then stay
        // still 200.
        channel.setVibrationPattern(new long[]{100, 100, 200});//震动
        channel.shouldShowLights();
        getNotificationManager(context).createNotificationChannel(channel);
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Returns the builder unbuilt, so each caller calls build() itself; channelName is used only
     * on API 26 and later.
     */
    private static NotificationCompat.Builder buildNotification(Context context, String title, String msg, PendingIntent intent, String channelId, String channelName) {
        NotificationCompat.Builder builder = null;
        // On API 26 and later the builder's channel id must name a channel that already exists, so
        // the channel is created before the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, channelId, channelName);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        // setAutoCancel removes the notification once it is tapped; DEFAULT_ALL asks for the
        // default sound, vibration and lights.
        builder.setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setTicker(msg)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_ALL);
        return builder;
    }

    /**
     * intent becomes the top activity and MainActivity sits under it, so Back from that screen
     * returns to MainActivity; feedbackTab goes into MainActivity's "pageType" extra.
     */
    public static void showMessageNotification(Context context, String title, String messageBody, Intent intent, int feedbackTab) {
        // makeRestartActivityTask clears any existing task and makes MainActivity its root.
        Intent mIntent = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        mIntent.putExtra("pageType", feedbackTab);
        // The current time cut to int is used as both the request code and the notification id, so
        // each message gets its own PendingIntent and shows as a new notification. Only two calls
        // in the same millisecond would share an id and replace each other.
        PendingIntent resultPendingIntent = PendingIntent.getActivities(context,
                (int) System.currentTimeMillis(),
                new Intent[]{mIntent, intent},
                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = buildNotification(context, title, messageBody, resultPendingIntent, NotificationUtils.MESSAGE_CHANNEL_ID, NotificationUtils.MESSAGE_CHANNEL_NAME);

        Notification notification = notificationBuilder.build();
        getNotificationManager(context).notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * notificationId is used as the request code, the notification id and the clip id given to the
     * detail screen. It must not be null, since it is unboxed to int. Posting again with the same
     * id replaces the shown alarm. alarmTime becomes the title and content becomes the body.
     */
    public static void showAlarmNotification(Context context, Integer notificationId, String alarmTime, String content) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and drops the activities above
        // it, instead of stacking a second copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("pageType", 0);
        Intent detailIntent = new Intent(context, ClipDetailActivity.class);
        detailIntent.putExtra(Consts.clipIdKey, notificationId);

        PendingIntent contentIntent = PendingIntent.getActivities(
                context,
                notificationId,
                new Intent[]{mainIntent, detailIntent},
                PendingIntent.FLAG_IMMUTABLE
        );
        NotificationCompat.Builder notification = buildNotification(context, alarmTime, content, contentIntent, ALARM_CHANNEL_ID, ALARM_CHANNEL_NAME);
        getNotificationManager(context).notify(notificationId, notification.build());
    }
}
