/*
 * Robolectric tests drive the contact screens end to end. Each test seeds a fresh Backend with
 * put, signs in either as a user with an organisation or as a plain user, opens screens with
 * open() and taps their views, then checks what the screens show and what the backend's
 * collections hold. Robolectric only records the intents a screen starts, so a test reads each
 * started intent, opens the target screen itself, and hands results back with receiveResult or
 * callOnActivityResult. Every controller opened goes into opened, newest first, and tearDown
 * closes them all before closing the backend. PhoneBook is an SQLite content provider registered
 * under the contacts authority, and it lets the import, export, share and scan tests seed and read
 * the phone's address book. cardPhoto writes text into an image as bits, and the card-scanning
 * tests use it as the photo.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
    /**
     * The signed-in user tied to organisation 1. With it the contact tab becomes the
     * organisation's customer list. Its id 7 is the userId the fixtures put into each eolist team
     * the user should see.
     */
    private static final String ORG_USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\",\"organizationId\":1}";
    /**
     * The same user with no organisationId. Tests signed in with it see the personal contact tab,
     * which lists userContacts owned by user 7.
     */
    private static final String PLAIN_USER = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\"}";
    private Backend backend;
    /**
     * Controllers of every screen a test opens, newest first because open() inserts at index 0.
     * tearDown therefore destroys a screen before the screens that started it.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts its own Backend here and closes it at the end of tearDown. Tests seed
        // it with put, some before signing in and some after.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Screens register with the process-wide LocalBroadcastManager: close them so no later test receives their broadcasts.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            // A screen that throws while closing is printed and skipped. The remaining screens are
            // still closed and the backend still shuts down.
            try {
                // Steps back through the lifecycle in the order Android uses for a finishing
                // screen: pause, stop, then destroy.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + c.get() + ": " + e);
            }
        }
        // Closed only after the loop, so no screen is torn down against a backend that is already
        // gone.
        backend.close();
    }

    /**
     * Seeds organisation 1, its settings record and user 7's own employee contact, then signs in
     * as ORG_USER. Later puts add to orgContacts, as the index reads in the tests show. This
     * employee therefore stays at index 0, and the next contact a test seeds or creates sits at
     * index 1.
     */
    private void signInWithOrganization() throws Exception {
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        // workInfo and businessInfo are switched on here.
        // educationAndFamilyEntriesShowInTheFormAfterSaving switches on educationInfo and
        // familyInfo in this same record.
        backend.put("organizationPredefines", "[{\"id\":1,\"organizationId\":1,\"workInfo\":true,\"businessInfo\":true}]");
        // isEmployee 1 with userId 7 makes the signed-in user an employee record of their own
        // organisation. The colleague list counts this record and the colleague search finds it.
        backend.put("orgContacts", "[{\"id\":1,\"organizationId\":1,\"userId\":7,\"isEmployee\":1,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\"}}]");
        backend.signIn(ORG_USER);
    }

    /**
     * Builds the screen, records its controller for tearDown and runs it through setup to the
     * resumed, visible state before returning it. Any screen built another way must be added to
     * opened by hand, as sourceTappedBeforeItsListCameOpensEmpty does.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(0, c);
        return c.setup().get();
    }

    /** Opens the main screen and taps the 联系人 / 个人人脉 tab; returns the tab's fragment once its list has loaded. */
    private Fragment contactTab(MainActivity main) throws Exception {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // Robolectric's ShadowTabSpec hands back the indicator view created for the tab tagged
        // "contact", which is the view a user would tap.
        View tab = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(host).getSpecByTag("contact"))).getIndicatorAsView();
        // The tab's label has to read SessionManager.appContactName, so a test fails early if
        // another tab ends up under that tag.
        assertEquals(SessionManager.appContactName, ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString());
        tab.performClick();
        assertEquals("contact", host.getCurrentTabTag());
        // Gives the tab's list time to load before callers read its rows or counts.
        Backend.idleFor(1500);
        // The fragment is found by the same tag the tab host uses, and it exists only once the tab
        // has been switched to.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("contact");
        assertNotNull("no contact tab", f);
        return f;
    }

    /** The list's rows' texts (header and footer excluded). */
    private static String rowText(ListView list, int row) {
        // Adds the header count before asking the adapter, so row 0 is the first data row: with
        // one header, row 0 reads adapter position 1. A new row view is built each call, so the
        // result does not depend on which rows are on screen.
        View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views. For example, 4 entries with one
        // header and one footer leave 2 contact rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void waitFinished(Activity a) throws InterruptedException {
        // Polls for up to 10 s in 50 ms idle steps and stops as soon as the screen is finishing. A
        // screen still open after that fails the test with its message.
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("the screen did not close", a.isFinishing());
    }

    // ---- E1, E6 -------------------------------------------------------------------------------------------------

    @Test
    public void orgContactTabListsMyCustomersAndOpensOneWithItsPhone() throws Exception {
        // Of the two customers seeded next, only the first has user 7 in its eolist team. The tab
        // lists just that one, with the count row reading "共1位联系人".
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

        // Position 1 skips the list's header view. The item click opens a popup menu whose
        // tv_person entry leads to the contact's detail.
        list.performItemClick(list.getChildAt(1), 1, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_person).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(OrgContactDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen learns which contact to load from contactIdKey, carried as a Long.
        assertEquals(2L, next.getSerializableExtra(Consts.contactIdKey));

        // Robolectric does not launch the started screen, so the test opens it here from the
        // recorded intent.
        OrgContactDetailActivity detail = open(OrgContactDetailActivity.class, next);
        Backend.idleFor(1500);
        assertEquals("王强", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_title_right).getVisibility());
        // The first row of the contact information list holds the seeded mobile number.
        View phoneRow = ((ViewGroup) detail.findViewById(R.id.ll_contact_information_list)).getChildAt(0);
        TextView phone = phoneRow.findViewById(R.id.tv_value);
        assertEquals("13911112222", phone.getText().toString());
        phoneRow.findViewById(R.id.iv_phone).performClick();
        // The phone icon starts ACTION_DIAL with a tel: URI, which opens the dialer with the
        // number filled in rather than placing the call.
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
        // Typing this character and sending the search IME action runs the search. Only the second
        // seeded contact's name contains it, so exactly one result row is expected.
        box.setText("张");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView list = search.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("张伟", rowText(list, 0));

        // The result is clicked at adapter position 0. The popup's tv_person entry then opens the
        // detail of the found contact.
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
        // Seeded before signInWithOrganization adds user 7's own employee record, so the colleague
        // list ends up with two colleagues and the count "共2位联系人".
        backend.put("orgContacts", "[{\"id\":4,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"Bob\",\"department\":\"销售部\","
                + "\"position\":\"经理\",\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13500000008\"}]}]");
        signInWithOrganization();
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        // Goes up to the parent of ll_colleague, the list header that holds it, and taps the
        // colleague entry there.
        View header = (View) tab.getView().findViewById(R.id.ll_colleague).getParent();
        header.findViewById(R.id.ll_colleague).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingColleagueListActivity.class.getName(), next.getComponent().getClassName());

        PagingColleagueListActivity colleagues = open(PagingColleagueListActivity.class, next);
        Backend.idleFor(1500);
        ListView list = colleagues.findViewById(R.id.lv_content);
        assertEquals(2, rows(list));
        assertEquals("共2位联系人", ((TextView) colleagues.findViewById(R.id.tv_count)).getText().toString());
        // The order of the two colleagues is not fixed, so the seeded colleague's row index is
        // chosen by name.
        int bob = "Bob".equals(rowText(list, 0)) ? 0 : 1;
        assertEquals("Bob", rowText(list, bob));
        // Colleague rows open their detail directly, with no popup menu in between.
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, 0);
        Intent card = Backend.nextStarted(colleagues, 3000);
        assertEquals(ColleagueDetailActivity.class.getName(), card.getComponent().getClassName());

        ColleagueDetailActivity detail = open(ColleagueDetailActivity.class, card);
        Backend.idleFor(500);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("销售部", ((TextView) detail.findViewById(R.id.tv_department)).getText().toString());
        View phoneRow = ((ViewGroup) detail.findViewById(R.id.ll_mobile_number_list)).getChildAt(0);
        assertEquals("13500000008", ((TextView) phoneRow.findViewById(R.id.tv_item_value)).getText().toString());
        // On this screen the whole mobile row dials, rather than a separate phone icon.
        phoneRow.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13500000008", dial.getDataString());
    }

    // ---- E7 -----------------------------------------------------------------------------------------------------

    @Test
    public void detailTagRowSetsTheContactsTags() throws Exception {
        signInWithOrganization();
        // A tag set of type 2 for organisation 1 holding two tags. The tag editor shows it as one
        // group with its tags.
        backend.put("tagSets", "[{\"id\":1,\"organizationId\":1,\"type\":2,\"name\":\"客户等级\",\"tagList\":["
                + "{\"id\":11,\"name\":\"重要\",\"tagSetId\":\"1\"},{\"id\":12,\"name\":\"一般\",\"tagSetId\":\"1\"}]}]");
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\"},\"eolist\":[{\"userId\":7}]}]");
        // The detail is opened straight from an intent carrying contact id 2, without going
        // through the tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrgContactDetailActivity.class);
        open.putExtra(Consts.contactIdKey, 2L);
        OrgContactDetailActivity detail = open(OrgContactDetailActivity.class, open);
        Backend.idleFor(1500);
        detail.findViewById(R.id.ll_tag).performClick();
        Intent next = Backend.nextStarted(detail, 3000);
        assertEquals(OrgContactTagEditActivity.class.getName(), next.getComponent().getClassName());

        OrgContactTagEditActivity edit = open(OrgContactTagEditActivity.class, next);
        Backend.idleFor(1500);
        // The first child of ll_tag is the first tag group. Its ll_tag_item holds lines of tag
        // views, and the first view of the first line is the first tag.
        ViewGroup group = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.ll_tag)).getChildAt(0);
        assertEquals("客户等级", ((TextView) group.findViewById(R.id.tv_tag_group_name)).getText().toString());
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) group.findViewById(R.id.ll_tag_item)).getChildAt(0)).getChildAt(0);
        assertEquals("重要", first.getText().toString());
        first.performClick();
        // Saving the tag editor stores the picked tag on the contact on the server and closes the
        // editor.
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        // Index 1 is the contact seeded above, stored after the employee record that
        // signInWithOrganization put first.
        JsonObject stored = backend.server.collection("orgContacts").get(1).getAsJsonObject();
        assertEquals("重要", stored.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());

        // An OK result with no data is enough for the detail to reload and show the new tag.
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
        // Saving with an empty name keeps the form open and shows the "请填写姓名" toast instead.
        edit.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("赵敏");
        // The add button appends a mobile row, so the number goes into the last child of
        // ll_mobile_number.
        edit.findViewById(R.id.iv_add_mobile_number).performClick();
        ViewGroup mobiles = edit.findViewById(R.id.ll_mobile_number);
        ((EditText) mobiles.getChildAt(mobiles.getChildCount() - 1).findViewById(R.id.et_item_content)).setText("13722223333");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);

        JsonObject stored = null;
        // Looks for the new contact by name across every stored org contact. Records without
        // baseInfo, such as the employee record, are skipped.
        for (com.google.gson.JsonElement e : backend.server.collection("orgContacts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("baseInfo") && "赵敏".equals(c.getAsJsonObject("baseInfo").get("name").getAsString())) stored = c;
        }
        assertNotNull("not stored", stored);
        // The form stores the signed-in user's organisation id, 1, on the new contact.
        assertEquals(1L, stored.get("organizationId").getAsLong());
        assertEquals("13722223333", stored.getAsJsonObject("baseInfo").getAsJsonArray("mobileNumberList").get(0)
                .getAsJsonObject().get("value").getAsString());

        // The form's own result intent goes back to the main screen, which reloads the tab. The
        // list then holds the new contact as its only row.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("赵敏", rowText(list, 0));
        // ll_hot becomes visible once a contact has been added this way. With no new contact it
        // stays gone, as newFriendsScreenReturningNoContactReloadsThePersonalTab checks.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_hot).getVisibility());
    }

    /** The E5 form as the contact tab's + opens it, once its organisation settings and sources have loaded. */
    private OrgContactCreateEditActivity newOrgContactForm() throws Exception {
        // Callers sign in with an organisation first. The form is opened from the intent the tab's
        // + button started, then given time to load its settings and sources.
        MainActivity main = open(MainActivity.class, null);
        contactTab(main).getView().findViewById(R.id.iv_add_contact).performClick();
        OrgContactCreateEditActivity form = open(OrgContactCreateEditActivity.class, Backend.nextStarted(main, 3000));
        Backend.idleFor(1500);
        return form;
    }

    /** Taps the form's view and returns the screen it starts (of this type) after its first answers. */
    private <T extends Activity> T openFrom(Activity form, int viewId, Class<T> type) throws Exception {
        // peekNextStartedActivityForResult leaves the intent queued, so returnTo can take the same
        // intent later and answer it. Open and return one screen at a time from a form, or
        // returnTo pairs the result with the wrong request.
        form.findViewById(viewId).performClick();
        Intent next = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = open(type, next);
        Backend.idleFor(1500);
        return screen;
    }

    /** Hands the closed screen's result back to the form that started it. */
    private static void returnTo(Activity form, Activity screen) {
        // getNextStartedActivityForResult removes the intent openFrom peeked at. receiveResult
        // needs that same intent to match the form's request code.
        assertTrue("the screen did not close", screen.isFinishing());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Picks the source with this name from the form's 来源 popup. */
    private static void pickSource(OrgContactCreateEditActivity form, String name) throws InterruptedException {
        // Tapping tv_source shows a popup whose RecyclerView is backed by a BaseQuickAdapter of
        // KeyValueBean items.
        form.findViewById(R.id.tv_source).performClick();
        android.support.v7.widget.RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rcv_data);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) items.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            // The item click listener is called directly, with a null view, for each entry whose
            // name matches. If no entry matches, the check below fails.
            if (name.equals(((com.jaldevia.swan.entity.b2b.KeyValueBean) adapter.getItem(i)).getName())) adapter.getOnItemClickListener().onItemClick(adapter, null, i);
        }
        assertEquals(name, Backend.text(form, R.id.tv_source));
    }

    @Test
    public void sourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        signInWithOrganization();
        MainActivity main = open(MainActivity.class, null);
        contactTab(main).getView().findViewById(R.id.iv_add_contact).performClick();
        // Backend.openWithoutOrigins builds the form itself, so its controller is added to opened
        // here for tearDown to close.
        org.robolectric.android.controller.ActivityController<OrgContactCreateEditActivity> c =
                Backend.openWithoutOrigins(OrgContactCreateEditActivity.class, Backend.nextStarted(main, 3000));
        opened.add(0, c);
        OrgContactCreateEditActivity form = c.get();
        // Taps the source title and then the source value before any origins list has arrived. The
        // popup must still come up, even though it has no entries.
        form.findViewById(R.id.tv_source_title).performClick();
        form.findViewById(R.id.tv_source).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void customDateFieldOffersNextYear() throws Exception {
        signInWithOrganization();
        // One custom value of customFieldType 3 with no value set. The edit form shows it as the
        // first child of ll_custom_field.
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\"},\"eolist\":[{\"userId\":7}],"
                + "\"customValueList\":[{\"customFieldName\":\"签约日期\",\"customFieldType\":3}]}]");
        OrgContactDetailActivity detail = open(OrgContactDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgContactDetailActivity.class).putExtra(Consts.contactIdKey, 2L));
        Backend.idleFor(1500);
        // The detail's right title action opens the edit form for this contact.
        detail.findViewById(R.id.tv_title_right).performClick();
        OrgContactCreateEditActivity edit = open(OrgContactCreateEditActivity.class, Backend.nextStarted(detail, 3000));
        Backend.idleFor(1500);
        // Backend.pickNextYear drives the picker opened from the custom field's value view.
        Backend.pickNextYear(((ViewGroup) edit.findViewById(R.id.ll_custom_field)).getChildAt(0).findViewById(R.id.tv_value));
    }

    @Test
    public void educationAndFamilyEntriesShowInTheFormAfterSaving() throws Exception {
        signInWithOrganization();
        // The settings record is changed in the server's collection after sign-in but before the
        // form opens. The form therefore loads settings with the education and family sections
        // switched on.
        JsonObject predefine = backend.server.collection("organizationPredefines").get(0).getAsJsonObject();
        predefine.addProperty("educationInfo", true);
        predefine.addProperty("familyInfo", true);
        OrgContactCreateEditActivity form = newOrgContactForm();

        // Each section's add link opens its own screen for a result. The test fills one field,
        // saves, and hands the result back with returnTo.
        com.jaldevia.swan.activity.business.contact.NewEducationExperienceActivity education =
                openFrom(form, R.id.tv_add_education_experience, com.jaldevia.swan.activity.business.contact.NewEducationExperienceActivity.class);
        ((EditText) education.findViewById(R.id.et_school)).setText("北京大学");
        education.findViewById(R.id.tv_title_right).performClick();
        returnTo(form, education);
        ViewGroup schools = form.findViewById(R.id.ll_education_experience_list);
        // One saved screen gives exactly one entry. In both lists the entry's name sits in
        // tv_opportunity_name.
        assertEquals(1, schools.getChildCount());
        assertEquals("北京大学", ((TextView) schools.getChildAt(0).findViewById(R.id.tv_opportunity_name)).getText().toString());

        com.jaldevia.swan.activity.business.contact.NewFamilyMemberActivity family =
                openFrom(form, R.id.tv_add_family_member, com.jaldevia.swan.activity.business.contact.NewFamilyMemberActivity.class);
        ((EditText) family.findViewById(R.id.et_name)).setText("赵父");
        family.findViewById(R.id.tv_title_right).performClick();
        returnTo(form, family);
        ViewGroup members = form.findViewById(R.id.ll_family_member_list);
        assertEquals(1, members.getChildCount());
        assertEquals("赵父", ((TextView) members.getChildAt(0).findViewById(R.id.tv_opportunity_name)).getText().toString());
    }

    @Test
    public void staffReferralPicksAColleagueFromTheListAndFromItsSearch() throws Exception {
        signInWithOrganization();
        // A second employee, user 8, for the colleague list to offer.
        backend.put("orgContacts", "[{\"id\":6,\"organizationId\":1,\"userId\":8,\"isEmployee\":1,\"name\":\"周明\",\"baseInfo\":{\"name\":\"周明\"}}]");
        // Picking this source, the one with preInstallId 1, makes the second source field open the
        // colleague list.
        backend.put("businessOrigins", "[{\"id\":1,\"organizationId\":1,\"name\":\"员工推荐\",\"preInstallId\":1}]");
        OrgContactCreateEditActivity form = newOrgContactForm();
        pickSource(form, "员工推荐");

        Activity colleagues = openFrom(form, R.id.tv_second_source_value, com.jaldevia.swan.activity.business.contact.ColleagueListActivity.class);
        ListView list = colleagues.findViewById(R.id.lv_colleague);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by name through the adapter's ListEmployeeBean items and clicked
            // without a view.
            if ("周明".equals(((com.jaldevia.swan.json.contact.ListEmployeeBean) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
        }
        returnTo(form, colleagues);
        assertEquals("周明", Backend.text(form, R.id.tv_second_source_value));

        // The second pick goes through the colleague search instead of the list.
        colleagues = openFrom(form, R.id.tv_second_source_value, com.jaldevia.swan.activity.business.contact.ColleagueListActivity.class);
        colleagues.findViewById(R.id.ll_search).performClick();
        Intent searchIntent = shadowOf(colleagues).getNextStartedActivityForResult().intent;
        Activity search = open(com.jaldevia.swan.activity.business.contact.ColleagueSearchActivity.class, searchIntent);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("艾");
        // A partial name sent with the search action finds the signed-in user's own employee
        // record.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(500);
        ((ListView) search.findViewById(R.id.lv_colleague)).performItemClick(null, 0, 0);
        assertTrue("the search did not close", search.isFinishing());
        // The result travels two steps. Clicking the first search result closes the search with
        // its pick, and the search answers the colleague list. The colleague list then closes with
        // the pick, and returnTo answers the form.
        shadowOf(colleagues).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        returnTo(form, colleagues);
        assertEquals("艾达", Backend.text(form, R.id.tv_second_source_value));
    }

    @Test
    public void customerReferralListsTheCompanysContactsAndPicksOne() throws Exception {
        signInWithOrganization();
        // Picking this source, the one with preInstallId 2, makes the second source field open a
        // company picker and the third source field open a contact picker for that company.
        backend.put("businessOrigins", "[{\"id\":2,\"organizationId\":1,\"name\":\"客户推荐\",\"preInstallId\":2}]");
        // Company 30 has user 7 in its eoList, so the company picker offers it at position 0.
        backend.put("orgCompanys", "[{\"id\":30,\"organizationId\":1,\"name\":\"青松贸易\",\"eoList\":[7]}]");
        // Two contacts belong to company 30 and one to company 40, so only the two of company 30
        // should be offered.
        backend.put("orgContacts", "[{\"id\":31,\"organizationId\":1,\"orgCompanyId\":30,\"orgCompanyName\":\"青松贸易\",\"baseInfo\":{\"name\":\"王强\"}},"
                + "{\"id\":32,\"organizationId\":1,\"orgCompanyId\":30,\"orgCompanyName\":\"青松贸易\",\"baseInfo\":{\"name\":\"李雷\"}},"
                + "{\"id\":33,\"organizationId\":1,\"orgCompanyId\":40,\"baseInfo\":{\"name\":\"别家\"}}]");
        OrgContactCreateEditActivity form = newOrgContactForm();
        pickSource(form, "客户推荐");

        Activity companies = openFrom(form, R.id.tv_second_source_value,
                com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity.class);
        ((ListView) companies.findViewById(R.id.lv_org_company)).performItemClick(null, 0, 0);
        returnTo(form, companies);
        assertEquals("青松贸易", Backend.text(form, R.id.tv_second_source_value));

        Activity contacts = openFrom(form, R.id.tv_third_source, com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity.class);
        ListView list = contacts.findViewById(R.id.lv_contact);
        assertEquals(2, rows(list));
        // The last adapter entry is a count row, here "2位联系人" for the two contacts of the picked
        // company.
        assertEquals("2位联系人", ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString());
        // Clicks position 1 and expects the form to show the name of whichever contact the adapter
        // holds there. The check therefore does not depend on row order.
        list.performItemClick(null, 1, 1);
        returnTo(form, contacts);
        assertEquals(((com.jaldevia.swan.json.contact.FullOrgContactBean) list.getAdapter().getItem(1)).getBaseInfo().getName(), Backend.text(form, R.id.tv_third_source));
    }

    @Test
    public void tappingTheSuperiorPickersCountRowPicksNobody() throws Exception {
        signInWithOrganization();
        backend.put("orgContacts", "[{\"id\":31,\"organizationId\":1,\"orgCompanyId\":30,\"orgCompanyName\":\"青松贸易\",\"baseInfo\":{\"name\":\"王强\"}}]");
        Activity pick = open(com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.contact.ChooseSuperiorActivity.class)
                        .putExtra(Consts.companyIdKey, 30L));
        ListView list = pick.findViewById(R.id.lv_contact);
        // The list fills in the background. This polls for up to 10 s until at least one contact
        // row is there.
        for (long end = System.currentTimeMillis() + 10000; rows(list) == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        // The last adapter position is the count row, "1位联系人" for the one contact of company 30.
        int footer = list.getAdapter().getCount() - 1;
        assertEquals("1位联系人", ((TextView) list.getAdapter().getView(footer, null, list)).getText().toString());
        list.performItemClick(null, footer, footer);
        // Clicking the count row must pick nobody, so the picker stays open.
        assertTrue("the count row picked a contact", !pick.isFinishing());
    }

    // ---- E12, E15, E13 ------------------------------------------------------------------------------------------

    @Test
    public void personalContactTabCreatesListsAndDeletesAContact() throws Exception {
        backend.signIn(PLAIN_USER);
        // One contact of user 7 and one of user 9. The personal tab shows only user 7's contact.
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
        // Two seeded records plus the new one, so the new contact is the last record, at index 2.
        assertEquals(3, backend.server.collection("userContacts").size());
        JsonObject stored = backend.server.collection("userContacts").get(2).getAsJsonObject();
        assertEquals(7L, stored.get("userId").getAsLong());
        assertEquals("关羽", stored.getAsJsonObject("baseInfo").get("name").getAsString());

        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        assertEquals(2, rows(list));
        View header = (View) tab.getView().findViewById(R.id.ll_hot).getParent();
        // The tab's header, the parent of ll_hot, names the newly added contact, and the count row
        // moves to 2.
        assertEquals("关羽", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("共2位联系人", ((TextView) tab.getView().findViewById(R.id.tv_count)).getText().toString());

        // a long press on 刘备 asks, then deletes him on the server and reloads the list
        int row = "刘备".equals(rowText(list, 0)) ? 0 : 1;
        // Adds the header count to turn the data row into the adapter position the listener
        // expects.
        int position = row + list.getHeaderViewsCount();
        // The long-click listener is called directly with a freshly built row view instead of a
        // simulated press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirmation text names the contact to delete after "确认删除联系人: ".
        assertEquals("确认删除联系人: 刘备", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        // Back to two stored records after one of the three is deleted, and the list reloads down
        // to the new contact alone.
        assertEquals(2, backend.server.collection("userContacts").size());
        assertEquals(1, rows(list));
        assertEquals("关羽", rowText(list, 0));
    }

    @Test
    public void newFriendsScreenReturningNoContactReloadsThePersonalTab() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\"}}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        // ll_new_friend opens the new friends screen for a result.
        tab.getView().findViewById(R.id.ll_new_friend).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.business.contact.NewFriendListActivity.class.getName(), next.getComponent().getClassName());
        // as the new friend's card returns it through that screen once the card was deleted: OK, no contact
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra(Consts.contactIdKey, 3));
        // Contact id 3 matches no stored contact and arrives as an int extra. The tab still
        // reloads to its one row and keeps ll_hot hidden.
        Backend.idleFor(1500);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_hot).getVisibility());
    }

    @Test
    public void connectionsHeaderOfTheOrgTabListsMyPersonalContacts() throws Exception {
        signInWithOrganization();
        // Both contacts have status 2, but one belongs to user 9. The organisation tab's
        // connections screen lists only user 7's contact.
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}},"
                + "{\"id\":2,\"userId\":9,\"baseInfo\":{\"name\":\"别人的\",\"status\":2}}]");
        PagingUserContactListActivity people = openConnections();
        ListView list = people.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("刘备", rowText(list, 0));
        assertEquals("共1位联系人", ((TextView) people.findViewById(R.id.tv_count)).getText().toString());
    }

    /** The 人脉 screen, opened from the 联系人 tab's header as a user does. */
    private PagingUserContactListActivity openConnections() throws Exception {
        // Reaches the 人脉 screen as a user does: the tab header's ll_connections entry starts
        // PagingUserContactListActivity.
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ((View) tab.getView().findViewById(R.id.ll_connections).getParent()).findViewById(R.id.ll_connections).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(PagingUserContactListActivity.class.getName(), next.getComponent().getClassName());
        PagingUserContactListActivity people = open(PagingUserContactListActivity.class, next);
        Backend.idleFor(1500);
        return people;
    }

    @Test
    public void connectionsScreenListsAContactSavedFromItsPlus() throws Exception {
        signInWithOrganization();
        PagingUserContactListActivity people = openConnections();
        // With no personal contacts the count reads "共0位联系人".
        assertEquals("共0位联系人", ((TextView) people.findViewById(R.id.tv_count)).getText().toString());

        people.findViewById(R.id.iv_add_contact).performClick();
        Intent next = Backend.nextStarted(people, 3000);
        UserContactCreateEditActivity edit = open(UserContactCreateEditActivity.class, next);
        Backend.idleFor(1500);
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("关羽");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        // The form's result intent goes back to the connections screen, which reloads and counts
        // the one new contact.
        shadowOf(people).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        ListView list = people.findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("关羽", rowText(list, 0));
        assertEquals("共1位联系人", ((TextView) people.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void aDecimalHeightAndWeightAreSavedRounded() throws Exception {
        backend.signIn(PLAIN_USER);
        // Opened without an intent, the form creates a new contact.
        UserContactCreateEditActivity edit = open(UserContactCreateEditActivity.class, null);
        Backend.idleFor(1500);
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText("关羽");
        ((EditText) edit.findViewById(R.id.et_height)).setText("172.5");
        ((EditText) edit.findViewById(R.id.et_weight)).setText("65.4");
        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        JsonObject info = backend.server.collection("userContacts").get(0).getAsJsonObject().getAsJsonObject("baseInfo");
        // 172.5 is stored as 173 and 65.4 as 65: a half rounds up and a smaller fraction rounds
        // down.
        assertEquals(173, info.get("height").getAsInt());
        assertEquals(65, info.get("weight").getAsInt());
    }

    @Test
    public void theRemarkTypedInTheContactFormIsSavedAndShownAgain() throws Exception {
        backend.signIn(PLAIN_USER);
        // isNewKey and isEditKey together open the form empty and editable for a new contact.
        com.jaldevia.swan.activity.business.contact.ContactDetailActivity form = open(com.jaldevia.swan.activity.business.contact.ContactDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.contact.ContactDetailActivity.class)
                        .putExtra(Consts.isNewKey, true).putExtra(Consts.isEditKey, true));
        ((EditText) form.findViewById(R.id.et_name)).setText("关羽");
        ((EditText) form.findViewById(R.id.et_text)).setText("爱读春秋");
        form.findViewById(R.id.btn_save).performClick();
        waitFinished(form);
        // The form can finish before the record reaches the server. The test therefore polls for
        // up to 5 s for the first record, then idles another 500 ms.
        for (long end = System.currentTimeMillis() + 5000; backend.server.collection("userContacts").size() == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        Backend.idleFor(500);
        JsonObject stored = backend.server.collection("userContacts").get(0).getAsJsonObject();
        // The remark is stored under personalityInfo, not baseInfo.
        assertEquals("爱读春秋", stored.getAsJsonObject("personalityInfo").get("remark").getAsString());

        // opened again from its list row, the form shows the remark
        com.jaldevia.swan.entity.contact.ListUserContactBean row = com.jaldevia.swan.entity.contact.ListUserContactBean.findByContactId(stored.get("id").getAsLong());
        assertNotNull(row);
        // Reopened from that row through userContactListKey, the form and then the view screen
        // each have to show the saved remark in et_text.
        form = open(com.jaldevia.swan.activity.business.contact.ContactDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.contact.ContactDetailActivity.class)
                        .putExtra(Consts.userContactListKey, row));
        assertEquals("爱读春秋", ((EditText) form.findViewById(R.id.et_text)).getText().toString());
        // and so does the contact's view screen
        com.jaldevia.swan.activity.business.contact.ContactDetailViewActivity view = open(com.jaldevia.swan.activity.business.contact.ContactDetailViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.contact.ContactDetailViewActivity.class)
                        .putExtra(Consts.userContactListKey, row));
        assertEquals("爱读春秋", ((EditText) view.findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void anOrgContactsDecimalHeightAndWeightAreSavedRounded() throws Exception {
        signInWithOrganization();
        // signInWithOrganization has to come first, because newOrgContactForm opens the form from
        // the contact tab's + button.
        OrgContactCreateEditActivity form = newOrgContactForm();
        ((EditText) form.findViewById(R.id.et_contact_name)).setText("赵敏");
        ((EditText) form.findViewById(R.id.et_height)).setText("165.5");
        ((EditText) form.findViewById(R.id.et_weight)).setText("50.2");
        form.findViewById(R.id.tv_title_right).performClick();
        waitFinished(form);
        for (com.google.gson.JsonElement e : backend.server.collection("orgContacts")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("baseInfo");
            // Records without baseInfo are skipped. The first record with this name is checked,
            // and the test ends there.
            if (info != null && "赵敏".equals(info.get("name").getAsString())) {
                // 165.5 rounds up to 166 and 50.2 down to 50, the same as for personal contacts.
                assertEquals(166, info.get("height").getAsInt());
                assertEquals(50, info.get("weight").getAsInt());
                return;
            }
        }
        // Reached only when no stored org contact has the name.
        fail("not stored");
    }

    @Test
    public void connectionsScreenListsAContactSavedFromAScannedCard() throws Exception {
        signInWithOrganization();
        PagingUserContactListActivity people = openConnections();
        // the scan screen as the list starts it (request 1094) with the card reader's answer
        java.io.File card = cardPhoto(new java.io.File(people.getCacheDir(), "card.png"), "name:马超");
        // The scan screen gets an empty JSON scan result along with the card photo's URI and path.
        // The name is then typed in by hand.
        com.jaldevia.swan.activity.ScanningCreateUserContactActivity scan = open(com.jaldevia.swan.activity.ScanningCreateUserContactActivity.class,
                new Intent(people, com.jaldevia.swan.activity.ScanningCreateUserContactActivity.class).putExtra(Consts.EXTRA_SCAN_RESULT, "{}")
                        .putExtra(Consts.EXTRA_IMAGE_URI, android.net.Uri.fromFile(card)).putExtra(Consts.EXTRA_IMAGE_PATH, card.getPath()));
        ((EditText) scan.findViewById(R.id.et_contact_name)).setText("马超");
        scan.findViewById(R.id.tv_title_right).performClick();
        waitFinished(scan);
        // No intent was queued for this scan screen, so the result goes straight to
        // onActivityResult with the request code given here.
        shadowOf(people).callOnActivityResult(1094, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Backend.idleFor(1500);
        assertEquals("马超", rowText(people.findViewById(R.id.lv_data), 0));
    }

    // ---- E14, E24 -----------------------------------------------------------------------------------------------

    @Test
    public void personalContactSearchFindsByNameAndShowsTheDetail() throws Exception {
        backend.signIn(PLAIN_USER);
        // Only the second contact, which also has a company, matches the search text.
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
        // In the personal search the popup's tv_info entry opens the contact's detail. The detail
        // shows the company taken from userCompanyName.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_info).performClick();
        Intent detail = Backend.nextStarted(search, 3000);
        assertEquals(UserContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        UserContactDetailActivity screen = open(UserContactDetailActivity.class, detail);
        Backend.idleFor(1500);
        assertEquals("诸葛亮", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("蜀汉商行", ((TextView) screen.findViewById(R.id.tv_company)).getText().toString());
    }

    @Test
    public void pickingAContactSourceNamesIt() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        // The source row is tapped right after opening, without waiting for the form to load
        // anything.
        UserContactCreateEditActivity edit = open(UserContactCreateEditActivity.class, null);
        edit.findViewById(R.id.ll_contact_source).performClick();
        Intent next = Backend.nextStarted(edit, 3000);
        com.jaldevia.swan.activity.PagingUserContactSelectActivity pick =
                open(com.jaldevia.swan.activity.PagingUserContactSelectActivity.class, next);
        Backend.idleFor(1500);
        ListView list = pick.findViewById(R.id.lv_data);
        // The first contact row sits right after the header views.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The picker's result writes the chosen contact's name into tv_contact_source.
        shadowOf(edit).receiveResult(next, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("刘备", ((TextView) edit.findViewById(R.id.tv_contact_source)).getText().toString());
    }

    @Test
    public void typingInThePickersSearchBeforeItsListLoadedKeepsTheScreen() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        com.jaldevia.swan.activity.business.contact.UserContactListActivity pick =
                open(com.jaldevia.swan.activity.business.contact.UserContactListActivity.class, null);
        ((EditText) pick.findViewById(R.id.search_input)).setText("刘");
        // The search text was typed right after opening, before the list loaded. After the wait
        // the screen must still hold the one contact.
        Backend.idleFor(1500);
        assertEquals(1, rows((ListView) pick.findViewById(R.id.lv_contact)));
    }

    @Test
    public void thePickersListFailingToLoadTakesItsLoadingDialogDown() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.close(); // the list's request fails
        com.jaldevia.swan.activity.business.contact.UserContactListActivity pick =
                open(com.jaldevia.swan.activity.business.contact.UserContactListActivity.class, null);
        // After the failed load, the latest dialog, which is the loading dialog, must no longer be
        // showing.
        Backend.idleFor(1500);
        assertTrue("the loading dialog stays up", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backFromTheInvitePickerLeavesTheStoredSelectionAsItWas() throws Exception {
        backend.signIn(PLAIN_USER);
        // Two contacts of user 7, each with a contactId and a friendId.
        backend.put("userContacts", "[{\"id\":61,\"contactId\":61,\"userId\":7,\"friendId\":8,\"baseInfo\":{\"name\":\"白露\"}},"
                + "{\"id\":62,\"contactId\":62,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"陈晨\"}}]");
        java.util.List<com.jaldevia.swan.entity.contact.ContactTagBean.UserContactsBean> chosen = new java.util.ArrayList<>();
        chosen.add(new com.jaldevia.swan.entity.contact.ContactTagBean.UserContactsBean(61L, "白露", null, false));
        // The app-wide selection starts with the first contact, as if it had been picked earlier.
        SwanApplication.getInstance().setSelectUserContactBeans(chosen);
        // Opened with contactInit, the picker counts the earlier pick in its title, so one more
        // pick makes it "确定(2)".
        com.jaldevia.swan.activity.contact.ContactActivity picker = open(com.jaldevia.swan.activity.contact.ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.contact.ContactActivity.class).putExtra("contactInit", true));
        Backend.idleFor(1500);
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.rcv_contact);
        // A RecyclerView creates no row views until it is measured and laid out, so it is given a
        // 1080 x 1920 size here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("陈晨".equals(((TextView) row.findViewById(R.id.tv_contactName)).getText().toString())) row.findViewById(R.id.rl_item).performClick();
        }
        assertEquals("确定(2)", ((TextView) picker.findViewById(R.id.tv_titleRightContact)).getText().toString());
        // Leaving with back must not write the new pick into the app-wide selection, which still
        // holds one contact.
        picker.findViewById(R.id.iv_titleBack).performClick();
        assertEquals(1, SwanApplication.getInstance().getSelectUserContactBeans().size());

        // opened again without a selection, it starts with none
        picker = open(com.jaldevia.swan.activity.contact.ContactActivity.class, null);
        Backend.idleFor(1500);
        // Opened with no intent, the picker starts with its static selectedContacts empty.
        assertEquals(0, com.jaldevia.swan.activity.contact.ContactActivity.selectedContacts.size());
    }

    // ---- E23 ----------------------------------------------------------------------------------------------------

    @Test
    public void tagListShowsTagsAndAddsAMemberToOne() throws Exception {
        backend.signIn(PLAIN_USER);
        // Only the first contact carries the tag "同学". The tag list groups contacts by that field
        // and counts them.
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"tag\":\"同学\",\"baseInfo\":{\"name\":\"刘备\",\"status\":2}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"关羽\",\"status\":2}}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ((View) tab.getView().findViewById(R.id.ll_label).getParent()).findViewById(R.id.ll_label).performClick();
        // The header entry ll_label opens the tag list.
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(TagListActivity.class.getName(), next.getComponent().getClassName());

        TagListActivity tags = open(TagListActivity.class, next);
        Backend.idleFor(1500);
        ListView list = tags.findViewById(R.id.lv_tag);
        assertEquals(1, rows(list));
        // Adapter position 1 is the one tag row after the header. Its name shows the member count,
        // "同学(1)", and its value shows the member's name.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("同学(1)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("刘备", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        list.performItemClick(row, 1, 0);
        Intent editIntent = Backend.nextStarted(tags, 3000);
        assertEquals(TagCreateEditActivity.class.getName(), editIntent.getComponent().getClassName());
        TagCreateEditActivity edit = open(TagCreateEditActivity.class, editIntent);
        Backend.idleFor(500);
        // The tag form counts its members in tv_tag_contact.
        assertEquals("标签成员(1)", ((TextView) edit.findViewById(R.id.tv_tag_contact)).getText().toString());

        edit.findViewById(R.id.ll_add_contact).performClick();
        Intent pickIntent = Backend.nextStarted(edit, 3000);
        assertEquals(TagContactEditActivity.class.getName(), pickIntent.getComponent().getClassName());
        TagContactEditActivity pick = open(TagContactEditActivity.class, pickIntent);
        Backend.idleFor(1500);
        ListView people = pick.findViewById(R.id.lv_contact);
        for (int i = 0; i < people.getAdapter().getCount(); i++) people.performItemClick(null, i, 0); // members can't be picked again
        pick.findViewById(R.id.tv_title_right).performClick();
        // The picker's result adds only the contact who was not yet a member, so the count moves
        // from 1 to 2.
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("标签成员(2)", ((TextView) edit.findViewById(R.id.tv_tag_contact)).getText().toString());

        edit.findViewById(R.id.tv_title_right).performClick();
        waitFinished(edit);
        // Saving stores the tag on the second contact, at index 1.
        assertEquals("同学", backend.server.collection("userContacts").get(1).getAsJsonObject().get("tag").getAsString());
        shadowOf(tags).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The tag list's row, rebuilt after the result, shows the new count.
        assertEquals("同学(2)", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void longPressOnTheTagFormsHeaderKeepsTheForm() throws Exception {
        backend.signIn(PLAIN_USER);
        TagCreateEditActivity edit = open(TagCreateEditActivity.class, null);
        // A new tag form has no members, and position 0 of its list is the header.
        ListView members = edit.findViewById(R.id.lv_contact);
        View header = members.getAdapter().getView(0, null, members);
        members.getOnItemLongClickListener().onItemLongClick(members, header, 0, 0);
        // The long press on the header leaves the form in place with the member count still at
        // "标签成员(0)".
        assertEquals("标签成员(0)", ((TextView) edit.findViewById(R.id.tv_tag_contact)).getText().toString());
    }

    // ---- E19, E21 -----------------------------------------------------------------------------------------------

    @Test
    public void sharingAContactWithAFriendCopiesItAndIsRecorded() throws Exception {
        // User 9 is a separate account. The first personal contact below links to it through
        // friendId with status 0, and SelectFriendActivity offers that contact as a friend.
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
        // Picks the first and only friend.
        friendList.performItemClick(null, 0, 0);
        shadowOf(share).receiveResult(friendIntent, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        assertEquals("张飞", ((TextView) share.findViewById(R.id.tv_friend)).getText().toString());

        share.findViewById(R.id.iv_add_contact).performClick();
        Intent pickIntent = Backend.nextStarted(share, 3000);
        assertEquals(MultiSelectUserContactActivity.class.getName(), pickIntent.getComponent().getClassName());
        MultiSelectUserContactActivity pick = open(MultiSelectUserContactActivity.class, pickIntent);
        Backend.idleFor(1500);
        ListView people = pick.findViewById(R.id.lv_contact);
        // The picker's rows are built fresh, and the one with the wanted name is clicked.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if ("刘备".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) people.performItemClick(row, i, 0);
        }
        pick.findViewById(R.id.tv_confirm).performClick();
        shadowOf(share).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // tv_count shows how many contacts are picked for sharing, here "共1人".
        assertEquals("共1人", ((TextView) share.findViewById(R.id.tv_count)).getText().toString());

        share.findViewById(R.id.tv_share).performClick();
        // Sharing asks for confirmation in a dialog first.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFinished(share);
        assertEquals("人脉分享成功", ShadowToast.getTextOfLatestToast());
        // The copy is the third record, owned by the friend, user 9, with the shared contact's
        // name.
        JsonObject copy = backend.server.collection("userContacts").get(2).getAsJsonObject();
        assertEquals(9L, copy.get("userId").getAsLong());
        assertEquals("刘备", copy.getAsJsonObject("baseInfo").get("name").getAsString());

        // The share record screen lists each share under a header that opens its list of contacts.
        UserContactShareRecordActivity records = open(UserContactShareRecordActivity.class, null);
        Backend.idleFor(1500);
        View list = records.findViewById(R.id.rv_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // texts gathers every shown text, so a failure message shows what was on screen.
        assertTrue(texts(list), texts(list).contains("张飞"));
        ((ViewGroup) list).getChildAt(0).performClick(); // the share's header opens its list
        Backend.idleFor(300);
        android.support.v7.widget.RecyclerView.Adapter rows = ((android.support.v7.widget.RecyclerView) list).getAdapter();
        assertEquals(2, rows.getItemCount());
        // The opened share has two entries, its header and one row. Row 1 is bound into a fresh
        // view holder so its texts can be read without laying the list out again.
        android.support.v7.widget.RecyclerView.ViewHolder row = rows.createViewHolder((ViewGroup) list, rows.getItemViewType(1));
        rows.bindViewHolder(row, 1);
        String shown = texts(row.itemView);
        // The row shows the shared contact's name, its number and a status containing "成功".
        assertTrue(shown, shown.contains("刘备") && shown.contains("13600000001") && shown.contains("成功"));
    }

    /**
     * Collects shown text depth first, each TextView's text followed by "|": a row holding
     * TextViews "A" and "B" gives "A|B|". EditTexts count as TextViews, and views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    // ---- phone address book, business cards -----------------------------------------------------------------

    /**
     * The phone's address book (the host has no contacts provider): raw contacts and their data rows in SQLite, read
     * through the data, phones and emails views the app queries; a name row names its raw contact.
     */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * An in-memory SQLite database, since create(null) opens no file, so each provider built
         * by phoneBook starts empty.
         */
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            // raw_contacts keeps each contact's display_name, which the data view joins onto every
            // data row.
            db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, display_name TEXT, account_type TEXT, account_name TEXT)");
            StringBuilder cols = new StringBuilder();
            // data1 to data15 mirror the generic columns of ContactsContract.Data, all stored as
            // text.
            for (int i = 1; i <= 15; i++) cols.append(", data").append(i).append(" TEXT");
            db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT" + cols + ")");
            // View v gives each data row its raw contact's display_name and exposes raw_contact_id
            // as contact_id, which are the columns the app's queries on data URIs read.
            db.execSQL("CREATE VIEW v AS SELECT data.*, raw_contact_id AS contact_id, display_name FROM data JOIN raw_contacts r ON r._id = raw_contact_id");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Paths ending in /phones or /emails, as Phone.CONTENT_URI and Email.CONTENT_URI do,
            // are narrowed to one mimetype.
            String kind = path.endsWith("/phones") ? android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    : path.endsWith("/emails") ? android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE : null;
            if (kind != null) {
                // The mimetype test comes first and the caller's selection goes in brackets, so an
                // OR inside it cannot widen the match. For example, "contact_id = ?" with ["3"] on
                // /data/phones becomes "mimetype = ? AND (contact_id = ?)".
                selection = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
                java.util.List<String> all = new java.util.ArrayList<>(java.util.Collections.singletonList(kind));
                if (args != null) all.addAll(java.util.Arrays.asList(args));
                // The mimetype argument goes first to match the placeholder order, ahead of the
                // caller's own arguments.
                args = all.toArray(new String[0]);
            }
            // Any path under /data reads the view, and every other path reads raw_contacts.
            return db.query(path.startsWith("/data") ? "v" : "raw_contacts", projection, selection, args, null, null, sort);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            boolean raw = uri.getPath().startsWith("/raw_contacts");
            // display_name or mimetype serves as the null column hack, so an empty ContentValues
            // still inserts a row.
            long id = db.insert(raw ? "raw_contacts" : "data", raw ? "display_name" : "mimetype", values);
            // A structured name row sets its raw contact's display name from data1, the display
            // name, or from data2, the given name, when data1 is null.
            if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                db.execSQL("UPDATE raw_contacts SET display_name = coalesce(?, ?) WHERE _id = ?",
                        new Object[]{values.getAsString("data1"), values.getAsString("data2"), values.getAsLong("raw_contact_id")});
            }
            // Returns the insert URI with the new row id appended, as a provider does.
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Deletes remove nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        /** Adds a contact as the phone's contacts app does: a raw contact, its name, numbers (mobile) and company. */
        void add(String name, String company, String... mobiles) {
            android.content.ContentValues v = new android.content.ContentValues();
            // An empty raw contact is created first so the data rows below have an id to point at.
            long raw = db.insert("raw_contacts", "display_name", v);
            // One ContentValues is reused for every row. raw_contact_id stays set while mimetype
            // and data1 are overwritten.
            v.put("raw_contact_id", raw);
            v.put("mimetype", android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            v.put("data1", name);
            // Going through insert also sets the raw contact's display name from this name row.
            insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
            for (String m : mobiles) {
                v.put("mimetype", android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                v.put("data1", m);
                // On a phone row data2 is the number's type, mobile here.
                v.put("data2", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
            }
            if (company != null) {
                // data2 is removed so the organization row does not carry over the phone type.
                v.remove("data2");
                v.put("mimetype", android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                v.put("data1", company);
                insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
            }
        }

        /** "name|mimetype|data1" for every data row, in insertion order. */
        java.util.List<String> rows() {
            java.util.List<String> out = new java.util.ArrayList<>();
            // Rows come out in data _id order, so insertion order is kept. The mimetype keeps only
            // the part after its last slash, such as "phone_v2" or "organization".
            try (android.database.Cursor c = db.rawQuery("SELECT display_name, mimetype, data1 FROM v ORDER BY _id", null)) {
                while (c.moveToNext()) out.add(c.getString(0) + "|" + c.getString(1).replaceAll(".*/", "") + "|" + c.getString(2));
            }
            return out;
        }
    }

    private static PhoneBook phoneBook() {
        // Grants both contacts permissions, then registers a fresh PhoneBook under
        // ContactsContract.AUTHORITY so the app's contacts queries and inserts land in its
        // database. Call it before opening a screen that reads the phone book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        return Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY).get();
    }

    /**
     * A photo of a business card as the stand-in's card reader takes it (stubs/server Files.cardText): the card's
     * "key:value" lines as UTF-8 bits in 8x8 cells, dark = 1, row by row.
     */
    private static java.io.File cardPhoto(java.io.File file, String text) throws Exception {
        // A NUL byte marks the end of the text.
        byte[] bytes = (text + "\0").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int cols = 40;
        // The image holds bytes.length * 8 / 40 + 1 rows of 40 cells, each cell 8 x 8 pixels. For
        // example, "name:X" plus NUL is 7 bytes, or 56 bits, giving 2 rows: a 320 x 16 image with
        // 80 cells, of which the last 24 stay white.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(cols * 8, (bytes.length * 8 / cols + 1) * 8,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int k = 0; k < img.getWidth() / 8 * (img.getHeight() / 8); k++) {
            // Cell k shows bit k: byte k / 8, most significant bit first, with dark meaning 1.
            // Cells past the last byte stay white.
            boolean dark = k / 8 < bytes.length && (bytes[k / 8] >> (7 - k % 8) & 1) == 1;
            // Cell k is drawn at column k % 40 and row k / 40.
            for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) img.setRGB(k % cols * 8 + x, k / cols * 8 + y, dark ? 0 : 0xffffff);
        }
        // Creates the parent folder, such as the album folder, before writing the PNG.
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(img, "png", file);
        return file;
    }

    /** Taps the contact tab's menu item with this id. */
    private static void menu(Fragment tab, int item) {
        // The title menu icon opens a popup, and the item is looked up in whichever popup was
        // shown last.
        tab.getView().findViewById(R.id.iv_title_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    // ---- E8 -----------------------------------------------------------------------------------------------------

    @Test
    public void scanningACardFromTheAlbumCreatesAnOrgContact() throws Exception {
        signInWithOrganization();
        // This flow runs with storage permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_scanning_customer);
        // The scan entry shows a dialog, and its tv_select_image choice starts an ACTION_PICK for
        // an album photo.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = Backend.nextStarted(main, 3000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Six key:value lines are written into the photo: name, company, title, mobile, phone and
        // email.
        java.io.File photo = cardPhoto(new java.io.File(main.getCacheDir(), "album/card.png"),
                "name:孙权\ncompany:东吴贸易有限公司\ntitle:总经理\nmobile:+8613312345678\nphone:010-66668888\nemail:sq@dongwu.cn");
        // The album returns the photo as the result's data URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // The scan result screen is started only after the photo has been read. A null here means
        // it never came.
        Intent next = Backend.nextStarted(main, 5000);
        assertNotNull("no scan result screen", next);
        assertEquals(com.jaldevia.swan.activity.ScanningCreateOrgContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.ScanningCreateOrgContactActivity scan = open(com.jaldevia.swan.activity.ScanningCreateOrgContactActivity.class, next);
        assertEquals("孙权", ((EditText) scan.findViewById(R.id.et_contact_name)).getText().toString());
        assertEquals("东吴贸易有限公司", ((TextView) scan.findViewById(R.id.tv_company_name)).getText().toString());
        // The mobile number comes back without its +86 prefix, while the landline keeps its
        // dashes.
        assertEquals("13312345678", ((EditText) ((ViewGroup) scan.findViewById(R.id.ll_mobile)).getChildAt(0).findViewById(R.id.et_value)).getText().toString());
        assertEquals("010-66668888", ((EditText) ((ViewGroup) scan.findViewById(R.id.ll_phone)).getChildAt(0).findViewById(R.id.et_value)).getText().toString());
        scan.findViewById(R.id.tv_title_right).performClick();
        waitFinished(scan);

        JsonObject stored = backend.server.collection("orgContacts").get(1).getAsJsonObject();
        assertEquals("孙权", stored.getAsJsonObject("baseInfo").get("name").getAsString());
        assertEquals("13312345678", stored.getAsJsonObject("baseInfo").getAsJsonArray("mobileNumberList").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("sq@dongwu.cn", stored.getAsJsonObject("baseInfo").getAsJsonArray("emailList").get(0).getAsJsonObject().get("value").getAsString());
        // The card's title line is stored as employeeInfo.position.
        assertEquals("总经理", stored.getAsJsonObject("employeeInfo").get("position").getAsString());

        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Backend.idleFor(1500);
        View header = (View) tab.getView().findViewById(R.id.ll_hot).getParent();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_hot).getVisibility());
        assertEquals("孙权", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
    }

    // ---- E16 ----------------------------------------------------------------------------------------------------

    @Test
    public void scanningACardWithTheCameraCreatesAPersonalContactAndSavesItToThePhone() throws Exception {
        backend.signIn(PLAIN_USER);
        PhoneBook book = phoneBook();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A ResolveInfo registered for ACTION_IMAGE_CAPTURE makes the package manager report an
        // app that can take the picture.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_scanning_card);
        // tv_taking_picture starts ACTION_IMAGE_CAPTURE with an output URI in EXTRA_OUTPUT.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_taking_picture).performClick();
        Intent shoot = Backend.nextStarted(main, 3000);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());

        android.net.Uri out = shoot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File card = cardPhoto(new java.io.File(main.getCacheDir(), "card.png"), "name:周瑜\ncompany:江东研究所\nmobile:13355556666\nemail:zy@jd.cn");
        // The card photo is written to the output URI before the OK result, which carries no data,
        // as a camera app leaves it.
        Backend.writeThrough(main, out, java.nio.file.Files.readAllBytes(card.toPath()));
        shadowOf(main).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent next = Backend.nextStarted(main, 5000);
        assertNotNull("no scan result screen", next);
        assertEquals(com.jaldevia.swan.activity.ScanningCreateUserContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.ScanningCreateUserContactActivity scan = open(com.jaldevia.swan.activity.ScanningCreateUserContactActivity.class, next);
        assertEquals("周瑜", ((EditText) scan.findViewById(R.id.et_contact_name)).getText().toString());
        // Ticking iv_save_to_mail_list before saving also writes the contact to the phone book.
        scan.findViewById(R.id.iv_save_to_mail_list).performClick();
        scan.findViewById(R.id.tv_title_right).performClick();
        waitFinished(scan);

        JsonObject stored = backend.server.collection("userContacts").get(0).getAsJsonObject();
        assertEquals(7L, stored.get("userId").getAsLong());
        assertEquals("周瑜", stored.getAsJsonObject("baseInfo").get("name").getAsString());
        assertEquals("江东研究所", stored.get("userCompanyName").getAsString());
        java.util.List<String> rows = book.rows();
        // The phone book gets a phone, an email and an organization row, each under the contact's
        // name.
        assertTrue(rows.toString(), rows.contains("周瑜|phone_v2|13355556666") && rows.contains("周瑜|email_v2|zy@jd.cn")
                && rows.contains("周瑜|organization|江东研究所"));

        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Backend.idleFor(1500);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("周瑜", rowText(list, 0));
    }

    /** Waits for a list filled by a worker thread and taps the row named so. */
    private static void tapRow(ListView list, String name) throws InterruptedException {
        // Checks every row, then idles 50 ms and tries again, for up to 5 s. The adapter may still
        // be null while the worker thread fills it.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Backend.idleFor(50)) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    // Clicks the first row whose tv_name matches and returns at once.
                    list.performItemClick(row, i, 0);
                    return;
                }
            }
        }
        // Fails with the wanted name once the time is up.
        throw new AssertionError("no row " + name);
    }

    private static JsonObject named(com.google.gson.JsonArray all, String name) {
        for (com.google.gson.JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            // Contacts keep their name under baseInfo, and records without it are checked at the
            // top level. Returns the first match, or null.
            JsonObject base = c.has("baseInfo") ? c.getAsJsonObject("baseInfo") : c;
            if (base.has("name") && name.equals(base.get("name").getAsString())) return c;
        }
        return null;
    }

    // ---- E9 -----------------------------------------------------------------------------------------------------

    @Test
    public void importCustomersReadsThePhoneBookAndSendsThePickedOnes() throws Exception {
        signInWithOrganization();
        PhoneBook book = phoneBook();
        // Two phone contacts, one with a company. Only the first is picked.
        book.add("曹操", "魏武集团", "13700000001");
        book.add("刘表", null, "13700000002");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_import_customer);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.ImportOrgContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.ImportOrgContactActivity screen = open(com.jaldevia.swan.activity.ImportOrgContactActivity.class, next);
        ListView list = screen.findViewById(R.id.lv_contact);
        tapRow(list, "曹操");
        // Both phone contacts are listed, and the confirm button counts the one pick as "确认(1)".
        assertEquals(2, list.getAdapter().getCount());
        TextView confirm = screen.findViewById(R.id.tv_confirm);
        assertEquals("确认(1)", confirm.getText().toString());
        confirm.performClick();
        Backend.idleFor(1500);
        JsonObject stored = named(backend.server.collection("orgContacts"), "曹操");
        assertNotNull("not imported", stored);
        // The phone book's organization row becomes orgCompanyName.
        assertEquals("魏武集团", stored.get("orgCompanyName").getAsString());
        assertEquals("13700000001", stored.getAsJsonObject("baseInfo").getAsJsonArray("mobileNumberList").get(0).getAsJsonObject().get("value").getAsString());
        // The unpicked contact is not sent.
        assertEquals(null, named(backend.server.collection("orgContacts"), "刘表"));

        // Leaving through the title's back sets RESULT_OK, and that result makes the tab reload
        // with the imported customer.
        screen.findViewById(R.id.iv_title_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Backend.idleFor(1500);
        ListView customers = tab.getView().findViewById(R.id.lv_data);
        assertEquals("曹操", rowText(customers, 0));
    }

    // ---- E10 ----------------------------------------------------------------------------------------------------

    @Test
    public void exportCustomersWritesThePickedOnesToThePhoneBook() throws Exception {
        signInWithOrganization();
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"companyName\":\"青云贸易\",\"baseInfo\":{\"name\":\"王强\","
                + "\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13911112222\"}],\"emailList\":[{\"name\":\"邮箱\",\"value\":\"wq@qy.cn\"}]},"
                + "\"eolist\":[{\"userId\":7}]},{\"id\":3,\"organizationId\":1,\"baseInfo\":{\"name\":\"张伟\"},\"eolist\":[{\"userId\":7}]}]");
        PhoneBook book = phoneBook();
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_export_customer);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.ExportOrgContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.ExportOrgContactActivity screen = open(com.jaldevia.swan.activity.ExportOrgContactActivity.class, next);
        Backend.idleFor(1000);
        ListView list = screen.findViewById(R.id.lv_contact);
        // Confirm starts disabled, and the first pick enables it.
        assertTrue("确认 is enabled with nothing picked", !screen.findViewById(R.id.tv_confirm).isEnabled());
        tapRow(list, "王强");
        assertTrue("确认 is disabled after a pick", screen.findViewById(R.id.tv_confirm).isEnabled());
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.tv_confirm).performClick();
        // Polls for up to 5 s until the latest toast reads "导出完毕".
        for (long end = System.currentTimeMillis() + 5000; !"导出完毕".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("导出完毕", ShadowToast.getTextOfLatestToast());
        // Only the picked contact reaches the phone book, with its rows in this order: name,
        // organization, phone, email.
        assertEquals(java.util.Arrays.asList("王强|name|王强", "王强|organization|青云贸易", "王强|phone_v2|13911112222", "王强|email_v2|wq@qy.cn"), book.rows());
    }

    // ---- E17 ----------------------------------------------------------------------------------------------------

    @Test
    public void importContactsSavesPickedPhoneContactsAsPersonalContacts() throws Exception {
        backend.signIn(PLAIN_USER);
        PhoneBook book = phoneBook();
        book.add("貂蝉", "王府", "13800001111");
        book.add("吕布", null, "13800002222");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_import);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.ImportUserContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.ImportUserContactActivity screen = open(com.jaldevia.swan.activity.ImportUserContactActivity.class, next);
        // Picks one of the two phone contacts, and only that one is stored, for user 7.
        tapRow((ListView) screen.findViewById(R.id.lv_contact), "貂蝉");
        screen.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        JsonObject stored = named(backend.server.collection("userContacts"), "貂蝉");
        assertNotNull("not imported", stored);
        assertEquals(7L, stored.get("userId").getAsLong());
        assertEquals(1, backend.server.collection("userContacts").size());

        screen.findViewById(R.id.iv_title_left).performClick();
        // Unlike the customer import, this test passes on whatever result code the screen set.
        shadowOf(main).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Backend.idleFor(1500);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        assertEquals(1, rows(list));
        assertEquals("貂蝉", rowText(list, 0));
    }

    // ---- E18 ----------------------------------------------------------------------------------------------------

    @Test
    public void exportContactsWritesPickedPersonalContactsToThePhoneBook() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"userCompanyName\":\"蜀汉商行\",\"baseInfo\":{\"name\":\"关羽\",\"status\":2,"
                + "\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13600000001\"}]}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        PhoneBook book = phoneBook();
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_export);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.contact.ContactExportActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.contact.ContactExportActivity screen = open(com.jaldevia.swan.activity.contact.ContactExportActivity.class, next);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rcv_data);
        // The list fills in the background. The test waits for both contacts, then gives the
        // RecyclerView a size so it creates its rows.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View guan = null;
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("关羽")) guan = list.getChildAt(i);
        assertNotNull("关羽 not listed: " + list.getChildCount() + " " + texts(list), guan);
        guan.findViewById(R.id.iv_select).performClick();
        // This screen writes the count in full-width brackets, "确认（1）", unlike the ASCII "确认(1)"
        // of the customer import.
        assertEquals("确认（1）", ((TextView) screen.findViewById(R.id.tv_confirm)).getText().toString());
        screen.findViewById(R.id.tv_confirm).performClick();
        // Waits for the first phone book row, then idles 300 ms more so the contact's other rows
        // are written too.
        for (long end = System.currentTimeMillis() + 5000; book.rows().isEmpty() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        Backend.idleFor(300);
        java.util.List<String> rows = book.rows();
        assertTrue(rows.toString(), rows.contains("关羽|phone_v2|13600000001") && rows.contains("关羽|organization|蜀汉商行"));
        // Every row belongs to the picked contact, so the other contact was not exported.
        for (String r : rows) assertTrue(rows.toString(), r.startsWith("关羽|"));
    }

    @Test
    public void selectAllAfterTheExportListFailedToLoadSelectsNobody() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"baseInfo\":{\"name\":\"关羽\",\"status\":2}}]");
        phoneBook();
        MainActivity main = open(MainActivity.class, null);
        menu(contactTab(main), R.id.tv_export);
        Intent next = Backend.nextStarted(main, 3000);
        // allContacts is static and can still hold a list from an earlier test, so it is cleared
        // to start as on a fresh launch.
        com.jaldevia.swan.activity.contact.ContactExportActivity.allContacts = null; // a fresh start: no list loaded before
        backend.close(); // the list's request fails
        com.jaldevia.swan.activity.contact.ContactExportActivity screen = open(com.jaldevia.swan.activity.contact.ContactExportActivity.class, next);
        Backend.idleFor(500);
        // Select all after an empty load must pick nobody, so the count stays at "确认（0）".
        screen.findViewById(R.id.iv_selectAll).performClick();
        assertEquals("确认（0）", ((TextView) screen.findViewById(R.id.tv_confirm)).getText().toString());
    }

    // ---- E20 ----------------------------------------------------------------------------------------------------

    @Test
    public void sharingPhoneContactsWithAFriendCopiesThemToHimAndToMe() throws Exception {
        backend.put("users", "[{\"id\":9,\"login\":\"13900000009\",\"mobile\":\"13900000009\",\"firstName\":\"张飞\"}]");
        backend.signIn(PLAIN_USER);
        // The friend link to user 9, which SelectFriendActivity offers.
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\",\"status\":0}}]");
        PhoneBook book = phoneBook();
        // Two phone contacts, only one of which gets shared.
        book.add("黄忠", null, "13500000011");
        book.add("魏延", null, "13500000012");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        menu(tab, R.id.tv_contact_share);
        // The share menu entry shows a dialog, and its tv_share_phone_contact choice opens the
        // phone contact share screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_phone_contact).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.SharePhoneContactActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.SharePhoneContactActivity share = open(com.jaldevia.swan.activity.SharePhoneContactActivity.class, next);
        share.findViewById(R.id.ll_friend).performClick();
        Intent friendIntent = Backend.nextStarted(share, 3000);
        SelectFriendActivity friends = open(SelectFriendActivity.class, friendIntent);
        Backend.idleFor(1500);
        ((ListView) friends.findViewById(R.id.lv_friend)).performItemClick(null, 0, 0);
        shadowOf(share).receiveResult(friendIntent, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        assertEquals("张飞", ((TextView) share.findViewById(R.id.tv_friend)).getText().toString());

        ListView list = share.findViewById(R.id.lv_contact);
        // The phone contacts load in the background. The test waits until both are listed.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_name);
            // Here the pick is made by tapping the name view inside the row rather than by an item
            // click.
            if ("黄忠".equals(name.getText().toString())) name.performClick();
        }
        assertEquals("共1人", ((TextView) share.findViewById(R.id.tv_count)).getText().toString());
        share.findViewById(R.id.tv_share).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_check_box).performClick(); // also keep them in my contacts
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFinished(share);
        assertEquals("人脉分享成功", ShadowToast.getTextOfLatestToast());

        // Counts copies of the shared contact per owner: one for the friend, and one for user 7
        // because of the ticked box.
        int his = 0, mine = 0;
        for (com.google.gson.JsonElement e : backend.server.collection("userContacts")) {
            JsonObject c = e.getAsJsonObject();
            if (!"黄忠".equals(c.getAsJsonObject("baseInfo").get("name").getAsString())) continue;
            if (c.get("userId").getAsLong() == 9) his++;
            if (c.get("userId").getAsLong() == 7) mine++;
        }
        assertEquals(1, his);
        assertEquals(1, mine);
        JsonObject record = backend.server.collection("contactShareRecords").get(0).getAsJsonObject();
        assertEquals("黄忠", record.get("contactName").getAsString());
        assertEquals("13500000011", record.get("contactMobile").getAsString());
        // One share record for the one shared contact, holding its name and mobile.
        assertEquals(1, backend.server.collection("contactShareRecords").size());
    }

    // ---- E22 ----------------------------------------------------------------------------------------------------

    @Test
    public void contributionOfAFriendListsWhatHeSharedAndDialsOne() throws Exception {
        backend.put("users", "[{\"id\":9,\"login\":\"13900000009\",\"mobile\":\"13900000009\",\"firstName\":\"张飞\"}]");
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\",\"status\":0}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        // Two records of user 9's shares. One went to user 7 for contact 2, with two numbers
        // joined by "、". The other went to user 8 and must not be listed.
        backend.put("contactShareRecords", "[{\"id\":1,\"userId\":7,\"sourceUserId\":9,\"sourceContactId\":30,\"contactId\":2,"
                + "\"contactName\":\"刘备\",\"contactMobile\":\"13600000001、13600000009\",\"status\":1},"
                + "{\"id\":2,\"userId\":8,\"sourceUserId\":9,\"sourceContactId\":31,\"contactName\":\"别人的\",\"status\":1}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ListView people = tab.getView().findViewById(R.id.lv_data);
        // The friend's row is found by name and then offset by the header count.
        int row = "张飞".equals(rowText(people, 0)) ? 0 : 1;
        int position = row + people.getHeaderViewsCount();
        people.performItemClick(people.getAdapter().getView(position, null, people), position, 0);
        // The friend row's popup has a tv_contribution entry listing what that friend shared.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_contribution).performClick();
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.UserContactContributionActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.UserContactContributionActivity screen = open(com.jaldevia.swan.activity.UserContactContributionActivity.class, next);
        Backend.idleFor(1500);
        assertEquals("张飞", ((TextView) screen.findViewById(R.id.tv_contact)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_contact);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("刘备", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        // Only the first of the record's numbers is shown and dialled.
        assertEquals("13600000001", ((TextView) item.findViewById(R.id.tv_mobile)).getText().toString());
        item.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getDataString());

        // Tapping the item opens the detail of the contact the record points at, contact 2.
        list.performItemClick(item, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        UserContactDetailActivity card = open(UserContactDetailActivity.class, detail);
        Backend.idleFor(1500);
        assertEquals("刘备", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
    }

    // ---- E24 (filter) -------------------------------------------------------------------------------------------

    @Test
    public void personalContactFilterListsTheMatchingContacts() throws Exception {
        backend.signIn(PLAIN_USER);
        // Among user 7's contacts, only the first has both level 经理 and tag 同学. The second has
        // another level, the third has no tag, and the fourth belongs to user 9.
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"tag\":\"同学\",\"level\":\"经理\",\"baseInfo\":{\"name\":\"刘备\",\"status\":2,\"gender\":1}},"
                + "{\"id\":2,\"userId\":7,\"tag\":\"同学\",\"level\":\"主管\",\"baseInfo\":{\"name\":\"关羽\",\"status\":2,\"gender\":1}},"
                + "{\"id\":3,\"userId\":7,\"level\":\"经理\",\"baseInfo\":{\"name\":\"孙尚香\",\"status\":2,\"gender\":0}},"
                + "{\"id\":4,\"userId\":9,\"tag\":\"同学\",\"level\":\"经理\",\"baseInfo\":{\"name\":\"别人的\",\"status\":2,\"gender\":1}}]");
        MainActivity main = open(MainActivity.class, null);
        menu(contactTab(main), R.id.tv_filter);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.business.contact.UserContactFilterActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.business.contact.UserContactFilterActivity filter = open(com.jaldevia.swan.activity.business.contact.UserContactFilterActivity.class, next);
        android.widget.Spinner level = filter.findViewById(R.id.sp_level);
        // Selects the spinner entry equal to "经理" by its value, wherever it sits.
        for (int i = 0; i < level.getCount(); i++) if ("经理".equals(level.getItemAtPosition(i))) level.setSelection(i);
        ((EditText) filter.findViewById(R.id.et_tag)).setText("同学");
        filter.findViewById(R.id.tv_title_right).performClick();
        Intent result = Backend.nextStarted(filter, 3000);
        assertEquals(com.jaldevia.swan.activity.business.contact.NewContactFilterResultActivity.class.getName(), result.getComponent().getClassName());

        com.jaldevia.swan.activity.business.contact.NewContactFilterResultActivity found = open(com.jaldevia.swan.activity.business.contact.NewContactFilterResultActivity.class, result);
        ListView list = found.findViewById(R.id.lv_contact);
        // Results load in the background. The test waits up to 5 s for the first one.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("刘备", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(UserContactDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    // ---- E4 -----------------------------------------------------------------------------------------------------

    @Test
    public void customerFilterByGenderAndTagListsTheMatchingCustomers() throws Exception {
        signInWithOrganization();
        backend.put("tagSets", "[{\"id\":1,\"organizationId\":1,\"type\":2,\"name\":\"客户等级\",\"tagList\":["
                + "{\"id\":11,\"name\":\"重要\",\"tagSetId\":\"1\"},{\"id\":12,\"name\":\"一般\",\"tagSetId\":\"1\"}]}]");
        // Only contact 2 is male, tagged 重要 and on user 7's team. Contact 3 has no tag, contact 4
        // has gender 0, and contact 5's team is user 8.
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"baseInfo\":{\"name\":\"王强\",\"gender\":1},\"tags\":[{\"id\":11,\"name\":\"重要\"}],\"eolist\":[{\"userId\":7}]},"
                + "{\"id\":3,\"organizationId\":1,\"baseInfo\":{\"name\":\"张伟\",\"gender\":1},\"eolist\":[{\"userId\":7}]},"
                + "{\"id\":4,\"organizationId\":1,\"baseInfo\":{\"name\":\"李娜\",\"gender\":0},\"tags\":[{\"id\":11,\"name\":\"重要\"}],\"eolist\":[{\"userId\":7}]},"
                + "{\"id\":5,\"organizationId\":1,\"baseInfo\":{\"name\":\"赵六\",\"gender\":1},\"tags\":[{\"id\":11,\"name\":\"重要\"}],\"eolist\":[{\"userId\":8}]}]");
        MainActivity main = open(MainActivity.class, null);
        menu(contactTab(main), R.id.tv_filter_customer);
        Intent next = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.business.contact.OrgContactFilterActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.business.contact.OrgContactFilterActivity filter = open(com.jaldevia.swan.activity.business.contact.OrgContactFilterActivity.class, next);
        Backend.idleFor(1500);
        // Picks male, then the first tag of the first tag group, then confirms.
        filter.findViewById(R.id.tv_sex_male).performClick();
        ViewGroup group = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.ll_tag)).getChildAt(0);
        assertEquals("客户等级", ((TextView) group.findViewById(R.id.tv_tag_group_name)).getText().toString());
        TextView important = (TextView) ((ViewGroup) ((ViewGroup) group.findViewById(R.id.ll_tag_item)).getChildAt(0)).getChildAt(0);
        assertEquals("重要", important.getText().toString());
        important.performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        Intent result = Backend.nextStarted(filter, 3000);
        assertEquals(com.jaldevia.swan.activity.business.contact.OrgContactFilterResultActivity.class.getName(), result.getComponent().getClassName());

        com.jaldevia.swan.activity.business.contact.OrgContactFilterResultActivity found = open(com.jaldevia.swan.activity.business.contact.OrgContactFilterResultActivity.class, result);
        ListView list = found.findViewById(R.id.lv_contact);
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王强", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(OrgContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrgContactDetailActivity card = open(OrgContactDetailActivity.class, detail);
        Backend.idleFor(1500);
        assertEquals("王强", ((TextView) card.findViewById(R.id.tv_contact_name)).getText().toString());
    }

    // ---- E2 -----------------------------------------------------------------------------------------------------

    /** A message from the page through the bridge, as the page's script posts it. */
    private static void fromPage(android.webkit.WebView web, String handler, String data) throws Exception {
        // Fetches the object the page sees as "JsBridgeNative" and calls its postMessage(String)
        // by reflection, since its type is not named here.
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the call go through even if the bridge's class is not public.
        post.setAccessible(true);
        // The message is JSON whose handlerName names the app-side handler and whose data is
        // passed to it.
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        post.invoke(bridge, message.toString());
        // Gives the handler time to act before the caller checks.
        Backend.idleFor(300);
    }

    @Test
    public void customerFollowUpPageAddsAClipAndTheTeamPageDropsMe() throws Exception {
        signInWithOrganization();
        backend.put("orgContacts", "[{\"id\":2,\"organizationId\":1,\"orgCompanyName\":\"青云贸易\",\"baseInfo\":{\"name\":\"王强\"},\"eolist\":[{\"userId\":7}]}]");
        MainActivity main = open(MainActivity.class, null);
        Fragment tab = contactTab(main);
        ListView list = tab.getView().findViewById(R.id.lv_data);
        // Opens the customer's popup from the first contact row, at position 1 after the header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_progress).performClick();
        Intent progress = Backend.nextStarted(main, 3000);
        assertEquals(com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity.class.getName(), progress.getComponent().getClassName());
        // "7,2,1" matches the fixture's user id, contact id and organisation id, in that order.
        assertEquals("7,2,1", progress.getStringExtra("data"));

        com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity page = open(com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity.class, progress);
        // The screen puts its WebView as the first child of rl_content.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.rl_content)).getChildAt(0);
        assertEquals(com.jaldevia.swan.consts.ApiUrls.getCustomEventUrl(), shadowOf(web).getLastLoadedUrl());
        // The page's addClipFromWeb message with "0,2,1" opens the clip form.
        fromPage(web, "addClipFromWeb", "0,2,1");
        Intent create = Backend.nextStarted(page, 3000);
        assertNotNull("no clip screen", create);
        assertEquals(com.jaldevia.swan.activity.NewClipCreateEditActivity.class.getName(), create.getComponent().getClassName());
        com.jaldevia.swan.json.NewClip clip = (com.jaldevia.swan.json.NewClip) create.getSerializableExtra("clipBean");
        // The clip is prefilled with contact 2, and the app-wide selection names that contact.
        assertEquals(java.util.Collections.singletonList(2L), clip.getOrgContactIdList());
        assertEquals("王强", SwanApplication.getInstance().getSelectUserContactBeans().get(0).getName());

        list.performItemClick(list.getChildAt(1), 1, 0);
        // tv_internal_team opens the same web screen with the same data but loads the team URL.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_internal_team).performClick();
        Intent team = Backend.nextStarted(main, 3000);
        assertEquals("7,2,1", team.getStringExtra("data"));
        com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity teamPage = open(com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity.class, team);
        web = (android.webkit.WebView) ((ViewGroup) teamPage.findViewById(R.id.rl_content)).getChildAt(0);
        assertEquals(com.jaldevia.swan.consts.ApiUrls.getTeamUrl(), shadowOf(web).getLastLoadedUrl());
        // the team page takes me off the customer's team on the server, then tells the app
        backend.server.collection("orgContacts").get(1).getAsJsonObject().add("eolist", new com.google.gson.JsonParser().parse("[{\"userId\":8}]"));
        // removeMyselfFromWeb closes the team page. Its result makes the tab reload, and the
        // contact drops out because its team no longer includes user 7.
        fromPage(web, "removeMyselfFromWeb", "");
        assertTrue(teamPage.isFinishing());
        shadowOf(main).receiveResult(team, shadowOf(teamPage).getResultCode(), shadowOf(teamPage).getResultIntent());
        Backend.idleFor(1500);
        assertEquals(0, rows(list));
    }

    @Test
    public void exportContactsToTheCompanyMakesThemCustomers() throws Exception {
        signInWithOrganization();
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"userCompanyName\":\"蜀汉商行\",\"baseInfo\":{\"name\":\"关羽\",\"status\":2,"
                + "\"mobileNumberList\":[{\"name\":\"手机\",\"value\":\"13600000001\"}]}},"
                + "{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        // The export to the company is tested with contacts write permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        MainActivity main = open(MainActivity.class, null);
        ((View) contactTab(main).getView().findViewById(R.id.ll_connections).getParent()).findViewById(R.id.ll_connections).performClick();
        PagingUserContactListActivity people = open(PagingUserContactListActivity.class, Backend.nextStarted(main, 3000));
        Backend.idleFor(1500);
        // The connections screen's title menu has its own export entry.
        people.findViewById(R.id.iv_title_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_export).performClick();
        Intent next = Backend.nextStarted(people, 3000);
        assertEquals(com.jaldevia.swan.activity.contact.ContactExportActivity.class.getName(), next.getComponent().getClassName());

        com.jaldevia.swan.activity.contact.ContactExportActivity screen = open(com.jaldevia.swan.activity.contact.ContactExportActivity.class, next);
        // Opened from the connections screen, the export screen exports to the company, shown as
        // "导出到公司".
        assertEquals("导出到公司", ((TextView) screen.findViewById(R.id.tv_contactExportType)).getText().toString());
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rcv_data);
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        screen.findViewById(R.id.iv_selectAll).performClick();
        Backend.idleFor(100); // the bound clicks are debounced until the looper runs
        assertEquals("确认（2）", ((TextView) screen.findViewById(R.id.tv_confirm)).getText().toString());
        screen.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        assertEquals("导出到企业联系人成功", ShadowToast.getTextOfLatestToast());
        // Exported contacts become org contacts of organisation 1, and userCompanyName turns into
        // companyName.
        JsonObject guan = named(backend.server.collection("orgContacts"), "关羽");
        assertNotNull("not exported", guan);
        assertEquals(1L, guan.get("organizationId").getAsLong());
        assertEquals("蜀汉商行", guan.get("companyName").getAsString());
        assertNotNull("not exported", named(backend.server.collection("orgContacts"), "刘备"));

        // The tab is reloaded by calling loadContacts(0) on the org list fragment directly, after
        // which both exported contacts show.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("contact");
        ((com.jaldevia.swan.fragment.PagingOrgContactListFragment) tab).loadContacts(0);
        Backend.idleFor(1500);
        assertEquals(2, rows((ListView) tab.getView().findViewById(R.id.lv_data)));
    }

    @Test
    public void sharingPhoneContactsNeedsAFriendAndAContact() throws Exception {
        backend.put("users", "[{\"id\":9,\"login\":\"13900000009\",\"mobile\":\"13900000009\",\"firstName\":\"张飞\"}]");
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":1,\"userId\":7,\"friendId\":9,\"baseInfo\":{\"name\":\"张飞\",\"status\":0}}]");
        phoneBook().add("黄忠", null, "13500000011");
        com.jaldevia.swan.activity.SharePhoneContactActivity share = open(com.jaldevia.swan.activity.SharePhoneContactActivity.class, null);
        // The share button is tried before anything has been chosen.
        Backend.idleFor(500);
        share.findViewById(R.id.tv_share).performClick();
        // The friend is asked for first, with "请选择分享的好友".
        assertEquals("请选择分享的好友", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.ll_friend).performClick();
        Intent friendIntent = Backend.nextStarted(share, 3000);
        SelectFriendActivity friends = open(SelectFriendActivity.class, friendIntent);
        Backend.idleFor(1500);
        ((ListView) friends.findViewById(R.id.lv_friend)).performItemClick(null, 0, 0);
        shadowOf(share).receiveResult(friendIntent, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        share.findViewById(R.id.tv_share).performClick();
        // With a friend but no contact, the toast asks for contacts instead, with "请添加分享人员".
        assertEquals("请添加分享人员", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stores a share record.
        assertEquals(0, backend.server.collection("contactShareRecords").size());
    }

    // ---- E19: a finger's touch on a row picks it ----------------------------------------------------------------

    @Test
    public void aTouchOnAContactRowPicksItAndShowsThePick() throws Exception {
        backend.signIn(PLAIN_USER);
        backend.put("userContacts", "[{\"id\":2,\"userId\":7,\"baseInfo\":{\"name\":\"刘备\",\"status\":2}}]");
        MultiSelectUserContactActivity pick = open(MultiSelectUserContactActivity.class, null);
        Backend.idleFor(1500);
        ListView people = pick.findViewById(R.id.lv_contact);
        View row = people.getChildAt(0);
        assertEquals("刘备", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Touches the middle of the row's width, 5 px above its bottom edge, so the touch lands
        // inside the row.
        float x = people.getWidth() / 2f, y = row.getBottom() - 5;
        long t = android.os.SystemClock.uptimeMillis();
        // A real down and up pair 50 ms apart goes through the ListView's own touch handling
        // instead of performItemClick.
        people.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        people.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper 500 ms so the ListView's posted tap handling runs and the click is
        // delivered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The pick must show both in the static contactList and on the row's iv_select, which is
        // read again from the list after the idle.
        assertTrue("the touch did not pick the row", MultiSelectUserContactActivity.contactList.get(0).isSelected());
        assertTrue("the pick does not show", people.getChildAt(0).findViewById(R.id.iv_select).isSelected());
    }

    // ---- E9: nothing picked, nothing to import ------------------------------------------------------------------

    @Test
    public void importCustomersOpensWithConfirmDisabled() throws Exception {
        signInWithOrganization();
        phoneBook().add("曹操", null, "13700000001");
        com.jaldevia.swan.activity.ImportOrgContactActivity screen = open(com.jaldevia.swan.activity.ImportOrgContactActivity.class, null);
        Backend.idleFor(1000);
        // With a phone contact present but none picked, confirm is disabled.
        assertTrue("确认 is enabled with nothing picked", !screen.findViewById(R.id.tv_confirm).isEnabled());
    }
}
