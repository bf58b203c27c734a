/*
 * Robolectric tests for the clip detail screen and the screens it leads to: the group detail, the
 * conversation, the contact picker, the alarm notification and the main calendar. Each test seeds
 * JSON records into the Backend, opens a screen with an intent that carries a NewClip parsed from
 * those records, and clicks its views. It then polls with waitFor or waitFinished until the stored
 * JSON, a toast or a dialog changes, and asserts on views, result intents, the stored JSON and the
 * Sugar alarm rows. The backend field is rebuilt for every test and signed in as user 7, so clips
 * owned by 7 count as the user's own.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.ClipBaseInfoFragment;
import com.jaldevia.swan.json.NewClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area C: a clip's detail screen (C10-C15). */
@RunWith(RobolectricTestRunner.class)
public class ClipDetailTest {
    /**
     * Recreated in setUp and closed in tearDown, so no seeded collection or server record carries
     * from one test to the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Start must come before signIn, and both before any screen opens, because the screens
        // read the signed-in user when they load.
        backend = Backend.start();
        // AlarmBean rows persist in the Sugar database, so the table is emptied here; the tests
        // that count alarms (1 after accepting, 0 after deleting) depend on starting from zero.
        com.orm.SugarRecord.deleteAll(com.jaldevia.swan.entity.AlarmBean.class);
        // Every fixture that uses owner or userId 7 depends on this id; the detail screen treats
        // those clips as the signed-in user's own.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"}");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's Backend.start does not meet a backend
        // left open.
        backend.close();
    }

    /** A clip of owner at today+days, hour:00 for one hour, in the stand-in's date form; extra holds more JSON fields. */
    private static String clip(long id, long owner, String name, int days, int hour, String status, String extra) {
        // For example, days 1 and hour 14 give tomorrow 14:00 in the system zone, with endTime one
        // hour later at 15:00, which is what the first test looks for.
        java.time.ZonedDateTime start = java.time.LocalDate.now().plusDays(days).atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        // XXX writes the zone offset with a colon, such as +08:00, and writes Z when the offset is
        // zero.
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        // The fields are joined without escaping, so name, status and extra must hold no stray
        // quotes; an empty extra adds no comma, which keeps the JSON valid.
        return "{\"id\":" + id + ",\"ownerId\":" + owner + ",\"name\":\"" + name + "\",\"level\":0,\"status\":\"" + status + "\","
                + "\"startTime\":\"" + f.format(start) + "\",\"endTime\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"sortColumn\":\"" + f.format(start) + "\",\"isSecret\":1,\"participate\":true,\"createdDate\":\"" + f.format(start) + "\""
                + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /**
     * Scans the clips collection in order and returns the first record whose id matches.
     */
    private JsonObject stored(long id) {
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        // Null means no record has that id; the delete test asserts exactly this after the server
        // removes the clip.
        return null;
    }

    /** The clip as the app parses it from the stand-in (as the day view's lists and the message routing read it). */
    private NewClip parsed(long id) throws Exception {
        // The Gson record is turned back into text and parsed with org.json, so the NewClip is
        // built by the same JsonUtils call the app uses and not from the Gson object.
        return com.jaldevia.swan.utils.JsonUtils.fromJsonObject(new org.json.JSONObject(stored(id).toString()), NewClip.class);
    }

    /** Taps the clip in the day view: the detail gets the clip and the friend's name (none on one's own calendar). */
    private ClipDetailActivity openFromDayView(long id) throws Exception {
        // Two extras are set: the clip itself and a friendName explicitly set to null.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClipDetailActivity.class);
        intent.putExtra("clipBean", parsed(id));
        intent.putExtra("friendName", (String) null);
        // Backend.open builds the activity from the intent and returns it once it is shown.
        return Backend.open(intent, ClipDetailActivity.class);
    }

    /**
     * The cast is unchecked for the compiler, but isInstance has already confirmed the type, so
     * the returned fragment matches T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(ClipDetailActivity detail, Class<T> type) {
        // Returns the first attached fragment of the type; if the pager holds two of the same
        // class, only the first is seen.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        // Failing with the class name makes a missing tab show up as a clear assertion rather than
        // a later null pointer.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Walks the tree depth first and appends each visible TextView's text followed by '|'.
     * Visibility is checked on the TextView only, so a visible TextView inside a GONE parent still
     * counts.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            // Child groups are always entered whatever their own visibility; only leaf TextViews
            // are filtered.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Tests match on substrings of this joined text, such as "14:00" or "明天", so the order of
     * views does not matter to them.
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /**
     * Polls in 50 ms idle steps for up to 10 seconds, so the background network work and
     * main-looper callbacks that close the screen get a chance to run.
     */
    private static void waitFinished(Activity a) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        // Asserting after the loop turns a timeout into a failure with a message, not a silent
        // pass.
        assertTrue("the screen did not close", a.isFinishing());
    }

