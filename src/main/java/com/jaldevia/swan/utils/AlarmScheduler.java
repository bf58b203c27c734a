/*
 * Schedules and cancels a single wake-up alarm per clip. scheduleAlarm takes the first remind time
 * in list order that is not yet past and fills an AlarmBean with the clip's id, title, remind text
 * and start text. It then registers a "CLIP_ALARM" broadcast PendingIntent, keyed by clip id, to
 * fire at that time. cancelAlarm rebuilds the same intent and request code to find and cancel that
 * PendingIntent, then deletes the clip's AlarmBean rows. The AlarmManager is fetched lazily and
 * cached in a static field.
 */
package com.jaldevia.swan.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.AlarmBean;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public class AlarmScheduler {

    /**
     * Cached on first use from whichever context is passed; the alarm system service is the same
     * for the whole process.
     */
    private static AlarmManager alarmManager;

    public static AlarmManager getAlarmManager(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    public static void scheduleAlarm(final Context context, NewClip clip) {
        List<Long> remindTimes = AppUtils.getRemindTimes(clip);
        // An empty list schedules nothing and leaves any alarm set earlier for this clip in place.
        if (remindTimes.size() > 0) {
            // schedule only the first remind time that is not yet past
            for (Long time : remindTimes) {
                // Example: remind times [09:00, 12:00] checked at 10:00 skip 09:00 and schedule
                // 12:00, then the loop breaks; if every time is past, no alarm is set.
                if (time < System.currentTimeMillis()) {
                    continue;
                }

                AlarmBean alarmBean = new AlarmBean();
                alarmBean.setClipId(clip.getId());
                alarmBean.setTitle(clip.getName());
                alarmBean.setRemindTime(AppUtils.getRemindTimesText(clip));
                // Precise-time clips show their start time in the text; others show their start
                // date.
                if (clip.isAccuracyTime()) {
                    alarmBean.setContent("于" + CommonUtils.formatDateTimeValue(clip.getStartTime()) + "开始, " +
                            "请提前准备.");
                } else {
                    alarmBean.setContent("于" + CommonUtils.formatDateTimeValue(clip.getStartDate()) + "开始, " +
                            "请提前准备.");
                }
                alarmBean.update();

                Intent intent = new Intent("CLIP_ALARM");
                intent.setPackage(context.getPackageName());
                intent.putExtra(Consts.clipIdKey, alarmBean.getClipId());
                intent.putExtra("title", alarmBean.getTitle());
                intent.putExtra("content", alarmBean.getContent());
                intent.putExtra(Consts.remindTimeKey, alarmBean.getRemindTime());
                // The clip id is the request code, and with FLAG_UPDATE_CURRENT rescheduling the
                // same clip reuses one PendingIntent with fresh extras, so AlarmManager replaces
                // the earlier alarm instead of adding a second one.
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(context,
                                alarmBean.getClipId(),
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // setExactAndAllowWhileIdle (API 23+) still fires in Doze, setExact (API 19+)
                // avoids the inexact batching plain set gets from API 19, and set is used below
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getAlarmManager(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getAlarmManager(context).setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else {
                    getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
                // Stops after the first future time, so each call sets at most one alarm.
                break;
            }
        }
    }

    public static void cancelAlarm(Context context, NewClip clip) {
        Intent intent = new Intent("CLIP_ALARM");
        intent.setPackage(context.getPackageName());
        // The action, package and request code must match scheduleAlarm for the lookup to find the
        // same PendingIntent; FLAG_NO_CREATE returns null when none is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, clip.getId(), intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            getAlarmManager(context).cancel(pendingIntent);
        }
        // The clip's AlarmBean rows are deleted whether or not a pending alarm was found.
        AlarmBean.deleteAll(AlarmBean.class, "clip_id = ?", clip.getId().toString());
    }
}
