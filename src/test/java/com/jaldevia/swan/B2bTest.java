/*
 * Exercises the B2B customer and opportunity screens end to end under Robolectric, against a
 * backend whose server holds JSON collections that each test seeds and then reads back to check
 * what the app stored. setUp signs in user 7 of organisation 1, whose employee card is contact 5,
 * and loads the session settings; tearDown closes the backend. Robolectric records a started
 * intent but does not launch the screen, so each test takes the intent from Backend.nextStarted,
 * builds that screen itself, clicks through it and hands its result back with receiveResult.
 * Private helpers build seed JSON, find views by their text, draw album photos of cards and post
 * web-page bridge messages.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;

import com.jaldevia.swan.activity.B2bBusinessActivity;
import com.jaldevia.swan.activity.B2bBusinessSearchActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.activity.B2bOppCreateEditActivity;
import com.jaldevia.swan.activity.B2bOppDetailActivity;
import com.jaldevia.swan.activity.B2bOppSearchActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.fragment.B2bOppListFragment;
import com.jaldevia.swan.activity.B2bCompanyDetailActivity;
import com.jaldevia.swan.activity.B2bCompanyEditActivity;
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.activity.CreateB2bCompanyActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.CustomStatusListActivity;
import com.jaldevia.swan.activity.DangerActivity;
import com.jaldevia.swan.activity.ExecuteApprovalActivity;
import com.jaldevia.swan.activity.ExecuteVoteActivity;
import com.jaldevia.swan.activity.OppApprovalDetailActivity;
import com.jaldevia.swan.activity.OppStatusEditActivity;
import com.jaldevia.swan.activity.BusinessRelationSelectActivity;
import com.jaldevia.swan.activity.ScanningB2bCompanyActivity;
import com.jaldevia.swan.activity.StartVoteActivity;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.business.b2b.AddPartnerListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorAddActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCompanyDetailViewActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCompanyDetailEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCollaboratorSearchActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendProductEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductEditActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactAddActivity;
import com.jaldevia.swan.activity.business.b2b.PartnerTypeSelectActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityContactListActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCreateEditActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerCreateEditActivity;
import com.jaldevia.swan.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** Area G: B2B customers and opportunities. */
@RunWith(RobolectricTestRunner.class)
public class B2bTest {
    /**
     * A fresh backend for every test, started in setUp and closed in tearDown; tests reach its
     * stored JSON through backend.server.collection(name) to assert what the screens sent.
     */
    private Backend backend;

    /**
     * Seeds the ids the tests rely on: organisation 1 with business set 3, contact 5 as user 7's
     * employee card, and one partner type. Later assertions such as setId 3, assignee "5" and
     * ownerId 7 all trace back to these values.
     */
    @Before
    public void setUp() throws Exception {
        // Started before anything is put, because every put and the sign-in below go through this
        // backend.
        backend = Backend.start();
        // memberSettings turns on the opportunity display and carries business set 3 of type 1;
        // tests that need custom statuses change this same stored object in place and then refresh
        // the settings.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"oppDisplay\":true,\"oppCustomerTypeId\":1,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        // Contact 5 ties user 7 to organisation 1 as an employee, so an approval task assigned to
        // "5" and a ballot with orgContactId 5 both belong to the signed-in user.
        backend.put("orgContacts", "[{\"id\":5,\"userId\":7,\"organizationId\":1,\"isEmployee\":true,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\",\"mobile\":\"13800000007\"}}]");
        // One partner type, 客户, so the partner pickers have at least one entry to offer.
        backend.put("oppPartnerTypes", "[{\"id\":1,\"name\":\"客户\",\"type\":2,\"globalId\":1,\"organizationId\":1}]");
        // Signs in user 7 of organisation 1 with account type 1; the card-scan test later raises
        // the stored type to 2 and refreshes to get custom statuses.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1,\"type\":1}");
        // As the main screen does on its tabs: fetch the account and the organisation's business settings.
        SessionManager.refreshUserInfo();
        // Both refreshes read from the backend, so they come after signIn; they load what
        // GlobalData and SessionManager hold for the tests below.
        SessionManager.refreshOppSettings();
        // Gives the replies of both refreshes time to arrive before any test reads
        // GlobalData.companyFlag or SessionManager.oppDisplay.
        Backend.idleFor(1500);
    }

    @After
    public void tearDown() {
        // Runs even when the test failed, so the next test never finds this test's backend still
        // open.
        backend.close();
    }

    /** G1, G5, G7: the customer list, creating a customer from its "+" (with a custom status and a source), and opening the new company's details. */
    @Test
    public void createdCustomerIsStoredListedAndOpens() throws Exception {
        // Precondition: the refreshes in setUp left GlobalData.companyFlag at 1 before the
        // customer list is built.
        assertEquals(1, GlobalData.companyFlag);
        // The organisation sorts its customers by custom statuses (business set type 2) and keeps a source with its contents.
        JsonObject set = backend.server.collection("organizations").get(0).getAsJsonObject()
                .getAsJsonObject("memberSettings").getAsJsonObject("businessSet");
        // Type 2 switches the organisation to custom statuses, which customType lists separated by
        // a dash; pickStatus(create, 0) below must therefore yield the part before the dash.
        set.addProperty("type", 2);
        set.addProperty("customType", "意向客户-签约客户");
        // The change was made to the server's stored object, so the settings have to be fetched
        // again for the app to see type 2.
        SessionManager.refreshOppSettings();
        // One source with one content, id 11; pickOrigin clicks exactly these two entries and the
        // saved company must point at content 11.
        backend.put("businessOrigins", "[{\"id\":1,\"name\":\"展会\",\"preInstallId\":0,\"organizationId\":1}]");
        backend.put("businessOriginContents", "[{\"id\":11,\"businessOriginId\":1,\"name\":\"广交会\"}]");
        // Lets the settings refresh and the puts settle before the list screen reads the session.
        Backend.idleFor(1000);
        // setup() runs create, start and resume, so the list fires its first fetch; the idle after
        // it lets the rows arrive.
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);

