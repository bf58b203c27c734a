package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.activity.CreateB2bCompanyActivity;
import com.jaldevia.swan.activity.DangerActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** Area G: B2B customers and opportunities. */
@RunWith(RobolectricTestRunner.class)
public class B2bTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"oppDisplay\":true,\"oppCustomerTypeId\":1,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        backend.put("orgContacts", "[{\"id\":5,\"userId\":7,\"organizationId\":1,\"isEmployee\":true,\"name\":\"艾达\","
                + "\"baseInfo\":{\"name\":\"艾达\",\"mobile\":\"13800000007\"}}]");
        backend.put("oppPartnerTypes", "[{\"id\":1,\"name\":\"客户\",\"type\":2,\"globalId\":1,\"organizationId\":1}]");
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1,\"type\":1}");
        // As the main screen does on its tabs: fetch the account and the organisation's business settings.
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        Backend.idleFor(1500);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** G1, G5, G7: the customer list, creating a customer from its "+", and opening the new company's details. */
    @Test
    public void createdCustomerIsStoredListedAndOpens() throws Exception {
        assertEquals(1, GlobalData.companyFlag);
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);

        list.findViewById(R.id.iv_add).performClick();
        Intent createIntent = Backend.nextStarted(list, 2000);
        assertEquals(CreateB2bCompanyActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateB2bCompanyActivity create = Robolectric.buildActivity(CreateB2bCompanyActivity.class, createIntent).setup().get();
        Backend.idleFor(500);

        create.findViewById(R.id.tv_company_name).performClick();
        Intent nameIntent = Backend.nextStarted(create, 2000);
        assertEquals(CompanyNameEditActivity.class.getName(), nameIntent.getComponent().getClassName());
        CompanyNameEditActivity name = Robolectric.buildActivity(CompanyNameEditActivity.class, nameIntent).setup().get();
        ((EditText) name.findViewById(R.id.et_search)).setText("青松贸易");
        name.findViewById(R.id.tv_confirm).performClick();
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        create.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the company was not saved", create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonArray companies = backend.server.collection("orgCompanys");
        assertEquals(1, companies.size());
        JsonObject saved = companies.get(0).getAsJsonObject();
        assertEquals("青松贸易", saved.getAsJsonObject("companyBaseInfo").get("name").getAsString());
        assertEquals(1, saved.get("organizationId").getAsLong());

        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        View row = rowWithText(rows, "青松贸易");
        assertNotNull("the new company is not listed", row);

        row.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.tv_info).performClick();
        Intent detailIntent = Backend.nextStarted(list, 2000);
        assertEquals(B2bCompanyDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("青松贸易"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("跟进人：艾达"));
    }

    /** G10, G12, G13: the 机会 tab, creating an opportunity from its "+", and opening it from the list. */
    @Test
    public void createdOpportunityIsStoredListedAndOpens() throws Exception {
        assertTrue(SessionManager.oppDisplay);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The bottom bar's 机会 indicator (its click switches to the tab by its tag).
        tabs.setCurrentTabByTag("opp");
        Backend.idleFor(1000);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("opp");
        assertTrue(tab instanceof B2bOppListFragment);

        tab.getView().findViewById(R.id.iv_add_opp).performClick();
        Intent createIntent = Backend.nextStarted(main, 2000);
        assertEquals(B2bOppCreateEditActivity.class.getName(), createIntent.getComponent().getClassName());
        B2bOppCreateEditActivity create = Robolectric.buildActivity(B2bOppCreateEditActivity.class, createIntent).setup().get();
        Backend.idleFor(1000);
        ((EditText) create.findViewById(R.id.et_opp_value)).setText("办公设备采购");
        create.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the opportunity was not saved", create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonArray opps = backend.server.collection("opps");
        assertEquals(1, opps.size());
        JsonObject saved = opps.get(0).getAsJsonObject();
        assertEquals("办公设备采购", saved.get("name").getAsString());
        assertEquals(1, saved.get("status").getAsInt());
        assertEquals(7, saved.get("ownerId").getAsLong());

        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1500);
        ListView rows = tab.getView().findViewById(R.id.lv_data);
        shadowOf(rows).populateItems();
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("办公设备采购")) position = i;
        }
        assertTrue("the new opportunity is not listed", position >= 0);

        shadowOf(rows).performItemClick(position);
        Intent detailIntent = Backend.nextStarted(main, 2000);
        assertEquals(B2bOppDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        assertEquals("办公设备采购", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("编号:000001"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("线索"));
    }

    /** G2: searching the customers by a word of the name lists only the matching ones. */
    @Test
    public void customerSearchListsTheMatchingCompanies() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "," + company(22, "远山物流") + "]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        list.findViewById(R.id.iv_customer_search).performClick();
        Intent searchIntent = Backend.nextStarted(list, 2000);
        assertEquals(B2bBusinessSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        B2bBusinessSearchActivity search = Robolectric.buildActivity(B2bBusinessSearchActivity.class, searchIntent).setup().get();
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("物流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        String shown = texts(search.findViewById(R.id.rv_data));
        assertTrue(shown.contains("远山物流"));
        assertFalse(shown.contains("青松贸易"));
    }

    /** G4, G12: from a customer's menu, set it as a target customer, then find a new opportunity for it. */
    @Test
    public void customerMenuSetsTargetAndStartsAnOpportunityForTheCompany() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        B2bBusinessActivity list = Robolectric.buildActivity(B2bBusinessActivity.class).setup().get();
        Backend.idleFor(1000);
        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView target = menu.findViewById(R.id.tv_target_customer);
        assertEquals("设为目标客户", target.getText().toString());
        target.performClick();
        Backend.idleFor(1500);
        JsonObject company = backend.server.collection("orgCompanys").get(0).getAsJsonObject();
        assertEquals(1, company.get("type").getAsInt());
        assertEquals(3, company.get("setId").getAsLong());

        rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易").performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("不再设为目标客户", ((TextView) menu.findViewById(R.id.tv_target_customer)).getText().toString());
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
        assertEquals("青松贸易", opp.get("orgCustomerName").getAsString());
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Backend.idleFor(1000);
        assertNotNull(rowWithText((ViewGroup) list.findViewById(R.id.rv_data), "青松贸易"));
    }

    /** G14: an opportunity in conflict can be given up from its detail, after a confirmation; it becomes lost. */
    @Test
    public void givingUpAnOpportunityMarksItLost() throws Exception {
        backend.put("opps", "[{\"id\":31,\"name\":\"办公设备采购\",\"status\":1,\"ownerId\":7,\"organizationId\":1,"
                + "\"conflictStatus\":2,\"amount\":0,\"code\":\"000031\",\"leadTime\":\"2026-12-01T08:00:00Z\"}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        open.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        View giveUp = detail.findViewById(R.id.tv_give_up);
        assertEquals(View.VISIBLE, giveUp.getVisibility());
        giveUp.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否要放弃跟进此机会？"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(1500);
        JsonObject opp = backend.server.collection("opps").get(0).getAsJsonObject();
        assertEquals(8, opp.get("status").getAsInt());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("丢失"));
    }

    /** G11, G13: search the opportunities from the 机会 tab, open the match; its owner may edit it (editor filled in). */
    @Test
    public void searchedOpportunityOpensForItsOwnerToEdit() throws Exception {
        backend.put("opps", "[" + opp(31, "办公设备采购") + "," + opp(32, "仓储系统升级") + "]");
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
        assertEquals(1, rows.getCount());
        assertTrue(texts(rows.getChildAt(0)).contains("仓储系统升级"));

        shadowOf(rows).performItemClick(0);
        Intent detailIntent = Backend.nextStarted(search, 2000);
        assertEquals(32L, detailIntent.getSerializableExtra(Consts.oppIdKey));
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, detailIntent).setup().get();
        Backend.idleFor(1500);
        assertEquals("仓储系统升级", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        View edit = detail.findViewById(R.id.tv_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editIntent = Backend.nextStarted(detail, 2000);
        assertEquals(B2bOppCreateEditActivity.class.getName(), editIntent.getComponent().getClassName());
        B2bOppCreateEditActivity editor = Robolectric.buildActivity(B2bOppCreateEditActivity.class, editIntent).setup().get();
        Backend.idleFor(1000);
        EditText name = editor.findViewById(R.id.et_opp_value);
        assertEquals("仓储系统升级", name.getText().toString());
    }

    /** G15: an opportunity whose stage check finds risks shows the danger icon, which lists them. */
    @Test
    public void riskCheckShowsTheDangerList() throws Exception {
        backend.put("opps", "[" + opp(31, "办公设备采购") + "]");
        backend.put("oppChecks", "[{\"oppId\":31,\"completeList\":[],\"todoList\":[],"
                + "\"errorList\":[{\"name\":\"未上传合同\",\"errorList\":[\"合同扫描件\"]}]}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bOppDetailActivity.class);
        open.putExtra(Consts.oppIdKey, 31L);
        B2bOppDetailActivity detail = Robolectric.buildActivity(B2bOppDetailActivity.class, open).setup().get();
        Backend.idleFor(1500);
        View danger = detail.findViewById(R.id.iv_danger);
        assertEquals(View.VISIBLE, danger.getVisibility());
        danger.performClick();
        Intent dangerIntent = Backend.nextStarted(detail, 2000);
        assertEquals(DangerActivity.class.getName(), dangerIntent.getComponent().getClassName());
        DangerActivity list = Robolectric.buildActivity(DangerActivity.class, dangerIntent).setup().get();
        ListView rows = list.findViewById(R.id.lv_content);
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) shown.append(texts(rows.getChildAt(i)));
        assertTrue(shown.toString().contains("可能存在风险事件"));
        assertTrue(shown.toString().contains("未上传合同"));
    }

    /** G7: a company's 人员信息 tab lists the contacts stored for it. */
    @Test
    public void companyDetailListsItsContacts() throws Exception {
        backend.put("orgCompanys", "[" + company(21, "青松贸易") + "]");
        backend.put("orgContacts", "[{\"id\":41,\"orgCompanyId\":21,\"organizationId\":1,\"name\":\"周明\","
                + "\"baseInfo\":{\"name\":\"周明\",\"mobile\":\"13900000041\"}}]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), B2bCompanyDetailActivity.class);
        open.putExtra(Consts.companyIdKey, 21L);
        open.putExtra(Consts.statusKey, false);
        B2bCompanyDetailActivity detail = Robolectric.buildActivity(B2bCompanyDetailActivity.class, open).setup().get();
        Backend.idleFor(1000);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_company)).setCurrentItem(1);
        Backend.idleFor(1500);
        ListView rows = detail.findViewById(R.id.lv_contact);
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) shown.append(texts(rows.getChildAt(i)));
        assertTrue(shown.toString().contains("周明"));
        assertFalse(shown.toString().contains("艾达"));
    }

    private static String opp(long id, String name) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"status\":1,\"ownerId\":7,\"organizationId\":1,\"amount\":0,"
                + "\"code\":\"0000" + id + "\",\"leadTime\":\"2026-12-01T08:00:00Z\",\"partnerList\":[],\"oppProductNewList\":[],"
                + "\"oppRelatedOrgContactList\":[],\"customValueList\":[]}";
    }

    private static String company(long id, String name) {
        return "{\"id\":" + id + ",\"organizationId\":1,\"type\":0,\"name\":\"" + name + "\",\"companyBaseInfo\":{\"name\":\"" + name
                + "\"},\"eoList\":[{\"userId\":7,\"orgContactName\":\"艾达\"}]}";
    }

    private static View rowWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) return parent.getChildAt(i);
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
