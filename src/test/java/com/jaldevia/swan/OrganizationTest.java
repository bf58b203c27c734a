/*
 * Robolectric tests of the organisation screens. Each test drives real activities against the
 * in-process Backend, which setUp starts and signs user 7 into, with organisation 1 as that user's
 * own organisation; tearDown closes it. Most tests seed collections with putOrganizations or
 * backend.put, tap views, and open the intent each tap starts as the next activity. They then idle
 * with Backend.idleFor until the asynchronous reply shows. Assertions check both the screen and
 * the server's stored collections: messages, addRelationMessages and each organisation's
 * memberIds. The last test instead stores a company and contacts locally and hosts the staff
 * fragment in a bare activity.
 */
package com.jaldevia.swan;

import static com.jaldevia.swan.Backend.open;
import static com.jaldevia.swan.Backend.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.JoinedOrgDetailActivity;
import com.jaldevia.swan.activity.OrganizationDetailsActivity;
import com.jaldevia.swan.activity.OrganizationListActivity;
import com.jaldevia.swan.activity.OrganizationSearchedActivity;
import com.jaldevia.swan.activity.SearchOrganizationActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.fragment.company.CompanyPersonnelFragment;
import com.jaldevia.swan.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Area F: organisations. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {
    /**
     * Recreated before each test and closed after it, so each test seeds its own server data.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // organizationId 1 makes organisation 1 the user's own organisation: it is the joined
        // list's header, and search shows it as already joined although its memberIds is never
        // set.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"0\",\"photoUrl\":null,\"organizationId\":1}");
    }

    /** The user's own organisation 1, organisation 3 (of which the user is a member or not) and organisation 4. */
    private void putOrganizations(String membersOf3) throws Exception {
        // Order matters: collection indexes 0, 1 and 2 are organisations 1, 3 and 4, which later
        // asserts read by index. membersOf3 is spliced in as raw JSON, so "[7]" makes the user a
        // member of 3 and "[]" leaves 3 open to a join request.
        backend.put("organizations", "["
                + "{\"id\":1,\"name\":\"光华科技公司\",\"englishName\":\"Guanghua Tech\",\"type\":\"企业\",\"overview\":\"软件研发\"},"
                + "{\"id\":3,\"name\":\"星河投资公司\",\"englishName\":\"Xinghe Capital\",\"alias\":\"星河\",\"registerCapital\":\"5000万\","
                + "\"type\":\"投资机构\",\"webSite\":\"www.xinghe.example\",\"overview\":\"早期投资\",\"memberIds\":" + membersOf3 + "},"
                + "{\"id\":4,\"name\":\"蓝湾物业\",\"memberIds\":[]}]");
    }

    @After
    public void tearDown() {
        backend.close();
    }


    @Test
    public void searchingAnOrganizationAndApplyingToJoinIt() throws Exception {
        // Organisation 3 starts without the user, so its detail offers the join button.
        putOrganizations("[]");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        JoinOrganizationActivity join = Robolectric.buildActivity(JoinOrganizationActivity.class).setup().get();
        join.findViewById(R.id.ll_join_organization).performClick();
        // The join row leads to the search screen; the intent the tap started is opened as that
        // activity.
        SearchOrganizationActivity search = open(Backend.nextStarted(join, 2000), SearchOrganizationActivity.class);

        TextView input = (TextView) search.findViewById(R.id.search_input);
        input.setText("公司");
        // Sends the keyboard's search action, which starts the query for the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_organization);
        // Results arrive asynchronously, so this polls in 50 ms idle steps for up to 10 seconds;
        // on timeout the count assert below fails instead.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        // The query matches organisations 1 and 3, whose names contain it, but not organisation 4.
        assertEquals(2, list.getAdapter().getCount());
        // The test doesn't rely on result order: the row for organisation 3 is found by name, and
        // -1 means it is missing.
        int xinghe = -1;
        for (int i = 0; i < 2; i++) {
            if ("星河投资公司".equals(((com.jaldevia.swan.entity.contact.AppOrganizationBean) list.getAdapter().getItem(i)).getName())) xinghe = i;
        }
        assertTrue(xinghe >= 0);

        shadowOf(list).performItemClick(xinghe);
        OrganizationSearchedActivity detail = open(Backend.nextStarted(search, 2000), OrganizationSearchedActivity.class);
        assertEquals("星河投资公司", text(detail, R.id.tv_organization_name));
        assertEquals("Xinghe Capital", text(detail, R.id.tv_english_name));
        assertEquals("5000万", text(detail, R.id.tv_register_capital));
        assertEquals("早期投资", text(detail, R.id.tv_overview));
        assertEquals("加入该组织", text(detail, R.id.tv_join_organization));

        // Tapping join sends the application; the loop waits until the button turns disabled,
        // which happens once the reply is handled.
        detail.findViewById(R.id.tv_join_organization).performClick();
        for (long end = System.currentTimeMillis() + 10000; detail.findViewById(R.id.tv_join_organization).isEnabled()
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("已加入该组织", text(detail, R.id.tv_join_organization));
        // Exactly one message is stored, of type JOIN_APPLY_FROM_USER, whose parameter is a JSON
        // string holding the organisation id as the string "3".
        assertEquals(1, backend.server.collection("messages").size());
        JsonObject apply = backend.server.collection("messages").get(0).getAsJsonObject();
        assertEquals("JOIN_APPLY_FROM_USER", apply.get("type").getAsString());
        assertEquals("{\"orgId\":\"3\"}", apply.get("parameter").getAsString());
    }

    @Test
    public void aJoinedOrganizationIsShownAndCanBeQuit() throws Exception {
        // "[7]" makes the user a member of organisation 3, so the joined list holds organisation 1
        // as header plus organisation 3.
        putOrganizations("[7]");
        OrganizationListActivity orgs = Robolectric.buildActivity(OrganizationListActivity.class).setup().get();
        ListView list = (ListView) orgs.findViewById(R.id.lv_organization);
        // ListView.getCount includes header views, so 2 means the header plus one joined
        // organisation.
        for (long end = System.currentTimeMillis() + 10000; list.getCount() < 2 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals(View.VISIBLE, orgs.findViewById(R.id.ll_main_organization).getVisibility());
        assertEquals("光华科技公司", text(orgs, R.id.tv_main_organization_name));
        assertEquals(2, list.getCount());

        // The main organisation (the header) can't be quit.
        View header = orgs.findViewById(R.id.ll_main_organization);
        while (header.getParent() != list) header = (View) header.getParent();
        // header is now the list's direct child that contains the main-organisation layout, and
        // clicking it opens that organisation's detail.
        header.performClick();
        JoinedOrgDetailActivity main = open(Backend.nextStarted(orgs, 2000), JoinedOrgDetailActivity.class);
        assertEquals("光华科技公司", text(main, R.id.tv_name));
        assertEquals(View.GONE, main.findViewById(R.id.iv_title_right).getVisibility());

        // Position 1 is the first row after the header: organisation 3.
        shadowOf(list).performItemClick(1);
        JoinedOrgDetailActivity detail = open(Backend.nextStarted(orgs, 2000), JoinedOrgDetailActivity.class);
        assertEquals("星河投资公司", text(detail, R.id.tv_name));
        assertEquals("早期投资", text(detail, R.id.tv_overview));
        // The title icon opens a menu dialog, and its exit entry asks the server to remove the
        // user.
        detail.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_organization).performClick();
        // The list gets the result as soon as the detail closes (its reload on "side_bar_update" answers later).
        for (long end = System.currentTimeMillis() + 10000; !detail.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            // Runs the main looper each pass and sleeps 5 ms between passes, giving the exit reply
            // time to finish the detail.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("detail stays open", detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric doesn't pass results between separately built activities, so the detail's
        // result code and intent are handed to the list by hand.
        shadowOf(orgs).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Gives the list time to reload after receiving the result.
        Backend.idleFor(500);
        // Index 1 is organisation 3, whose memberIds is now empty on the server; the list drops to
        // the header alone.
        assertEquals(0, backend.server.collection("organizations").get(1).getAsJsonObject().getAsJsonArray("memberIds").size());
        assertEquals(1, list.getCount());
    }

    @Test
    public void acceptingAnOrganizationInvitationJoinsIt() throws Exception {
        putOrganizations("[]");
        // One invitation to user 7 from organisation 4; appOrganizationDTO carries the
        // organisation the detail screen shows, with joined false.
        backend.put("addRelationMessages", "[{\"id\":21,\"toId\":7,\"type\":\"JOIN_INVITE_FROM_ORG\",\"fromType\":\"ORGANIZATION\",\"title\":\"蓝湾物业\","
                + "\"content\":\"邀请您加入蓝湾物业\",\"appOrganizationDTO\":{\"id\":4,\"name\":\"蓝湾物业\",\"joined\":false}}]");
        NewFriendListActivity requests = Robolectric.buildActivity(NewFriendListActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friend);
        // The adapter may still be null right after setup, so the loop waits for it to exist and
        // hold a row.
        for (long end = System.currentTimeMillis() + 10000; (list.getAdapter() == null || list.getCount() == 0)
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals(1, list.getCount());
        // Row 0 is built directly through the adapter to read its labels. The organisation label
        // shows, but the main-organisation label stays gone because 4 isn't the user's own
        // organisation.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_organization_label).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_main_organization_label).getVisibility());

        shadowOf(list).performItemClick(0);
        OrganizationDetailsActivity invitation = open(Backend.nextStarted(requests, 2000), OrganizationDetailsActivity.class);
        assertEquals("蓝湾物业", text(invitation, R.id.tv_organization_name));
        assertEquals("邀请您加入蓝湾物业", text(invitation, R.id.tv_content));
        assertEquals("接受邀请", text(invitation, R.id.tv_accept_invitation));

        // Accepting sends the reply; the loop waits until the button is disabled.
        invitation.findViewById(R.id.tv_accept_invitation).performClick();
        for (long end = System.currentTimeMillis() + 10000; invitation.findViewById(R.id.tv_accept_invitation).isEnabled()
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("已接受邀请", text(invitation, R.id.tv_accept_invitation));
        // The invitation message stores reply "ok", and index 2 (organisation 4) gains user 7 as
        // its first member.
        JsonObject message = backend.server.collection("addRelationMessages").get(0).getAsJsonObject();
        assertEquals("ok", message.get("reply").getAsString());
        assertEquals(7L, backend.server.collection("organizations").get(2).getAsJsonObject().getAsJsonArray("memberIds").get(0).getAsLong());
        assertFalse(invitation.findViewById(R.id.tv_accept_invitation).isEnabled());
    }
    @Test
    public void anOrganizationAlreadyJoinedOffersNoApplication() throws Exception {
        // Organisation 1 has no memberIds, yet its detail shows it as joined, because it is the
        // user's own organisation.
        putOrganizations("[]");
        SearchOrganizationActivity search = Robolectric.buildActivity(SearchOrganizationActivity.class).setup().get();
        TextView input = (TextView) search.findViewById(R.id.search_input);
        input.setText("光华");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_organization);
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        // This query matches only organisation 1.
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        OrganizationSearchedActivity detail = open(Backend.nextStarted(search, 2000), OrganizationSearchedActivity.class);
        assertEquals("光华科技公司", text(detail, R.id.tv_name));
        assertEquals("已加入该组织", text(detail, R.id.tv_join_organization));
        // A joined organisation's button stays disabled, so no application can be sent.
        assertFalse(detail.findViewById(R.id.tv_join_organization).isEnabled());
    }
    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        putOrganizations("[]");
        SearchOrganizationActivity search = Robolectric.buildActivity(SearchOrganizationActivity.class).setup().get();
        TextView input = (TextView) search.findViewById(R.id.search_input);
        // This query matches none of the three names.
        input.setText("海鸥");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until the latest dialog exists and holds tv_content, which is the no-result
        // notice, and breaks out after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) == null; ) {
            if (System.currentTimeMillis() > end) break;
            Backend.idleFor(50);
        }
        assertEquals("未搜索到组织", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The list stays empty alongside the notice.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_organization)).getAdapter().getCount());
    }

    @Test
    public void aCompanysStaffListKeepsToTheTagBoxAndTheFiltersShown() throws Exception {
        // Stored locally with server id 21. Contacts link to the company through userCompanyId 21,
        // while the fragment is given the local id from getId().
        FullUserCompanyBean company = JsonUtils.fromJson("{\"companyBaseInfo\":{\"name\":\"青松贸易\"}}", FullUserCompanyBean.class);
        company.setServerId(21);
        company.save();
        // 王芳 and 张伟 are tagged; 刘洋, added from the phone, has no gender.
        for (String c : new String[]{"{\"tag\":\"重点\",\"baseInfo\":{\"name\":\"王芳\",\"gender\":1}}", "{\"baseInfo\":{\"name\":\"李娜\",\"gender\":1}}",
                "{\"tag\":\"重点\",\"baseInfo\":{\"name\":\"张伟\",\"gender\":0}}", "{\"baseInfo\":{\"name\":\"刘洋\"}}"}) {
            // Each contact is parsed from JSON and saved to the local database under company 21;
            // only the first is both tagged and gender 1.
            FullUserContactBean contact = JsonUtils.fromJson(c, FullUserContactBean.class);
            contact.setUserCompanyId(21);
            contact.save2DB();
        }
        // The tab on its own: CompanyDetailsActivity's info tab throws on opening a stored company.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        screen.get().getFragmentManager().beginTransaction().add(android.R.id.content, new CompanyPersonnelFragment(screen.get(), company.getId())).commitNow();
        ((CheckBox) screen.get().findViewById(R.id.fragment_personnel_special_tag_cb)).setChecked(true);
        // Opens the first filter's list dialog; item 1 is the female option and keeps gender 1.
        screen.get().findViewById(R.id.filter_layout_one_rl).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv)).performItemClick(1); // 女
        // Only the tagged contact with gender 1 remains. The tag box drops the untagged female,
        // the gender filter drops the tagged male, and the contact without a gender never matches.
        assertEquals("[王芳]", staff(screen.get()));

        screen.get().findViewById(R.id.fragment_personnel_create_task_tv).performClick(); // to the task screen and back
        // Leaving for the task screen and coming back through pause, stop, restart and resume must
        // keep both the tag box and the filter applied.
        screen.pause().stop().restart().resume();
        assertEquals("[王芳]", staff(screen.get()));
    }

    /**
     * Reads the first child TextView of each staff row and joins the names as a list string, e.g.
     * "[a, b]", or "[]" when no rows are shown.
     */
    private static String staff(Activity screen) {
        LinearLayout rows = screen.findViewById(R.id.fragment_personnel_item_ll);
        java.util.List<CharSequence> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).getText());
        return names.toString();
    }
}
