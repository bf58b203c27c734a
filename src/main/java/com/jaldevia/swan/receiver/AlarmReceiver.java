/*
 * Handles a clip reminder broadcast. It shows the notification at once, then picks the earliest
 * future time from the comma-separated reminder list in the intent. If such a time exists, it
 * sends the same extras back to this receiver as an exact wake-up alarm; otherwise every stored
 * alarm row for the clip is deleted.
 */
package com.jaldevia.swan.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.AlarmBean;
import com.jaldevia.swan.utils.AlarmScheduler;
import com.jaldevia.swan.utils.NotificationUtils;

import java.util.List;

/**
 * Receives the "CLIP_ALARM" broadcast of a clip reminder: shows the reminder notification and sets
 * the alarm for the clip's next reminder time, or forgets the stored reminder when none is left.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"CLIP_ALARM".equals(intent.getAction())) {
            return;
        }
        // A missing clip id reads as -1 and is still used, both for the notification and as the
        // request code.
        int clipId = intent.getIntExtra(Consts.clipIdKey, -1);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String remindTime = intent.getStringExtra(Consts.remindTimeKey);
        NotificationUtils.showAlarmNotification(context, clipId, title, content);

        // -1 means no future time was found. For example, with now at 1000 and the list "900,
        // 1500, 1200", next ends as 1200.
        long next = -1;
        if (!TextUtils.isEmpty(remindTime)) {
            long now = System.currentTimeMillis();
            for (String part : remindTime.split(",")) {
                try {
                    long time = Long.parseLong(part.trim());
                    // The comparison is strict, so a time equal to now counts as past and is
                    // skipped.
                    if (time > now && (next == -1 || time < next)) {
                        next = time;
                    }
                } catch (NumberFormatException ignored) {
                    // skips a bad entry
                }
            }
        }
        if (next == -1) {
            List<AlarmBean> stored = AlarmBean.find(AlarmBean.class, "clip_id = ?", String.valueOf(clipId));
            for (AlarmBean bean : stored) {
                bean.delete();
            }
            return;
        }
        Intent nextIntent = new Intent("CLIP_ALARM");
        nextIntent.setPackage(context.getPackageName());
        // Copies every extra, including the full remind time list, so the next firing picks its
        // own next time from the same list.
        nextIntent.putExtras(intent);
        // The clip id is the request code and FLAG_UPDATE_CURRENT is set, so each clip reuses one
        // pending intent and its extras are replaced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, clipId, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = AlarmScheduler.getAlarmManager(context);
        // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
        // versions fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        }
    }
}