    /**
     * Same 10-second, 50 ms polling as waitFinished, but for any condition, usually a change in
     * the stored JSON or a toast.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        // The condition is checked once more after the loop, so a condition that only becomes true
        // on the final idle still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Reading the chat must clear the stored clipCommentNumber of 3, and the result handed back
     * must carry the cleared count.
     */
    @Test
    public void detailShowsTheClipInFourTabsAndReadingTheChatClearsItsBadge() throws Exception {
        // remind "900" is in seconds: 900 / 60 = 15, which the base tab shows as 提前15分钟;
        // isImportant true shows as 重要.
        backend.put("clips", "[" + clip(1, 7, "拜访客户", 1, 14, "CONFIRM", "\"remark\":\"带上合同\",\"address\":\"西湖区文三路\",\"isImportant\":true,"
                + "\"remind\":\"900\",\"clipCommentNumber\":3,\"origin\":\"NORMAL\"") + "]");
        ClipDetailActivity detail = openFromDayView(1);

        // The title is built from SessionManager.appClipName, so the test reads the same field
        // instead of repeating the word.
        assertEquals(SessionManager.appClipName + "详情", Backend.text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        TabLayout tabs = detail.findViewById(R.id.tl_detail);
        assertEquals(4, tabs.getTabCount());
        String labels = "";
        // Each tab uses a custom view, and the label is the tv_tab inside it, not the tab's own
        // text.
        for (int i = 0; i < 4; i++) labels += ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText() + "|";
        assertEquals("基本信息|协同/社交|沟通|更多内容|", labels);

        String base = texts(tab(detail, ClipBaseInfoFragment.class).getView());
        assertTrue(base, base.contains("拜访客户") && base.contains("明天") && base.contains("14:00") && base.contains("15:00"));
        assertTrue(base, base.contains("西湖区文三路") && base.contains("重要") && base.contains("提前15分钟") && base.contains("带上合同"));
        assertTrue(base, base.contains("标记完成"));
        View baseView = tab(detail, ClipBaseInfoFragment.class).getView();
        // For the user's own NORMAL clip the delete row shows, while the cancel row and the accept
        // button, which belong to group clips and invitations, stay hidden.
        assertEquals(View.VISIBLE, baseView.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(View.GONE, baseView.findViewById(R.id.rl_cancel).getVisibility());
        assertEquals(View.GONE, baseView.findViewById(R.id.tv_accept).getVisibility());

        // opening the chat tab marks the clip's comments read on the server
        tabs.getTabAt(2).select();
        waitFor(() -> stored(1).get("clipCommentNumber").getAsInt() == 0);
        // The server count can reach 0 before the response callback sets clipChanged on the main
        // thread, so there is an extra idle first.
        Backend.idleFor(300);
        assertTrue(detail.clipChanged);

        // Because clipChanged is true, going back finishes with RESULT_OK and the updated clip,
        // whose comment count is 0.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, ((NewClip) shadowOf(detail).getResultIntent().getSerializableExtra("clipBean")).getClipCommentNumber());
    }

    /**
     * A rotation recreates the activity and its pager fragments; the base tab must still be bound
     * to the clip from the intent.
     */
    @Test
    public void theDetailStillShowsTheClipAfterTheScreenTurns() throws Exception {
        // days 1 and hour 10 should show as 明天 and 10:00 after the screen is recreated.
        backend.put("clips", "[" + clip(3, 7, "看展会", 1, 10, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClipDetailActivity.class);
        intent.putExtra("clipBean", parsed(3));
        // The controller is kept, not the activity, so recreate() can be called later and get()
        // then returns the new instance.
        org.robolectric.android.controller.ActivityController<ClipDetailActivity> screen =
                org.robolectric.Robolectric.buildActivity(ClipDetailActivity.class, intent).setup();
        Backend.idleFor(300);
        android.support.v4.view.ViewPager pager = screen.get().findViewById(R.id.vp_detail);
        // Moving to page 2 before the rotation means the first page's fragment is also restored by
        // the fragment manager, not only rebuilt by the adapter.
        pager.setCurrentItem(2);
        Backend.idleFor(300);

        screen.recreate();
        Backend.idleFor(300);
        // The old pager belongs to the destroyed activity, so the view is looked up again on the
        // new instance.
        pager = screen.get().findViewById(R.id.vp_detail);
        pager.setCurrentItem(0);
        Backend.idleFor(300);
        String base = texts(tab(screen.get(), ClipBaseInfoFragment.class).getView());
        assertTrue(base, base.contains("看展会") && base.contains("明天") && base.contains("10:00"));
    }

    /**
     * The group detail is recreated right after setup; both restored pages must still show their
     * data, and the complete button must still reach the live activity.
     */
    @Test
    public void theGroupDetailStillShowsTheClipAfterTheScreenTurns() throws Exception {
        // an invitation's copy: its second tab shows the inviter
        backend.put("clips", "[" + clip(3, 7, "看展会", 1, 10, "CONFIRM", "\"origin\":\"NORMAL\",\"lastModifiedDate\":\"2026-12-01T09:00:00+08:00\","
                + "\"linkCandidateUserId\":8,\"linkedActivityType\":\"INDIVIDUALEVENT\",\"userProfile\":{\"name\":\"周明\"}") + "]");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipGroupDetailActivity.class);
        intent.putExtra("clipBean", parsed(3));
        // setup().recreate() destroys and rebuilds the screen at once, so every assertion below
        // runs against restored fragments.
        com.jaldevia.swan.activity.clip.ClipGroupDetailActivity detail = org.robolectric.Robolectric
                .buildActivity(com.jaldevia.swan.activity.clip.ClipGroupDetailActivity.class, intent).setup().recreate().get();
        Backend.idleFor(1000);
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // position 0 is the base tab and position 1 is the inviter tab.
        Fragment shown = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_cliGroup + ":0");
        String base = texts(shown.getView());
        assertTrue(base, base.contains("看展会"));
        Fragment inviter = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_cliGroup + ":1");
        // The inviter's name comes from the userProfile in the seeded extra, displayed with the
        // 姓名： prefix.
        assertTrue(texts(inviter.getView()), texts(inviter.getView()).contains("姓名：周明"));

        // the recreated tab's 标记完成 still reaches the screen's listener
        shown.getView().findViewById(R.id.ll_complete_new).performClick();
        waitFor(() -> "CLOSED".equals(stored(3).get("status").getAsString()));
    }

