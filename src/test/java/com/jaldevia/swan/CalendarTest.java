package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.config.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Area C: the calendar and creating clips. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Created fresh in setUp and closed in tearDown. Its server field gives the tests the stored
     * collections to check.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // SettingsStore and AlarmScheduler keep the first run's objects in statics: start from the list page, as a fresh install.
        com.jaldevia.swan.utils.SettingsStore.getInstance().putInt("clipEnterPageType", 4);
        // Clips stored with ownerId 7 are the signed-in user's own. The fixtures below use 8 for
        // someone else.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"}");
    }

    @After
    public void tearDown() {
        // Closing cancels requests still in flight and closes all windows, so answers from this
        // test cannot reach the next test's screens.
        backend.close();
    }

    /** Opens the main screen's 日历 tab (Robolectric's TabHost keeps the indicators on its specs) and returns its fragment. */
    private Fragment calendarTab(MainActivity main) throws Exception {
        android.support.v4.app.FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // The tab's indicator view is reached through the spec's shadow. Its label must be the
        // app's clip name before it is clicked. After 1.5 s of looper time, the fragment tagged
        // calendar must exist.
        android.view.View tab = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(host).getSpecByTag("calendar"))).getIndicatorAsView();
        assertEquals(SessionManager.appClipName, ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString());
        tab.performClick();
        Backend.idleFor(1500);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("calendar");
        assertNotNull("no 日历 tab", f);
        return f;
    }

    @Test
    public void addButtonCreatesAClipOnTheServer() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("拜访客户");
        ((EditText) edit.findViewById(R.id.et_remark)).setText("带上合同");
        saveAndWait(edit);
        assertEquals(1, backend.server.collection("clips").size());
        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals("拜访客户", stored.get("name").getAsString());
        assertEquals("带上合同", stored.get("remark").getAsString());
        assertEquals(7L, stored.get("ownerId").getAsLong());
    }

    /** The texts of the clip rows the list's adapter binds (its load-more footer left out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rows(android.support.v7.widget.RecyclerView list) {
        // Each item is bound into a fresh holder instead of reading the RecyclerView's children,
        // so rows outside the laid-out area are included too. getAdapterItemCount, not
        // getItemCount, bounds the loop. Each visible text ends with '|' and each row with a
        // newline, so a test can check both presence and order with contains and indexOf.
        com.jaldevia.swan.clip.adapter.ClipAllListAdapter3 a = (com.jaldevia.swan.clip.adapter.ClipAllListAdapter3) list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getAdapterItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            texts(h.itemView, out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void texts(android.view.View v, StringBuilder out) {
        // Depth-first walk. Only a TextView's own visibility is checked, so the children of a
        // hidden ViewGroup are still visited and collected.
        if (v instanceof TextView && v.getVisibility() == android.view.View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A stored clip of the user at today+days, hour:00 for one hour, in the stand-in's date form. */
    private static String clip(long id, long owner, String name, int days, int hour, String status) {
        // Example: days 1, hour 14 gives tomorrow at 14:00 in the system zone, written as
        // yyyy-MM-ddT14:00:00 with the zone's offset. startTime, startDate, sortColumn and
        // createdDate all carry that instant, and endTime and endDate carry it plus one hour. The
        // name and status are pasted into the JSON unescaped, so they must contain no quotes.
        java.time.ZonedDateTime start = java.time.LocalDate.now().plusDays(days).atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        return "{\"id\":" + id + ",\"ownerId\":" + owner + ",\"name\":\"" + name + "\",\"level\":0,\"status\":\"" + status + "\","
                + "\"startTime\":\"" + f.format(start) + "\",\"endTime\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"startDate\":\"" + f.format(start) + "\",\"endDate\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"sortColumn\":\"" + f.format(start) + "\",\"isSecret\":0,\"participate\":true,\"createdDate\":\"" + f.format(start) + "\"}";
    }

    @Test
    public void listPageShowsMyStoredClipsButNotCancelledOrOthers() throws Exception {
        // Clips 1 and 2 belong to user 7 and are confirmed. Clip 3 is owned by user 8 and clip 4
        // is cancelled, so only the first two may show.
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM") + "," + clip(2, 7, "拜访客户", 1, 14, "CONFIRM") + ","
                + clip(3, 8, "别人的会", 0, 10, "CONFIRM") + "," + clip(4, 7, "取消的会", 2, 10, "CANCEL") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        Backend.idleFor(1500);
        String shown = rows((android.support.v7.widget.RecyclerView) calendar.getView().findViewById(R.id.rv_data));
                assertTrue(shown, shown.contains("晨会") && shown.contains("拜访客户"));
        assertFalse(shown, shown.contains("别人的会") || shown.contains("取消的会"));
        // Today at 9:00 must be listed before tomorrow at 14:00.
        assertTrue(shown, shown.indexOf("晨会") < shown.indexOf("拜访客户"));
    }

    @Test
    public void draftBoxAppearsInDayModeAndOpensTheListAtTheInvitation() throws Exception {
        // A confirmed clip today and a draft three days ahead. The draft box only appears once the
        // tab is in day mode.
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM") + "," + clip(2, 7, "项目评审", 3, 15, "DRAFT") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        android.view.View draft = calendar.getView().findViewById(R.id.iv_count_draft);
        assertEquals("list mode shows no draft box", android.view.View.GONE, draft.getVisibility());

        // The menu popup's day entry switches the tab to day mode, and the stored page type
        // becomes 1.
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(1500);
        assertEquals(1, com.jaldevia.swan.utils.SettingsStore.getInstance().getClipEnterPageType());
        assertEquals(android.view.View.VISIBLE, draft.getVisibility());

        // Tapping the draft box switches back to the list (page type 4) and hides the box. The
        // list is then the child fragment in fl_calendar, and it must include the draft.
        draft.performClick();
        Backend.idleFor(2000);
        assertEquals(android.view.View.GONE, draft.getVisibility());
        assertEquals(4, com.jaldevia.swan.utils.SettingsStore.getInstance().getClipEnterPageType());
        Fragment list = calendar.getChildFragmentManager().findFragmentById(R.id.fl_calendar);
        String shown = rows((android.support.v7.widget.RecyclerView) list.getView().findViewById(R.id.rv_data));
        assertTrue(shown, shown.contains("项目评审"));
    }

    /** Opens the main screen's 日历 tab and taps "+": the clip form as the user reaches it. */
    private NewClipCreateEditActivity newClipForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        calendar.getView().findViewById(R.id.iv_add_clip).performClick();
        // Waits up to 3 s for the "+" tap to start a screen. The form is built from that very
        // intent, so it gets the extras the app passed.
        Intent next = Backend.nextStarted(main, 3000);
        assertNotNull(next);
        assertEquals(NewClipCreateEditActivity.class.getName(), next.getComponent().getClassName());
        NewClipCreateEditActivity edit = Robolectric.buildActivity(NewClipCreateEditActivity.class, next).setup().get();
        Backend.idleFor(1000);
        return edit;
    }

    private static void saveAndWait(NewClipCreateEditActivity edit) throws Exception {
        // The title bar's right text saves. The loop waits up to 10 s for the form to finish,
        // which is the only sign of success checked here. Whether anything was stored is left to
        // the caller.
        edit.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 10000; !edit.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("the form did not close", edit.isFinishing());
    }

    @Test
    public void categoryAndDailyRepeatChosenOnTheirScreensAreSaved() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("晨跑");
        // An empty category and an empty address hide their clear icons and the navigation icon.
        // Typing an address shows its clear icon.
        assertEquals("clear icon on the empty 分类", android.view.View.GONE, edit.findViewById(R.id.iv_del_category).getVisibility());
        assertEquals("clear icon on the empty 地点", android.view.View.GONE, edit.findViewById(R.id.iv_del_address).getVisibility());
        assertEquals("navigation on the empty 地点", android.view.View.GONE, edit.findViewById(R.id.iv_navigation).getVisibility());
        ((EditText) edit.findViewById(R.id.et_address)).setText("操场");
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.iv_del_address).getVisibility());

        // The category is whatever the first row of ChooseClipTypeActivity shows. Its name is read
        // from the bound row, so the test does not depend on the list's contents.
        edit.findViewById(R.id.ll_category).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(com.jaldevia.swan.activity.ChooseClipTypeActivity.class.getName(), pick.getComponent().getClassName());
        com.jaldevia.swan.activity.ChooseClipTypeActivity types = Robolectric.buildActivity(com.jaldevia.swan.activity.ChooseClipTypeActivity.class, pick).setup().get();
        android.support.v7.widget.RecyclerView list = types.findViewById(R.id.rv_content);
        android.support.v7.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        String typeName = ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString();
        row.itemView.findViewById(R.id.ll_item).performClick();
        assertTrue(types.isFinishing());
        // Robolectric does not route results between screens, so the chooser's result code and
        // intent are handed to the form here.
        shadowOf(edit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(typeName, ((TextView) edit.findViewById(R.id.tv_category)).getText().toString());
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.iv_del_category).getVisibility());

        edit.findViewById(R.id.ll_repeat).performClick();
        Intent repeat = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(com.jaldevia.swan.activity.ChooseRepeatTypeActivity.class.getName(), repeat.getComponent().getClassName());
        com.jaldevia.swan.activity.ChooseRepeatTypeActivity rule = Robolectric.buildActivity(com.jaldevia.swan.activity.ChooseRepeatTypeActivity.class, repeat).setup().get();
        // The day row picks a daily rule, and the title bar's right text confirms it. The form
        // then shows five occurrences.
        rule.findViewById(R.id.ll_day).performClick();
        rule.findViewById(R.id.tv_title_right).performClick();
        shadowOf(edit).receiveResult(repeat, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        assertEquals("每天(共5次)", ((TextView) edit.findViewById(R.id.tv_repeat)).getText().toString());

        saveAndWait(edit);
        // A daily rule with repeatTime 5 is stored as five clips. Example: the first starts on day
        // D at time T, and the one at index 4 has repeatIndex 5 and starts on D+4 at T, compared
        // as instants.
        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals("晨跑", stored.get("name").getAsString());
        assertEquals(typeName, stored.get("typeStr").getAsString());
        assertEquals("DATE", stored.getAsJsonObject("clipRepeatRule").get("type").getAsString());
        assertEquals(5, stored.getAsJsonObject("clipRepeatRule").get("repeatTime").getAsInt());
        JsonObject fifth = backend.server.collection("clips").get(4).getAsJsonObject();
        assertEquals(5, fifth.get("repeatIndex").getAsInt());
        assertEquals(java.time.OffsetDateTime.parse(stored.get("startTime").getAsString()).plusDays(4).toInstant(),
                java.time.OffsetDateTime.parse(fifth.get("startTime").getAsString()).toInstant());
    }

    @Test
    public void reminderIsArmedOnSaveAndRingsAsANotification() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("签合同");
        // The quick option gives tomorrow as a whole-day clip, so the reminder below is measured
        // from tomorrow.
        edit.findViewById(R.id.tv_start_menu_two).performClick(); // 明天 (a whole-day clip, as the "+" opens it)
        edit.findViewById(R.id.ll_remind).performClick();
        android.widget.PopupWindow remind = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        remind.getContentView().findViewById(R.id.ll_CurrentDay12).performClick(); // 当天12点
        remind.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Exactly one reminder time was picked.
        assertEquals("1次", ((TextView) edit.findViewById(R.id.tv_remind_count)).getText().toString());
        saveAndWait(edit);

        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        // startDate is parsed as ISO 8601, and its local date in the system zone must be tomorrow.
        java.util.Date start = com.google.gson.internal.bind.util.ISO8601Utils.parse(stored.get("startDate").getAsString(), new java.text.ParsePosition(0));
        assertEquals(java.time.LocalDate.now().plusDays(1), start.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        // Saving writes one AlarmBean row, titled with the clip's name.
        java.util.List<com.jaldevia.swan.entity.AlarmBean> alarms = com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class);
        assertEquals(1, alarms.size());
        assertEquals("签合同", alarms.get(0).getTitle());
        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(edit);
        // Scans every scheduled alarm for one that fires exactly at tomorrow 12:00 local time,
        // since other alarms may be armed too.
        long noonTomorrow = java.time.LocalDate.now().plusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (a.getTriggerAtMs() == noonTomorrow) alarm = a;
        }
        assertNotNull("no alarm armed for 当天12点", alarm);

        // the alarm goes off: the app's receiver posts the reminder
        alarm.operation.send();
        // Firing the alarm's PendingIntent and running the looper lets the app's receiver post one
        // notification, titled with the clip's name.
        Backend.idleFor(500);
        android.app.NotificationManager notes = (android.app.NotificationManager) edit.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notes).getAllNotifications().size());
        android.app.Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("签合同", note.extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void startUpReArmsFutureRemindersAndDropsExpiredOnes() throws Exception {
        // The first row holds two times joined by a comma, one past and one upcoming. The second
        // row holds only a past time.
        long soon = System.currentTimeMillis() + 3600 * 1000L;
        long past = System.currentTimeMillis() - 3600 * 1000L;
        com.jaldevia.swan.entity.AlarmBean future = new com.jaldevia.swan.entity.AlarmBean();
        future.setClipId(41);
        future.setTitle("周会");
        future.setContent("请提前准备.");
        future.setRemindTime(past + "," + soon);
        future.save();
        com.jaldevia.swan.entity.AlarmBean expired = new com.jaldevia.swan.entity.AlarmBean();
        expired.setClipId(42);
        expired.setTitle("旧会");
        expired.setContent("请提前准备.");
        expired.setRemindTime(String.valueOf(past));
        expired.save();

        // the process starts again (after a reboot or a force stop)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Running onCreate again replays the start-up work that re-arms the stored reminders.
        app.onCreate();

        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(app);
        int armed = 0;
        // Only the upcoming time is armed again, exactly once. The row whose only time has passed
        // is deleted, and the other row stays.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (a.getTriggerAtMs() == soon) armed++;
        }
        assertEquals(1, armed);
        java.util.List<com.jaldevia.swan.entity.AlarmBean> left = com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class);
        assertEquals(1, left.size());
        assertEquals("周会", left.get(0).getTitle());
    }

    @Test
    public void monthPanelMarksClipDaysAndPickingOneOpensItThenTodayComesBack() throws Exception {
        java.time.LocalDate today = java.time.LocalDate.now();
        // The clip goes on the 15th, or on the 16th when today is the 15th. Example: today the 3rd
        // gives an offset of +12; today the 20th gives -5, earlier in the same month.
        int day = today.getDayOfMonth() == 15 ? 16 : 15;
        backend.put("clips", "[" + clip(1, 7, "季度总结", day - today.getDayOfMonth(), 10, "CONFIRM") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        // Switches to day mode first, since the month panel is opened from that mode's date title.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(1000);

        calendar.getView().findViewById(R.id.tv_choice_date).performClick();
        android.view.View panel = calendar.getView().findViewById(R.id.ll_month);
        assertEquals(android.view.View.VISIBLE, panel.getVisibility());
        android.support.v4.view.ViewPager pager = calendar.getView().findViewById(R.id.vp_month);
        // instantiateItem on the current index returns the page fragment the pager already holds.
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView grid = month.getView().findViewById(R.id.rv_data);
        // The clip's day must carry the marker VISIBLE and day 20, which has no clip, INVISIBLE.
        // INVISIBLE rather than GONE is what the grid uses for an unmarked day.
        android.support.v7.widget.RecyclerView.ViewHolder marked = dayOfTheMonth(grid, day);
        android.support.v7.widget.RecyclerView.ViewHolder plain = dayOfTheMonth(grid, 20);
        assertNotNull(marked);
        assertEquals(android.view.View.VISIBLE, marked.itemView.findViewById(R.id.month_have_clip_iv).getVisibility());
        assertEquals(android.view.View.INVISIBLE, plain.itemView.findViewById(R.id.month_have_clip_iv).getVisibility());

        // Picking a day closes the panel and records the choice in SwanApplication. The today
        // button then resets the choice to today.
        marked.itemView.findViewById(R.id.ll_container).performClick();
        Backend.idleFor(1000);
        assertEquals(android.view.View.GONE, panel.getVisibility());
        java.util.Date chosen = SwanApplication.getInstance().getCurrentChoicedDate();
        assertEquals(today.withDayOfMonth(day), chosen.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());

        calendar.getView().findViewById(R.id.tv_today_date).performClick();
        Backend.idleFor(500);
        assertEquals(today, SwanApplication.getInstance().getCurrentChoicedDate().toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void monthPanelShowsTheLastDayOfAMonthSpanningSixWeeks() throws Exception {
        java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
        int ahead = 0;
        while (first.plusMonths(ahead).getDayOfWeek().getValue() % 7 + first.plusMonths(ahead).lengthOfMonth() <= 35) ahead++;
        Fragment calendar = calendarTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(1000);
        calendar.getView().findViewById(R.id.tv_choice_date).performClick();
        android.support.v4.view.ViewPager pager = calendar.getView().findViewById(R.id.vp_month);
        // Moves the pager ahead by that many pages. The test relies on each page being one month
        // after the previous one.
        pager.setCurrentItem(pager.getCurrentItem() + ahead);
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView grid = month.getView().findViewById(R.id.rv_data);
        String last = String.valueOf(first.plusMonths(ahead).lengthOfMonth());
        boolean inMonth = false, lastShown = false;
        // inMonth flips at each cell showing "1", so only the cells from this month's 1st up to
        // the next month's 1st count. The month's last day must be among them and bound into a
        // holder.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(h, i);
            String d = ((TextView) h.itemView.findViewById(R.id.tv_day)).getText().toString();
            if (d.equals("1")) inMonth = !inMonth;
            lastShown |= inMonth && d.equals(last);
        }
        assertTrue(lastShown);
    }

    @Test
    public void aClipLongPressedAndDraggedInTheDayViewMovesToTheDroppedQuarterHour() throws Exception {
        MainActivity main = dayViewWithMorningMeeting();
        android.view.ViewGroup container = dayContainer;
        // One down time is shared by every event of the gesture, as the system gives it.
        long t = android.os.SystemClock.uptimeMillis();
        float[] at = dragMorningMeetingDown(container, t);
        touch(container, t, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        // Lifting the finger drops the clip. Two seconds of looper time let the move be sent and
        // stored.
        Backend.idleFor(2000);

        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        java.time.ZonedDateTime start = java.time.ZonedDateTime.parse(stored.get("startTime").getAsString(),
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        // Starting at 9:00 and dragged 2.25 rows, the stored start is today at 11:15 in local
        // time.
        assertEquals(java.time.LocalDate.now().atTime(11, 15), start.withZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime());
        java.time.ZonedDateTime end = java.time.ZonedDateTime.parse(stored.get("endTime").getAsString(),
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        // The stored end is compared with the start so that the check holds whatever the zone
        // offset.
        assertEquals("the clip keeps its length", 3600, java.time.Duration.between(start, end).getSeconds());
    }

    @Test
    public void aDragCancelledByTheSystemLeavesTheClipWhereItWas() throws Exception {
        MainActivity main = dayViewWithMorningMeeting();
        android.view.ViewGroup container = dayContainer;
        long t = android.os.SystemClock.uptimeMillis();
        float[] at = dragMorningMeetingDown(container, t);
        // The system takes the gesture away (a call comes in); then the user taps the day again.
        touch(container, t, android.view.MotionEvent.ACTION_CANCEL, at[0], at[1]);
        // A fresh down/up pair at the same spot follows the cancel. The stored clip must still
        // start at 9:00, so neither the cancelled drag nor the tap moved it.
        Backend.idleFor(500);
        long tap = android.os.SystemClock.uptimeMillis();
        touch(container, tap, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(container, tap, android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        Backend.idleFor(2000);

        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        java.time.ZonedDateTime start = java.time.ZonedDateTime.parse(stored.get("startTime").getAsString(),
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        assertEquals(java.time.LocalDate.now().atTime(9, 0), start.withZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime());
    }

    @Test
    public void aTapOnTheDayViewOpensTheClipAtItsPlaceBeforeAnyFrameIsDrawn() throws Exception {
        MainActivity main = dayViewWithMorningMeeting();
        android.view.ViewGroup container = dayContainer;
        com.jaldevia.swan.view.daypager.DayView day = todaysDayView(container);
        int[] at = new int[2];
        day.getLocationOnScreen(at);
        // 20 px right of the time column, and halfway into the 9:00 row (9.5 rows below the top
        // padding), shifted by the current origin's y so the point follows the view's vertical
        // position.
        float x = at[0] + day.getmTimeColumnWidth() + 20;
        float y = at[1] + day.getmPaddingTop() + day.getRowHeight() * 9.5f + day.getmCurrentOrigin().y;
        long t = android.os.SystemClock.uptimeMillis();
        touch(container, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(container, t, android.view.MotionEvent.ACTION_UP, x, y);
        // The looper runs past the double-tap timeout so that the single tap is confirmed and
        // acted on.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Backend.nextStarted(main, 2000);
        assertNotNull("the tap opened nothing", next);
        assertEquals(com.jaldevia.swan.activity.ClipDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the tapped clip as the clipBean extra.
        assertEquals("晨会", ((com.jaldevia.swan.json.NewClip) next.getSerializableExtra("clipBean")).getName());
    }

    /** The 日历 tab switched to week mode from its menu. */
    private Fragment weekMode(MainActivity main) throws Exception {
        Fragment calendar = calendarTab(main);
        // Same menu popup as for day mode, but its week entry. Two seconds let the week's clips
        // load.
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_calendar_week).performClick();
        Backend.idleFor(2000);
        return calendar;
    }

    @Test
    public void aTapBelowTheLastHourOfTheWeekViewOpensTheFormOnThatDay() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = weekMode(main);
        // Only a shown week view whose dates include today is taken, so the neighbouring pages the
        // pager keeps are skipped.
        com.jaldevia.swan.view.daypager.WeekContentView week = shownWeekView(calendar.getView());
        assertNotNull("no week view for this week", week);
        int[] at = new int[2];
        week.getLocationOnScreen(at);
        // 20 px inside the view's right edge, so the taps fall in the last day column.
        float x = at[0] + week.getWidth() - 20;
        // The user drags the week up until its end shows, then taps just under the 24:00 line.
        for (int drag = 0; drag < 20; drag++) {
            long t = android.os.SystemClock.uptimeMillis();
            touch(week, t, android.view.MotionEvent.ACTION_DOWN, x, at[1] + week.getHeight() * 0.9f);
            for (int step = 1; step <= 8; step++) {
                Backend.idleFor(20);
                touch(week, t, android.view.MotionEvent.ACTION_MOVE, x, at[1] + week.getHeight() * (0.9f - 0.1f * step));
            }
            touch(week, t, android.view.MotionEvent.ACTION_UP, x, at[1] + week.getHeight() * 0.1f);
            Backend.idleFor(300);
        }
        long t = android.os.SystemClock.uptimeMillis();
        // The tap is 5 px above the view's bottom edge, just under the last hour line once the end
        // is shown.
        touch(week, t, android.view.MotionEvent.ACTION_DOWN, x, at[1] + week.getHeight() - 5);
        touch(week, t, android.view.MotionEvent.ACTION_UP, x, at[1] + week.getHeight() - 5);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Backend.nextStarted(main, 2000);
        assertNotNull("the tap opened nothing", next);
        java.util.Calendar time = (java.util.Calendar) next.getSerializableExtra("clipTime");
        // The form gets the picked time as a Calendar extra, with hour 23. dayIndexOf must place
        // its date inside the shown week.
        assertEquals(23, time.get(java.util.Calendar.HOUR_OF_DAY));
        int column = week.dayIndexOf(time.getTime());
        assertTrue("the time is on a day of the shown week: " + column, column >= 0 && column <= 6);
    }

    /** The week page's list (the same page's other view) shows each day's date with its weekday, Sunday first. */
    @Test
    public void theWeekListShowsEachDaysDateAndWeekday() throws Exception {
        Fragment calendar = weekMode(Robolectric.buildActivity(MainActivity.class).setup().get());
        android.view.View page = shownWeekView(calendar.getView());
        while (page.findViewById(R.id.rv_week_list) == null) page = (android.view.View) page.getParent();
        android.support.v7.widget.RecyclerView list = page.findViewById(R.id.rv_week_list);
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Sunday of this week: getValue() % 7 days back. Example: Wednesday (3) goes back 3 days,
        // and Sunday (7 % 7 = 0) stays.
        java.time.LocalDate sunday = java.time.LocalDate.now().minusDays(java.time.LocalDate.now().getDayOfWeek().getValue() % 7);
        for (int i = 0; i < 7; i++) {
            TextView day = row(list, i).itemView.findViewById(R.id.tv_day);
            assertEquals(sunday.plusDays(i).getDayOfMonth() + " " + weekdays[i], day.getText().toString());
        }
    }

    /**
     * In the week view each of three clips overlapping at once (丁, 戊, 己) is drawn and opens on a tap, and a chain of
     * three (甲 overlaps 乙, 乙 overlaps 丙) takes alternate halves instead of 乙 and 丙 both the right one.
     */
    @Test
    public void overlappingClipsInTheWeekViewEachOpenFromTheirOwnHalf() throws Exception {
        // On Monday, 甲 runs 8–10, 乙 9–11 and 丙 10–12, a chain. 丁 runs 13–16, 戊 14–16 and 己 15–17,
        // all three overlapping from 15 to 16. At 11:30 the left quarter must open 丙, and at 10:30
        // the right quarter must open 乙, so 乙 and 丙 are on different halves. At 16:30 only 己 is
        // left, found on the left.
        backend.put("clips", "[" + clipThisWeek(1, "甲", 1, 8, 2) + "," + clipThisWeek(2, "乙", 1, 9, 2) + "," + clipThisWeek(3, "丙", 1, 10, 2) + ","
                + clipThisWeek(4, "丁", 1, 13, 3) + "," + clipThisWeek(5, "戊", 1, 14, 2) + "," + clipThisWeek(6, "己", 1, 15, 2) + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.jaldevia.swan.view.daypager.WeekContentView week = shownWeekView(weekMode(main).getView());
        assertEquals("丙", openedByTapAt(main, week, 1, 0.25f, 11.5f));
        assertEquals("乙", openedByTapAt(main, week, 1, 0.75f, 10.5f));
        assertEquals("己", openedByTapAt(main, week, 1, 0.25f, 16.5f));
    }

    /** A clip on this week's Sunday that ended before the time of day now is drawn at its own hours and opens on a tap. */
    @Test
    public void aSundayMorningClipOpensFromItsHoursInTheWeekView() throws Exception {
        // A one-hour clip on this week's Sunday at 9:00, tapped at 9:30 in the middle of column 0.
        backend.put("clips", "[" + clipThisWeek(1, "周日早会", 0, 9, 1) + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("周日早会", openedByTapAt(main, shownWeekView(weekMode(main).getView()), 0, 0.5f, 9.5f));
    }

    /** The user's clip on this week's day (0 Sunday … 6 Saturday) from hour:00 for the given hours, stored as clip(...) stores it. */
    private static String clipThisWeek(long id, String name, int day, int hour, int hours) {
        // Offset from today to the given weekday. Example: today Wednesday (3) and day 1 gives -2.
        // replace swaps every string equal to start plus one hour, which is both endTime and
        // endDate, for start plus the given hours. With hours 1 nothing changes.
        int days = day - java.time.LocalDate.now().getDayOfWeek().getValue() % 7;
        java.time.ZonedDateTime start = java.time.LocalDate.now().plusDays(days).atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        return clip(id, 7, name, days, hour, "CONFIRM").replace(f.format(start.plusHours(1)), f.format(start.plusHours(hours)));
    }

    /**
     * What a tap on the drawn week view opens (the clip's name, else the screen) at the hour (8:00 at the top, 200 px an
     * hour) on the day's column, the given part across it.
     */
    private static String openedByTapAt(MainActivity main, com.jaldevia.swan.view.daypager.WeekContentView week, int day, float across, float hour) throws Exception {
        // The view is drawn once into a bitmap first, because it places its blocks while drawing.
        week.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(week.getWidth(), week.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float time = main.getResources().getDimension(R.dimen.time_column_width), line = main.getResources().getDimension(R.dimen.split_line_width);
        float column = (week.getWidth() - time - 8 * line) / 7, x = time + line + day * (column + line) + column * across;
        long t = android.os.SystemClock.uptimeMillis();
        week.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, (hour - 8) * 200, 0));
        week.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, (hour - 8) * 200, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Backend.nextStarted(main, 2000);
        com.jaldevia.swan.json.NewClip clip = next == null ? null : (com.jaldevia.swan.json.NewClip) next.getSerializableExtra("clipBean");
        // When nothing started this gives the text "null", and when a screen started without a
        // clip extra it gives the intent's text, so a failed check shows what happened instead.
        return clip != null ? clip.getName() : String.valueOf(next);
    }

    private static com.jaldevia.swan.view.daypager.WeekContentView shownWeekView(android.view.View v) {
        // Depth-first. Returns the first shown week view whose dates include today, or null when
        // there is none.
        if (v instanceof com.jaldevia.swan.view.daypager.WeekContentView && v.isShown()) {
            com.jaldevia.swan.view.daypager.WeekContentView w = (com.jaldevia.swan.view.daypager.WeekContentView) v;
            int today = w.dayIndexOf(new java.util.Date());
            if (today >= 0 && today <= 6) return w;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.jaldevia.swan.view.daypager.WeekContentView w = shownWeekView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Set by dayViewWithMorningMeeting and read by the day-view tests right after they call it.
     */
    private android.view.ViewGroup dayContainer;

    /** The 日历 tab in day mode with today's 9:00 晨会 stored; its day pager's container is left in dayContainer. */
    private MainActivity dayViewWithMorningMeeting() throws Exception {
        // clip writes exactly one "{", so the replace puts the origin property first in the one
        // object.
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM").replace("{", "{\"origin\":\"NORMAL\",") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(2000);
        // The container gets the touches, so they pass through the pager's dispatch as a real
        // finger's would.
        dayContainer = calendar.getView().findViewById(R.id.rl_day_view);
        return main;
    }

    /** A touch at screen point (x, y), handed to the view in its own coordinates as the window would. */
    /**
     * Long-presses today's 9:00 meeting in the day view and drags it two and a quarter rows down (to 11:15), one
     * frame a step; gives back where the finger is, still down.
     */
    private float[] dragMorningMeetingDown(android.view.ViewGroup container, long t) throws Exception {
        // Uses the same point as the tap test: the middle of the 9:00 row.
        com.jaldevia.swan.view.daypager.DayView day = todaysDayView(container);
        assertNotNull("no day view for today", day);
        // A frame of the screen: the day view places its blocks while drawing.
        day.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(day.getWidth(), day.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        day.getLocationOnScreen(at);
        float x = at[0] + day.getmTimeColumnWidth() + 20;
        float y = at[1] + day.getmPaddingTop() + day.getRowHeight() * 9.5f + day.getmCurrentOrigin().y;
        // The finger stays down past the long-press timeout, so the day view enters dragging
        // before any move.
        touch(container, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        // Example: a row height of 100 px gives 225 px, reached in moves of 75, 150 and 225. The
        // point returned is the last one, y + 225.
        float down = day.getRowHeight() * 2.25f;
        for (int step = 1; step <= 3; step++) {
            touch(container, t, android.view.MotionEvent.ACTION_MOVE, x, y + down * step / 3);
            Backend.idleFor(50); // a frame: the dragged block is laid out at its new place
        }
        return new float[] {x, y + down};
    }

    private static void touch(android.view.View v, long downTime, int action, float x, float y) {
        int[] box = new int[2];
        v.getLocationOnScreen(box);
        // The event is made in screen coordinates, with the current uptime as its time, then
        // shifted by the view's screen location into the view's own coordinates.
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        e.offsetLocation(-box[0], -box[1]);
        v.dispatchTouchEvent(e);
    }

    private static com.jaldevia.swan.view.daypager.DayView todaysDayView(android.view.View v) {
        if (v instanceof com.jaldevia.swan.view.daypager.DayView && v.isShown()) {
            com.jaldevia.swan.view.daypager.DayView d = (com.jaldevia.swan.view.daypager.DayView) v;
            java.util.Calendar now = java.util.Calendar.getInstance();
            // Only the day of the year is compared, not the year.
            if (d.getmDate() != null && d.getmDate().get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR)) return d;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.jaldevia.swan.view.daypager.DayView d = todaysDayView(((android.view.ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    @Test
    public void aClipWithoutANameIsNotSent() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        edit.findViewById(R.id.tv_title_right).performClick();
        Backend.idleFor(500);
        assertEquals("请填写" + SessionManager.appClipName + "名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(0, backend.server.collection("clips").size());
    }

    // ---- C5: editing a clip from its detail ------------------------------------------------------------------

    /** The stored clip with this id. */
    private JsonObject stored(long id) {
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Opens the stored clip's detail as a tap in the day view does, then taps 编辑. */
    private com.jaldevia.swan.activity.ClipDetailActivity detailEditTapped(long id) throws Exception {
        // The stored JSON goes through the app's own JsonUtils, so the extra is a NewClip as the
        // app builds it.
        com.jaldevia.swan.json.NewClip parsed = com.jaldevia.swan.utils.JsonUtils.fromJsonObject(
                new org.json.JSONObject(stored(id).toString()), com.jaldevia.swan.json.NewClip.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.ClipDetailActivity.class);
        intent.putExtra("clipBean", parsed);
        intent.putExtra("friendName", (String) null);
        com.jaldevia.swan.activity.ClipDetailActivity detail = Backend.open(intent, com.jaldevia.swan.activity.ClipDetailActivity.class);
        detail.findViewById(R.id.tv_edit).performClick();
        return detail;
    }

    /** The editor started for a result from the screen (the login's start of the main screen skipped), or null. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult editorStarted(android.app.Activity from) {
        // Pops started-for-result entries until one targets NewClipCreateEditActivity. Entries
        // popped on the way are lost. Returns null when none is left.
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null
                && !NewClipCreateEditActivity.class.getName().equals(next.intent.getComponent().getClassName())) { }
        return next;
    }

    private static long at(int days, int hour, int minute) {
        // Epoch milliseconds of today plus days at hour:minute local time. Example: at(2, 9, 45)
        // is the day after tomorrow at 9:45.
        return java.time.LocalDate.now().plusDays(days).atTime(hour, minute).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void editingAClipFromItsDetailChangesTheStoredClipAndMovesItsReminder() throws Exception {
        // Tomorrow's 10:00 clip gets remind "900" and a remark. Cancelling and then scheduling
        // through AlarmScheduler arms its reminder as the app does for a clip it already holds.
        backend.put("clips", "[" + clip(1, 7, "周会", 1, 10, "CONFIRM").replace("{", "{\"remind\":\"900\",\"remark\":\"旧备注\",") + "]");
        com.jaldevia.swan.utils.AlarmScheduler.cancelAlarm(org.robolectric.RuntimeEnvironment.getApplication(),
                com.jaldevia.swan.utils.JsonUtils.fromJsonObject(new org.json.JSONObject(stored(1).toString()), com.jaldevia.swan.json.NewClip.class));
        com.jaldevia.swan.utils.AlarmScheduler.scheduleAlarm(org.robolectric.RuntimeEnvironment.getApplication(),
                com.jaldevia.swan.utils.JsonUtils.fromJsonObject(new org.json.JSONObject(stored(1).toString()), com.jaldevia.swan.json.NewClip.class));
        com.jaldevia.swan.activity.ClipDetailActivity detail = detailEditTapped(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult open = editorStarted(detail);
        assertNotNull("the editor did not open", open);
        NewClipCreateEditActivity edit = Backend.open(open.intent, NewClipCreateEditActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("周会", name.getText().toString());
        assertEquals("旧备注", ((EditText) edit.findViewById(R.id.et_remark)).getText().toString());

        name.setText("部门周会");
        ((EditText) edit.findViewById(R.id.et_remark)).setText("带上周报");
        // The quick option moves the start to the day after tomorrow and keeps the hours, so the
        // start becomes at(2, 10, 0).
        edit.findViewById(R.id.tv_start_menu_three).performClick(); // 开始 后天, same hours
        saveAndWait(edit);

        // The edit replaces the stored clip in place: same id, and still one clip.
        assertEquals("no new clip: the same one changed", 1, backend.server.collection("clips").size());
        JsonObject c = stored(1);
        assertEquals("部门周会", c.get("name").getAsString());
        assertEquals("带上周报", c.get("remark").getAsString());
        java.time.ZonedDateTime start = java.time.ZonedDateTime.parse(c.get("startTime").getAsString(), java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        assertEquals(at(2, 10, 0), start.toInstant().toEpochMilli());

        // the reminder 15 minutes before moved with it, under the new name
        java.util.List<com.jaldevia.swan.entity.AlarmBean> alarms = com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class);
        assertEquals(1, alarms.size());
        assertEquals("部门周会", alarms.get(0).getTitle());
        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(edit);
        java.util.List<Long> times = new java.util.ArrayList<>();
        // The reminder sits 900 s before the start: 10:00 less 15 minutes is 9:45. The new day's
        // 9:45 must be armed and the old day's gone.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) times.add(a.getTriggerAtMs());
        assertTrue(times.toString(), times.contains(at(2, 9, 45)));
        assertFalse(times.toString(), times.contains(at(1, 9, 45)));

        // the detail takes the saved clip back
        shadowOf(detail).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Backend.idleFor(500);
        StringBuilder shown = new StringBuilder();
        texts(detail.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("部门周会"));
    }

    @Test
    public void aDateOnlyClipWithoutAnEndDateMovesItsStartByTheQuickOption() throws Exception {
        // Level 1 and no endDate (the regex removes the field with its comma). The clip starts
        // tomorrow at 00:00, so the quick option must give the day after tomorrow at 00:00.
        backend.put("clips", "[" + clip(1, 7, "年检", 1, 0, "CONFIRM").replace("\"level\":0", "\"level\":1")
                .replaceAll("\"endDate\":\"[^\"]*\",", "") + "]");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewClipCreateEditActivity.class);
        open.putExtra("clipBean", com.jaldevia.swan.utils.JsonUtils.fromJsonObject(
                new org.json.JSONObject(stored(1).toString()), com.jaldevia.swan.json.NewClip.class));
        NewClipCreateEditActivity edit = Backend.open(open, NewClipCreateEditActivity.class);
        edit.findViewById(R.id.tv_start_menu_three).performClick(); // 开始 后天
        saveAndWait(edit);
        assertEquals(at(2, 0, 0), com.google.gson.internal.bind.util.ISO8601Utils.parse(
                stored(1).get("startDate").getAsString(), new java.text.ParsePosition(0)).getTime());
    }

    @Test
    public void editingARepeatingClipAsksWhichOccurrencesAndSendsTheChoice() throws Exception {
        // Occurrence 4 of a daily rule with 10 occurrences. Editing it and those after leaves 10 -
        // 4 + 1 = 7.
        backend.put("clips", "[" + clip(2, 7, "晨跑", 1, 7, "CONFIRM").replace("{",
                "{\"repeatIndex\":4,\"clipRepeatRule\":{\"type\":\"DATE\",\"repeatTime\":10},") + "]");
        com.jaldevia.swan.activity.ClipDetailActivity detail = detailEditTapped(2);
        // The edit tap shows the RepeatActionDialog and starts no editor until a choice is
        // confirmed.
        assertNull("no editor before the choice", editorStarted(detail));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof com.jaldevia.swan.view.RepeatActionDialog);
        assertEquals("修改当前及之后" + SessionManager.appClipName, ((TextView) ask.findViewById(R.id.tv_edit_after)).getText().toString());
        ask.findViewById(R.id.tv_edit_after).performClick();
        ask.findViewById(R.id.tv_confirm).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult open = editorStarted(detail);
        NewClipCreateEditActivity edit = Backend.open(open.intent, NewClipCreateEditActivity.class);
        // from the 4th of 10 onward: 7 occurrences left
        assertEquals("每天(共7次)", ((TextView) edit.findViewById(R.id.tv_repeat)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("晨跑五公里");
        saveAndWait(edit);

        JsonObject c = stored(2);
        assertEquals("晨跑五公里", c.get("name").getAsString());
        // The choice is sent as clipRepeatEditType AFTER, with the shortened rule (DATE, 7).
        assertEquals("AFTER", c.get("clipRepeatEditType").getAsString());
        assertEquals(7, c.getAsJsonObject("clipRepeatRule").get("repeatTime").getAsInt());
        assertEquals("DATE", c.getAsJsonObject("clipRepeatRule").get("type").getAsString());
    }

    @Test
    public void editingOnlyThisOccurrenceTakesItOutOfTheSeries() throws Exception {
        // Occurrence 3 of 10. Choosing this one only opens the editor with 不重复.
        backend.put("clips", "[" + clip(3, 7, "晨跑", 2, 7, "CONFIRM").replace("{",
                "{\"repeatIndex\":3,\"clipRepeatRule\":{\"type\":\"DATE\",\"repeatTime\":10},") + "]");
        com.jaldevia.swan.activity.ClipDetailActivity detail = detailEditTapped(3);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_edit_this).performClick();
        ask.findViewById(R.id.tv_confirm).performClick();
        NewClipCreateEditActivity edit = Backend.open(editorStarted(detail).intent, NewClipCreateEditActivity.class);
        assertEquals("不重复", ((TextView) edit.findViewById(R.id.tv_repeat)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("晨跑(改到公园)");
        saveAndWait(edit);

        JsonObject c = stored(3);
        assertEquals("晨跑(改到公园)", c.get("name").getAsString());
        // Saved with clipRepeatEditType ONE and without a clipRepeatRule field.
        assertEquals("ONE", c.get("clipRepeatEditType").getAsString());
        assertFalse("still in the series", c.has("clipRepeatRule"));
    }

    // ---- C9: participants and customer picked from the clip form -----------------------------------------------

    /** The row at position i of a list, laid out. */
    /** The bound cell of a month grid that shows the given day of its own month (the cells between its two "1"s), or null. */
    private static android.support.v7.widget.RecyclerView.ViewHolder dayOfTheMonth(android.support.v7.widget.RecyclerView grid, int day) {
        // inMonth flips at each cell showing "1". Example: a grid showing 29–31 of the previous
        // month, then 1–30, then 1–9 of the next keeps only the middle run, so a day that also
        // appears among the neighbours' cells is taken from its own month. Returns null when the
        // day is not found.
        android.support.v7.widget.RecyclerView.ViewHolder cell = null;
        boolean inMonth = false;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(h, i);
            String d = ((TextView) h.itemView.findViewById(R.id.tv_day)).getText().toString();
            if (d.equals("1")) inMonth = !inMonth;
            if (inMonth && d.equals(String.valueOf(day))) cell = h;
        }
        return cell;
    }

    private static android.support.v7.widget.RecyclerView.ViewHolder row(android.support.v7.widget.RecyclerView list, int i) {
        // Scrolls to the position, then measures and lays out at a fixed 1080 × 4000 so the row is
        // attached and findViewHolderForAdapterPosition finds it.
        list.scrollToPosition(i);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        android.support.v7.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h;
    }

    /** Taps the contact row showing this name. */
    private static void tapContact(android.support.v7.widget.RecyclerView list, String name) {
        // Rows are laid out one at a time and matched on the contact's name exactly. An
        // AssertionError follows when no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View r = row(list, i).itemView;
            if (name.equals(((TextView) r.findViewById(R.id.tv_contactName)).getText().toString())) {
                r.findViewById(R.id.rl_item).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs the looper in 50 ms steps for up to 10 s, then fails if the condition still does
        // not hold.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void participantsPickedFromTheListAndBySearchAreInvitedWithTheSavedClip() throws Exception {
        // Both selection lists are static, so picks from an earlier test would otherwise still be
        // there.
        com.jaldevia.swan.activity.contact.ContactActivity.selectedContacts.clear();
        com.jaldevia.swan.activity.contact.ContactActivity.searchContacts.clear();
        // Three users, each a contact of user 7, so the picker must list three rows.
        backend.put("users", "[{\"id\":8,\"login\":\"13800000008\",\"firstName\":\"白露\"},{\"id\":9,\"login\":\"13800000009\",\"firstName\":\"陈晨\"},"
                + "{\"id\":10,\"login\":\"13800000010\",\"firstName\":\"丁一\"}]");
        backend.put("userContacts", "[{\"id\":61,\"contactId\":61,\"userId\":7,\"friendId\":8,\"baseInfo\":{\"name\":\"白露\"}},"
                + "{\"id\":62,\"contactId\":62,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"陈晨\"}},"
                + "{\"id\":63,\"contactId\":63,\"userId\":7,\"friendId\":10,\"baseInfo\":{\"name\":\"丁一\"}}]");
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("项目启动会");

        edit.findViewById(R.id.ll_contact).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.contact.ContactActivity picker = Backend.open(pick.intent, com.jaldevia.swan.activity.contact.ContactActivity.class);
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView contacts = picker.findViewById(R.id.rcv_contact);
        assertEquals(3, contacts.getAdapter().getItemCount());
        tapContact(contacts, "白露");

        // the second one through the search screen
        picker.findViewById(R.id.search_input).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(picker).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.contact.ContactSearchActivity search = Backend.open(find.intent, com.jaldevia.swan.activity.contact.ContactSearchActivity.class);
        EditText key = search.findViewById(R.id.search_input);
        // Searching "陈" must find exactly one contact. Picking it and confirming returns it to the
        // picker, whose button then counts two picks.
        key.setText("陈");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.support.v7.widget.RecyclerView found = search.findViewById(R.id.rcv_data);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        tapContact(found, "陈晨");
        search.findViewById(R.id.tv_confirm).performClick();
        assertTrue(search.isFinishing());
        shadowOf(picker).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("确定(2)", Backend.text(picker, R.id.tv_titleRightContact));
        Backend.idleFor(100); // the screen's click guard lets the next tap through after a frame

        // Confirming the picker returns both contacts to the form, which shows 2人.
        picker.findViewById(R.id.tv_titleRightContact).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("2人", ((TextView) edit.findViewById(R.id.tv_contact_count)).getText().toString());
        saveAndWait(edit);

        // Of the stored clips, the last one owned by user 7 is the one made here. The others are
        // the invitees' copies.
        JsonObject c = null;
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            if (e.getAsJsonObject().get("ownerId").getAsLong() == 7) c = e.getAsJsonObject();
        }
        assertNotNull(c);
        assertEquals("项目启动会", c.get("name").getAsString());
        java.util.Set<String> invited = new java.util.TreeSet<>();
        for (com.google.gson.JsonElement e : c.getAsJsonArray("candidateUserDTOList")) invited.add(e.getAsJsonObject().get("candidateName").getAsString());
        assertEquals("[白露, 陈晨]", invited.toString());
        java.util.Set<Long> copies = new java.util.TreeSet<>();
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            // Each copy carries launchClipId and belongs to one invitee, so one copy each for
            // users 8 and 9.
            if (e.getAsJsonObject().has("launchClipId")) copies.add(e.getAsJsonObject().get("ownerId").getAsLong());
        }
        assertEquals("[8, 9]", copies.toString());
    }

    @Test
    public void aCustomerAndHisCompanyFoundBySearchAreLinkedToThePublicClip() throws Exception {
        com.jaldevia.swan.activity.contact.ContactActivity.selectedContacts.clear();
        com.jaldevia.swan.activity.contact.ContactActivity.searchContacts.clear();
        // One organisation. Org contact 5 is the user as an employee. Customers 41 and 42 have
        // eolist [7] and [8], so only 41 is the user's.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"oppDisplay\":true,\"oppCustomerTypeId\":1,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        backend.put("orgContacts", "[{\"id\":5,\"userId\":7,\"organizationId\":1,\"isEmployee\":true,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\",\"mobile\":\"13800000007\"}},"
                + "{\"id\":41,\"organizationId\":1,\"isEmployee\":false,\"name\":\"周明\",\"baseInfo\":{\"name\":\"周明\"},\"eolist\":[7]},"
                + "{\"id\":42,\"organizationId\":1,\"isEmployee\":false,\"name\":\"吴刚\",\"baseInfo\":{\"name\":\"吴刚\"},\"eolist\":[8]}]");
        // eo carries each company's closing brace, so companies 21 and 22 are both listed for user
        // 7. Company 23 is listed for user 8, and the select list must show two companies.
        String eo = ",\"organizationId\":1,\"type\":0,\"eoList\":[{\"userId\":7,\"orgContactName\":\"艾达\"}]}";
        backend.put("orgCompanys", "[{\"id\":21,\"name\":\"青松贸易\"" + eo + ",{\"id\":22,\"name\":\"远山物流\"" + eo
                + ",{\"id\":23,\"name\":\"别人的公司\",\"organizationId\":1,\"type\":0,\"eoList\":[{\"userId\":8}]}]");
        // the user joins the organisation: the app reads it with the account, as its main screen does
        backend.server.collection("users").forEach(u -> {
            if (u.getAsJsonObject().get("id").getAsLong() == 7) u.getAsJsonObject().addProperty("organizationId", 1);
        });
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        Backend.idleFor(1500);

        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("送样品");
        // The form must open with the public switch on and the company row shown.
        assertTrue("a new clip in an organisation starts public", edit.findViewById(R.id.iv_public).isSelected());
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.ll_company).getVisibility());

        // a public clip's participants are picked from my customers
        edit.findViewById(R.id.ll_contact).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult people = shadowOf(edit).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.contact.ContactActivity picker = Backend.open(people.intent, com.jaldevia.swan.activity.contact.ContactActivity.class);
        Backend.idleFor(1500);
        // The picker is tagged 客户 and lists only the one customer of user 7.
        assertEquals("客户", Backend.text(picker, R.id.tv_contactTag));
        android.support.v7.widget.RecyclerView contacts = picker.findViewById(R.id.rcv_contact);
        assertEquals(1, contacts.getAdapter().getItemCount());
        tapContact(contacts, "周明");
        Backend.idleFor(100);
        picker.findViewById(R.id.tv_titleRightContact).performClick();
        shadowOf(edit).receiveResult(people.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("1人", ((TextView) edit.findViewById(R.id.tv_contact_count)).getText().toString());

        edit.findViewById(R.id.ll_company).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity list =
                Backend.open(pick.intent, com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity.class);
        android.widget.ListView companies = list.findViewById(R.id.lv_org_company);
        // Waits for the two companies of user 7. Company 23 is not listed.
        waitFor(() -> companies.getAdapter().getCount() == 2);

        list.findViewById(R.id.ll_search).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(list).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.business.company.OrgCompanySelectSearchActivity search =
                Backend.open(find.intent, com.jaldevia.swan.activity.business.company.OrgCompanySelectSearchActivity.class);
        EditText key = search.findViewById(R.id.search_input);
        key.setText("远山");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView found = search.findViewById(R.id.lv_org_company);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        // Picking the one match finishes the search. Its result then finishes the list, and the
        // list's result reaches the form, so two receiveResult calls carry it through.
        shadowOf(found).performItemClick(0);
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Backend.idleFor(500);
        assertEquals("远山物流", ((TextView) edit.findViewById(R.id.tv_company)).getText().toString());
        saveAndWait(edit);

        JsonObject c = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals("送样品", c.get("name").getAsString());
        assertEquals(2, c.get("isSecret").getAsInt());
        // The linked company and the one participant are stored with the clip. The participant is
        // sent as an ORG_CONTACT candidate with id 41.
        assertEquals(22, c.get("relatedCompanyId").getAsLong());
        assertEquals("远山物流", c.get("relatedCompanyName").getAsString());
        JsonObject cand = c.getAsJsonArray("candidateUserDTOList").get(0).getAsJsonObject();
        assertEquals("ORG_CONTACT", cand.get("candidateType").getAsString());
        assertEquals(41, cand.get("candidateId").getAsLong());
        assertEquals("周明", cand.get("candidateName").getAsString());
    }

    @Test
    public void aCompanySearchBeforeTheListHasLoadedFindsNothingAndOnceItHasFindsTheCompany() throws Exception {
        // the select list's first load has not ended: there is no list yet
        com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity.setCompanies(null);
        android.app.Activity search = searchBeforeTheListHasLoaded(com.jaldevia.swan.activity.business.company.OrgCompanySelectSearchActivity.class);
        EditText key = search.findViewById(R.id.search_input);
        android.widget.ListView found = search.findViewById(R.id.lv_org_company);
        // the load ends, and the same search finds the company
        com.jaldevia.swan.json.OrgCompanySelectBean company = new com.jaldevia.swan.json.OrgCompanySelectBean();
        company.setName("远山物流");
        // The list is set and the same key is searched again, which must now find the one company.
        com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity.setCompanies(new java.util.ArrayList<>(java.util.Arrays.asList(company)));
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getAdapter().getCount() == 1);
    }

    @Test
    public void theCompanyListsSearchBeforeTheListHasLoadedFindsNothing() throws Exception {
        // Same check for the plain company list and its search screen.
        com.jaldevia.swan.activity.business.company.OrgCompanyListActivity.setCompanies(null);
        searchBeforeTheListHasLoaded(com.jaldevia.swan.activity.business.company.OrgCompanySearchActivity.class);
    }

    /** Opens a company search whose list has not loaded, searches for 远山 and checks that it ends with no match. */
    private static android.app.Activity searchBeforeTheListHasLoaded(Class<? extends android.app.Activity> type) throws Exception {
        // Opened from a bare intent, with no extras.
        android.app.Activity search = Backend.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type), type);
        EditText key = search.findViewById(R.id.search_input);
        key.setText("远山");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Waits until the latest dialog is no longer showing, then expects the result list to be
        // empty.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((android.widget.ListView) search.findViewById(R.id.lv_org_company)).getAdapter().getCount());
        return search;
    }

    // ---- C8: a place for the clip --------------------------------------------------------------------------

    @Test
    public void aPlaceFromTheLocationFixOrPickedFromTheSearchIsSavedWithTheClip() throws Exception {
        // Both permissions are granted up front so that the place screens do not stop to ask.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("拜访客户");
        edit.findViewById(R.id.iv_address).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult place = shadowOf(edit).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.address.AddressAddActivity add = Backend.open(place.intent, com.jaldevia.swan.activity.address.AddressAddActivity.class);
        // the device's location fix (GCJ-02, as the location service gives it)
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(39.9842);
        fix.setLongitude(116.3074);
        fix.setPoiName("科技大厦");
        fix.setAddress("北京市海淀区海淀大街8号");
        fix.setCity("北京市");
        add.onLocationChanged(fix);
        assertEquals("科技大厦", Backend.text(add, R.id.tv_address));
        assertTrue(add.findViewById(R.id.btn_confirm).isEnabled());

        // another place: the picker opens in the fix's city; the user switches city and searches a keyword
        add.findViewById(R.id.tv_address).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult select = shadowOf(add).getNextStartedActivityForResult();
        // The picker gets the fix's city as its params extra.
        assertEquals("北京市", select.intent.getStringExtra("params"));
        com.jaldevia.swan.activity.address.AddressSelectActivity picker =
                Backend.open(select.intent, com.jaldevia.swan.activity.address.AddressSelectActivity.class);
        assertEquals("北京市", Backend.text(picker, R.id.tv_currentCity));
        picker.findViewById(R.id.tv_currentCity).performClick();
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.include_cityList).getVisibility());
        android.support.v7.widget.RecyclerView cities = picker.findViewById(R.id.rlv_city);
        boolean picked = false;
        // City rows are laid out one at a time until the one reading 上海市 is found and tapped.
        for (int i = 0; i < cities.getAdapter().getItemCount() && !picked; i++) {
            TextView city = row(cities, i).itemView.findViewById(R.id.tv_cityName);
            if (city.getText().toString().equals("上海市")) {
                city.performClick();
                picked = true;
            }
        }
        assertTrue("上海市 not among the cities", picked);
        assertEquals("上海市", Backend.text(picker, R.id.tv_currentCity));
        EditText key = picker.findViewById(R.id.search_input);
        key.setText("大厦");
        // Typing alone already shows the result panel, before the search action.
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.include_searchResult).getVisibility());
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // AMap's search service is not reachable offline: its answer for the query is handed to the screen here
        com.amap.api.services.poisearch.PoiSearch.Query query = new com.amap.api.services.poisearch.PoiSearch.Query("大厦", "", "上海市");
        query.setPageSize(10);
        query.setPageNum(0);
        query.setCityLimit(true);
        java.util.ArrayList<com.amap.api.services.core.PoiItem> pois = new java.util.ArrayList<>();
        pois.add(new com.amap.api.services.core.PoiItem("B001", new com.amap.api.services.core.LatLonPoint(31.2397, 121.4998), "金茂大厦", "上海市浦东新区世纪大道88号"));
        pois.add(new com.amap.api.services.core.PoiItem("B002", new com.amap.api.services.core.LatLonPoint(31.2335, 121.5055), "环球金融中心", "上海市浦东新区世纪大道100号"));
        picker.onPoiSearched(com.amap.api.services.poisearch.PoiResult.createPagedResult(query, null, null, null, 10, 1, pois), 1000);
        Backend.idleFor(200);
        android.support.v7.widget.RecyclerView results = picker.findViewById(R.id.rlv_searchResult);
        android.view.View first = row(results, 0).itemView;
        // Tapping the first result finishes the picker. Its result fills the add screen's place
        // name and detail address.
        first.findViewById(R.id.ll_poiSearchResult).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("金茂大厦", Backend.text(add, R.id.tv_address));
        assertEquals("上海市浦东新区世纪大道88号", Backend.text(add, R.id.tv_detail_address));
        ((EditText) add.findViewById(R.id.et_door)).setText("52层");
        add.findViewById(R.id.btn_confirm).performClick();
        assertTrue(add.isFinishing());
        shadowOf(edit).receiveResult(place.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        EditText address = edit.findViewById(R.id.et_address);
        // The form joins place, detail address and door with single spaces.
        assertEquals("金茂大厦 上海市浦东新区世纪大道88号 52层", address.getText().toString());
        saveAndWait(edit);

        JsonObject c = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals("金茂大厦", c.get("address").getAsString());
        assertEquals("上海市浦东新区世纪大道88号", c.get("detailAddress").getAsString());
        assertEquals("52层", c.get("door").getAsString());
        // kept in WGS-84: in Shanghai about 0.002° north and 0.0045° west of the map's (GCJ-02) point
        double lat = c.get("latitude").getAsDouble(), lon = c.get("longitude").getAsDouble();
        // The stored latitude must lie between 31.2412 and 31.2422, that is 31.2397 + 0.0020 ±
        // 0.0005. The stored longitude must lie between 121.4946 and 121.4960, that is 121.4998 -
        // 0.0045 ± 0.0007.
        assertEquals(lat + "," + lon, 0.0020, lat - 31.2397, 0.0005);
        assertEquals(lat + "," + lon, -0.0045, lon - 121.4998, 0.0007);
    }

    @Test
    public void withoutALocationFixNoPlaceCanBeConfirmed() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        NewClipCreateEditActivity edit = newClipForm();
        edit.findViewById(R.id.iv_address).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult place = shadowOf(edit).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.address.AddressAddActivity add = Backend.open(place.intent, com.jaldevia.swan.activity.address.AddressAddActivity.class);
        com.amap.api.location.AMapLocation failed = new com.amap.api.location.AMapLocation("gps");
        // A nonzero error code: no fix, so confirm stays disabled.
        failed.setErrorCode(12);
        add.onLocationChanged(failed);
        assertFalse(add.findViewById(R.id.btn_confirm).isEnabled());
        // tapping the address asks for the location permission in the settings, and leaves without a place
        add.findViewById(R.id.tv_address).performClick();
        // Cancelling the dialog finishes the add screen with RESULT_CANCELED. After that result
        // the form's address stays empty and still editable.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("取消", ((TextView) ask.findViewById(R.id.tv_cancel)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        assertTrue(add.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        shadowOf(edit).receiveResult(place.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        assertTrue("the address stays free text", edit.findViewById(R.id.et_address).isEnabled());
    }

    /** C13: a clip made alone from "+" opens from the list as the user's own, whose menu offers 删除, and is deleted. */
    @Test
    public void aClipMadeAloneOffersDeleteAndIsDeleted() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("晨练打卡");
        saveAndWait(edit);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = calendarTab(main).getView().findViewById(R.id.rv_data);
        Backend.idleFor(1500);
        // The clip just saved must be among the list's rows. Row 0 is then bound and tapped.
        assertTrue(rows(list), rows(list).contains("晨练打卡"));
        com.jaldevia.swan.clip.adapter.ClipAllListAdapter3 a = (com.jaldevia.swan.clip.adapter.ClipAllListAdapter3) list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        h.itemView.findViewById(R.id.rl_clip_item).performClick();
        Intent open = Backend.nextStarted(main, 2000);
        assertEquals(com.jaldevia.swan.activity.PersonalClipDetailActivity.class.getName(), open.getComponent().getClassName());
        android.app.Activity detail = Backend.open(open, com.jaldevia.swan.activity.PersonalClipDetailActivity.class);
        detail.findViewById(R.id.iv_title_right).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(detail::isFinishing);
        assertEquals(0, backend.server.collection("clips").size());
    }

    /** C19: a clip made on a friend's calendar (the user not taking part) is on his calendar, not on the user's own. */
    @Test
    public void aClipMadeOnAFriendsCalendarShowsOnHisNotOnMine() throws Exception {
        // User 8 is a contact of user 7 under contact id 21. The permission bean gives edit rights
        // on that calendar.
        backend.put("users", "[{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"firstName\":\"李雷\"}]");
        backend.put("userContacts", "[{\"id\":21,\"userId\":7,\"friendId\":8,\"name\":\"李雷\"}]");
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM") + "]");
        com.jaldevia.swan.entity.FriendPermissionBean friend = new com.jaldevia.swan.entity.FriendPermissionBean();
        friend.setUserContactId(21L);
        friend.setUserId(8L);
        friend.setEditPermission(true);
        Intent his = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipOtherListActivity.class);
        his.putExtra("friendBean", friend);
        android.app.Activity other = Backend.open(his, com.jaldevia.swan.activity.clip.ClipOtherListActivity.class);
        Backend.idleFor(1000);
        // "+" on the friend's calendar starts ClipCreateDetailActivity. Confirming saves the clip
        // and finishes the screen.
        other.findViewById(R.id.iv_add_clip).performClick();
        Intent started = Backend.nextStarted(other, 2000);
        android.app.Activity create = Backend.open(started, com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        Backend.idleFor(500);
        ((EditText) create.findViewById(R.id.et_addClip)).setText("约李雷喝茶");
        create.findViewById(R.id.tv_confirm).performClick();
        waitFor(create::isFinishing);
        shadowOf(other).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // After the result comes back, a chosen date must be set on SwanApplication.
        assertNotNull("the saved clip's date is not the chosen date", com.jaldevia.swan.SwanApplication.getInstance().getCurrentChoicedDate());

        // his calendar: a tap at 9:30 in today's day view opens the clip
        other = Backend.open(his, com.jaldevia.swan.activity.clip.ClipOtherListActivity.class);
        Backend.idleFor(1500);
        com.jaldevia.swan.view.daypager.DayView day = todaysDayView(other.findViewById(R.id.fl_calendar));
        // The events go straight to the day view, so y is in the view's own coordinates and has no
        // screen offset.
        float y = day.getmPaddingTop() + day.getRowHeight() * 9.5f + day.getmCurrentOrigin().y;
        long t = android.os.SystemClock.uptimeMillis();
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, day.getmTimeColumnWidth() + 20, y, 0));
        day.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, day.getmTimeColumnWidth() + 20, y, 0));
        // Runs the looper 500 ms so the tap is acted on before the started screen is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.jaldevia.swan.json.NewClip seen = (com.jaldevia.swan.json.NewClip) Backend.nextStarted(other, 2000).getSerializableExtra("clipBean");
        assertNotNull("no clip on his calendar at 9:30", seen);
        assertEquals("约李雷喝茶", seen.getName());

        // my calendar lists my own clips only
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's own list must show the user's clip and not the one made on the friend's
        // calendar.
        String shown = rows((android.support.v7.widget.RecyclerView) calendarTab(main).getView().findViewById(R.id.rv_data));
        assertTrue(shown, shown.contains("晨会"));
        assertFalse(shown, shown.contains("约李雷喝茶"));
    }

    /**
     * A friend's calendar the system rebuilds after a turn or a process restore (its list and month-picker pages come
     * back through their empty constructors and saved arguments) still loads his clips, keeps the screen's title on
     * the top row, and a day picked on a restored month page opens the list at that day.
     */
    @Test
    public void aFriendsClipListRebuiltByTheSystemStillLoadsHisClips() throws Exception {
        backend.put("users", "[{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"firstName\":\"李雷\"}]");
        // The clip is owned by user 8, tomorrow at 14:00.
        backend.put("clips", "[" + clip(1, 8, "李雷的会", 1, 14, "CONFIRM").replace("{", "{\"origin\":\"NORMAL\",") + "]");
        com.jaldevia.swan.entity.FriendPermissionBean friend = new com.jaldevia.swan.entity.FriendPermissionBean();
        friend.setUserId(8L);
        friend.setUserContactrName("李雷");
        Intent his = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.FriendCalendarActivity.class);
        his.putExtra("friendBean", friend);
        org.robolectric.android.controller.ActivityController<com.jaldevia.swan.activity.FriendCalendarActivity> controller =
                Robolectric.buildActivity(com.jaldevia.swan.activity.FriendCalendarActivity.class, his).setup();
        Backend.idleFor(1000);
        // recreate rebuilds the screen and its fragments from the saved state.
        controller.recreate();
        Backend.idleFor(1500);
        android.support.v4.app.FragmentActivity screen = controller.get();
        StringBuilder out = new StringBuilder();
        texts(screen.getSupportFragmentManager().findFragmentById(R.id.fl_calendar).getView(), out);
        assertTrue(out.toString(), out.toString().contains("李雷的会"));
        // After the rebuild the list fragment in fl_calendar shows the friend's clip, and the top
        // row reads 14:00.
        assertEquals("14:00", Backend.text(screen, R.id.tv_date));

        // today's cell on the restored month page of the picker opens the list at today
        java.time.LocalDate today = java.time.LocalDate.now();
        screen.findViewById(R.id.tv_date).performClick();
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.vp_month_dialog);
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        android.support.v7.widget.RecyclerView grid = month.getView().findViewById(R.id.rv_calendar_month);
        // Tapping today's cell on the restored month page must put today's ISO date on the top row
        // and hide the month panel.
        dayOfTheMonth(grid, today.getDayOfMonth()).itemView.findViewById(R.id.ll_container).performClick();
        assertEquals(today.toString(), Backend.text(screen, R.id.tv_date));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.ll_month_dialog).getVisibility());
    }
}
