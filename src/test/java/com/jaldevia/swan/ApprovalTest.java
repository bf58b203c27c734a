/*
 * Drives the app's approval screens under Robolectric against a local Backend, from the tap a user
 * makes to the JSON records the backend ends up holding. setUp seeds the organisation, its
 * contacts and one leave definition with its form model, and individual tests or
 * seedRunningApproval add records, tasks, bookings or contracts. Each test signs a user in through
 * signIn, opens screens from the intents they start with Backend.open, and hands a finished
 * child's result back to its parent with receiveResult. Assertions read the backend's collections
 * through backend.server and the screens through helpers that walk view trees for text, rows and
 * input fields. The order matters: seed the data, then sign in, then open the screen that loads
 * it.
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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.ApprovalCreateEditActivity;
import com.jaldevia.swan.activity.ApprovalDetailActivity;
import com.jaldevia.swan.activity.ApprovalProcessDetailActivity;
import com.jaldevia.swan.activity.ExecuteApprovalActivity;
import com.jaldevia.swan.activity.HandwritingActivity;
import com.jaldevia.swan.activity.ICreatedApprovalListActivity;
import com.jaldevia.swan.activity.IManagedApprovalListActivity;
import com.jaldevia.swan.activity.LeaderExecuteApprovalActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.SelectApprovalDefinitionActivity;
import com.jaldevia.swan.activity.SelectCcPersonActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractOperateActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area I (I1–I7): general approvals, their workflow, and the resource and contract approvals. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    /**
     * Session user 7, who starts the approvals; setUp makes user 7 employee 5 with superiorId 6,
     * so employee 6 (user 8) is the approver the start test expects.
     */
    private static final String ADA = "{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
            + "\"firstName\":\"艾达\",\"organizationId\":1}";
    /**
     * User 8, which is employee 6 in the seeded contacts: the superior of employees 5 and 9, so
     * the holder of the seeded task assigned to "6", and also the approver of the bookings and
     * contracts seeded with 8.
     */
    private static final String ZHOU = "{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"password\":\"pw123456\","
            + "\"firstName\":\"周明\",\"organizationId\":1}";
    /**
     * Started fresh in setUp and closed in tearDown, so no collection carries over from one test
     * to the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The memberSettings switch on the approval entries; signIn refreshes the approval
        // settings and openServiceTab then asserts that initiateApprovalEnabled and
        // myApprovalEnabled are true.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\",\"memberSettings\":{\"createApprove\":true,\"myApprove\":true,"
                + "\"invest\":true,\"resource_approve\":true,\"contract_approve\":true,"
                + "\"businessSet\":{\"id\":3,\"businessType\":1,\"businessFunction\":2,\"type\":1}}}]");
        // Employee 5 (user 7) and employee 9 (user 9) both report to employee 6 (user 8); employee
        // 6 passes 0 as superior, so its JSON has no superiorId at all.
        backend.put("orgContacts", "[" + employee(5, 7, "艾达", 6) + "," + employee(6, 8, "周明", 0) + "," + employee(9, 9, "李雷", 6) + "]");
        // The single definition the type picker lists; its id leave:1:4 is the definitionId the
        // picker must pass on and the key of the model seeded next.
        backend.put("processDefinitions", "[{\"id\":\"leave:1:4\",\"key\":\"custom\",\"modelKey\":\"custom\",\"name\":\"请假审批\",\"organizationId\":1}]");
        // The startForm gives the create form its two required fields, a string reason and a long
        // day count, and the taskForm gives the approver's form three fields: an enum result, a
        // string opinion and a string signature URL. approvalMovesOnToTheNextApproverChosen
        // appends a fourth field to this taskForm, which is why its form has a child at index 3.
        backend.put("processModels", "[{\"key\":\"leave:1:4\",\"properties\":{\"startForm\":["
                + "{\"id\":\"reason\",\"name\":\"请假事由\",\"type\":\"string\",\"required\":true},"
                + "{\"id\":\"days\",\"name\":\"请假天数\",\"type\":\"long\",\"required\":true}],"
                + "\"taskForm\":[{\"id\":\"leader_result\",\"name\":\"审批结果\",\"type\":\"enum\"},"
                + "{\"id\":\"leader_opinion\",\"name\":\"审批意见\",\"type\":\"string\"},"
                + "{\"id\":\"leader_url\",\"name\":\"签字\",\"type\":\"string\"}]}}]");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, as JUnit runs @After methods either way.
        backend.close();
    }

    /** I1: from 服务 "发起审批", pick a type, fill the required fields, add a CC, start; the superior gets the task. */
    @Test
    public void startedApprovalGoesToTheSuperior() throws Exception {
        // Signs in before any screen opens, since the screens read the session and settings that
        // signIn loads.
        signIn(ADA);
        MainActivity main = openServiceTab();
        clickText(main, "发起审批");
        // The 服务 entry starts the list of approvals this user created; Backend.open builds that
        // activity from the started intent.
        ICreatedApprovalListActivity list = Backend.open(Backend.nextStarted(main, 2000), ICreatedApprovalListActivity.class);
        Backend.idleFor(500);
        list.findViewById(R.id.iv_add).performClick();
        Intent pickIntent = Backend.nextStarted(list, 2000);
        SelectApprovalDefinitionActivity pick = Backend.open(pickIntent, SelectApprovalDefinitionActivity.class);
        Backend.idleFor(500);
        ListView types = pick.findViewById(R.id.lv_data);
        // populateItems lays out the ListView's rows, so the count and the item click below act on
        // real rows.
        shadowOf(types).populateItems();
        // Exactly the one definition seeded in setUp is offered.
        assertEquals(1, types.getCount());
        shadowOf(types).performItemClick(0);
        Intent createIntent = Backend.nextStarted(pick, 2000);
        // The picker passes the definition's id, not its key or name, to the create screen.
        assertEquals("leave:1:4", createIntent.getStringExtra("definitionId"));
        ApprovalCreateEditActivity create = Backend.open(createIntent, ApprovalCreateEditActivity.class);
        Backend.idleFor(1000);
        assertEquals("请假审批", Backend.text(create, R.id.tv_type));

        // A required field left empty stops the start.
        create.findViewById(R.id.tv_start).performClick();
        // The empty form is checked before anything is sent, and the toast is built from the name
        // of the first required startForm field.
        assertEquals("请假事由不能为空", ShadowToast.getTextOfLatestToast());
        LinearLayout form = create.findViewById(R.id.ll_content);
        // A user types into the fields shown, in their order (the dividers between them hold none).
        field(form, 1).setText("回家探亲");
        field(form, 2).setText("3");

        // Opens the CC picker from the create form; the picked person comes back as the activity
        // result handled below.
        create.findViewById(R.id.tv_cc_person).performClick();
        Intent ccIntent = Backend.nextStarted(create, 2000);
        SelectCcPersonActivity cc = Backend.open(ccIntent, SelectCcPersonActivity.class);
        Backend.idleFor(500);
        // The picker shares the generic title view, whose text shows it was opened to add a CC.
        assertEquals("添加抄送人", Backend.text(cc, R.id.tv_title_mid));
        ListView people = cc.findViewById(R.id.lv_data);
        shadowOf(people).populateItems();
        shadowOf(people).performItemClick(rowWithText(people, "李雷"));
        // Picking a row finishes the picker at once, with no confirmation, unlike the change from
        // the detail screen in initiatorUrgesChangesCcWithdrawsAndDeletes.
        assertTrue(cc.isFinishing());
        // The picker's result code and intent are handed to the create screen by hand, after which
        // it shows the picked name.
        shadowOf(create).receiveResult(ccIntent, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
        assertEquals("李雷", Backend.text(create, R.id.tv_cc_person));

        // Attach a file from the phone's storage.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage permission is granted before the upload tap, and the file is written in the
        // activity's cache directory; its name is what the file list and the stored record must
        // show.
        java.io.File note = new java.io.File(create.getCacheDir(), "假条.pdf");
        java.nio.file.Files.write(note.toPath(), "%PDF-1.4 假条".getBytes("UTF-8"));
        create.findViewById(R.id.tv_upload).performClick();
        Intent chooser = Backend.nextStarted(create, 2000);
        assertNotNull(chooser);
        // Answers the chooser as the system would, with RESULT_OK and the file's Uri as data.
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(note)));
        // Polls up to 100 times with 50 ms of idle each, about 5 seconds in all, until the upload
        // finishes and the name appears; the same loop recurs below wherever work completes
        // asynchronously.
        for (int i = 0; i < 100 && !texts(create.findViewById(R.id.rv_file_list)).contains("假条.pdf"); i++) Backend.idleFor(50);
        assertTrue("the attachment is not listed", texts(create.findViewById(R.id.rv_file_list)).contains("假条.pdf"));

        create.findViewById(R.id.tv_start).performClick();
        for (int i = 0; i < 100 && !create.isFinishing(); i++) Backend.idleFor(50);
        // The failure message carries the latest toast and the stored records, so a refused start
        // shows its reason.
        assertTrue("the approval was not started: " + ShadowToast.getTextOfLatestToast() + backend.server.collection("generalApproveRecords"), create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // only fails unless exactly one record was stored.
        JsonObject record = only(backend.server.collection("generalApproveRecords"));
        // Status 2 is the running state, the one the seeded approval also has; withdrawing gives 1
        // and final approval 3 in the later tests.
        assertEquals(2, record.get("status").getAsInt());
        assertEquals(7, record.get("userId").getAsLong());
        // copyToId holds user 9, the CC picked above.
        assertEquals(9, record.get("copyToId").getAsLong());
        assertTrue(record.get("content").getAsString().contains("回家探亲"));
        JsonObject attached = record.getAsJsonArray("fileList").get(0).getAsJsonObject();
        // The stored name is a server path that ends with the file name; type 1 matches the
        // attachment seeded in approvalAttachmentIsDownloaded.
        assertTrue(attached.get("name").getAsString().endsWith("/假条.pdf"));
        assertEquals(1, attached.get("type").getAsInt());
        // The task's assignee is the superior's employee id 6 as a string, not its user id 8.
        JsonObject task = only(backend.server.collection("processTasks"));
        assertEquals("6", task.get("assignee").getAsString());
        // The task and the record point to the same process instance.
        assertEquals(record.get("instanceId").getAsString(), task.get("instanceId").getAsString());
        // Any one message suffices: to user 8, the superior's user id, with type2 42 and linkId
        // equal to the new record's id.
        boolean told = false;
        for (int i = 0; i < backend.server.collection("messages").size(); i++) {
            JsonObject m = backend.server.collection("messages").get(i).getAsJsonObject();
            told |= m.get("toId").getAsLong() == 8 && m.get("type2").getAsInt() == 42 && m.get("linkId").getAsLong() == record.get("id").getAsLong();
        }
        assertTrue("the approver was not told", told);

        // Unwinds the chain: the picker closes when its create screen returns OK, and the list
        // then gets the picker's result and reloads.
        shadowOf(pick).receiveResult(createIntent, Activity.RESULT_OK, null);
        assertTrue(pick.isFinishing());
        shadowOf(list).receiveResult(pickIntent, shadowOf(pick).getResultCode(), null);
        Backend.idleFor(1500);
        // The reloaded row shows the type name, the running state and the current approver's name.
        String shown = texts(list.findViewById(R.id.rv_data));
        assertTrue(shown, shown.contains("请假审批"));
        assertTrue(shown.contains("正在审批"));
        assertTrue(shown.contains("周明"));
    }

    /** I1: a file attached to the new approval and deleted again leaves the form's file list. */
    @Test
    public void attachmentDeletedFromTheFormLeavesItsList() throws Exception {
        signIn(ADA);
        // Opens the editor straight from an intent carrying the two extras the picker passes,
        // skipping the list and the picker.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalCreateEditActivity.class);
        intent.putExtra("definitionId", "leave:1:4");
        intent.putExtra("definitionName", "请假审批");
        ApprovalCreateEditActivity create = Backend.open(intent, ApprovalCreateEditActivity.class);
        Backend.idleFor(1000);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File note = new java.io.File(create.getCacheDir(), "假条.pdf");
        java.nio.file.Files.write(note.toPath(), "%PDF-1.4 假条".getBytes("UTF-8"));
        create.findViewById(R.id.tv_upload).performClick();
        // Takes the chooser intent and answers it with the file's Uri in one step.
        shadowOf(create).receiveResult(Backend.nextStarted(create, 2000), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(note)));
        android.support.v7.widget.RecyclerView files = create.findViewById(R.id.rv_file_list);
        for (int i = 0; i < 100 && !texts(files).contains("假条.pdf"); i++) Backend.idleFor(50);
        // Position 0 is the one uploaded file; its delete icon opens a confirmation dialog rather
        // than deleting at once.
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // Taps the confirm button of the dialog the delete icon opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Backend.idleFor(300);
        // Both the adapter and the laid-out rows must be empty, so the file is gone from the data
        // as well as from the view.
        assertEquals(0, files.getAdapter().getItemCount());
        assertFalse(texts(files).contains("假条.pdf"));
    }

    /** I1: the started approvals are filtered by status and by type. */
    @Test
    public void createdListFiltersByStatusAndType() throws Exception {
        // Record 11 is running and of type 请假审批; record 12 below is passed (status 3) and of
        // another type, so each filter has one row to drop.
        seedRunningApproval();
        // After this second put to the same collection both records must be listed, as the next
        // assertion checks.
        backend.put("generalApproveRecords", "[{\"id\":12,\"userId\":7,\"userName\":\"艾达\",\"organizationId\":1,\"status\":3,"
                + "\"number\":\"SP000012\",\"definitionId\":\"expense:1:1\",\"definitionName\":\"报销审批\",\"createdDate\":\"2026-12-02T08:00:00+08:00\"}]");
        signIn(ADA);
        // Built directly rather than through the service tab; setup drives the activity through
        // its lifecycle to a resumed, visible state.
        ICreatedApprovalListActivity list = Robolectric.buildActivity(ICreatedApprovalListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        assertTrue(texts(rows).contains("请假审批") && texts(rows).contains("报销审批"));

        // Filtering on 审批通过 keeps only record 12, the one with status 3.
        list.findViewById(R.id.rl_status).performClick();
        pickInPopup("审批通过");
        Backend.idleFor(1500);
        assertEquals("审批通过", Backend.text(list, R.id.tv_status));
        assertTrue(texts(rows).contains("报销审批"));
        assertFalse(texts(rows).contains("请假审批"));

        // The status goes back to 全部 first, so only the type filter narrows the list that follows.
        list.findViewById(R.id.rl_status).performClick();
        pickInPopup("全部");
        list.findViewById(R.id.rl_type).performClick();
        pickInPopup("请假审批");
        Backend.idleFor(1500);
        assertTrue(texts(rows).contains("请假审批"));
        assertFalse(texts(rows).contains("报销审批"));
    }

    /** I1: on the dedicated deployment a 请假审批 comes with its fixed CC person already filled in. */
    @Test
    public void dedicatedHostPrefillsTheCcOfALeaveRequest() throws Exception {
        signIn(ADA);
        // currentHost is a static field, so it is saved here and restored in finally, keeping this
        // test's host from leaking into later tests even when an assertion fails.
        String host = com.jaldevia.swan.consts.ApiUrls.currentHost;
        com.jaldevia.swan.consts.ApiUrls.currentHost = com.jaldevia.swan.consts.ApiUrls.dedicatedServerHost;
        try {
            Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalCreateEditActivity.class);
            open.putExtra("definitionId", "leave:1:4");
            open.putExtra("definitionName", "请假审批");
            ApprovalCreateEditActivity create = Backend.open(open, ApprovalCreateEditActivity.class);
            Backend.idleFor(1000);
            // The expected CC name is not one of the contacts seeded in setUp.
            assertEquals("周八", Backend.text(create, R.id.tv_cc_person));
        } finally {
            com.jaldevia.swan.consts.ApiUrls.currentHost = host;
        }
    }

    /** I2: the initiator opens a running approval, urges it, changes its CC, sees its steps, withdraws and deletes it. */
    @Test
    public void initiatorUrgesChangesCcWithdrawsAndDeletes() throws Exception {
        // Seeded before signIn, so the list's first fetch already returns record 11.
        seedRunningApproval();
        signIn(ADA);
        ICreatedApprovalListActivity list = Robolectric.buildActivity(ICreatedApprovalListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rv_data);
        // The only row is record 11.
        rows.getChildAt(0).performClick();
        Intent detailIntent = Backend.nextStarted(list, 2000);
        ApprovalDetailActivity detail = Backend.open(detailIntent, ApprovalDetailActivity.class);
        Backend.idleFor(1500);
        String shown = texts(detail.findViewById(R.id.ll_item));
        assertTrue(shown, shown.contains("正在审批"));
        assertTrue(shown.contains("回家探亲"));
        assertTrue(shown.contains("艾达"));
        // As the initiator, user 7 may urge and withdraw, but holds no task, so the approve button
        // stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_urge).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_withdraw).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_execute).getVisibility());

        detail.findViewById(R.id.tv_urge).performClick();
        confirm("是否发送催办?");
        Backend.idleFor(1000);
        assertEquals("催办成功", ShadowToast.getTextOfLatestToast());
        // The reminder must reach user 8, the approver, with 催办 in its content.
        boolean urged = false;
        for (int i = 0; i < backend.server.collection("messages").size(); i++) {
            JsonObject m = backend.server.collection("messages").get(i).getAsJsonObject();
            urged |= m.get("toId").getAsLong() == 8 && m.get("content").getAsString().contains("催办");
        }
        assertTrue("the approver got no reminder", urged);

        // Change the CC person from the detail (the picker asks before it changes).
        viewWithText(detail.findViewById(R.id.ll_item), "李雷").performClick();
        // viewWithText matched the exact text of the current CC's name in the detail, and the tap
        // started the picker.
        Intent ccIntent = Backend.nextStarted(detail, 2000);
        SelectCcPersonActivity cc = Backend.open(ccIntent, SelectCcPersonActivity.class);
        Backend.idleFor(500);
        ListView people = cc.findViewById(R.id.lv_data);
        shadowOf(people).populateItems();
        shadowOf(people).performItemClick(rowWithText(people, "周明"));
        // From the detail the picker asks before changing; confirm fails the test if the dialog's
        // text lacks this question.
        confirm("是否确认修改抄送人");
        // The detail gets the picker's result and sends the change, after which record 11 names
        // user 8 as its CC.
        shadowOf(detail).receiveResult(ccIntent, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
        Backend.idleFor(1500);
        JsonObject record = only(backend.server.collection("generalApproveRecords"));
        assertEquals(8, record.get("copyToId").getAsLong());
        assertEquals("周明", record.get("copyToName").getAsString());
        assertTrue(texts(detail.findViewById(R.id.ll_item)).contains("周明"));

        // The steps screen must show the open task's name and its approver.
        detail.findViewById(R.id.tv_view_detail).performClick();
        ApprovalProcessDetailActivity steps = Backend.open(Backend.nextStarted(detail, 2000), ApprovalProcessDetailActivity.class);
        Backend.idleFor(1500);
        String stepText = texts(steps.findViewById(R.id.ll_content));
        assertTrue(stepText, stepText.contains("主管审批"));
        assertTrue(stepText.contains("周明"));

        // Withdrawing sets the record to status 1, leaves no unfinished task and closes the detail
        // with RESULT_OK.
        detail.findViewById(R.id.tv_withdraw).performClick();
        confirm("是否撤回审批?");
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        record = only(backend.server.collection("generalApproveRecords"));
        assertEquals(1, record.get("status").getAsInt());
        assertEquals(0, openTasks());

        // Back on the list the withdrawn approval is a draft again: it opens in the editor, which deletes it.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
        // Given that RESULT_OK, the list reloads, and the row now shows 待审批.
        Backend.idleFor(1500);
        assertTrue(texts(rows).contains("待审批"));
        // A status 1 row opens the editor rather than the detail.
        rows.getChildAt(0).performClick();
        Intent editIntent = Backend.nextStarted(list, 2000);
        ApprovalCreateEditActivity edit = Backend.open(editIntent, ApprovalCreateEditActivity.class);
        Backend.idleFor(1000);
        // The editor is titled for editing, not for starting a new approval.
        assertEquals("编辑审批", Backend.text(edit, R.id.tv_title_mid));
        // Child 1 of the form, not child 0, holds the reason input; the reason stored in the
        // record's content is loaded back into it.
        assertEquals("回家探亲", ((EditText) ((LinearLayout) edit.findViewById(R.id.ll_content)).getChildAt(1)
                .findViewById(R.id.et_value)).getText().toString());
        // Deleting after a confirmation removes the record from the backend altogether.
        edit.findViewById(R.id.tv_delete).performClick();
        confirm("是否删除审批?");
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(edit.isFinishing());
        assertEquals(0, backend.server.collection("generalApproveRecords").size());
    }

    /** I2: an attachment of the approval is listed under its section with its owner, and downloads to the phone. */
    @Test
    public void approvalAttachmentIsDownloaded() throws Exception {
        seedRunningApproval();
        // Adds an attachment to record 11 after seeding; owner 7 is the initiator, whose name the
        // row must show.
        only(backend.server.collection("generalApproveRecords")).add("fileList", new com.google.gson.JsonParser().parse(
                "[{\"name\":\"upload/3/假条.pdf\",\"type\":1,\"ownerId\":7,\"time\":\"2026-12-01T08:00:00+08:00\"}]"));
        byte[] content = "%PDF-1.4 假条".getBytes("UTF-8");
        // The file is served at the attachment's name with a leading slash added.
        backend.server.putFile("/upload/3/假条.pdf", content);
        signIn(ADA);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class);
        // The id goes in as a long, the type the lists use (see the getSerializableExtra check in
        // superiorApprovesWithSignature).
        open.putExtra("id", 11L);
        ApprovalDetailActivity detail = Backend.open(open, ApprovalDetailActivity.class);
        Backend.idleFor(1500);
        ViewGroup files = detail.findViewById(R.id.rv_file_list);
        String shown = texts(files);
        // The file list carries a section header for the files attached when the approval was
        // started.
        assertTrue(shown, shown.contains("审批发起附件"));
        View row = rowWithText(files, "假条.pdf");
        assertTrue(texts(row).contains("艾达"));
        row.findViewById(R.id.iv_download).performClick();
        // confirm checks that the dialog text contains this question, file name included, before
        // tapping confirm.
        confirm("是否要下载文件\"假条.pdf\"？");
        java.io.File saved = new java.io.File(com.jaldevia.swan.utils.FileUtils.getDownloadDir(detail), "假条.pdf");
        // Polls until the file exists with its full length, so a partly written file does not end
        // the wait.
        for (int i = 0; i < 100 && !(saved.exists() && saved.length() == content.length); i++) Backend.idleFor(50);
        assertTrue("the attachment was not downloaded", saved.exists());
        // Compares the contents as UTF-8 strings, so any byte difference fails.
        assertEquals(new String(content, "UTF-8"), new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    /** I3, I4: the superior finds it under 我的审批 "未审批", approves it with a signature; it is then passed and listed as 已审批. */
    @Test
    public void superiorApprovesWithSignature() throws Exception {
        seedRunningApproval();
        // User 8 holds the seeded task as employee 6.
        signIn(ZHOU);
        MainActivity main = openServiceTab();
        clickText(main, "我的审批");
        IManagedApprovalListActivity mine = Backend.open(Backend.nextStarted(main, 2000), IManagedApprovalListActivity.class);
        Backend.idleFor(1500);
        ViewPager pager = mine.findViewById(R.id.vp_approval);
        // Page 0 is 未审批; pagerFragment selects the page and idles before returning its fragment.
        Fragment pending = pagerFragment(pager, 0);
        ViewGroup rows = pending.getView().findViewById(R.id.rv_data);
        String shown = texts(rows);
        assertTrue(shown, shown.contains("请假审批"));
        assertTrue(shown.contains("艾达"));

        rows.getChildAt(0).performClick();
        Intent detailIntent = Backend.nextStarted(mine, 2000);
        // The list passes the id as a long serializable extra, so the comparison is with 11L, not
        // an int.
        assertEquals(11L, detailIntent.getSerializableExtra("id"));
        ApprovalDetailActivity detail = Backend.open(detailIntent, ApprovalDetailActivity.class);
        Backend.idleFor(1500);
        // For the assignee the approve button shows and withdraw does not, the reverse of the
        // initiator's view.
        View execute = detail.findViewById(R.id.tv_execute);
        assertEquals(View.VISIBLE, execute.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_withdraw).getVisibility());
        execute.performClick();
        Intent executeIntent = Backend.nextStarted(detail, 2000);
        ExecuteApprovalActivity approve = Backend.open(executeIntent, ExecuteApprovalActivity.class);
        Backend.idleFor(1000);
        LinearLayout form = approve.findViewById(R.id.ll_content);
        // One child per taskForm field seeded in setUp: result, opinion, signature.
        assertEquals(3, form.getChildCount());

        // Confirming without a result is refused.
        approve.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写审批结果", ShadowToast.getTextOfLatestToast());
        // ll_y picks the approving option of the result field;
        // returnedApprovalIsEditedAndResubmittedToTheSameApprover uses ll_s to send it back.
        form.getChildAt(0).findViewById(R.id.ll_y).performClick();
        // The opinion is the first field shown: the result's options hold none.
        field(form, 1).setText("同意");

        // Starts the handwriting screen from the form.
        form.getChildAt(1).findViewById(R.id.tv_write).performClick();
        Intent signIntent = Backend.nextStarted(approve, 2000);
        HandwritingActivity sign = Backend.open(signIntent, HandwritingActivity.class);
        // One stroke on the pad, so there is something to save.
        draw(sign.findViewById(R.id.hv_content));
        sign.findViewById(R.id.tv_confirm).performClick();
        // The failure message treats a signature screen that did not finish as a failed upload.
        for (int i = 0; i < 100 && !sign.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the signature was not uploaded", sign.isFinishing());
        shadowOf(approve).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // The returned signature makes the third child show its handwriting view.
        assertEquals(View.VISIBLE, form.getChildAt(2).findViewById(R.id.ll_handwriting).getVisibility());

        approve.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !approve.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the approval was not submitted", approve.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(approve).getResultCode());
        // Approving with Y ends the process: status 3, no open task, and the instance variables
        // hold the result, the opinion and an uploaded .png path under /upload/.
        JsonObject record = only(backend.server.collection("generalApproveRecords"));
        assertEquals(3, record.get("status").getAsInt());
        assertEquals(0, openTasks());
        JsonObject vars = only(backend.server.collection("processInstances")).getAsJsonObject("variables");
        assertEquals("Y", vars.get("leader_result").getAsString());
        assertEquals("同意", vars.get("leader_opinion").getAsString());
        String signature = vars.get("leader_url").getAsString();
        assertTrue(signature, signature.startsWith("/upload/") && signature.endsWith(".png"));

        // Handing RESULT_OK back makes the detail reload, after which it shows the passed state
        // and hides the approve button.
        shadowOf(detail).receiveResult(executeIntent, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        assertTrue(texts(detail.findViewById(R.id.ll_item)).contains("审批通过"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_execute).getVisibility());
        // The steps show who approved, with the result and the opinion given.
        detail.findViewById(R.id.tv_view_detail).performClick();
        // The history must hold the step, the approver, both field labels and their values.
        ApprovalProcessDetailActivity steps = Backend.open(Backend.nextStarted(detail, 2000), ApprovalProcessDetailActivity.class);
        Backend.idleFor(1500);
        String history = texts(steps.findViewById(R.id.ll_content));
        for (String shownText : new String[]{"主管审批", "周明", "审批结果", "通过", "审批意见", "同意"}) {
            assertTrue(shownText + " not in\n" + history, history.contains(shownText));
        }

        // The approved one has left 未审批 and is listed under 已审批.
        Fragment done = pagerFragment(pager, 1);
        // A pull on the list reloads it.
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) done.getView().findViewById(R.id.srl_data)).autoRefresh();
        // Half-second of idle and more lets the refresh's reply arrive before the rows are read.
        Backend.idleFor(1500);
        assertTrue(texts(done.getView().findViewById(R.id.rv_data)).contains("请假审批"));
    }

    /** I3: an approval whose CC is the user is listed under "抄送我" and not under "未审批". */
    @Test
    public void copiedApprovalIsListedUnderCc() throws Exception {
        seedRunningApproval();
        // Signs in as user 9, the CC of record 11, who holds no task.
        signIn("{\"id\":9,\"login\":\"13800000009\",\"mobile\":\"13800000009\",\"password\":\"pw123456\",\"firstName\":\"李雷\",\"organizationId\":1}");
        IManagedApprovalListActivity mine = Robolectric.buildActivity(IManagedApprovalListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewPager pager = mine.findViewById(R.id.vp_approval);
        // Page 0 (未审批) must not list it; page 2 (抄送我) must.
        assertFalse(texts(pagerFragment(pager, 0).getView().findViewById(R.id.rv_data)).contains("请假审批"));
        assertTrue(texts(pagerFragment(pager, 2).getView().findViewById(R.id.rv_data)).contains("请假审批"));
    }

    /** I3: the "抄送我" tab still lists the copied approval after the screen is recreated. */
    @Test
    public void ccTabKeepsItsListWhenTheScreenIsRecreated() throws Exception {
        seedRunningApproval();
        signIn("{\"id\":9,\"login\":\"13800000009\",\"mobile\":\"13800000009\",\"password\":\"pw123456\",\"firstName\":\"李雷\",\"organizationId\":1}");
        org.robolectric.android.controller.ActivityController<IManagedApprovalListActivity> screen =
                Robolectric.buildActivity(IManagedApprovalListActivity.class).setup();
        // Selects page 2 before the recreation, so that page's fragment exists when the screen is
        // rebuilt.
        pagerFragment((ViewPager) screen.get().findViewById(R.id.vp_approval), 2);
        // recreate rebuilds the activity as on a configuration change, passing it the saved state.
        IManagedApprovalListActivity mine = screen.recreate().get();
        Backend.idleFor(1500);
        // The tag is the one FragmentPagerAdapter gives a page's fragment, android:switcher:<pager
        // id>:<position>, so this finds the fragment the manager restored rather than one made by
        // the adapter.
        Fragment cc = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_approval + ":2");
        assertTrue(texts(cc.getView().findViewById(R.id.rv_data)).contains("请假审批"));
    }

    /** I4, I3: an approver who picks a next approver passes it on; that colleague then finds it waiting and approves it. */
    @Test
    public void approvalMovesOnToTheNextApproverChosen() throws Exception {
        seedRunningApproval();
        // Appends a long field next_approve_user_id to the stored model's taskForm, giving the
        // approve form a fourth child.
        JsonObject nextField = new JsonObject();
        nextField.addProperty("id", "next_approve_user_id");
        nextField.addProperty("name", "下一审批人");
        nextField.addProperty("type", "long");
        backend.server.collection("processModels").get(0).getAsJsonObject().getAsJsonObject("properties")
                .getAsJsonArray("taskForm").add(nextField);
        signIn(ZHOU);
        ExecuteApprovalActivity approve = executeFromDetail();
        LinearLayout form = approve.findViewById(R.id.ll_content);
        form.getChildAt(0).findViewById(R.id.ll_y).performClick();
        // Child 3 is the added field; tapping it opens a dialog listing colleagues.
        TextView next = form.getChildAt(3).findViewById(R.id.tv_value);
        next.performClick();
        Backend.idleFor(1000);
        // firstOf takes the first ListView in the dialog's view tree, searched depth first.
        ListView people = (ListView) firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(people).populateItems();
        shadowOf(people).performItemClick(rowWithText(people, "李雷"));
        // The picked name is written into the field.
        assertEquals("李雷", next.getText().toString());
        approve.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !approve.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(approve.isFinishing());
        // With a next approver chosen the approval stays running (status 2), names the chosen
        // colleague as approver and leaves one open task.
        JsonObject record = only(backend.server.collection("generalApproveRecords"));
        assertEquals(2, record.get("status").getAsInt());
        assertEquals("李雷", record.get("approveName").getAsString());
        assertEquals(1, openTasks());

        // The chosen approver, user 9, signs in on the same backend, where the new task waits.
        signIn("{\"id\":9,\"login\":\"13800000009\",\"mobile\":\"13800000009\",\"password\":\"pw123456\",\"firstName\":\"李雷\",\"organizationId\":1}");
        IManagedApprovalListActivity mine = Robolectric.buildActivity(IManagedApprovalListActivity.class).setup().get();
        Backend.idleFor(1500);
        ViewGroup rows = pagerFragment((ViewPager) mine.findViewById(R.id.vp_approval), 0).getView().findViewById(R.id.rv_data);
        assertTrue(texts(rows).contains("请假审批"));
        // executeFromDetail also asserts that the approve button shows for this user.
        approve = executeFromDetail();
        ((LinearLayout) approve.findViewById(R.id.ll_content)).getChildAt(0).findViewById(R.id.ll_y).performClick();
        approve.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !approve.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(approve.isFinishing());
        // Without a next approver, approving with Y ends it: status 3 and no open task.
        assertEquals(3, only(backend.server.collection("generalApproveRecords")).get("status").getAsInt());
        assertEquals(0, openTasks());
    }

    /** I4, I2: sent back to the initiator ("重新提交给我"), the initiator edits it and passes it back to the same approver. */
    @Test
    public void returnedApprovalIsEditedAndResubmittedToTheSameApprover() throws Exception {
        seedRunningApproval();
        signIn(ZHOU);
        ExecuteApprovalActivity approve = executeFromDetail();
        LinearLayout form = approve.findViewById(R.id.ll_content);
        // ll_s is the result option that sends the approval back to the initiator.
        form.getChildAt(0).findViewById(R.id.ll_s).performClick();
        ((EditText) form.getChildAt(1).findViewById(R.id.et_value)).setText("请补充说明");
        // The opinion typed above goes with the returned result.
        approve.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !approve.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(approve.isFinishing());
        // Sent back, the process keeps one open task and the record stays at status 2.
        assertEquals(1, openTasks());
        assertEquals(2, only(backend.server.collection("generalApproveRecords")).get("status").getAsInt());

        // The initiator, user 7, signs in on the same backend.
        signIn(ADA);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class);
        open.putExtra("id", 11L);
        ApprovalDetailActivity detail = Backend.open(open, ApprovalDetailActivity.class);
        Backend.idleFor(1500);
        // For a returned approval the initiator gets edit instead of urge.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_urge).getVisibility());
        detail.findViewById(R.id.tv_edit).performClick();
        Intent editIntent = Backend.nextStarted(detail, 2000);
        ApprovalCreateEditActivity edit = Backend.open(editIntent, ApprovalCreateEditActivity.class);
        Backend.idleFor(1000);
        // Editing a returned approval offers save only; start stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_start).getVisibility());
        ((EditText) ((LinearLayout) edit.findViewById(R.id.ll_content)).getChildAt(1).findViewById(R.id.et_value)).setText("回家探亲，陪护家人");
        // Saving rewrites the record's content with the new reason and closes the editor.
        edit.findViewById(R.id.tv_save).performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(edit.isFinishing());
        assertTrue(only(backend.server.collection("generalApproveRecords")).get("content").getAsString().contains("陪护家人"));
        // RESULT_OK makes the detail reload and show the edited reason.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        Backend.idleFor(1500);
        assertTrue(texts(detail.findViewById(R.id.ll_item)).contains("回家探亲，陪护家人"));

        // The initiator now holds the task and passes it on from the same detail.
        detail.findViewById(R.id.tv_execute).performClick();
        approve = Backend.open(Backend.nextStarted(detail, 2000), ExecuteApprovalActivity.class);
        Backend.idleFor(1000);
        ((LinearLayout) approve.findViewById(R.id.ll_content)).getChildAt(0).findViewById(R.id.ll_y).performClick();
        approve.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 100 && !approve.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(approve.isFinishing());
        // Resubmitted, it stays running with employee 6 as approver again; the test reads the
        // newest task as the last one in the collection and expects it named 主管审批.
        JsonObject record = only(backend.server.collection("generalApproveRecords"));
        assertEquals(2, record.get("status").getAsInt());
        assertEquals("周明", record.get("approveName").getAsString());
        JsonArray tasks = backend.server.collection("processTasks");
        JsonObject last = tasks.get(tasks.size() - 1).getAsJsonObject();
        assertEquals("6", last.get("assignee").getAsString());
        assertEquals("主管审批", last.get("name").getAsString());
    }

    /** I5: on the dedicated deployment the leader (user 40) signs off from the detail: the handwritten signature approves it. */
    @Test
    public void leaderSignsOffWithHandwriting() throws Exception {
        // Seeds employee 40 as user 40 with no superior.
        backend.put("orgContacts", "[" + employee(40, 40, "郑总", 0) + "]");
        seedRunningApproval();
        // Reassigns the seeded task to employee 40 in place, so user 40 is its assignee.
        backend.server.collection("processTasks").get(0).getAsJsonObject().addProperty("assignee", "40");
        // Switches currentHost to altServerHost for this test only; the static field is restored
        // in finally.
        String host = com.jaldevia.swan.consts.ApiUrls.currentHost;
        com.jaldevia.swan.consts.ApiUrls.currentHost = com.jaldevia.swan.consts.ApiUrls.altServerHost;
        try {
            signIn("{\"id\":40,\"login\":\"13800000040\",\"mobile\":\"13800000040\",\"password\":\"pw123456\",\"firstName\":\"郑总\",\"organizationId\":1}");
            Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class);
            open.putExtra("id", 11L);
            ApprovalDetailActivity detail = Backend.open(open, ApprovalDetailActivity.class);
            Backend.idleFor(1500);
            detail.findViewById(R.id.tv_execute).performClick();
            Intent signIntent = Backend.nextStarted(detail, 2000);
            // On this host the approve button starts LeaderExecuteApprovalActivity instead of
            // ExecuteApprovalActivity.
            LeaderExecuteApprovalActivity leader = Backend.open(signIntent, LeaderExecuteApprovalActivity.class);
            Backend.idleFor(1000);
            // Nothing drawn: the approval button does nothing.
            leader.findViewById(R.id.rl_right).performClick();
            // Half a second after the tap with an empty pad the screen is still open.
            Backend.idleFor(500);
            assertFalse(leader.isFinishing());
            // After one stroke the same tap submits and closes the screen with RESULT_OK.
            draw(leader.findViewById(R.id.hv_content));
            leader.findViewById(R.id.rl_right).performClick();
            for (int i = 0; i < 100 && !leader.isFinishing(); i++) Backend.idleFor(50);
            assertTrue("the sign-off was not submitted", leader.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(leader).getResultCode());
        } finally {
            com.jaldevia.swan.consts.ApiUrls.currentHost = host;
        }
        // The sign-off alone approves: status 3, result Y and a .png signature URL, with no
        // opinion variable written at all.
        assertEquals(3, only(backend.server.collection("generalApproveRecords")).get("status").getAsInt());
        JsonObject vars = only(backend.server.collection("processInstances")).getAsJsonObject("variables");
        assertEquals("Y", vars.get("leader_result").getAsString());
        assertTrue(vars.get("leader_url").getAsString().endsWith(".png"));
        assertFalse(vars.has("leader_opinion"));
    }

    /** I6: from 服务 "审批", 资源审批 lists the bookings the user approves; accepting one with an opinion moves it to the reviewed tab. */
    @Test
    public void resourceBookingIsAcceptedWithAnOpinion() throws Exception {
        // Two pending bookings (status 1): booking 31 lists 8 among its approvers and booking 32
        // lists only 5, so user 8 sees booking 31 alone. displayPrice 100 with its unit string
        // must show as 100.00元/小时 in the detail.
        backend.put("conferenceBooks", "[{\"id\":31,\"status\":1,\"approverIds\":[8],\"userName\":\"王芳\",\"userMobile\":\"13900000001\","
                + "\"companyName\":\"青松贸易\",\"startTime\":\"2026-12-20T09:00:00+08:00\",\"endTime\":\"2026-12-20T11:00:00+08:00\","
                + "\"displayPrice\":100,\"displayPriceString\":\"元/小时\",\"conferenceRoom\":{\"id\":3,\"name\":\"一号会议室\","
                + "\"position\":\"A座3楼\",\"campusResourceType\":{\"id\":2,\"name\":\"会议室\"}}},"
                + "{\"id\":32,\"status\":1,\"approverIds\":[5],\"userName\":\"赵强\",\"conferenceRoom\":{\"id\":4,\"name\":\"二号会议室\"}}]");
        signIn(ZHOU);
        MainActivity main = openServiceTab();
        // clickText matches the whole text, so this picks the entry 审批 and not 发起审批 or 我的审批.
        clickText(main, "审批");
        BusinessMarkActivity mark = Backend.open(Backend.nextStarted(main, 2000), BusinessMarkActivity.class);
        mark.findViewById(R.id.ll_markResource).performClick();
        BusinessMarkResourceActivity resources = Backend.open(Backend.nextStarted(mark, 2000), BusinessMarkResourceActivity.class);
        Backend.idleFor(1500);
        // The tabs are fragments; fragmentShowing returns the first one whose views hold the room
        // name, here the pending tab.
        Fragment pending = fragmentShowing(resources, "一号会议室");
        assertNotNull("the booking is not listed", pending);
        // Booking 32 belongs to another approver and must not be listed.
        assertFalse(texts(pending.getView()).contains("二号会议室"));

        rowWithText((ViewGroup) pending.getView().findViewById(R.id.rcv_data), "一号会议室").performClick();
        Intent detailIntent = Backend.nextStarted(resources, 2000);
        BusinessMarkResourceDetailActivity detail = Backend.open(detailIntent, BusinessMarkResourceDetailActivity.class);
        assertEquals("会议室", Backend.text(detail, R.id.tv_resource_type));
        assertEquals("青松贸易", Backend.text(detail, R.id.tv_organization));
        // The price shows two decimals followed by displayPriceString.
        assertEquals("100.00元/小时", Backend.text(detail, R.id.tv_price));
        // The accept and reject bar shows for a pending booking.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        detail.findViewById(R.id.btn_accept).performClick();
        // Accepting opens an AppCompat AlertDialog for the opinion, whose positive button submits
        // it.
        android.support.v7.app.AlertDialog opinion = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) firstOf(opinion.getWindow().getDecorView(), EditText.class)).setText("同意使用");
        opinion.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the booking was not confirmed", detail.isFinishing());
        // Accepted: status 2, approveId set to user 8, and the typed opinion stored.
        JsonObject booking = backend.server.collection("conferenceBooks").get(0).getAsJsonObject();
        assertEquals(2, booking.get("status").getAsInt());
        assertEquals(8, booking.get("approveId").getAsLong());
        assertEquals("同意使用", booking.get("opinion").getAsString());

        // The list gets the detail's own result code and intent, and half a second later the
        // pending tab no longer shows the booking.
        shadowOf(resources).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Backend.idleFor(500);
        assertFalse(texts(pending.getView().findViewById(R.id.rcv_data)).contains("一号会议室"));
        // Coming back later, the booking is under the reviewed tab with its state.
        BusinessMarkResourceActivity again = Robolectric.buildActivity(BusinessMarkResourceActivity.class).setup().get();
        Backend.idleFor(1500);
        Fragment reviewed = fragmentShowing(again, "一号会议室");
        assertNotNull(reviewed);
        assertTrue(texts(reviewed.getView()).contains("已通过"));
    }

    /** I6: recreated by the system, the reviewed tab still lists the reviewed bookings only. */
    @Test
    public void reviewedBookingsTabKeepsItsStateWhenRecreated() throws Exception {
        // One booking pending for user 8 and one already accepted by user 8 (status 2, approveId
        // 8), so each tab holds a different room.
        backend.put("conferenceBooks", "[{\"id\":31,\"status\":1,\"approverIds\":[8],\"userName\":\"王芳\",\"conferenceRoom\":{\"id\":3,\"name\":\"一号会议室\"}},"
                + "{\"id\":33,\"status\":2,\"approveId\":8,\"userName\":\"赵强\",\"conferenceRoom\":{\"id\":4,\"name\":\"二号会议室\"}}]");
        signIn(ZHOU);
        org.robolectric.android.controller.ActivityController<BusinessMarkResourceActivity> screen =
                Robolectric.buildActivity(BusinessMarkResourceActivity.class).setup();
        Backend.idleFor(1500);
        // Recreates after the first load, as the system does on a configuration change.
        BusinessMarkResourceActivity resources = screen.recreate().get();
        Backend.idleFor(1500);
        // The tab listing room 4 must not also hold room 3, so the restored tab keeps its own
        // list.
        Fragment reviewed = fragmentShowing(resources, "二号会议室");
        assertNotNull("the reviewed booking is not listed", reviewed);
        assertFalse(texts(reviewed.getView()).contains("一号会议室"));
    }

    /** I6: a booking is rejected only with a reason; it then shows as refused. */
    @Test
    public void resourceBookingRejectionNeedsAReason() throws Exception {
        backend.put("conferenceBooks", "[{\"id\":31,\"status\":1,\"approverIds\":[8],\"userName\":\"王芳\",\"startTime\":\"2026-12-20T09:00:00+08:00\","
                + "\"endTime\":\"2026-12-20T11:00:00+08:00\",\"conferenceRoom\":{\"id\":3,\"name\":\"一号会议室\",\"campusResourceType\":{\"id\":2,\"name\":\"会议室\"}}}]");
        signIn(ZHOU);
        BusinessMarkResourceActivity resources = Robolectric.buildActivity(BusinessMarkResourceActivity.class).setup().get();
        Backend.idleFor(1500);
        Fragment pending = fragmentShowing(resources, "一号会议室");
        rowWithText((ViewGroup) pending.getView().findViewById(R.id.rcv_data), "一号会议室").performClick();
        Intent detailIntent = Backend.nextStarted(resources, 2000);
        BusinessMarkResourceDetailActivity detail = Backend.open(detailIntent, BusinessMarkResourceDetailActivity.class);
        // Rejecting opens the same kind of opinion dialog; an empty opinion shows a toast and
        // keeps the dialog open.
        detail.findViewById(R.id.btn_reject).performClick();
        android.support.v7.app.AlertDialog opinion = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        opinion.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入审批意见", ShadowToast.getTextOfLatestToast());
        assertTrue(opinion.isShowing());
        ((EditText) opinion.findViewById(R.id.et_content)).setText("时间冲突");
        // With a reason typed the same button submits and closes the detail.
        opinion.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(detail.isFinishing());
        // Rejected: status 3, with the reason stored as the opinion.
        JsonObject booking = backend.server.collection("conferenceBooks").get(0).getAsJsonObject();
        assertEquals(3, booking.get("status").getAsInt());
        assertEquals("时间冲突", booking.get("opinion").getAsString());
        BusinessMarkResourceActivity again = Robolectric.buildActivity(BusinessMarkResourceActivity.class).setup().get();
        Backend.idleFor(1500);
        // A newly loaded screen shows the booking as 已拒绝.
        assertTrue(texts(fragmentShowing(again, "一号会议室").getView()).contains("已拒绝"));
    }

    /** I7: 待审核合同 lists the campus contracts the user approves; each opened one is accepted or rejected and leaves the list. */
    @Test
    public void campusContractIsAcceptedAndLeavesTheList() throws Exception {
        // Contracts 21 and 22 wait on approver 8, user 8 here; contract 23 waits on 5 and must
        // stay hidden.
        backend.put("campusContracts", "[{\"id\":21,\"status\":1,\"approveId\":8,\"submitName\":\"王芳\","
                + "\"orgCompany\":{\"companyBaseInfo\":{\"name\":\"青松贸易\"}}},"
                + "{\"id\":22,\"status\":1,\"approveId\":8,\"submitName\":\"赵强\",\"orgCompany\":{\"companyBaseInfo\":{\"name\":\"远山物流\"}}},"
                + "{\"id\":23,\"status\":1,\"approveId\":5,\"submitName\":\"钱七\",\"orgCompany\":{\"companyBaseInfo\":{\"name\":\"白云酒店\"}}}]");
        signIn(ZHOU);
        // The storage permission is granted before the contract screens open.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BusinessMarkActivity mark = Robolectric.buildActivity(BusinessMarkActivity.class).setup().get();
        mark.findViewById(R.id.ll_markContract).performClick();
        BusinessMarkContractActivity list = Backend.open(Backend.nextStarted(mark, 2000), BusinessMarkContractActivity.class);
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rcv_data);
        String shown = texts(rows);
        assertTrue(shown, shown.contains("青松贸易") && shown.contains("远山物流"));
        assertFalse(shown.contains("白云酒店"));

        rowWithText(rows, "青松贸易").performClick();
        Intent operateIntent = Backend.nextStarted(list, 2000);
        // The operate screen receives the contract id as an int extra named approveId; 0 is the
        // default read when the extra is absent.
        assertEquals(21, operateIntent.getIntExtra("approveId", 0));
        BusinessMarkContractOperateActivity operate = Backend.open(operateIntent, BusinessMarkContractOperateActivity.class);
        Backend.idleFor(1000);
        operate.findViewById(R.id.btn_accept).performClick();
        for (int i = 0; i < 100 && !operate.isFinishing(); i++) Backend.idleFor(50);
        assertTrue("the contract was not confirmed", operate.isFinishing());
        // Only contract 21 changes, to status 2; contract 22 stays at 1.
        assertEquals(2, contract(21).get("status").getAsInt());
        assertEquals(1, contract(22).get("status").getAsInt());
        // Given the result, the list drops the handled row and keeps the other.
        shadowOf(list).receiveResult(operateIntent, shadowOf(operate).getResultCode(), shadowOf(operate).getResultIntent());
        Backend.idleFor(500);
        shown = texts(rows);
        assertFalse(shown.contains("青松贸易"));
        assertTrue(shown.contains("远山物流"));

        // The other one is rejected.
        rowWithText(rows, "远山物流").performClick();
        // The second contract is opened the same way from its row.
        operateIntent = Backend.nextStarted(list, 2000);
        operate = Backend.open(operateIntent, BusinessMarkContractOperateActivity.class);
        operate.findViewById(R.id.btn_reject).performClick();
        for (int i = 0; i < 100 && !operate.isFinishing(); i++) Backend.idleFor(50);
        assertTrue(operate.isFinishing());
        // Rejected: status 3.
        assertEquals(3, contract(22).get("status").getAsInt());
        shadowOf(list).receiveResult(operateIntent, shadowOf(operate).getResultCode(), shadowOf(operate).getResultIntent());
        Backend.idleFor(500);
        assertFalse(texts(rows).contains("远山物流"));
    }

    /** I7: a contract handled elsewhere leaves 待审核合同 on pull to refresh, even when it was the last one. */
    @Test
    public void refreshingAnEmptiedContractListDropsTheOldRows() throws Exception {
        backend.put("campusContracts", "[{\"id\":21,\"status\":1,\"approveId\":8,\"submitName\":\"王芳\","
                + "\"orgCompany\":{\"companyBaseInfo\":{\"name\":\"青松贸易\"}}}]");
        signIn(ZHOU);
        BusinessMarkActivity mark = Robolectric.buildActivity(BusinessMarkActivity.class).setup().get();
        mark.findViewById(R.id.ll_markContract).performClick();
        BusinessMarkContractActivity list = Backend.open(Backend.nextStarted(mark, 2000), BusinessMarkContractActivity.class);
        Backend.idleFor(1500);
        ViewGroup rows = list.findViewById(R.id.rcv_data);
        assertTrue(texts(rows).contains("青松贸易"));

        // Changes the stored contract's status in place, as if it were handled elsewhere, without
        // the screen knowing.
        contract(21).addProperty("status", 2);
        // Calls the list's onRefresh directly instead of dragging the list.
        list.onRefresh();
        Backend.idleFor(1500);
        // No pending contract is left, so the reply is empty and the old row must still disappear.
        assertFalse(texts(rows).contains("青松贸易"));
    }

    /**
     * Linear search of the backend's campusContracts by id; null when no contract matches. Tests
     * read the current status through it and refreshingAnEmptiedContractListDropsTheOldRows also
     * changes the result in place.
     */
    private JsonObject contract(long id) {
        JsonArray all = backend.server.collection("campusContracts");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("id").getAsLong() == id) return all.get(i).getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns the first fragment, in the fragment manager's order, whose view tree holds the text
     * as a substring; fragments without a view are skipped, and null means no fragment shows it.
     */
    private static Fragment fragmentShowing(android.support.v4.app.FragmentActivity a, String text) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && texts(f.getView()).contains(text)) return f;
        }
        return null;
    }

    /**
     * Depth-first, pre-order search for the first view of the given class, the root included; null
     * when there is none.
     */
    private static View firstOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first direct child whose texts contain the text, matched as a substring, so a
     * shorter text may match a longer one; none found throws an AssertionError naming the text.
     */
    private static View rowWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (texts(parent.getChildAt(i)).contains(text)) return parent.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    /** An approval of user 7 started earlier and waiting at the superior (employee 6), CC to user 9. */
    private void seedRunningApproval() throws Exception {
        // Record 11 points to process instance 1 through instanceId, and the instance points back
        // with generalApproveRecordId 11. content is a JSON string escaped twice, holding the
        // values of the two startForm fields by key.
        backend.put("generalApproveRecords", "[{\"id\":11,\"userId\":7,\"userName\":\"艾达\",\"organizationId\":1,\"status\":2,"
                + "\"number\":\"SP000011\",\"definitionId\":\"leave:1:4\",\"definitionName\":\"请假审批\",\"instanceId\":\"1\","
                + "\"approveName\":\"周明\",\"copyToId\":9,\"copyToName\":\"李雷\",\"createdDate\":\"2026-12-01T08:00:00+08:00\","
                + "\"content\":\"[{\\\"key\\\":\\\"reason\\\",\\\"value\\\":\\\"回家探亲\\\"},{\\\"key\\\":\\\"days\\\",\\\"value\\\":3}]\"}]");
        // variables starts empty; approving writes leader_result and the other task fields into
        // it, which the approve tests read back.
        backend.put("processInstances", "[{\"id\":1,\"definitionId\":\"leave:1:4\",\"startUserId\":7,\"generalApproveRecordId\":11,"
                + "\"variables\":{},\"activityList\":[]}]");
        // The one open task: assignee is the employee id 6 as a string and there is no finished
        // flag, so openTasks counts it.
        backend.put("processTasks", "[{\"id\":1,\"name\":\"主管审批\",\"assignee\":\"6\",\"instanceId\":\"1\",\"startTime\":\"2026-12-01T08:00:00+08:00\"}]");
    }

    /** The signed-in approver opens approval 11 (as the lists open it) and taps 审批. */
    private ExecuteApprovalActivity executeFromDetail() throws Exception {
        // Opened by intent with the long id 11, the type the lists pass.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class);
        open.putExtra("id", 11L);
        ApprovalDetailActivity detail = Backend.open(open, ApprovalDetailActivity.class);
        Backend.idleFor(1500);
        // Fails early if the signed-in user holds no task on approval 11.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_execute).getVisibility());
        detail.findViewById(R.id.tv_execute).performClick();
        ExecuteApprovalActivity approve = Backend.open(Backend.nextStarted(detail, 2000), ExecuteApprovalActivity.class);
        Backend.idleFor(1000);
        return approve;
    }

    /**
     * Signs the user into the backend, then loads session data; a second call within one test
     * switches the user on the same backend.
     */
    private void signIn(String user) throws Exception {
        backend.signIn(user);
        // As the main screen does: the account and the organisation's settings (approval switches, employee card).
        SessionManager.refreshUserInfo();
        SessionManager.refreshOppSettings();
        SessionManager.refreshApproveSettings();
        // The idle lets the three refreshes' replies arrive before any screen reads the session.
        Backend.idleFor(1500);
    }

    private MainActivity openServiceTab() throws Exception {
        // Asserts the two approval flags first, so a settings failure shows here rather than as a
        // missing entry later.
        assertTrue(GlobalData.initiateApprovalEnabled);
        assertTrue(GlobalData.myApprovalEnabled);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleFor(500);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("service");
        Backend.idleFor(500);
        // Consumes the intent the main screen started while opening, so it is not taken for the
        // one a later tap starts.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /**
     * Finds, in the service tab's fragment, the view whose whole text equals the given text and
     * clicks it; a missing entry fails with the text named.
     */
    private static void clickText(MainActivity main, String text) {
        View entry = viewWithText(main.getSupportFragmentManager().findFragmentByTag("service").getView(), text);
        assertNotNull("no entry " + text, entry);
        entry.performClick();
    }

    /**
     * Selects the page, idles 1.5 seconds, then returns what the adapter's getItem gives for that
     * position.
     */
    private static Fragment pagerFragment(ViewPager pager, int page) throws Exception {
        pager.setCurrentItem(page);
        Backend.idleFor(1500);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    /**
     * Reads the latest popup window the application shadow recorded, so it must follow the tap
     * that opens it; the option row is matched by substring.
     */
    private static void pickInPopup(String option) throws Exception {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.lv_content);
        shadowOf(options).populateItems();
        shadowOf(options).performItemClick(rowWithText(options, option));
        Backend.idleFor(300);
    }

    /**
     * Checks that the latest dialog exists and that its text contains the message, then taps its
     * tv_confirm; a different or missing dialog fails the test.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * One stroke: down at (20, 20), then move and up at (80, 60), 10 ms apart in event time, all
     * through dispatchTouchEvent so the view's own touch handling sees a whole gesture.
     */
    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    /**
     * Counts tasks that lack finished or have it false; for example, after the last approval the
     * one task carries finished true and the count is 0.
     */
    private int openTasks() {
        int n = 0;
        JsonArray tasks = backend.server.collection("processTasks");
        for (int i = 0; i < tasks.size(); i++) {
            JsonObject t = tasks.get(i).getAsJsonObject();
            if (!t.has("finished") || !t.get("finished").getAsBoolean()) n++;
        }
        return n;
    }

    /**
     * Asserts the array holds exactly one element and returns it as an object.
     */
    private static JsonObject only(JsonArray a) {
        assertEquals(1, a.size());
        return a.get(0).getAsJsonObject();
    }

    /**
     * Builds one contact's JSON, with the name both at the top level and in baseInfo. superior 0
     * leaves superiorId out: employee(6, 8, name, 0) has none, while employee(5, 7, name, 6)
     * reports to 6.
     */
    private static String employee(long id, long userId, String name, long superior) {
        return "{\"id\":" + id + ",\"userId\":" + userId + ",\"organizationId\":1,\"isEmployee\":true,\"name\":\"" + name + "\","
                + (superior != 0 ? "\"superiorId\":" + superior + "," : "") + "\"baseInfo\":{\"name\":\"" + name + "\"}}";
    }

    /** The n-th shown input field under v (from 1), in screen order. */
    private static EditText field(View v, int n) {
        // n counts from 1, so field(form, 1) is found.get(0); an n past the last field throws
        // IndexOutOfBoundsException.
        java.util.List<EditText> found = new java.util.ArrayList<>();
        fields(v, found);
        return found.get(n - 1);
    }

    /**
     * Pre-order walk collecting EditTexts; a view that is not VISIBLE is skipped with its whole
     * subtree, so hidden inputs do not shift the count.
     */
    private static void fields(View v, java.util.List<EditText> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) found.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), found);
    }

    /**
     * Returns the index among the ListView's laid-out children, which performItemClick takes as a
     * position; the two agree while the list shows its first row at the top, so populateItems must
     * have run first.
     */
    private static int rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Exact whole-text match on TextViews, buttons included since they are TextViews, searched
     * depth first; null when none matches.
     */
    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView under v, each followed by a newline, in pre-order; EditText
     * contents count too, and hidden views are not skipped.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Appends a TextView's text before descending, so a parent's text precedes its children's.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