    /**
     * Tapping the completion row twice switches the stored status CONFIRM → CLOSED → CONFIRM; the
     * label and the tick icon follow each change.
     */
    @Test
    public void markDoneAndUndoAreStoredAndShown() throws Exception {
        // days 0 places the clip today at 16:00, so marking it done is not blocked by a future
        // date.
        backend.put("clips", "[" + clip(2, 7, "写周报", 0, 16, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        ClipDetailActivity detail = openFromDayView(2);
        View base = tab(detail, ClipBaseInfoFragment.class).getView();
        TextView label = base.findViewById(R.id.tv_complete);
        assertEquals("标记完成", label.getText().toString());

        base.findViewById(R.id.rl_complete).performClick();
        // The label is checked only after the server status changes and an extra 300 ms idle,
        // because the view updates in the response callback.
        waitFor(() -> "CLOSED".equals(stored(2).get("status").getAsString()));
        Backend.idleFor(300);
        assertEquals("标记未完成", label.getText().toString());
        assertEquals(View.VISIBLE, base.findViewById(R.id.iv_complete).getVisibility());

        base.findViewById(R.id.rl_complete).performClick();
        waitFor(() -> "CONFIRM".equals(stored(2).get("status").getAsString()));
        Backend.idleFor(300);
        assertEquals("标记完成", label.getText().toString());
        detail.onBackPressed();
        // Any change made on the detail is reported back with RESULT_OK when the user leaves by
        // the back key.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** A launcher's clip of user 8 inviting user 7 (candidate entry cand), and user 7's copy of it as an unanswered invitation. */
    private void invitation(long launcher, long copy, long cand, String name, String extra) throws Exception {
        // For example, invitation(10, 11, 100, ...) stores launcher clip 10 owned by user 8 with
        // one PENDING candidate entry 100 for user 7. It also stores copy 11 owned by user 7 as
        // DRAFT, with launchClipId 10 and linkCandidateUserId 100; extra is added to the copy
        // only.
        backend.put("clips", "[" + clip(launcher, 8, name, 1, 10, "CONFIRM", "\"origin\":\"GROUP\",\"launcherName\":\"白露\",\"candidateUserDTOList\":[{\"id\":" + cand
                + ",\"candidateId\":70,\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"艾达\",\"userId\":7,\"enrollStatus\":\"PENDING\",\"pending\":true,\"remindTimes\":0}]")
                + "," + clip(copy, 7, name, 1, 10, "DRAFT", "\"origin\":\"GROUP\",\"launcherName\":\"白露\",\"launchClipId\":" + launcher + ",\"linkCandidateUserId\":" + cand
                + (extra.isEmpty() ? "" : "," + extra)) + "]");
    }

    /**
     * Reads entry i of the launcher's candidateUserDTOList, where accept, reject, remindTimes and
     * enrollStatus are recorded.
     */
    private JsonObject candidate(long launcher, int i) {
        return stored(launcher).getAsJsonArray("candidateUserDTOList").get(i).getAsJsonObject();
    }

    /** The invitation message opens the detail as the message list does (the clip fetched by message, read flag, message type). */
    private ClipDetailActivity openFromMessage(long id) throws Exception {
        // The detail opened from a message gets the read flag and type2 0 in addition to the clip;
        // in the tests, this route shows accept and reject instead of edit and complete.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClipDetailActivity.class);
        intent.putExtra("clipBean", parsed(id));
        intent.putExtra(Consts.isReadKey, true);
        intent.putExtra("type2", 0);
        return Backend.open(intent, ClipDetailActivity.class);
    }

    /**
     * An accepted invitation with a remind value leaves one alarm row for the copy's id; a
     * rejected one marks both the copy and the launcher's candidate entry REJECT.
     */
    @Test
    public void invitationAcceptedArmsItsReminderAndRejectedOneTellsTheInviter() throws Exception {
        invitation(10, 11, 100, "季度复盘会", "\"remind\":\"900\"");
        ClipDetailActivity detail = openFromMessage(11);
        View base = tab(detail, ClipBaseInfoFragment.class).getView();
        // The invited user is not the owner, so edit and the completion row are hidden in favour
        // of accept and reject.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.rl_complete).getVisibility());
        base.findViewById(R.id.tv_accept).performClick();
        // Accepting closes the screen only after the server call returns, so the test waits for
        // finishing before it reads the toast and records.
        waitFinished(detail);
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
        assertEquals("CONFIRM", stored(11).get("status").getAsString());
        // Accepting updates both sides: the user's copy becomes CONFIRM, and candidate entry 0 on
        // launcher 10 gets enrollStatus CONFIRM plus the accept flag.
        assertEquals("CONFIRM", candidate(10, 0).get("enrollStatus").getAsString());
        assertTrue(candidate(10, 0).get("accept").getAsBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("CONFIRM", ((NewClip) shadowOf(detail).getResultIntent().getSerializableExtra("clipBean")).getStatus());
        java.util.List<com.jaldevia.swan.entity.AlarmBean> alarms = com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class);
        // Exactly one alarm row exists, tied to copy 11 and not launcher 10, because the remind
        // value was only on the copy.
        assertEquals(1, alarms.size());
        assertEquals(11, (int) alarms.get(0).getClipId());

        // No extra this time, so the rejected copy carries no remind value.
        invitation(20, 21, 200, "客户晚宴", "");
        detail = openFromMessage(21);
        tab(detail, ClipBaseInfoFragment.class).getView().findViewById(R.id.tv_reject).performClick();
        waitFinished(detail);
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertEquals("REJECT", stored(21).get("status").getAsString());
        assertEquals("REJECT", candidate(20, 0).get("enrollStatus").getAsString());
        assertTrue(candidate(20, 0).get("reject").getAsBoolean());
    }

    /** C27: two accepted invitations keep a reminder each, and a restart (reboot: no alarms left) arms both again. */
    @Test
    public void twoAcceptedRemindersAreBothArmedAgainAfterARestart() throws Exception {
        invitation(10, 11, 100, "季度复盘会", "\"remind\":\"900\"");
        invitation(20, 21, 200, "客户晚宴", "\"remind\":\"900\"");
        for (long id : new long[]{11, 21}) {
            ClipDetailActivity detail = openFromMessage(id);
            tab(detail, ClipBaseInfoFragment.class).getView().findViewById(R.id.tv_accept).performClick();
            waitFinished(detail);
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.AlarmManager manager = com.jaldevia.swan.utils.AlarmScheduler.getAlarmManager(app);
        // Cancelling every scheduled alarm on the same AlarmManager leaves only the Sugar rows, so
        // any alarm found afterwards was armed again by app.onCreate().
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) manager.cancel(a.operation);
        app.onCreate();
        java.util.Set<Integer> armed = new java.util.TreeSet<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            // getIntExtra falls back to 0, so an alarm without a clip id would appear as 0 in the
            // set and fail the comparison.
            armed.add(shadowOf(a.operation).getSavedIntent().getIntExtra(Consts.clipIdKey, 0));
        }
        // TreeSet sorts the ids, so the string comparison does not depend on the order in which
        // the alarms were scheduled.
        assertEquals("[11, 21]", armed.toString());
    }

    /**
     * Deleting the user's own clip needs a confirmation dialog; only after confirming are the
     * server record and its alarm row both removed.
     */
    @Test
    public void deletingMyOwnClipAsksFirstThenRemovesItAndItsReminder() throws Exception {
        // days 2 and hour 8 place the clip two days ahead; origin NORMAL makes it a personal clip
        // that can be deleted.
        backend.put("clips", "[" + clip(3, 7, "体检", 2, 8, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        com.jaldevia.swan.entity.AlarmBean alarm = new com.jaldevia.swan.entity.AlarmBean();
        alarm.setClipId(3);
        alarm.setTitle("体检");
        alarm.setContent("请提前准备.");
        // 3600 * 1000L ms is one hour from now, so the alarm is still due and would fire if the
        // delete left it behind.
        alarm.setRemindTime(String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        alarm.save();
        ClipDetailActivity detail = openFromDayView(3);
        tab(detail, ClipBaseInfoFragment.class).getView().findViewById(R.id.rl_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog text is built from SessionManager.appClipName, as in the screen title.
        assertEquals("是否要删除当前" + SessionManager.appClipName + "?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        waitFinished(detail);
        assertNull(stored(3));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class).size());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /**
     * Clip 4 is the user's own repeating group clip, and clip 5 is participant 8's linked copy
     * (linkCandidateUserId 400); cancelling all must mark both CANCEL.
     */
    @Test
    public void cancellingARepeatSeriesCancelsItForEveryParticipant() throws Exception {
        // One participant entry, id 400 for user 8, already confirmed, so the series has someone
        // besides the owner.
        String candidates = "\"candidateUserDTOList\":[{\"id\":400,\"candidateId\":61,\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"白露\",\"userId\":8,\"enrollStatus\":\"CONFIRM\"}]";
        // repeatIndex 2 with repeatTime 5 and type DATE is shown as 每天 (共5次） and 日程剩余4次, the
        // strings asserted below.
        backend.put("clips", "[" + clip(4, 7, "晨会", 1, 9, "CONFIRM", "\"origin\":\"GROUP\",\"repeatIndex\":2,\"clipRepeatRule\":{\"type\":\"DATE\",\"repeatTime\":5}," + candidates)
                + "," + clip(5, 8, "晨会", 1, 9, "CONFIRM", "\"origin\":\"GROUP\",\"launchClipId\":4,\"linkCandidateUserId\":400") + "]");
        ClipDetailActivity detail = openFromDayView(4);
        View base = tab(detail, ClipBaseInfoFragment.class).getView();
        String shown = texts(base);
        assertTrue(shown, shown.contains("每天 (共5次）") && shown.contains("日程剩余4次"));
        // For a group clip the owner gets cancel and exit instead of delete.
        assertEquals(View.GONE, base.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(View.VISIBLE, base.findViewById(R.id.rl_exit).getVisibility());

        base.findViewById(R.id.rl_cancel).performClick();
        Dialog which = ShadowDialog.getLatestDialog();
        assertEquals("取消所有" + SessionManager.appClipName, ((TextView) which.findViewById(R.id.tv_edit_all)).getText().toString());
        // The choice dialog offers both cancelling all and cancelling from this one on; the test
        // confirms with the preselected choice.
        assertEquals(View.VISIBLE, which.findViewById(R.id.tv_edit_after).getVisibility());
        which.findViewById(R.id.tv_confirm).performClick();
        waitFinished(detail);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("CANCEL", stored(4).get("status").getAsString());
        // The cancel also reaches the participant's copy, clip 5, not only the owner's record.
        assertEquals("CANCEL", stored(5).get("status").getAsString());
    }

    /**
     * Quitting as a guest sets REJECT on the copy and on the launcher's candidate entry. Quitting
     * as the owner only clears participate, and the clip and its candidates stay.
     */
    @Test
    public void quittingTellsTheInviterOrLeavesTheClipToTheOthers() throws Exception {
        invitation(30, 31, 300, "项目评审", "");
        // The copy is switched to CONFIRM first, so the detail treats it as an accepted invitation
        // rather than an open one.
        stored(31).addProperty("status", "CONFIRM");
        ClipDetailActivity detail = openFromDayView(31);
        View base = tab(detail, ClipBaseInfoFragment.class).getView();
        // A guest cannot cancel the inviter's clip, so only the exit row is offered.
        assertEquals(View.GONE, base.findViewById(R.id.rl_cancel).getVisibility());
        base.findViewById(R.id.rl_exit).performClick();
        waitFinished(detail);
        assertEquals("不参加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("REJECT", stored(31).get("status").getAsString());
        assertEquals("REJECT", candidate(30, 0).get("enrollStatus").getAsString());

        // the one who made it quits: it is saved without him and stays for the others
        backend.put("clips", "[" + clip(32, 7, "部门聚餐", 2, 18, "CONFIRM", "\"origin\":\"GROUP\",\"candidateUserDTOList\":[{\"id\":320,\"candidateId\":61,"
                + "\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"白露\",\"userId\":8,\"enrollStatus\":\"CONFIRM\"}]") + "]");
        detail = openFromDayView(32);
        base = tab(detail, ClipBaseInfoFragment.class).getView();
        assertEquals(View.VISIBLE, base.findViewById(R.id.rl_cancel).getVisibility());
        base.findViewById(R.id.rl_exit).performClick();
        waitFinished(detail);
        assertEquals("不参加成功", ShadowToast.getTextOfLatestToast());
        // The owner's record stays CONFIRM with participate false, so the clip remains for the
        // other participant.
        assertFalse(stored(32).get("participate").getAsBoolean());
        assertEquals("CONFIRM", stored(32).get("status").getAsString());
        assertEquals(320, candidate(32, 0).get("id").getAsInt());
        // The candidate list still holds exactly the one entry with id 320, so quitting neither
        // dropped nor duplicated participants.
        assertEquals(1, stored(32).getAsJsonArray("candidateUserDTOList").size());
    }

    /** The row at position i of a list, scrolled into view and laid out. */
    private static android.support.v7.widget.RecyclerView.ViewHolder row(android.support.v7.widget.RecyclerView list, int i) {
        // scrollToPosition only requests the scroll; the forced measure and layout below bind the
        // holders, because findViewHolderForAdapterPosition returns null for positions not laid
        // out.
        list.scrollToPosition(i);
        // A 1080 by 4000 pixel area is large enough to lay out all rows of these short lists at
        // once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        android.support.v7.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        // The assertion names the missing position, rather than letting the caller fail on a null
        // holder.
        assertNotNull("no row " + i, h);
        return h;
    }

    /**
     * The owner's clip has two members: entry 600 (user 8, pending) and 601 (user 9, closed). The
     * test reminds the first, opens the second's completion location, and invites user 10 through
     * the picker.
     */
    @Test
    public void collaboratorsAreRemindedSeenCompletedAndMoreAreInvited() throws Exception {
        backend.put("users", "[{\"id\":8,\"login\":\"13800000008\",\"firstName\":\"白露\"},{\"id\":9,\"login\":\"13800000009\",\"firstName\":\"陈晨\"},"
                + "{\"id\":10,\"login\":\"13800000010\",\"firstName\":\"丁一\"}]");
        // userContactIdList [61, 62] on the clip below matches the first two contacts, so only
        // contact 63 (friend 10) is not yet invited.
        backend.put("userContacts", "[{\"id\":61,\"contactId\":61,\"userId\":7,\"friendId\":8,\"baseInfo\":{\"name\":\"白露\"}},"
                + "{\"id\":62,\"contactId\":62,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"陈晨\"}},"
                + "{\"id\":63,\"contactId\":63,\"userId\":7,\"friendId\":10,\"baseInfo\":{\"name\":\"丁一\"}}]");
        // Copies 60 and 61 are linked to the two candidate entries; copy 61 holds the close
        // coordinates shown on the completion map.
        backend.put("clips", "[" + clip(6, 7, "产品发布会", 1, 15, "CONFIRM", "\"origin\":\"GROUP\",\"userContactIdList\":[61,62],\"candidateUserDTOList\":["
                + "{\"id\":600,\"candidateId\":61,\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"白露\",\"userId\":8,\"enrollStatus\":\"PENDING\",\"remindTimes\":0},"
                + "{\"id\":601,\"candidateId\":62,\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"陈晨\",\"userId\":9,\"enrollStatus\":\"CLOSED\"}]")
                + "," + clip(60, 8, "产品发布会", 1, 15, "DRAFT", "\"launchClipId\":6,\"linkCandidateUserId\":600")
                + "," + clip(61, 9, "产品发布会", 1, 15, "CLOSED", "\"launchClipId\":6,\"linkCandidateUserId\":601,"
                + "\"closeLatitude\":30.27,\"closeLongitude\":120.15") + "]");
        ClipDetailActivity detail = openFromDayView(6);
        View business = tab(detail, com.jaldevia.swan.fragment.ClipBusinessFragment.class).getView();
        assertEquals("继续邀请他人同行", ((TextView) business.findViewById(R.id.tv_invite)).getText().toString());
        android.support.v7.widget.RecyclerView members = business.findViewById(R.id.rv_member);
        assertEquals(2, members.getAdapter().getItemCount());

        // remind the one who has not answered
        View first = row(members, 0).itemView;
        assertEquals("白露", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待反馈", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("已提醒0次", ((TextView) first.findViewById(R.id.tv_remind)).getText().toString());
        first.findViewById(R.id.tv_remind).performClick();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reminding increases remindTimes on candidate entry 600 from 0 to 1.
        assertEquals(1, candidate(6, 0).get("remindTimes").getAsInt());
        boolean told = false;
        for (com.google.gson.JsonElement m : backend.server.collection("messages")) {
            // The reminder message goes to user 8 and points at that user's copy, 60, not at the
            // launcher's clip 6.
            told |= m.getAsJsonObject().get("toId").getAsLong() == 8 && m.getAsJsonObject().get("linkId").getAsLong() == 60;
        }
        assertTrue("no reminder message for 白露", told);
        // The row is fetched again because the reminder rebinds the list and the earlier holder
        // may now show another member.
        assertEquals("已提醒1次", ((TextView) row(members, 0).itemView.findViewById(R.id.tv_remind)).getText().toString());

        // see where the other one completed it
        View second = row(members, 1).itemView;
        // Only a member whose entry is CLOSED gets the visible completion button.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_complete).getVisibility());
        second.findViewById(R.id.tv_complete).performClick();
        Intent map = Backend.nextStarted(detail, 5000);
        assertNotNull(map);
        assertEquals(com.jaldevia.swan.activity.address.AddressCompletedActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the member's copy under "params", with the closer's name and the latitude
        // 30.27 taken from copy 61.
        NewClip closed = (NewClip) map.getSerializableExtra("params");
        assertEquals("陈晨", closed.getCloseUserName());
        assertEquals(30.27, closed.getCloseLatitude(), 1e-9);

        // invite one more friend through the contact picker
        business.findViewById(R.id.tv_invite).performClick();
        // The picker is started for a result; it is built from that intent and its result is
        // handed back to the detail by hand below.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        com.jaldevia.swan.activity.contact.ContactActivity picker = Backend.open(pick.intent, com.jaldevia.swan.activity.contact.ContactActivity.class);
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView contacts = picker.findViewById(R.id.rcv_contact);
        int at = -1;
        for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
            View r = row(contacts, i).itemView;
            String name = ((TextView) r.findViewById(R.id.tv_contactName)).getText().toString();
            // Every contact except friend 10 is already in the clip, so those rows show as
            // selected and only friend 10's row is free.
            assertEquals(name, !name.equals("丁一"), r.findViewById(R.id.iv_select).isSelected());
            if (name.equals("丁一")) at = i;
        }
        assertTrue("丁一 not offered", at >= 0);
        // Selecting the free contact and pressing the title's right button finishes the picker
        // with the chosen contact.
        row(contacts, at).itemView.findViewById(R.id.rl_item).performClick();
        picker.findViewById(R.id.tv_titleRightContact).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The list grows from 2 to 3 entries on the server.
        waitFor(() -> stored(6).getAsJsonArray("candidateUserDTOList").size() == 3);
        Backend.idleFor(300);
        assertEquals("丁一", candidate(6, 2).get("candidateName").getAsString());
        // Entry 0 keeps id 600, so adding a member keeps the existing entries instead of
        // rebuilding them.
        assertEquals(600, candidate(6, 0).get("id").getAsInt());
        boolean copied = false;
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            // The invited user receives a copy owned by user 10 with launchClipId 6, just as
            // invitation() sets up by hand.
            copied |= e.getAsJsonObject().get("ownerId").getAsLong() == 10 && e.getAsJsonObject().get("launchClipId").getAsLong() == 6;
        }
        assertTrue("丁一 got no invitation", copied);
        assertEquals(3, members.getAdapter().getItemCount());
    }

    /** C14: a reminder binds the member rows anew; the pending one, bound on a closed member's row, still shows 待反馈. */
    @Test
    public void aRemindedPendingMemberStillShowsItsStatus() throws Exception {
        // six rows: the rebinding keeps five recycled rows (the last five), so the first member gets the closed one's
        StringBuilder members = new StringBuilder();
        String[] status = {"PENDING", "CLOSED", "CONFIRM", "CONFIRM", "CONFIRM", "CONFIRM"};
        for (int i = 0; i < status.length; i++) {
            // For example, i = 0 gives entry id 700, candidateId 70, userId 20 and status PENDING;
            // i = 1 gives 701, 71, 21 and CLOSED.
            members.append(i == 0 ? "" : ",").append("{\"id\":").append(700 + i).append(",\"candidateId\":").append(70 + i)
                    .append(",\"candidateType\":\"USER_CONTACT\",\"candidateName\":\"成员").append(i).append("\",\"userId\":").append(20 + i)
                    .append(",\"enrollStatus\":\"").append(status[i]).append("\",\"remindTimes\":0}");
        }
        backend.put("clips", "[" + clip(7, 7, "项目启动会", 1, 11, "CONFIRM", "\"origin\":\"GROUP\",\"candidateUserDTOList\":[" + members + "]") + "]");
        ClipDetailActivity detail = openFromDayView(7);
        android.support.v7.widget.RecyclerView list = tab(detail, com.jaldevia.swan.fragment.ClipBusinessFragment.class).getView().findViewById(R.id.rv_member);
        // The reminder goes to row 0, the only PENDING member.
        row(list, 0).itemView.findViewById(R.id.tv_remind).performClick();
        waitFor(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        View first = row(list, 0).itemView;
        assertEquals("已提醒1次", ((TextView) first.findViewById(R.id.tv_remind)).getText().toString());
        // Row 0 must still show its status text after the rebind, even though its view was last
        // used for the CLOSED member.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_status).getVisibility());
    }

    /**
     * createdDate is 30 minutes ago with nanoseconds cleared; OffsetDateTime.toString writes the
     * offset and leaves out seconds that are zero.
     */
    private static String comment(long id, long clip, long user, String name, String content) {
        return "{\"id\":" + id + ",\"activityId\":" + clip + ",\"activityType\":\"clip\",\"userId\":" + user + ",\"userFirstName\":\"" + name
                + "\",\"content\":\"" + content + "\",\"createdDate\":\"" + java.time.OffsetDateTime.now().minusMinutes(30).withNano(0) + "\"}";
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<com.jaldevia.swan.json.CommentBean> thread(android.support.v7.widget.RecyclerView list) {
        // BaseQuickAdapter keeps the CommentBean items in getData(), so the tests can read the
        // item types without touching views.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<com.jaldevia.swan.json.CommentBean, ?>) list.getAdapter()).getData();
    }

    /**
     * User 7 opens the copy 80 of launcher clip 8, but the chat reads and writes comments on clip
     * 8. The sent comment raises the comment count on clip 8 only.
     */
    @Test
    public void chatTabShowsTheThreadAndSendsToTheOthers() throws Exception {
        invitation(8, 80, 800, "年会筹备", "");
        // Set to CONFIRM so the copy counts as an accepted invitation in the user's calendar.
        stored(80).addProperty("status", "CONFIRM");
        backend.put("comments", "[" + comment(1, 8, 8, "白露", "场地定好了吗") + "]");
        // user 7 opens his copy of 白露's clip; the thread hangs on her clip
        ClipDetailActivity detail = openFromDayView(80);
        ((TabLayout) detail.findViewById(R.id.tl_detail)).getTabAt(2).select();
        View chat = tab(detail, com.jaldevia.swan.fragment.ClipMessageFragment.class).getView();
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.rv_message);
        // The thread loads after the tab is shown, so the test waits for the one seeded comment.
        waitFor(() -> thread(list).size() == 1);
        View first = row(list, 0).itemView;
        assertEquals("白露", ((TextView) first.findViewById(R.id.tv_msgUserName)).getText().toString());
        assertEquals("场地定好了吗", ((TextView) first.findViewById(R.id.tv_msgContent)).getText().toString());
        // Item types seen here: 0 is the user's own text, 1 is another user's text, 2 is the
        // user's own picture.
        assertEquals(1, thread(list).get(0).getItemType()); // someone else's text

        chat.findViewById(R.id.iv_send_msg).performClick();
        // Sending with an empty input sends nothing and shows 消息不可为空.
        assertEquals("消息不可为空", ShadowToast.getTextOfLatestToast());
        android.widget.EditText input = chat.findViewById(R.id.et_msg);
        // The surrounding spaces are trimmed before sending, as the stored content below shows.
        input.setText(" 订好了，在三楼 ");
        chat.findViewById(R.id.iv_send_msg).performClick();
        waitFor(() -> thread(list).size() == 2);
        assertEquals("", input.getText().toString());
        assertEquals(0, thread(list).get(1).getItemType()); // my own text
        JsonObject sent = backend.server.collection("comments").get(1).getAsJsonObject();
        assertEquals("订好了，在三楼", sent.get("content").getAsString());
        // activityId 8 is the launcher's clip, not copy 80, so the inviter and the invited user
        // share one thread.
        assertEquals(8, sent.get("activityId").getAsLong());
        assertEquals(7, sent.get("userId").getAsLong());
        assertEquals("the inviter sees one new comment", 1, stored(8).get("clipCommentNumber").getAsInt());
        // The sender's copy gets no clipCommentNumber field at all, since the sender has already
        // seen the comment.
        assertFalse("not for the sender", stored(80).has("clipCommentNumber"));
    }

    /**
     * A comment message opens CommunicationActivity for the copy; loading it sets the copy's
     * unread count of 2 to 0, and a reply raises the launcher's count to 1.
     */
    @Test
    public void commentMessageOpensTheConversationWhichMarksItReadAndReplies() throws Exception {
        invitation(9, 90, 900, "客户回访", "\"clipCommentNumber\":2");
        backend.put("comments", "[" + comment(1, 9, 8, "白露", "客户改到下午了") + "," + comment(2, 9, 8, "白露", "三点") + "]");
        // the message list routes a comment message (type 14) to the conversation with the clip fetched by message
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.CommunicationActivity.class);
        // Only the clip is put on the intent, with no read flag or message type.
        intent.putExtra("clipBean", parsed(90));
        com.jaldevia.swan.activity.CommunicationActivity talk = Backend.open(intent, com.jaldevia.swan.activity.CommunicationActivity.class);
        android.support.v7.widget.RecyclerView list = talk.findViewById(R.id.rv_message);
        waitFor(() -> thread(list).size() == 2);
        assertEquals(SessionManager.appClipName + "沟通", Backend.text(talk, R.id.tv_title));
        assertEquals("客户回访", Backend.text(talk, R.id.tv_name));
        assertEquals("三点", ((TextView) row(list, 1).itemView.findViewById(R.id.tv_msgContent)).getText().toString());
        // Opening the conversation clears the unread count on copy 90 from 2 to 0.
        waitFor(() -> stored(90).get("clipCommentNumber").getAsInt() == 0);

        ((android.widget.EditText) talk.findViewById(R.id.et_msg)).setText("收到");
        talk.findViewById(R.id.iv_send_msg).performClick();
        waitFor(() -> thread(list).size() == 3);
        // Index 2 is the third comment, after the two seeded ones.
        assertEquals("收到", backend.server.collection("comments").get(2).getAsJsonObject().get("content").getAsString());
        assertEquals(1, stored(9).get("clipCommentNumber").getAsInt());

        talk.onBackPressed();
        assertTrue(talk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(talk).getResultCode());
        // Going back reports dataChanged true, so the message list knows the thread changed.
        assertTrue(shadowOf(talk).getResultIntent().getBooleanExtra("dataChanged", false));
    }

    /**
     * The alarm broadcast posts a notification whose content intent opens the detail. The detail
     * then fetches clip 12 from the server, so the remark comes from the stored record and not
     * from the broadcast.
     */
    @Test
    public void reminderNotificationOpensTheClipFetchedFromTheServer() throws Exception {
        // days 0 and hour 17 place the clip today, shown as 今天.
        backend.put("clips", "[" + clip(12, 7, "交季度报表", 0, 17, "CONFIRM", "\"origin\":\"NORMAL\",\"remark\":\"发给财务\"") + "]");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the reminder's alarm goes off (AlarmScheduler's broadcast) and the user taps the notification
        Intent ring = new Intent("CLIP_ALARM");
        ring.putExtra(Consts.clipIdKey, 12);
        ring.putExtra("title", "交季度报表");
        ring.putExtra("content", "请提前准备.");
        app.sendBroadcast(ring);
        Backend.idleFor(300);
        android.app.NotificationManager notes = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification id is the clip id, 12.
        android.app.Notification note = shadowOf(notes).getNotification(12);
        assertNotNull(note);
        // A PendingIntent for several activities keeps the back stack first and the target last,
        // so the final intent is the one that opens the detail.
        Intent[] opens = shadowOf(note.contentIntent).getSavedIntents();
        ClipDetailActivity detail = Backend.open(opens[opens.length - 1], ClipDetailActivity.class);
        // Tabs are created only after the clip arrives from the server, so four tabs mean the
        // fetch has finished.
        waitFor(() -> ((TabLayout) detail.findViewById(R.id.tl_detail)).getTabCount() == 4);
        assertEquals(SessionManager.appClipName + "详情", Backend.text(detail, R.id.tv_title));
        Backend.idleFor(300);
        String base = texts(tab(detail, ClipBaseInfoFragment.class).getView());
        assertTrue(base, base.contains("交季度报表") && base.contains("今天") && base.contains("发给财务"));
    }

    /** In the detail's chat tab, takes a photo with the device's camera (camera and storage allowed); returns the photo file. */
    private static java.io.File takePhotoInChat(ClipDetailActivity detail) throws Exception {
        ((TabLayout) detail.findViewById(R.id.tl_detail)).getTabAt(2).select();
        // The chat fragment must exist before the camera picker is reached through it.
        View chat = tab(detail, com.jaldevia.swan.fragment.ClipMessageFragment.class).getView();
        Backend.idleFor(500);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // A resolvable camera activity is registered so the app finds a handler for
        // ACTION_IMAGE_CAPTURE and starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Camera and storage are granted in advance, so the click goes straight to the capture
        // intent instead of asking for permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        chat.findViewById(R.id.iv_select_pic).performClick();
        // The picture dialog offers choices; tv_taking_picture is the camera option.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_taking_picture).performClick();
        Backend.idleFor(300);
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("no camera opened", shot);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera writes its photo where the app asked, the file the chat then sends
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        // A 40 by 30 pixel black RGB image encoded as JPEG gives the upload real image bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The bytes are written to the EXTRA_OUTPUT Uri the app put on the capture intent, so the
        // file the app sends exists.
        Backend.writeThrough(detail, shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), jpg.toByteArray());
        shadowOf(detail).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // IntentUtils.captureFile is the file the app created for the capture, so the caller can
        // check that it is removed after the upload.
        return com.jaldevia.swan.utils.IntentUtils.captureFile;
    }

    /**
     * A photo taken in the chat is uploaded and posted as a picture comment on clip 13, and the
     * local file is then deleted.
     */
    @Test
    public void chatTabSendsAPhotoTakenWithTheCamera() throws Exception {
        backend.put("clips", "[" + clip(13, 7, "展会布置", 3, 9, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        ClipDetailActivity detail = openFromDayView(13);
        java.io.File photo = takePhotoInChat(detail);

        android.support.v7.widget.RecyclerView list = tab(detail, com.jaldevia.swan.fragment.ClipMessageFragment.class).getView().findViewById(R.id.rv_message);
        waitFor(() -> thread(list).size() == 1);
        JsonObject sent = backend.server.collection("comments").get(0).getAsJsonObject();
        // The stored URL ends with the capture file's name, which ties the comment to that upload.
        assertTrue(sent.get("pictureUrl").getAsString(), sent.get("pictureUrl").getAsString().endsWith("/" + photo.getName()));
        assertEquals(13, sent.get("activityId").getAsLong());
        assertEquals(2, thread(list).get(0).getItemType()); // my own picture
        // The temporary photo is deleted once the upload is done.
        assertFalse("the photo file is removed after the upload", photo.exists());
    }

    /**
     * The upload endpoint always answers 403; after the retries run out the chat receives the
     * error and no comment is stored.
     */
    @Test
    public void aPhotoUploadStillRefusedAfterTheTokenRefreshEndsWithTheError() throws Exception {
        backend.put("clips", "[" + clip(14, 7, "展会布置", 3, 9, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        ClipDetailActivity detail = openFromDayView(14);
        // the server refuses every picture upload with 403, while the token refresh itself succeeds
        java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();
        // The interceptor is added to a copy of the shared client, and the copy replaces
        // SessionManager.httpClient, so every later request passes through it.
        SessionManager.httpClient = SessionManager.httpClient.newBuilder().addInterceptor(chain -> {
            // Only the upload path is refused; the token refresh and all other calls go to the
            // backend unchanged.
            if (!chain.request().url().encodedPath().equals("/api/upload-image-with-thumbnail")) return chain.proceed(chain.request());
            refused.incrementAndGet();
            // A 403 response with a JSON body is built locally, so the upload request never
            // reaches the backend.
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(403).message("Forbidden")
                    .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), "{\"message\":\"forbidden\"}")).build();
        }).build();
        java.io.File photo = takePhotoInChat(detail);

        // the upload is tried again once after the refresh (each try resent once by the client), then the chat gets the error
        waitFor(() -> !photo.exists());
        Backend.idleFor(1000);
        // 4 = first try plus its resend (2) and the try after the refresh plus its resend (2).
        assertEquals(4, refused.get());
        assertEquals(0, backend.server.collection("comments").size());
    }

    /**
     * Accepting an invitation whose clip is gone shows 接受失败 in a dialog, keeps the screen open and
     * arms no alarm.
     */
    @Test
    public void acceptingAnInvitationDeletedMeanwhileShowsTheFailureAndStays() throws Exception {
        invitation(40, 41, 410, "周末团建", "");
        ClipDetailActivity detail = openFromMessage(41);
        // the inviter deletes the clip (with its copies) while the invitation is open
        com.google.gson.JsonArray clips = backend.server.collection("clips");
        while (clips.size() > 0) clips.remove(0);
        tab(detail, ClipBaseInfoFragment.class).getView().findViewById(R.id.tv_accept).performClick();
        // The failure appears in a dialog's tv_content, so the test waits until the latest dialog
        // has that view with the failure text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "接受失败".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        assertFalse(detail.isFinishing());
        // No alarm row is written, since accepting failed.
        assertEquals(0, com.orm.SugarRecord.listAll(com.jaldevia.swan.entity.AlarmBean.class).size());
    }
    @Test
    public void acceptingFromAMessageTakesTheCalendarToTheClipsDay() throws Exception {
        // The launcher and its copy are placed tomorrow at 10:00, so after accepting the calendar
        // must move to tomorrow's date.
        invitation(50, 51, 510, "年度总结会", "");
        ClipDetailActivity detail = openFromMessage(51);
        tab(detail, ClipBaseInfoFragment.class).getView().findViewById(R.id.tv_accept).performClick();
        waitFinished(detail);
        // the message list gets the detail's result (request 12345) and sends its date on to the calendar
        org.robolectric.android.controller.ActivityController<com.jaldevia.swan.activity.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.jaldevia.swan.activity.MainActivity.class).setup();
        // The finally block tears down MainActivity even if an assertion fails, so it does not
        // stay alive after the test.
        try {
            Backend.idleFor(500);
            Fragment messages = null;
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                // Keeps the last NewMessageListFragment found; if there is none, the next line
                // fails with a null pointer.
                if (f instanceof com.jaldevia.swan.fragment.NewMessageListFragment) messages = f;
            }
            // The detail's result intent is passed on with request code 12345, as if the detail
            // had been started from the message list.
            messages.onActivityResult(12345, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
            // Idles the main looper for 1.5 seconds so the posted date change reaches the
            // application.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            // getCurrentChoicedDate is formatted as yyyy-MM-dd and compared with tomorrow, the day
            // of the accepted clip.
            assertEquals(java.time.LocalDate.now().plusDays(1).toString(), new java.text.SimpleDateFormat("yyyy-MM-dd").format(com.jaldevia.swan.SwanApplication.getInstance().getCurrentChoicedDate()));
        } finally {
            // pause, stop and destroy run in lifecycle order.
            main.pause().stop().destroy();
        }
    }
}
