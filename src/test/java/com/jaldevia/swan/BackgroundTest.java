package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jaldevia.swan.config.ClipReminderNotifier;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.service.ListenNetStateService;
import com.jaldevia.swan.service.RemindService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Area N: the background services, started as IntentNavigator starts them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next service start that IntentNavigator recorded, then clears the record so that a
     * later call sees only newer starts. Returns null when nothing was started.
     */
    private Intent startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        return started;
    }

    /**
     * The sleep comes before the count so that a run still under way can log first. The number is
     * only meaningful after ShadowLog.clear().
     */
    private static int syncRuns() throws InterruptedException {
        Thread.sleep(300);
        return ShadowLog.getLogsForTag("DataSyncManager").size();
    }

    /**
     * Sets the shadowed active network to a connected Wi-Fi info, or to none, then broadcasts
     * CONNECTIVITY_ACTION. Draining the main looper afterwards lets registered receivers handle
     * the broadcast before the caller counts syncs.
     */
    private void connectivity(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netStateServiceSyncsAtStartAndOnceEachTimeTheNetworkReturns() throws Exception {
        // Under Robolectric the start is only recorded, so the service is built by hand from the
        // recorded intent.
        IntentNavigator.startNetStateService(app);
        Intent started = startedService();
        assertEquals(ListenNetStateService.class.getName(), started.getComponent().getClassName());
        ShadowLog.clear();
        ServiceController<ListenNetStateService> service = Robolectric.buildService(ListenNetStateService.class, started).create();
        // onStartCommand is called directly and must ask to be restarted (START_STICKY). After
        // create and this one start, exactly one sync has been counted.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        assertEquals(1, syncRuns());

        // Going from connected to connected is not a change, so no sync runs.
        connectivity(true);
        assertEquals("still connected: no new sync", 1, syncRuns());
        // Down, up, up: only the first transition back to connected counts, so the total goes from
        // 1 to 2, not 3.
        connectivity(false);
        connectivity(true);
        connectivity(true);
        assertEquals("one sync for one reconnection", 2, syncRuns());

        // After destroy, a full down/up cycle leaves the count at 2.
        service.destroy();
        connectivity(false);
        connectivity(true);
        assertEquals("a stopped service no longer listens", 2, syncRuns());
    }

    @Test
    public void anUnsyncedClipIsSavedOnTheServerWhenTheNetworkReturns() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"}");
            IntentNavigator.startNetStateService(app);
            // Only create is run here. The 500 ms idle lets any request the service sent at
            // startup be answered before the clip is stored.
            ServiceController<ListenNetStateService> service = Robolectric.buildService(ListenNetStateService.class, startedService()).create();
            Backend.idleFor(500);
            com.jaldevia.swan.entity.Clip clip = new com.jaldevia.swan.entity.Clip();
            clip.setName("离线拜访");
            clip.setStartMoment(new java.util.Date());
            clip.init();
            // UPDATE_NO_SYNC marks the clip as pending, so findUnSyncClips returns it until a sync
            // succeeds.
            clip.setSyncState(com.jaldevia.swan.entity.Clip.UPDATE_NO_SYNC);
            clip.save();

            // The reconnection is the trigger. The loop polls for up to 10 s until no pending clip
            // is left.
            connectivity(false);
            connectivity(true);
            for (long end = System.currentTimeMillis() + 10000; !com.jaldevia.swan.entity.Clip.findUnSyncClips().isEmpty()
                    && System.currentTimeMillis() < end; ) Backend.idleFor(50);
            assertEquals(0, com.jaldevia.swan.entity.Clip.findUnSyncClips().size());
            assertEquals(1, backend.server.collection("clips").size());
            assertEquals("离线拜访", backend.server.collection("clips").get(0).getAsJsonObject().get("name").getAsString());
            service.destroy();
        }
    }

    @Test
    public void remindServiceShowsTheArmedReminderAsANotification() throws Exception {
        IntentNavigator.startRemindService(app);
        Intent started = startedService();
        assertEquals(RemindService.class.getName(), started.getComponent().getClassName());
        ServiceController<RemindService> service = Robolectric.buildService(RemindService.class, started).create();

        NewClip clip = new NewClip();
        clip.setName("季度复盘");
        clip.setStartTime("2027-01-05T09:30:00.000+08:00");
        // One hour ahead keeps the alarm in the future. scheduleAlarm needs only the clip and the
        // trigger time.
        long at = System.currentTimeMillis() + 3600000;
        ClipReminderNotifier.scheduleAlarm(clip, at);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // Firing the PendingIntent and draining the looper delivers it to the running service,
        // which posts the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notes).getAllNotifications().size());
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("季度复盘", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("于" + com.jaldevia.swan.utils.CommonUtils.formatDateTimeValue(clip.getStartTime()) + "开始, 请提前准备.",
                note.extras.getString(Notification.EXTRA_TEXT));

        // With the service destroyed, a second alarm one minute later fires, but the notification
        // count stays at 1.
        service.destroy();
        ClipReminderNotifier.scheduleAlarm(clip, at + 60000);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no reminders after the service stops", 1, shadowOf(notes).getAllNotifications().size());
    }
}