        list.findViewById(R.id.iv_add).performClick();
        // The + button only starts the create screen; nextStarted hands back that intent so the
        // test can build the screen from the very same extras.
        Intent createIntent = Backend.nextStarted(list, 2000);
        assertEquals(CreateB2bCompanyActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateB2bCompanyActivity create = Robolectric.buildActivity(CreateB2bCompanyActivity.class, createIntent).setup().get();
        Backend.idleFor(500);

        // The name is not typed on the form itself: its row opens a separate name screen whose
        // result must be fed back before the name shows.
        create.findViewById(R.id.tv_company_name).performClick();
        Intent nameIntent = Backend.nextStarted(create, 2000);
        assertEquals(CompanyNameEditActivity.class.getName(), nameIntent.getComponent().getClassName());
        CompanyNameEditActivity name = Robolectric.buildActivity(CompanyNameEditActivity.class, nameIntent).setup().get();
        ((EditText) name.findViewById(R.id.et_search)).setText("青松贸易");
        name.findViewById(R.id.tv_confirm).performClick();
        // Confirming finishes the name screen with a result; the next line passes its code and
        // intent to the form as the platform would.
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // Index 0 picks the first custom status, which the assert checks against the first
        // dash-separated part of customType.
        pickStatus(create, 0);
        assertEquals("意向客户", Backend.text(create, R.id.tv_custom_status));
        // tv_source is this form's source row; pickOrigin also asserts that the picked content
        // shows in the second row.
        pickOrigin(create, R.id.tv_source);
        // Adds a contact row and fills its name; the saved contact must later carry the new
        // company's id as orgCompanyId.
        create.findViewById(R.id.tv_add_contact).performClick();
        ((EditText) create.findViewById(R.id.et_otherContactName)).setText("周明");

        // The title's right button saves; saving is asynchronous, hence the polling loop that
        // follows.
        create.findViewById(R.id.tv_title_right).performClick();
        // Polls for up to 100 × 50 ms = 5 s and stops as soon as the screen finishes, so a quick
        // save does not wait the full time.
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        // A screen that is still open after the loop means the save never completed; the message
        // says so instead of a bare failure.
        assertTrue("the company was not saved", create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonArray companies = backend.server.collection("orgCompanys");
        // Exactly one company: setUp seeds none and the form must post only once.
        assertEquals(1, companies.size());
        JsonObject saved = companies.get(0).getAsJsonObject();
        // The stored body carries the name from the name screen, organisation 1, the picked status
        // and content 11, not the parent source 1.
        assertEquals("青松贸易", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        assertEquals(1, saved.get("organizationId").getAsLong());
        assertEquals("意向客户", saved.get("customType").getAsString());
        assertEquals(11, saved.getAsJsonObject("businessOriginContent").get("id").getAsLong());
        JsonArray people = backend.server.collection("orgContacts");
        // The new contact is read from the end of the collection, after contact 5 from setUp, and
        // must point at the saved company's id.
        JsonObject person = people.get(people.size() - 1).getAsJsonObject();
        assertEquals("周明", person.getAsJsonObject("baseInfo").get("name").getAsString());
        assertEquals(saved.get("id").getAsLong(), person.get("orgCompanyId").getAsLong());

        // Returning RESULT_OK to the list triggers its reload; the 1500 ms idle lets the new rows
        // arrive before the search.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        // rowWithText looks only at direct children of rv_data, i.e. one row per company.
        View row = rowWithText(rows, "青松贸易");
        assertNotNull("the new company is not listed", row);

        // A row tap opens a popup menu instead of a screen; the latest popup window is that menu,
        // and its tv_info starts the company details.
        row.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.tv_info).performClick();
        Intent detailIntent = Backend.nextStarted(list, 2000);
        assertEquals(B2bCompanyDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // Built from the started intent, so the details load the very company id the list passed.
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        // texts joins every TextView in the window, so this checks the name and the follower
        // label, which names the signed-in user from setUp, anywhere on screen.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("青松贸易"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("跟进人：艾达"));
    }

    /** The customer editor outside invest mode sends the company's business set with its type (目标客户 is 1). */
    @Test
    public void customerEditorSendsTheBusinessSetWithItsType() throws Exception {
        // A bare Activity is enough to host the navigator call, so the editor gets exactly the
        // intent IntentNavigator builds from 1 and null.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openB2bCustomerEdit(host, 1, null);
        // Backend.open builds the editor from the started intent, as the other tests do with
        // Robolectric.buildActivity.
        B2bCustomerCreateEditActivity create = Backend.open(Backend.nextStarted(host, 2000), B2bCustomerCreateEditActivity.class);
        Backend.idleFor(500);
        ((TextView) create.findViewById(R.id.tv_companyName)).setText("青松贸易");
        // tv_titleSave2 is this editor's save button; the name set just before is the only field
        // the save needs here.
        create.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the customer was not saved", create.isFinishing());
        // The first entry of orgCompanyBusinessSetList holds the company's set: type 1 and
        // business set id 3 from setUp's memberSettings.
        JsonObject set = backend.server.collection("orgCompanys").get(0).getAsJsonObject()
                .getAsJsonArray("orgCompanyBusinessSetList").get(0).getAsJsonObject();
        assertEquals(1, set.get("type").getAsInt());
        assertEquals(3, set.getAsJsonObject("businessSet").get("id").getAsLong());
    }

    /** G10, G12, G13: the 机会 tab, creating an opportunity (with a source) from its "+", and opening it from the list. */
    @Test
    public void createdOpportunityIsStoredListedAndOpens() throws Exception {
        // Precondition: setUp's oppDisplay flag reached SessionManager, which this test expects
        // before it switches to the opportunity tab.
        assertTrue(SessionManager.oppDisplay);
        // The same source and content as in the customer test, so pickOrigin can pick content 11
        // on the opportunity form.
        backend.put("businessOrigins", "[{\"id\":1,\"name\":\"展会\",\"preInstallId\":0,\"organizationId\":1}]");
        backend.put("businessOriginContents", "[{\"id\":11,\"businessOriginId\":1,\"name\":\"广交会\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        // The tab host is found by the platform id android.R.id.tabhost, which FragmentTabHost
        // layouts use.
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The bottom bar's 机会 indicator (its click switches to the tab by its tag).
        tabs.setCurrentTabByTag("opp");
        Backend.idleFor(1000);
        // The fragment tagged "opp" exists only once the tab switch and the idle have run.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("opp");
        assertTrue(tab instanceof B2bOppListFragment);

        // The + lives in the fragment's view, but it is MainActivity that starts the form, so
        // nextStarted is asked on main.
        tab.getView().findViewById(R.id.iv_add_opp).performClick();
        Intent createIntent = Backend.nextStarted(main, 2000);
        assertEquals(B2bOppCreateEditActivity.class.getName(), createIntent.getComponent().getClassName());
        B2bOppCreateEditActivity create = Robolectric.buildActivity(B2bOppCreateEditActivity.class, createIntent).setup().get();
        Backend.idleFor(1000);
        // Without opportunity types (enableOppType off) the form offers no 机会类型 row.
        assertEquals(View.GONE, create.findViewById(R.id.ll_opp_type).getVisibility());
        ((EditText) create.findViewById(R.id.et_opp_value)).setText("办公设备采购");
        // 机会来源 shows its first row only; the second comes with the picked source's next level.
        assertEquals(View.GONE, create.findViewById(R.id.ll_second_source).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.ll_third_source).getVisibility());
        // Picking a source must reveal the second source row, which pickOrigin clicks for the
        // content and the next assert checks.
        pickOrigin(create, R.id.tv_source_value);
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_second_source).getVisibility());
        create.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Exactly one opportunity is stored, since setUp seeds none.
        JsonArray opps = backend.server.collection("opps");
        assertEquals(1, opps.size());
        JsonObject saved = opps.get(0).getAsJsonObject();
        assertEquals("办公设备采购", saved.get("name").getAsString());
        // A new opportunity starts at status 1, is owned by the signed-in user 7 and carries
        // content 11.
        assertEquals(1, saved.get("status").getAsInt());
        assertEquals(7, saved.get("ownerId").getAsLong());
        assertEquals(11, saved.getAsJsonObject("businessOriginContent").get("id").getAsLong());

        // The result goes to MainActivity, which started the form; the idle gives the tab's list
        // time to reload.
        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);
        ListView rows = tab.getView().findViewById(R.id.lv_data);
        // populateItems makes the ListView create its rows so getChildAt and getCount see them
        // without a real layout pass.
        shadowOf(rows).populateItems();
        // Scans every row and keeps the last index whose text has the new name; -1 means the name
        // is not listed.
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("办公设备采购")) position = i;
        }
        assertTrue("the new opportunity is not listed", position >= 0);
        // The row also shows 线索, the label the list gives to status 1 as asserted above.
        assertTrue(texts(rows.getChildAt(position)).contains("线索"));

        // performItemClick runs the list's item-click listener at that position, which starts the
        // detail.
        shadowOf(rows).performItemClick(position);
        Intent detailIntent = Backend.nextStarted(main, 2000);
        assertEquals(B2bOppDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        assertEquals("办公设备采购", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The detail shows the code behind the 编号: label and the stage label 线索.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("编号:000001"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("线索"));
    }

    /** G12: the new opportunity's 机会来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void opportunitySourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        // The same path as the create test up to the + button, but without any origin data put.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("opp");
        Backend.idleFor(1000);
        main.getSupportFragmentManager().findFragmentByTag("opp").getView().findViewById(R.id.iv_add_opp).performClick();
        Intent createIntent = Backend.nextStarted(main, 2000);
        // openWithoutOrigins builds the form while its source list has not come, which is the
        // state this test needs.
        B2bOppCreateEditActivity create = Backend.openWithoutOrigins(B2bOppCreateEditActivity.class, createIntent).get();
        // The tap must still open a popup, with an empty list, rather than fail; the showing popup
        // window is the check.
        create.findViewById(R.id.tv_source_value).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** G5: the new customer's 来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void customerSourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        // No origins are put, and the form is again opened before its source list has come.
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_add).performClick();
        // The create screen's source row is tapped with no source list loaded yet.
        CreateB2bCompanyActivity create = Backend.openWithoutOrigins(CreateB2bCompanyActivity.class, Backend.nextStarted(list, 2000)).get();
        create.findViewById(R.id.tv_source).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** G5: the customer list's + opens the customer editor, whose 客户来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void customerEditorSourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the customer list through IntentNavigator with 1, so the list gets the intent the
        // app itself builds.
        IntentNavigator.openB2bCustomerList(host, 1);
        // The activity class is named in full because it is not imported; its +
        // (iv_titleRightAdd2) opens the customer editor.
        Activity list = Backend.open(Backend.nextStarted(host, 2000), com.jaldevia.swan.activity.business.b2b.B2bCustomerListActivity.class);
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_titleRightAdd2).performClick();
        B2bCustomerCreateEditActivity create = Backend.openWithoutOrigins(B2bCustomerCreateEditActivity.class, Backend.nextStarted(list, 2000)).get();
        // In this editor the source row is ll_opportunitySource; the popup must show even without
        // the list.
        create.findViewById(R.id.ll_opportunitySource).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** G6: the scanned card's 来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void scannedCustomerSourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        // The shadow application grants storage permission directly, so the album picker runs
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // The title menu is a popup holding a ListView; listIn finds it and item 1 is the
        // card-scan entry.
        list.findViewById(R.id.iv_title_menu).performClick();
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        shadowOf(items).populateItems();
        shadowOf(items).performItemClick(1);
        // The scan entry opens a dialog; its tv_select_image starts the album pick intent fetched
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = Backend.nextStarted(list, 3000);
        // A card with only name and company lines; cardPhoto encodes them into the picked image.
        java.io.File photo = cardPhoto(new java.io.File(list.getCacheDir(), "album/card.png"), "name:林海\ncompany:海川科技有限公司");
        // The album result is a file Uri of that image, as a gallery pick returns it.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // A longer limit than the usual 2000 ms, as the scan screen starts only after the picked
        // image has been processed.
        ScanningB2bCompanyActivity scan = Backend.openWithoutOrigins(ScanningB2bCompanyActivity.class, Backend.nextStarted(list, 5000)).get();
        scan.findViewById(R.id.tv_source).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** G2: searching the customers by a word of the name lists only the matching ones. */
    @Test
    public void customerSearchListsTheMatchingCompanies() throws Exception {
        // Two companies, of which only the second contains the search word 物流.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "," + company(22, "远山物流") + "]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_customer_search).performClick();
        Intent searchIntent = Backend.nextStarted(list, 2000);
        assertEquals(B2bBusinessSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        B2bBusinessSearchActivity search = Robolectric.buildActivity(B2bBusinessSearchActivity.class, searchIntent).setup().get();
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("物流");
        // onEditorAction with IME_ACTION_SEARCH fires the box's editor-action listener as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        // Joins the texts of every result row, so one contains and one not-contains check cover
        // the whole list.
        String shown = texts(search.findViewById(R.id.rv_data));
        assertTrue(shown.contains("远山物流"));
        assertFalse(shown.contains("青松贸易"));
    }

    /** G4, G12: from a customer's menu, set it as a target customer, then find a new opportunity for it. */
    @Test
    public void customerMenuSetsTargetAndStartsAnOpportunityForTheCompany() throws Exception {
        // One company followed by user 7, via company(), with no target flag yet.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Before the change the menu offers 设为目标客户; after it the same view must read 不再设为目标客户.
        TextView target = menu.findViewById(R.id.tv_target_customer);
        assertEquals("设为目标客户", target.getText().toString());
        target.performClick();
        Backend.idleFor(1500);
        JsonObject company = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        // The stored company becomes type 1 and takes setId 3, the business set id from setUp.
        assertEquals(1, company.get("type").getAsInt());
        assertEquals(3, company.get("setId").getAsLong());

        // The row is tapped again to get a fresh menu whose label reflects the new state.
        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("不再设为目标客户", ((TextView) menu.findViewById(R.id.tv_target_customer)).getText().toString());
        // new_opportunity starts the opportunity form for this company, which the list hosts.
        menu.findViewById(R.id.new_opportunity).performClick();
        Intent createIntent = Backend.nextStarted(list, 2000);
        assertEquals(B2bOppCreateEditActivity.class.getName(), createIntent.getComponent().getClassName());
        B2bOppCreateEditActivity create = Robolectric.buildActivity(B2bOppCreateEditActivity.class, createIntent).setup().get();
        Backend.idleFor(1000);
        ((EditText) create.findViewById(R.id.et_opp_value)).setText("仓储系统升级");
        create.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        JsonObject opp = backend.server.collection("opps").get(0).getAsJsonObject();
        assertEquals("仓储系统升级", opp.get("name").getAsString());
        // orgCustomerName ties the saved opportunity to the company the menu was opened on.
        assertEquals("青松贸易", opp.get("orgCustomerName").getAsString());
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1000);
        // After the form's result the list reloads and must still show the company.
        assertNotNull(rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易"));
    }

    /** G14: an opportunity in conflict can be given up from its detail, after a confirmation; it becomes lost. */
    @Test
    public void givingUpAnOpportunityMarksItLost() throws Exception {
        // conflictStatus 2 is the state this test gives up on; status 1 and owner 7 make it the
        // signed-in user's own opportunity.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,"
                + "\"conflictStatus\":2,\"amount\":0,\"code\":\"000031\",\"leadTime\":\"2026-12-01T08:00:00Z\"}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        open.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        View giveUp = detail.findViewById(R.id.tv_give_up);
        // The give-up button must be visible for this opportunity before it is clicked.
        assertEquals(View.VISIBLE, giveUp.getVisibility());
        giveUp.performClick();
        // The click opens a confirmation dialog rather than acting at once; only its tv_confirm
        // sends the change.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否要放弃跟进此机会？"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        JsonObject opp = backend.server.collection("opps").get(0).getAsJsonObject();
        // Giving up stores status 8, which the detail then shows as 丢失.
        assertEquals(8, opp.get("status").getAsInt());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("丢失"));
    }

    /** G11, G13, G12: search the opportunities from the 机会 tab, open the match; its owner edits it (a source, won with a reason) and saves. */
    @Test
    public void searchedOpportunityOpensAndItsOwnersEditIsSaved() throws Exception {
        // Two opportunities, 31 and 32, with codes 000031 and 000032 from opp(); only 32 matches
        // the search word.
        backend.put("opps", "[" + opp(31, "办公设备采购") + "," + opp(32, "仓储系统升级") + "]");
        // oppWinReasonEnable turns on the win-reason row the editor uses below; the refresh pushes
        // it to the app.
        backend.server.collection("organizations").get(0).getAsJsonObject().getAsJsonObject("memberSettings")
                .addProperty("oppWinReasonEnable", true);
        SessionManager.refreshOppSettings();
        // A type 7 field define, 价格优势, is the reason offered and picked later.
        backend.put("preFieldDefines", "[{\"id\":71,\"type\":7,\"name\":\"价格优势\",\"value\":\"price\",\"enable\":true,\"organizationId\":1}]");
        backend.put("businessOrigins", "[{\"id\":1,\"name\":\"展会\",\"preInstallId\":0,\"organizationId\":1}]");
        backend.put("businessOriginContents", "[{\"id\":11,\"businessOriginId\":1,\"name\":\"广交会\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("opp");
        Backend.idleFor(1000);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("opp");
        tab.getView().findViewById(R.id.iv_search).performClick();
        Intent searchIntent = Backend.nextStarted(main, 2000);
        assertEquals(B2bOppSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        B2bOppSearchActivity search = Robolectric.buildActivity(B2bOppSearchActivity.class, searchIntent).setup().get();
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("仓储");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView rows = search.findViewById(R.id.lv_data);
        shadowOf(rows).populateItems();
        // Exactly one row: only opportunity 32 contains 仓储.
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getChildAt(0)).contains("仓储系统升级"));

        shadowOf(rows).performItemClick(0);
        Intent detailIntent = Backend.nextStarted(search, 2000);
        // The detail intent carries the opportunity id as a long under Consts.oppIdKey.
        assertEquals(32L, detailIntent.getSerializableExtra(Consts.oppIdKey));
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        assertEquals("仓储系统升级", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        View edit = detail.findViewById(R.id.tv_edit);
        // The owner, user 7, gets the edit button.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editIntent = Backend.nextStarted(detail, 2000);
        assertEquals(B2bOppCreateEditActivity.class.getName(), editIntent.getComponent().getClassName());
        B2bOppCreateEditActivity editor = Robolectric.buildActivity(B2bOppCreateEditActivity.class, editIntent).setup().get();
        Backend.idleFor(1000);
        EditText name = editor.findViewById(R.id.et_opp_value);
        // The editor opens filled from the stored opportunity before its name is changed.
        assertEquals("仓储系统升级", name.getText().toString());
        name.setText("仓储系统二期");
        // tv_source_value is this editor's source row; pickOrigin picks content 11 again.
        pickOrigin(editor, R.id.tv_source_value);
        editor.findViewById(R.id.tv_opp_status_value).performClick();
        Intent stageIntent = Backend.nextStarted(editor, 2000);
        OppStatusEditActivity stages = Backend.open(stageIntent, OppStatusEditActivity.class);
        ListView stageRows = stages.findViewById(R.id.lv_data);
        shadowOf(stageRows).populateItems();
        // Clicks each stage row whose text has 赢得 and then confirms; the stored status for that
        // stage is 4, as asserted below.
        for (int i = 0; i < stageRows.getCount(); i++) if (texts(stageRows.getChildAt(i)).contains("赢得")) shadowOf(stageRows).performItemClick(i);
        stages.findViewById(R.id.tv_confirm).performClick();
        shadowOf(editor).receiveResult(stageIntent, Activity.RESULT_OK, shadowOf(stages).getResultIntent());
        editor.findViewById(R.id.tv_win_reason_value).performClick();
        Intent reasonIntent = Backend.nextStarted(editor, 2000);
        // The win-reason row opens BusinessRelationSelectActivity, whose rows come from the field
        // defines put above.
        BusinessRelationSelectActivity reasons = Backend.open(reasonIntent, BusinessRelationSelectActivity.class);
        Backend.idleFor(500);
        // ll_item is the clickable part of a reason row; the title's right button then confirms
        // the choice.
        rowWithText((ViewGroup) reasons.findViewById(R.id.rv_content), "价格优势").findViewById(R.id.ll_item).performClick();
        reasons.findViewById(R.id.tv_title_right).performClick();
        shadowOf(editor).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        // The picked reason shows in the editor only once the result is fed back.
        assertEquals("价格优势", Backend.text(editor, R.id.tv_win_reason_value));
        editor.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the edit was not saved", editor.isFinishing());
        JsonArray opps = backend.server.collection("opps");
        // Still two opportunities: the save updated 32 in place and left 31 with its name.
        assertEquals(2, opps.size());
        // Each stored opportunity keeps its own name; only 32 must also have status 4 and the
        // reason.
        for (int i = 0; i < opps.size(); i++) {
            JsonObject o = opps.get(i).getAsJsonObject();
            assertEquals(o.get("id").getAsLong() == 32 ? "仓储系统二期" : "办公设备采购", o.get("name").getAsString());
            if (o.get("id").getAsLong() != 32) continue;
            assertEquals(4, o.get("status").getAsInt());
            assertEquals("价格优势", o.get("winReason").getAsString());
        }
        // Returning the editor's result makes the detail reload and show the new name.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Backend.idleFor(1500);
        assertEquals("仓储系统二期", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    /** G12: the back key on an edited product of the opportunity editor asks first and leaves the product open. */
    @Test
    public void editedProductAsksBeforeTheBackKeyLeaves() throws Exception {
        // One product, quantity 2, total 3000, so the editor's product list has a row to tap.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"code\":\"000031\",\"partnerList\":[],\"oppRelatedOrgContactList\":[],\"customValueList\":[],"
                + "\"oppProductNewList\":[{\"id\":1,\"name\":\"激光打印机\",\"number\":2,\"discount\":1,\"total\":3000}]}]");
        B2bOppCreateEditActivity editor = openEditor();
        View screen = editor.getWindow().getDecorView();
        // Measures and lays out the window at 540 × 960 so the product RecyclerView creates its
        // rows; before layout it has no children for rowWithText.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 960);
        // ll_name in the product row opens the product editor.
        rowWithText((ViewGroup) editor.findViewById(R.id.rv_product), "激光打印机").findViewById(R.id.ll_name).performClick();
        Intent productIntent = Backend.nextStarted(editor, 2000);
        B2bOpportunityProductEditActivity product = Backend.open(productIntent, B2bOpportunityProductEditActivity.class);
        ((EditText) product.findViewById(R.id.et_outTotal)).setText("4500");
        // A short idle so the edit to the total is seen before the back key.
        Backend.idleFor(100);
        // Sends a down and then an up event, the pair a real back press delivers.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            product.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The back key must raise the discard question instead of leaving, and the product screen
        // stays open.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否退出编辑，放弃保存？"));
        assertFalse("the back key left the edited product", product.isFinishing());
    }

    /** G12: deleting a product in the opportunity editor leaves the values of the products after it. */
    @Test
    public void deletingAProductLeavesTheOthersValues() throws Exception {
        // Three products with totals 3000, 800 and 5000, so each row can be told apart by its
        // total.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"code\":\"000031\",\"partnerList\":[],\"oppRelatedOrgContactList\":[],\"customValueList\":[],"
                + "\"oppProductNewList\":[{\"id\":1,\"name\":\"激光打印机\",\"number\":2,\"discount\":1,\"total\":3000},"
                + "{\"id\":2,\"name\":\"碎纸机\",\"number\":1,\"discount\":1,\"total\":800},"
                + "{\"id\":3,\"name\":\"投影仪\",\"number\":1,\"discount\":1,\"total\":5000}]}]");
        B2bOppCreateEditActivity editor = openEditor();
        View screen = editor.getWindow().getDecorView();
        // A 1920-high window leaves room for all three rows to be laid out.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 1920);
        // iv_delete on the first row removes it from the editor's list.
        rowWithText((ViewGroup) editor.findViewById(R.id.rv_product), "激光打印机").findViewById(R.id.iv_delete).performClick();
        // Lays out again so the rows left are rebound after the removal.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 1920);
        // The row for the second product now opens the product editor.
        rowWithText((ViewGroup) editor.findViewById(R.id.rv_product), "碎纸机").findViewById(R.id.ll_name).performClick();
        B2bOpportunityProductEditActivity product = Backend.open(Backend.nextStarted(editor, 2000), B2bOpportunityProductEditActivity.class);
        // It must show that product's own total, 800 written with two decimals as 800.00.
        assertEquals("800.00", ((EditText) product.findViewById(R.id.et_outTotal)).getText().toString());
    }

    /** G12: an edited multi-line custom field makes the editor's back key ask first, and the save stores it. */
    @Test
    public void editedMultiLineCustomFieldAsksOnBackAndIsSaved() throws Exception {
        // opp() writes an empty customValueList, which replace swaps for one text field (type 0)
        // with a value.
        backend.put("opps", "[" + opp(31, "办公设备采购").replace("\"customValueList\":[]", "\"customValueList\":[{\"customFieldName\":\"需求说明\","
                + "\"customFieldType\":0,\"value\":\"一期交付\"}]") + "]");
        B2bOppCreateEditActivity editor = openEditor();
        // The field's row is the second child of ll_custom_field; its et_value holds the stored
        // value.
        EditText value = ((ViewGroup) editor.findViewById(R.id.ll_custom_field)).getChildAt(1).findViewById(R.id.et_value);
        assertEquals("一期交付", value.getText().toString());
        value.setText("一期交付\n二期验收");
        // Going back with an edited field must ask before leaving.
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否要放弃此次编辑"));
        // Cancel keeps the form open with the edit still in it, ready to be saved.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse("the back key left the edited form", editor.isFinishing());
        editor.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the edit was not saved", editor.isFinishing());
        JsonArray fields = backend.server.collection("opps").get(0).getAsJsonObject().getAsJsonArray("customValueList");
        // The saved value keeps the newline, so the multi-line text is stored as typed.
        assertEquals("一期交付\n二期验收", fields.get(0).getAsJsonObject().get("value").getAsString());
    }

    /** G12: a custom date field of the opportunity offers next year on its year wheel. */
    @Test
    public void opportunityCustomDateFieldOffersNextYear() throws Exception {
        // A date field (type 3) with no value yet.
        backend.put("opps", "[" + opp(31, "办公设备采购").replace("\"customValueList\":[]", "\"customValueList\":[{\"customFieldName\":\"交付日期\","
                + "\"customFieldType\":3}]") + "]");
        B2bOppCreateEditActivity editor = openEditor();
        // Backend.pickNextYear checks the date field's year wheel through its tv_value.
        Backend.pickNextYear(((ViewGroup) editor.findViewById(R.id.ll_custom_field)).getChildAt(1).findViewById(R.id.tv_value));
    }

    /** G12: a new opportunity whose partner rows are all deleted is saved with no partner. */
    @Test
    public void newOpportunityWithEveryPartnerRowDeletedIsSaved() throws Exception {
        // A new opportunity form from a bare intent: no customer and no opportunity passed.
        B2bOppCreateEditActivity create = Backend.open(new Intent(RuntimeEnvironment.getApplication(), B2bOppCreateEditActivity.class), B2bOppCreateEditActivity.class);
        Backend.idleFor(1000);
        ((EditText) create.findViewById(R.id.et_opp_value)).setText("仓库扩建");
        // Layout lets rv_company create its partner rows so the first can be deleted.
        View screen = create.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 1920);
        ((ViewGroup) create.findViewById(R.id.rv_company)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Saved with every partner row gone; the save must still complete.
        create.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        // partnerList must be present and empty: getAsJsonArray would give null, and size() fail,
        // if it were missing.
        assertEquals(0, backend.server.collection("opps").get(0).getAsJsonObject().getAsJsonArray("partnerList").size());
    }

    /** G12: the back key leaves the unedited form of an opportunity with a type while the organisation has types off. */
    @Test
    public void backLeavesAnUneditedOpportunityWithATypeWhileTypesAreOff() throws Exception {
        // Adds oppTypeId 1 right after status, giving the opportunity a type while the
        // organisation has none enabled.
        backend.put("opps", "[" + opp(31, "办公设备采购").replace("\"status\":1", "\"status\":1,\"oppTypeId\":1") + "]");
        B2bOppCreateEditActivity editor = openEditor();
        // Unedited, so the back key must leave without asking.
        editor.onBackPressed();
        assertTrue("the back key did not leave the unedited form", editor.isFinishing());
    }

    /** G15: an opportunity whose stage check finds risks shows the danger icon, which lists them. */
    @Test
    public void riskCheckShowsTheDangerList() throws Exception {
        backend.put("opps", "[" + opp(31, "办公设备采购") + "]");
        // One check result for opportunity 31 with one error group, which is what makes the danger
        // icon appear.
        backend.put("oppChecks", "[{\"oppId\":31,\"completeList\":[],\"todoList\":[],"
                + "\"errorList\":[{\"name\":\"未上传合同\",\"errorList\":[\"合同扫描件\"]}]}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        open.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        // The danger icon must be visible and its tap opens DangerActivity.
        View danger = detail.findViewById(R.id.iv_danger);
        assertEquals(View.VISIBLE, danger.getVisibility());
        danger.performClick();
        Intent dangerIntent = Backend.nextStarted(detail, 2000);
        assertEquals(DangerActivity.class.getName(), dangerIntent.getComponent().getClassName());
        DangerActivity list = Robolectric.buildActivity(DangerActivity.class, dangerIntent).setup().get();
        ListView rows = list.findViewById(R.id.lv_content);
        // rowTexts populates the list first, then joins its rows.
        String shown = rowTexts(rows);
        // The list shows the heading text and the error group's name.
        assertTrue(shown.contains("可能存在风险事件"));
        assertTrue(shown.contains("未上传合同"));
    }

    /** G7: a company's 人员信息 tab lists the contacts stored for it. */
    @Test
    public void companyDetailListsItsContacts() throws Exception {
        // Opens company 21 with contact 41 stored for it.
        B2bCompanyDetailActivity detail = companyWithAContact().get();
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_company)).setCurrentItem(1);
        // Switching the pager to item 1 loads the contacts tab; the idle lets its request finish.
        Backend.idleFor(1500);
        ListView rows = detail.findViewById(R.id.lv_contact);
        String shown = rowTexts(rows);
        assertTrue(shown.contains("周明"));
        // Only the company's contacts appear, not the signed-in user's own card (contact 5) from
        // setUp.
        assertFalse(shown.contains("艾达"));
    }

    /** G7: the 人员信息 tab still lists the company's contacts after the screen is recreated. */
    @Test
    public void companyContactsStayListedWhenTheScreenIsRecreated() throws Exception {
        // recreate() destroys and rebuilds the screen, as on a configuration change; the contacts
        // tab must be listed again.
        B2bCompanyDetailActivity detail = companyWithAContact().recreate().get();
        Backend.idleFor(1500);
        ListView rows = detail.findViewById(R.id.lv_contact);
        String shown = rowTexts(rows);
        // The joined texts are used as the failure message, so a failure shows what was listed
        // instead.
        assertTrue(shown, shown.contains("周明"));
    }

    /** G7: a company nobody follows (no follower list) opens its details. */
    @Test
    public void companyDetailOpensForACompanyNobodyFollows() throws Exception {
        // Company 22 has no eoList at all, the case this test covers.
        backend.put("orgCompanys", "[{\"id\":22,\"organizationId\":1,\"type\":0,\"name\":\"远山物流\","
                + "\"companyBaseInfo\":{\"name\":\"远山物流\"}}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 22L);
        // Opened with statusKey false, as the other company detail tests do.
        open.putExtra(Consts.statusKey, false);
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        // The pager shows the company's name, so the details opened despite the missing follower
        // list.
        assertTrue(texts(detail.findViewById(R.id.vp_company)).contains("远山物流"));
    }

    /** G3: in the 公开 pool (nobody follows the company), 跟进该企业 makes the user its follower; it leaves the pool. */
    @Test
    public void followingAPublicCompanyMakesTheUserItsFollower() throws Exception {
        // The organisation sorts its customers by custom statuses (business set type 2), whose filter offers 公开.
        JsonObject set = backend.server.collection("organizations").get(0).getAsJsonObject()
                .getAsJsonObject("memberSettings").getAsJsonObject("businessSet");
        // Type 2 turns on custom statuses, whose filter offers the 公开 pool.
        set.addProperty("type", 2);
        set.addProperty("customType", "意向-签约");
        SessionManager.refreshOppSettings();
        Backend.idleFor(1000);
        // Company 21 is followed by user 7; company 22 has an empty follower list, which puts it
        // in the pool.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + ",{\"id\":22,\"organizationId\":1,\"type\":0,"
                + "\"name\":\"远山物流\",\"companyBaseInfo\":{\"name\":\"远山物流\"},\"eoList\":[]}]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // The default list shows only followed companies, so 22 is absent at first.
        assertNull(rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "远山物流"));

        // The filter opens as a popup window, and its views are found through its content view.
        list.findViewById(R.id.rl_filter).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View customStatus = filter.findViewById(R.id.tv_custom_status);
        assertEquals(View.VISIBLE, customStatus.getVisibility());
        customStatus.performClick();
        // The status list lives in the filter popup; pool ends as the index of the 公开 row.
        ListView statuses = filter.findViewById(R.id.lv_custom_status);
        shadowOf(statuses).populateItems();
        int pool = -1;
        for (int i = 0; i < statuses.getCount(); i++) if (texts(statuses.getChildAt(i)).contains("公开")) pool = i;
        shadowOf(statuses).performItemClick(pool);
        // Confirming applies the filter and reloads the list.
        filter.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        // The pool holds only unfollowed companies, so the followed company 21 is absent.
        assertNull(rowWithText(rows, "青松贸易"));
        rowWithText(rows, "远山物流").performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView follow = menu.findViewById(R.id.tv_follow_customer);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // 跟进该企业 sends the follow request; the idle lets it finish and the list reload.
        follow.performClick();
        Backend.idleFor(1500);
        // Index 1 is company 22, the second one put.
        JsonObject company = backend.server.collection("orgCompanys").get(1).getAsJsonObject();
        JsonArray owners = company.getAsJsonArray("eoList");
        // The follower list now has one entry, the signed-in user 7.
        assertEquals(1, owners.size());
        assertEquals(7, owners.get(0).getAsJsonObject().get("userId").getAsLong());
        // Once followed, company 22 leaves the pool view.
        assertNull(rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "远山物流"));
    }

    /** G21: a stage approval's required file is uploaded into its slot; once the approval runs, its approver is sent to execute it. */
    @Test
    @Config(qualifiers = "h1200dp") // the generated screen stacks every view: room for the file list
    public void stageApprovalTakesRequiredFilesAndLeadsTheApproverToExecute() throws Exception {
        // Stage template 15 of type 1 with one required-file rule, id 51, whose value names the
        // slot; stageData puts the opportunity at stage 2.
        stageData("{\"id\":15,\"organizationId\":1,\"oppTypeId\":1,\"name\":\"立项审批\",\"displayStatus\":\"1,2\","
                + "\"processDefinitionId\":\"pd1\",\"fieldCheckRuleList\":[{\"id\":51,\"value\":\"立项报告\"}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // openApproval opens the approval for opportunity 31 and waits for it to load.
        OppApprovalDetailActivity approval = openApproval();
        assertEquals("立项审批", Backend.text(approval, R.id.tv_stage_event_name));
        // With no process started yet, the screen says it is waiting for the approval to be
        // started on the web.
        assertTrue(texts(approval.findViewById(R.id.ll_content)).contains("正在等待您在网页端发起审批流程"));
        ViewGroup files = approval.findViewById(R.id.rv_file_list);
        // The slot row is found by the rule's value, and its tv_upload starts the file chooser.
        View slot = rowWithText(files, "立项报告");
        slot.findViewById(R.id.tv_upload).performClick();
        Intent chooser = Backend.nextStarted(approval, 2000);
        assertNotNull(chooser);
        // Writes a small PDF into the cache so the chooser result points at a real file.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "可行性报告.pdf");
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4 报告".getBytes("UTF-8"));
        shadowOf(approval).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        // Upload and record creation are both asynchronous, hence the longer 2500 ms idle.
        Backend.idleFor(2500);
        // The stored required-file record carries the file name, opportunity 31, rule 51 and owner
        // 7.
        JsonObject required = backend.server.collection("requiredFileLists").get(0).getAsJsonObject();
        assertEquals("可行性报告.pdf", required.get("name").getAsString());
        assertEquals(31, required.get("oppId").getAsLong());
        assertEquals(51, required.get("preFieldCheckRuleId").getAsLong());
        assertEquals(7, required.get("ownerId").getAsLong());
        // The stored file path is built from the opportunity id and the file name.
        assertEquals("/file/opp/31/可行性报告.pdf", backend.server.collection("files").get(0).getAsJsonObject().get("path").getAsString());
        // The slot lists the uploaded file with its uploader's name.
        View row = rowWithText((ViewGroup) approval.findViewById(R.id.rv_file_list), "可行性报告.pdf");
        assertNotNull("the uploaded file is not in its slot", row);
        assertTrue(texts(row).contains("艾达"));

        // The approval is started (on the web): its task waits for this user's employee card.
        backend.put("processInstances", "[{\"id\":1,\"definitionId\":\"pd1\",\"oppId\":31,\"variables\":{},\"activityList\":[]}]");
        // Task 1 is assigned to "5", the contact id of the signed-in user in setUp, so the
        // approval waits for this user.
        backend.put("processTasks", "[{\"id\":1,\"name\":\"审批\",\"assignee\":\"5\",\"instanceId\":\"1\"}]");
        // Linking opportunity 31 to instance 1 marks the process as running.
        backend.server.collection("opps").get(0).getAsJsonObject().addProperty("processInstanceId", "1");
        // Reopened so the screen reloads with the running process.
        approval = openApproval();
        assertTrue(texts(approval.findViewById(R.id.ll_content)).contains("目前在等待您的审批"));
        row = rowWithText((ViewGroup) approval.findViewById(R.id.rv_file_list), "可行性报告.pdf");
        // Once the process runs, the file can no longer be deleted.
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
        View execute = approval.findViewById(R.id.tv_execute);
        // The execute button appears for the assignee.
        assertEquals(View.VISIBLE, execute.getVisibility());
        execute.performClick();
        Intent executeIntent = Backend.nextStarted(approval, 2000);
        assertEquals(ExecuteApprovalActivity.class.getName(), executeIntent.getComponent().getClassName());
        // The execute intent carries "1" as a string under Consts.idKey.
        assertEquals("1", executeIntent.getStringExtra(Consts.idKey));
    }

    /** G21: an approval whose process has finished has no task left; its screen opens with the details and no execute. */
    @Test
    public void finishedStageApprovalOpensWithoutATask() throws Exception {
        stageData("{\"id\":15,\"organizationId\":1,\"oppTypeId\":1,\"name\":\"立项审批\",\"displayStatus\":\"1,2\","
                + "\"processDefinitionId\":\"pd1\",\"fieldCheckRuleList\":[]}");
        // An instance with no task put for it, the finished case.
        backend.put("processInstances", "[{\"id\":1,\"definitionId\":\"pd1\",\"oppId\":31,\"variables\":{},\"activityList\":[]}]");
        backend.server.collection("opps").get(0).getAsJsonObject().addProperty("processInstanceId", "1");
        OppApprovalDetailActivity approval = openApproval();
        // The details button shows 审批详情 and stays visible.
        assertEquals("审批详情", Backend.text(approval, R.id.tv_view_detail));
        assertEquals(View.VISIBLE, approval.findViewById(R.id.tv_view_detail).getVisibility());
        // With no task left, execute must not be visible.
        assertFalse(approval.findViewById(R.id.tv_execute).getVisibility() == View.VISIBLE);
    }

    /** G21: a slot holding five files takes no more. */
    @Test
    public void requiredFileSlotTakesAtMostFiveFiles() throws Exception {
        stageData("{\"id\":15,\"organizationId\":1,\"oppTypeId\":1,\"name\":\"立项审批\",\"displayStatus\":\"2\","
                + "\"processDefinitionId\":\"pd1\",\"fieldCheckRuleList\":[{\"id\":51,\"value\":\"立项报告\"}]}");
        // Builds five records on rule 51 for opportunity 31 with ids 1 to 5; a comma goes before
        // every entry but the first.
        StringBuilder files = new StringBuilder("[");
        for (int i = 1; i <= 5; i++) {
            files.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"oppId\":31,\"preFieldCheckRuleId\":51,\"ownerId\":7,")
                    .append("\"name\":\"报告").append(i).append(".pdf\"}");
        }
        backend.put("requiredFileLists", files.append("]").toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OppApprovalDetailActivity approval = openApproval();
        rowWithText((ViewGroup) approval.findViewById(R.id.rv_file_list), "立项报告").findViewById(R.id.tv_upload).performClick();
        // The sixth upload is refused with a toast naming the limit and the slot.
        assertEquals("最多有5个立项报告文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No chooser is started: nextStarted returns null within 300 ms.
        assertNull(Backend.nextStarted(approval, 300));
    }

    /** G22: the owner starts a stage vote (odd, at least three voters), votes once, and sees its details: creator and votes. */
    @Test
    public void stageVoteIsStartedAndCastOnce() throws Exception {
        // voteFlag marks template 16 as a vote stage.
        stageData("{\"id\":16,\"organizationId\":1,\"oppTypeId\":1,\"name\":\"立项投票\",\"displayStatus\":\"2\",\"voteFlag\":true}");
        // Three more employee contacts to vote with.
        backend.put("orgContacts", "[{\"id\":6,\"userId\":8,\"organizationId\":1,\"isEmployee\":true,\"name\":\"周明\"},"
                + "{\"id\":9,\"userId\":9,\"organizationId\":1,\"isEmployee\":true,\"name\":\"林夏\"},"
                + "{\"id\":10,\"userId\":10,\"organizationId\":1,\"isEmployee\":true,\"name\":\"吴桐\"}]");
        OppApprovalDetailActivity approval = openApproval();
        assertTrue(texts(approval.findViewById(R.id.ll_content)).contains("正在等待您发起投票"));
        TextView start = approval.findViewById(R.id.tv_start);
        // Before any vote, the start button reads 发起投票.
        assertEquals("发起投票", start.getText().toString());
        start.performClick();
        Intent startIntent = Backend.nextStarted(approval, 2000);
        StartVoteActivity starter = Backend.open(startIntent, StartVoteActivity.class);
        Backend.idleFor(1000);
        ListView people = starter.findViewById(R.id.lv_content);
        shadowOf(people).populateItems();
        // Four rows; the later search for orgContactId 5 shows the user's own card from setUp is
        // among the voters.
        assertEquals(4, people.getCount());
        // Two rows picked: below three, so the start is refused with a toast.
        shadowOf(people).performItemClick(0);
        shadowOf(people).performItemClick(1);
        starter.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请至少选择三个联系人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Four rows picked: an even count, refused with a different toast.
        shadowOf(people).performItemClick(2);
        shadowOf(people).performItemClick(3);
        starter.findViewById(R.id.tv_title_right).performClick();
        assertEquals("投票人数不能为偶数", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Neither refusal stored a ballot.
        assertEquals(0, backend.server.collection("oppVotes").size());
        // Clicking row 3 again unpicks it, leaving three voters, which is accepted.
        shadowOf(people).performItemClick(3);
        starter.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 60 && !starter.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the vote was not started", starter.isFinishing());
        // One ballot record per voter, three in all.
        assertEquals(3, backend.server.collection("oppVotes").size());
        // The result carries no intent; RESULT_OK alone makes the screen reload.
        shadowOf(approval).receiveResult(startIntent, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        String shown = texts(approval.findViewById(R.id.ll_content));
        // The vote shows 3票 and is waiting for this user's ballot.
        assertTrue(shown.contains("3票"));
        assertTrue(shown.contains("目前在等待您的投票"));

        approval.findViewById(R.id.tv_execute).performClick();
        Intent voteIntent = Backend.nextStarted(approval, 2000);
        ExecuteVoteActivity ballot = Backend.open(voteIntent, ExecuteVoteActivity.class);
        ballot.findViewById(R.id.tv_result).performClick();
        // The result picker is a dialog holding a ListView, found with listIn.
        ListView options = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(options).populateItems();
        // texts ends each text with a newline, hence trim before comparing.
        assertEquals("赞成", texts(options.getChildAt(0)).trim());
        shadowOf(options).performItemClick(0);
        assertEquals("赞成", Backend.text(ballot, R.id.tv_result));
        ballot.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 60 && !ballot.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the vote was not cast", ballot.isFinishing());
        // Finds the ballot of contact 5, the signed-in user.
        JsonObject mine = null;
        for (com.google.gson.JsonElement v : backend.server.collection("oppVotes")) {
            if (v.getAsJsonObject().get("orgContactId").getAsLong() == 5) mine = v.getAsJsonObject();
        }
        // 赞成 is stored as result true.
        assertTrue(mine.get("result").getAsBoolean());
        shadowOf(approval).receiveResult(voteIntent, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        // After voting, the screen waits for the others and hides execute.
        assertTrue(texts(approval.findViewById(R.id.ll_content)).contains("您已经投过票了，目前在等待其他人的投票"));
        assertEquals(View.GONE, approval.findViewById(R.id.tv_execute).getVisibility());

        approval.findViewById(R.id.tv_view_detail).performClick();
        com.jaldevia.swan.activity.VoteDetailActivity detail = Backend.open(Backend.nextStarted(approval, 2000),
                com.jaldevia.swan.activity.VoteDetailActivity.class);
        Backend.idleFor(1000);
        // The details name the creator, the signed-in user, and count 3 voters, 1 for and 2 not
        // yet voted.
        assertEquals("艾达", Backend.text(detail, R.id.tv_creator));
        assertEquals("共3人投票，1人赞成，0人反对，2人未投票", Backend.text(detail, R.id.tv_statistic));
        ListView ballots = detail.findViewById(R.id.lv_content);
        shadowOf(ballots).populateItems();
        assertEquals(3, ballots.getCount());
        assertTrue(texts(ballots).contains("赞成"));
    }

    /** G2, G18, G19: a searched customer lists its opportunity; its editor adds a partner company, changes its type and saves. */
    @Test
    public void searchedCustomersOpportunityIsEditedInTheOpportunityEditor() throws Exception {
        // Two partner types of the same type 2, so one can replace the other.
        backend.put("oppPartnerTypes", "[{\"id\":1,\"name\":\"客户\",\"type\":2,\"globalId\":1,\"organizationId\":1},"
                + "{\"id\":2,\"name\":\"供应商\",\"type\":2,\"globalId\":1,\"organizationId\":1}]");
        // Two companies: 21 is the opportunity's customer and 22 the partner to add.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "," + company(22, "远山物流") + "]");
        // Opportunity 31 belongs to customer 21 and has no partners yet.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"orgCustomerId\":21,\"orgCustomerName\":\"青松贸易\",\"code\":\"000031\",\"partnerList\":[],\"oppProductNewList\":[],"
                + "\"oppRelatedOrgContactList\":[]}]");
        Intent searchIntent = new Intent(RuntimeEnvironment.getApplication(), B2bBusinessSearchActivity.class);
        // The search screen is opened directly with status 1 and user 7 as int extras.
        searchIntent.putExtra("status", 1);
        searchIntent.putExtra("userId", 7);
        B2bBusinessSearchActivity search = Robolectric.buildActivity(B2bBusinessSearchActivity.class, searchIntent).setup().get();
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("青松");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        // The search results list the customer's opportunity by its name.
        View oppRow = rowWithText((ViewGroup) search.findViewById(R.id.rv_data), "办公设备采购");
        assertNotNull("the customer's opportunity is not listed", oppRow);
        oppRow.performClick();
        Intent editIntent = Backend.nextStarted(search, 2000);
        B2bOpportunityCreateEditActivity editor = Backend.open(editIntent, B2bOpportunityCreateEditActivity.class);
        Backend.idleFor(1500);
        EditText name = editor.findViewById(R.id.et_oppName);
        assertEquals("办公设备采购", name.getText().toString());
        // The editor's title shows the customer's name.
        assertEquals("青松贸易", Backend.text(editor, R.id.tv_titleName));
        name.setText("办公设备二期");

        // G19: a partner company, with its partner type, is picked from the user's companies.
        editor.findViewById(R.id.tv_addCollaborator).performClick();
        // tv_addCollaborator opens the partner company list.
        Intent partnersIntent = Backend.nextStarted(editor, 2000);
        AddPartnerListActivity partners = Backend.open(partnersIntent, AddPartnerListActivity.class);
        Backend.idleFor(1000);
        ViewGroup companies = partners.findViewById(R.id.rv_content);
        // The opportunity's own customer is not offered as a partner.
        assertNull("the opportunity's own customer is offered", rowWithText(companies, "青松贸易"));
        // The partner type is chosen first, on its own screen, before a company is tapped.
        partners.findViewById(R.id.tv_type).performClick();
        Intent typesIntent = Backend.nextStarted(partners, 2000);
        PartnerTypeSelectActivity types = Backend.open(typesIntent, PartnerTypeSelectActivity.class);
        Backend.idleFor(1000);
        rowWithText((ViewGroup) types.findViewById(R.id.rv_content), "客户").findViewById(R.id.tv_type).performClick();
        types.findViewById(R.id.tv_title_right).performClick();
        shadowOf(partners).receiveResult(typesIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // Tapping a company name picks it and finishes the list.
        rowWithText(companies, "远山物流").findViewById(R.id.tv_name).performClick();
        assertTrue(partners.isFinishing());
        shadowOf(editor).receiveResult(partnersIntent, Activity.RESULT_OK, shadowOf(partners).getResultIntent());
        Backend.idleFor(300);
        // the screen lays out its partner rows: the customer first, then the picked partner
        View screen = editor.getWindow().getDecorView();
        // Layout lets rcl_dataCollaborator create its rows: the customer first, then the picked
        // partner.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 960);
        View partnerRow = rowWithText((ViewGroup) editor.findViewById(R.id.rcl_dataCollaborator), "远山物流");
        assertNotNull(partnerRow);
        // tapping the partner's name opens its company, its type the partner types
        partnerRow.findViewById(R.id.tv_name).performClick();
        Intent companyIntent = Backend.nextStarted(editor, 2000);
        assertEquals(B2bCompanyDetailViewActivity.class.getName(), companyIntent.getComponent().getClassName());
        // The partner's company screen gets id 22 as a long extra.
        assertEquals(22L, companyIntent.getSerializableExtra(Consts.companyIdKey));
        // its type: 客户 comes picked; 供应商 replaces it
        partnerRow.findViewById(R.id.tv_type).performClick();
        typesIntent = Backend.nextStarted(editor, 2000);
        types = Backend.open(typesIntent, PartnerTypeSelectActivity.class);
        Backend.idleFor(1000);
        ViewGroup typeRows = types.findViewById(R.id.rv_content);
        // Tapping 客户 unpicks it and tapping 供应商 picks it, so exactly one type remains.
        rowWithText(typeRows, "客户").findViewById(R.id.tv_type).performClick();
        rowWithText(typeRows, "供应商").findViewById(R.id.tv_type).performClick();
        types.findViewById(R.id.tv_title_right).performClick();
        shadowOf(editor).receiveResult(typesIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // Laid out again so the row shows the new type.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 960);
        assertTrue(texts(rowWithText((ViewGroup) editor.findViewById(R.id.rcl_dataCollaborator), "远山物流")).contains("供应商"));

        // tv_titleSave saves this editor; the loop gives it up to 60 × 50 ms = 3 s.
        editor.findViewById(R.id.tv_titleSave).performClick();
        for (int i = 0; i < 60 && !editor.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", editor.isFinishing());
        JsonObject opp = backend.server.collection("opps").get(0).getAsJsonObject();
        assertEquals("办公设备二期", opp.get("name").getAsString());
        // The customer stays 21 while the name changes.
        assertEquals(21, opp.get("orgCustomerId").getAsLong());
        JsonObject partner = opp.getAsJsonArray("partnerList").get(0).getAsJsonObject();
        // The stored partner points at company 22, is of type 2, and holds only 供应商 in its
        // typeList.
        assertEquals(22, partner.getAsJsonObject("orgCompany").get("id").getAsLong());
        assertEquals(2, partner.get("type").getAsInt());
        JsonArray partnerTypes = partner.getAsJsonArray("typeList");
        assertEquals(1, partnerTypes.size());
        assertEquals("供应商", partnerTypes.get(0).getAsJsonObject().getAsJsonObject("oppPartnerType").get("name").getAsString());
    }

    /** G18: an opportunity whose custom fields start with one of a type the editor shows no row for saves the edited field's value. */
    @Test
    public void opportunityEditorSavesTheCustomFieldAfterAHiddenOne() throws Exception {
        // The first custom field, type 6, has no editor row; the second is a text field with a
        // value.
        backend.put("opps", "[" + opp(31, "办公设备采购").replace("\"customValueList\":[]", "\"customValueList\":[{\"customFieldName\":\"附件\","
                + "\"customFieldType\":6},{\"customFieldName\":\"预算来源\",\"customFieldType\":1,\"value\":\"自筹\"}]") + "]");
        // The editor takes a parcelable OppBean with only id 31; the rest comes from the stored
        // opportunity.
        com.jaldevia.swan.entity.b2b.OppBean opp = new com.jaldevia.swan.entity.b2b.OppBean();
        opp.setId(31L);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOpportunityCreateEditActivity.class);
        open.putExtra("b2bOppBean", (android.os.Parcelable) opp);
        B2bOpportunityCreateEditActivity editor = Backend.open(open, B2bOpportunityCreateEditActivity.class);
        Backend.idleFor(1500);
        // Child 0 of ll_custom_field_list is the second field, since the first has no row.
        EditText value = ((ViewGroup) editor.findViewById(R.id.ll_custom_field_list)).getChildAt(0).findViewById(R.id.et_value);
        assertEquals("自筹", value.getText().toString());
        value.setText("财政拨款");
        editor.findViewById(R.id.tv_titleSave).performClick();
        for (int i = 0; i < 60 && !editor.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", editor.isFinishing());
        JsonArray fields = backend.server.collection("opps").get(0).getAsJsonObject().getAsJsonArray("customValueList");
        // The save writes to index 1, keeping the hidden field in its place ahead of it.
        assertEquals("财政拨款", fields.get(1).getAsJsonObject().get("value").getAsString());
    }

    /** G18: the editor opened from a list's older copy shows the stored opportunity and saves nothing until the user saves. */
    @Test
    public void opportunityEditorLoadsTheStoredOpportunityWithoutSavingTheListsCopy() throws Exception {
        // The stored opportunity has a newer name than the listed copy built below.
        backend.put("opps", "[" + opp(31, "办公设备二期") + "]");
        com.jaldevia.swan.entity.b2b.OppBean listed = new com.jaldevia.swan.entity.b2b.OppBean();
        listed.setId(31L);
        listed.setName("办公设备采购");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOpportunityCreateEditActivity.class);
        open.putExtra("b2bOppBean", (android.os.Parcelable) listed);
        B2bOpportunityCreateEditActivity editor = Backend.open(open, B2bOpportunityCreateEditActivity.class);
        Backend.idleFor(1500);
        // The editor shows the stored name, not the copy's.
        assertEquals("办公设备二期", ((EditText) editor.findViewById(R.id.et_oppName)).getText().toString());
        // Opening the editor stored nothing: the stored name is unchanged.
        assertEquals("办公设备二期", backend.server.collection("opps").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** G19: the partner list's "+" creates a company; a customer's detail editor then picks it as parent through the list's search. */
    @Test
    public void partnerCompanyIsCreatedAndPickedAsParent() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        Intent partnersIntent = new Intent(RuntimeEnvironment.getApplication(), AddPartnerListActivity.class);
        // Company 21 is the caller's, and an empty list stands for no partners picked yet.
        partnersIntent.putExtra(Consts.companyIdKey, 21L);
        partnersIntent.putExtra(Consts.dataKey, new java.util.ArrayList<>());
        AddPartnerListActivity partners = Backend.open(partnersIntent, AddPartnerListActivity.class);
        Backend.idleFor(1000);
        // iv_title_right opens the screen that creates a company.
        partners.findViewById(R.id.iv_title_right).performClick();
        Intent addIntent = Backend.nextStarted(partners, 2000);
        B2bOpportunityCollaboratorAddActivity add = Backend.open(addIntent, B2bOpportunityCollaboratorAddActivity.class);
        ((EditText) add.findViewById(R.id.et_companyName)).setText("海川科技");
        // tv_titleSave2 saves; the loop waits up to 3 s.
        add.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 60 && !add.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", add.isFinishing());
        JsonArray companies = backend.server.collection("orgCompanys");
        // The new company is stored after company 21, at index 1.
        assertEquals(2, companies.size());
        JsonObject saved = companies.get(1).getAsJsonObject();
        assertEquals("海川科技", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        assertEquals(1, saved.get("organizationId").getAsLong());
        // The add screen's own result code and intent go back to the list, which then reloads.
        shadowOf(partners).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Backend.idleFor(1500);
        assertNotNull("the new company is not offered", rowWithText((ViewGroup) partners.findViewById(R.id.rv_content), "海川科技"));
        // The new company's id, used for its details and as the parent later.
        long newId = saved.get("id").getAsLong();
        // G7: its details, as the editor's partner row opens them, name its follower: the user who made it
        Intent newIntent = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailViewActivity.class);
        newIntent.putExtra(Consts.companyIdKey, newId);
        // Opened as the editor's partner row opens it, with params 5.
        newIntent.putExtra("params", 5);
        B2bCompanyDetailViewActivity newView = Backend.open(newIntent, B2bCompanyDetailViewActivity.class);
        Backend.idleFor(1500);
        // The details name the signed-in user, the company's creator, as its follower.
        assertEquals("跟进人：艾达", Backend.text(newView, R.id.tv_b2bCompanySource));

        // The customer's details, as the opportunity editor's partner row opens them: its editor picks the new company as parent.
        Intent viewIntent = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailViewActivity.class);
        viewIntent.putExtra(Consts.companyIdKey, 21L);
        viewIntent.putExtra("params", 5);
        // haveEO true, as for a followed company, so the edit button is offered.
        viewIntent.putExtra("haveEO", true);
        B2bCompanyDetailViewActivity view = Backend.open(viewIntent, B2bCompanyDetailViewActivity.class);
        Backend.idleFor(1500);
        view.findViewById(R.id.iv_titleRightEdit).performClick();
        Intent editIntent = Backend.nextStarted(view, 2000);
        B2bCompanyDetailEditActivity edit = Backend.open(editIntent, B2bCompanyDetailEditActivity.class);
        Backend.idleFor(1000);
        // tv_superEnterprise opens the company list to pick the parent.
        edit.findViewById(R.id.tv_superEnterprise).performClick();
        Intent listIntent = Backend.nextStarted(edit, 2000);
        B2bOpportunityCollaboratorListActivity list = Backend.open(listIntent, B2bOpportunityCollaboratorListActivity.class);
        Backend.idleFor(1500);
        // A company is not offered as its own parent.
        assertNull("the company is offered as its own parent", rowWithText((ViewGroup) list.findViewById(R.id.rcv_data), "青松贸易"));
        // search_input in the list opens a separate search screen.
        list.findViewById(R.id.search_input).performClick();
        Intent searchIntent = Backend.nextStarted(list, 2000);
        B2bOpportunityCollaboratorSearchActivity search = Backend.open(searchIntent, B2bOpportunityCollaboratorSearchActivity.class);
        TextView box = search.findViewById(R.id.search_input);
        box.setText("海川");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1000);
        rowWithText((ViewGroup) search.findViewById(R.id.rcv_data), "海川科技").performClick();
        // Tapping a result finishes the search screen with it.
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The list finishes too once the search result arrives, passing the pick on.
        assertTrue(list.isFinishing());
        shadowOf(edit).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The picked parent shows in the editor.
        assertEquals("海川科技", Backend.text(edit, R.id.tv_superEnterprise));
        edit.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 60 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", edit.isFinishing());
        JsonObject customer = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        // The saved company points at the new company as its parent.
        assertEquals(newId, customer.get("parentCompanyId").getAsLong());
    }

    /** G19: the detail editor of a new company opens the partner list to pick its parent. */
    @Test
    public void newCompanysDetailEditorOpensTheParentList() throws Exception {
        // No extras, the case of a company that has not been saved yet.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailEditActivity.class);
        B2bCompanyDetailEditActivity edit = Backend.open(open, B2bCompanyDetailEditActivity.class);
        Backend.idleFor(1000);
        edit.findViewById(R.id.tv_superEnterprise).performClick();
        assertEquals(B2bOpportunityCollaboratorListActivity.class.getName(), Backend.nextStarted(edit, 2000).getComponent().getClassName());
    }

    /** G7, G8: a company phone stored without a line type keeps its number through the detail editor's save. */
    @Test
    public void companyDetailEditKeepsAPhoneWithoutLineType() throws Exception {
        // replaceFirst with "}$" swaps only the final brace of the company JSON, adding a phone
        // with no line type before the object closes.
        backend.put("orgCompanys", "[" + company(21, "青松贸易").replaceFirst("}$", ",\"lineNumbers\":[{\"lineNumber\":\"010-66668888\"}]}") + "]");
        Intent viewIntent = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailViewActivity.class);
        viewIntent.putExtra(Consts.companyIdKey, 21L);
        viewIntent.putExtra("params", 5);
        viewIntent.putExtra("haveEO", true);
        B2bCompanyDetailViewActivity view = Backend.open(viewIntent, B2bCompanyDetailViewActivity.class);
        Backend.idleFor(1500);
        view.findViewById(R.id.iv_titleRightEdit).performClick();
        B2bCompanyDetailEditActivity edit = Backend.open(Backend.nextStarted(view, 2000), B2bCompanyDetailEditActivity.class);
        Backend.idleFor(1000);
        // Saved without any change.
        edit.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 60 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", edit.isFinishing());
        JsonObject phone = backend.server.collection("orgCompanys").get(0).getAsJsonObject().getAsJsonArray("lineNumbers").get(0).getAsJsonObject();
        // The phone keeps its number through the save.
        assertEquals("010-66668888", phone.get("lineNumber").getAsString());
    }

    /** G19: a partner company edited from its collaborator page goes back to the caller when the title's back arrow leaves. */
    @Test
    public void collaboratorsEditedCompanyGoesBackThroughTheBackArrow() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOpportunityCollaboratorActivity.class);
        // JsonUtils turns the same company JSON into the bean the page expects.
        open.putExtra("b2bCompanyBean", com.jaldevia.swan.utils.JsonUtils.fromJson(company(21, "青松贸易"), com.jaldevia.swan.entity.b2b.B2bCompanyBean.class));
        B2bOpportunityCollaboratorActivity page = Backend.open(open, B2bOpportunityCollaboratorActivity.class);
        // On this page tv_titleSave2 opens the detail editor.
        page.findViewById(R.id.tv_titleSave2).performClick();
        Intent editIntent = Backend.nextStarted(page, 2000);
        B2bCompanyDetailEditActivity edit = Backend.open(editIntent, B2bCompanyDetailEditActivity.class);
        Backend.idleFor(1000);
        ((EditText) edit.findViewById(R.id.et_englishName)).setText("Qingsong Trading");
        edit.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 60 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", edit.isFinishing());
        // The editor's result goes back to the page before its back arrow is pressed.
        shadowOf(page).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        page.findViewById(R.id.iv_titleBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Leaving through the back arrow returns RESULT_OK with b2bCompanyBeanChange true.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("b2bCompanyBeanChange", false));
    }

    /** G12, G20: a new opportunity takes a project contact created from the contact picker; both are stored. */
    @Test
    public void projectContactCreatedInThePickerIsSavedWithTheOpportunity() throws Exception {
        // Contact 41 is followed by user 7, so the picker lists it.
        backend.put("orgContacts", "[{\"id\":41,\"organizationId\":1,\"name\":\"周明\",\"baseInfo\":{\"name\":\"周明\"},"
                + "\"eolist\":[{\"userId\":7}]}]");
        B2bOppCreateEditActivity create = Robolectric.buildActivity(B2bOppCreateEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), B2bOppCreateEditActivity.class)).setup().get();
        Backend.idleFor(1000);
        ((EditText) create.findViewById(R.id.et_opp_value)).setText("仓储系统升级");
        // The contact section must exist on the form before it is used.
        View add = create.findViewById(R.id.tv_add_contact);
        assertNotNull("the contact section is not shown", add);
        add.performClick();
        Intent listIntent = Backend.nextStarted(create, 2000);
        B2bOpportunityContactListActivity picker = Backend.open(listIntent, B2bOpportunityContactListActivity.class);
        Backend.idleFor(1000);
        assertNotNull(rowWithText((ViewGroup) picker.findViewById(R.id.rcv_data), "周明"));
        // iv_titleRightAdd creates a new contact from within the picker.
        picker.findViewById(R.id.iv_titleRightAdd).performClick();
        Intent addIntent = Backend.nextStarted(picker, 2000);
        B2bOpportunityContactAddActivity adder = Backend.open(addIntent, B2bOpportunityContactAddActivity.class);
        ((EditText) adder.findViewById(R.id.et_defContactName)).setText("陈静");
        ((EditText) adder.findViewById(R.id.et_defContactMobile)).setText("13900000042");
        adder.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 60 && !adder.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the contact was not created", adder.isFinishing());
        // The created contact is read from index 2 of the collection.
        JsonObject contact = backend.server.collection("orgContacts").get(2).getAsJsonObject();
        assertEquals("陈静", contact.getAsJsonObject("baseInfo").get("name").getAsString());
        // Two results are fed back: the adder's to the picker, which then finishes, and the
        // picker's to the form.
        shadowOf(picker).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(adder).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(create).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Backend.idleFor(500);
        // The form lists the new contact.
        assertTrue(texts(create.findViewById(R.id.rv_contact)).contains("陈静"));

        create.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        JsonObject opp = backend.server.collection("opps").get(0).getAsJsonObject();
        JsonObject related = opp.getAsJsonArray("oppRelatedOrgContactList").get(0).getAsJsonObject();
        // The saved opportunity links the created contact by its id.
        assertEquals(contact.get("id").getAsLong(), related.getAsJsonObject("orgContact").get("id").getAsLong());
    }

    /** G16: an opportunity's chat takes a message that is stored and shown below the earlier one; its team and progress pages get the ids. */
    @Test
    public void opportunityChatTeamAndProgressPages() throws Exception {
        backend.put("opps", "[" + opp(31, "办公设备采购") + "]");
        // One message by user 8 on opportunity 31 with activity type report3.
        backend.put("comments", "[{\"id\":1,\"activityId\":31,\"activityType\":\"report3\",\"userId\":8,"
                + "\"userFirstName\":\"周明\",\"content\":\"报价已发出\"}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        open.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);

        // tv_communicate opens the opportunity's chat.
        detail.findViewById(R.id.tv_communicate).performClick();
        Intent chatIntent = Backend.nextStarted(detail, 2000);
        CommunicationActivity chat = Backend.open(chatIntent, CommunicationActivity.class);
        Backend.idleFor(1000);
        // The earlier message is listed in the chat.
        assertTrue(texts(chat.findViewById(R.id.rv_message)).contains("报价已发出"));
        // 周明's message is drawn on the other side (item type 1: another's text)
        assertEquals(1, ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.rv_message)).getAdapter().getItemViewType(0));
        ((EditText) chat.findViewById(R.id.et_msg)).setText("明天上门演示");
        // iv_send_msg sends; the idle lets the comment be stored and the list refresh.
        chat.findViewById(R.id.iv_send_msg).performClick();
        Backend.idleFor(1500);
        // The new comment is stored second, on the same opportunity and activity type.
        JsonObject sent = backend.server.collection("comments").get(1).getAsJsonObject();
        assertEquals("明天上门演示", sent.get("content").getAsString());
        assertEquals(31, sent.get("activityId").getAsLong());
        assertEquals("report3", sent.get("activityType").getAsString());
        assertTrue(texts(chat.findViewById(R.id.rv_message)).contains("明天上门演示"));
        // each message takes its own height, so the earlier one stays in the list beside the new one
        assertTrue(texts(chat.findViewById(R.id.rv_message)).contains("报价已发出"));

        detail.findViewById(R.id.tv_internal_team).performClick();
        Intent team = Backend.nextStarted(detail, 2000);
        assertEquals(WebOpportunityListActivity.class.getName(), team.getComponent().getClassName());
        // The team page gets "7,31,3": user 7, opportunity 31 and 3.
        assertEquals("7,31,3", team.getStringExtra("data"));
        detail.findViewById(R.id.tv_progress).performClick();
        Intent progress = Backend.nextStarted(detail, 2000);
        assertEquals(InvestBridgeWebViewActivity.class.getName(), progress.getComponent().getClassName());
        // The progress page's data starts with opportunity 31 and user 7.
        assertTrue(progress.getStringExtra("data").startsWith("31,7,"));
    }

    /** G17: an opportunity open for completing opens its information page; the page's product editing saves the products. */
    @Test
    @Config(qualifiers = "h1200dp") // the generated screen stacks every view: room for the list
    public void opportunityInformationPageEditsProducts() throws Exception {
        // Company 21 is the opportunity's customer, so the customer list shows the opportunity.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        // enableInformation opens the information page; the product is 2 × 1500 at discount 1,
        // total 3000.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"orgCustomerId\":21,\"enableInformation\":true,\"code\":\"000031\",\"partnerList\":[],\"oppRelatedOrgContactList\":[],"
                + "\"oppProductNewList\":[{\"id\":1,\"name\":\"激光打印机\",\"number\":2,\"price\":1500,\"discount\":1,\"total\":3000}]}]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // Tapping the opportunity's row opens the information page.
        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "办公设备采购").performClick();
        Intent extendIntent = Backend.nextStarted(list, 2000);
        B2bOpportunityExtendActivity page = Backend.open(extendIntent, B2bOpportunityExtendActivity.class);
        // The page holds a WebView somewhere in its window; webIn finds it.
        android.webkit.WebView web = webIn(page.getWindow().getDecorView());
        // The WebView loads the URL given by ApiUrls.getOrgOppUrl().
        assertEquals(com.jaldevia.swan.consts.ApiUrls.getOrgOppUrl(), shadowOf(web).getLastLoadedUrl());

        // editProductFromWeb opens the product editor.
        fromPage(web, "editProductFromWeb", "");
        Intent productsIntent = Backend.nextStarted(page, 2000);
        B2bOpportunityExtendProductEditActivity products = Backend.open(productsIntent, B2bOpportunityExtendProductEditActivity.class);
        Backend.idleFor(1000);
        assertTrue(texts(products.findViewById(R.id.rv_product_data)).contains("激光打印机"));
        // The amount is reset to 0, so the 3000 read after saving must come from the save.
        backend.server.collection("opps").get(0).getAsJsonObject().addProperty("amount", 0);
        products.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 60 && !products.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the products were not saved", products.isFinishing());
        // 2 × 1500 at discount 1 gives 3000, which the save stores as the amount.
        assertEquals(3000, backend.server.collection("opps").get(0).getAsJsonObject().get("amount").getAsInt());

        // closeInformationFromWeb finishes the page with RESULT_OK.
        fromPage(web, "closeInformationFromWeb", "");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** G9: a customer's people page opens its contacts and adds a clip for the company's opportunity; its history page gets the ids. */
    @Test
    public void customerPeopleAndHistoryPages() throws Exception {
        // Company 21 and opportunity 31, so the clip can name both.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        backend.put("opps", "[" + opp(31, "办公设备采购") + "]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        // tv_person in the row's menu opens the people page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_person).performClick();
        Intent peopleIntent = Backend.nextStarted(list, 2000);
        // The people page gets "21,7": company 21 and user 7.
        assertEquals("21,7", peopleIntent.getStringExtra("data"));
        InvestBridgeWebViewActivity people = Backend.open(peopleIntent, InvestBridgeWebViewActivity.class);
        android.webkit.WebView web = webIn(people.getWindow().getDecorView());
        // The WebView loads the URL from ApiUrls.getInvestPersonUrl().
        assertEquals(com.jaldevia.swan.consts.ApiUrls.getInvestPersonUrl(), shadowOf(web).getLastLoadedUrl());

        // "41,21" opens contact 41.
        fromPage(web, "editPersonFromWeb", "41,21");
        Intent contact = Backend.nextStarted(people, 2000);
        assertEquals(com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(41L, contact.getSerializableExtra(Consts.contactIdKey));
        // "0,21" starts a new contact for company 21.
        fromPage(web, "editPersonFromWeb", "0,21");
        Intent newContact = Backend.nextStarted(people, 2000);
        assertEquals(21L, newContact.getSerializableExtra(Consts.companyIdKey));
        // "0,21,31" starts a clip tied to company 21 and opportunity 31.
        fromPage(web, "addClipFromWeb", "0,21,31");
        Intent clipIntent = Backend.nextStarted(people, 3000);
        assertEquals(com.jaldevia.swan.activity.NewClipCreateEditActivity.class.getName(), clipIntent.getComponent().getClassName());
        // The clip bean names the company and the opportunity.
        com.jaldevia.swan.json.NewClip clip = (com.jaldevia.swan.json.NewClip) clipIntent.getSerializableExtra("clipBean");
        assertEquals("青松贸易", clip.getRelatedCompanyName());
        assertEquals("办公设备采购", clip.getRelatedOppName());

        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_progress).performClick();
        Intent history = Backend.nextStarted(list, 2000);
        assertEquals(WebOpportunityListActivity.class.getName(), history.getComponent().getClassName());
        // The history page gets "7,21,2": user 7, company 21 and 2.
        assertEquals("7,21,2", history.getStringExtra("data"));
    }

    /** G7, G8: a company's details open its editor; the name is edited on the name screen and the save is stored. */
    @Test
    public void companyEditRenamesTheCompany() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 21L);
        open.putExtra(Consts.statusKey, false);
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        // tv_edit_company opens the company editor.
        detail.findViewById(R.id.tv_edit_company).performClick();
        Intent editIntent = Backend.nextStarted(detail, 2000);
        B2bCompanyEditActivity edit = Backend.open(editIntent, B2bCompanyEditActivity.class);
        Backend.idleFor(1000);
        assertEquals("青松贸易", Backend.text(edit, R.id.tv_name));
        edit.findViewById(R.id.tv_name).performClick();
        Intent nameIntent = Backend.nextStarted(edit, 2000);
        CompanyNameEditActivity name = Backend.open(nameIntent, CompanyNameEditActivity.class);
        ((EditText) name.findViewById(R.id.et_search)).setText("青松国际贸易");
        name.findViewById(R.id.tv_confirm).performClick();
        // The name screen's result goes back to the editor.
        shadowOf(edit).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("青松国际贸易", Backend.text(edit, R.id.tv_name));
        edit.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 60 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", edit.isFinishing());
        JsonObject company = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        assertEquals("青松国际贸易", company.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        // One company stored: the edit renamed it in place.
        assertEquals(1, backend.server.collection("orgCompanys").size());
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Backend.idleFor(1500);
        // After the editor's result, the details show the new name.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("青松国际贸易"));
    }

    /** G8: the customer industries, confirmed again on their screen, are saved in their stored form. */
    @Test
    public void companyEditKeepsTheCustomerIndustriesConfirmedOnTheirScreen() throws Exception {
        // The replace adds a stored customer industry value ahead of companyBaseInfo.
        backend.put("orgCompanys", "[" + company(21, "青松贸易").replace("\"companyBaseInfo\"",
                "\"companyBusinessInfo\":{\"customerIndustry\":\"农业_林业\"},\"companyBaseInfo\"") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 21L);
        open.putExtra(Consts.statusKey, false);
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        detail.findViewById(R.id.tv_edit_company).performClick();
        B2bCompanyEditActivity edit = Backend.open(Backend.nextStarted(detail, 2000), B2bCompanyEditActivity.class);
        Backend.idleFor(1000);
        edit.findViewById(R.id.tv_customer_industry).performClick();
        Intent pick = Backend.nextStarted(edit, 2000);
        com.jaldevia.swan.activity.IndustryListActivity industries = Backend.open(pick, com.jaldevia.swan.activity.IndustryListActivity.class);
        // Confirmed without any change.
        industries.findViewById(R.id.tv_confirm).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        edit.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 60 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", edit.isFinishing());
        JsonObject company = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        // The stored value is saved unchanged.
        assertEquals("农业_林业", company.getAsJsonObject("companyBusinessInfo").get("customerIndustry").getAsString());
    }

    /** G8: the company types, when their list fails to load, stay as chosen before. */
    @Test
    public void companyTypesStayWhenTheirListFailsToLoad() throws Exception {
        // The stored types "制造_零售" are shown as "制造、零售".
        backend.put("orgCompanys", "[" + company(21, "青松贸易").replace("\"companyBaseInfo\"", "\"companyIndustryList\":\"制造_零售\",\"companyBaseInfo\"") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 21L);
        open.putExtra(Consts.statusKey, false);
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        detail.findViewById(R.id.tv_edit_company).performClick();
        B2bCompanyEditActivity edit = Backend.open(Backend.nextStarted(detail, 2000), B2bCompanyEditActivity.class);
        Backend.idleFor(1000);
        assertEquals("制造、零售", Backend.text(edit, R.id.tv_company_type));
        // Closing the server makes the types request fail.
        backend.server.close(); // the types' request fails
        edit.findViewById(R.id.tv_company_type).performClick();
        Intent pick = Backend.nextStarted(edit, 2000);
        com.jaldevia.swan.activity.CompanyTypeSelectActivity types = Backend.open(pick, com.jaldevia.swan.activity.CompanyTypeSelectActivity.class);
        Backend.idleFor(1000);
        // The type screen may finish on its own after the failure; otherwise the test confirms the
        // list shown.
        if (!types.isFinishing()) types.findViewById(R.id.tv_confirm).performClick(); // the user confirms the list shown
        shadowOf(edit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // The chosen types stay as before.
        assertEquals("制造、零售", Backend.text(edit, R.id.tv_company_type));
    }

    /** G6: a business card picked from the album is read into a new customer, which is saved and listed. */
    @Test
    @Config(qualifiers = "h1200dp") // the generated screen stacks every view: room for the list
    public void scannedBusinessCardCreatesACustomer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An account of type 2 gives its customers custom statuses; the organisation keeps a source with its contents.
        backend.server.collection("users").get(0).getAsJsonObject().addProperty("type", 2);
        backend.server.collection("organizations").get(0).getAsJsonObject().getAsJsonObject("memberSettings")
                .getAsJsonObject("businessSet").addProperty("customType", "意向客户-签约客户");
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        backend.put("businessOrigins", "[{\"id\":1,\"name\":\"展会\",\"preInstallId\":0,\"organizationId\":1}]");
        backend.put("businessOriginContents", "[{\"id\":11,\"businessOriginId\":1,\"name\":\"广交会\"}]");
        Backend.idleFor(1000);
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_title_menu).performClick();
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        shadowOf(items).populateItems();
        shadowOf(items).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = Backend.nextStarted(list, 3000);
        // The album pick uses ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A card with four lines: name, company, title and mobile.
        java.io.File photo = cardPhoto(new java.io.File(list.getCacheDir(), "album/card.png"),
                "name:林海\ncompany:海川科技有限公司\ntitle:采购经理\nmobile:13312340000");
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent scanIntent = Backend.nextStarted(list, 5000);
        ScanningB2bCompanyActivity scan = Backend.open(scanIntent, ScanningB2bCompanyActivity.class);
        Backend.idleFor(500);
        assertEquals("海川科技有限公司", Backend.text(scan, R.id.tv_company_name));
        assertEquals("林海", ((EditText) scan.findViewById(R.id.et_contact_name)).getText().toString());
        // Index 1 picks the second dash-separated part of customType, 签约客户.
        pickStatus(scan, 1);
        pickOrigin(scan, R.id.tv_source);
        scan.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 60 && !scan.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the customer was not saved", scan.isFinishing());
        JsonObject saved = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        assertEquals("海川科技有限公司", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        // The saved company has the scanned name, the picked status and content 11.
        assertEquals("签约客户", saved.get("customType").getAsString());
        assertEquals(11, saved.getAsJsonObject("businessOriginContent").get("id").getAsLong());
        shadowOf(list).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Backend.idleFor(1500);
        // After the scan screen's result, the list shows the new company.
        assertNotNull(rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "海川科技有限公司"));
    }

    /** G6 from the 服务 tab's 扫描: the card picked from the album opens the customer scan form, read. */
    @Test
    public void serviceTabScanOpensTheCustomerFormWithTheCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(1000);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("service");
        Backend.idleFor(500);
        // The service tab's row that holds 扫描; its fourth child is tapped next.
        View line = rowWithText((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("service").getView()
                .findViewById(R.id.ll_content), "扫描");
        ((ViewGroup) line).getChildAt(3).performClick();
        // The scan opens the same dialog as the customer list's scan entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent pick = Backend.nextStarted(main, 3000);
        java.io.File photo = cardPhoto(new java.io.File(main.getCacheDir(), "album/card.png"), "name:林海\ncompany:海川科技有限公司");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        ScanningB2bCompanyActivity scan = Backend.open(Backend.nextStarted(main, 5000), ScanningB2bCompanyActivity.class);
        Backend.idleFor(500);
        // The scan form shows the company read from the card.
        assertEquals("海川科技有限公司", Backend.text(scan, R.id.tv_company_name));
    }

    /**
     * A photo of a business card as the stand-in's card reader takes it (stubs/server Files.cardText): the card's
     * "key:value" lines as UTF-8 bits in 8x8 cells, dark = 1, row by row.
     */
    private static java.io.File cardPhoto(java.io.File file, String text) throws Exception {
        // A trailing zero byte is appended, adding eight light cells after the text's bits.
        byte[] bytes = (text + "\0").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Forty cells per image row, so a row of the image holds five bytes.
        int cols = 40;
        // Height: bits / 40 + 1 rows of 8 px; for 20 bytes, 160 / 40 + 1 = 5 rows, so the image is
        // 320 × 40 and its last row stays light.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(cols * 8, (bytes.length * 8 / cols + 1) * 8,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        // One pass per cell; cells beyond the bytes stay light.
        for (int k = 0; k < img.getWidth() / 8 * (img.getHeight() / 8); k++) {
            // Cell k holds bit 7 - k % 8 of byte k / 8, the high bit first; for k = 9 that is bit
            // 6 of byte 1.
            boolean dark = k / 8 < bytes.length && (bytes[k / 8] >> (7 - k % 8) & 1) == 1;
            // Cell k sits in column k % 40 and row k / 40; dark is black and light white.
            for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) img.setRGB(k % cols * 8 + x, k / cols * 8 + y, dark ? 0 : 0xffffff);
        }
        // The album folder may not exist yet in the cache.
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(img, "png", file);
        return file;
    }

    /** The page's bridge calls a handler the screen registered (as its script would). */
    private static void fromPage(android.webkit.WebView web, String handler, String data) throws Exception {
        // The bridge object the screen registered under JsBridgeNative.
        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        // Reflection reaches postMessage(String); setAccessible lets it be called even if the
        // bridge class is not public.
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The message gives the handler's name and its data as the page would post them.
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        post.invoke(bridge, message.toString());
        // The handler's work may run on posted tasks, hence the 300 ms idle.
        Backend.idleFor(300);
    }

    /**
     * Depth first in child order; returns the first WebView found, or null if there is none.
     */
    private static android.webkit.WebView webIn(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webIn(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** An opportunity of type 1 at stage 2 owned by the user, and the stage template of the type. */
    private void stageData(String template) throws Exception {
        // Type 1 exists, so the opportunity's oppTypeId resolves to a type with stage templates.
        backend.put("oppTypes", "[{\"id\":1,\"name\":\"标准项目\",\"organizationId\":1}]");
        backend.put("stageEventTemplates", "[" + template + "]");
        // Opportunity 31 at stage 2, owned by user 7, with type 1 and no partners.
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":2,\"ownerId\":7,\"organizationId\":1,\"oppTypeId\":1,"
                + "\"amount\":0,\"code\":\"000031\",\"partnerList\":[]}]");
    }

    /** The editor of opportunity 31, as the edit button of its detail opens it. */
    private static B2bOppCreateEditActivity openEditor() throws Exception {
        // Goes through the detail's edit button, so the editor gets the intent the app builds.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        detailIntent.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        detail.findViewById(R.id.tv_edit).performClick();
        B2bOppCreateEditActivity editor = Backend.open(Backend.nextStarted(detail, 2000), B2bOppCreateEditActivity.class);
        Backend.idleFor(1000);
        return editor;
    }

    /** The stage approval screen of opportunity 31, as its message (type 39) opens it. */
    private static OppApprovalDetailActivity openApproval() throws Exception {
        // Opened with the opportunity id under idKey, as its message would open it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OppApprovalDetailActivity.class);
        open.putExtra(Consts.idKey, 31L);
        OppApprovalDetailActivity a = Robolectric.buildActivity(OppApprovalDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        return a;
    }

    /**
     * A plain opportunity at status 1 owned by user 7; the code is "0000" + id, e.g. 000031 for
     * 31, and every list starts empty.
     */
    private static String opp(long id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"code\":\"0000" + id + "\",\"leadTime\":\"2026-12-01T08:00:00Z\",\"partnerList\":[],\"oppProductNewList\":[],"
                + "\"oppRelatedOrgContactList\":[],\"customValueList\":[]}";
    }

    /**
     * A company of type 0 in organisation 1 followed by user 7 through its one eoList entry.
     */
    private static String company(long id, String name) {
        return "{\"id\":" + id + ",\"organizationId\":1,\"type\":0,\"name\":\"" + name + "\",\"companyBaseInfo\":{\"name\":\"" + name
                + "\"},\"eoList\":[{\"userId\":7,\"orgContactName\":\"艾达\",\"userName\":\"艾达\"}]}";
    }

    /**
     * Depth first in child order; the first ListView found, or null if there is none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Picks the n-th customer status from the list the form's status row opens. */
    private static void pickStatus(Activity form, int n) throws Exception {
        // The status row opens the status list; the n-th row is picked, confirmed and its result
        // fed back to the form.
        form.findViewById(R.id.ll_custom_status).performClick();
        Intent statusIntent = Backend.nextStarted(form, 2000);
        CustomStatusListActivity status = Backend.open(statusIntent, CustomStatusListActivity.class);
        ListView statuses = status.findViewById(R.id.lv_data);
        shadowOf(statuses).populateItems();
        shadowOf(statuses).performItemClick(n);
        status.findViewById(R.id.tv_confirm).performClick();
        shadowOf(form).receiveResult(statusIntent, Activity.RESULT_OK, shadowOf(status).getResultIntent());
    }

    /** Picks the source 展会 from the form's source popup, then its content 广交会 from the list the second row opens. */
    private static void pickOrigin(Activity form, int sourceId) throws Exception {
        // The source row opens a popup holding a RecyclerView.
        form.findViewById(sourceId).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is laid out by hand, 540 px wide and at most 960 high, so its RecyclerView
        // creates the rows.
        pop.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
        pop.layout(0, 0, 540, pop.getMeasuredHeight());
        rowWithText((ViewGroup) pop.findViewById(R.id.rcv_data), "展会").performClick();
        // Picking a source reveals the second row, which opens the content list.
        form.findViewById(R.id.tv_second_source_value).performClick();
        Intent originIntent = Backend.nextStarted(form, 2000);
        CustomOriginListActivity origin = Backend.open(originIntent, CustomOriginListActivity.class);
        Backend.idleFor(500);
        ListView origins = origin.findViewById(R.id.lv_origin);
        shadowOf(origins).populateItems();
        // The first content, the only one put, is picked.
        shadowOf(origins).performItemClick(0);
        shadowOf(form).receiveResult(originIntent, shadowOf(origin).getResultCode(), shadowOf(origin).getResultIntent());
        // The form shows the picked content.
        assertEquals("广交会", Backend.text(form, R.id.tv_second_source_value));
    }

    /**
     * Only direct children are checked; the first whose texts contain the string is returned, or
     * null if none does.
     */
    private static View rowWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) return parent.getChildAt(i);
        }
        return null;
    }

    /** Opens company 21, 青松贸易, which has one contact, 周明, stored for it. */
    private org.robolectric.android.controller.ActivityController<B2bCompanyDetailActivity> companyWithAContact() throws Exception {
        // Company 21 and its contact 41.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        backend.put("orgContacts", "[{\"id\":41,\"orgCompanyId\":21,\"organizationId\":1,\"name\":\"周明\","
                + "\"baseInfo\":{\"name\":\"周明\",\"mobile\":\"13900000041\"}}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 21L);
        open.putExtra(Consts.statusKey, false);
        org.robolectric.android.controller.ActivityController<B2bCompanyDetailActivity> screen =
                Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup();
        Backend.idleFor(1000);
        return screen;
    }

    /** The texts of the rows a list shows. */
    private static String rowTexts(ListView rows) {
        // populateItems creates the rows first; without it the list may have no children.
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        // Joins the texts of each row in order.
        for (int i = 0; i < rows.getChildCount(); i++) shown.append(texts(rows.getChildAt(i)));
        return shown.toString();
    }

    /**
     * Every TextView's text in the subtree, each ending with a newline.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Pre-order: a view's own text first, then its children in order.
     */
    private static void collect(View v, StringBuilder sb) {
        // EditText extends TextView, so typed text is collected too.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
