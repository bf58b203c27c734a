/*
 * Robolectric tests that open the app's screens while signed in against a local backend seeded
 * with JSON records, and check that they neither crash nor mishandle late network answers. The
 * broad test reads every activity from the manifest and builds each with the extras `intentFor`
 * picks by simple class name. It lets pending answers arrive, gathers every failure instead of
 * stopping at the first, and then tears all opened screens down. The focused tests drive the two
 * event detail screens, often holding answers back by stopping the Volley queue that
 * `SessionManager` owns, closing the screen, and then restarting the queue. The JSON constants are
 * shared fixtures whose ids point at one another (user 7, organization 3, employee 5, company 21,
 * opportunity 31, clip 11, event 4), so records that reference each other resolve.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CalendarFriendBean;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.AddRelationMessageBean;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.json.ClipResultBean;
import com.jaldevia.swan.json.ConferenceBookBean;
import com.jaldevia.swan.json.DangerCheckResult;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.json.MyMessageBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.json.OpportunityFilterBean;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts every activity the manifest registers the way one of its starters does (the extras it passes), logged in
 * against the stand-in backend, and fails listing every activity that throws.
 */
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    /**
     * The signed-in account, id 7 in organization 3. Other fixtures use 7 as owner, booker or user
     * id, so their records belong to this account. Every test that signs in passes this string to
     * `backend.signIn`.
     */
    private static final String USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\","
            + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":3}";
    /**
     * The clip fixture. It is served under `clips` and parsed into a fresh `NewClip` on each
     * `intentFor` call for the clip, charge and message screens. Its nested `clipResult` names the
     * same opportunity as `OPP` and carries an empty `joinerList` array.
     */
    private static final String CLIP = "{\"id\":11,\"name\":\"拜访客户\",\"type\":1,\"level\":1,\"status\":\"CONFIRM\",\"typeStr\":\"工作\","
            + "\"startTime\":\"2026-12-18T09:00:00Z\",\"endTime\":\"2026-12-18T10:00:00Z\",\"createdDate\":\"2026-12-17T08:00:00Z\",\"lastModifiedDate\":\"2026-12-17T08:00:00Z\",\"sortColumn\":\"2026-12-18T09:00:00Z\","
            + "\"bookerId\":7,\"bookerName\":\"13800000007\",\"bookerFirstName\":\"艾达\",\"ownerId\":7,\"createdBy\":\"13800000007\","
            + "\"address\":\"北京市海淀区\",\"remark\":\"带上资料\",\"linkedActivityType\":\"clip\",\"chargeAmount\":120.0,"
            + "\"chargeStatus\":0,\"chargeTypeNames\":\"交通\",\"submitName\":\"艾达\",\"submitTime\":\"2026-12-18T11:00:00Z\","
            + "\"closeUserName\":\"艾达\",\"closeTime\":\"2026-12-18T10:00:00Z\",\"isSecret\":0,\"origin\":\"CREATED\",\"clipResult\":" + "{\"id\":3,\"oppName\":\"办公设备采购\",\"joinerList\":[]}" + "}";
    /**
     * Employee 5, linked to user 7 in organization 3. It is served as `orgContacts` and passed as
     * a `ListEmployeeBean` to the employee and colleague screens. The `contactId` 5 in the seeded
     * work plans and reports refers to this record.
     */
    private static final String EMPLOYEE = "{\"id\":5,\"name\":\"艾达\",\"userId\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\","
            + "\"departmentName\":\"销售部\",\"position\":\"经理\",\"organizationId\":3,\"editPermission\":true}";
    /**
     * Company 21 in organization 3. The same string is parsed as `FullOrgCompanyBean` and as
     * `FullUserCompanyBean`, and the `addresss` key is kept as spelled. Its address, phone and
     * `eoList` arrays are present but empty.
     */
    private static final String COMPANY = "{\"id\":21,\"name\":\"星河科技\",\"organizationId\":3,\"companyBaseInfo\":{\"id\":21,\"name\":\"星河科技\"},"
            + "\"addresss\":[],\"phones\":[],\"eoList\":[]}";
    /**
     * Organization 3. It is served as `organizations` and also embedded whole inside `MESSAGE` and
     * the relation message built in `intentFor`.
     */
    private static final String ORGANIZATION = "{\"id\":3,\"name\":\"星河科技\",\"main\":true,\"logo\":null}";
    /**
     * One message string parsed both as `MessageBean` and as `MyMessageBean`, so it carries the
     * fields either type reads, including a nested `messageContent` that embeds `ORGANIZATION`.
     */
    private static final String MESSAGE = "{\"id\":9,\"messageId\":9,\"title\":\"通知\",\"content\":\"明天开会\",\"reply\":\"好的\","
            + "\"createdDate\":\"2026-12-18T08:00:00Z\",\"type\":1,\"read\":false,\"messageContent\":{\"title\":\"通知\",\"url\":\"\",\"organization\":" + ORGANIZATION + "}}";
    /**
     * Opportunity 31, owned by user 7 at company 21. It is served under `opps`, and the seeded
     * contract 41 points back to it through `oppId`.
     */
    private static final String OPP = "{\"id\":31,\"name\":\"办公设备采购\",\"organizationId\":3,\"ownerId\":7,\"companyId\":21,"
            + "\"companyName\":\"星河科技\",\"leadTime\":\"2026-12-01T08:00:00Z\",\"amount\":100000.0,\"status\":1,\"partnerList\":[],\"createdDate\":\"2026-12-01T08:00:00Z\"}";
    /**
     * Event 4. Two tests rewrite it with `String.replace`. Replacing its closing brace appends
     * fields, which works because the string contains exactly one `}`, the last character. For
     * example, `...,"address":"X"}` becomes `...,"address":"X","candidateUserId":13,...}`.
     */
    private static final String EVENT = "{\"id\":4,\"name\":\"年度峰会\",\"status\":\"PUBLISHED\",\"startTime\":\"2026-12-20T09:00:00Z\","
            + "\"endTime\":\"2026-12-20T17:00:00Z\",\"createdDate\":\"2026-12-01T08:00:00Z\",\"activityType\":\"会议\",\"address\":\"上海\"}";
    /**
     * The individual-event form of event 4, keyed by `eventId` instead of `id`. Its start and end
     * times lie far in the future.
     */
    private static final String INDIVIDUAL_EVENT = "{\"eventId\":4,\"name\":\"年度峰会\",\"activityType\":\"INDIVIDUALEVENT\",\"status\":\"CONFIRM\","
            + "\"startTime\":\"2099-12-20T09:00:00Z\",\"endTime\":\"2099-12-20T17:00:00Z\",\"createdDate\":\"2026-12-01T08:00:00Z\"}";

    /**
     * Checks that the picture chosen on the stationery screen is returned as a full URL built from
     * `Backend.URL` plus the upload path.
     */
    @Test
    public void stationeryPicturesComeFromTheConfiguredServer() throws Exception {
        // Try-with-resources closes the backend even when an assertion fails, so no later test
        // finds it still running.
        try (Backend backend = Backend.start()) {
            // `setup()` drives the screen through create, start, post-create, resume and visible,
            // as on a device.
            com.jaldevia.swan.activity.SelectStationeryActivity screen = Robolectric.buildActivity(
                    com.jaldevia.swan.activity.SelectStationeryActivity.class, new Intent()).setup().get();
            // Tapping the second stationery picture makes the screen call `setResult`, and the
            // shadow's result intent exposes what it set.
            screen.findViewById(R.id.niv_two).performClick();
            assertEquals(Backend.URL + "/uploads/xin1.jpg",
                    org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra(Consts.eventStationeryKey));
        }
    }

    @Test
    public void everyRegisteredActivityOpens() throws Exception {
        // Each failure becomes one line here rather than aborting the loop, so a single run
        // reports every broken screen.
        List<String> failed = new ArrayList<>();
        // Counts screens that got through `setup()` and the short idle; it is only printed.
        int opened = 0;
        try (Backend backend = Backend.start()) {
            // Records are seeded before `signIn`, so the first requests each screen sends already
            // find data. The collection names are the backend's keys for these lists.
            backend.put("organizations", "[" + ORGANIZATION + "]");
            backend.put("orgContacts", "[" + EMPLOYEE + "]");
            backend.put("orgCompanys", "[" + COMPANY + "]");
            backend.put("opps", "[" + OPP + "]");
            backend.put("clips", "[" + CLIP + "]");
            // The work plan points at contact 5, clip 11 and company 21, so screens that follow
            // these links find matching records.
            backend.put("workPlans", "[{\"id\":71,\"userId\":7,\"type\":1,\"date\":\"2026-12-14\",\"contactId\":5,\"contactName\":\"艾达\","
                    + "\"contentList\":[{\"clipId\":11,\"content\":\"拜访星河科技\",\"customerId\":21,\"customerName\":\"星河科技\"}]}]");
            // The work report nests three levels: customer 21, then opportunity 31, then clip 11,
            // each with its own content and list.
            backend.put("workReports", "[{\"id\":72,\"userId\":7,\"type\":1,\"date\":\"2026-12-18\",\"contactId\":5,\"contactName\":\"艾达\","
                    + "\"contentList\":[{\"customerId\":21,\"customerName\":\"星河科技\",\"visitList\":\"拜访\","
                    + "\"list\":[{\"oppId\":31,\"oppName\":\"办公设备采购\",\"content\":\"确认需求_报价\","
                    + "\"list\":[{\"clipId\":11,\"clipName\":\"拜访客户\",\"content\":\"确认需求\"}]}]}]}]");
            // Contract 41 on opportunity 31. `intentFor` gives `ContractDetailActivity` this id,
            // so that screen loads an existing record.
            backend.put("oppContracts", "[{\"id\":41,\"organizationId\":3,\"oppId\":31,\"name\":\"采购合同\",\"status\":0,\"amount\":100000.0,"
                    + "\"createdDate\":\"2026-12-02T08:00:00Z\"}]");
            // Payment 61 on contract 41. `PayDetailActivity` is opened with id 61.
            backend.put("investPays", "[{\"id\":61,\"organizationId\":3,\"oppContractId\":41,\"status\":0,\"amount\":50000.0,"
                    + "\"createdDate\":\"2026-12-03T08:00:00Z\"}]");
            // Repair 51 for user 7. `RepairDetailActivity` is opened with id 51.
            backend.put("propertyRepairs", "[{\"id\":51,\"organizationId\":3,\"userId\":7,\"status\":0,\"content\":\"空调不制冷\","
                    + "\"createdDate\":\"2026-12-04T08:00:00Z\"}]");
            backend.signIn(USER);
            // `GET_ACTIVITIES` fills `activities` from the app's manifest as Robolectric parsed
            // it. It holds one entry per registered activity, named by fully qualified class.
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            // `thrower` uses this set of names to tell which screen's code appears in a stack
            // trace.
            java.util.Set<String> registered = new java.util.HashSet<>();
            for (ActivityInfo info : activities) registered.add(info.name);
            // Controllers are kept until every screen has been opened, so answers that arrive
            // later still reach live screens. They are destroyed together afterwards.
            List<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new ArrayList<>();
            for (ActivityInfo info : activities) {
                try {
                    // `asSubclass` throws `ClassCastException` if a registered name is not an
                    // `Activity`, and `forName` throws if the class cannot be loaded. Both are
                    // caught below and reported as failures.
                    Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                    org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                            Robolectric.buildActivity(cls, intentFor(cls)).setup();
                    // A short idle lets each screen's first answers arrive before the next screen
                    // is built. Answers that still arrive later land during another screen's
                    // setup, which is why `thrower` inspects the stack.
                    Backend.idleFor(20);
                    opened++;
                    screens.add(screen);
                } catch (Throwable e) {
                    // Each entry reads `<blamed activity>: <exception>`, and the blame comes from
                    // the stack rather than from the loop variable alone.
                    failed.add(thrower(e, registered, info.name) + ": " + e);
                    // Prints only the app's own frames, skipping this test class, each tagged
                    // `SMOKE` with the screen being opened, so the failing line can be found in
                    // the output.
                    for (StackTraceElement f : e.getStackTrace())
                        if (f.getClassName().startsWith("com.jaldevia") && !f.getClassName().contains("SmokeTest")) System.out.println("SMOKE " + info.name + " at " + f);
                }
            }
            try {
                Backend.idleFor(300);  // answers to the last activities' requests
            } catch (Throwable e) {
                // A failure here comes from a late answer, so the label names no screen being
                // opened and `thrower` blames whichever registered activity appears in the stack.
                failed.add(thrower(e, registered, "the last activity") + ": " + e);
            }
            for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : screens) {
                try {
                    screen.pause().stop().destroy(); // closed, so their receivers don't outlive the test
                } catch (Throwable e) {
                    // Closing errors are labeled with the screen's class and `(closing)`, which
                    // keeps them apart from opening failures.
                    failed.add(screen.get().getClass().getName() + " (closing): " + e);
                }
            }
        }
        // The summary is printed even when everything passed, so the count of opened screens shows
        // up in the log.
        System.out.println("opened " + opened + " activities; failed:\n  " + String.join("\n  ", failed));
        // The message repeats the count and the full list, so the assertion failure alone shows
        // every broken screen.
        assertTrue(failed.size() + " activities failed to open:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** The activity whose code threw: an answer to an earlier activity's request can arrive while the next one opens. */
    private static String thrower(Throwable e, java.util.Set<String> registered, String opening) {
        // Frames are scanned from the top of the stack, so the innermost frame belonging to a
        // registered activity is blamed.
        for (StackTraceElement f : e.getStackTrace()) {
            // Drops everything from the first `$`, so inner and anonymous classes count as their
            // outer activity. For example, `a.B$1$2` becomes `a.B`.
            String outer = f.getClassName().replaceAll("\\$.*", "");
            // When the thrower is the screen being opened, only its name is returned. Otherwise
            // the result reads `X (while opening Y)`, so a late answer to an earlier screen is not
            // blamed on the current one.
            if (registered.contains(outer)) return outer.equals(opening) ? opening : outer + " (while opening " + opening + ")";
        }
        // If no registered activity appears in the stack, for example when the framework itself
        // threw, the screen being opened is blamed.
        return opening;
    }

    /**
     * Recreates the invitation detail screen and then visits every page, checking that the comment
     * area still exists after the rebuild.
     */
    @Test
    public void turningThePhoneKeepsAnInvitationsPages() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.NewEventDetailActivity.class);
            // A candidate-user record that wraps the whole `EVENT` JSON as its `object`. It is the
            // same record `intentFor` builds for this screen.
            i.putExtra(Consts.candidateUserKey, bean(CandidateUserBean.class, "{\"id\":13,\"candidateId\":5,\"candidateName\":\"艾达\","
                    + "\"activityId\":4,\"activityType\":\"会议\",\"approveStatus\":\"APPROVED\",\"ownerId\":7,\"object\":" + EVENT + "}"));
            org.robolectric.android.controller.ActivityController<com.jaldevia.swan.activity.NewEventDetailActivity> c =
                    Robolectric.buildActivity(com.jaldevia.swan.activity.NewEventDetailActivity.class, i).setup();
            Backend.idleFor(500);
            c.recreate(); // the system rebuilds the screen and its pages
            Backend.idleFor(500);
            android.support.v4.view.ViewPager pages = c.get().findViewById(R.id.event_viewPager);
            // Each page is selected without smooth scrolling and given time to load, so every
            // page's content is built after the rebuild and any crash surfaces here.
            for (int p = 0; p < pages.getAdapter().getCount(); p++) {
                pages.setCurrentItem(p, false);
                Backend.idleFor(200);
            }
            // This view is looked up on the recreated activity, so the test fails if the rebuilt
            // screen lost its comment area.
            org.junit.Assert.assertNotNull(c.get().findViewById(R.id.ll_event_comment_container));
            c.pause().stop().destroy();
        }
    }

    /**
     * Picks a friend before the invitee list has loaded and checks that the invitation the backend
     * stores keeps the event's `EVENT` type.
     */
    @Test
    public void aFriendPickedAtOnceIsInvitedToTheGroupEvent() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.NewEventDetailActivity.class);
            // `activityType` is `EVENT` on both the candidate record and its event, which is the
            // value the assertion expects to see stored.
            i.putExtra(Consts.candidateUserKey, bean(CandidateUserBean.class, "{\"id\":13,\"activityId\":4,\"activityType\":\"EVENT\",\"ownerId\":7,"
                    + "\"object\":{\"eventId\":4,\"name\":\"年度峰会\",\"activityType\":\"EVENT\",\"startTime\":\"2099-12-20T09:00:00Z\",\"endTime\":\"2099-12-20T17:00:00Z\"}}"));
            // The queue comes from the `SessionManager` singleton, so stopping it holds back
            // requests from screens created afterwards.
            com.android.volley.RequestQueue network = com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue();
            network.stop(); // the invitee list has not arrived when the user is back from the picker
            Activity screen = Robolectric.buildActivity(com.jaldevia.swan.activity.NewEventDetailActivity.class, i).setup().get();
            // Tapping this icon starts the contact picker for a result, which the shadow records
            // as the next started activity.
            screen.findViewById(R.id.iv_event_select_candidate).performClick();
            // `getNextStartedActivityForResult` consumes the recorded picker start, and
            // `receiveResult` feeds the screen `RESULT_OK` with contact 5 (friend 8) as if the
            // picker had returned.
            org.robolectric.Shadows.shadowOf(screen).receiveResult(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra(Consts.userContactKey, bean(com.jaldevia.swan.entity.contact.FullUserContactBean.class, "{\"contactId\":5,\"friendId\":8}")));
            // Restarting the queue releases the held requests together with the invitation the
            // pick triggered.
            network.start();
            Backend.idleFor(500);
            // `get(0)` assumes the pick created at least one invitation. If none was stored, the
            // lookup throws and the test fails.
            assertEquals("EVENT", backend.server.collection("candidateUsers").get(0).getAsJsonObject().get("activityType").getAsString());
        }
    }

    /**
     * Has no assertion: it passes only if delivering the held invitee answer to the closed screen
     * throws nothing.
     */
    @Test
    public void inviteesArrivingAfterTheEventScreenIsClosedAreDropped() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            // The pending invitee list that the closed screen will receive.
            backend.put("candidateUsers", "[{\"id\":14,\"activityId\":4,\"activityType\":\"EVENT\",\"candidateName\":\"贝拉\",\"enrollStatus\":\"PENDING\"}]");
            leaveBeforeTheAnswers(com.jaldevia.swan.activity.NewEventDetailActivity.class, new Intent().putExtra(Consts.candidateUserKey, bean(CandidateUserBean.class,
                    "{\"id\":13,\"activityId\":4,\"activityType\":\"EVENT\",\"ownerId\":7,\"object\":{\"eventId\":4,\"name\":\"年度峰会\",\"activityType\":\"EVENT\","
                    + "\"startTime\":\"2099-12-20T09:00:00Z\",\"endTime\":\"2099-12-20T17:00:00Z\"}}")));
        }
    }

    /**
     * Like the invitee case but with a seeded comment. Here the event's `ownerId` is 8, not the
     * signed-in user 7.
     */
    @Test
    public void commentsArrivingAfterTheEventScreenIsClosedAreDropped() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            backend.put("comments", "[{\"id\":15,\"activityId\":4,\"activityType\":\"EVENT\",\"userId\":8,\"userFirstName\":\"贝拉\",\"content\":\"几点开始？\"}]");
            leaveBeforeTheAnswers(com.jaldevia.swan.activity.NewEventDetailActivity.class, new Intent().putExtra(Consts.candidateUserKey, bean(CandidateUserBean.class,
                    "{\"id\":13,\"activityId\":4,\"activityType\":\"EVENT\",\"ownerId\":8,\"object\":{\"eventId\":4,\"name\":\"年度峰会\",\"activityType\":\"EVENT\","
                    + "\"startTime\":\"2099-12-20T09:00:00Z\",\"endTime\":\"2099-12-20T17:00:00Z\"}}")));
        }
    }

    /**
     * Uses `EventDetailActivity` with an individual event. Both seeded records carry
     * `INDIVIDUALEVENT` as their activity type.
     */
    @Test
    public void inviteesAndCommentsArrivingAfterTheEventDetailScreenIsClosedAreDropped() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            backend.put("candidateUsers", "[{\"id\":14,\"activityId\":4,\"activityType\":\"INDIVIDUALEVENT\",\"enrollStatus\":\"PENDING\"}]");
            backend.put("comments", "[{\"id\":15,\"activityId\":4,\"activityType\":\"INDIVIDUALEVENT\",\"createdBy\":\"13800000008\",\"content\":\"几点开始？\"}]");
            leaveBeforeTheAnswers(com.jaldevia.swan.activity.EventDetailActivity.class, new Intent().putExtra(Consts.eventKey, bean(IndividualEvent.class, INDIVIDUAL_EVENT)),
                    R.id.iv_candidate, R.id.iv_comment); // both tabs opened, neither list arrived
        }
    }

    /**
     * Passes only if the failed comment request, delivered after the screen has closed, is handled
     * without an exception.
     */
    @Test
    public void aCommentSyncFailingAfterTheEventDetailScreenIsClosedIsDropped() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            // With the server closed, the comment tab's request ends in a network error instead of
            // a response.
            backend.server.close(); // the phone has lost its connection
            leaveBeforeTheAnswers(com.jaldevia.swan.activity.EventDetailActivity.class, new Intent().putExtra(Consts.eventKey, bean(IndividualEvent.class, INDIVIDUAL_EVENT)), R.id.iv_comment);
        }
    }

    /** Opens the screen while its answers are held back, taps the given tabs, leaves by the back arrow, then lets the answers arrive. */
    private static void leaveBeforeTheAnswers(Class<? extends Activity> screen, Intent i, int... tabs) throws InterruptedException {
        // The same singleton queue the screen uses, so stopping it holds back every request the
        // screen sends.
        com.android.volley.RequestQueue network = com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue();
        // Stopped before `setup()`, so requests sent during creation are queued rather than
        // answered.
        network.stop();
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, i).setup();
        // Tabs are tapped in the order given, and each tap may add more held requests.
        for (int tab : tabs) c.get().findViewById(tab).performClick();
        // Leaving by the screen's own back arrow runs its exit handling before the lifecycle
        // teardown below.
        c.get().findViewById(R.id.iv_title_left).performClick();
        // The activity is destroyed before any answer arrives, which is the situation these tests
        // exercise.
        c.pause().stop().destroy();
        // Restarting releases the held requests, and their answers or errors now reach callbacks
        // of a destroyed screen.
        network.start();
        // Any exception raised while delivering those answers propagates out of this call and
        // fails the calling test.
        Backend.idleFor(500);
    }

    /**
     * Picks a contact on the invitees tab of a group event and checks that the stored invitation
     * has type `EVENT`.
     */
    @Test
    public void aContactPickedOnAGroupEventsInviteesTabIsInvitedToThatEvent() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.EventDetailActivity.class);
            // An event type of 1 together with an `EventBean`, the same pair `intentFor` passes
            // for this screen.
            i.putExtra(Consts.eventTypeKey, 1);
            // Replaces the activity type text in `EVENT` with `EVENT`, so the screen sees a group
            // event.
            i.putExtra(Consts.eventKey, bean(EventBean.class, EVENT.replace("会议", "EVENT")));
            Activity screen = Robolectric.buildActivity(com.jaldevia.swan.activity.EventDetailActivity.class, i).setup().get();
            // The invitees tab must be open, and its list loaded, before its picker icon is
            // tapped.
            screen.findViewById(R.id.iv_candidate).performClick();
            Backend.idleFor(500);
            screen.findViewById(R.id.iv_event_select_candidate).performClick();
            // The picker's answer arrives with result code 1005 and contact 5 under `KEY_CONTACT`,
            // not under the key used on the other detail screen.
            org.robolectric.Shadows.shadowOf(screen).receiveResult(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                    1005, new Intent().putExtra(Consts.KEY_CONTACT, bean(com.jaldevia.swan.entity.contact.FullUserContactBean.class, "{\"contactId\":5}")));
            Backend.idleFor(500);
            assertEquals("EVENT", backend.server.collection("candidateUsers").get(0).getAsJsonObject().get("activityType").getAsString());
        }
    }

    /**
     * Accepts an invitation, sends the screen to the background and back, and checks that the
     * status text and disabled button survive.
     */
    @Test
    public void anAcceptedInvitationStaysAcceptedWhenTheScreenComesBack() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.signIn(USER);
            // Candidate record 13 starts as `PENDING`. Its id matches the `candidateUserId`
            // appended to the event below.
            backend.put("candidateUsers", "[{\"id\":13,\"activityId\":4,\"enrollStatus\":\"PENDING\"}]");
            Intent i = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.EventDetailActivity.class);
            i.putExtra(Consts.eventTypeKey, 1);
            // Appends the candidate id, the enroll type and a pending status in place of `EVENT`'s
            // single closing brace.
            i.putExtra(Consts.eventKey, bean(EventBean.class, EVENT.replace("}", ",\"candidateUserId\":13,\"enrollType\":\"ALL_SERVED\",\"enrollStatus\":\"PENDING\"}")));
            org.robolectric.android.controller.ActivityController<com.jaldevia.swan.activity.EventDetailActivity> c =
                    Robolectric.buildActivity(com.jaldevia.swan.activity.EventDetailActivity.class, i).setup();
            // The accept request is answered during the idle that follows, and the screen then
            // updates its status.
            c.get().findViewById(R.id.btn_event_accept).performClick();
            Backend.idleFor(500);
            c.pause().stop().start().resume(); // back from the background
            // `Backend.text` reads the view's text. The expected string is the screen's status
            // line after a successful enrollment.
            assertEquals("报名状态：报名成功", Backend.text(c.get(), R.id.tv_candidate_status));
            // A disabled accept button shows that the screen kept the accepted state after coming
            // back.
            assertTrue(!c.get().findViewById(R.id.btn_event_accept).isEnabled());
        }
    }

    /**
     * Parses a fixture with the app's own `JsonUtils`, so extras are built the same way the app
     * builds its beans.
     */
    private static <T> T bean(Class<T> type, String json) {
        return JsonUtils.fromJson(json, type);
    }

    /** The intent one of the activity's starters in the app builds (same extras, realistic values). */
    private static Intent intentFor(Class<?> cls) throws Exception {
        // Screens not named in the switch get this empty intent.
        Intent i = new Intent();
        // Parsed anew on each call, so a screen that changes its clip cannot affect the next
        // screen's extras.
        NewClip clip = bean(NewClip.class, CLIP);
        // The current time as a `Calendar`, passed as a serializable extra to the clip-creation
        // screens.
        Calendar now = Calendar.getInstance();
        // Matches on the simple name only, so activities with the same name in different packages
        // get the same extras.
        switch (cls.getSimpleName()) {
            case "ApprovalFormActivity":
                // The cast selects the `Parcelable` overload of `putExtra` for this bean.
                i.putExtra(Consts.dataKey, (android.os.Parcelable) bean(OppBean.class, OPP));
                break;
            case "B2bCompanyEditActivity":
                i.putExtra(Consts.orgCompanyKey, bean(FullOrgCompanyBean.class, COMPANY));
                // The cast selects the `Serializable` overload for the organization bean.
                i.putExtra(Consts.organizationKey, (Serializable) bean(OrganizationBean.class, ORGANIZATION));
                break;
            case "BacklogViewActivity":
            case "ClipViewActivity":
                // These screens read string keys written inline rather than `Consts` entries, so
                // the literals must match what the screens read.
                i.putExtra("clip_edit_status", true);
                i.putExtra("clipBean", clip);
                break;
            case "BusinessRelationSelectActivity":
                // An empty name with type 7.
                i.putExtra(Consts.nameKey, "");
                i.putExtra(Consts.typeKey, 7);
                break;
            case "ChargeEditActivity":
            case "ClipChargeDetailActivity":
            case "ClipChargeEditActivity":
            case "CommunicationActivity":
                i.putExtra("clipBean", clip);
                break;
            case "ClipCreateEditActivity":
            case "NewClipCreateEditActivity":
                i.putExtra("clipTime", now);
                break;
            case "FriendClipCreateEditActivity":
                i.putExtra("clipTime", now);
                i.putExtra(Consts.userIdKey, 7);
                break;
            case "ClauseActivity":
                i.putExtra("name", "服务条款");
                break;
            case "CustomOriginListActivity":
                // Origin id 2, passed as a boxed `Integer`.
                i.putExtra(Consts.BUSINESS_ORIGIN_ID, Integer.valueOf(2));
                break;
            case "DangerActivity":
                // A check result with empty error and warning lists.
                i.putExtra(Consts.dataKey, bean(DangerCheckResult.class, "{\"errorList\":[],\"warningList\":[]}"));
                break;
            case "EmployeeCalendarActivity":
                i.putExtra("employeeBean", bean(ListEmployeeBean.class, EMPLOYEE));
                break;
            case "ClipOtherListActivity":
                i.putExtra("employeeBean", bean(ListEmployeeBean.class, EMPLOYEE));
                break;
            case "ColleagueDetailActivity":
                i.putExtra(Consts.EXTRA_EMPLOYEE, bean(ListEmployeeBean.class, EMPLOYEE));
                break;
            case "EventDetailActivity":
                i.putExtra(Consts.eventTypeKey, 1);
                i.putExtra(Consts.courseEventKey, true);
                i.putExtra(Consts.eventKey, bean(EventBean.class, EVENT));
                break;
            case "EventPreviewActivity":
                i.putExtra(Consts.eventKey, bean(IndividualEvent.class, EVENT));
                break;
            case "SessionListActivity":
                i.putExtra(Consts.eventKey, bean(EventBean.class, EVENT));
                i.putExtra(Consts.courseEventKey, true);
                break;
            case "SessionDetailActivity":
                i.putExtra(Consts.eventNameKey, "年度峰会");
                i.putExtra(Consts.eventKey, bean(EventBean.class, EVENT));
                break;
            case "FirstRelatedFileListActivity":
                // Id 31 is the seeded opportunity, opened in select mode, not edit mode, with type
                // 3.
                i.putExtra(Consts.KEY_ID, Long.valueOf(31));
                i.putExtra(Consts.KEY_EDIT_MODE, false);
                i.putExtra(Consts.KEY_SELECT_MODE, true);
                i.putExtra(Consts.KEY_TYPE, 3);
                break;
            case "FriendCalendarActivity":
                // The `userContactrName` key is kept as the bean spells it.
                i.putExtra("friendBean", bean(FriendPermissionBean.class, "{\"id\":2,\"userContactrName\":\"贝拉\",\"friendId\":8}"));
                break;
            case "FriendsClipActivity":
                i.putExtra("friendBean", bean(CalendarFriendBean.class, "{\"id\":2,\"friendContactName\":\"贝拉\",\"friendId\":8}"));
                break;
            case "NewFriendBusinessCardActivity":
                i.putExtra(Consts.manageUserKey, bean(ManagedUser.class, "{\"id\":8,\"login\":\"13800000008\",\"firstName\":\"贝拉\",\"lastName\":\"\"}"));
                i.putExtra(Consts.permissionKey, bean(FriendPermissionBean.class, "{\"id\":2,\"userContactrName\":\"贝拉\",\"friendId\":8}"));
                break;
            case "JoinedOrgDetailActivity":
            case "OrganizationSearchedActivity":
                i.putExtra(Consts.positionKey, 0);
                i.putExtra(Consts.organizationKey, bean(AppOrganizationBean.class, ORGANIZATION));
                break;
            case "OrgMessageDetailActivity":
                i.putExtra(Consts.BEAN, bean(AppOrganizationBean.class, ORGANIZATION));
                i.putExtra(Consts.POSITION, 0);
                break;
            case "MessageGroupActivity":
            case "MessagePersonalActivity":
            case "AddressCompletedActivity":
                i.putExtra("params", clip);
                break;
            case "ClipResultRecordActivity":
                i.putExtra("params", clip);
                i.putExtra("clipType", "拜访");
                break;
            case "PersonalClipDetailActivity":
            case "ClipDetailActivity":
                i.putExtra("clipBean", clip);
                break;
            case "ClipGroupDetailActivity":
                i.putExtra("clipBean", clip);
                i.putExtra(Consts.POSITION, 0);
                i.putExtra(Consts.FROM_MESSAGE, true);
                i.putExtra("type2", Integer.valueOf(1));
                break;
            case "NewMessageDetailActivity":
            case "ShareUserContactMessageActivity":
            case "ShortMessageDetailActivity":
            case "OrgMessageItemDetailActivity":
                i.putExtra(Consts.messageKey, bean(MessageBean.class, MESSAGE));
                i.putExtra(Consts.positionKey, 0);
                break;
            case "MyMessageDetails":
                i.putExtra("myMessageBean", bean(MyMessageBean.class, MESSAGE));
                break;
            case "OfficeDisplayActivity":
            case "PdfDisplayActivity":
            case "TxtDisplayActivity":
                // Picks the file name by the class-name prefix: `Office` gives `.docx`, `Pdf`
                // gives `.pdf`, and the remaining `Txt` screen gets `.txt`.
                String name = cls.getSimpleName().startsWith("Office") ? "报价.docx" : cls.getSimpleName().startsWith("Pdf") ? "报价.pdf" : "说明.txt";
                i.putExtra(Consts.nameKey, name);
                // Points at the backend's attachment path for the chosen name, for example
                // `/api/attachments/1/报价.pdf`.
                i.putExtra(Consts.urlKey, Backend.URL + "/api/attachments/1/" + name);
                break;
            case "OrganizationDetailsActivity":
                i.putExtra(Consts.positionKey, 0);
                i.putExtra(Consts.relationMessageKey, bean(AddRelationMessageBean.class, "{\"id\":6,\"appOrganizationDTO\":" + ORGANIZATION + "}"));
                break;
            case "ResultCheckItemEditActivity":
                i.putExtra("title", "了解项目信息");
                i.putExtra("content", "");
                i.putExtra("binaryContent", Integer.valueOf(0));
                break;
            case "ResultRadioItemEditActivity":
                i.putExtra("title", "了解用户真实需求");
                i.putExtra("content", "");
                i.putExtra("indexContent", Integer.valueOf(0));
                break;
            case "ScanningB2bCompanyActivity":
                // A real image file is written first, because these screens get both a URI and a
                // path to the card photo.
                File card = card();
                // `{}` is a scan result with no fields. This screen uses the `SCAN_*` keys, and
                // the three below use the `EXTRA_*` keys.
                i.putExtra(Consts.SCAN_RESULT, "{}");
                i.putExtra(Consts.SCAN_IMAGE_URI, Uri.fromFile(card));
                i.putExtra(Consts.SCAN_IMAGE_PATH, card.getPath());
                break;
            case "ScanningCreateOrgContactActivity":
            case "ScanningCreateUserContactActivity":
            case "ScanningInvestCompanyActivity":
                // Assigned rather than declared, because the switch body is one scope and `card`
                // was already declared in the case above.
                card = card();
                i.putExtra(Consts.EXTRA_SCAN_RESULT, "{}");
                i.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(card));
                i.putExtra(Consts.EXTRA_IMAGE_PATH, card.getPath());
                break;
            case "SearchTeamWorkPlanAndReportActivity":
                i.putExtra(Consts.typeKey, 1);
                // Type 1 with a team entry whose plans array is empty.
                i.putExtra(Consts.dataKey, bean(TeamWorkPlanAndReportBean.class, "{\"date\":\"2026-12-18\",\"plans\":[]}"));
                break;
            case "SetClipResultActivity":
                i.putExtra("clipResult", bean(ClipResultBean.class, "{\"id\":3,\"oppName\":\"办公设备采购\",\"joinerList\":[]}"));
                i.putExtra(Consts.orgOpportunityKey, "办公设备采购");
                i.putExtra(Consts.orgContactKey, "贝拉");
                // The contact id is passed as a string, not a number.
                i.putExtra(Consts.orgContactIdKey, "12");
                i.putExtra("clipType", "拜访");
                break;
            case "UserContactContributionActivity":
                i.putExtra(Consts.EXTRA_CONTACT, bean(ListUserContactBean.class, "{\"id\":12,\"baseInfo\":{\"name\":\"贝拉\"}}"));
                break;
            case "VoteDetailActivity":
                // A one-element list of votes. The `ArrayList` copy is serializable, and the cast
                // selects the `Serializable` overload.
                i.putExtra(Consts.KEY_DATA, (Serializable) new ArrayList<>(Arrays.asList(
                        bean(OppVote.class, "{\"id\":1,\"orgContactId\":5,\"personName\":\"艾达\",\"type\":0}"))));
                i.putExtra(Consts.KEY_ID, Long.valueOf(7));
                break;
            case "AddressSelectActivity":
                i.putExtra("params", "北京市");
                break;
            case "B2bCustomerListActivity":
                i.putExtra("b2bUserType", 1);
                break;
            case "B2cClueProductEditActivity":
                // A clue product wrapping a `productNew` object, cast to pick the `Serializable`
                // overload.
                i.putExtra(Consts.clueProductKey, (Serializable) bean(OppProductNewBean.class, "{\"productNew\":{\"id\":1,\"name\":\"打印机\"}}"));
                i.putExtra(Consts.positionKey, 0);
                break;
            case "B2cCooperativeEnterpriseDetailActivity":
                i.putExtra(Consts.orgCompanyKey, bean(FullOrgCompanyBean.class, COMPANY));
                i.putExtra(Consts.positionKey, 0);
                break;
            case "B2cCustomerDetailActivity":
                i.putExtra(Consts.orgContactKey, bean(B2CUserInfoBean.class, "{\"id\":12,\"name\":\"贝拉\",\"mobile\":\"13800000008\"}"));
                i.putExtra(Consts.positionKey, 0);
                break;
            case "OrgCompanyDetailActivity":
                i.putExtra(Consts.orgCompanyListIdKey, 0);
                i.putExtra(Consts.orgCompanyKey, bean(FullOrgCompanyBean.class, COMPANY));
                break;
            case "UserCompanyDetailActivity":
                i.putExtra(Consts.EXTRA_POSITION, 0);
                i.putExtra(Consts.EXTRA_COMPANY, bean(FullUserCompanyBean.class, COMPANY));
                break;
            case "BusinessMarkResourceDetailActivity":
                // A booking whose nested room carries its own resource type, so the screen finds
                // the room's name, position and type.
                i.putExtra("data", bean(ConferenceBookBean.class, "{\"id\":1,\"status\":0,\"userName\":\"艾达\",\"userMobile\":\"13800000007\",\"companyName\":\"星河科技\","
                        + "\"startTime\":\"2026-12-18T09:00:00Z\",\"endTime\":\"2026-12-18T10:00:00Z\",\"conferenceRoom\":{\"id\":1,\"name\":\"一号会议室\","
                        + "\"position\":\"三楼\",\"campusResourceType\":{\"id\":1,\"name\":\"会议室\"}}}"));
                i.putExtra("position", 0);
                break;
            case "NewOpportunityDetailActivity":
                i.putExtra(Consts.userOpportunityKey, bean(OpportunityBean.class, "{\"baseOppBean\":{\"id\":31,\"name\":\"办公设备采购\"}}"));
                break;
            case "NewOpportunityFilterActivity":
                i.putExtra(Consts.opportunityFilterKey, bean(OpportunityFilterBean.class, "{}"));
                break;
            case "B2bOppDetailActivity":
                // The seeded opportunity's id as a `Long`.
                i.putExtra(Consts.oppIdKey, Long.valueOf(31));
                break;
            case "B2bCompanyDetailActivity":
                // The seeded company id, with the status flag off.
                i.putExtra(Consts.companyIdKey, Long.valueOf(21));
                i.putExtra(Consts.statusKey, false);
                break;
            case "ContractDetailActivity":
                // Contract 41, which is seeded in the broad test.
                i.putExtra(Consts.idKey, Long.valueOf(41));
                break;
            case "PayDetailActivity":
                i.putExtra(Consts.KEY_ID, Long.valueOf(61));
                break;
            case "RepairDetailActivity":
                i.putExtra(Consts.idKey, Long.valueOf(51));
                break;
            case "OppApprovalDetailActivity":
                i.putExtra(Consts.idKey, Long.valueOf(31));
                break;
            case "OppStatusEditActivity":
                i.putExtra(Consts.statusKey, Integer.valueOf(1));
                i.putExtra("title", "目前状态");
                break;
            case "GiveMeBookClipActivity":
                // The clip id as a `long` literal, matching the seeded clip 11.
                i.putExtra(Consts.CLIP_ID, 11L);
                i.putExtra(Consts.POSITION, 0);
                break;
            case "NewEventDetailActivity":
                // The same candidate record that the recreate test builds.
                i.putExtra(Consts.candidateUserKey, bean(CandidateUserBean.class, "{\"id\":13,\"candidateId\":5,\"candidateName\":\"艾达\","
                        + "\"activityId\":4,\"activityType\":\"会议\",\"approveStatus\":\"APPROVED\",\"ownerId\":7,\"object\":" + EVENT + "}"));
                break;
            case "OppDetailsActivity":
                // An enum constant, which `putExtra` stores as a `Serializable`.
                i.putExtra("OppEditStatus", Consts.OppInfoEditStatus.CREATE);
                break;
            default:
        }
        return i;
    }

    /** The photographed business card a scanning screen receives (a file in the app's cache). */
    private static File card() throws Exception {
        // A fixed name in the cache directory, so each call overwrites the previous card.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        // A small blank 40 by 24 bitmap, just enough to make a valid JPEG.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 24, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // Compressed at quality 80 and closed by the try block, so the file is complete before
            // the screen reads it.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
