/*
 * Drives the investment-customer screens under Robolectric against a Backend that is started fresh
 * for each test. setUp seeds an organization with investment enabled, one employee contact, a
 * signed-in user and one business origin with one content. Each test then works the UI through
 * clicks, popup windows, dialogs and activity results that it hands back itself, and checks both
 * what the screens show and what the backend's collections hold. The helpers rowOf, texts, find
 * and pick walk the view trees to locate rows and text by their visible content.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.B2bCompanyDetailActivity;
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.b2b.B2bCustomerCreateEditActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.activity.CreateInvestOppActivity;
import com.jaldevia.swan.activity.CustomOriginListActivity;
import com.jaldevia.swan.activity.InvestmentBusinessActivity;
import com.jaldevia.swan.activity.InvestmentCompanySearchActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.data.GlobalData;
import com.jaldevia.swan.utils.ChineseNumberUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area H: investment customers. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentTest {
    /**
     * Started in setUp and closed in tearDown, so each test sees only the seeded data plus what
     * that test puts.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The member settings turn investment on and carry a businessSet; the first test checks
        // that GlobalData.companyFlag and GlobalData.investFlag are both 1 after this setup.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河招商\",\"memberSettings\":{\"invest\":true,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        backend.put("orgContacts", "[{\"id\":5,\"userId\":7,\"organizationId\":1,\"isEmployee\":true,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\",\"mobile\":\"13800000007\"}}]");
        // The user's id 7 and organizationId 1 match the employee contact above and the eoList
        // entry that company() writes into every company.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1,\"type\":1}");
        // These refreshes run only after the organization and contact are stored, so they run with
        // that data already present.
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        // Origin 展会 (id 1) with its single content 广交会 (id 11) are what pickOrigin selects; saved
        // records are later checked for content id 11.
        backend.put("businessOrigins", "[{\"id\":1,\"name\":\"展会\",\"preInstallId\":0,\"organizationId\":1}]");
        backend.put("businessOriginContents", "[{\"id\":11,\"businessOriginId\":1,\"name\":\"广交会\"}]");
        Backend.idleFor(1500);
    }

    @After
    public void tearDown() {
        // Closes the backend that setUp started.
        backend.close();
    }

    /** H1, H3: the investment customers list; a row's menu adds an investment opportunity, then opens the company. */
    @Test
    public void customerListAddsAnInvestmentOpportunityAndOpensTheCompany() throws Exception {
        // Both flags come from the member settings seeded in setUp, before any screen is built.
        assertEquals(1, GlobalData.companyFlag);
        assertEquals(1, GlobalData.investFlag);
        // Two companies are listed so that the later 跟进中 filter can be seen to drop the one that
        // has no opportunity.
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "," + company(22, "远山物流") + "]");
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1500);
        ListView rows = list.findViewById(R.id.lv_data);
        int row = rowOf(rows, "青松贸易");
        assertTrue("the company is not listed", row >= 0);
        assertTrue(rowOf(rows, "远山物流") >= 0);

        // A row click opens a popup menu rather than a screen, so the menu is read back from the
        // application's latest popup window.
        shadowOf(rows).performItemClick(row);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView add = menu.findViewById(R.id.tv_create_opp);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The intent is kept because the create screen's result must later be handed back to the
        // list under the same intent.
        Intent createIntent = Backend.nextStarted(list, 2000);
        CreateInvestOppActivity create = Backend.open(createIntent, CreateInvestOppActivity.class);
        String name = ((EditText) create.findViewById(R.id.et_name)).getText().toString();
        // The company has no opportunity yet, so the generated name ends in 首次入驻; the next test
        // covers the second stay.
        assertTrue(name, name.endsWith("首次入驻"));
        create.findViewById(R.id.ll_requirement_scope).performClick();
        // Dialog position 2 shows 全国, and the saved record then has scope 3.
        pick(ShadowDialog.getLatestDialog(), 2);
        assertEquals("全国", Backend.text(create, R.id.tv_requirement_scope));
        ((EditText) create.findViewById(R.id.et_requirement_description)).setText("新建华东仓储基地");
        pickOrigin(create, R.id.tv_opportunitySource);
        create.findViewById(R.id.tv_confirm).performClick();
        // Saving waits on the backend reply, so the loop idles up to 100 rounds of 50 until the
        // form finishes, then asserts that it did.
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        // Exactly one opportunity exists because setUp stores none.
        JsonArray opps = backend.server.collection("investOpps");
        assertEquals(1, opps.size());
        JsonObject opp = opps.get(0).getAsJsonObject();
        // 21 is the id of 青松贸易, the row the menu was opened from.
        assertEquals(21, opp.get("orgCompanyId").getAsLong());
        assertEquals(name, opp.get("name").getAsString());
        assertEquals(3, opp.get("scope").getAsInt());
        assertEquals("新建华东仓储基地", opp.get("description").getAsString());
        // 11 is the id of the content 广交会 chosen through pickOrigin.
        assertEquals(11, opp.get("businessOriginContentId").getAsLong());

        // Back on the list: the filter turns to 跟进中 and the followed company shows its tag.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The create screen's result is delivered to the list by hand in the line above, and this
        // idle lets the list reload with the 跟进中 filter.
        Backend.idleFor(1500);
        assertEquals("跟进中", Backend.text(list, R.id.tv_customer_status));
        row = rowOf(rows, "青松贸易");
        assertTrue(row >= 0);
        // 远山物流 has no opportunity, so it is not listed under 跟进中 and rowOf returns -1.
        assertEquals(-1, rowOf(rows, "远山物流"));
        // The follow-up tag on a row is checked by its visibility, since texts() would skip it if
        // hidden.
        assertEquals(View.VISIBLE, rows.getChildAt(row).findViewById(R.id.tv_follow_up).getVisibility());

        shadowOf(rows).performItemClick(row);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_info).performClick();
        // The menu's info item starts the company detail screen, which is opened from the intent
        // the list started.
        B2bCompanyDetailActivity detail = Backend.open(Backend.nextStarted(list, 2000), B2bCompanyDetailActivity.class);
        Backend.idleFor(1500);
        // texts gathers every visible TextView in the window, so the name may appear anywhere on
        // the detail screen.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("青松贸易"));
    }

    /** H2, H3: searching the companies by a word of the name; a second opportunity is named as the second stay. */
    @Test
    public void companySearchListsMatchesAndNamesTheNextStay() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "," + company(22, "远山物流") + "]");
        // Company 22 already has one opportunity, so a new one for it is named as the second stay.
        backend.put("investOpps", "[{\"id\":40,\"orgCompanyId\":22,\"name\":\"首次入驻\",\"status\":1,\"organizationId\":1}]");
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_customer_search).performClick();
        InvestmentCompanySearchActivity search = Backend.open(Backend.nextStarted(list, 2000), InvestmentCompanySearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("物流");
        // The search runs on the keyboard's search action, not on the text change, so both steps
        // are needed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ListView rows = search.findViewById(R.id.lv_data);
        int row = rowOf(rows, "远山物流");
        assertTrue("the match is not listed", row >= 0);
        // 青松贸易 does not contain 物流, so it must be absent from the results.
        assertEquals(-1, rowOf(rows, "青松贸易"));

        shadowOf(rows).performItemClick(row);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_create_opp).performClick();
        CreateInvestOppActivity create = Backend.open(Backend.nextStarted(search, 2000), CreateInvestOppActivity.class);
        String name = ((EditText) create.findViewById(R.id.et_name)).getText().toString();
        // The expected suffix is built with ChineseNumberUtils for 2, so it follows whatever
        // numeral form that method gives.
        assertTrue(name, name.endsWith("第" + ChineseNumberUtils.toChineseNumber("2") + "次入驻"));
    }

    /** H4: the title menu's 创建客户 creates an investment customer, which the list then shows, even under a status filter. */
    @Test
    public void createdCustomerIsStoredAndListed() throws Exception {
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // Tapping the status row opens a popup whose ListView holds the status filters, and
        // position 1 gives 目标客户.
        list.findViewById(R.id.rl_customer_status).performClick();
        ListView statuses = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        shadowOf(statuses).populateItems();
        shadowOf(statuses).performItemClick(1);
        Backend.idleFor(1000);
        assertEquals("目标客户", Backend.text(list, R.id.tv_customer_status));
        list.findViewById(R.id.iv_title_menu).performClick();
        PopupWindow titleMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The title menu's content view is itself the ListView, and item 0 is 创建客户.
        ListView items = (ListView) titleMenu.getContentView();
        shadowOf(items).populateItems();
        assertTrue(texts(items.getChildAt(0)).contains("创建客户"));
        shadowOf(items).performItemClick(0);
        Intent createIntent = Backend.nextStarted(list, 2000);
        B2bCustomerCreateEditActivity create = Backend.open(createIntent, B2bCustomerCreateEditActivity.class);
        Backend.idleFor(500);

        // Tapping the company name opens a separate name-edit screen, whose result the line below
        // passes back with that screen's own code and intent.
        create.findViewById(R.id.tv_companyName).performClick();
        Intent nameIntent = Backend.nextStarted(create, 2000);
        CompanyNameEditActivity name = Backend.open(nameIntent, CompanyNameEditActivity.class);
        ((EditText) name.findViewById(R.id.et_search)).setText("青松贸易");
        name.findViewById(R.id.tv_confirm).performClick();
        shadowOf(create).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // tv_titleSave2 is the save button, and the loop after it waits for the form to finish as
        // in the first test.
        create.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the customer was not saved", create.isFinishing());
        JsonArray companies = backend.server.collection("orgCompanys");
        // Only the new customer is present, since setUp stores no companies.
        assertEquals(1, companies.size());
        JsonObject saved = companies.get(0).getAsJsonObject();
        assertEquals("青松贸易", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        // The organization id 1 matches the signed-in user's organization.
        assertEquals(1, saved.get("organizationId").getAsLong());

        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);
        // The new customer is expected in the list even though the 目标客户 filter is still selected.
        assertTrue("the new customer is not listed", rowOf((ListView) list.findViewById(R.id.lv_data), "青松贸易") >= 0);
    }

    /** H4: a customer saved with its intent (此企业有入驻意向, shown as 跟进中) is listed under the 跟进中 filter. */
    @Test
    public void customerCreatedWithIntentIsListedAsFollowed() throws Exception {
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // The create screen is started directly with the isInvest extra and request code 1083,
        // bypassing the title menu.
        Intent createIntent = new Intent(list, B2bCustomerCreateEditActivity.class).putExtra("isInvest", true);
        list.startActivityForResult(createIntent, 1083);
        B2bCustomerCreateEditActivity create = Backend.open(Backend.nextStarted(list, 2000), B2bCustomerCreateEditActivity.class);
        Backend.idleFor(500);
        ((TextView) create.findViewById(R.id.tv_companyName)).setText("青松贸易");
        // Choosing the opportunity option turns the customer type to 跟进中, which is asserted before
        // saving.
        create.findViewById(R.id.ll_selectOpportunity).performClick();
        assertEquals("跟进中", Backend.text(create, R.id.tv_companyType));
        ((EditText) create.findViewById(R.id.et_requirement_description)).setText("新建华东仓储基地");
        Backend.idleFor(100);
        create.findViewById(R.id.tv_titleSave2).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the customer was not saved", create.isFinishing());
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);

        list.findViewById(R.id.rl_customer_status).performClick();
        ListView statuses = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        shadowOf(statuses).populateItems();
        // Position 2 of the status popup gives the 跟进中 filter.
        shadowOf(statuses).performItemClick(2);
        Backend.idleFor(1500);
        assertEquals("跟进中", Backend.text(list, R.id.tv_customer_status));
        assertTrue("the followed customer is not listed", rowOf((ListView) list.findViewById(R.id.lv_data), "青松贸易") >= 0);
    }

    /** Sends a photo of the card with this text to the card reader, as the list's upload does; returns the scan screen's intent with its answer. */
    private static Intent scanIntent(Activity list, String card) throws Exception {
        // The card text is written as the photo's bytes in the list's external cache directory and
        // posted as a file.
        File photo = new File(list.getExternalCacheDir(), "card.jpg");
        Files.write(photo.toPath(), card.getBytes(StandardCharsets.UTF_8));
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", photo);
        // A one-element array lets the callback store the reply; null means no reply yet, and
        // onError stores an empty string.
        final String[] answer = new String[1];
        // The card-reader URL is formatted with the photo's length in bytes.
        NetworkHelper.postMultipart(list, String.format(ApiUrls.bcrCardOcrUrl, photo.length()), params, photo.getName(),
                new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long total, long current) {
                    }

                    @Override
                    public void onError(String msg) {
                        answer[0] = "";
                    }

                    @Override
                    public void onSuccess(String msg) {
                        answer[0] = msg;
                    }
                });
        // Waits up to 100 rounds of 50 for either callback; because onError stores "", the
        // assertion below checks only that some callback ran.
        for (int i = 0; i < 100 && answer[0] == null; i++) Backend.idleFor(50);
        assertNotNull(answer[0]);
        // The intent carries the reader's reply, the photo's URI and its path, which is the input
        // ScanningInvestCompanyActivity is opened with.
        Intent scanIntent = new Intent(list, ScanningInvestCompanyActivity.class);
        scanIntent.putExtra(Consts.EXTRA_SCAN_RESULT, answer[0]);
        scanIntent.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(photo));
        scanIntent.putExtra(Consts.EXTRA_IMAGE_PATH, photo.getPath());
        return scanIntent;
    }

    /** H5: a scanned card (read by the card reader) fills the new customer, which is saved with its contact. */
    @Test
    public void scannedCardCreatesCustomerWithItsContact() throws Exception {
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        // The card is plain key:value lines; its mobile number carries the +86 prefix.
        Intent scanIntent = scanIntent(list, "name:林远\ncompany:远山物流有限公司\ntitle:总经理\nmobile:+8613900000011\naddress:滨江路8号\n");
        // The scan screen is started for a result with request code 1094 so that its result can be
        // handed back to the list later.
        list.startActivityForResult(scanIntent, 1094);
        ScanningInvestCompanyActivity scan = Backend.open(Backend.nextStarted(list, 2000), ScanningInvestCompanyActivity.class);
        Backend.idleFor(500);
        assertEquals("远山物流有限公司", Backend.text(scan, R.id.tv_company_name));
        assertEquals("林远", Backend.text(scan, R.id.et_contact_name));
        // The mobile is shown as 13900000011, without the +86 prefix, and it is saved in the same
        // form.
        assertTrue(texts(scan.findViewById(R.id.ll_mobile)).contains("13900000011"));
        pickOrigin(scan, R.id.tv_source);

        // tv_title_right saves the scanned customer, and the loop waits for the screen to finish.
        scan.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the customer was not saved", scan.isFinishing());
        JsonObject saved = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        assertEquals("远山物流有限公司", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        // The contact is read from the first entry of the saved company's contacts, under its
        // baseInfo.
        JsonObject contact = saved.getAsJsonArray("contacts").get(0).getAsJsonObject().getAsJsonObject("baseInfo");
        assertEquals("林远", contact.get("name").getAsString());
        assertEquals("13900000011", contact.getAsJsonArray("mobileNumberList").get(0).getAsJsonObject().get("value").getAsString());
        // The scanned customer carries the origin content 11 chosen through pickOrigin.
        assertEquals(11, saved.getAsJsonObject("businessOriginContent").get("id").getAsLong());

        shadowOf(list).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Backend.idleFor(1500);
        assertTrue(rowOf((ListView) list.findViewById(R.id.lv_data), "远山物流有限公司") >= 0);
    }

    /** H3: an opportunity without its scope or its description is not sent; the missing field is named. */
    @Test
    public void investmentOpportunityNeedsScopeAndDescription() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1500);
        ListView rows = list.findViewById(R.id.lv_data);
        shadowOf(rows).performItemClick(rowOf(rows, "青松贸易"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_create_opp).performClick();
        CreateInvestOppActivity create = Backend.open(Backend.nextStarted(list, 2000), CreateInvestOppActivity.class);
        // With nothing filled in, the scope is checked first, so its toast is the one shown.
        create.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择需求范围", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.ll_requirement_scope).performClick();
        // Any scope will do here; position 0 only clears the first check so that the missing
        // description is reported next.
        pick(ShadowDialog.getLatestDialog(), 0);
        create.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写需求说明", ShadowToast.getTextOfLatestToast());
        // After idling, the form is still open and the backend holds no opportunity, so neither
        // check let a save through.
        Backend.idleFor(500);
        assertFalse(create.isFinishing());
        assertEquals(0, backend.server.collection("investOpps").size());
    }

    /** H3: the 机会来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void opportunitySourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1500);
        ListView rows = list.findViewById(R.id.lv_data);
        shadowOf(rows).performItemClick(rowOf(rows, "青松贸易"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_create_opp).performClick();
        // The screen is built with openWithoutOrigins and get() instead of open, and the test then
        // asserts only that a popup is showing, not its rows.
        CreateInvestOppActivity create = Backend.openWithoutOrigins(CreateInvestOppActivity.class, Backend.nextStarted(list, 2000)).get();
        create.findViewById(R.id.tv_opportunitySource).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** H5: the scanned card's 来源 row, tapped while its list has not come (its request failed or is under way), opens an empty list. */
    @Test
    public void scannedCustomerSourceTappedBeforeItsListCameOpensEmpty() throws Exception {
        InvestmentBusinessActivity list = Robolectric.buildActivity(InvestmentBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        Intent scanIntent = scanIntent(list, "name:林远\ncompany:远山物流有限公司\n");
        // As in the test above, only the popup's showing state is asserted after the tap.
        ScanningInvestCompanyActivity scan = Backend.openWithoutOrigins(ScanningInvestCompanyActivity.class, scanIntent).get();
        scan.findViewById(R.id.tv_source).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void visitNumberIsWrittenInChineseNumerals() {
        // Examples: 3 gives 三, 15 gives 十五 with no leading 一, and 20 gives 二十 with no trailing
        // zero.
        assertEquals("三", ChineseNumberUtils.toChineseNumber("3"));
        assertEquals("十五", ChineseNumberUtils.toChineseNumber("15"));
        assertEquals("二十", ChineseNumberUtils.toChineseNumber("20"));
    }

    // ---- helpers ----

    private static String company(long id, String name) {
        // The name is spliced in unescaped, so it must contain no double quote or backslash; the
        // eoList entry ties each company to user 7.
        return "{\"id\":" + id + ",\"organizationId\":1,\"companyBaseInfo\":{\"name\":\"" + name + "\",\"address\":\"滨江路8号\"},"
                + "\"eoList\":[{\"userId\":7,\"orgContactName\":\"艾达\"}]}";
    }

    /** Picks the source 展会 from the form's source popup, then its content 广交会 from the list the second row opens. */
    private static void pickOrigin(Activity form, int sourceId) throws Exception {
        // Opens the form's source popup; the popup is not laid out by itself, so it is measured at
        // 540 wide, up to 960 tall, and laid out so rcv_data has child rows to search.
        form.findViewById(sourceId).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
        pop.layout(0, 0, 540, pop.getMeasuredHeight());
        ViewGroup sources = pop.findViewById(R.id.rcv_data);
        // Clicks every row whose text contains 展会, not only the first, since the loop does not
        // stop.
        for (int i = 0; i < sources.getChildCount(); i++) if (texts(sources.getChildAt(i)).contains("展会")) sources.getChildAt(i).performClick();
        // The second-source row starts CustomOriginListActivity, whose result is handed back to
        // the form below, after which the form must show 广交会.
        form.findViewById(R.id.tv_second_source_value).performClick();
        Intent originIntent = Backend.nextStarted(form, 2000);
        CustomOriginListActivity origin = Backend.open(originIntent, CustomOriginListActivity.class);
        Backend.idleFor(500);
        shadowOf((ListView) origin.findViewById(R.id.lv_origin)).performItemClick(rowOf(origin.findViewById(R.id.lv_origin), "广交会"));
        shadowOf(form).receiveResult(originIntent, shadowOf(origin).getResultCode(), shadowOf(origin).getResultIntent());
        assertEquals("广交会", Backend.text(form, R.id.tv_second_source_value));
    }

    /** The position of the list row showing the text, or -1. */
    static int rowOf(ListView rows, String text) {
        // populateItems makes the ListView build its child views, without which getChildCount
        // would not cover the rows.
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matches by substring and returns the first child that matches, so a word such as 物流
            // finds any name containing it.
            if (texts(rows.getChildAt(i)).contains(text)) return i;
        }
        return -1;
    }

    /** Picks the item at the position of the list in the dialog. */
    static void pick(Dialog dialog, int position) {
        // Searches the dialog's whole window for the first ListView, then fails the test if none
        // is there.
        ListView l = find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull(l);
        shadowOf(l).populateItems();
        shadowOf(l).performItemClick(position);
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first view of
     * the type, or null when none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String texts(View v) {
        // Joins the text of every visible TextView under v, one per line, so callers test
        // membership with contains().
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is invisible or gone is skipped together with its whole subtree; EditText
        // and Button count too, being TextView subclasses.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
