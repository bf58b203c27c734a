/*
 * Drives the contract, payment and expense-claim screens under Robolectric against a local Backend
 * seeded with JSON collections, and checks what each screen shows and what it writes back. setUp
 * seeds one organization, an employee tree and an opportunity type, signs in user 7 (employee 5),
 * and loads session settings before any activity is built. Each test then adds its own records,
 * opens a list or the main screen, and follows clicks into started activities through
 * Backend.nextStarted and Backend.open. The static helpers read the view tree: texts joins visible
 * text, rowWithText scrolls a RecyclerView row by row, and textView finds an exact label.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;

import com.jaldevia.swan.activity.ChargeCommentActivity;
import com.jaldevia.swan.activity.ChargeDetailActivity;
import com.jaldevia.swan.activity.ChargeEditActivity;
import com.jaldevia.swan.activity.ContractDetailActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.ContractListActivity;
import com.jaldevia.swan.activity.ContractSearchActivity;
import com.jaldevia.swan.activity.PayDetailActivity;
import com.jaldevia.swan.activity.PayListActivity;
import com.jaldevia.swan.activity.PaySearchActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.data.GlobalData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Area I (contracts, payments, clip expense claims): jobs I8 to I12. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    /**
     * Created anew for each test in setUp and closed in tearDown, so records put by one test never
     * reach the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The org's memberSettings turn contract approval on; the session settings loaded below
        // read them, and the first test's payEnabled check depends on them.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河招商\",\"memberSettings\":{\"contract_approve\":true,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        // me (employee 5), my subordinate 柯林 (6), a colleague outside my team, 齐远 (9), and my superior 白露 (4)
        backend.put("orgContacts", "[" + employee(5, 7, "艾达", 4) + "," + employee(6, 8, "柯林", 5) + "," + employee(9, 10, "齐远", 0)
                + "," + employee(4, 11, "白露", 0) + "]");
        // Contracts in the filter and detail tests point at oppTypeId 2, so the detail screen can
        // show this type name.
        backend.put("oppTypes", "[{\"id\":2,\"name\":\"仓储\",\"organizationId\":1}]");
        // User 7 matches employee 5 by userId, so tasks assigned to "5" are the signed-in user's
        // own and the employee with superiorId 5 is his subordinate.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1,\"type\":1}");
        // Both refreshes must run after signIn, since they load the signed-in user and the
        // organization's approval settings; idleFor then gives their loads time to finish before a
        // test builds any screen.
        SessionManager.refreshUserInfo();
        SessionManager.refreshApproveSettings();
        Backend.idleFor(1500);
    }

    @After
    public void tearDown() {
        // Closing here runs even when a test fails, so no backend outlives its test.
        backend.close();
    }

    /** I8, I9: the contracts of me and my subordinates, a search among them, and a contract waiting for my approval. */
    @Test
    public void contractListSearchAndDetailShowTheApproval() throws Exception {
        assertTrue(GlobalData.payEnabled);
        // Three owners cover the team rule: userId 7 is me, 8 is my subordinate, and 10 belongs to
        // employee 9, who has no superior and so sits outside my team.
        backend.put("oppContracts", "["
                + "{\"id\":51,\"name\":\"仓储租赁合同\",\"sellerNumber\":\"HT-001\",\"status\":2,\"userId\":7,\"userName\":\"艾达\","
                + "\"approveName\":\"艾达\",\"processInstanceId\":\"61\",\"oppTypeId\":2,\"opp\":{\"id\":3,\"name\":\"华东仓储项目\"},\"organizationId\":1},"
                + "{\"id\":52,\"name\":\"物流外包合同\",\"sellerNumber\":\"HT-002\",\"status\":1,\"userId\":8,\"userName\":\"柯林\",\"organizationId\":1},"
                + "{\"id\":53,\"name\":\"广告投放合同\",\"sellerNumber\":\"HT-003\",\"status\":3,\"userId\":10,\"userName\":\"齐远\",\"organizationId\":1}]");
        // Process 61 has not ended and its one task, 71, is assigned to employee 5, which the
        // detail screen must report as waiting for my approval.
        backend.put("processInstances", "[{\"id\":61,\"activityList\":[],\"variables\":{}}]");
        backend.put("processTasks", "[{\"id\":71,\"name\":\"部门审批\",\"assignee\":\"5\",\"instanceId\":\"61\",\"startTime\":\"2026-12-01T08:00:00Z\"}]");

        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        assertNotNull(rowWithText(rows, "仓储租赁合同"));
        // The subordinate's contract, status 1, must carry the pending-approval label in its row.
        assertTrue(texts(rowWithText(rows, "物流外包合同")).contains("待审批"));
        // rowWithText returns null only after every adapter position has been scrolled to, so this
        // proves the contract is absent from the whole list, not just hidden offscreen.
        assertNull("a contract outside my team is listed", rowWithText(rows, "广告投放合同"));

        list.findViewById(R.id.iv_search).performClick();
        // The search icon must start the search screen within the 2000 wait; Backend.open builds
        // it from that intent.
        ContractSearchActivity search = Backend.open(Backend.nextStarted(list, 2000), ContractSearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("物流");
        // The search runs on the IME search action, not on each key, so the text is set first and
        // the action sent after it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ViewGroup found = search.findViewById(R.id.rv_data);
        assertNotNull(rowWithText(found, "物流外包合同"));
        assertNull(rowWithText(found, "仓储租赁合同"));

        // The list row is still attached after the search screen opened, so clicking it starts the
        // detail screen from the list.
        rowWithText(rows, "仓储租赁合同").performClick();
        ContractDetailActivity detail = Backend.open(Backend.nextStarted(list, 2000), ContractDetailActivity.class);
        Backend.idleFor(1500);
        String shown = texts(detail.getWindow().getDecorView());
        // Each string must appear among the visible texts: status, number, name, type name,
        // opportunity name and the waiting-for-you line built from task 71.
        for (String s : new String[]{"正在审批", "HT-001", "仓储租赁合同", "仓储", "华东仓储项目", "目前在等待您的审批"}) {
            assertTrue(s + " is not shown in\n" + shown, shown.contains(s));
        }
    }

    /** I9: a contract whose approval has ended opens, with no task left to wait for. */
    @Test
    public void approvedContractOpensAfterItsProcessEnded() throws Exception {
        backend.put("oppContracts", "[{\"id\":51,\"name\":\"仓储租赁合同\",\"sellerNumber\":\"HT-001\",\"status\":3,\"userId\":7,"
                + "\"userName\":\"艾达\",\"processInstanceId\":\"61\",\"oppTypeId\":2,\"organizationId\":1}]");
        // Both the instance and its only task are marked ended, so the detail screen has no
        // pending task and must still open showing the approved status.
        backend.put("processInstances", "[{\"id\":61,\"activityList\":[],\"variables\":{},\"ended\":true}]");
        backend.put("processTasks", "[{\"id\":71,\"name\":\"部门审批\",\"assignee\":\"5\",\"instanceId\":\"61\",\"finished\":true}]");

        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        Backend.idleFor(1500);
        rowWithText(list.findViewById(R.id.rv_data), "仓储租赁合同").performClick();
        ContractDetailActivity detail = Backend.open(Backend.nextStarted(list, 2000), ContractDetailActivity.class);
        Backend.idleFor(1500);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("审批通过") && shown.contains("HT-001"));
    }

    /** I8: the type filter narrows the list to my subordinates' contracts, or to those waiting for my approval. */
    @Test
    public void contractTypeFilterPicksSubordinatesOrMyApprovals() throws Exception {
        // Contract 51 is my subordinate's and waits on my superior (employee 4); contract 53 is
        // outside my team but waits on me, so the two filters must pick different, non-overlapping
        // rows.
        backend.put("oppContracts", "["
                + "{\"id\":51,\"name\":\"仓储租赁合同\",\"sellerNumber\":\"HT-001\",\"status\":2,\"userId\":8,\"userName\":\"柯林\",\"processInstanceId\":\"61\",\"organizationId\":1},"
                + "{\"id\":52,\"name\":\"物流外包合同\",\"sellerNumber\":\"HT-002\",\"status\":1,\"userId\":7,\"userName\":\"艾达\",\"organizationId\":1},"
                + "{\"id\":53,\"name\":\"广告投放合同\",\"sellerNumber\":\"HT-003\",\"status\":2,\"userId\":10,\"userName\":\"齐远\",\"processInstanceId\":\"63\",\"organizationId\":1}]");
        backend.put("processTasks", "[{\"id\":71,\"name\":\"部门审批\",\"assignee\":\"5\",\"instanceId\":\"63\"},"
                + "{\"id\":72,\"name\":\"部门审批\",\"assignee\":\"4\",\"instanceId\":\"61\"}]");
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);

        // The subordinate filter keeps only 51: my own 52 and the outsider's 53 drop out.
        pickType(list, "下属合同");
        assertEquals("下属合同", Backend.text(list, R.id.tv_type));
        assertNotNull(rowWithText(rows, "仓储租赁合同"));
        assertNull(rowWithText(rows, "物流外包合同"));
        assertNull(rowWithText(rows, "广告投放合同"));

        // The approval filter keeps only 53, the one whose task is assigned to employee 5, though
        // its owner is outside my team.
        pickType(list, "待审批");
        assertNotNull(rowWithText(rows, "广告投放合同"));
        assertNull(rowWithText(rows, "仓储租赁合同"));
        assertNull(rowWithText(rows, "物流外包合同"));
    }

    /**
     * Opens the type popup and clicks the first option whose visible text contains the name, then
     * idles so the list can reload.
     */
    private static void pickType(ContractListActivity list, String name) throws Exception {
        list.findViewById(R.id.rl_type).performClick();
        // The popup is reached through the application shadow's latest popup window, so rl_type
        // must have just opened it.
        android.widget.ListView options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_content);
        // Without populateItems the ListView has no child rows, and getChildAt would return null
        // for every index.
        shadowOf(options).populateItems();
        for (int i = 0; i < options.getCount(); i++) {
            // The match is by substring of the row's visible text, so a shorter name could match a
            // longer option listed before it.
            if (texts(options.getChildAt(i)).contains(name)) {
                shadowOf(options).performItemClick(i);
                Backend.idleFor(1500);
                return;
            }
        }
        // Reached only when no option matched, so a renamed option fails the test here rather than
        // leaving the filter unchanged.
        throw new AssertionError("no option " + name);
    }

    /** I10, I11: the payments of me and my subordinates, a search among them, one waiting for my subordinate's approval and its contract. */
    @Test
    public void paymentListSearchAndDetailLeadToTheContract() throws Exception {
        // Payment 81 is mine and is linked to contract 51 and process 62; 82 is my subordinate's;
        // 83 is outside my team and must not be listed.
        backend.put("investPays", "["
                + "{\"id\":81,\"number\":\"ZC-001\",\"contractName\":\"仓储租赁合同\",\"contractNumber\":\"HT-001\",\"status\":2,\"userId\":7,"
                + "\"userName\":\"艾达\",\"amount\":12000,\"companyName\":\"青松贸易\",\"bankName\":\"星河银行\",\"bankAccount\":\"62220001\","
                + "\"contractBasis\":\"首期款\",\"payCondition\":\"未付\",\"payPosition\":\"杭州\",\"processInstanceId\":\"62\",\"oppContractId\":51,\"organizationId\":1},"
                + "{\"id\":82,\"number\":\"ZC-002\",\"contractName\":\"物流外包合同\",\"status\":1,\"userId\":8,\"userName\":\"柯林\",\"amount\":3000,\"organizationId\":1},"
                + "{\"id\":83,\"number\":\"ZC-003\",\"contractName\":\"广告投放合同\",\"status\":3,\"userId\":10,\"userName\":\"齐远\",\"amount\":500,\"organizationId\":1}]");
        backend.put("oppContracts", "[{\"id\":51,\"name\":\"仓储租赁合同\",\"sellerNumber\":\"HT-001\",\"status\":1,\"userId\":7,\"organizationId\":1}]");
        backend.put("processInstances", "[{\"id\":62,\"activityList\":[],\"variables\":{}}]");
        // Task 72 is assigned to employee 6, my subordinate, so the detail screen must name him as
        // the one whose approval is awaited.
        backend.put("processTasks", "[{\"id\":72,\"name\":\"部门审批\",\"assignee\":\"6\",\"instanceId\":\"62\",\"startTime\":\"2026-12-01T08:00:00Z\"}]");

        PayListActivity list = Robolectric.buildActivity(PayListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        // My own payment with process 62 running must show the in-approval status in its row.
        assertTrue(texts(rowWithText(rows, "ZC-001")).contains("正在审批"));
        assertTrue(texts(rowWithText(rows, "ZC-002")).contains("支出发起人:"));
        // As in the contract test, this null follows a scroll through every position of the list.
        assertNull("a payment outside my team is listed", rowWithText(rows, "ZC-003"));

        list.findViewById(R.id.iv_search).performClick();
        PaySearchActivity search = Backend.open(Backend.nextStarted(list, 2000), PaySearchActivity.class);
        TextView box = search.findViewById(R.id.cet_search);
        box.setText("物流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleFor(1500);
        ViewGroup found = search.findViewById(R.id.rv_data);
        assertNotNull(rowWithText(found, "ZC-002"));
        assertNull(rowWithText(found, "ZC-001"));

        // The row click starts the payment detail from the list even though the search screen was
        // opened in between.
        rowWithText(rows, "ZC-001").performClick();
        PayDetailActivity detail = Backend.open(Backend.nextStarted(list, 2000), PayDetailActivity.class);
        Backend.idleFor(1500);
        String shown = texts(detail.getWindow().getDecorView());
        for (String s : new String[]{"正在审批", "HT-001", "首期款", "12000", "青松贸易", "62220001", "目前在等待柯林的审批"}) {
            assertTrue(s + " is not shown in\n" + shown, shown.contains(s));
        }
        // textView needs an exact match of the whole text, so only a TextView holding just the
        // contract name is clicked, not a longer label that contains it.
        textView(detail.getWindow().getDecorView(), "仓储租赁合同").performClick();
        ContractDetailActivity contract = Backend.open(Backend.nextStarted(detail, 2000), ContractDetailActivity.class);
        Backend.idleFor(1500);
        // Contract 51 as seeded here has status 1 and no process, so its screen must ask me to
        // start the approval flow.
        assertTrue(texts(contract.getWindow().getDecorView()).contains("系统正等待您发起审批流程"));
    }

    /** I12: the owner corrects a rejected expense claim from its message; the reviewer, told by message, accepts it. */
    @Test
    public void expenseClaimIsCorrectedByItsOwnerAndAcceptedByTheReviewer() throws Exception {
        backend.put("chargeTypes", "[{\"id\":1,\"name\":\"交通\"},{\"id\":2,\"name\":\"餐饮\"}]");
        // Claim 141 is owned and submitted by user 7 and reviewed by user 11, with chargeStatus 3
        // and the reviewer's rejection comment, so its first screen shows the rejected state.
        backend.put("clips", "[{\"id\":141,\"name\":\"客户拜访\",\"ownerId\":7,\"status\":\"CONFIRM\",\"startTime\":\"2026-12-01T09:00:00Z\","
                + "\"endTime\":\"2026-12-01T10:00:00Z\",\"chargeStatus\":3,\"chargeComment\":\"请补充票据\",\"submitId\":7,\"submitName\":\"艾达\","
                + "\"responseId\":11,\"responseName\":\"白露\",\"chargeAmount\":120,"
                + "\"chargeDTOList\":[{\"clipId\":141,\"typeId\":1,\"typeName\":\"交通\",\"amount\":120,\"remark\":\"打车\"}]}]");
        // The message is addressed to user 7 and links to clip 141, so opening it from the message
        // tab leads to that claim.
        backend.put("messages", "[{\"id\":91,\"messageId\":91,\"toId\":7,\"toType\":\"USER\",\"fromId\":11,\"type\":\"CLIP\",\"type2\":9,"
                + "\"linkId\":141,\"title\":\"费用审查\",\"content\":\"白露审查了费用：客户拜访\",\"read\":false,\"createdDate\":\"2026-12-02T09:30:00+08:00\"}]");

        // The owner: the message opens the rejected claim, which he corrects.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleFor(1500);
        ChargeDetailActivity detail = openMessage(main.get());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("请补充票据"));
        // chargeStatus 3 must show as the rejected status.
        assertEquals("审查拒绝", Backend.text(detail, R.id.tv_status));
        // The owner sees the edit button in the title bar; the reviewer check below expects it
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_title_right).getVisibility());
        detail.findViewById(R.id.tv_title_right).performClick();
        Intent editIntent = Backend.nextStarted(detail, 2000);
        ChargeEditActivity edit = Backend.open(editIntent, ChargeEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_amount)).setText("150");
        ((EditText) edit.findViewById(R.id.et_remark)).setText("打车，附票据");
        edit.findViewById(R.id.tv_title_right).performClick();
        // Waits up to 100 idle steps of 50 each for the save to finish the edit screen; the
        // assertion after it fails if it never does.
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the claim was not saved", edit.isFinishing());
        // Reads the stored clip back from the backend to prove the edit reached it: amount 150 and
        // chargeStatus 1, which the next screen shows as under review.
        JsonObject clip = backend.server.collection("clips").get(0).getAsJsonObject();
        assertEquals(150.0, clip.get("chargeAmount").getAsDouble(), 0.001);
        assertEquals(1, clip.get("chargeStatus").getAsInt());
        // The shadow does not return the edit result by itself, so it is fed into the detail
        // screen to run its result handling; editIntent must be the one detail started.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("审查中", Backend.text(detail, R.id.tv_status));
        assertTrue(texts(detail.findViewById(R.id.ll_charge_item)).contains("150"));
        // The owner's main screen is torn down before signing in the reviewer, so the second
        // MainActivity loads as user 11.
        main.pause().stop().destroy();

        // The reviewer (my superior) gets the message, opens the claim and accepts it with a comment.
        backend.signIn("{\"id\":11,\"login\":\"13800000011\",\"mobile\":\"13800000011\",\"password\":\"pw123456\","
                + "\"firstName\":\"白露\",\"gender\":\"F\",\"photoUrl\":null,\"organizationId\":1,\"type\":1}");
        // A new MainActivity is built so the message tab loads for the reviewer rather than
        // reusing the owner's screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleFor(1500);
        detail = openMessage(main.get());
        // The reviewer gets no edit button but does get the response panel with the accept action.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_response).getVisibility());
        detail.findViewById(R.id.tv_accept).performClick();
        Intent commentIntent = Backend.nextStarted(detail, 2000);
        ChargeCommentActivity comment = Backend.open(commentIntent, ChargeCommentActivity.class);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("同意报销");
        comment.findViewById(R.id.tv_title_right).performClick();
        for (int i = 0; i < 100 && !comment.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the review was not sent", comment.isFinishing());
        clip = backend.server.collection("clips").get(0).getAsJsonObject();
        // After the accept the stored clip has chargeStatus 2 and the entered comment, which the
        // detail screen shows once the result is fed back.
        assertEquals(2, clip.get("chargeStatus").getAsInt());
        assertEquals("同意报销", clip.get("chargeComment").getAsString());
        // As for the edit screen, the comment result is handed to the detail screen by hand before
        // its status and comment are checked.
        shadowOf(detail).receiveResult(commentIntent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals("审查通过", Backend.text(detail, R.id.tv_status));
        assertEquals("同意报销", Backend.text(detail, R.id.tv_comment));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_response).getVisibility());
    }

    // ---- helpers ----

    /** Opens the newest message of the message tab, which shows the expense claim it tells of. */
    private static ChargeDetailActivity openMessage(MainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
        // Switching to the message tab starts its load; the idle lets the list fill before it is
        // read.
        Backend.idleFor(1500);
        RecyclerView list = main.findViewById(R.id.rv_data);
        // Position 1 is the row this helper expects to hold the claim message; the title check
        // below fails the test if it does not.
        list.scrollToPosition(1);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null; 720 by 1200 gives it a fixed size.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(row).contains("费用审查"));
        row.findViewById(R.id.ll_item).performClick();
        // The click goes to ll_item inside the row, and the claim screen may take up to 5000 to be
        // started.
        return Backend.open(Backend.nextStarted(main, 5000), ChargeDetailActivity.class);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; unlike
     * texts, it does not skip hidden views, and it returns null when nothing matches.
     */
    static TextView textView(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * A superiorId of 0 drops the field entirely, so employee(9, 10, name, 0) yields a record with
     * no superior; any other value is written as the superior's employee id.
     */
    private static String employee(long id, long userId, String name, long superiorId) {
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"organizationId\":1,\"isEmployee\":true,\"name\":\"" + name + "\","
                + (superiorId != 0 ? "\"superiorId\":" + superiorId + "," : "") + "\"baseInfo\":{\"name\":\"" + name + "\"}}";
    }

    /** The list row showing the text, or null (each row fills the list: it is scrolled to in turn). */
    static View rowWithText(ViewGroup parent, String text) {
        // The cast requires a RecyclerView; any other ViewGroup throws ClassCastException.
        RecyclerView list = (RecyclerView) parent;
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Only bound children can be read, so each adapter position is scrolled to before the
            // search.
            list.scrollToPosition(p);
            // The list is re-measured and laid out at its own current size so the scroll takes
            // effect and the row at position p gets bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                // Returns the first attached child whose visible text contains the given text as a
                // substring, which may be a neighbour of row p.
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Joins the text of every visible TextView under the view, each followed by a newline, so
     * tests can check by substring.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden labels never
        // count; a null view adds nothing.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so typed field contents are included too.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
