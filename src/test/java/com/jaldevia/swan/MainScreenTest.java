/*
 * Robolectric tests drive the app's main screen, message screens, session lists and push receivers
 * against a local Backend, checking both the views and the records the Backend stores. Each test
 * seeds Backend collections with put, signs in an account, builds the screen under test and waits
 * with Backend.idleFor so network answers reach the main looper before views are read. Screens the
 * app starts are not launched: tests capture the started Intent with Backend.nextStarted and build
 * the next activity from it by hand. Helpers force RecyclerView layout to reach rows, and stored
 * reads the server-side record to check read flags, replies and deletions.
 */
package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.PersonalClipDetailActivity;
import com.jaldevia.swan.activity.SessionListActivity;
import com.jaldevia.swan.activity.ShareUserContactMessageActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.activity.my.MyMessageActivity;
import com.jaldevia.swan.activity.my.MyMessageDetails;
import com.jaldevia.swan.activity.NewMessageDetailActivity;
import com.jaldevia.swan.adapter.ShortMessageAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.MessageBeanOut;
import com.jaldevia.swan.fragment.NewMessageListFragment;
import com.jaldevia.swan.json.NewClip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.jauker.widget.BadgeView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Area B: main screen, messages and push. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The signed-in account for most tests; its id 7 matches the toId and userId in the seeded
     * messages and candidates, and organizationId 1 matches the id of the seeded organizations.
     */
    private static final String USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1}";
    /**
     * Started fresh in setUp and closed in tearDown, so no seeded data carries over between tests.
     */
    private Backend backend;
    /**
     * Set only by openMain, so tearDown destroys whichever main screen was opened last; it stays
     * null in tests that never open one.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Screens left open by earlier tests in this JVM stay registered with the process-wide broadcast manager;
        // start from a fresh one so their receivers don't react to this test's account broadcasts.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static instance cleared, the next getInstance call builds a new manager that
        // has no receivers registered.
        instance.set(null, null);
        backend = Backend.start();
        // Every test gets this single appVersions entry before any screen is opened.
        backend.put("appVersions", "[{\"id\":1,\"version\":\"1.0\",\"versionCode\":1,\"needToCheck\":0}]");
    }

    @After
    public void tearDown() {
        // The null check covers tests that build only other screens.
        if (main != null) main.pause().stop().destroy(); // unregisters its receivers from the process-wide broadcast manager
        backend.close();
    }

    private MainActivity openMain() throws Exception {
        // setup() runs create, start, resume and the visible steps in one call.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the screen's startup requests be answered before tests read its lists and badges.
        Backend.idleFor(1500);
        return main.get();
    }

    /** The tab indicators' labels, in tab order (the host keeps the indicators as its children after the content). */
    private static List<String> tabLabels(MainActivity main) {
        ViewGroup host = (ViewGroup) main.findViewById(android.R.id.tabhost);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < host.getChildCount(); i++) {
            // Children without a tv_tab view, such as the tab content area, give null and are
            // skipped, so only indicator labels are collected.
            View tab = host.getChildAt(i).findViewById(R.id.tv_tab);
            if (tab != null) labels.add(((TextView) tab).getText().toString());
        }
        return labels;
    }

    /** The red-dot badge on the tab with this label. */
    private static BadgeView badge(MainActivity main, String label) {
        ViewGroup host = (ViewGroup) main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < host.getChildCount(); i++) {
            View tab = host.getChildAt(i).findViewById(R.id.tv_tab);
            if (tab != null && label.equals(((TextView) tab).getText().toString())) {
                // The badge is looked for among the label's siblings: the first BadgeView child of
                // the label's parent is returned.
                ViewGroup box = (ViewGroup) tab.getParent();
                for (int j = 0; j < box.getChildCount(); j++) {
                    if (box.getChildAt(j) instanceof BadgeView) return (BadgeView) box.getChildAt(j);
                }
            }
        }
        // Null when no tab has this label or its container holds no BadgeView, so a caller
        // checking visibility would throw.
        return null;
    }

    @Test
    public void tabsFollowTheAccountsBusinessSettings() throws Exception {
        // The organization's member settings feed the tab set; the expected labels place the
        // customMap value for app_discover as the third tab.
        backend.put("organizations", "[{\"id\":1,\"name\":\"江豚科技\",\"memberSettings\":{\"businessSet\":{\"id\":3,"
                + "\"businessType\":1,\"businessFunction\":0},\"oppDisplay\":true,\"customMap\":{\"app_discover\":\"动态\"}}}]");
        // One unread message and one relation request addressed to user 7 produce the two visible
        // badges checked below.
        backend.put("messages", "[" + message(11, 3, "周会通知", false) + "]");
        backend.put("addRelationMessages", "[{\"id\":1,\"fromId\":9,\"toId\":7,\"fromName\":\"白露\"}]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals("[事项, 联系人, 动态, 服务, 机会]", tabLabels(screen).toString());
        // Badges: an unread message and a pending friend request.
        assertEquals(View.VISIBLE, badge(screen, "动态").getVisibility());
        assertEquals(View.VISIBLE, badge(screen, "联系人").getVisibility());
        // The message list fragment is registered under the tag "message".
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("message") instanceof NewMessageListFragment);
        // Destroyed here so the second account starts from a new main screen; openMain then
        // reassigns main for tearDown.
        main.pause().stop().destroy();

        // A user without an organisation gets the plain set: calendar, messages, personal contacts.
        backend.signIn("{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"password\":\"pw123456\","
                + "\"firstName\":\"白露\",\"gender\":\"F\",\"photoUrl\":null}");
        screen = openMain();
        assertEquals("[事项, 发现, 个人人脉]", tabLabels(screen).toString());
        assertEquals(View.GONE, badge(screen, "发现").getVisibility());
        assertEquals(View.GONE, badge(screen, "个人人脉").getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("contact") == null);
    }

    /**
     * Builds one message from user 9 to user 7. linkId is id + 100 and the createdDate day digit
     * is id % 9 + 1, so message(11, ...) gets linkId 111 and day 3, message(12, ...) day 4. Titles
     * are spliced in unescaped, so they must not contain quotes; content is the title plus a fixed
     * suffix that some tests replace.
     */
    private static String message(long id, int type2, String title, boolean read) {
        return "{\"id\":" + id + ",\"messageId\":" + id + ",\"toId\":7,\"toType\":\"USER\",\"fromId\":9,\"type\":\"USER\","
                + "\"type2\":" + type2 + ",\"linkId\":" + (id + 100) + ",\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\","
                + "\"read\":" + read + ",\"createdDate\":\"2026-12-0" + (id % 9 + 1) + "T09:30:00+08:00\"}";
    }

    /** The message list's row for the n-th message (0-based; -1 is the list's header), scrolled into view. */
    private static View row(MainActivity screen, int n) {
        // Adapter position 0 is the list header, so message n sits at n + 1 and n = -1 returns the
        // header.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_data);
        // Scrolling first makes the forced measure and layout at a fixed 720 by 1200 size place
        // and bind the holder for that position without waiting for a frame.
        list.scrollToPosition(n + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Returns null for a position that was not laid out, which would throw here.
        return list.findViewHolderForAdapterPosition(n + 1).itemView;
    }

    private static int rowCount(MainActivity screen) {
        // Counts the adapter's data list only, so the header is excluded: three seeded messages
        // give 3.
        return ((BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.rv_data)).getAdapter()).getData().size();
    }

    private JsonObject stored(String collection, long id) {
        // Linear scan of the Backend collection; each element needs an id field or getAsLong would
        // throw.
        for (JsonElement e : backend.server.collection(collection)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        // Null means no record with that id, which the delete test relies on to prove removal.
        return null;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void messageListShowsUnreadMessagesAndMarksThemRead() throws Exception {
        // Days 3, 4 and 5 for ids 11, 12 and 13 match the row order the assertions expect: row 0
        // is the read message 13, row 1 is 12 and row 2 the unread 11.
        backend.put("messages", "[" + message(11, 3, "周会通知", false) + "," + message(12, 23, "报销已批准", false) + ","
                + message(13, 4, "旧的通知", true) + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals(3, rowCount(screen));
        assertEquals("报销已批准", title(row(screen, 1)));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.iv_red_dot).getVisibility());
        // Index -1 reaches the header, which holds the read-all control.
        View readAll = row(screen, -1).findViewById(R.id.iv_read_all);
        assertEquals(View.VISIBLE, readAll.getVisibility());

        // Tapping a plain message opens its detail and marks it read on the server.
        row(screen, 1).findViewById(R.id.ll_item).performClick();
        // Waits up to 5000 ms for the screen to start an activity; the Intent is inspected, not
        // launched.
        Intent detail = Backend.nextStarted(screen, 5000);
        assertNotNull(detail);
        assertEquals(NewMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("报销已批准", ((MessageBean) detail.getSerializableExtra(Consts.messageKey)).getTitle());
        // Idles so the mark-read request reaches the Backend before the stored flags are checked;
        // message 11 must still be unread so read-all has work to do.
        Backend.idleFor(1000);
        assertTrue(stored("messages", 12).get("read").getAsBoolean());
        assertFalse(stored("messages", 11).get("read").getAsBoolean());

        // "Read all" clears the rest, and the list redraws without red dots.
        readAll.performClick();
        Backend.idleFor(1500);
        assertTrue(stored("messages", 11).get("read").getAsBoolean());
        // The header control hides once nothing is unread.
        assertEquals(View.GONE, readAll.getVisibility());
        // Each row is fetched again through row, so the redrawn holders are the ones checked.
        for (int i = 0; i < 3; i++) assertEquals(View.GONE, row(screen, i).findViewById(R.id.iv_red_dot).getVisibility());
    }

    @Test
    public void organizationAnnouncementsOpenFromThePinnedRowAndAreMarkedRead() throws Exception {
        // Lists user 7 among organization 1's memberIds.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河集团\",\"memberIds\":[7]}]");
        // Message 20 is addressed to the user and carries the organization's id and name in
        // parameter; message 21 is addressed to the organization and carries a relative url in
        // messageContent.
        backend.put("messages", "[{\"id\":20,\"toId\":7,\"toType\":\"USER\",\"type\":\"ORGANIZATION\",\"parameter\":\"1:星河集团\","
                + "\"title\":\"组织公告\",\"read\":true,\"createdDate\":\"2026-12-09T09:30:00+08:00\"},"
                + "{\"id\":21,\"messageId\":21,\"toId\":1,\"toType\":\"ORGANIZATION\",\"type\":\"ORGANIZATION\",\"type2\":5,\"title\":\"年会安排\",\"read\":false,"
                + "\"createdDate\":\"2026-12-08T09:30:00+08:00\",\"messageContent\":{\"title\":\"年会安排\",\"url\":\"/notice/21.html\","
                + "\"organization\":{\"id\":1,\"name\":\"星河集团\"}}}]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        // Row 0 shows message 20's title.
        assertEquals("组织公告", title(row(screen, 0)));
        row(screen, 0).findViewById(R.id.ll_item).performClick();
        Intent open = Backend.nextStarted(screen, 5000);
        assertEquals(com.jaldevia.swan.activity.my.OrgMessageDetailActivity.class.getName(), open.getComponent().getClassName());

        // The captured Intent is replayed into a built activity, since Robolectric records started
        // activities without launching them.
        ActivityController<com.jaldevia.swan.activity.my.OrgMessageDetailActivity> detail = Robolectric.buildActivity(
                com.jaldevia.swan.activity.my.OrgMessageDetailActivity.class, open).setup();
        Backend.idleFor(1500);
        assertEquals("星河集团", ((TextView) detail.get().findViewById(R.id.title_layout).findViewById(R.id.tv_title_mid)).getText().toString());
        RecyclerView list = (RecyclerView) detail.get().findViewById(R.id.recycler_view_test_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // The announcement list's position 0 is message 21's card.
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("年会安排", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());

        card.findViewById(R.id.card_view).performClick();
        Intent item = Backend.nextStarted(detail.get(), 2000);
        assertEquals(com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity.class.getName(), item.getComponent().getClassName());
        com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity page = Robolectric.buildActivity(
                com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity.class, item).setup().get();
        Backend.idleFor(1000);
        assertEquals("星河集团", ((TextView) page.findViewById(R.id.tv_title_mid)).getText().toString());
        // The WebView loads the message's relative url appended to Backend.URL.
        assertEquals(Backend.URL + "/notice/21.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        // Opening the item page is what marks message 21 read on the server.
        assertTrue(stored("messages", 21).get("read").getAsBoolean());
        // Destroyed by hand because tearDown only destroys the main screen.
        detail.pause().stop().destroy();
    }

    @Test
    public void theBackKeyReturnsTheAnnouncementsRead() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河集团\",\"memberIds\":[7]}]");
        backend.put("messages", "[{\"id\":21,\"messageId\":21,\"toId\":1,\"toType\":\"ORGANIZATION\",\"type\":\"ORGANIZATION\",\"type2\":5,"
                + "\"title\":\"年会安排\",\"read\":false,\"createdDate\":\"2026-12-08T09:30:00+08:00\",\"messageContent\":{\"title\":\"年会安排\","
                + "\"url\":\"/notice/21.html\",\"organization\":{\"id\":1,\"name\":\"星河集团\"}}}]");
        backend.signIn(USER);
        // The detail screen is opened straight from an Intent with the organization id and title
        // extras, skipping the main screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.my.OrgMessageDetailActivity.class)
                .putExtra(Consts.ID, 1L).putExtra(Consts.TITLE, "星河集团");
        com.jaldevia.swan.activity.my.OrgMessageDetailActivity detail = Robolectric.buildActivity(
                com.jaldevia.swan.activity.my.OrgMessageDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view_test_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent item = Backend.nextStarted(detail, 2000);
        com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity page = Robolectric.buildActivity(
                com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity.class, item).setup().get();
        Backend.idleFor(1000);
        page.onBackPressed();
        // Robolectric does not route results back, so the page's result code and Intent are handed
        // to the detail screen with receiveResult.
        shadowOf(detail).receiveResult(item, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // A READ_COUNT of 1 counts message 21, the one announcement read on the page; the default
        // 0 would show that the extra is missing.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra(Consts.READ_COUNT, 0));
    }

    @Test
    public void shortMessageRowsTellReadFromUnread() throws Exception {
        // The adapter is tested alone; getView with a null convertView inflates a fresh row each
        // time, and the ListView only serves as parent.
        ShortMessageAdapter adapter = new ShortMessageAdapter(RuntimeEnvironment.getApplication());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        adapter.setItems(java.util.Arrays.asList(
                gson.fromJson("{\"title\":\"周会通知\",\"read\":true,\"isResolved\":false}", MessageBeanOut.class),
                gson.fromJson("{\"title\":\"报销已批准\",\"read\":false,\"isResolved\":true,\"reply\":\"ok\"}", MessageBeanOut.class)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Item 0 has read true and item 1 read false with isResolved true, so the two rows need
        // different read labels and item 1 the resolved status label.
        assertEquals("已读", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_message_read_status)).getText().toString());
        assertEquals("未读", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_message_read_status)).getText().toString());
        assertEquals("已确认", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_message_status)).getText().toString());
    }

    @Test
    public void anInvitationAcceptedOnItsDetailScreenShowsConfirmed() throws Exception {
        backend.put("messages", "[" + message(71, 3, "加入星河集团", false) + "]");
        backend.signIn(USER);
        android.app.Activity detail = Robolectric.buildActivity(com.jaldevia.swan.activity.business.MessageDetailActivity.class,
                new Intent().putExtra(Consts.messageKey, com.jaldevia.swan.utils.JsonUtils.fromJson(message(71, 3, "加入星河集团", false), MessageBean.class))).setup().get();
        detail.findViewById(R.id.btn_accept).performClick();
        Backend.idleFor(1000);
        // The reply button's text changes once the accept answer has arrived.
        assertEquals("已确认", ((TextView) detail.findViewById(R.id.btn_reply)).getText().toString());
    }

    /** The session list of event 5 (年会), opened as the event screens open it, after its first load. */
    private static SessionListActivity openSessions() throws Exception {
        EventBean event = new EventBean();
        // Event 5 is the eventId every session test seeds; only the id and name are set.
        event.setId(5);
        event.setName("年会");
        SessionListActivity screen = Robolectric.buildActivity(SessionListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SessionListActivity.class).putExtra(Consts.eventKey, event)).setup().get();
        // Sessions seeded after this call are not in the first load.
        Backend.idleFor(500);
        return screen;
    }

    @Test
    public void aRefreshAfterALostSessionAnswerListsEverySession() throws Exception {
        backend.signIn(USER);
        SessionListActivity screen = openSessions();
        // Seeded after the first load, so only the refreshes below see the two sessions.
        backend.put("sessions", "[{\"id\":1,\"sessionId\":1,\"eventId\":5,\"name\":\"上午场\"},{\"id\":2,\"sessionId\":2,\"eventId\":5,\"name\":\"下午场\"}]");
        backend.put("candidateUsers", "[{\"id\":1,\"activityId\":1,\"userId\":7},{\"id\":2,\"activityId\":2,\"userId\":7}]");
        // A refresh whose answer for the second session's candidates is lost, then one that gets every answer.
        screen.onRefresh();
        // A one-element array lets the lambda below set the flag.
        boolean[] lost = {false};
        // Runs main-looper tasks one at a time for up to 5 seconds of wall time, sleeping 5 ms per
        // pass, until the second session's candidate request has been seen and cancelled.
        for (long end = System.currentTimeMillis() + 5000; !lost[0] && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            // Volley's cancelAll with a filter cancels every queued request it accepts; only the
            // URL ending in /sessions/2/candidateUsers is accepted, so the first session's answer
            // still arrives.
            com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue().cancelAll(r -> {
                boolean second = r.getUrl().endsWith("/sessions/2/candidateUsers");
                lost[0] |= second;
                return second;
            });
        }
        // Fails if that request never showed up, so the test cannot pass without the loss actually
        // happening.
        assertTrue(lost[0]);
        Backend.idleFor(1000);
        screen.onRefresh();
        Backend.idleFor(1500);
        // Two rows: the later refresh lists both sessions despite the incomplete one before it.
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_session_list)).getCount());
    }

    @Test
    public void answersOfAnEarlierRefreshAddNoRowsToTheNextOne() throws Exception {
        backend.signIn(USER);
        SessionListActivity screen = openSessions();
        StringBuilder sessions = new StringBuilder("[");
        StringBuilder candidates = new StringBuilder("[");
        // Five sessions and five candidates for user 7, each candidate's activityId equal to its
        // session's id.
        for (int i = 1; i <= 5; i++) {
            sessions.append(i > 1 ? "," : "").append("{\"id\":" + i + ",\"sessionId\":" + i + ",\"eventId\":5,\"name\":\"第" + i + "场\"}");
            candidates.append(i > 1 ? "," : "").append("{\"id\":" + i + ",\"activityId\":" + i + ",\"userId\":7}");
        }
        backend.put("sessions", sessions + "]");
        backend.put("candidateUsers", candidates + "]");
        // A second pull while the first is on its way is sent when the first is answered, together with the first's
        // five candidate requests; the queue is held meanwhile so that it goes first and the later candidates come late.
        com.android.volley.RequestQueue queue = com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue();
        screen.onRefresh();
        screen.onRefresh();
        // A real-time sleep lets the network side answer the first pull while the main looper does
        // not run.
        Thread.sleep(1000);
        // stop halts Volley's dispatchers, the idle then delivers the answers already queued to
        // the main thread, and start resumes the queue.
        queue.stop();
        shadowOf(Looper.getMainLooper()).idle();
        queue.start();
        Backend.idleFor(2000);
        // Five rows, one per session, even though two pulls were answered.
        assertEquals(5, ((ListView) screen.findViewById(R.id.lv_session_list)).getCount());
    }

    @Test
    public void aRefreshAfterTheLastSessionIsGoneEmptiesTheList() throws Exception {
        backend.signIn(USER);
        // Here the session is seeded before the screen opens, so the first load shows one row.
        backend.put("sessions", "[{\"id\":1,\"sessionId\":1,\"eventId\":5,\"name\":\"上午场\"}]");
        backend.put("candidateUsers", "[{\"id\":1,\"activityId\":1,\"userId\":7}]");
        SessionListActivity screen = openSessions();
        Backend.idleFor(500);
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_session_list)).getCount());
        // Removes the only session straight from the Backend's collection.
        backend.server.collection("sessions").remove(0); // the organiser takes the session off the event
        screen.onRefresh();
        Backend.idleFor(1000);
        // The list must clear rather than keep the old row when the answer is empty.
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_session_list)).getCount());
    }

    @Test
    public void anInvitationAcceptedAsItsRowScrollsAwayShowsConfirmedWhenItComesBack() throws Exception {
        StringBuilder json = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            // Six invitations with ids 71 to 76 and their type replaced; the ternary opens the
            // array before the first element and separates the rest with commas, and the closing
            // bracket is added where the string is used.
            json.append(i > 1 ? "," : "[").append(message(70 + i, 3, "加入星河集团", false).replace("\"type\":\"USER\"", "\"type\":\"JOIN_INVITE_FROM_ORG\""));
        }
        backend.put("messages", json + "]");
        backend.signIn(USER);
        // The mail list's adapter, given the messages as MailFragment hands them on.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // A standalone RecyclerView with a linear layout manager, filled by MessageAdapter with
        // the same six messages parsed via org.json and JsonUtils.
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new com.jaldevia.swan.adapter.MessageAdapter(RuntimeEnvironment.getApplication(),
                com.jaldevia.swan.utils.JsonUtils.fromJsonArrayToObjects(new org.json.JSONArray(json + "]"), MessageBean.class)));
        // Accepts message 71 in row 0 before any answer arrives.
        invite(list, 0).findViewById(R.id.tv_action_accept).performClick();
        // Each row fills the list: scrolling down reuses the first row's holder for a later row before the answer comes.
        for (int i = 1; i < 6; i++) invite(list, i);
        Backend.idleFor(1000);
        // The Backend records reply "ok" for message 71.
        assertEquals("ok", stored("messages", 71).get("reply").getAsString());
        // Scrolling back binds a holder for row 0 again, and it must show the accepted label.
        assertEquals("已确认", ((TextView) invite(list, 0).findViewById(R.id.tv_action_accept)).getText().toString());
    }

    private static View invite(RecyclerView list, int n) {
        // Same forced layout as row, but with no header offset.
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    @Test
    public void theSplashOpensFromOutsideAScreen() throws Exception {
        // Gets the application context, not an activity.
        com.jaldevia.swan.config.IntentNavigator.openSplash(RuntimeEnvironment.getApplication());
        // The start is recorded on the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.jaldevia.swan.activity.SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void huaweiPushRefreshesTheMessageList() throws Exception {
        backend.put("messages", "[" + message(11, 3, "周会通知", false) + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals(1, rowCount(screen));
        backend.put("messages", "[" + message(12, 23, "报销已批准", false) + "]");
        // The receiver is called directly with the main screen as context, an empty JSON payload
        // and an empty Bundle.
        new com.jaldevia.swan.receiver.HWPushReceiver().onPushMsg(screen, "{}".getBytes(), new android.os.Bundle());
        Backend.idleFor(1500);
        // The count goes from one to two once the reload the push triggers is answered.
        assertEquals(2, rowCount(screen));
    }

    @Test
    public void huaweiPushActionsReachTheAppsReceiver() throws Exception {
        android.content.pm.PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (String action : new String[]{"com.huawei.android.push.intent.REGISTRATION", "com.huawei.android.push.intent.RECEIVE",
                "com.huawei.android.push.intent.CLICK", "com.huawei.intent.action.PUSH_STATE"}) {
            List<android.content.pm.ResolveInfo> found = packages.queryBroadcastReceivers(
                    new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
            // Exactly one receiver per action; the action string is the failure message, so a
            // failing assert names it.
            assertEquals(action, 1, found.size());
            assertEquals(com.jaldevia.swan.receiver.HWPushReceiver.class.getName(), found.get(0).activityInfo.name);
        }
    }

    @Test
    public void aNewCountSeenOnThePersonalPageRefreshesTheMessageList() throws Exception {
        backend.put("messages", "[" + message(11, 3, "周会通知", false) + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals(1, rowCount(screen));
        backend.put("messages", "[" + message(12, 23, "报销已批准", false) + "]");
        // The title bar's right button starts MineActivity.
        screen.findViewById(R.id.iv_title_right).performClick();
        // Only MineActivity is built from the captured Intent; the main screen is not touched
        // again before its count is checked.
        Robolectric.buildActivity(MineActivity.class, Backend.nextStarted(screen, 2000)).setup();
        Backend.idleFor(1500);
        assertEquals(2, rowCount(screen));
    }

    @Test
    public void swipeDeleteRemovesTheMessage() throws Exception {
        // Message 11 (day 3, unread) is row 1 and message 12 (day 4, read) row 0.
        backend.put("messages", "[" + message(11, 3, "周会通知", false) + "," + message(12, 23, "报销已批准", true) + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals("周会通知", title(row(screen, 1)));
        // The delete control in row 1 is clicked directly, with no swipe gesture.
        row(screen, 1).findViewById(R.id.tv_delete).performClick();
        Backend.idleFor(1500);
        // A null record means the message was deleted on the server.
        assertNull(stored("messages", 11));
        assertEquals(1, rowCount(screen));
        assertEquals("报销已批准", title(row(screen, 0)));
    }

    @Test
    public void clipMessagesOpenTheClipTheyTellOf() throws Exception {
        // Clips 131 and 132 match the linkIds of messages 31 and 32 by id + 100.
        backend.put("clips", "[{\"id\":131,\"title\":\"季度复盘会\",\"ownerId\":9,\"status\":\"CONFIRM\",\"origin\":\"GROUP\"},"
                + "{\"id\":132,\"title\":\"客户回访\",\"ownerId\":9,\"status\":\"PENDING\",\"origin\":\"GROUP\"}]");
        // Message 33 would link to clip 133; its linkId is replaced with 999, which no seeded clip
        // has. Days 5, 6 and 7 put 33 in row 0, 32 in row 1 and 31 in row 2.
        backend.put("messages", "[" + message(31, 0, "邀请您参加季度复盘会", false) + "," + message(32, 14, "客户回访有新留言", false) + ","
                + message(33, 0, "已取消的日程", false).replace("\"linkId\":133", "\"linkId\":999") + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();

        // An invitation opens the clip's detail (fetched by message), a comment opens its conversation.
        row(screen, 2).findViewById(R.id.ll_item).performClick();
        Intent opened = Backend.nextStarted(screen, 5000);
        assertEquals(ClipDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Integer.valueOf(131), ((NewClip) opened.getSerializableExtra("clipBean")).getId());
        // Message 31's type2 travels with the Intent as an extra.
        assertEquals(0, opened.getIntExtra("type2", -1));

        row(screen, 1).findViewById(R.id.ll_item).performClick();
        opened = Backend.nextStarted(screen, 5000);
        assertEquals(CommunicationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Integer.valueOf(132), ((NewClip) opened.getSerializableExtra("clipBean")).getId());

        // A message whose clip is gone opens the empty-message screen.
        row(screen, 0).findViewById(R.id.ll_item).performClick();
        opened = Backend.nextStarted(screen, 5000);
        assertEquals(EmptyMessageActivity.class.getName(), opened.getComponent().getClassName());
        Backend.idleFor(500);
        // Message 31 was marked read after it was opened.
        assertTrue(stored("messages", 31).get("read").getAsBoolean());
    }

    /** B10: a pushed friend request, which carries no message, updates the contacts' badge. */
    @Test
    public void pushedFriendRequestStoresTheContactBadge() throws Exception {
        backend.signIn(USER);
        MainActivity screen = openMain();
        // Seeded after the main screen opened, so only the push can bring the request in.
        backend.put("addRelationMessages", "[{\"id\":1,\"fromId\":9,\"toId\":7,\"type\":\"ADD_FRIEND\",\"fromType\":\"USER\","
                + "\"title\":\"白露\",\"content\":\"我是白露\",\"status\":\"0\"}]");
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        // The broadcast is restricted to the app's package so that the app's own receiver gets it.
        push.setPackage(screen.getPackageName());
        push.putExtra("title", "好友请求");
        push.putExtra("content", "白露请求添加您为好友");
        // The payload carries code 5 and badge 1 and no message object.
        push.putExtra("custom_content", "{\"code\":5,\"badge\":1}");
        screen.sendBroadcast(push);
        Backend.idleFor(1500);
        assertEquals(1, com.jaldevia.swan.utils.SpUtil.getInstance(screen).getContactTag());
    }

    @Test
    public void pushedInvitationNotifiesAndRefreshesTheList() throws Exception {
        backend.signIn(USER);
        MainActivity screen = openMain();
        assertEquals(0, rowCount(screen));

        // Message 41 gets linkId 141 by id + 100, matching the seeded clip.
        backend.put("clips", "[{\"id\":141,\"title\":\"午餐\",\"ownerId\":9,\"status\":\"PENDING\",\"origin\":\"NORMAL\"}]");
        backend.put("messages", "[" + message(41, 0, "白露邀请您：午餐", false) + "]");
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        push.setPackage(screen.getPackageName());
        push.putExtra("title", "新的日程邀请");
        push.putExtra("content", "白露邀请您：午餐");
        // Here the payload carries code 0 and a message object with id 41.
        push.putExtra("custom_content", "{\"code\":0,\"badge\":1,\"message\":{\"id\":41,\"title\":\"白露邀请您：午餐\","
                + "\"content\":\"明天12:00\",\"createdTime\":\"2026-12-18 12:00\"}}");
        screen.sendBroadcast(push);
        Backend.idleFor(2500);

        List<Notification> shown = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新的日程邀请", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Taking the last saved intent works whether the pending intent holds one Intent or a
        // stack of them.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent detail = opens[opens.length - 1];
        assertEquals(PersonalClipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Integer.valueOf(141), ((NewClip) detail.getSerializableExtra("clipBean")).getId());
        // The open message list reloads on the push.
        assertEquals(1, rowCount(screen));
        assertEquals("白露邀请您：午餐", title(row(screen, 0)));
    }

    @Test
    public void plainAndSharedContactMessagesShowTheirContent() throws Exception {
        // Message 51's content is replaced by the reason shown below. Days 7 and 8 put message 52
        // in row 0 and 51 in row 1.
        backend.put("messages", "[" + message(51, 27, "您的报销申请被拒绝", false).replace("您的报销申请被拒绝的内容", "发票不全") + ","
                + message(52, 36, "白露向您分享了人脉", false) + "]");
        // Two share records for message 52, for contacts 301 and 302.
        backend.put("contactShareRecords", "[{\"id\":1,\"userId\":7,\"messageId\":52,\"contactId\":301,\"contactName\":\"陈默\"},"
                + "{\"id\":2,\"userId\":7,\"messageId\":52,\"contactId\":302,\"contactName\":\"林夕\"}]");
        backend.signIn(USER);
        MainActivity screen = openMain();

        // A rejection shows its reason; going back hands the read flag to the list.
        row(screen, 1).findViewById(R.id.ll_item).performClick();
        ActivityController<NewMessageDetailActivity> detail =
                Robolectric.buildActivity(NewMessageDetailActivity.class, Backend.nextStarted(screen, 5000)).setup();
        assertEquals("您的报销申请被拒绝", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("拒绝理由:", ((TextView) detail.get().findViewById(R.id.tv_one)).getText().toString());
        assertEquals("发票不全", ((TextView) detail.get().findViewById(R.id.tv_two)).getText().toString());
        // The title bar's left button finishes the detail and puts isReadKey true in its result.
        detail.get().findViewById(R.id.iv_title_left).performClick();
        assertTrue(detail.get().isFinishing());
        assertTrue(shadowOf(detail.get()).getResultIntent().getBooleanExtra(Consts.isReadKey, false));

        // Shared contacts are listed by name and open the contact.
        row(screen, 0).findViewById(R.id.ll_item).performClick();
        ShareUserContactMessageActivity shared = Robolectric.buildActivity(ShareUserContactMessageActivity.class,
                Backend.nextStarted(screen, 5000)).setup().get();
        Backend.idleFor(1500);
        assertEquals("白露向您分享了人脉,人员如下:", ((TextView) shared.findViewById(R.id.tv_content)).getText().toString());
        ListView list = (ListView) shared.findViewById(R.id.lv_data);
        // Position 0 shows record 2's contact (302) and position 1 record 1's (301), the reverse
        // of the seeded order.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("林夕", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Clicking position 1 must open contact 301.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent contact = Backend.nextStarted(shared, 2000);
        assertEquals(UserContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(301, contact.getIntExtra(Consts.contactIdKey, 0));
    }

    @Test
    public void myMessagesAcceptAFriendInvitation() throws Exception {
        // Message 61 (day 8) is read; message 62 (day 9) is unread and its type is replaced with
        // ADD_FRIEND.
        backend.put("messages", "[" + message(61, 3, "系统维护通知", true) + ","
                + message(62, 3, "白露请求加您为好友", false).replace("\"type\":\"USER\"", "\"type\":\"ADD_FRIEND\"") + "]");
        backend.signIn(USER);
        MainActivity screen = openMain();
        // Main screen to MineActivity to MyMessageActivity to MyMessageDetails, each built from
        // the Intent its predecessor started.
        screen.findViewById(R.id.iv_title_right).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, Backend.nextStarted(screen, 2000)).setup().get();
        Backend.idleFor(500);
        mine.findViewById(R.id.mine_my_message_rl).performClick();
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, Backend.nextStarted(mine, 2000)).setup().get();
        Backend.idleFor(1500);
        ListView list = (ListView) messages.findViewById(R.id.my_message_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is message 62, the newer one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        MyMessageDetails details = Robolectric.buildActivity(MyMessageDetails.class, Backend.nextStarted(messages, 2000)).setup().get();
        Backend.idleFor(1000);
        assertEquals("白露请求加您为好友", ((TextView) details.findViewById(R.id.message_details_title_tv)).getText().toString());
        // Opening the details screen marks message 62 read on the server.
        assertTrue(stored("messages", 62).get("read").getAsBoolean());
        details.findViewById(R.id.btn_accept).performClick();
        Backend.idleFor(1000);
        assertEquals("ok", stored("messages", 62).get("reply").getAsString());
        assertEquals("已确认", ((TextView) details.findViewById(R.id.btn_reply)).getText().toString());
        // After accepting, the accept button hides while the reply button shows the confirmed
        // label.
        assertEquals(View.GONE, details.findViewById(R.id.btn_accept).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        backend.signIn(USER);
        MainActivity screen = openMain();
        // The first back press only shows a toast and keeps the screen open.
        screen.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A second press right after it finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
