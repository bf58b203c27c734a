/*
 * Robolectric tests for the friend and colleague screens, run against a local backend that each
 * test seeds with JSON collections through `backend.put` and then signs into. Each test opens
 * screens through `open`, which records every controller so that `tearDown` closes them, newest
 * first, before the backend closes. A test drives a screen by taps, reads the next started intent
 * with `Backend.nextStarted`, and opens that intent as the next screen. The polling helpers idle
 * the main looper in small steps until a list fills, a screen finishes or a stored document
 * reaches a value, each for up to ten seconds. Several tests grant access while signed in as one
 * user, then sign in as the other user and check the result from that side.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.AddFriendFromPhoneContactActivity;
import com.jaldevia.swan.activity.B2bBusinessActivity;
import com.jaldevia.swan.activity.BusinessPermissionEditActivity;
import com.jaldevia.swan.activity.FriendAndColleaguePermissionEditActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewEmployeeListActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.activity.business.contact.NewVerifyFriendActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.activity.NewFriendListActivity;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.view.daypager.DayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area D: friends, colleagues and sharing one's schedule. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * ME has no closing brace. Each test closes it itself: with "}", or with an organization id
     * (and in D7 a type) added before the brace. Passing it on unclosed would give malformed JSON.
     * FRIEND is complete and is user 9; it is both seeded into "users" and used to sign in as the
     * other side.
     */
    private static final String ME = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"";
    private static final String FRIEND = "{\"id\":9,\"login\":\"13900000009\",\"mobile\":\"13900000009\",\"password\":\"pw999999\",\"firstName\":\"张飞\"}";
    /**
     * A new backend is started for each test in setUp and closed in tearDown. Its server exposes
     * the stored collections that `stored`, `waitStored` and the direct size checks read.
     */
    private Backend backend;
    /**
     * `open` inserts at index 0, so this list holds controllers newest first, and tearDown closes
     * the most recent screen before the screens under it.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Stores 4 under "clipEnterPageType" before any screen is built, so every test starts from
        // the same value of that setting.
        com.jaldevia.swan.utils.SettingsStore.getInstance().putInt("clipEnterPageType", 4);
    }

    @After
    public void tearDown() {
        // Each close is wrapped on its own. A screen that throws while pausing, stopping or
        // destroying is only printed, so the remaining screens still close and backend.close below
        // still runs.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + c.get() + ": " + e);
            }
        }
        backend.close();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // When a test passes an intent, it must name the class about to be built, so a tap that
        // opened the wrong screen fails here. A null intent, for a screen opened directly, skips
        // the check.
        if (intent != null) assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup runs, so tearDown also tries to close a screen
        // whose setup threw.
        opened.add(0, c);
        // setup takes the activity through create, start, resume and visible. The one-second idle
        // after it lets the screen's first loads from the backend arrive before the caller reads
        // any views.
        T a = c.setup().get();
        Backend.idleFor(1000);
        return a;
    }

    /** Opens the main screen's 日历 tab and taps the menu entry with this id; returns the main screen. */
    private MainActivity calendarMenu(int entry) throws Exception {
        // The main screen opens with no intent. Its tab host holds fragments under the same tags
        // used to switch tabs, which is why the fragment is looked up by "calendar" once the tab
        // is current.
        MainActivity main = open(MainActivity.class, null);
        android.support.v4.app.FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("calendar");
        Backend.idleFor(1000);
        Fragment calendar = main.getSupportFragmentManager().findFragmentByTag("calendar");
        assertNotNull("no 日历 tab", calendar);
        calendar.getView().findViewById(R.id.iv_menu).performClick();
        // The calendar menu is a PopupWindow rather than a view in the fragment, so it is fetched
        // as the latest popup recorded by the application's shadow, and the entry is clicked
        // inside its content view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        // The short idle lets the clicked entry start its screen or show its dialog. Callers then
        // read that from the returned main screen.
        Backend.idleFor(300);
        return main;
    }

    /** The first view under v showing this text, or null. */
    private static View withText(View v, String text) {
        // The search is depth-first and pre-order, and children are visited in index order. Only
        // an exact match of the whole text counts. A caller that clicks the result, as the
        // settings button test does, relies on the text being present.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFinished(Activity a) throws InterruptedException {
        // Polls every 50 ms for up to ten seconds. It stops early once the screen is finishing,
        // then asserts so that a timeout fails with a clear message.
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("the screen did not close", a.isFinishing());
    }

    /**
     * A missing adapter counts as zero rows. When ten seconds pass the method returns without
     * failing, so callers assert the count themselves.
     */
    private static void waitRows(ListView list, int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; (list.getAdapter() == null || list.getAdapter().getCount() < n)
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
    }

    private static String rowName(ListView list, int row, int id) {
        // A fresh row is built with no convertView. It shows what the adapter binds for that
        // position even if the list has never laid it out. The id must name a TextView inside the
        // row.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A stored clip of the owner today at hour:00 for one hour, in the stand-in's date form. */
    private static String clip(long id, long owner, String name, int hour) {
        // The start is today at the given hour in the system zone, and the end is one hour later.
        // The XXX pattern writes the zone offset, so with +08:00 an hour of 9 gives text ending in
        // T09:00:00+08:00, and the end ends in T10:00:00+08:00.
        java.time.ZonedDateTime start = java.time.LocalDate.now().atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        // The name is inserted with no escaping, so names must not contain quotes. Status is
        // CONFIRM and appears once, which lets the booking test swap it with a single replace. The
        // start text is also used as startDate, sortColumn and createdDate.
        return "{\"id\":" + id + ",\"ownerId\":" + owner + ",\"name\":\"" + name + "\",\"level\":0,\"status\":\"CONFIRM\","
                + "\"startTime\":\"" + f.format(start) + "\",\"endTime\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"startDate\":\"" + f.format(start) + "\",\"endDate\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"sortColumn\":\"" + f.format(start) + "\",\"isSecret\":0,\"participate\":true,\"createdDate\":\"" + f.format(start) + "\"}";
    }

    /** Finds the first DayView under v. */
    private static DayView dayView(View v) {
        // Only a shown DayView counts, so a day view on a hidden page or in a hidden container is
        // passed over in favour of the visible one.
        if (v instanceof DayView && v.isShown()) return (DayView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DayView d = dayView(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }

    /** Taps the day view at hour:30 (a single tap, confirmed once the double-tap time has passed). */
    private static void tapAt(DayView day, int hour) {
        // the blocks get their columns when drawn, as on screen before any tap
        day.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(day.getWidth(), day.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The tap lands 20 px right of the time column, inside the first day column.
        float x = day.getmTimeColumnWidth() + 20;
        // The y value is the scrolled origin (negative once scrolled down) plus the top padding
        // plus hour and a half rows. With origin -300, padding 20, row height 100 and hour 9: -300
        // + 20 + 950 = 670, the middle of the 09:00 row.
        float y = day.getmCurrentOrigin().y + day.getmPaddingTop() + day.getRowHeight() * (hour + 0.5f);
        assertTrue("hour " + hour + " is not on screen", y > 0 && y < day.getHeight());
        long t = SystemClock.uptimeMillis();
        // Down and up arrive 50 ms apart at the same point, which makes a tap rather than a press
        // or a drag.
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The main looper moves on 500 ms, past the double-tap wait, so the day view treats the
        // touch as a confirmed single tap before the caller looks for a started screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    // ---- D1 -----------------------------------------------------------------------------------------------------

    @Test
    public void friendWhoGrantedMeViewShowsTheirDayCalendar() throws Exception {
        // User 9 exists on the server and the session belongs to user 7.
        backend.put("users", "[" + FRIEND + "]");
        backend.signIn(ME + "}");
        // 张飞 and I are friends (a card each); 张飞 lets me see his calendar, 关羽 only has me as a friend.
        backend.put("userContacts", "[{\"id\":1,\"userId\":9,\"friendId\":7,\"baseInfo\":{\"name\":\"艾达\"}},"
                + "{\"id\":2,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"飞哥\"}},"
                + "{\"id\":3,\"userId\":10,\"friendId\":7,\"baseInfo\":{\"name\":\"艾达\"}}]");
        // Each permission names the granter in userId and points through userContactId at the
        // granter's own card of me. Permission 1 goes with card 1 (user 9, view granted) and
        // permission 2 with card 3 (user 10, nothing granted).
        backend.put("friendPermissions", "[{\"id\":1,\"userId\":9,\"userContactId\":1,\"viewPermission\":true,\"editPermission\":false},"
                + "{\"id\":2,\"userId\":10,\"userContactId\":3,\"viewPermission\":false,\"editPermission\":false}]");
        // One clip of user 9 at 09:00 and one of mine at 11:00. Only the first belongs on the
        // friend's day, and the tap at 9:30 must hit it.
        backend.put("clips", "[" + clip(1, 9, "张飞的晨会", 9) + "," + clip(2, 7, "我的会", 11) + "]");

        // Without an organization the "others' schedule" entry opens the friend list directly. The
        // colleague test shows that with an organization a choice dialog appears first.
        MainActivity main = calendarMenu(R.id.ll_others_schedule);
        NewFriendListActivity friends = open(NewFriendListActivity.class, Backend.nextStarted(main, 3000));
        ListView list = friends.findViewById(R.id.lv_content);
        waitRows(list, 1);
        // Only user 9 granted view, so there is exactly one row. It shows the name on my card of
        // him (card 2), not his first name from "users".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("飞哥", rowName(list, 0, R.id.tv_name));

        // The item click gets a freshly built row view. Its intent carries the
        // FriendPermissionBean of user 9 under "friendBean".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent calendarIntent = Backend.nextStarted(friends, 3000);
        FriendPermissionBean bean = (FriendPermissionBean) calendarIntent.getSerializableExtra("friendBean");
        assertEquals(Long.valueOf(9), bean.getUserId());
        ClipOtherListActivity calendar = open(ClipOtherListActivity.class, calendarIntent);
        // The extra idle lets the friend's clips for the day load into the calendar before its
        // views are read.
        Backend.idleFor(1500);
        assertEquals("飞哥", Backend.text(calendar, R.id.tv_name));

        DayView day = dayView(calendar.findViewById(R.id.fl_calendar));
        assertNotNull("no day view", day);
        // A tap at 9:30 falls inside the 09:00–10:00 clip. The detail intent must carry that clip
        // marked as seen by a friend, together with the friend's card name.
        tapAt(day, 9);
        Intent detail = Backend.nextStarted(calendar, 3000);
        assertNotNull("tapping 9:30 opened nothing", detail);
        NewClip shown = (NewClip) detail.getSerializableExtra("clipBean");
        assertEquals("张飞的晨会", shown.getName());
        assertTrue(shown.isFriendSee());
        assertEquals("飞哥", detail.getStringExtra("friendName"));
    }

    /** The stored document of the collection with this id. */
    private JsonObject stored(String collection, long id) {
        // A linear scan that compares ids as longs. It returns null when no document has the id,
        // and every document in the collection is expected to have a numeric id.
        for (JsonElement e : backend.server.collection(collection)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private void waitStored(String collection, long id, String key, boolean value) throws InterruptedException {
        // Polls every 50 ms for up to ten seconds, until the document exists and holds the value
        // under the key. It does not assert. Callers check the stored document themselves
        // afterwards.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Backend.idleFor(50)) {
            JsonObject d = stored(collection, id);
            if (d != null && d.has(key) && d.get(key).getAsBoolean() == value) break;
        }
        // The change reaches the store before the screen gets the reply, so this idle gives the
        // screen time to handle the reply before the caller rebuilds rows or reads toggles.
        Backend.idleFor(200);
    }

    @Test
    public void searchesFindALoadedFriendOrColleagueByName() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        // Employees 7, 8 and 10 share organization 1. Users 8 and 10 each grant me (bid 7) view of
        // their clips, so both colleagues are listed. Users 9 and 11 both grant me view as
        // friends.
        backend.put("orgContacts", "[{\"id\":1,\"organizationId\":1,\"userId\":7,\"isEmployee\":1,\"name\":\"艾达\"},"
                + "{\"id\":2,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"Bob\"},"
                + "{\"id\":3,\"organizationId\":1,\"userId\":10,\"isEmployee\":1,\"name\":\"Carl\"}]");
        backend.put("employeePermissions", "[{\"id\":1,\"aid\":8,\"bid\":7,\"clipView\":true},{\"id\":2,\"aid\":10,\"bid\":7,\"clipView\":true}]");
        backend.put("userContacts", "[{\"id\":1,\"userId\":9,\"friendId\":7,\"baseInfo\":{\"name\":\"艾达\"}},"
                + "{\"id\":2,\"userId\":11,\"friendId\":7,\"baseInfo\":{\"name\":\"艾达\"}},"
                + "{\"id\":3,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\"}},"
                + "{\"id\":4,\"userId\":7,\"friendId\":11,\"baseInfo\":{\"name\":\"关羽\"}}]");
        backend.put("friendPermissions", "[{\"id\":1,\"userId\":9,\"userContactId\":1,\"viewPermission\":true,\"editPermission\":false},"
                + "{\"id\":2,\"userId\":11,\"userContactId\":2,\"viewPermission\":true,\"editPermission\":false}]");
        backend.signIn(ME + ",\"organizationId\":1}");

        NewFriendListActivity friends = open(NewFriendListActivity.class, null);
        // The friend list must finish loading both rows before the search opens, since the search
        // works on what is already loaded.
        waitRows((ListView) friends.findViewById(R.id.lv_content), 2);
        friends.findViewById(R.id.tv_search).performClick();
        com.jaldevia.swan.activity.NewFriendSearchActivity friendSearch =
                open(com.jaldevia.swan.activity.NewFriendSearchActivity.class, Backend.nextStarted(friends, 1000));
        ((EditText) friendSearch.findViewById(R.id.cet_search)).setText("关");
        ListView found = friendSearch.findViewById(R.id.lv_content);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("关羽", rowName(found, 0, R.id.tv_name));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The search result opens the same kind of intent as the list, with the bean for user 11.
        assertEquals(Long.valueOf(11), ((FriendPermissionBean) Backend.nextStarted(friendSearch, 1000).getSerializableExtra("friendBean")).getUserId());

        // The colleague list is opened directly, with no intent, while the friend screens stay
        // open.
        NewEmployeeListActivity colleagues = open(NewEmployeeListActivity.class, null);
        waitRows((ListView) colleagues.findViewById(R.id.lv_content), 2);
        colleagues.findViewById(R.id.tv_search).performClick();
        com.jaldevia.swan.activity.NewEmployeeSearchActivity colleagueSearch =
                open(com.jaldevia.swan.activity.NewEmployeeSearchActivity.class, Backend.nextStarted(colleagues, 1000));
        ((EditText) colleagueSearch.findViewById(R.id.cet_search)).setText("Car");
        found = colleagueSearch.findViewById(R.id.lv_content);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Carl", rowName(found, 0, R.id.tv_name));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals(Long.valueOf(10), ((ListEmployeeBean) Backend.nextStarted(colleagueSearch, 1000).getSerializableExtra("employeeBean")).getUserId());
    }

    @Test
    public void onlyAFriendsEditPermissionLetsMeAddToTheirDay() throws Exception {
        // Nothing but the session is seeded, so the friend's day has no clips and any slot on
        // screen is empty.
        backend.signIn(ME + "}");
        // Each pass opens its own calendar from a hand-built bean, first with view only and then
        // with edit as well. Both screens stay in `opened` until tearDown.
        for (boolean edit : new boolean[]{false, true}) {
            FriendPermissionBean friend = new FriendPermissionBean();
            friend.setUserId(9L);
            friend.setUserContactrName("飞哥");
            friend.setViewPermission(true);
            friend.setEditPermission(edit);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipOtherListActivity.class);
            intent.putExtra("friendBean", friend);
            ClipOtherListActivity calendar = open(ClipOtherListActivity.class, intent);
            Backend.idleFor(1000);
            DayView day = dayView(calendar.findViewById(R.id.fl_calendar));
            // Worked example: origin -300, padding 20, row height 100 gives ceil(280 / 100) = 3.
            // Row 3 starts at y = -300 + 20 + 300 = 20, and tapAt hits y = 70, on screen.
            int hour = (int) Math.ceil((-day.getmCurrentOrigin().y - day.getmPaddingTop()) / day.getRowHeight()); // the first hour on screen
            tapAt(day, hour); // an empty slot
            Intent create = Backend.nextStarted(calendar, 1000);
            // A view-only friend's day must start nothing when an empty slot is tapped. `continue`
            // then moves on to the pass with edit.
            if (!edit) {
                assertNull("a view-only friend's day took a new clip", create);
                continue;
            }
            assertNotNull(create);
            assertEquals(com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class.getName(), create.getComponent().getClassName());
            assertEquals("飞哥", create.getStringExtra("friendName"));
            // The new clip's time must fall in the tapped hour. The 30 minutes of the tap do not
            // change the hour read here.
            assertEquals(hour, ((java.util.Calendar) create.getSerializableExtra("clipTime")).get(java.util.Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    public void acceptingAFriendsBookingConfirmsIt() throws Exception {
        backend.put("users", "[" + FRIEND + "]");
        backend.signIn(ME + "}");
        // 张飞 booked an hour of my day; it waits for my answer.
        String booked = clip(3, 7, "张飞约的会", 10).replace("\"CONFIRM\"", "\"DRAFT\",\"bookerId\":9,\"bookerName\":\"张飞\"");
        // The booked clip is mine (owner 7) at 10:00. The single "CONFIRM" in the clip text
        // becomes DRAFT plus the booker's id and name, so the clip waits for my answer.
        backend.put("clips", "[" + booked + "]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.FriendClipViewActivity.class);
        // The bean is parsed from the same JSON the server stores, so the screen and the server
        // agree on clip id 3.
        intent.putExtra("clipBean", com.jaldevia.swan.utils.JsonUtils.fromJson(booked, NewClip.class));
        Activity view = open(com.jaldevia.swan.activity.FriendClipViewActivity.class, intent);
        view.findViewById(R.id.tv_accept).performClick();
        // Accepting must open a next screen. The stored status is then read with no further wait,
        // so the update must already be in the store by the time that screen is started.
        assertNotNull("the accepted clip did not open", Backend.nextStarted(view, 3000));
        assertEquals("CONFIRM", stored("clips", 3).get("status").getAsString());
    }

    // ---- D2 -----------------------------------------------------------------------------------------------------

    @Test
    public void colleagueWhoGrantedMeViewShowsTheirDayCalendar() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        backend.put("orgContacts", "[{\"id\":1,\"organizationId\":1,\"userId\":7,\"isEmployee\":1,\"name\":\"艾达\"},"
                + "{\"id\":2,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"Bob\"},"
                + "{\"id\":3,\"organizationId\":1,\"userId\":10,\"isEmployee\":1,\"name\":\"Carl\"}]");
        // Bob lets me see his calendar; Carl does not.
        backend.put("employeePermissions", "[{\"id\":1,\"organizationId\":1,\"aid\":8,\"bid\":7,\"clipView\":true,\"clipEdit\":false},"
                + "{\"id\":2,\"organizationId\":1,\"aid\":10,\"bid\":7,\"business\":true,\"clipView\":false}]");
        // In employee permissions, aid is the granter and bid the grantee (the D3 colleague test
        // stores aid 7, bid 8 for my grant to user 8). User 10 grants business access but not clip
        // view, so only user 8 should be listed. Both users have a clip at 10:00.
        backend.put("clips", "[" + clip(1, 8, "Bob的周会", 10) + "," + clip(2, 10, "Carl的会", 10) + "]");
        backend.signIn(ME + ",\"organizationId\":1}");

        // With an organization, the menu entry shows a choice dialog. Item 1 must be the colleague
        // schedule, and it is clicked with no view at position 1.
        MainActivity main = calendarMenu(R.id.ll_others_schedule);
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("同事日程", ((TextView) choice.getListView().getAdapter().getView(1, null, choice.getListView())
                .findViewById(R.id.tv_name)).getText().toString());
        choice.getListView().performItemClick(null, 1, 1);
        NewEmployeeListActivity colleagues = open(NewEmployeeListActivity.class, Backend.nextStarted(main, 3000));
        ListView list = colleagues.findViewById(R.id.lv_content);
        waitRows(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", rowName(list, 0, R.id.tv_name));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent calendarIntent = Backend.nextStarted(colleagues, 3000);
        // A colleague row hands on a ListEmployeeBean under "employeeBean", not a friend bean.
        assertEquals(Long.valueOf(8), ((ListEmployeeBean) calendarIntent.getSerializableExtra("employeeBean")).getUserId());
        ClipOtherListActivity calendar = open(ClipOtherListActivity.class, calendarIntent);
        Backend.idleFor(1500);
        assertEquals("Bob", Backend.text(calendar, R.id.tv_name));
        // 10:30 hits user 8's clip. User 10's clip at the same hour must not be on this calendar.
        tapAt(dayView(calendar.findViewById(R.id.fl_calendar)), 10);
        Intent detail = Backend.nextStarted(calendar, 3000);
        assertNotNull("tapping 10:30 opened nothing", detail);
        assertEquals("Bob的周会", ((NewClip) detail.getSerializableExtra("clipBean")).getName());
    }

    // ---- D3 -----------------------------------------------------------------------------------------------------

    @Test
    public void grantingAFriendViewLetsThemSeeMyCalendar() throws Exception {
        backend.signIn(ME + "}");
        // A card in each direction between users 7 and 9. Without user 9's card of me, his list
        // later would have no name for me.
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\"}},"
                + "{\"id\":2,\"userId\":9,\"friendId\":7,\"baseInfo\":{\"name\":\"艾达\"}}]");
        // My permission row for user 9 carries the name and company the row shows. View and edit
        // both start false.
        backend.put("friendPermissions", "[{\"id\":1,\"userId\":7,\"userContactId\":1,\"userContactrName\":\"张飞\","
                + "\"userCompanyName\":\"蜀汉商行\",\"viewPermission\":false,\"editPermission\":false}]");

        // The "authorize others" entry opens the permission screen straight away, with no choice
        // dialog, since this session has no organization.
        MainActivity main = calendarMenu(R.id.ll_authorize_others);
        FriendAndColleaguePermissionEditActivity edit = open(FriendAndColleaguePermissionEditActivity.class, Backend.nextStarted(main, 3000));
        ListView list = edit.findViewById(R.id.lv_friend);
        waitRows(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张飞", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("蜀汉商行", ((TextView) row.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("未授权好友", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        // Before the grant, the label reads as not authorized and the free-time toggle is not
        // selected.
        assertFalse(row.findViewById(R.id.iv_free_time).isSelected());

        // The free-time toggle grants view only. The wait ends when viewPermission is stored true,
        // and editPermission must still be false.
        row.findViewById(R.id.iv_free_time).performClick();
        waitStored("friendPermissions", 1, "viewPermission", true);
        assertFalse(stored("friendPermissions", 1).get("editPermission").getAsBoolean());
        // The row is rebuilt because the earlier view was bound before the change. A fresh row
        // must show the authorized label, a selected toggle and the date area.
        row = list.getAdapter().getView(0, null, list);
        assertEquals("已授权好友", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        assertTrue(row.findViewById(R.id.iv_free_time).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_date).getVisibility());

        // 张飞 now finds me among the friends whose calendars he may see.
        backend.signIn(FRIEND);
        // Signed in as user 9, his friend list must now hold exactly me, named from his card of
        // me.
        NewFriendListActivity hisList = open(NewFriendListActivity.class, null);
        ListView friends = hisList.findViewById(R.id.lv_content);
        waitRows(friends, 1);
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("艾达", rowName(friends, 0, R.id.tv_name));
    }

    @Test
    public void turningThePhoneKeepsTheFriendsToAuthorize() throws Exception {
        backend.signIn(ME + "}");
        // Only the permission is seeded, with no cards. The row name comes from userContactrName
        // alone.
        backend.put("friendPermissions", "[{\"id\":1,\"userId\":7,\"userContactId\":1,\"userContactrName\":\"张飞\","
                + "\"viewPermission\":false,\"editPermission\":false}]");
        MainActivity main = calendarMenu(R.id.ll_authorize_others);
        // The controller is built by hand rather than through `open` so that it can be recreated.
        // It is still put first in `opened`, so tearDown closes it like any other screen.
        ActivityController<FriendAndColleaguePermissionEditActivity> c = Robolectric.buildActivity(FriendAndColleaguePermissionEditActivity.class,
                Backend.nextStarted(main, 3000));
        opened.add(0, c);
        c.setup();
        Backend.idleFor(1000);
        // After recreate, c.get() returns the new activity instance. The list must be looked up on
        // it, since the old instance's views are gone.
        c.recreate(); // the system rebuilds the screen and its pages
        ListView list = c.get().findViewById(R.id.lv_friend);
        waitRows(list, 1);
        // A further idle lets the rebuilt pages finish binding before the row name is read.
        Backend.idleFor(500);
        assertEquals("张飞", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void grantingAColleagueViewPutsMeAmongTheirColleagueCalendars() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        // Only one colleague besides me, user 8, so the colleague page must hold exactly one row.
        backend.put("orgContacts", "[{\"id\":1,\"organizationId\":1,\"userId\":7,\"isEmployee\":1,\"name\":\"艾达\"},"
                + "{\"id\":2,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"Bob\",\"department\":\"销售部\"}]");
        backend.signIn(ME + ",\"organizationId\":1}");
        MainActivity main = calendarMenu(R.id.ll_authorize_others);
        FriendAndColleaguePermissionEditActivity edit = open(FriendAndColleaguePermissionEditActivity.class, Backend.nextStarted(main, 3000));
        // With an organization the screen shows tabs. Page 1 is titled as the colleague page, and
        // it is selected before its list is read.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tl_permission).getVisibility());
        android.support.v4.view.ViewPager pages = edit.findViewById(R.id.vp_permission);
        assertEquals("同事", pages.getAdapter().getPageTitle(1).toString());
        pages.setCurrentItem(1);
        Backend.idleFor(500);
        android.support.v4.app.Fragment colleaguePage = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        ListView list = colleaguePage.getView().findViewById(R.id.lv_friend);
        waitRows(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        View bob = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未授权同事", ((TextView) bob.findViewById(R.id.tv_label)).getText().toString());

        bob.findViewById(R.id.iv_private_agenda).performClick(); // 公务日程: view and edit
        // The wait keys on clipEdit, the last effect of the one tap. The stored document must name
        // me as granter (aid 7) and user 8 as grantee (bid 8), with clip view also true.
        waitStored("employeePermissions", 1, "clipEdit", true);
        JsonObject granted = stored("employeePermissions", 1);
        assertEquals(7L, granted.get("aid").getAsLong());
        assertEquals(8L, granted.get("bid").getAsLong());
        assertTrue(granted.get("clipView").getAsBoolean());
        bob = list.getAdapter().getView(0, null, list);
        assertEquals("已授权同事", ((TextView) bob.findViewById(R.id.tv_label)).getText().toString());
        // After rebuilding the row, both the free-time and the business-agenda toggles must be
        // selected.
        assertTrue(bob.findViewById(R.id.iv_free_time).isSelected() && bob.findViewById(R.id.iv_private_agenda).isSelected());

        // Bob finds me among the colleagues whose calendars he may see, and may add to mine.
        backend.signIn("{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"password\":\"pw888888\",\"firstName\":\"Bob\",\"organizationId\":1}");
        // Signed in as user 8 in the same organization, his colleague list must show only me, and
        // my row's bean must carry the edit permission just granted.
        NewEmployeeListActivity hisList = open(NewEmployeeListActivity.class, null);
        ListView colleagues = hisList.findViewById(R.id.lv_content);
        waitRows(colleagues, 1);
        assertEquals(1, colleagues.getAdapter().getCount());
        assertEquals("艾达", rowName(colleagues, 0, R.id.tv_name));
        colleagues.performItemClick(colleagues.getAdapter().getView(0, null, colleagues), 0, 0);
        assertTrue(((ListEmployeeBean) Backend.nextStarted(hisList, 3000).getSerializableExtra("employeeBean")).getEditPermission());
    }

    // ---- D4 -----------------------------------------------------------------------------------------------------

    @Test
    public void friendRequestByPhoneNumberReachesThatUser() throws Exception {
        backend.signIn(ME + "}");
        backend.put("users", "[" + FRIEND + "]");
        // The add-friend entry from the calendar menu opens the apply screen.
        MainActivity main = calendarMenu(R.id.ll_add_friend);
        NewApplyForFriendActivity apply = open(NewApplyForFriendActivity.class, Backend.nextStarted(main, 3000));
        EditText input = apply.findViewById(R.id.search_input);
        // A number with too few digits is refused on the search action. No screen starts, and a
        // dialog shows the validation message.
        input.setText("1390000");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入正确的手机号码"));

        // The full mobile number of user 9 passes, and the verify screen receives it under
        // Consts.mobileNumber.
        input.setText("13900000009");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent verifyIntent = Backend.nextStarted(apply, 1000);
        assertEquals("13900000009", verifyIntent.getStringExtra(Consts.mobileNumber));
        NewVerifyFriendActivity verify = open(NewVerifyFriendActivity.class, verifyIntent);
        // The message box starts with a greeting built from my first name.
        assertEquals("我是艾达", Backend.text(verify, R.id.et_message));
        verify.findViewById(R.id.tv_send).performClick();
        // Sending must finish the screen with RESULT_OK and a success toast. The request is read
        // as the first stored message, since none existed before, and it must go to user 9 with
        // type ADD_FRIEND.
        waitFinished(verify);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject request = backend.server.collection("addRelationMessages").get(0).getAsJsonObject();
        assertEquals(9L, request.get("toId").getAsLong());
        assertEquals("ADD_FRIEND", request.get("type").getAsString());

        // 张飞 sees the request among his new friends, waiting for his answer.
        backend.signIn(FRIEND);
        // This NewFriendListActivity is a different class from the one imported at the top. It
        // lists incoming friend requests.
        com.jaldevia.swan.activity.business.contact.NewFriendListActivity requests =
                open(com.jaldevia.swan.activity.business.contact.NewFriendListActivity.class, null);
        ListView list = requests.findViewById(R.id.lv_new_friend);
        waitRows(list, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("艾达", ((TextView) row.findViewById(R.id.tv_new_friend_name)).getText().toString());
        assertEquals("我是艾达", ((TextView) row.findViewById(R.id.tv_new_friend_message)).getText().toString());
        // The request is still pending, so its accept button shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_accept).getVisibility());
    }

    @Test
    public void requestToAnUnregisteredNumberIsRefused() throws Exception {
        backend.signIn(ME + "}");
        // The verify screen is opened directly with a number, skipping the search. No users are
        // seeded, so no user has that number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVerifyFriendActivity.class);
        intent.putExtra(Consts.mobileNumber, "13911112222");
        NewVerifyFriendActivity verify = open(NewVerifyFriendActivity.class, intent);
        verify.findViewById(R.id.tv_send).performClick();
        // Polls up to five seconds for any toast, then requires the not-registered message.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("该用户尚未注册", ShadowToast.getTextOfLatestToast());
        // On refusal the screen stays open and no request is stored.
        assertFalse(verify.isFinishing());
        assertEquals(0, backend.server.collection("addRelationMessages").size());
    }

    // ---- D5 -----------------------------------------------------------------------------------------------------

    @Test
    public void phoneContactNumberBecomesAFriendRequest() throws Exception {
        backend.signIn(ME + "}");
        backend.put("users", "[" + FRIEND + "]");
        // Contacts access is granted up front so the screen reads the cursor without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(java.util.Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
        // Contact 1 has two numbers: a mobile with spaces and a work number. Contact 2 has one.
        // The list must hold one row per contact rather than per number.
        phones.setResults(new Object[][]{{1, "Zhang Fei", "139 0000 0009", Phone.TYPE_MOBILE}, {2, "Guan Yu", "13700000002", Phone.TYPE_MOBILE},
                {1, "Zhang Fei", "13600000001", Phone.TYPE_WORK}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, phones);

        MainActivity main = calendarMenu(R.id.ll_add_friend);
        NewApplyForFriendActivity apply = open(NewApplyForFriendActivity.class, Backend.nextStarted(main, 3000));
        apply.findViewById(R.id.ll_phone_contact).performClick();
        AddFriendFromPhoneContactActivity contacts = open(AddFriendFromPhoneContactActivity.class, Backend.nextStarted(apply, 3000));
        ListView list = contacts.findViewById(R.id.lv_friend);
        waitRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are ordered by name, so the contact whose name starts with G comes before the one
        // starting with Z.
        assertEquals("Guan Yu", rowName(list, 0, R.id.tv_name));
        // The search finds a contact by a part of the name, and hands on the number without its spaces as the list does.
        contacts.findViewById(R.id.tv_search).performClick();
        com.jaldevia.swan.activity.AddFriendFromPhoneContactSearchActivity search = open(
                com.jaldevia.swan.activity.AddFriendFromPhoneContactSearchActivity.class, Backend.nextStarted(contacts, 1000));
        EditText box = search.findViewById(R.id.cet_search);
        box.setText("zhang");
        // A lower-case part of the name must match, and only one contact matches it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Zhang Fei", rowName(found, 0, R.id.tv_name));
        // The add button on the result opens a number dialog. Its positive button hands on the
        // mobile number with its spaces removed.
        found.getAdapter().getView(0, null, found).findViewById(R.id.tv_add).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("13900000009", Backend.nextStarted(search, 1000).getStringExtra(Consts.mobileNumber));

        // Back on the list, row 1 is rebuilt to check the second contact's name and its section
        // letter.
        View zhang = list.getAdapter().getView(1, null, list);
        assertEquals("Zhang Fei", ((TextView) zhang.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Z", ((TextView) zhang.findViewById(R.id.tv_letter)).getText().toString());

        zhang.findViewById(R.id.tv_add).performClick();
        android.app.AlertDialog numbers = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists both of this contact's numbers. The positive button, pressed without
        // picking a number, hands on the mobile number with its spaces stripped.
        assertEquals(2, numbers.getListView().getAdapter().getCount());
        numbers.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent verifyIntent = Backend.nextStarted(contacts, 1000);
        assertEquals("13900000009", verifyIntent.getStringExtra(Consts.mobileNumber));
        NewVerifyFriendActivity verify = open(NewVerifyFriendActivity.class, verifyIntent);
        ((EditText) verify.findViewById(R.id.et_message)).setText("我是你通讯录里的艾达");
        // The stored request must carry the edited message as its content, not the default
        // greeting.
        verify.findViewById(R.id.tv_send).performClick();
        waitFinished(verify);
        JsonObject request = backend.server.collection("addRelationMessages").get(0).getAsJsonObject();
        assertEquals(9L, request.get("toId").getAsLong());
        assertEquals("我是你通讯录里的艾达", request.get("content").getAsString());
    }

    @Test
    public void leavingWhileThePhoneContactsLoadLetsTheLoaderFinish() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // Every moveToNext blocks on the latch until the test counts it down, so reading is held
        // open while the screen is left.
        RoboCursor phones = new RoboCursor() {
            @Override
            public boolean moveToNext() {
                try {
                    left.await(); // the address book is still being read when the user leaves
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.moveToNext();
            }
        };
        phones.setColumnNames(java.util.Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
        // One contact, so the list holds one row once the read ends.
        phones.setResults(new Object[][]{{2, "Guan Yu", "13700000002", Phone.TYPE_MOBILE}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
        // `open` idles the main looper before the back press below, so it only returns if the
        // contacts are read off the main thread. A read on the main thread would block on the
        // latch for good.
        AddFriendFromPhoneContactActivity contacts = open(AddFriendFromPhoneContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendFromPhoneContactActivity.class));
        // The screen is left first and the read is released after, so the loader finishes after
        // the screen has started to close.
        contacts.onBackPressed();
        left.countDown();
        // The loader runs to its end (on the phone, a crash here ends the app) and hands its list over.
        ListView list = contacts.findViewById(R.id.lv_friend);
        waitRows(list, 1);
        // The finished loader must still hand its one row to the list of the closing screen.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refusingContactsAccessOffersTheAppSettings() throws Exception {
        backend.signIn(ME + "}");
        com.jaldevia.swan.activity.business.contact.NewFriendListActivity requests =
                open(com.jaldevia.swan.activity.business.contact.NewFriendListActivity.class, null);
        // Tapping add-phone-contact asks for contacts access through the fragment tagged below,
        // since access was never granted.
        requests.findViewById(R.id.ll_add_phone_contact).performClick();
        Backend.idleFor(200);
        // The system asks; the user refuses.
        android.app.Fragment asking = requests.getFragmentManager().findFragmentByTag("RxPermissionsFragment");
        assertNotNull("contacts access was not asked for", asking);
        // The permission request is recorded as a started activity with the request-permissions
        // action.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(requests).getNextStartedActivity().getAction());
        // The refusal is handed to the asking fragment by hand, with request code 42, as the
        // system's answer.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Backend.idleFor(200);
        // A refusal must start nothing. It must show a dialog explaining the need, whose settings
        // button opens this app's details page.
        assertNull(shadowOf(requests).getNextStartedActivity());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "允许钻时日历访问手机通讯录帮你找到更多朋友"));
        withText(dialog, "设置").performClick();
        Intent settings = shadowOf(requests).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + requests.getPackageName(), settings.getDataString());
    }

    // ---- D6 -----------------------------------------------------------------------------------------------------

    @Test
    public void acceptingAFriendRequestMakesUsFriendsAndDeletingOneDropsIt() throws Exception {
        backend.put("users", "[" + FRIEND + "]");
        // Two pending requests to me, status "0", from users 9 and 10. No friend permissions are
        // seeded, so any that exist later come from the accept.
        backend.put("addRelationMessages", "[{\"id\":1,\"fromId\":9,\"toId\":7,\"type\":\"ADD_FRIEND\",\"fromType\":\"USER\","
                + "\"title\":\"张飞\",\"content\":\"我是张飞\",\"status\":\"0\"},"
                + "{\"id\":2,\"fromId\":10,\"toId\":7,\"type\":\"ADD_FRIEND\",\"fromType\":\"USER\",\"title\":\"关羽\","
                + "\"content\":\"我是关羽\",\"status\":\"0\"}]");
        backend.signIn(ME + "}");
        com.jaldevia.swan.utils.SpUtil marks = com.jaldevia.swan.utils.SpUtil.getInstance(RuntimeEnvironment.getApplication());
        // The mark is set before the main screen opens. Opening the request list must reset it to
        // 0.
        marks.setContactTag(1); // a new-friend mark, as a push leaves it
        MainActivity main = open(MainActivity.class, null);
        android.support.v4.app.FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("message");
        Backend.idleFor(1000);
        android.support.v7.widget.RecyclerView messages = main.getSupportFragmentManager().findFragmentByTag("message").getView()
                .findViewById(R.id.rv_data);
        // The RecyclerView is measured and laid out at a fixed 720x1200 so that position 0 has a
        // bound view holder. Without a layout there are no holders to find.
        messages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 720, 1200);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewWithTag(1).performClick(); // the header's 个人好友
        com.jaldevia.swan.activity.business.contact.NewFriendListActivity requests =
                open(com.jaldevia.swan.activity.business.contact.NewFriendListActivity.class, Backend.nextStarted(main, 3000));
        ListView list = requests.findViewById(R.id.lv_new_friend);
        waitRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("the list clears the new-friend mark", 0, marks.getContactTag());
        // The order of the two requests is not fixed, so the index of user 9's request is chosen
        // by its name, and the other request is at 1 minus that.
        int zhang = "张飞".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_new_friend_name)).getText().toString()) ? 0 : 1;

        list.getAdapter().getView(zhang, null, list).findViewById(R.id.tv_accept).performClick();
        // Accepting opens my new card of user 9. The loop keeps the last stored card owned by user
        // 7, and its id must match the contact id in the intent, read as a Number so either
        // integer type passes.
        Intent card = Backend.nextStarted(requests, 5000);
        assertNotNull("accepting opened no card", card);
        assertEquals(UserContactDetailActivity.class.getName(), card.getComponent().getClassName());
        JsonObject mine = null;
        for (JsonElement e : backend.server.collection("userContacts")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == 7) mine = e.getAsJsonObject();
        }
        assertNotNull("no card of 张飞 stored", mine);
        assertEquals(9L, mine.get("friendId").getAsLong());
        assertEquals(mine.get("id").getAsLong(), ((Number) card.getSerializableExtra(Consts.contactIdKey)).longValue());
        // Accepting stores the reply "ok" on the request and creates two permission rows, one for
        // each side. The accept button of that row then hides.
        assertEquals("ok", stored("addRelationMessages", 1).get("reply").getAsString());
        assertEquals("each of us lists the other among the friends to authorize", 2, backend.server.collection("friendPermissions").size());
        assertEquals(View.GONE, list.getAdapter().getView(zhang, null, list).findViewById(R.id.tv_accept).getVisibility());
        UserContactDetailActivity detail = open(UserContactDetailActivity.class, card);
        Backend.idleFor(1000);
        assertEquals("张飞", Backend.text(detail, R.id.tv_name));

        // A long press deletes the other request.
        int guan = 1 - zhang;
        // The long press is sent straight to the list's listener with a rebuilt row for the other
        // request.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(guan, null, list), guan, guan);
        View confirm = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除该好友请求？"));
        confirm.performClick();
        // Polls up to ten seconds until the list drops to one row. The deleted request must then
        // be gone from the store.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() > 1 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(stored("addRelationMessages", 2));
    }

    // ---- D7 -----------------------------------------------------------------------------------------------------

    @Test
    public void colleagueGetsAndLosesAccessToMyBusinessData() throws Exception {
        // The organization's member settings and one partner type are seeded, and the session is
        // refreshed below, so the customer screen has the settings its title menu depends on.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"oppDisplay\":true,\"oppCustomerTypeId\":1,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        backend.put("orgContacts", "[{\"id\":5,\"userId\":7,\"organizationId\":1,\"isEmployee\":true,\"name\":\"艾达\"},"
                + "{\"id\":6,\"userId\":8,\"organizationId\":1,\"isEmployee\":true,\"name\":\"Bob\",\"department\":\"销售部\"},"
                + "{\"id\":7,\"userId\":11,\"organizationId\":1,\"isEmployee\":true,\"name\":\"林总\",\"leaderFlag\":true}]");
        backend.put("oppPartnerTypes", "[{\"id\":1,\"name\":\"客户\",\"type\":2,\"globalId\":1,\"organizationId\":1}]");
        backend.signIn(ME + ",\"organizationId\":1,\"type\":1}");
        // User info and business settings are refreshed into the session, with an idle, before the
        // customer screen opens.
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        Backend.idleFor(1500);

        B2bBusinessActivity customers = open(B2bBusinessActivity.class, null);
        customers.findViewById(R.id.iv_title_menu).performClick();
        // The title menu is a popup whose content is a ListView. Item 2 must be the
        // authorize-others entry and is clicked by position.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("授权他人", menu.getAdapter().getItem(2));
        menu.performItemClick(null, 2, 2);
        BusinessPermissionEditActivity edit = open(BusinessPermissionEditActivity.class, Backend.nextStarted(customers, 3000));
        ListView list = edit.findViewById(R.id.lv_colleague);
        waitRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        View leader = list.getAdapter().getView(0, null, list);
        assertEquals("林总", ((TextView) leader.findViewById(R.id.tv_name)).getText().toString());
        // The leader row comes first with a fixed authorized label, and its content is disabled,
        // so it cannot be switched off.
        assertEquals("已授权人员(上级领导默认为授权人员，不可取消)", ((TextView) leader.findViewById(R.id.tv_label)).getText().toString());
        assertFalse(leader.findViewById(R.id.ll_content).isEnabled());
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("销售部", ((TextView) bob.findViewById(R.id.tv_department)).getText().toString());
        assertEquals("未授权人员", ((TextView) bob.findViewById(R.id.tv_label)).getText().toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tv_label).getVisibility());

        // Tapping user 8's row grants business access, stored as permission 1 with me as granter
        // and user 8 as grantee. The rebuilt row then shows a selected toggle and hides its label.
        bob.findViewById(R.id.ll_content).performClick();
        waitStored("employeePermissions", 1, "business", true);
        JsonObject granted = stored("employeePermissions", 1);
        assertEquals(7L, granted.get("aid").getAsLong());
        assertEquals(8L, granted.get("bid").getAsLong());
        bob = list.getAdapter().getView(1, null, list);
        assertTrue(bob.findViewById(R.id.iv_permission).isSelected());
        assertEquals(View.GONE, bob.findViewById(R.id.tv_label).getVisibility());

        // Tapping again takes it back, on the same stored permission.
        bob.findViewById(R.id.ll_content).performClick();
        // The second tap goes to the row rebuilt after the grant. It must flip the same document
        // back to false, so the collection still holds one permission.
        waitStored("employeePermissions", 1, "business", false);
        assertEquals(1, backend.server.collection("employeePermissions").size());
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_permission).isSelected());
    }

    @Test
    public void colleaguesRunningPastTheScreenShowTheBackToTopButton() throws Exception {
        StringBuilder staff = new StringBuilder("[");
        // Thirty employees with ids 10 to 39 and user ids 20 to 49. No organization document is
        // seeded, and the session names organization 1.
        for (int i = 0; i < 30; i++) staff.append(i == 0 ? "" : ",").append("{\"id\":").append(10 + i).append(",\"userId\":").append(20 + i)
                .append(",\"organizationId\":1,\"isEmployee\":true,\"name\":\"同事").append(i).append("\"}");
        backend.put("orgContacts", staff.append("]").toString());
        backend.signIn(ME + ",\"organizationId\":1}");
        BusinessPermissionEditActivity edit = open(BusinessPermissionEditActivity.class, null);
        // All thirty rows must load, and after a short idle the back-to-top button must show
        // without the test scrolling.
        waitRows((ListView) edit.findViewById(R.id.lv_colleague), 30);
        Backend.idleFor(300);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_back_to_top).getVisibility());
    }

    @Test
    public void friendsRunningPastTheScreenShowTheBackToTopButton() throws Exception {
        StringBuilder friends = new StringBuilder("[");
        // Thirty unauthorized friend permissions owned by me, with contact ids 20 to 49. No cards
        // are seeded, so the rows use userContactrName.
        for (int i = 0; i < 30; i++) friends.append(i == 0 ? "" : ",").append("{\"id\":").append(10 + i).append(",\"userId\":7,\"userContactId\":")
                .append(20 + i).append(",\"userContactrName\":\"好友").append(i).append("\",\"viewPermission\":false,\"editPermission\":false}");
        backend.put("friendPermissions", friends.append("]").toString());
        backend.signIn(ME + "}");
        MainActivity main = calendarMenu(R.id.ll_authorize_others);
        FriendAndColleaguePermissionEditActivity edit = open(FriendAndColleaguePermissionEditActivity.class, Backend.nextStarted(main, 3000));
        // Once all thirty rows are in and the screen has idled, the back-to-top button must be
        // visible.
        waitRows((ListView) edit.findViewById(R.id.lv_friend), 30);
        Backend.idleFor(300);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_back_to_top).getVisibility());
    }
}
