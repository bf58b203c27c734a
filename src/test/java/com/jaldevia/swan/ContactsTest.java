package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.PagingColleagueListActivity;
import com.jaldevia.swan.activity.PagingOrgContactSearchActivity;
import com.jaldevia.swan.activity.PagingUserContactListActivity;
import com.jaldevia.swan.activity.PagingUserContactSearchActivity;
import com.jaldevia.swan.activity.MultiSelectUserContactActivity;
import com.jaldevia.swan.activity.SelectFriendActivity;
import com.jaldevia.swan.activity.ShareUserContactActivity;
import com.jaldevia.swan.activity.UserContactShareRecordActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueDetailActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactTagEditActivity;
import com.jaldevia.swan.activity.business.contact.TagContactEditActivity;
import com.jaldevia.swan.activity.business.contact.TagCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.TagListActivity;
import com.jaldevia.swan.activity.business.contact.UserContactCreateEditActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area E: organisation contacts and personal contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static final String ORG_USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\",\"organizationId\":1}";
    private static final String PLAIN_USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\"}";
    private Backend backend;
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Screens register with the process-wide LocalBroadcastManager: close them so no later test receives their broadcasts.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + c.get() + ": " + e);
            }
        }
        backend.close();
    }

    private void signInWithOrganization() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        backend.put("organizationPredefines", "[{\"id\":1,\"organizationId\":1,\"workInfo\":true,\"businessInfo\":true}]");
        backend.put("orgContacts", "[{\"id\":1,\"organizationId\":1,\"userId\":7,\"isEmployee\":1,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\"}}]");
        backend.signIn(ORG_USER);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(0, c);
        return c.setup().get();
    }

    /** Opens the main screen and taps the 联系人 / 个人人脉 tab; returns the tab's fragment once its list has loaded. */
    private Fragment contactTab(MainActivity main) throws Exception {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        View tab = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(host).getSpecByTag("contact"))).getIndicatorAsView();
        assertEquals(SessionManager.appContactName, ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString());
        tab.performClick();
        assertEquals("contact", host.getCurrentTabTag());
        Backend.idleFor(1500);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("contact");
        assertNotNull("no contact tab", f);
        return f;
    }

    /** The list's rows' texts (header and footer excluded). */
    private static String rowText(ListView list, int row) {
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void waitFinished(Activity a) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("the screen did not close", a.isFinishing());
    }

    // ---- E1, E6 -------------------------------------------------------------------------------------------------

    @Test
    public void orgContactTabListsMyCustomersAndOpensOneWithItsPhone() throws Exception {
        signInWithOrganization();
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"firstChar\":\"W\",\"companyName\":\"青云贸易\",\"orgCompanyName\":\"青云贸易\","
                + "\"baseInfo\":{\"name\":\"王强\",\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13911112222\"}]},"
                + "\"eolist\":[{\"userId\":7,\"orgContactName\":\"艾达\"}]},"
                + "{\"id\":3,\"organizationId\":1,\"baseInfo\":{\"name\":\"李四\"},\"eolist\":[{\"userId\":8}]}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);

        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("王强", rowText(list, 0));
        assertEquals("共1位联系人", ((TextView) tab.getView().findViewById(R.id.tv_count)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_person).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(OrgContactDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getSerializableExtra(Consts.contactIdKey));

        OrgContactDetailActivity detail = open(OrgContactDetailActivity.class, next);
        Backend.idleFor(1500);
        assertEquals("王强", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_title_right).getVisibility());
        View phoneRow = ((ViewGroup) detail.findViewById(R.id.ll_contact_information_list)).getChildAt(0);
        TextView phone = phoneRow.findViewById(R.id.tv_value);
        assertEquals("13911112222", phone.getText().toString());
        phoneRow.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
    }

    // ---- E3 -----------------------------------------------------------------------------------------------------

    @Test
    public void orgContactSearchFindsByNameAndOpensTheDetail() throws Exception {
        signInWithOrganization();
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\"},\"companyName\":\"青云贸易\",\"eolist\":[{\"userId\":7}]},"
                + "{\"id\":3,\"organizationId\":1,\"baseInfo\":{\"name\":\"张伟\"},\"eolist\":[{\"userId\":7}]}]");
        MainActivity main = open(MainActivity.class, null);
        contactTab(main).getView().findViewById(R.id.tv_search).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingOrgContactSearchActivity.class.getName(), next.getComponent().getClassName());

        PagingOrgContactSearchActivity search = open(PagingOrgContactSearchActivity.class, next);
        EditText box = search.findViewById(R.id.cet_search);
        box.setText("张");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView list = search.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("张伟", rowText(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_person).performClick();
        Intent detail = Backend.nextStarted(search, 3000);
        assertEquals(OrgContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrgContactDetailActivity screen = open(OrgContactDetailActivity.class, detail);
        Backend.idleFor(1500);
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.tv_contact_name)).getText().toString());
    }

    // ---- E11 ----------------------------------------------------------------------------------------------------

    @Test
    public void colleagueHeaderListsColleaguesAndDialsOne() throws Exception {
        backend.put("orgContacts", "[{\"id\":4,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"Bob\",\"department\":\"销售部\","
                + "\"position\":\"经理\",\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13500000008\"}]}]");
        signInWithOrganization();
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        View header = (View) tab.getView().findViewById(R.id.ll_colleague).getParent();
        header.findViewById(R.id.ll_colleague).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingColleagueListActivity.class.getName(), next.getComponent().getClassName());

        PagingColleagueListActivity colleagues = open(PagingColleagueListActivity.class, next);
        Backend.idleFor(1500);
        ListView list = colleagues.findViewById(R.id.lv_content);
        assertEquals(2, rows(list));
        assertEquals("共2位联系人", ((TextView) colleagues.findViewById(R.id.tv_count)).getText().toString());
        int bob = "Bob".equals(rowText(list, 0)) ? 0 : 1;
        assertEquals("Bob", rowText(list, bob));
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, 0);
        Intent card = Backend.nextStarted(colleagues, 3000);
        assertEquals(ColleagueDetailActivity.class.getName(), card.getComponent().getClassName());

        ColleagueDetailActivity detail = open(ColleagueDetailActivity.class, card);
        Backend.idleFor(500);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("销售部", ((TextView) detail.findViewById(R.id.tv_department)).getText().toString());
        View phoneRow = ((ViewGroup) detail.findViewById(R.id.ll_mobile_number_list)).getChildAt(0);
        assertEquals("13500000008", ((TextView) phoneRow.findViewById(R.id.tv_item_value)).getText().toString());
        phoneRow.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13500000008", dial.getDataString());
    }

    // ---- E7 -----------------------------------------------------------------------------------------------------

    @Test
    public void detailTagRowSetsTheContactsTags() throws Exception {
        signInWithOrganization();
        backend.put("tagSets", "[{\"id\":1,\"organizationId\":1,\"type\":2,\"name\":\"客户等级\",\"tagList\":["
                + "{\"id\":11,\"name\":\"重要\",\"tagSetId\":\"1\"},{\"id\":12,\"name\":\"一般\",\"tagSetId\":\"1\"}]}]");
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\"},\"eolist\":[{\"userId\":7}]}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrgContactDetailActivity.class);
        open.putExtra(Consts.contactIdKey, 2L);
        OrgContactDetailActivity detail = open(OrgContactDetailActivity.class, open);
        Backend.idleFor(1500);
        detail.findViewById(R.id.ll_tag).performClick();
        Intent next = Backend.nextStarted(detail, 3000);
        assertEquals(OrgContactTagEditActivity.class.getName(), next.getComponent().getClassName());

        OrgContactTagEditActivity edit = open(OrgContactTagEditActivity.class, next);
        Backend.idleFor(1500);
        ViewGroup group = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.ll_tag)).getChildAt(0);
        assertEquals("客户等级", ((TextView) group.findViewById(R.id.tv_tag_group_name)).getText().toString());
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) group.findViewById(R.id.ll_tag_item)).getChildAt(0)).getChildAt(0);
        assertEquals("重要", first.getText().toString());
        first.performClick();
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        JsonObject stored = backend.server.collection("orgContacts").get(1).getAsJsonObject();
        assertEquals("重要", stored.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());

        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        assertEquals("重要", ((TextView) detail.findViewById(R.id.tv_tag)).getText().toString());
    }

    // ---- E5 -----------------------------------------------------------------------------------------------------

    @Test
    public void plusCreatesAnOrgContactThatIsStoredAndListed() throws Exception {
        signInWithOrganization();
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        tab.getView().findViewById(R.id.iv_add_contact).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(OrgContactCreateEditActivity.class.getName(), next.getComponent().getClassName());

        OrgContactCreateEditActivity edit = open(OrgContactCreateEditActivity.class, next);
        Backend.idleFor(1500);
        edit.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("赵敏");
        edit.findViewById(R.id.iv_add_mobile_number).performClick();
        ViewGroup mobiles = edit.findViewById(R.id.ll_mobile_number);
        ((EditText) mobiles.getChildAt(mobiles.getChildCount() - 1).findViewById(R.id.et_item_content)).setText("13722223333");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);

        JsonObject stored = null;
        for (com.google.gson.JsonElement e : backend.server.collection("orgContacts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("baseInfo") && "赵敏".equals(c.getAsJsonObject("baseInfo").get("name").getAsString())) stored = c;
        }
        assertNotNull("not stored", stored);
        assertEquals(1L, stored.get("organizationId").getAsLong());
        assertEquals("13722223333", stored.getAsJsonObject("baseInfo").getAsJsonArray("mobileNumberList").get(0)
                .getAsJsonObject().get("value").getAsString());

        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("赵敏", rowText(list, 0));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_hot).getVisibility());
    }

    // ---- E12, E15, E13 ------------------------------------------------------------------------------------------

    @Test
    public void personalContactTabCreatesListsAndDeletesAContact() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"firstChar\":\"L\",\"baseInfo\":{\"name\":\"刘备\",\"mobile\":\"13600000001\"}},"
                + "{\"id\":2,\"userId\":9,\"baseInfo\":{\"name\":\"别人的\"}}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("刘备", rowText(list, 0));

        tab.getView().findViewById(R.id.iv_add_contact).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(UserContactCreateEditActivity.class.getName(), next.getComponent().getClassName());
        UserContactCreateEditActivity edit = open(UserContactCreateEditActivity.class, next);
        Backend.idleFor(1500);
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("关羽");
        edit.findViewById(R.id.iv_add_mobile_number).performClick();
        ViewGroup mobiles = edit.findViewById(R.id.ll_mobile_number);
        ((EditText) mobiles.getChildAt(mobiles.getChildCount() - 1).findViewById(R.id.et_item_content)).setText("13600000002");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        assertEquals(3, backend.server.collection("userContacts").size());
        JsonObject stored = backend.server.collection("userContacts").get(2).getAsJsonObject();
        assertEquals(7L, stored.get("userId").getAsLong());
        assertEquals("关羽", stored.getAsJsonObject("baseInfo").get("name").getAsString());

        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        assertEquals(2, rows(list));
        View header = (View) tab.getView().findViewById(R.id.ll_hot).getParent();
        assertEquals("关羽", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("共2位联系人", ((TextView) tab.getView().findViewById(R.id.tv_count)).getText().toString());

        // a long press on 刘备 asks, then deletes him on the server and reloads the list
        int row = "刘备".equals(rowText(list, 0)) ? 0 : 1;
        int position = row + list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确认删除联系人: 刘备", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        assertEquals(2, backend.server.collection("userContacts").size());
        assertEquals(1, rows(list));
        assertEquals("关羽", rowText(list, 0));
    }

    @Test
    public void connectionsHeaderOfTheOrgTabListsMyPersonalContacts() throws Exception {
        signInWithOrganization();
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}},"
                + "{\"id\":2,\"userId\":9,\"baseInfo\":{\"name\":\"别人的\",\"status\":2}}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ((View) tab.getView().findViewById(R.id.ll_connections).getParent()).findViewById(R.id.ll_connections).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingUserContactListActivity.class.getName(), next.getComponent().getClassName());
        PagingUserContactListActivity people = open(PagingUserContactListActivity.class, next);
        Backend.idleFor(1500);
        ListView list = people.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("刘备", rowText(list, 0));
        assertEquals("共1位联系人", ((TextView) people.findViewById(R.id.tv_count)).getText().toString());
    }

    // ---- E14, E24 -----------------------------------------------------------------------------------------------

    @Test
    public void personalContactSearchFindsByNameAndShowsTheDetail() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}},"
                + "{\"id\":2,\"userId\":7,\"userCompanyName\":\"蜀汉商行\",\"baseInfo\":{\"name\":\"诸葛亮\",\"status\":2}}]");
        MainActivity main = open(MainActivity.class, null);
        contactTab(main).getView().findViewById(R.id.tv_search).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingUserContactSearchActivity.class.getName(), next.getComponent().getClassName());

        PagingUserContactSearchActivity search = open(PagingUserContactSearchActivity.class, next);
        EditText box = search.findViewById(R.id.cet_search);
        box.setText("诸葛");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView list = search.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("诸葛亮", rowText(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_info).performClick();
        Intent detail = Backend.nextStarted(search, 3000);
        assertEquals(UserContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        UserContactDetailActivity screen = open(UserContactDetailActivity.class, detail);
        Backend.idleFor(1500);
        assertEquals("诸葛亮", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("蜀汉商行", ((TextView) screen.findViewById(R.id.tv_company)).getText().toString());
    }

    // ---- E23 ----------------------------------------------------------------------------------------------------

    @Test
    public void tagListShowsTagsAndAddsAMemberToOne() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"tag\":\"同学\",\"baseInfo\":{\"name\":\"刘备\",\"status\":2}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"关羽\",\"status\":2}}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ((View) tab.getView().findViewById(R.id.ll_label).getParent()).findViewById(R.id.ll_label).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(TagListActivity.class.getName(), next.getComponent().getClassName());

        TagListActivity tags = open(TagListActivity.class, next);
        Backend.idleFor(1500);
        ListView list = tags.findViewById(R.id.lv_tag);
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("同学(1)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("刘备", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent editIntent = Backend.nextStarted(tags, 3000);
        assertEquals(TagCreateEditActivity.class.getName(), editIntent.getComponent().getClassName());
        TagCreateEditActivity edit = open(TagCreateEditActivity.class, editIntent);
        Backend.idleFor(500);
        assertEquals("标签成员(1)", ((TextView) edit.findViewById(R.id.tv_tag_contact)).getText().toString());

        edit.findViewById(R.id.ll_add_contact).performClick();
        Intent pickIntent = Backend.nextStarted(edit, 3000);
        assertEquals(TagContactEditActivity.class.getName(), pickIntent.getComponent().getClassName());
        TagContactEditActivity pick = open(TagContactEditActivity.class, pickIntent);
        Backend.idleFor(1500);
        ListView people = pick.findViewById(R.id.lv_contact);
        for (int i = 0; i < people.getAdapter().getCount(); i++) people.performItemClick(null, i, 0); // members can't be picked again
        pick.findViewById(R.id.tv_title_right).performClick();
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("标签成员(2)", ((TextView) edit.findViewById(R.id.tv_tag_contact)).getText().toString());

        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        assertEquals("同学", backend.server.collection("userContacts").get(1).getAsJsonObject().get("tag").getAsString());
        shadowOf(tags).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("同学(2)", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    // ---- E19, E21 -----------------------------------------------------------------------------------------------

    @Test
    public void sharingAContactWithAFriendCopiesItAndIsRecorded() throws Exception {
        backend.put("users", "[{\"id\":9,\"login\":\"13900000009\",\"mobile\":\"13900000009\",\"firstName\":\"张飞\"}]");
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\",\"status\":0}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2,\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13600000001\"}]}}]");
        ShareUserContactActivity share = open(ShareUserContactActivity.class, null);
        share.findViewById(R.id.ll_friend).performClick();
        Intent friendIntent = Backend.nextStarted(share, 3000);
        assertEquals(SelectFriendActivity.class.getName(), friendIntent.getComponent().getClassName());
        SelectFriendActivity friends = open(SelectFriendActivity.class, friendIntent);
        Backend.idleFor(1500);
        ListView friendList = friends.findViewById(R.id.lv_friend);
        friendList.performItemClick(null, 0, 0);
        shadowOf(share).receiveResult(friendIntent, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        assertEquals("张飞", ((TextView) share.findViewById(R.id.tv_friend)).getText().toString());

        share.findViewById(R.id.iv_add_contact).performClick();
        Intent pickIntent = Backend.nextStarted(share, 3000);
        assertEquals(MultiSelectUserContactActivity.class.getName(), pickIntent.getComponent().getClassName());
        MultiSelectUserContactActivity pick = open(MultiSelectUserContactActivity.class, pickIntent);
        Backend.idleFor(1500);
        ListView people = pick.findViewById(R.id.lv_contact);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if ("刘备".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) people.performItemClick(row, i, 0);
        }
        pick.findViewById(R.id.tv_confirm).performClick();
        shadowOf(share).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("共1人", ((TextView) share.findViewById(R.id.tv_count)).getText().toString());

        share.findViewById(R.id.tv_share).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFinished(share);
        assertEquals("人脉分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject copy = backend.server.collection("userContacts").get(2).getAsJsonObject();
        assertEquals(9L, copy.get("userId").getAsLong());
        assertEquals("刘备", copy.getAsJsonObject("baseInfo").get("name").getAsString());

        UserContactShareRecordActivity records = open(UserContactShareRecordActivity.class, null);
        Backend.idleFor(1500);
        View list = records.findViewById(R.id.rv_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list), texts(list).contains("张飞"));
        ((ViewGroup) list).getChildAt(0).performClick(); // the share's header opens its list
        Backend.idleFor(300);
        android.support.v7.widget.RecyclerView.Adapter rows = ((android.support.v7.widget.RecyclerView) list).getAdapter();
        assertEquals(2, rows.getItemCount());
        android.support.v7.widget.RecyclerView.ViewHolder row = rows.createViewHolder((ViewGroup) list, rows.getItemViewType(1));
        rows.bindViewHolder(row, 1);
        String shown = texts(row.itemView);
        assertTrue(shown, shown.contains("刘备") && shown.contains("13600000001") && shown.contains("成功"));
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
