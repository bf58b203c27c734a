/*
 * Robolectric tests that drive the app's work plan and report screens, its repair and resource
 * screens, and its related-file lists and document viewers against a backend seeded for each test.
 * Each test fills backend collections with JSON through backend.put, opens a screen by clicking an
 * entry or starting an activity, and follows each started intent with Backend.nextStarted and
 * Backend.open. It then checks list rows, intent extras and what the app wrote back into
 * backend.server's collections. setUp must run before any screen opens, because the session
 * refreshes it triggers give every test the same signed-in user 7 in organisation 1. The helpers
 * at the end walk view trees for text, rows and lists, and post bridge messages as a page would.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.CreateRepairActivity;
import com.jaldevia.swan.activity.ManageRepairListActivity;
import com.jaldevia.swan.activity.MyRepairListActivity;
import com.jaldevia.swan.activity.RepairDetailActivity;
import com.jaldevia.swan.activity.SearchResourceActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.EventRelatedFileListActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.PagingOrgContactSearchActivity;
import com.jaldevia.swan.activity.EventRelatedFileSearchActivity;
import com.jaldevia.swan.activity.ImageDisplayActivity;
import com.jaldevia.swan.activity.OfficeDisplayActivity;
import com.jaldevia.swan.activity.PdfDisplayActivity;
import com.jaldevia.swan.activity.RelatedFileSearchActivity;
import com.jaldevia.swan.activity.SecondRelatedFileListActivity;
import com.jaldevia.swan.activity.TxtDisplayActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.SearchTeamWorkPlanAndReportActivity;
import com.jaldevia.swan.activity.WorkPlanActivity;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.activity.WorkReportActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.DateFormats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

/** Areas J, K, L: work plans and reports, repairs and resources, related files and document viewers. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    /**
     * Started in setUp and closed in tearDown. Tests seed it with put and read what the app stored
     * through backend.server.collection.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The organisation must be seeded before signIn and the SessionManager refreshes below,
        // which load the account and the organisation's settings from these collections.
        backend = Backend.start();
        // Organisation 1 has the repair-report, repair-management and resource flags set; the
        // 维修上报, 物业报修 and 预约资源 tests depend on those entries. Every record seeded later uses
        // organizationId 1.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"myRepair\":true,\"manageRepair\":true,"
                + "\"resource\":true,\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        // The signed-in user's own contact: contact id 5, user id 7 and no superior. Subordinates
        // seeded later pass superior 5, which ties them to this contact.
        backend.put("orgContacts", "[" + employee(5, 7, "艾达", 0) + "]");
        // Signs in as user 7. That id is the first field of every data key the plan, report and
        // resource tests assert, such as "7,0,<date>,1".
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"organizationId\":1}");
        // As the main screen does: the account and the organisation's settings (the 服务 tab's switches).
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        SessionManager.refreshApproveSettings();
        // Gives the three refresh requests time to answer before any test opens a screen that
        // reads the session.
        Backend.idleFor(1500);
    }

    @After
    public void tearDown() {
        // Closes the backend that setUp started, once per test.
        backend.close();
    }

    // ---- J: work plans and reports ----------------------------------------------------------------------------

    /** J1, J3: 服务 "工作计划" lists my day plans (today's submitted, tomorrow's to write); writing one through the page reloads the list. */
    @Test
    public void myDayPlansListAndTheWrittenPlanShowsSubmitted() throws Exception {
        // Both dates use DateFormats.dateFormat, the same format the row labels are checked
        // against, so tomorrow's label can be built here.
        String today = day(0), tomorrow = day(1);
        // Only today's plan is stored. Tomorrow's row still appears, as unsubmitted, so the list
        // shows days and not only stored records.
        backend.put("workPlans", "[{\"id\":41,\"userId\":7,\"type\":1,\"date\":\"" + today + "\"}]");
        MainActivity main = openServiceTab();
        clickEntry(main, "工作计划");
        WorkPlanActivity plans = Backend.open(Backend.nextStarted(main, 2000), WorkPlanActivity.class);
        // The outer pager's page 0 holds a fragment with an inner pager that has the same id,
        // vp_work_plan. The inner one is looked up inside the outer fragment's view, and its page
        // 0 holds the day plans.
        Fragment dayPlans = pagerFragment(pagerFragment((ViewPager) plans.findViewById(R.id.vp_work_plan), 0).getView()
                .findViewById(R.id.vp_work_plan), 0);
        Backend.idleFor(1000);
        ListView rows = dayPlans.getView().findViewById(R.id.lv_work_plan);
        shadowOf(rows).populateItems();
        // Two rows, the later day first: tomorrow (no record, 未提交), then today (plan 41, 已提交).
        assertEquals(2, rows.getCount());
        assertEquals("日计划(" + tomorrow + ")未提交", texts(rows.getChildAt(0)));
        assertEquals("日计划(" + today + ")已提交", texts(rows.getChildAt(1)));

        shadowOf(rows).performItemClick(0);
        Intent open = Backend.nextStarted(plans, 2000);
        assertEquals(ApiUrls.getWorkPlanUrl(), open.getStringExtra(Consts.urlKey));
        // The key joins user 7, plan id 0 because no plan is stored for tomorrow, the date, and
        // type 1, the type the seeded day plans carry.
        assertEquals("7,0," + tomorrow + ",1", open.getStringExtra(Consts.dataKey));
        WorkPlanAndReportDetailActivity detail = Backend.open(open, WorkPlanAndReportDetailActivity.class);
        ShadowWebView page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.bwv_content));
        assertEquals(ApiUrls.getWorkPlanUrl(), page.getLastLoadedUrl());
        // The page loads: the bridge hands it the plan's key through its "functionInJs" handler.
        page.getWebViewClient().onPageFinished(detail.findViewById(R.id.bwv_content), page.getLastLoadedUrl());
        Backend.idleFor(100);
        // The key reaches the page only after onPageFinished, which is why the test calls it by
        // hand before checking the evaluated script.
        assertTrue(page.getLastEvaluatedJavascript().contains("functionInJs"));
        assertTrue(page.getLastEvaluatedJavascript().contains("7,0," + tomorrow + ",1"));

        // The page saves tomorrow's plan, then tells the app to update its list.
        backend.put("workPlans", "[{\"id\":42,\"userId\":7,\"type\":1,\"date\":\"" + tomorrow + "\"}]");
        // The handler finishes the detail screen with RESULT_OK and answers the page through the
        // callback id js_cb_1 that fromPage put in the message.
        fromPage(page, "updateListFromWeb", "{}");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue("the page got no answer", page.getLastEvaluatedJavascript().contains("js_cb_1"));
        // The result goes back to the plan screen as it would on return, which makes it reload
        // from workPlans. That collection now holds only plan 42, for tomorrow.
        shadowOf(plans).receiveResult(open, shadowOf(detail).getResultCode(), null);
        Backend.idleFor(1500);
        shadowOf(rows).populateItems();
        // Still two rows even though today no longer has a stored plan; only tomorrow's label
        // changes, to 已提交.
        assertEquals(2, rows.getCount());
        assertEquals("日计划(" + tomorrow + ")已提交", texts(rows.getChildAt(0)));
    }

    /** J1: recreated by the system, the day plan page still lists day plans. */
    @Test
    public void dayPlansStayListedWhenTheScreenIsRecreated() throws Exception {
        String today = day(0), tomorrow = day(1);
        backend.put("workPlans", "[{\"id\":41,\"userId\":7,\"type\":1,\"date\":\"" + today + "\"}]");
        // setup().recreate() destroys the activity and builds it again as the system would, so the
        // fragments below are the restored instances, not fresh ones.
        WorkPlanActivity plans = Robolectric.buildActivity(WorkPlanActivity.class).setup().recreate().get();
        Backend.idleFor(1500);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
        // This fetches the restored page 0 of the outer pager.
        Fragment mine = plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_work_plan + ":0");
        // The inner pager uses the same id, so its day-plan fragment has the same tag, but it
        // lives in the outer fragment's child manager.
        Fragment dayPlans = mine.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_work_plan + ":0");
        ListView rows = dayPlans.getView().findViewById(R.id.lv_work_plan);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getCount());
        assertEquals("日计划(" + tomorrow + ")未提交", texts(rows.getChildAt(0)));
        assertEquals("日计划(" + today + ")已提交", texts(rows.getChildAt(1)));
    }

    /** J2, J3: 服务 "工作报告": my week reports; a subordinate's report is listed under 收到的报告 and opens its page; submit closes it. */
    @Test
    public void receivedReportsListTheTeamAndOpenTheMembersReport() throws Exception {
        // Replaces the contacts with one subordinate, contact 6 and user 8, whose superior is
        // contact 5. The signed-in user's own contact is no longer in the list.
        backend.put("orgContacts", "[" + employee(6, 8, "周明", 5) + "]");
        // Both reports carry the current date from DateFormats.getCalendar, so both belong to the
        // current week.
        String week = DateFormats.dateFormat.format(DateFormats.getCalendar().getTime());
        // Type 5 is the week report here. Report 51 belongs to the subordinate (user 8) and report
        // 52 to the signed-in user (user 7).
        backend.put("workReports", "[{\"id\":51,\"userId\":8,\"type\":5,\"date\":\"" + week + "\"},"
                + "{\"id\":52,\"userId\":7,\"type\":5,\"date\":\"" + week + "\"}]");
        MainActivity main = openServiceTab();
        clickEntry(main, "工作报告");
        WorkReportActivity reports = Backend.open(Backend.nextStarted(main, 2000), WorkReportActivity.class);
        ViewPager outer = reports.findViewById(R.id.vp_work_report);
        // Outer page 0 is the user's own reports and inner page 1 is the week list, as the list id
        // lv_work_report shows.
        Fragment mineWeek = pagerFragment((ViewPager) pagerFragment(outer, 0).getView().findViewById(R.id.vp_work_report), 1);
        ListView mine = mineWeek.getView().findViewById(R.id.lv_work_report);
        shadowOf(mine).populateItems();
        // Two week rows: the previous week, which has no report, and the current week, which has
        // report 52.
        assertEquals(2, mine.getCount());
        // last week's report is still to write; this week's is in
        assertTrue(texts(mine.getChildAt(0)).endsWith("未提交"));
        assertTrue(texts(mine.getChildAt(1)).endsWith("已提交"));

        // Outer page 1 is the received reports and its inner page 1 the week list. It is built
        // from the subordinate's report only.
        Fragment teamWeek = pagerFragment((ViewPager) pagerFragment(outer, 1).getView().findViewById(R.id.vp_work_report), 1);
        ListView team = teamWeek.getView().findViewById(R.id.lv_work_report);
        shadowOf(team).populateItems();
        assertEquals(1, team.getCount());
        String row = texts(team.getChildAt(0));
        // "1人" counts one member with a report this week. The contains checks below show that the
        // row names the subordinate's report and leaves out the signed-in user.
        assertTrue(row, row.contains("1人"));
        assertTrue(row, row.contains("周明的周报告"));
        assertFalse(row.contains("艾达"));
        // The item click and the idle come before the member view is reached; the member's own
        // child view inside ll_member is what starts the detail.
        shadowOf(team).performItemClick(0);
        Backend.idleFor(600);
        ((ViewGroup) team.getChildAt(0).findViewById(R.id.ll_member)).getChildAt(0).performClick();
        Intent open = Backend.nextStarted(reports, 2000);
        // The key is the viewer's user id 7 with the subordinate's report id 51, the date and type
        // 5, not the report owner's user id.
        assertEquals("7,51," + week + ",5", open.getStringExtra(Consts.dataKey));
        WorkPlanAndReportDetailActivity detail = Backend.open(open, WorkPlanAndReportDetailActivity.class);
        ShadowWebView page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.bwv_content));
        page.getWebViewClient().onPageFinished(detail.findViewById(R.id.bwv_content), page.getLastLoadedUrl());
        // Unlike updateListFromWeb, this handler finishes the screen with RESULT_CANCELED, so the
        // list is not told to reload.
        fromPage(page, "submitFromWeb", "{\"id\":51}");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    /** J4: with more than ten members, the "more" row opens the search; a name filters the members and opens that one's plan. */
    @Test
    public void teamPlanSearchFiltersMembersByName() throws Exception {
        String today = day(0);
        StringBuilder emps = new StringBuilder(), docs = new StringBuilder();
        // Eleven subordinates, one more than the ten the docstring says a row shows before its
        // "more" entry.
        String[] names = {"周明", "李雷", "韩梅", "王芳", "赵强", "钱进", "孙丽", "吴刚", "郑爽", "冯涛", "陈晨"};
        // For index i the loop gives contact 10+i, user 20+i with superior 5, and a day plan with
        // id 60+i for user 20+i dated today. For example, i = 10 gives user 30 and plan 70.
        for (int i = 0; i < names.length; i++) {
            emps.append(i == 0 ? "" : ",").append(employee(10 + i, 20 + i, names[i], 5));
            docs.append(i == 0 ? "" : ",").append("{\"id\":").append(60 + i).append(",\"userId\":").append(20 + i)
                    .append(",\"type\":1,\"date\":\"").append(today).append("\"}");
        }
        backend.put("orgContacts", "[" + emps + "]");
        backend.put("workPlans", "[" + docs + "]");
        MainActivity main = openServiceTab();
        clickEntry(main, "工作计划");
        WorkPlanActivity plans = Backend.open(Backend.nextStarted(main, 2000), WorkPlanActivity.class);
        Fragment teamDay = pagerFragment((ViewPager) pagerFragment((ViewPager) plans.findViewById(R.id.vp_work_plan), 1).getView()
                .findViewById(R.id.vp_work_plan), 0);
        ListView team = teamDay.getView().findViewById(R.id.lv_work_plan);
        shadowOf(team).populateItems();
        assertTrue(texts(team.getChildAt(0)).contains("11人"));
        ViewGroup members = team.getChildAt(0).findViewById(R.id.ll_member);
        // The row holds eleven children. Clicking the last, index 10, starts the team search
        // rather than a member's plan.
        assertEquals(11, members.getChildCount());
        members.getChildAt(10).performClick();
        Intent searchIntent = Backend.nextStarted(plans, 2000);
        SearchTeamWorkPlanAndReportActivity search = Backend.open(searchIntent, SearchTeamWorkPlanAndReportActivity.class);
        assertTrue(Backend.text(search, R.id.tv_title_mid).endsWith(" 日计划"));
        ListView found = search.findViewById(R.id.lv_content);
        // Before any text is typed the search lists all eleven members.
        assertEquals(11, found.getCount());
        ((TextView) search.findViewById(R.id.cet_search)).setText("陈晨");
        shadowOf(found).populateItems();
        assertEquals(1, found.getCount());
        assertEquals("陈晨", texts(found.getChildAt(0)));
        ((TextView) search.findViewById(R.id.cet_search)).setText("不在");
        // With no match the count drops to 0 and the empty placeholder ll_empty is shown.
        assertEquals(0, found.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty).getVisibility());
        ((TextView) search.findViewById(R.id.cet_search)).setText("陈");
        shadowOf(found).populateItems();
        shadowOf(found).performItemClick(0);
        Intent open = Backend.nextStarted(search, 2000);
        assertEquals(WorkPlanAndReportDetailActivity.class.getName(), open.getComponent().getClassName());
        // Plan 70 is 60+10, the plan seeded for index 10. The key again starts with the viewer's
        // id 7.
        assertEquals("7,70," + today + ",1", open.getStringExtra(Consts.dataKey));
    }

    // ---- K: repairs and resources --------------------------------------------------------------------------------

    /** K1, K3: 服务 "维修上报": report a repair with a photo and the campus; it is listed as reported and opens with cancel/urge. */
    @Test
    public void reportedRepairIsStoredListedAndOpens() throws Exception {
        MainActivity main = openServiceTab();
        clickEntry(main, "维修上报");
        MyRepairListActivity mine = Backend.open(Backend.nextStarted(main, 2000), MyRepairListActivity.class);
        // The reported tab (page 0) is fetched before the repair is created, so the later row
        // lookup reads this fragment's list after it reloads.
        Fragment reported = pagerFragment((ViewPager) mine.findViewById(R.id.vp_repair), 0);
        mine.findViewById(R.id.iv_add).performClick();
        Intent createIntent = Backend.nextStarted(mine, 2000);
        CreateRepairActivity create = Backend.open(createIntent, CreateRepairActivity.class);
        Backend.idleFor(500);

        // a photo from the album, uploaded as soon as it is picked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        create.findViewById(R.id.iv_one).performClick();
        // The image-source chooser is the latest dialog; tv_select_image starts the album intent
        // that the next line reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = Backend.nextStarted(create, 2000);
        assertNotNull("no album opened", pick);
        // Returns a generated PNG as the album's result. The upload starts on pick, and after the
        // idle the delete icon for slot one shows that it is attached.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png("leak.png"))));
        Backend.idleFor(2500);
        assertEquals(View.VISIBLE, create.findViewById(R.id.iv_delete_one).getVisibility());

        ((TextView) create.findViewById(R.id.et_content)).setText("三楼水管漏水");
        ((TextView) create.findViewById(R.id.et_name)).setText("艾达");
        ((TextView) create.findViewById(R.id.et_mobile)).setText("13800000007");
        ((TextView) create.findViewById(R.id.et_company)).setText("星河科技");
        ((TextView) create.findViewById(R.id.et_address)).setText("A座301");
        // The first submit has no organisation chosen. It only shows the 选择组织 toast and the screen
        // stays open.
        create.findViewById(R.id.tv_submit).performClick();
        assertEquals("选择组织", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        create.findViewById(R.id.tv_org).performClick();
        // The campus chooser's list has no known id, so findList takes the first ListView in the
        // dialog's view tree.
        ListView campuses = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(campuses).populateItems();
        assertEquals("星河科技", texts(campuses.getChildAt(0)));
        shadowOf(campuses).performItemClick(0);
        assertEquals("星河科技", Backend.text(create, R.id.tv_org));
        create.findViewById(R.id.tv_submit).performClick();
        // Polls in 50 ms steps, at most 60 times (3000 ms), and stops as soon as the screen
        // finishes after sending.
        for (int i = 0; i < 60 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the repair was not sent", create.isFinishing());
        JsonObject saved = only(backend.server.collection("propertyRepairs"));
        assertEquals("三楼水管漏水", saved.get("content").getAsString());
        // New reports carry status 1. The other tests show 2 after assigning, 3 after completing
        // and 4 after cancelling.
        assertEquals(1, saved.get("status").getAsInt());
        assertEquals(1, saved.get("organizationId").getAsLong());
        assertEquals(7, saved.get("userId").getAsLong());
        // The uploaded photo's stored name starts with "upload/" and ends with the picked file's
        // name, so the upload finished before the submit.
        String photo = saved.getAsJsonArray("fileList").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(photo, photo.startsWith("upload/") && photo.endsWith("leak.png"));

        // RESULT_OK hands the list its reload, as the create screen's return would.
        shadowOf(mine).receiveResult(createIntent, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        View row = rowWithText((ViewGroup) reported.getView().findViewById(R.id.rv_data), "三楼水管漏水");
        assertNotNull("the repair is not listed", row);
        row.performClick();
        RepairDetailActivity detail;
        synchronized (backend.server) { // the stand-in answers after the screen's first draw, as on a phone
            detail = Backend.open(Backend.nextStarted(mine, 2000), RepairDetailActivity.class);
        }
        Backend.idleFor(1000);
        // A height above zero means the banner was laid out with the photo after the detail screen
        // loaded.
        assertTrue("the photo shows no height", detail.findViewById(R.id.banner).getHeight() > 0);
        assertEquals("已上报", Backend.text(detail, R.id.tv_status));
        assertEquals("请等待管理员指派维修人员", Backend.text(detail, R.id.tv_result_two));
        // nobody is on the way yet: the last step tells nothing of a visit
        assertEquals("", Backend.text(detail, R.id.tv_result_three));
        // For the reporter, cancel shows and assign stays hidden; the manager test below uses
        // tv_assign.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_assign).getVisibility());
        // urging is open a day after the report (or the last urge) only
        assertFalse(detail.findViewById(R.id.tv_urge).isEnabled());
    }

    /** K2, K3: 服务 "物业报修": the manager assigns a reported repair, then completes it; it moves to 已完成. */
    @Test
    public void managerAssignsThenCompletesARepair() throws Exception {
        // A reported repair (status 1) from user 8. The repair helper builds its mobile as
        // 13800000008.
        backend.put("propertyRepairs", "[" + repair(31, 8, "空调不制冷", "2026-12-01T09:00:00+08:00") + "]");
        MainActivity main = openServiceTab();
        clickEntry(main, "物业报修");
        ManageRepairListActivity manage = Backend.open(Backend.nextStarted(main, 2000), ManageRepairListActivity.class);
        ViewPager tabs = manage.findViewById(R.id.vp_repair);
        Fragment reported = pagerFragment(tabs, 0);
        View row = rowWithText((ViewGroup) reported.getView().findViewById(R.id.rv_data), "空调不制冷");
        assertNotNull(row);
        // The row's concatenated text includes the reporter's mobile from the seeded record.
        assertTrue(texts(row).contains("13800000008"));
        row.performClick();
        Intent open = Backend.nextStarted(manage, 2000);
        RepairDetailActivity detail = Backend.open(open, RepairDetailActivity.class);
        Backend.idleFor(1000);
        assertEquals("请指派物业人员前往指定地点进行维修工作", Backend.text(detail, R.id.tv_result_two));
        assertTrue(texts(detail.findViewById(R.id.ll_person_info)).contains("周明"));
        // Assigning asks for confirmation first; confirm checks the dialog's message and presses
        // tv_confirm.
        detail.findViewById(R.id.tv_assign).performClick();
        confirm("是否已指派物业人员上门维修？");
        Backend.idleFor(1500);
        JsonObject stored = only(backend.server.collection("propertyRepairs"));
        // Assigning moves the stored repair to status 2 and records the signed-in user's first
        // name as approveName.
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals("艾达", stored.get("approveName").getAsString());
        assertEquals("上门中", Backend.text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_complete).getVisibility());

        detail.findViewById(R.id.tv_complete).performClick();
        confirm("是否确认报修完成？");
        Backend.idleFor(1500);
        // The same stored object is checked again with no new collection lookup, and now shows
        // status 3 after completing.
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals("已完成", Backend.text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_complete).getVisibility());
        detail.findViewById(R.id.iv_back).performClick();
        // Going back returns RESULT_OK, and the 已完成 tab (page 2) then lists the repair.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Fragment done = pagerFragment(tabs, 2);
        assertNotNull(rowWithText((ViewGroup) done.getView().findViewById(R.id.rv_data), "空调不制冷"));
    }

    /** K2: recreated by the system, the 已上报 tab still lists only reported repairs. */
    @Test
    public void repairTabKeepsItsStatusWhenTheScreenIsRecreated() throws Exception {
        // The second repair is changed from status 1 to 3 by replacing the status text in the
        // helper's JSON. It must not appear on the reported tab.
        backend.put("propertyRepairs", "[" + repair(31, 8, "空调不制冷", "2026-12-01T09:00:00+08:00") + ","
                + repair(33, 8, "灯管损坏", "2026-12-02T09:00:00+08:00").replace("\"status\":1", "\"status\":3") + "]");
        ManageRepairListActivity manage = Robolectric.buildActivity(ManageRepairListActivity.class).setup().recreate().get();
        Backend.idleFor(1500);
        // Fetches the restored page 0 fragment by the tag FragmentPagerAdapter gives it.
        Fragment reported = manage.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_repair + ":0");
        String listed = texts(reported.getView().findViewById(R.id.rv_data));
        assertTrue(listed, listed.contains("空调不制冷"));
        assertFalse(listed, listed.contains("灯管损坏"));
    }

    /** K3: the reporter urges a day-old repair, then cancels it with a reason. */
    @Test
    public void reporterUrgesThenCancelsARepair() throws Exception {
        // The signed-in user's own repair (user 7), so the detail screen shows the reporter's
        // actions and the urge button is enabled.
        backend.put("propertyRepairs", "[" + repair(32, 7, "门锁损坏", "2026-12-01T09:00:00+08:00") + "]");
        MainActivity main = openServiceTab();
        clickEntry(main, "维修上报");
        MyRepairListActivity mine = Backend.open(Backend.nextStarted(main, 2000), MyRepairListActivity.class);
        Fragment reported = pagerFragment((ViewPager) mine.findViewById(R.id.vp_repair), 0);
        rowWithText((ViewGroup) reported.getView().findViewById(R.id.rv_data), "门锁损坏").performClick();
        RepairDetailActivity detail = Backend.open(Backend.nextStarted(mine, 2000), RepairDetailActivity.class);
        Backend.idleFor(1000);
        View urge = detail.findViewById(R.id.tv_urge);
        assertTrue(urge.isEnabled());
        urge.performClick();
        confirm("是否发送催促报修？");
        Backend.idleFor(1500);
        assertEquals("催促成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = only(backend.server.collection("propertyRepairs"));
        // The urge overwrites remindTime, so it no longer carries the seeded value, and the button
        // is disabled again.
        assertFalse(stored.get("remindTime").getAsString().startsWith("2026-12-01"));
        assertFalse(urge.isEnabled());

        // Cancelling opens a dialog with a reason field. The reason is stored as failReason,
        // status becomes 4 and the reason shows on the screen.
        detail.findViewById(R.id.tv_cancel).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_content)).setText("已自行修好");
        input.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        assertEquals(4, stored.get("status").getAsInt());
        assertEquals("已自行修好", stored.get("failReason").getAsString());
        assertEquals("已取消", Backend.text(detail, R.id.tv_status));
        assertEquals("已自行修好", Backend.text(detail, R.id.tv_cancel_reason));
    }

    /** K4: 服务 "预约资源" lists the organisation's resources and a partition's; a room opens the booking page. */
    @Test
    public void resourcesListedByOrganisationOpenTheBookingPage() throws Exception {
        // Partition 3 belongs to organisation 1; resource type 13 refers to it through
        // partitionId.
        backend.put("campusPartitions", "[{\"id\":3,\"name\":\"东区分会\",\"organizationId\":1}]");
        // Type 11 is an organisation-level room (type 1), 12 a member resource (type 2), and 13 a
        // room in partition 3.
        backend.put("campusResourceTypes", "[{\"id\":11,\"name\":\"会议室\",\"type\":1,\"organizationId\":1},"
                + "{\"id\":12,\"name\":\"会员\",\"type\":2,\"organizationId\":1},"
                + "{\"id\":13,\"name\":\"东区报告厅\",\"type\":1,\"organizationId\":1,\"partitionId\":3}]");
        MainActivity main = openServiceTab();
        clickEntry(main, "预约资源");
        SearchResourceActivity resources = Backend.open(Backend.nextStarted(main, 2000), SearchResourceActivity.class);
        Backend.idleFor(1000);
        View list = resources.findViewById(R.id.ll_main_organization_list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("星河科技") && shown.contains("会议室") && shown.contains("东区分会") && shown.contains("东区报告厅"));
        // Clicking the organisation's name shows its resource list, ll_orgResource.
        viewWithText(list, "星河科技").performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_orgResource).getVisibility());

        ((View) viewWithText(list, "东区报告厅").getParent()).performClick();
        Intent room = Backend.nextStarted(resources, 2000);
        assertEquals(WebOpportunityListActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(ApiUrls.getConferenceUrl(), room.getStringExtra("url"));
        // The booking key joins user 7, organisation 1, resource type 13 and partition 3.
        assertEquals("7,1,13,3", room.getStringExtra("data"));
        ((View) viewWithText(list, "会员").getParent()).performClick();
        Intent member = Backend.nextStarted(resources, 2000);
        assertEquals(ApiUrls.getMemberUrl(), member.getStringExtra("url"));
        assertEquals("7,1,1", member.getStringExtra("data"));
        WebOpportunityListActivity page = Backend.open(room, WebOpportunityListActivity.class);
        // The booking page loads the conference URL into the first child of rl_content, the web
        // view it adds there.
        assertEquals(ApiUrls.getConferenceUrl(), shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.rl_content)).getChildAt(0)).getLastLoadedUrl());
    }

    // ---- L: related files and document viewers -------------------------------------------------------------------

    /** L1, L3: a customer's 关联的文档 from the contact search: upload a file, open a text file, download it, delete the upload. */
    @Test
    public void customerFilesUploadOpenDownloadAndDelete() throws Exception {
        // The text starts with a byte order mark. The viewer check below looks only for the text
        // after it, while the download check compares every byte, mark included.
        byte[] quote = "\uFEFF报价：每台3200元".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Customer contact 2 linked to user 7 through eolist, so the contact search finds it for
        // the signed-in user.
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\"},\"eolist\":[{\"userId\":7}]}]");
        // The file record's size equals the served byte count, and its path is the one putFile
        // serves below.
        backend.put("files", "[{\"id\":1,\"path\":\"/file/org-contact/2/quote.txt\",\"name\":\"quote.txt\",\"fileSize\":" + quote.length + "}]");
        backend.server.putFile("/file/org-contact/2/quote.txt", quote);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
        Backend.idleFor(1500);
        main.getSupportFragmentManager().findFragmentByTag("contact").getView().findViewById(R.id.tv_search).performClick();
        PagingOrgContactSearchActivity search = Backend.open(Backend.nextStarted(main, 3000), PagingOrgContactSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("王");
        // Setting the text alone does not search here; the IME search action starts the query.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView found = search.findViewById(R.id.lv_data);
        // Clicking the result opens a popup menu, and tv_related_file in it starts the customer's
        // file list.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_related_file).performClick();
        FirstRelatedFileListActivity files = Backend.open(Backend.nextStarted(search, 2000), FirstRelatedFileListActivity.class);
        Backend.idleFor(1000);
        assertEquals("人员相关资料", Backend.text(files, R.id.tv_title));
        assertEquals(View.VISIBLE, files.findViewById(R.id.iv_menu).getVisibility());
        ListView rows = files.findViewById(R.id.lv_data);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getCount());

        // upload: 上传文件 in the menu, then a document from the picker
        files.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_upload_file).performClick();
        Intent pick = Backend.nextStarted(files, 2000);
        assertNotNull("no file picker", pick);
        // A small PDF written to the cache directory, returned below as the picker's result.
        java.io.File plan = new java.io.File(files.getCacheDir(), "plan.pdf");
        java.nio.file.Files.write(plan.toPath(), "%PDF-1.4 方案".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(plan)));
        Backend.idleFor(2500);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getCount());
        assertTrue(texts(rows).contains("plan.pdf"));
        // Fetches the upload straight from the backend to show that its bytes arrived under the
        // customer's path.
        assertEquals("%PDF-1.4 方案", new String(download("/file/org-contact/2/plan.pdf"), java.nio.charset.StandardCharsets.UTF_8));

        // L3: a text file opens in the text viewer, read from the server
        int txt = texts(rows.getChildAt(0)).contains("quote.txt") ? 0 : 1;
        shadowOf(rows).performItemClick(txt);
        Intent view = Backend.nextStarted(files, 2000);
        // The viewer receives the backend's base URL joined with the file's stored path.
        assertEquals(Backend.URL + "/file/org-contact/2/quote.txt", view.getStringExtra(Consts.urlKey));
        TxtDisplayActivity viewer = Backend.open(view, TxtDisplayActivity.class);
        Backend.idleFor(1500);
        assertEquals("quote.txt", Backend.text(viewer, R.id.tv_title));
        assertTrue(shadowOf((android.webkit.WebView) viewer.findViewById(R.id.wv_file)).getLastLoadDataWithBaseURL().data.contains("报价：每台3200元"));

        // download the selected text file into the app's download folder
        rows.getChildAt(txt).findViewById(R.id.iv_select).performClick();
        assertEquals(View.VISIBLE, files.findViewById(R.id.ll_button).getVisibility());
        files.findViewById(R.id.ll_download).performClick();
        Backend.idleFor(1500);
        // The download is saved under the file's own name in FileUtils.getDownloadDir.
        java.io.File saved = new java.io.File(com.jaldevia.swan.utils.FileUtils.getDownloadDir(files), "quote.txt");
        assertTrue(saved.exists());
        assertEquals(new String(quote, java.nio.charset.StandardCharsets.UTF_8),
                new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8));

        // delete the uploaded file after the confirmation
        shadowOf(rows).populateItems();
        // 1 - txt turns 0 into 1 and 1 into 0, so this selects the uploaded PDF.
        rows.getChildAt(1 - txt).findViewById(R.id.iv_select).performClick();
        files.findViewById(R.id.ll_delete).performClick();
        confirm("是否要删除文件\"plan.pdf\"？");
        Backend.idleFor(1500);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getCount());
        assertFalse(texts(rows).contains("plan.pdf"));
        // Only the original text file's record is left in the backend after the delete.
        assertEquals(1, backend.server.collection("files").size());
        assertEquals(View.GONE, files.findViewById(R.id.ll_button).getVisibility());
    }

    /** L1: a new folder is listed and opens; the search filters the list by name. */
    @Test
    public void folderIsCreatedAndTheSearchFiltersByName() throws Exception {
        // Two files of opportunity 9, under the /file/opp/9/ prefix that openOppFiles' id gives.
        backend.put("files", "[{\"id\":1,\"path\":\"/file/opp/9/quote.txt\",\"name\":\"quote.txt\",\"fileSize\":10},"
                + "{\"id\":2,\"path\":\"/file/opp/9/plan.pdf\",\"name\":\"plan.pdf\",\"fileSize\":10}]");
        FirstRelatedFileListActivity files = openOppFiles();
        createFolder(files, "合同");
        ListView rows = files.findViewById(R.id.lv_data);
        // on a phone's screen the list shows its rows, the new folder among them
        View screen = files.getWindow().getDecorView();
        // Measuring and laying out at 720×1280 makes the ListView create its children, so
        // getChildCount counts the rows drawn on screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // Three rows: the two seeded files and the new folder.
        assertEquals(3, rows.getChildCount());
        shadowOf(rows).populateItems();
        assertEquals(3, rows.getCount());
        int at = -1;
        // The folder's position is not fixed, so the loop keeps the index of the row that contains
        // its name.
        for (int i = 0; i < rows.getCount(); i++) if (texts(rows.getChildAt(i)).contains("合同")) at = i;
        assertTrue("the folder is not listed", at >= 0);
        shadowOf(rows).performItemClick(at);
        Intent second = Backend.nextStarted(files, 2000);
        assertEquals(SecondRelatedFileListActivity.class.getName(), second.getComponent().getClassName());
        SecondRelatedFileListActivity inFolder = Backend.open(second, SecondRelatedFileListActivity.class);
        Backend.idleFor(1000);
        // The new folder holds no files.
        assertEquals(0, ((ListView) inFolder.findViewById(R.id.lv_data)).getCount());

        files.findViewById(R.id.tv_search).performClick();
        RelatedFileSearchActivity search = Backend.open(Backend.nextStarted(files, 2000), RelatedFileSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("plan");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(500);
        // The result list's id is not used here, so findList takes the first ListView in the
        // search screen.
        ListView result = findList(search.getWindow().getDecorView());
        shadowOf(result).populateItems();
        assertEquals(1, result.getCount());
        assertTrue(texts(result).contains("plan.pdf"));
    }

    /** L1: a folder name pasted with a character a folder name can't hold is created without it. */
    @Test
    public void pastedFolderNameLosesForbiddenCharacters() throws Exception {
        FirstRelatedFileListActivity files = openOppFiles();
        // The slash is dropped from the typed name, so the folder is stored as "合同2026" under
        // opportunity 9's path, with a trailing slash.
        createFolder(files, "合同/2026");
        assertEquals("/file/opp/9/合同2026/", only(backend.server.collection("files")).get("path").getAsString());
    }

    /** L1: a file the search finds downloads into the download folder, a name without an extension too. */
    @Test
    public void fileFoundBySearchDownloads() throws Exception {
        byte[] notes = "会议纪要".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // A name with no extension; the download must still be saved under exactly that name.
        backend.put("files", "[{\"id\":1,\"path\":\"/file/opp/9/notes\",\"name\":\"notes\",\"fileSize\":" + notes.length + "}]");
        backend.server.putFile("/file/opp/9/notes", notes);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstRelatedFileListActivity files = openOppFiles();
        files.findViewById(R.id.tv_search).performClick();
        RelatedFileSearchActivity search = Backend.open(Backend.nextStarted(files, 2000), RelatedFileSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("notes");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView result = findList(search.getWindow().getDecorView());
        shadowOf(result).populateItems();
        result.getChildAt(0).findViewById(R.id.iv_select).performClick();
        search.findViewById(R.id.ll_download).performClick();
        Backend.idleFor(1500);
        java.io.File saved = new java.io.File(com.jaldevia.swan.utils.FileUtils.getDownloadDir(search), "notes");
        assertTrue(saved.exists());
        assertEquals("会议纪要", new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** L2, L3: an event's attachments: search by name, download one, open the PDF and the picture in their viewers. */
    @Test
    public void eventAttachmentsSearchDownloadAndOpen() throws Exception {
        byte[] agenda = "%PDF-1.4 议程".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Each attachment's bytes are served at its contentUrl, and the sizes below match the byte
        // counts.
        backend.server.putFile("/upload/5/agenda.pdf", agenda);
        backend.server.putFile("/upload/6/map.png", new byte[]{1, 2, 3});
        backend.server.putFile("/upload/7/budget.xlsx", new byte[]{4, 5, 6, 7});
        // Event 15 with a PDF, a PNG and an XLSX attachment, one for each viewer checked below.
        backend.put("events", "[{\"id\":15,\"name\":\"年会\",\"organizationId\":1,\"attachmentList\":["
                + "{\"id\":1,\"name\":\"agenda.pdf\",\"contentUrl\":\"/upload/5/agenda.pdf\",\"size\":" + agenda.length + "},"
                + "{\"id\":2,\"name\":\"map.png\",\"contentUrl\":\"/upload/6/map.png\",\"size\":3},"
                + "{\"id\":3,\"name\":\"budget.xlsx\",\"contentUrl\":\"/upload/7/budget.xlsx\",\"size\":4}]}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the event's clip on my calendar: its detail's 更多内容 tab, 相关资料
        String day = java.time.LocalDate.now().toString();
        backend.put("clips", "[{\"id\":9,\"ownerId\":7,\"name\":\"年会\",\"level\":0,\"status\":\"CONFIRM\",\"isSecret\":2,"
                + "\"origin\":\"GROUP\",\"linkedActivityType\":\"EVENT\",\"linkedActivityId\":15,\"startTime\":\"" + day + "T10:00:00+08:00\","
                + "\"endTime\":\"" + day + "T11:00:00+08:00\",\"sortColumn\":\"" + day + "T10:00:00+08:00\",\"createdDate\":\"" + day + "T09:00:00+08:00\"}]");
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.ClipDetailActivity.class);
        // The detail screen takes its clip as the clipBean extra, so the stored JSON is parsed
        // into a NewClip with Gson.
        clip.putExtra("clipBean", new com.google.gson.Gson().fromJson(backend.server.collection("clips").get(0), com.jaldevia.swan.json.NewClip.class));
        android.support.v4.app.FragmentActivity detail = Backend.open(clip, com.jaldevia.swan.activity.ClipDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.vp_detail)).setCurrentItem(3);
        Backend.idleFor(500);
        com.chad.library.adapter.base.BaseQuickAdapter more = null;
        // Scans the detail's fragments for the other-info fragment and takes its RecyclerView's
        // adapter.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jaldevia.swan.fragment.ClipOtherInfoFragment) {
                more = (com.chad.library.adapter.base.BaseQuickAdapter) ((android.support.v7.widget.RecyclerView) f.getView().findViewById(R.id.rv_other_info)).getAdapter();
            }
        }
        // Calls the adapter's click listener with the position of the "相关资料" entry in its data,
        // the same path a tap on that row takes.
        more.getOnItemClickListener().onItemClick(more, null, more.getData().indexOf("相关资料"));
        Intent start = Backend.nextStarted(detail, 2000);
        EventRelatedFileListActivity files = Backend.open(start, EventRelatedFileListActivity.class);
        Backend.idleFor(1000);
        ListView rows = files.findViewById(R.id.lv_data);
        shadowOf(rows).populateItems();
        // All three attachments are listed.
        assertEquals(3, rows.getCount());

        files.findViewById(R.id.tv_search).performClick();
        EventRelatedFileSearchActivity search = Backend.open(Backend.nextStarted(files, 2000), EventRelatedFileSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        // "map" matches only map.png among the three names.
        box.setText("map");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        shadowOf(found).populateItems();
        assertEquals(1, found.getCount());
        assertTrue(texts(found).contains("map.png"));

        // Row 0 is the PDF. Its download keeps the name and the full byte count.
        rows.getChildAt(0).findViewById(R.id.iv_select).performClick();
        files.findViewById(R.id.ll_download).performClick();
        Backend.idleFor(1500);
        java.io.File saved = new java.io.File(com.jaldevia.swan.utils.FileUtils.getDownloadDir(files), "agenda.pdf");
        assertTrue(saved.exists());
        assertEquals(agenda.length, saved.length());

        shadowOf(rows).performItemClick(0);
        Intent view = Backend.nextStarted(files, 2000);
        // PDF attachments open in PdfDisplayActivity with the backend URL joined with the
        // contentUrl.
        assertEquals(PdfDisplayActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Backend.URL + "/upload/5/agenda.pdf", view.getStringExtra(Consts.urlKey));
        PdfDisplayActivity pdf = Backend.open(view, PdfDisplayActivity.class);
        assertEquals("agenda.pdf", Backend.text(pdf, R.id.tv_title));

        shadowOf(rows).performItemClick(1);
        Intent picture = Backend.nextStarted(files, 2000);
        assertEquals(ImageDisplayActivity.class.getName(), picture.getComponent().getClassName());
        ImageDisplayActivity image = Backend.open(picture, ImageDisplayActivity.class);
        assertEquals("map.png", Backend.text(image, R.id.tv_title));
        // The picture viewer loads the image's full URL straight into its web view.
        assertEquals(Backend.URL + "/upload/6/map.png", shadowOf((android.webkit.WebView) image.findViewById(R.id.wv_file)).getLastLoadedUrl());

        // an office document is fetched into the cache, then shown by the reader
        shadowOf(rows).performItemClick(2);
        Intent office = Backend.nextStarted(files, 2000);
        assertEquals(OfficeDisplayActivity.class.getName(), office.getComponent().getClassName());
        OfficeDisplayActivity sheet = Backend.open(office, OfficeDisplayActivity.class);
        Backend.idleFor(1500);
        assertEquals("budget.xlsx", Backend.text(sheet, R.id.tv_title));
        // The spreadsheet is first saved to the external cache under its own name, and its 4 bytes
        // show the whole file arrived.
        assertEquals(4, new java.io.File(sheet.getExternalCacheDir(), "budget.xlsx").length());
    }

    /** L2: a second search shows the found file's own type icon in the row that held another file. */
    @Test
    public void eventAttachmentSearchShowsEachFilesTypeIcon() throws Exception {
        backend.put("events", "[{\"id\":15,\"name\":\"年会\",\"organizationId\":1,\"attachmentList\":["
                + "{\"id\":1,\"name\":\"agenda.pdf\",\"contentUrl\":\"/upload/5/agenda.pdf\",\"size\":3},"
                + "{\"id\":2,\"name\":\"photos.zip\",\"contentUrl\":\"/upload/6/photos.zip\",\"size\":3}]}]");
        // Opens the event's file list directly, passing event 15 as the id extra instead of going
        // through a clip.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EventRelatedFileListActivity.class);
        start.putExtra(Consts.idKey, 15L);
        EventRelatedFileListActivity files = Backend.open(start, EventRelatedFileListActivity.class);
        Backend.idleFor(1000);
        files.findViewById(R.id.tv_search).performClick();
        EventRelatedFileSearchActivity search = Backend.open(Backend.nextStarted(files, 2000), EventRelatedFileSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        ListView found = search.findViewById(R.id.lv_data);
        // The first search fills the single result row with the PDF. The second search then shows
        // the ZIP, most likely in that same row view.
        box.setText("agenda");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(found).populateItems();
        box.setText("photos");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(found).populateItems();
        assertEquals(1, found.getCount());
        android.widget.ImageView icon = found.getChildAt(0).findViewById(R.id.iv_type);
        // The ZIP's icon must be the generic ic_common_file resource and not the icon left from
        // the PDF.
        assertEquals(R.mipmap.ic_common_file, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    /** Creates a folder from the file list's menu, typing or pasting its name into the dialog. */
    private static void createFolder(FirstRelatedFileListActivity files, String name) throws Exception {
        // The menu icon opens a popup; its tv_create_folder item opens the dialog taken as the
        // latest dialog below.
        files.findViewById(R.id.iv_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_create_folder).performClick();
        android.app.Dialog folder = ShadowDialog.getLatestDialog();
        ((TextView) folder.findViewById(R.id.cet_name)).setText(name);
        folder.findViewById(R.id.tv_create).performClick();
        Backend.idleFor(1500);
    }

    /** The files of opportunity 9, as its detail starts the list for its owner. */
    private static FirstRelatedFileListActivity openOppFiles() throws Exception {
        // Opportunity 9 is the id the file paths are built from; typeKey 3 and ownerKey true are
        // passed as the opportunity detail passes them.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FirstRelatedFileListActivity.class);
        start.putExtra(Consts.idKey, 9L);
        start.putExtra(Consts.typeKey, 3);
        start.putExtra(Consts.ownerKey, true);
        FirstRelatedFileListActivity files = Backend.open(start, FirstRelatedFileListActivity.class);
        Backend.idleFor(1000);
        return files;
    }

    private MainActivity openServiceTab() throws Exception {
        // Builds the main screen from scratch and selects the tab tagged "service", whose entries
        // clickEntry searches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("service");
        Backend.idleFor(500);
        // Drains any intent started while the main screen opened, so nextStarted after clickEntry
        // returns the entry's intent.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static void clickEntry(MainActivity main, String text) {
        // The match is exact and whole-text, found depth-first in the service fragment's view. A
        // missing entry fails with its text.
        View entry = viewWithText(main.getSupportFragmentManager().findFragmentByTag("service").getView(), text);
        assertNotNull("no entry " + text, entry);
        entry.performClick();
    }

    /** A message from the page to the app, as the page's WebViewJavascriptBridge.callHandler posts it. */
    private static void fromPage(ShadowWebView page, String handler, String data) throws Exception {
        // Takes the object the web view registered as "JsBridgeNative" and calls its postMessage
        // as the page would.
        Object nativeSide = page.getJavascriptInterface("JsBridgeNative");
        org.json.JSONObject m = new org.json.JSONObject();
        m.put("handlerName", handler);
        m.put("data", data);
        // The fixed callback id js_cb_1 is what the plan test looks for in the evaluated script as
        // the app's answer.
        m.put("callbackId", "js_cb_1");
        java.lang.reflect.Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        // postMessage is found and called through reflection, and setAccessible lets the call go
        // through even if the class is not public.
        post.setAccessible(true);
        post.invoke(nativeSide, m.toString());
        Backend.idleFor(200);
    }

    private static Fragment pagerFragment(ViewPager pager, int page) throws Exception {
        // Moves the pager to the page and waits so the pager attaches the fragment and loads its
        // data.
        pager.setCurrentItem(page);
        Backend.idleFor(1500);
        // Callers use getView() on the result, so this needs the adapter's getItem to return the
        // fragment the pager attached.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so day(1) on a month's last day gives the
        // next month's first.
        c.add(Calendar.DAY_OF_YEAR, offset);
        return DateFormats.dateFormat.format(c.getTime());
    }

    private static String employee(long id, long userId, String name, long superior) {
        // employee(6, 8, n, 5) gives contact 6, user 8, employee of organisation 1, with
        // "superiorId":5. A superior of 0 leaves the field out. The name is written both as name
        // and as baseInfo.name.
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"organizationId\":1,\"isEmployee\":true,\"name\":\"" + name + "\","
                + (superior != 0 ? "\"superiorId\":" + superior + "," : "") + "\"baseInfo\":{\"name\":\"" + name + "\"}}";
    }

    private static String repair(long id, long userId, String content, String time) {
        // Repairs start at status 1. The mobile pads user ids below 10 with a zero, so user 8
        // gives 13800000008 and user 32 gives 13800000032. The time is stored both as time and as
        // remindTime.
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"organizationId\":1,\"status\":1,\"content\":\"" + content + "\","
                + "\"userName\":\"周明\",\"userMobile\":\"138000000" + (userId < 10 ? "0" : "") + userId + "\",\"userCompany\":\"青松贸易\","
                + "\"address\":\"B座2楼\",\"time\":\"" + time + "\",\"remindTime\":\"" + time + "\"}";
    }

    private java.io.File png(String name) throws Exception {
        // A 40×30 solid-colour bitmap written as PNG to the app's cache directory. PNG is
        // lossless, so the quality value 100 has no effect.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3399ff);
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void confirm(String message) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The message may sit in any view of the dialog, so the whole tree's text is searched
        // before tv_confirm is pressed.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private byte[] download(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.URL + path).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    private static JsonObject only(JsonArray a) {
        // Fails unless the collection holds exactly one record, and returns that record.
        assertEquals(1, a.size());
        return a.get(0).getAsJsonObject();
    }

    private static ListView findList(View v) {
        // Depth-first in child order: the first ListView found, or the root itself, wins. Returns
        // null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View rowWithText(ViewGroup rows, String text) {
        // Looks only at direct children and returns the first whose text contains the given text,
        // or null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        return null;
    }

    private static View viewWithText(View v, String text) {
        // Needs the TextView's whole text to equal the given text. The search is depth-first and
        // returns the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        // Concatenates all TextView text under v in child order with no separator. For example, a
        // row with "日计划(d)" and "未提交" gives "日计划(d)未提交", which is why the checks use contains and
        // endsWith.
        if (v == null) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** L3: an office document among a customer's 关联的文档 opens in the reader, which shows its name. */
    @Test
    public void customersOfficeDocumentOpensInTheReaderWithItsName() throws Exception {
        // One Word document of customer 2, with its 4 bytes served at the stored path.
        backend.put("files", "[{\"id\":1,\"path\":\"/file/org-contact/2/offer.docx\",\"name\":\"offer.docx\",\"fileSize\":4}]");
        backend.server.putFile("/file/org-contact/2/offer.docx", new byte[]{4, 5, 6, 7});
        // as the customer's row menu starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FirstRelatedFileListActivity.class);
        // Started with the EXTRA_RELATED_* extras, as the customer row's menu passes them, instead
        // of the id and type keys openOppFiles uses.
        start.putExtra(Consts.EXTRA_RELATED_ID, 2L);
        start.putExtra(Consts.EXTRA_RELATED_FLAG, true);
        start.putExtra(Consts.EXTRA_RELATED_TYPE, 2);
        FirstRelatedFileListActivity files = Backend.open(start, FirstRelatedFileListActivity.class);
        Backend.idleFor(1000);
        ListView rows = files.findViewById(R.id.lv_data);
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        OfficeDisplayActivity reader = Backend.open(Backend.nextStarted(files, 2000), OfficeDisplayActivity.class);
        Backend.idleFor(1500);
        assertEquals("offer.docx", Backend.text(reader, R.id.tv_title));
        // The reader's content view frv_content shows the document's name as text.
        assertEquals("offer.docx", texts(reader.findViewById(R.id.frv_content)));
    }
}
