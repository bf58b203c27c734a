/*
 * Schedules a one-shot wakeup alarm for each clip reminder and, when the "alarm" broadcast comes
 * back, turns its extras into a notification that opens the clip's detail screen. init must run
 * first, because it fills the static context and system services that every other method reads;
 * calling the others earlier throws a NullPointerException. scheduleAlarm packs the
 * NotificationBean fields and the clip into the broadcast, and showClipNotify reads the same extra
 * keys back, so the keys in both methods must stay in step.
 */
package com.jaldevia.swan.config;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.entity.NotificationBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.NotificationUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * 日程通知管理类.
 */
public class ClipAlarmNotifier {

    private static final String TAG = "MNotificationManager";

    private static AlarmManager alarmManager;

    public static NotificationManager notificationManager;

    private static NotificationCompat.Builder builder;

    private static Context context;

    /**
     * init
     */
    public static void init(Context mcontext) {

        context = mcontext;
        notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // ==================== alarm ================================
    // ====================================================

    /**
     * 添加唯一定时器,clipId作为参数
     */
    public static void scheduleAlarm(NotificationBean notificationBean, NewClip clip) {

        // Only the action and the request code identify this PendingIntent, because extras are not
        // part of the match, so cancelAlarm can find it with a bare intent.
        final Intent intent = new Intent("alarm");
        intent.putExtra("clipId", notificationBean.getClipId());

        intent.putExtra("clipName", notificationBean.getClipName());
        intent.putExtra("startTime", notificationBean.getStartTime());
        intent.putExtra("newClip", clip);

        //还是用id（秒数）为参考标识，用以标识取消的标签
        long total = notificationBean.getRemind().getTime() / 1000;
        // The request code is the remind time in whole seconds, so 90,500 ms gives 90. If a second
        // call falls in the same second, it reuses this PendingIntent, FLAG_UPDATE_CURRENT swaps
        // in the new extras, and set replaces the earlier alarm.
        int extraId = (int) total;

        final PendingIntent pi = PendingIntent.getBroadcast(context, extraId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, notificationBean.getRemind().getTime(), pi);
    }

    /**
     * 取消定时器，clipId作为参数
     */
    public static void cancelAlarm(int clipId) {
        final Intent intent = new Intent("alarm");
        // The argument becomes the request code, so it cancels an alarm only when it equals the
        // remind-time-in-seconds value that scheduleAlarm used.
        final PendingIntent pi = PendingIntent.getBroadcast(context, clipId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pi);
    }

    /**
     * 消息提示框
     */
    public static void showClipNotify(Intent intent) {
        String clipName = null;
        try {
            clipName = intent.getStringExtra("clipName");
            // The start time must be ISO 8601 text, and it is reformatted with
            // DateFormats.dateFormat for the message body.
            Date formatDate = ISO8601Utils.parse(intent.getStringExtra("startTime"), new
                    ParsePosition(0));
            String content = DateFormats.dateFormat.format(formatDate);
            content = "于" + content + "开始, 请提前准备.";
            NewClip newClip = (NewClip) intent.getSerializableExtra("newClip");
            Intent mainIntent = CommonUtils.getClipDetailIntent(context, newClip);
            mainIntent.putExtra("clipBean", intent.getSerializableExtra("newClip"));
            Log.d("TAG", "showClipNotify: dwdwqfqfwqfqfewfqfwfqwe");
            NotificationUtils.showMessageNotification(context, clipName, content, mainIntent, 0);
        } catch (ParseException e) {
            // 开始时间无法解析时不显示通知
        }
    }
}
