/*
 * Sets a wakeup alarm that later broadcasts a clip to this app, then shows a notification that
 * opens that clip's detail screen on top of MainActivity. init must be called first, since each
 * other method reads the static context or alarm manager it sets. scheduleAlarm wraps the clip in
 * a Bundle under "params"/"clipBean". showClipNotify unpacks exactly those keys, checks each level
 * for null, and passes the title, text and detail intent to showNotification.
 */
package com.jaldevia.swan.config;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;

/**
 * 日程通知管理类.
 */
public class ClipReminderNotifier {

    private static AlarmManager alarmManager;

    public static NotificationManager notificationManager;

    private static Context context;

    public static void init(Context mcontext) {
        context = mcontext;
        notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 添加定时器
     *
     * @param clip     日程
     * @param triggerTime 触发时间
     */
    public static void scheduleAlarm(NewClip clip, long triggerTime) {
        Logger.logDebug("logAlarmRemind addAlarm加入本地提醒设置time: " + triggerTime);
        // clip may be null here; its name is read only when it is present, before the null
        // check below.
        Logger.logDebug("logAlarmRemind addAlarm加入本地提醒设置NewClip: " + (clip != null ? clip.getName() : null));
        if (clip != null) {
            Logger.logDebug("logAlarmRemind addAlarm NewClip: " + clip.getName());
        } else {
            Logger.logDebug("logAlarmRemind addAlarm NewClip is null");
        }

        final Intent intent = new Intent("tagBroadcastAlarm");
        // Pinning the package keeps the broadcast inside this app, and cancelAlarm sets the same
        // package so its intent matches this one.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("clipBean", clip);
        intent.putExtra("params", bundle);
        //还是用id（秒数）为参考标识，用以标识取消的标签
        long total = triggerTime / 1000;
        // The request code is the trigger time in seconds, so 120,999 ms gives 120. Two alarms in
        // the same second share one PendingIntent, so the later call replaces the earlier alarm
        // and its clip.
        int extraId = (int) total;
        final PendingIntent pi = PendingIntent.getBroadcast(context, extraId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
    }

    /**
     * 取消定时器
     */
    public static void cancelAlarm(int triggerTime) {
        Logger.logDebug("logAlarmRemind 取消本地提醒设置: " + triggerTime);
        final Intent intent = new Intent("tagBroadcastAlarm");
        intent.setPackage(context.getPackageName());
        // The argument is used directly as the request code, so the caller must pass the seconds
        // value scheduleAlarm derived (triggerTime / 1000), not milliseconds.
        final PendingIntent pi = PendingIntent.getBroadcast(context, triggerTime, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pi);
    }

    /**
     * 显示日程提醒通知
     *
     * @param intent intent
     */
    public static void showClipNotify(Intent intent) {
        // Each missing layer (intent, bundle, clip) is logged and ends the method without a
        // notification.
        if (intent == null) {
            Logger.logDebug("logAlarmRemind showClipNotify intent is null");
            return;
        }
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle == null) {
            Logger.logDebug("logAlarmRemind showClipNotify bundle is null");
            return;
        }
        NewClip bean = (NewClip) bundle.getSerializable("clipBean");

        if (bean == null) {
            Logger.logDebug("logAlarmRemind showClipNotify bean is null");
            return;
        }
        String clipName = null;
        clipName = bean.getName();

        // The start time is formatted by CommonUtils before it goes into the notification text.
        String time = CommonUtils.formatDateTimeValue(bean.getStartTime());
        Logger.logDebug("logAlarmRemind showClipNotify 日程开始时间time: " + time);
        String content = "于" + time + "开始, 请提前准备.";
        Intent mainIntent = CommonUtils.getClipDetailIntent(context, bean);
        mainIntent.putExtra("clipBean", bean);
        showNotification(context, clipName, content, mainIntent, 0);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static void showNotification(Context context, String title, String content, Intent
            mainIntent, int pageType) {
        NotificationManager manger = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // The two intents are stacked: first a restart-task MainActivity intent carrying pageType,
        // then the detail screen, so backing out of the detail screen lands on the main screen.
        Intent mIntents[] = new Intent[2];
        mIntents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        mIntents[0].putExtra("pageType", pageType);
        mIntents[1] = mainIntent;

        // The current millis cast to int serves as the request code, which gives each call its own
        // PendingIntent, so a later notification does not overwrite an older one's tap target.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(),
                mIntents, PendingIntent.FLAG_IMMUTABLE);
        NewClip clipBean = (NewClip) mIntents[1].getSerializableExtra("clipBean");
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent);
        // getNotification is the deprecated form of build(), which is why the deprecation warning
        // is suppressed above.
        Notification notification = builder.getNotification();

        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The vibration pattern alternates off and on durations in ms: start at once, buzz 100,
        // pause 200, buzz 300.
        notification.vibrate = new long[]{0, 100, 200, 300};
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A time-based id keeps each reminder as a separate notification instead of replacing the
        // previous one.
        manger.notify((int) System.currentTimeMillis(), notification);
        Log.d("TAG", "showNotification: dfwfwwscacwwwc");
    }
}
