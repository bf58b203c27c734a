package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // SettingsStore and AlarmScheduler keep the first run's objects in statics: start from the list page, as a fresh install.
        com.jaldevia.swan.utils.SettingsStore.getInstance().putInt("clipEnterPageType", 4);
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"}");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** Opens the main screen's 日历 tab (Robolectric's TabHost keeps the indicators on its specs) and returns its fragment. */
    private Fragment calendarTab(MainActivity main) throws Exception {
        android.support.v4.app.FragmentTabHost host = main.findViewById(android.R.id.tabhost);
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
        if (v instanceof TextView && v.getVisibility() == android.view.View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A stored clip of the user at today+days, hour:00 for one hour, in the stand-in's date form. */
    private static String clip(long id, long owner, String name, int days, int hour, String status) {
        java.time.ZonedDateTime start = java.time.LocalDate.now().plusDays(days).atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        return "{\"id\":" + id + ",\"ownerId\":" + owner + ",\"name\":\"" + name + "\",\"level\":0,\"status\":\"" + status + "\","
                + "\"startTime\":\"" + f.format(start) + "\",\"endTime\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"startDate\":\"" + f.format(start) + "\",\"endDate\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"sortColumn\":\"" + f.format(start) + "\",\"isSecret\":0,\"participate\":true,\"createdDate\":\"" + f.format(start) + "\"}";
    }

    @Test
    public void listPageShowsMyStoredClipsButNotCancelledOrOthers() throws Exception {
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM") + "," + clip(2, 7, "拜访客户", 1, 14, "CONFIRM") + ","
                + clip(3, 8, "别人的会", 0, 10, "CONFIRM") + "," + clip(4, 7, "取消的会", 2, 10, "CANCEL") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        Backend.idleFor(1500);
        String shown = rows((android.support.v7.widget.RecyclerView) calendar.getView().findViewById(R.id.rv_data));
                assertTrue(shown, shown.contains("晨会") && shown.contains("拜访客户"));
        assertFalse(shown, shown.contains("别人的会") || shown.contains("取消的会"));
        assertTrue(shown, shown.indexOf("晨会") < shown.indexOf("拜访客户"));
    }

    @Test
    public void draftBoxAppearsInDayModeAndOpensTheListAtTheInvitation() throws Exception {
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM") + "," + clip(2, 7, "项目评审", 3, 15, "DRAFT") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        android.view.View draft = calendar.getView().findViewById(R.id.iv_count_draft);
        assertEquals("list mode shows no draft box", android.view.View.GONE, draft.getVisibility());

        calendar.getView().findViewById(R.id.iv_menu).performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(1500);
        assertEquals(1, com.jaldevia.swan.utils.SettingsStore.getInstance().getClipEnterPageType());
        assertEquals(android.view.View.VISIBLE, draft.getVisibility());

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
        Intent next = Backend.nextStarted(main, 3000);
        assertNotNull(next);
        assertEquals(NewClipCreateEditActivity.class.getName(), next.getComponent().getClassName());
        NewClipCreateEditActivity edit = Robolectric.buildActivity(NewClipCreateEditActivity.class, next).setup().get();
        Backend.idleFor(1000);
        return edit;
    }

    private static void saveAndWait(NewClipCreateEditActivity edit) throws Exception {
        edit.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 10000; !edit.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("the form did not close", edit.isFinishing());
    }

    @Test
    public void categoryAndDailyRepeatChosenOnTheirScreensAreSaved() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("晨跑");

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
        shadowOf(edit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(typeName, ((TextView) edit.findViewById(R.id.tv_category)).getText().toString());

        edit.findViewById(R.id.ll_repeat).performClick();
        Intent repeat = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(com.jaldevia.swan.activity.ChooseRepeatTypeActivity.class.getName(), repeat.getComponent().getClassName());
        com.jaldevia.swan.activity.ChooseRepeatTypeActivity rule = Robolectric.buildActivity(com.jaldevia.swan.activity.ChooseRepeatTypeActivity.class, repeat).setup().get();
        rule.findViewById(R.id.ll_day).performClick();
        rule.findViewById(R.id.tv_title_right).performClick();
        shadowOf(edit).receiveResult(repeat, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        assertEquals("每天(共5次)", ((TextView) edit.findViewById(R.id.tv_repeat)).getText().toString());

        saveAndWait(edit);
        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals("晨跑", stored.get("name").getAsString());
        assertEquals(typeName, stored.get("typeStr").getAsString());
        assertEquals("DATE", stored.getAsJsonObject("clipRepeatRule").get("type").getAsString());
        assertEquals(5, stored.getAsJsonObject("clipRepeatRule").get("repeatTime").getAsInt());
    }

    @Test
    public void reminderIsArmedOnSaveAndRingsAsANotification() throws Exception {
        NewClipCreateEditActivity edit = newClipForm();
        ((EditText) edit.findViewById(R.id.et_name)).setText("签合同");
        edit.findViewById(R.id.tv_start_menu_two).performClick(); // 明天 (a whole-day clip, as the "+" opens it)
        edit.findViewById(R.id.ll_remind).performClick();
        android.widget.PopupWindow remind = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        remind.getContentView().findViewById(R.id.ll_CurrentDay12).performClick(); // 当天12点
        remind.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1次", ((TextView) edit.findViewById(R.id.tv_remind_count)).getText().toString());
        saveAndWait(edit);

        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        java.util.Date start = com.google.gson.internal.bind.util.ISO8601Utils.parse(stored.get("startDate").getAsString(), new java.text.ParsePosition(0));
        assertEquals(java.time.LocalDate.now().plusDays(1), start.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        java.util.List<com.jaldevia.swan.entity.AlarmBean> alarms = com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class);
        assertEquals(1, alarms.size());
        assertEquals("签合同", alarms.get(0).getTitle());
        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(edit);
        long noonTomorrow = java.time.LocalDate.now().plusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            if (a.getTriggerAtMs() == noonTomorrow) alarm = a;
        }
        assertNotNull("no alarm armed for 当天12点", alarm);

        // the alarm goes off: the app's receiver posts the reminder
        alarm.operation.send();
        Backend.idleFor(500);
        android.app.NotificationManager notes = (android.app.NotificationManager) edit.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notes).getAllNotifications().size());
        android.app.Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("签合同", note.extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void startUpReArmsFutureRemindersAndDropsExpiredOnes() throws Exception {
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
        app.onCreate();

        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(app);
        int armed = 0;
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
        int day = today.getDayOfMonth() == 15 ? 16 : 15;
        backend.put("clips", "[" + clip(1, 7, "季度总结", day - today.getDayOfMonth(), 10, "CONFIRM") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(1000);

        calendar.getView().findViewById(R.id.tv_choice_date).performClick();
        android.view.View panel = calendar.getView().findViewById(R.id.ll_month);
        assertEquals(android.view.View.VISIBLE, panel.getVisibility());
        android.support.v4.view.ViewPager pager = calendar.getView().findViewById(R.id.vp_month);
        Fragment month = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView grid = month.getView().findViewById(R.id.rv_data);
        android.support.v7.widget.RecyclerView.ViewHolder marked = null;
        android.support.v7.widget.RecyclerView.ViewHolder plain = null;
        boolean inMonth = false;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(h, i);
            String d = ((TextView) h.itemView.findViewById(R.id.tv_day)).getText().toString();
            if (d.equals("1")) inMonth = !inMonth;
            if (inMonth && d.equals(String.valueOf(day))) marked = h;
            if (inMonth && d.equals("20")) plain = h;
        }
        assertNotNull(marked);
        assertEquals(android.view.View.VISIBLE, marked.itemView.findViewById(R.id.month_have_clip_iv).getVisibility());
        assertEquals(android.view.View.INVISIBLE, plain.itemView.findViewById(R.id.month_have_clip_iv).getVisibility());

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
    public void aClipLongPressedAndDraggedInTheDayViewMovesToTheDroppedQuarterHour() throws Exception {
        backend.put("clips", "[" + clip(1, 7, "晨会", 0, 9, "CONFIRM").replace("{", "{\"origin\":\"NORMAL\",") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment calendar = calendarTab(main);
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_calendar_day).performClick();
        Backend.idleFor(2000);
        android.view.ViewGroup container = calendar.getView().findViewById(R.id.rl_day_view);
        com.jaldevia.swan.view.daypager.DayView day = todaysDayView(container);
        assertNotNull("no day view for today", day);
        // A frame of the screen: the day view places its blocks while drawing.
        day.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(day.getWidth(), day.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));

        int[] at = new int[2];
        day.getLocationOnScreen(at);
        float x = at[0] + day.getmTimeColumnWidth() + 20;
        float y = at[1] + day.getmPaddingTop() + day.getRowHeight() * 9.5f + day.getmCurrentOrigin().y;
        long t = android.os.SystemClock.uptimeMillis();
        touch(container, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        // Two and a quarter rows down: 9:00 becomes 11:15.
        float down = day.getRowHeight() * 2.25f;
        for (int step = 1; step <= 3; step++) {
            touch(container, t, android.view.MotionEvent.ACTION_MOVE, x, y + down * step / 3);
            Backend.idleFor(50); // a frame: the dragged block is laid out at its new place
        }
        touch(container, t, android.view.MotionEvent.ACTION_UP, x, y + down);
        Backend.idleFor(2000);

        JsonObject stored = backend.server.collection("clips").get(0).getAsJsonObject();
        java.time.ZonedDateTime start = java.time.ZonedDateTime.parse(stored.get("startTime").getAsString(),
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        assertEquals(java.time.LocalDate.now().atTime(11, 15), start.withZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime());
        java.time.ZonedDateTime end = java.time.ZonedDateTime.parse(stored.get("endTime").getAsString(),
                java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        assertEquals("the clip keeps its length", 3600, java.time.Duration.between(start, end).getSeconds());
    }

    /** A touch at screen point (x, y), handed to the view in its own coordinates as the window would. */
    private static void touch(android.view.View v, long downTime, int action, float x, float y) {
        int[] box = new int[2];
        v.getLocationOnScreen(box);
        android.view.MotionEvent e = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        e.offsetLocation(-box[0], -box[1]);
        v.dispatchTouchEvent(e);
    }

    private static com.jaldevia.swan.view.daypager.DayView todaysDayView(android.view.View v) {
        if (v instanceof com.jaldevia.swan.view.daypager.DayView && v.isShown()) {
            com.jaldevia.swan.view.daypager.DayView d = (com.jaldevia.swan.view.daypager.DayView) v;
            java.util.Calendar now = java.util.Calendar.getInstance();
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
}
