/*
 * Drives the app's clip screens under Robolectric against a Backend that each test seeds with JSON
 * collections, then checks both the text on screen and the JSON the screens wrote back. setUp
 * starts the Backend and signs in user 7 before every test, and tearDown closes it. Helpers build
 * clip JSON (clip), read stored clips back (stored, bean), open a clip's detail and reach its 更多内容
 * entries (detail, moreTab, tapItem), and walk view trees (texts, clickText). Screens are chained
 * in a fixed order: capture the next started intent from a shadow, open it with Backend.open, then
 * hand the child's result code and intent back through receiveResult. Asynchronous saves are
 * awaited by polling isFinishing against a deadline.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.ClipChargeEditActivity;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.ClipMessageListActivity;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.GiveMeBookClipActivity;
import com.jaldevia.swan.activity.InvitationActivity;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.clip.ClipListSearchSecondActivity;
import com.jaldevia.swan.activity.clip.ClipMeActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area C: check-in, expenses, clip records, search, my clips and booking requests. */
@RunWith(RobolectricTestRunner.class)
public class ClipRecordTest {
    /**
     * One Backend per test, assigned in setUp and closed in tearDown; tests also read and edit its
     * server's collections directly through backend.server.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The Backend must be running before anything signs in or seeds data, which is why this
        // runs first.
        backend = Backend.start();
        // The signed-in id 7 matters throughout: most seeded clips use ownerId 7, the search only
        // lists owner 7's clips, and the plan and record data strings begin with 7. The firstName
        // is what the check-in record shows as the person who signed.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\",\"firstName\":\"艾达\"}");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no test leaves its Backend open for the next one.
        backend.close();
    }

    /** A stored clip at today+days, hour:00 for one hour, in the stand-in's date form; extra is more JSON fields. */
    private static String clip(long id, long owner, String name, int days, int hour, String status, String extra) {
        // The start is the local date plus days at hour:00:00 in the system zone; for example,
        // days=1 and hour=9 give tomorrow at 09:00. A negative days value gives a past clip, as
        // the CLOSED clip in the my-clips tests uses.
        java.time.ZonedDateTime start = java.time.LocalDate.now().plusDays(days).atTime(hour, 0).atZone(java.time.ZoneId.systemDefault());
        // XXX writes the zone offset as +08:00, or Z at zero offset, so the strings are ISO offset
        // date-times that OffsetDateTime.parse reads back in the friend-calendar test.
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
        // endTime is always one hour after startTime, and sortColumn and createdDate both repeat
        // startTime. extra is joined after a comma only when it is non-empty, so passing "" still
        // yields well-formed JSON. A clip(1, 7, "a", 0, 9, "CONFIRM", "") call yields an object
        // with id 1, ownerId 7, status CONFIRM and isSecret 0.
        return "{\"id\":" + id + ",\"ownerId\":" + owner + ",\"name\":\"" + name + "\",\"level\":0,\"status\":\"" + status + "\","
                + "\"startTime\":\"" + f.format(start) + "\",\"endTime\":\"" + f.format(start.plusHours(1)) + "\","
                + "\"sortColumn\":\"" + f.format(start) + "\",\"isSecret\":0,\"createdDate\":\"" + f.format(start) + "\""
                + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /**
     * Linear scan of the server's live clips collection, so it returns what the app has written by
     * now rather than what was seeded. It returns null when no clip has the id, and callers that
     * chain a call onto the result assume the clip exists.
     */
    private JsonObject stored(long id) {
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The stored clip as the app's bean, as the screens that open the detail hand it on. */
    private NewClip bean(long id) {
        // Gson maps the stored JSON onto NewClip and skips any field the bean does not declare.
        // The resulting bean goes into intents as a Serializable extra.
        return new com.google.gson.Gson().fromJson(stored(id), NewClip.class);
    }

    /**
     * Flattens a view tree into one string of visible texts, each followed by '|'. A group holding
     * chips a and b gives "a|b|", which is why the search assertions compare against strings like
     * "客户拜访|".
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    /**
     * Depth-first in child order. EditText and Button are TextView subclasses, so their texts
     * count too. Only the view's own visibility is checked.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- the clip detail's 更多内容 tab ------------------------------------------------------------------------

    /** Opens the clip's detail as the calendar does and returns its 更多内容 tab. */
    private Fragment moreTab(ClipDetailActivity detail) throws Exception {
        // Page 3 of the detail pager holds the 更多内容 tab. Selecting it lets the pager create that
        // fragment, and the idle gives it time to attach before the fragment manager is searched
        // by type.
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.vp_detail);
        pager.setCurrentItem(3);
        Backend.idleFor(500);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jaldevia.swan.fragment.ClipOtherInfoFragment) return f;
        }
        // Reached when no attached fragment is a ClipOtherInfoFragment, for example if the page
        // index no longer points at that tab.
        throw new AssertionError("no 更多内容 tab");
    }

    /**
     * The 更多内容 list's adapter holds its entries as plain label strings, which is what tapItem and
     * the list assertions compare against.
     */
    @SuppressWarnings("rawtypes")
    private static com.chad.library.adapter.base.BaseQuickAdapter items(Fragment more) {
        // Needs the fragment's view to exist, so call it only on a fragment returned by moreTab.
        RecyclerView list = more.getView().findViewById(R.id.rv_other_info);
        return (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
    }

    /** Taps the 更多内容 entry with this label (the adapter's own item click). */
    @SuppressWarnings("unchecked")
    private static void tapItem(Fragment more, String label) {
        com.chad.library.adapter.base.BaseQuickAdapter a = items(more);
        // indexOf uses equals, so the label must match exactly. On a miss the assertion message
        // prints the current entries.
        int at = a.getData().indexOf(label);
        assertTrue(label + " not in " + a.getData(), at >= 0);
        // Calls the adapter's own listener directly, without a RecyclerView layout pass. The view
        // argument is null, so this works only while the click handler reads the position and
        // ignores the view.
        a.getOnItemClickListener().onItemClick(a, null, at);
    }

    private ClipDetailActivity detail(long id) throws Exception {
        // Builds the same intent shape the calendar uses: the whole clip bean under "clipBean",
        // taken from the server's current copy.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClipDetailActivity.class);
        open.putExtra("clipBean", bean(id));
        return Backend.open(open, ClipDetailActivity.class);
    }

    @Test
    public void expensesAreRecordedFromTheClipDetail() throws Exception {
        // Two charge types. The test later finds 交通 by its name, not its position, so the order
        // the dialog lists them in does not matter.
        backend.put("chargeTypes", "[{\"id\":1,\"name\":\"交通\"},{\"id\":2,\"name\":\"餐饮\"}]");
        // The charge entry is reached from a group clip (origin GROUP, isSecret 2); the
        // expense-without-amount test seeds the same shape.
        backend.put("clips", "[" + clip(5, 7, "客户答谢会", 0, 18, "CONFIRM", "\"isSecret\":2,\"origin\":\"GROUP\"") + "]");
        ClipDetailActivity detail = detail(5);
        Fragment more = moreTab(detail);
        tapItem(more, "费用记录");
        // getNextStartedActivityForResult removes the intent from the shadow's queue. The 费用记录
        // entry must therefore start the charge editor for a result, or this is null.
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ClipChargeEditActivity.class.getName(), next.getComponent().getClassName());
        ClipChargeEditActivity edit = Backend.open(next, ClipChargeEditActivity.class);
        Backend.idleFor(500);

        // Adds an empty charge row. The row is then read back as child 0 of ll_charge_item and
        // filled with an amount, a remark and a type.
        edit.findViewById(R.id.ll_add_charge).performClick();
        ViewGroup rows = edit.findViewById(R.id.ll_charge_item);
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_amount)).setText("36.5");
        ((EditText) row.findViewById(R.id.et_remark)).setText("打车");
        row.findViewById(R.id.tv_type_name).performClick();
        // The type field opens an AlertDialog whose view is a ListView of ChargeTypeBean. The
        // assertion that follows checks it holds both seeded types.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ListView types = (ListView) shadowOf(dialog).getView();
        assertEquals(2, types.getAdapter().getCount());
        // If item 0 is named 交通 this picks 0, otherwise 1. With exactly two types, that is always
        // the 交通 row.
        int taxi = ((com.jaldevia.swan.json.ChargeTypeBean) types.getAdapter().getItem(0)).getName().equals("交通") ? 0 : 1;
        shadowOf(types).performItemClick(taxi);
        assertEquals("交通", ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());

        // The title's right button saves. The loop polls Backend.idleFor(50) until the editor
        // finishes or 5 seconds pass, and the assertion that follows separates a save from a
        // timeout.
        edit.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 5000; !edit.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue(edit.isFinishing());
        JsonObject c = stored(5);
        // The saved clip carries the sum as chargeAmount, the type names as chargeTypeNames, and
        // each row in chargeDTOList. With one row of 36.5, the sum is 36.5, within a tolerance of
        // 0.001.
        assertEquals(36.5, c.get("chargeAmount").getAsDouble(), 0.001);
        assertEquals("交通", c.get("chargeTypeNames").getAsString());
        assertEquals("打车", c.getAsJsonArray("chargeDTOList").get(0).getAsJsonObject().get("remark").getAsString());
        // The editor returns the updated bean under the same "clipBean" key it was opened with, so
        // the detail can refresh without reloading.
        NewClip back = (NewClip) shadowOf(edit).getResultIntent().getSerializableExtra("clipBean");
        assertEquals(36.5, back.getChargeAmount(), 0.001);
    }

    @Test
    public void checkInStoresThePlaceAndTheDetailThenShowsTheRecord() throws Exception {
        // The permission must be granted before the check-in screen opens. The denied case, in
        // checkInWithoutLocationPermissionAsksAndLeaves, instead shows a dialog and leaves the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        backend.put("clips", "[" + clip(6, 7, "上门拜访", 0, 10, "CONFIRM",
                "\"origin\":\"NORMAL\",\"address\":\"中关村\",\"latitude\":39.98,\"longitude\":116.31") + "]");
        ClipDetailActivity detail = detail(6);
        Fragment more = moreTab(detail);
        tapItem(more, "签到");
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Opened from the intent the 签到 entry started for a result. The same intent is reused
        // later to route this screen's result back into the detail.
        AddressCompleteActivity sign = Backend.open(next, AddressCompleteActivity.class);
        Backend.idleFor(500);
        // the device's location fix
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        // The fix is handed straight to the screen's onLocationChanged, so no location service
        // runs. Its street, not its POI name, is what the screen shows and later stores as
        // signBusinessAddress.
        fix.setErrorCode(0);
        fix.setLatitude(39.981);
        fix.setLongitude(116.312);
        fix.setPoiName("科技大厦");
        fix.setStreet("海淀大街");
        sign.onLocationChanged(fix);
        assertEquals("海淀大街", Backend.text(sign, R.id.tv_completeStreet));
        // a photo from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ImageIO runs on the host JVM under Robolectric and writes a real 40 by 30 black PNG into
        // the app's cache directory, so the screen has an actual file to show and upload.
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "door.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The empty picture slot opens a chooser dialog, and its tv_select_image option starts the
        // album picker for a result.
        sign.findViewById(R.id.iv_empty_picture).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent album = shadowOf(sign).getNextStartedActivityForResult().intent;
        // Answers the album request with RESULT_OK and the file's Uri. civ_picture then becoming
        // visible shows the screen accepted the image.
        shadowOf(sign).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.civ_picture).getVisibility());
        Backend.idleFor(100);
        // Confirming uploads and saves. The toast text becomes the assertion message, so a failed
        // save reports the screen's own reason.
        sign.findViewById(R.id.btn_confirmComplete).performClick();
        for (long end = System.currentTimeMillis() + 5000; !sign.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), sign.isFinishing());
        JsonObject c = stored(6);
        // The stored latitude is the fix's 39.981, not the clip's seeded 39.98, so the check-in
        // position comes from the device fix.
        assertEquals(39.981, c.get("closeLatitude").getAsDouble(), 1e-9);
        assertEquals("海淀大街", c.get("signBusinessAddress").getAsString());
        assertTrue(c.get("signFlag").getAsBoolean());
        assertTrue(c.has("signTime"));
        // The stored photo path begins with /upload/, which shows the image went through the
        // upload before the clip was saved.
        assertTrue(c.get("signPhotoUrl").getAsString(), c.get("signPhotoUrl").getAsString().startsWith("/upload/"));

        // Routes the check-in screen's result into the detail as the system would. Once the list
        // refreshes, 签到 is replaced by 查看签到.
        shadowOf(detail).receiveResult(next, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        Backend.idleFor(300);
        assertTrue(String.valueOf(items(more).getData()), items(more).getData().contains("查看签到"));
        tapItem(more, "查看签到");
        // 查看签到 uses a plain startActivity, not startActivityForResult, hence
        // getNextStartedActivity here.
        AddressCompletedActivity record = Backend.open(shadowOf(detail).getNextStartedActivity(), AddressCompletedActivity.class);
        Backend.idleFor(500);
        // The signer is the signed-in user's firstName from setUp, prefixed by the label text.
        assertEquals("签到人: 艾达", Backend.text(record, R.id.tv_completedPerson));
        assertTrue(Backend.text(record, R.id.tv_completedDate).startsWith("签到时间: "));
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_picture).getVisibility());
    }

    @Test
    public void checkInWithoutLocationPermissionAsksAndLeaves() throws Exception {
        // With location denied, the screen asks for it through a headless fragment instead of
        // reading a location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        backend.put("clips", "[" + clip(15, 7, "上门拜访", 0, 10, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        ClipDetailActivity detail = detail(15);
        tapItem(moreTab(detail), "签到");
        AddressCompleteActivity sign = Backend.open(shadowOf(detail).getNextStartedActivityForResult().intent, AddressCompleteActivity.class);
        // the user denies the system's location request
        android.app.Fragment request = sign.getFragmentManager().findFragmentByTag("RxPermissionsFragment");
        request.onRequestPermissionsResult(42, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Backend.idleFor(200);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The explanation dialog is matched by the words 定位权限 anywhere in its visible text. On
        // failure, the message shows the whole text.
        assertTrue(texts(ask.getWindow().getDecorView()), texts(ask.getWindow().getDecorView()).contains("定位权限"));
        // Choosing 取消 must finish the screen with RESULT_CANCELED and write nothing: the stored
        // clip still has no signTime.
        assertTrue(clickText(ask.getWindow().getDecorView(), "取消"));
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).getResultCode());
        assertFalse(stored(15).has("signTime"));
    }

    @Test
    public void expenseWithoutAmountIsNotSent() throws Exception {
        // One charge type is enough, because the row is never given a type or an amount.
        backend.put("chargeTypes", "[{\"id\":1,\"name\":\"交通\"}]");
        backend.put("clips", "[" + clip(16, 7, "客户答谢会", 0, 18, "CONFIRM", "\"isSecret\":2,\"origin\":\"GROUP\"") + "]");
        ClipDetailActivity detail = detail(16);
        tapItem(moreTab(detail), "费用记录");
        ClipChargeEditActivity edit = Backend.open(shadowOf(detail).getNextStartedActivityForResult().intent, ClipChargeEditActivity.class);
        // A blank row is added and saved at once, so the required-field check fails before
        // anything is sent.
        edit.findViewById(R.id.ll_add_charge).performClick();
        edit.findViewById(R.id.tv_title_right).performClick();
        Backend.idleFor(300);
        // The editor stays open and shows 必填项不能为空. The stored clip never gains chargeStatus, so no
        // request reached the server.
        assertEquals("必填项不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertFalse(stored(16).has("chargeStatus"));
    }

    @Test
    public void signedRecordShowsWhoWhenAndThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The clip already carries close coordinates, closeUserName, signTime and signPhotoUrl, so
        // the detail offers 查看签到 without any check-in in this test.
        backend.put("clips", "[" + clip(8, 7, "巡店", 0, 9, "CONFIRM", "\"origin\":\"GROUP\",\"closeLatitude\":31.2,\"closeLongitude\":121.4,"
                + "\"closeUserName\":\"王五\",\"signTime\":\"2026-12-18T09:30:00+08:00\",\"signPhotoUrl\":\"/files/sign.jpg\"") + "]");
        ClipDetailActivity detail = detail(8);
        Fragment more = moreTab(detail);
        tapItem(more, "查看签到");
        AddressCompletedActivity record = Backend.open(shadowOf(detail).getNextStartedActivity(), AddressCompletedActivity.class);
        Backend.idleFor(500);
        // The record's person line comes from the clip's closeUserName, not from the signed-in
        // user as in the check-in test.
        assertEquals("签到人: 王五", Backend.text(record, R.id.tv_completedPerson));
        // The date line only has to contain the year from the seeded signTime; the time format
        // itself is not checked.
        assertTrue(Backend.text(record, R.id.tv_completedDate), Backend.text(record, R.id.tv_completedDate).contains("2026"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_picture).getVisibility());
    }

    @Test
    public void planRecordAndInvitationOpenTheirPages() throws Exception {
        // A group clip with an html invitation and an oppEventType. The detail's 更多内容 list for it
        // holds the six entries below, in that order.
        backend.put("clips", "[" + clip(9, 7, "年会", 3, 18, "CONFIRM", "\"origin\":\"GROUP\",\"isSecret\":2,\"html\":\"/invitations/9.html\","
                + "\"oppEventType\":{\"id\":6,\"name\":\"路演\",\"preInstallId\":1}") + "]");
        ClipDetailActivity detail = detail(9);
        Fragment more = moreTab(detail);
        // Order matters: tapItem uses these positions as adapter positions.
        assertEquals("[签到, 费用记录, 相关资料, 日程计划, 行动记录, 邀请函]", items(more).getData().toString());

        tapItem(more, "日程计划");
        Intent plan = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity.class.getName(), plan.getComponent().getClassName());
        // The data string is comma-joined: 7 (here both the signed-in id and the owner), the clip
        // id 9, then 1 for 日程计划 or 2 for 行动记录, then the oppEventType's id 6. Both entries open
        // InvestBridgeWebViewActivity with the clip-record URL.
        assertEquals("7,9,1,6", plan.getStringExtra(Consts.dataKey));
        assertEquals(com.jaldevia.swan.consts.ApiUrls.getClipRecordUrl(), plan.getStringExtra(Consts.urlKey));
        tapItem(more, "行动记录");
        assertEquals("7,9,2,6", shadowOf(detail).getNextStartedActivity().getStringExtra(Consts.dataKey));

        tapItem(more, "邀请函");
        InvitationActivity page = Backend.open(shadowOf(detail).getNextStartedActivity(), InvitationActivity.class);
        android.webkit.WebView web = page.findViewById(R.id.wv_invitation);
        // The invitation page loads the clip's html path appended to Backend.URL, so a relative
        // path in the clip becomes an absolute address.
        assertEquals(Backend.URL + "/invitations/9.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---- search ---------------------------------------------------------------------------------------------

    @Test
    public void searchKeepsTheTermAndListsMatchingClips() throws Exception {
        // Four clips. Only 甲 and 乙 both contain the term and belong to user 7. 内部周会 does not
        // match, and 丙 belongs to owner 8, so the list should hold exactly 2.
        backend.put("clips", "[" + clip(1, 7, "客户拜访甲", 0, 9, "CONFIRM", "") + "," + clip(2, 7, "客户拜访乙", 1, 9, "CONFIRM", "")
                + "," + clip(3, 7, "内部周会", 0, 14, "CONFIRM", "") + "," + clip(4, 8, "客户拜访丙", 0, 9, "CONFIRM", "") + "]");
        ClipSearchFirstActivity first = Robolectric.buildActivity(ClipSearchFirstActivity.class).setup().get();
        // The history section is GONE while no term has been stored for this user.
        assertEquals(View.GONE, first.findViewById(R.id.ll_search_history).getVisibility());
        ((EditText) first.findViewById(R.id.et_search)).setText(" 客户拜访 ");
        first.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(first).getNextStartedActivityForResult().intent;
        // The history section appears right after the search, before the result screen is even
        // opened.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_search_history).getVisibility());

        ClipListSearchSecondActivity second = Backend.open(next, ClipListSearchSecondActivity.class);
        Backend.idleFor(1000);
        assertEquals("客户拜访", Backend.text(second, R.id.tv_search));
        RecyclerView list = second.findViewById(R.id.rv_content);
        com.jaldevia.swan.clip.adapter.ClipAllListAdapter3 a = (com.jaldevia.swan.clip.adapter.ClipAllListAdapter3) list.getAdapter();
        // getAdapterItemCount counts only clip rows, so 2 means both matches are listed, and
        // rl_no_content is hidden.
        assertEquals(2, a.getAdapterItemCount());
        assertEquals(View.GONE, second.findViewById(R.id.rl_no_content).getVisibility());

        // the history is kept per user and shown again on the next visit
        ClipSearchFirstActivity again = Robolectric.buildActivity(ClipSearchFirstActivity.class).setup().get();
        // A new ClipSearchFirstActivity reads the stored history back, so the term survives
        // leaving the screen.
        assertEquals("客户拜访|", texts(again.findViewById(R.id.fl_tag)));
        again.findViewById(R.id.iv_delete_history).performClick();
        // The delete icon clears every stored ClipSearchTagBean row, not just the ones on screen.
        assertEquals(0, com.jaldevia.swan.entity.ClipSearchTagBean.count(com.jaldevia.swan.entity.ClipSearchTagBean.class));
    }

    @Test
    public void searchHistoryKeepsTheTwentyNewestTermsNewestFirst() throws Exception {
        // Twenty terms for user 7 are saved oldest first, from 词1 to 词20, which fills the history.
        for (int i = 1; i <= 20; i++) {
            com.jaldevia.swan.entity.ClipSearchTagBean tag = new com.jaldevia.swan.entity.ClipSearchTagBean();
            tag.setTagName("词" + i);
            tag.setUserId(7);
            tag.save();
        }
        ClipSearchFirstActivity first = Robolectric.buildActivity(ClipSearchFirstActivity.class).setup().get();
        ViewGroup chips = first.findViewById(R.id.fl_tag);
        assertEquals(20, chips.getChildCount());
        // Newest first: chip k shows 词(20-k), so chip 0 is 词20.
        assertEquals("词20", ((TextView) chips.getChildAt(0)).getText().toString());
        // a chip fills the box; searching it again makes it the newest
        chips.getChildAt(15).performClick();
        assertEquals("词5", ((EditText) first.findViewById(R.id.et_search)).getText().toString());
        first.findViewById(R.id.tv_search).performClick();
        // Searching an existing term moves it to the front without adding a duplicate, so there
        // are still 20 chips.
        assertEquals("词5", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(20, chips.getChildCount());
        // a new term pushes out the oldest one
        ((EditText) first.findViewById(R.id.et_search)).setText("新词");
        // A 21st distinct term: the new term goes to the front and the oldest, 词1, is dropped, so
        // the count stays at 20.
        first.findViewById(R.id.tv_search).performClick();
        assertEquals(20, chips.getChildCount());
        assertEquals("新词|词5|", texts(chips).substring(0, "新词|词5|".length()));
        // The bars around 词1 keep 词10 through 词19 from matching as substrings.
        assertFalse(texts(chips), texts(chips).contains("|词1|"));
        // The stored rows are trimmed to 20 as well, not only the chips on screen.
        assertEquals(20, com.jaldevia.swan.entity.ClipSearchTagBean.count(com.jaldevia.swan.entity.ClipSearchTagBean.class));
    }

    // ---- my created / joined clips ----------------------------------------------------------------------------

    @SuppressWarnings("rawtypes")
    private static java.util.List<String> names(Fragment tab) {
        // Reads the clip names straight from a tab's adapter data, in list order; no item views
        // are bound.
        RecyclerView list = tab.getView().findViewById(R.id.rcv_scheduleMe);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object c : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) out.add(((NewClip) c).getName());
        return out;
    }

    @Test
    public void myCreatedAndJoinedClipsAreListedByState() throws Exception {
        // Three clips of user 7: an upcoming confirmed one, a CLOSED one from yesterday, and one
        // carrying launchClipId and linkCandidateUserId, which the joined list picks up.
        backend.put("clips", "[" + clip(1, 7, "周会", 1, 9, "CONFIRM", "") + "," + clip(2, 7, "已结项目", -1, 9, "CLOSED", "")
                + "," + clip(3, 7, "朋友聚餐", 2, 19, "CONFIRM", "\"launchClipId\":40,\"linkCandidateUserId\":3") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClipMeActivity.class);
        // The "params" extra chooses the mode: clipMeInit lists clips the user created, and
        // clipmeParticipateIn lists clips the user joined.
        open.putExtra("params", "clipMeInit");
        ClipMeActivity created = Backend.open(open, ClipMeActivity.class);
        Backend.idleFor(1000);
        assertEquals(created.getString(R.string.title_schedule_me), Backend.text(created, R.id.tv_titleName));
        java.util.List<Fragment> tabs = created.getSupportFragmentManager().getFragments();
        // The screen has exactly two tabs. Tab 0 lists the open clips and tab 1 the finished ones.
        assertEquals(2, tabs.size());
        assertEquals("[周会]", names(tabs.get(0)).toString());
        assertEquals("[已结项目]", names(tabs.get(1)).toString());

        // The same intent is reused with only "params" changed, so the two screens differ in mode
        // alone.
        open.putExtra("params", "clipmeParticipateIn");
        ClipMeActivity joined = Backend.open(open, ClipMeActivity.class);
        Backend.idleFor(1000);
        tabs = joined.getSupportFragmentManager().getFragments();
        assertEquals("[朋友聚餐]", names(tabs.get(0)).toString());
        // The joined view's finished tab is empty, since the only joined clip is still upcoming.
        assertEquals("[]", names(tabs.get(1)).toString());
    }

    @Test
    public void myCreatedClipsFinishedTabStillListsTheFinishedOnesAfterTheScreenTurns() throws Exception {
        backend.put("clips", "[" + clip(1, 7, "周会", 1, 9, "CONFIRM", "") + "," + clip(2, 7, "已结项目", -1, 9, "CLOSED", "") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClipMeActivity.class);
        open.putExtra("params", "clipMeInit");
        // Built through a controller kept in a variable, so recreate can later destroy and rebuild
        // the activity as a screen rotation does.
        org.robolectric.android.controller.ActivityController<ClipMeActivity> screen = Robolectric.buildActivity(ClipMeActivity.class, open).setup();
        Backend.idleFor(1000);
        ClipMeActivity created = screen.recreate().get();
        Backend.idleFor(1000);
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // position 1 is the restored finished tab. The list must still be filled after the
        // rebuild.
        Fragment finished = created.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_scheduleMe + ":1");
        assertEquals("[已结项目]", names(finished).toString());
    }

    // ---- time-booking requests ------------------------------------------------------------------------------

    @Test
    public void bookingRequestIsReadThenAccepted() throws Exception {
        // A BOOK clip from another user, not yet read. The message list should show the booker's
        // name and the clip name.
        backend.put("clips", "[" + clip(11, 7, "咨询时间", 1, 15, "BOOK", "\"bookerId\":8,\"bookerName\":\"赵六\",\"bookerFirstName\":\"赵六\",\"read\":false,\"type\":24") + "]");
        ClipMessageListActivity list = Backend.open(new Intent(RuntimeEnvironment.getApplication(), ClipMessageListActivity.class), ClipMessageListActivity.class);
        Backend.idleFor(800);
        ListView rows = list.findViewById(R.id.lv_new_clip_message);
        assertEquals(1, rows.getAdapter().getCount());
        // A row built with a null convertView, read directly from the adapter without a layout
        // pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_booker_name)).getText().toString());
        assertEquals("咨询时间", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        shadowOf(rows).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        // Tapping the row starts the booking screen for a result, with the clip id as a long
        // extra. The -1 default makes a missing extra fail the check.
        assertEquals(11L, next.getLongExtra(Consts.CLIP_ID, -1));
        GiveMeBookClipActivity book = Backend.open(next, GiveMeBookClipActivity.class);
        Backend.idleFor(800);
        assertEquals("咨询时间", Backend.text(book, R.id.give_me_book_title_tv));
        // For this seeded clip the type line reads 工作.
        assertEquals("工作", Backend.text(book, R.id.give_me_book_type_tv));
        // Opening the booking screen marks the clip read on the server, before any answer is
        // given.
        assertTrue(stored(11).get("read").getAsBoolean());

        // Agreeing finishes the screen asynchronously, so the loop waits up to 5 seconds. The
        // stored status then turns from BOOK to CONFIRM.
        book.findViewById(R.id.give_me_book_agree_tv).performClick();
        for (long end = System.currentTimeMillis() + 5000; !book.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("CONFIRM", stored(11).get("status").getAsString());
        // Routes the booking screen's result into the list, whose row bean must then report read.
        shadowOf(list).receiveResult(next, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertTrue(((com.jaldevia.swan.entity.ClipMessageBean) rows.getAdapter().getItem(0)).getRead());
    }

    /** Clicks the visible view under root whose text is this (a dialog's button). */
    private static boolean clickText(View root, String text) {
        // Depth-first search for the first visible TextView whose whole text equals text, clicked
        // with performClick. It returns performClick's result, which is true only if a click
        // listener ran, or false when nothing matches. The search stops at the first hit.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void bookingRequestRejectedAfterConfirming() throws Exception {
        // Already read, so only the refuse path is exercised. Opening with CLIP_ID and POSITION
        // matches the extras the message list passes.
        backend.put("clips", "[" + clip(14, 7, "推销拜访", 2, 11, "BOOK", "\"bookerId\":8,\"bookerName\":\"赵六\",\"bookerFirstName\":\"赵六\",\"read\":true") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GiveMeBookClipActivity.class);
        open.putExtra(Consts.CLIP_ID, 14L);
        open.putExtra(Consts.POSITION, 0);
        GiveMeBookClipActivity book = Backend.open(open, GiveMeBookClipActivity.class);
        Backend.idleFor(500);
        // Refusing asks for confirmation first. Cancelling leaves the screen open and the status
        // at BOOK.
        book.findViewById(R.id.give_me_book_refuse_tv).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(clickText(ask.getWindow().getDecorView(), "取消"));
        assertFalse(book.isFinishing());
        assertEquals("BOOK", stored(14).get("status").getAsString());

        // A second refusal opens a new dialog, and choosing 确认 stores REJECT and finishes with
        // RESULT_OK.
        book.findViewById(R.id.give_me_book_refuse_tv).performClick();
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        for (long end = System.currentTimeMillis() + 5000; !book.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("REJECT", stored(14).get("status").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
    }

    // ---- a clip on a friend's calendar ----------------------------------------------------------------------

    @Test
    public void clipMadeOnAFriendsCalendarIsBookedForTheFriend() throws Exception {
        // User 8 and a contact row 21 linking user 7 to friend 8. The friend permission below
        // refers to that contact.
        backend.put("users", "[{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"firstName\":\"李雷\"}]");
        backend.put("userContacts", "[{\"id\":21,\"userId\":7,\"friendId\":8,\"name\":\"李雷\"}]");
        // a tap on an empty slot of the friend's day view (ClipListDayViewFragment with the friend's permission)
        com.jaldevia.swan.entity.FriendPermissionBean friend = new com.jaldevia.swan.entity.FriendPermissionBean();
        friend.setUserContactId(21L);
        friend.setUserId(8L);
        friend.setEditPermission(true);
        // Tomorrow at 10:00 in the local zone. Seconds and milliseconds are left as they are; they
        // are zeroed only for the expected value below.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        at.set(java.util.Calendar.HOUR_OF_DAY, 10);
        at.set(java.util.Calendar.MINUTE, 0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        open.putExtra("paramsClipSymbolPlusCreate", false);
        open.putExtra("paramsClipTextCreate", false);
        open.putExtra("friendPermission", friend);
        // The cast picks the Serializable overload of putExtra for a null value.
        open.putExtra("employeePermission", (java.io.Serializable) null);
        open.putExtra("friendName", "李雷");
        // The extra gets a clone, so the later changes to at for the expected start act on a
        // different Calendar than the one handed to the form.
        open.putExtra("clipTime", (java.util.Calendar) at.clone());
        open.putExtra("accuracyTime", true);
        com.jaldevia.swan.activity.clip.ClipCreateDetailActivity create = Backend.open(open, com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        Backend.idleFor(500);
        // The friend is pre-filled as the single participant, shown as 1人.
        assertEquals("1人", Backend.text(create, R.id.tv_addContact));
        assertEquals("the participant row's clear icon is hidden", View.VISIBLE, create.findViewById(R.id.iv_delContact).getVisibility());

        ((EditText) create.findViewById(R.id.et_addClip)).setText("约李雷喝茶");
        create.findViewById(R.id.tv_confirm).performClick();
        // Creating the clip and the friend's copy takes more requests, so the wait here is up to
        // 15 seconds.
        for (long end = System.currentTimeMillis() + 15000; !create.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject launched = null, copy = null;
        // The clip with launchClipId is the friend's copy, and the other is the one launched. With
        // more than two clips, the last of each kind would win.
        for (com.google.gson.JsonElement e : backend.server.collection("clips")) {
            if (e.getAsJsonObject().has("launchClipId")) copy = e.getAsJsonObject();
            else launched = e.getAsJsonObject();
        }
        assertNotNull(launched);
        assertEquals("约李雷喝茶", launched.get("name").getAsString());
        // The launched clip is a booking (BOOK, origin INVITED), and the creator does not take
        // part.
        assertEquals("BOOK", launched.get("status").getAsString());
        assertEquals("INVITED", launched.get("origin").getAsString());
        assertFalse("a contact the user never chose is stored", launched.has("relatedContactId") || launched.has("relatedContactName"));
        assertFalse(launched.get("participate").getAsBoolean());
        assertNotNull("the friend gets his copy", copy);
        assertEquals(8L, copy.get("ownerId").getAsLong());
        // Expected start: the form moves the 10:00 slot to the next half hour, giving tomorrow
        // 10:30:00.000. It is compared as epoch milliseconds, so zone formatting cannot mismatch.
        at.set(java.util.Calendar.MINUTE, 30); // the form starts at the next half hour
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), java.time.OffsetDateTime.parse(copy.get("startTime").getAsString()).toInstant().toEpochMilli());
    }

    @Test
    public void friendsOwnClipOpensReadOnly() throws Exception {
        // A clip owned by user 8, with a remark, seen by user 7.
        backend.put("clips", "[" + clip(13, 8, "李雷的周会", 1, 9, "CONFIRM", "\"origin\":\"NORMAL\",\"remark\":\"带电脑\"") + "]");
        // a tap on the clip in the friend's day view: seen as a friend
        NewClip seen = bean(13);
        // setFriendSee(true) makes the form read-only: name and remarks are filled but disabled,
        // and the save button is GONE.
        seen.setFriendSee(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        open.putExtra("clipBean", seen);
        open.putExtra("friendName", "李雷");
        com.jaldevia.swan.activity.clip.ClipCreateDetailActivity view = Backend.open(open, com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        Backend.idleFor(500);
        EditText name = view.findViewById(R.id.et_addClip);
        assertEquals("李雷的周会", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("带电脑", ((EditText) view.findViewById(R.id.et_addRemarks)).getText().toString());
        assertFalse(view.findViewById(R.id.et_addRemarks).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.tv_titleSave).getVisibility());
    }

    @Test
    public void aBusinessClipsCategoryIsPickedFromTheTypeList() throws Exception {
        // Two business event types. The picker must list both before one is chosen.
        backend.put("oppEventTypes", "[{\"id\":71,\"content\":\"电话沟通\",\"type\":1},{\"id\":72,\"content\":\"拜访\",\"type\":1}]");
        // in an organisation, the new-clip form (as a booking push's notification opens it) starts as a business clip
        backend.server.collection("users").forEach(u -> u.getAsJsonObject().addProperty("organizationId", 1));
        com.jaldevia.swan.config.SessionManager.refreshUserInfo();
        Backend.idleFor(500);
        // A null second argument gives the form as a push notification opens it.
        com.jaldevia.swan.activity.clip.ClipCreateDetailActivity create = Backend.open(com.jaldevia.swan.utils.CommonUtils
                .getClipCreateIntent(RuntimeEnvironment.getApplication(), null), com.jaldevia.swan.activity.clip.ClipCreateDetailActivity.class);
        create.findViewById(R.id.ll_category).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        com.jaldevia.swan.activity.SelectPublicClipTypeActivity types = Backend.open(pick, com.jaldevia.swan.activity.SelectPublicClipTypeActivity.class);
        ListView list = types.findViewById(R.id.lv_data);
        // Waits up to 5 seconds for the types to load.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        int visit = 0;
        while (!"拜访".equals(((com.jaldevia.swan.json.OppEventTypeBean) list.getAdapter().getItem(visit)).getContent())) visit++;
        shadowOf(list).performItemClick(visit);
        assertTrue(types.isFinishing());
        // The picker finishes as soon as an item is clicked, and its result is handed back so the
        // form shows the chosen category.
        shadowOf(create).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("拜访", Backend.text(create, R.id.tv_addCategory));
    }

    @Test
    public void theOldClipFormsTaskIsPickedFromTheTaskList() throws Exception {
        // A local task row tied to the signed-in login, so the task picker has one entry at
        // position 0.
        com.jaldevia.swan.entity.BigTaskBean task = new com.jaldevia.swan.entity.BigTaskBean();
        task.setTaskId(5);
        task.setName("季度复盘");
        task.setUserName(com.jaldevia.swan.config.SessionManager.login);
        task.save();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.ClipActivity.class);
        open.putExtra(Consts.EDITABLE, true);
        com.jaldevia.swan.activity.ClipActivity form = Backend.open(open, com.jaldevia.swan.activity.ClipActivity.class);
        form.findViewById(R.id.et_task).performClick();
        // The assertion reads a null from Backend.nextStarted as no task list having opened within
        // the wait.
        Intent pick = Backend.nextStarted(form, 1000);
        assertNotNull("no task list opened", pick);
        com.jaldevia.swan.activity.business.task.TaskSelectActivity tasks =
                Backend.open(pick, com.jaldevia.swan.activity.business.task.TaskSelectActivity.class);
        shadowOf((ListView) tasks.findViewById(R.id.task_select_lv)).performItemClick(0);
        shadowOf(form).receiveResult(pick, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        // The task field shows the id and the name joined by a colon, for example "5:季度复盘".
        assertEquals("5:季度复盘", Backend.text(form, R.id.et_task));
    }

    @Test
    public void aNewTaskCanStartNextYear() throws Exception {
        // as the task list's add button opens the form
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.task.TaskDetailsActivity.class);
        // An id of -1 opens the task form for a new task.
        open.putExtra("taskDetailsId", -1L);
        Activity form = Backend.open(open, com.jaldevia.swan.activity.business.task.TaskDetailsActivity.class);
        // Backend.pickNextYear picks a date in the returned year Y, and the field's text must then
        // begin with Y followed by "-".
        int next = Backend.pickNextYear(form.findViewById(R.id.task_details_start_time_tv));
        assertTrue(Backend.text(form, R.id.task_details_start_time_tv).startsWith(next + "-"));
    }

    @Test
    public void aNewOpportunityCanBeBidNextYear() throws Exception {
        // as the opportunity list's create item opens the form
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.opportunity.OppDetailsActivity.class);
        // The CREATE edit status opens the opportunity form for a new record.
        open.putExtra("OppEditStatus", Consts.OppInfoEditStatus.CREATE);
        Activity form = Backend.open(open, com.jaldevia.swan.activity.business.opportunity.OppDetailsActivity.class);
        int next = Backend.pickNextYear(form.findViewById(R.id.opp_info_sale_bid_tv));
        assertTrue(Backend.text(form, R.id.opp_info_sale_bid_tv).startsWith(next + "-"));
    }

    @Test
    public void aNewOpportunityFormTakesABidDateNextYear() throws Exception {
        // as the new opportunity list's first action opens the form
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.business.opportunity.NewOpportunityCreateEditActivity.class);
        // No extras are needed for this form to accept a date.
        Activity form = Backend.open(open, com.jaldevia.swan.activity.business.opportunity.NewOpportunityCreateEditActivity.class);
        int next = Backend.pickNextYear(form.findViewById(R.id.tv_sale_bid_date));
        assertTrue(Backend.text(form, R.id.tv_sale_bid_date).startsWith(next + "-"));
    }

    // ---- the clip's result record -------------------------------------------------------------------------

    @Test
    @SuppressWarnings("rawtypes")
    public void resultRecordTakesTheOpportunityAndTheEditorsText() throws Exception {
        // Contact 61 works at company 50 and contact 62 at company 51. Opportunity 31 belongs to
        // user 7 with customer 50, and opportunity 32 belongs to user 8. So the opportunity popup
        // should offer only 31, and the payer list only contact 61.
        backend.put("orgContacts", "[{\"id\":61,\"name\":\"王经理\",\"orgCompanyId\":50},{\"id\":62,\"name\":\"外人\",\"orgCompanyId\":51}]");
        backend.put("opps", "[{\"id\":31,\"name\":\"智慧园区项目\",\"ownerId\":7,\"orgCustomerId\":50},{\"id\":32,\"name\":\"别人的项目\",\"ownerId\":8}]");
        backend.put("clips", "[" + clip(12, 7, "拜访园区", 0, 15, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        // as the clip form's 结果记录 menu opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipResultRecordActivity.class);
        open.putExtra("params", bean(12));
        // The clipType text selects the achievement list, which for this type includes 了解项目信息.
        open.putExtra("clipType", "业务拜访或交流");
        com.jaldevia.swan.activity.clip.ClipResultRecordActivity record = Backend.open(open, com.jaldevia.swan.activity.clip.ClipResultRecordActivity.class);
        assertEquals("结果记录", Backend.text(record, R.id.tv_titleName));
        ViewGroup achievements = record.findViewById(R.id.ll_achievement);
        assertTrue(texts(achievements), texts(achievements).contains("了解项目信息"));

        record.findViewById(R.id.ll_opportunity).performClick();
        Backend.idleFor(800);
        // The opportunity picker is a PopupWindow, so it is reached through the application's
        // latest popup, not a new activity.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView opps = popup.getContentView().findViewById(R.id.rcv_data);
        com.chad.library.adapter.base.BaseQuickAdapter a = (com.chad.library.adapter.base.BaseQuickAdapter) opps.getAdapter();
        assertEquals(1, a.getData().size());
        a.getOnItemClickListener().onItemClick(a, null, 0);
        assertEquals("智慧园区项目", Backend.text(record, R.id.tv_opportunity));

        // an achievement ticked on the check editor
        achievements.getChildAt(0).performClick();
        Intent check = shadowOf(record).getNextStartedActivityForResult().intent;
        com.jaldevia.swan.activity.ResultCheckItemEditActivity ticks = Backend.open(check, com.jaldevia.swan.activity.ResultCheckItemEditActivity.class);
        ViewGroup options = ticks.findViewById(R.id.ll_content);
        // Ticking options 0 and 3 comes back as the comma-joined text 基本信息,决策链 on the achievement
        // row.
        options.getChildAt(0).performClick();
        options.getChildAt(3).performClick();
        ticks.findViewById(R.id.tv_title_right).performClick();
        shadowOf(record).receiveResult(check, shadowOf(ticks).getResultCode(), shadowOf(ticks).getResultIntent());
        assertTrue(texts(achievements), texts(achievements).contains("基本信息,决策链"));

        Backend.idleFor(100);
        record.findViewById(R.id.ll_problem).performClick();
        Intent edit = shadowOf(record).getNextStartedActivityForResult().intent;
        com.jaldevia.swan.activity.ResultSimpleItemEditActivity editor = Backend.open(edit, com.jaldevia.swan.activity.ResultSimpleItemEditActivity.class);
        // The simple editor's title names the field being edited.
        assertEquals("需要进一步解答的问题", Backend.text(editor, R.id.tv_title));
        ((EditText) editor.findViewById(R.id.et_content)).setText("预算何时批复");
        editor.findViewById(R.id.tv_title_right).performClick();
        shadowOf(record).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("预算何时批复", Backend.text(record, R.id.tv_problem));
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_problem).getVisibility());

        // the payer, among the opportunity's customer contacts
        Backend.idleFor(100);
        record.findViewById(R.id.tv_chargeRight).performClick();
        Intent choose = shadowOf(record).getNextStartedActivityForResult().intent;
        com.jaldevia.swan.activity.ChooseManageAndChargeContactActivity payer = Backend.open(choose, com.jaldevia.swan.activity.ChooseManageAndChargeContactActivity.class);
        Backend.idleFor(500);
        RecyclerView contacts = payer.findViewById(R.id.rv_content);
        assertEquals(1, contacts.getAdapter().getItemCount());
        // The contact list is never laid out here, so one row holder is created and bound by hand
        // to read and click it.
        RecyclerView.ViewHolder row = contacts.getAdapter().createViewHolder(contacts, contacts.getAdapter().getItemViewType(0));
        contacts.getAdapter().bindViewHolder(row, 0);
        assertEquals("王经理", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // Clicking ll_item selects the contact, and the title's right button returns it.
        row.itemView.findViewById(R.id.ll_item).performClick();
        payer.findViewById(R.id.tv_title_right).performClick();
        shadowOf(record).receiveResult(choose, shadowOf(payer).getResultCode(), shadowOf(payer).getResultIntent());
        assertEquals("王经理", Backend.text(record, R.id.tv_charge));

        Backend.idleFor(100);
        // For this clip, saving finishes at once, with the opportunity id 31 and payer id 61 in
        // the returned bean under "params". The oppInfo of 9 is the value tied to the two ticked
        // options.
        record.findViewById(R.id.tv_titleSave2).performClick();
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        NewClip back = (NewClip) shadowOf(record).getResultIntent().getSerializableExtra("params");
        assertEquals("预算何时批复", back.getClipResult().getProblem());
        assertEquals(31L, back.getClipResult().getOppId().longValue());
        assertEquals(61, back.getClipResult().getChargeId().intValue());
        assertEquals(9, back.getClipResult().getOppInfo().intValue());
    }

    @Test
    public void aGroupClipsRecordThatFailsToSaveClosesItsLoadingDialogAndSaysWhy() throws Exception {
        backend.put("clips", "[" + clip(12, 7, "拜访园区", 0, 15, "CONFIRM", "\"origin\":\"NORMAL\"") + "]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.jaldevia.swan.activity.clip.ClipResultRecordActivity.class);
        open.putExtra("params", bean(12));
        open.putExtra("clipType", "业务拜访或交流");
        // isGroupClip makes save go to the server instead of only returning the bean.
        open.putExtra("isGroupClip", true);
        com.jaldevia.swan.activity.clip.ClipResultRecordActivity record = Backend.open(open, com.jaldevia.swan.activity.clip.ClipResultRecordActivity.class);
        // the server can't be reached
        backend.server.close();
        record.findViewById(R.id.tv_titleSave2).performClick();
        // A loading dialog shows while the request runs. After it fails, the dialog must be
        // dismissed, a network-failure toast shown, and the screen kept open.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Backend.idleFor(1500);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络连接失败，请稍后重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
    }
}
