/*
 * Robolectric tests of the personal page and the settings, account, function, feedback and
 * business-card screens. They run against the in-process Backend, which setUp starts with user 7
 * signed in and tearDown closes. Each test taps through real activities and opens the intent a tap
 * starts as the next screen. It then polls with Backend.idleFor until the server's collections,
 * the SpUtil preferences or the visible text show the change. shareTemplates seeds sharePages and
 * returns the share chooser's list, and user reads the stored user record. The avatar tests play
 * the gallery, camera and cropper by hand with receiveResult, writing bytes through the Uris the
 * app hands out.
 */
package com.jaldevia.swan;

import static com.jaldevia.swan.Backend.open;
import static com.jaldevia.swan.Backend.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.ClauseActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.my.AboutActivity;
import com.jaldevia.swan.activity.my.AccountActivity;
import com.jaldevia.swan.activity.my.AccountChangeActivity;
import com.jaldevia.swan.activity.my.BoundPhoneActivity;
import com.jaldevia.swan.activity.my.ChangePhoneActivity;
import com.jaldevia.swan.activity.my.FunctionActivity;
import com.jaldevia.swan.activity.my.FunctionDetailActivity;
import com.jaldevia.swan.activity.my.HelpActivity;
import com.jaldevia.swan.activity.my.IdeaActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.activity.my.MyCardActivity;
import com.jaldevia.swan.activity.my.MyCardChangeActivity;
import com.jaldevia.swan.activity.my.SettingActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.SpUtil;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area M: me and settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Recreated before each test and closed after it, so each test seeds its own server data.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Gender "0" is shown as the woman string, and mobile 13800000007 is the number the phone
        // tests expect to keep or replace.
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"pw123456\","
                + "\"firstName\":\"艾达\",\"gender\":\"0\",\"photoUrl\":null,\"organizationId\":0}");
    }

    @After
    public void tearDown() {
        backend.close();
    }


    /** Opens the personal page, taps share and hands back the template chooser the server's pages fill. */
    private ListView shareTemplates(String pages) throws Exception {
        // Templates must be seeded before the page opens and the share tap fetches them.
        backend.put("sharePages", pages);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.rl_share).performClick();
        // Polls up to 10 seconds for the latest dialog to be an AlertDialog; if none appears, the
        // assert below fails with "no template chooser".
        for (long end = System.currentTimeMillis() + 10000; !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("no template chooser", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // In the chooser's list, item 0 is not a server template, so server templates start at
        // index 1 (two templates give three items).
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private JsonObject user() {
        // Reads the users collection on each call rather than holding the record, so polling loops
        // see whatever the collection holds at that moment.
        return backend.server.collection("users").get(0).getAsJsonObject();
    }

    @Test
    public void nameAndSexChangedFromTheSettingsAreStored() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Gives the page time to fill in the user before the name is read.
        Backend.idleFor(300);
        assertEquals("艾达", ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());

        mine.findViewById(R.id.mine_setting_rl).performClick();
        SettingActivity settings = open(Backend.nextStarted(mine, 2000), SettingActivity.class);
        settings.findViewById(R.id.setting_account_rl).performClick();
        // Built through a controller instead of open, so the test can later pause and resume this
        // same account screen.
        ActivityController<AccountActivity> accountController = Robolectric.buildActivity(AccountActivity.class,
                Backend.nextStarted(settings, 2000)).setup();
        AccountActivity account = accountController.get();
        assertEquals("艾达", ((TextView) account.findViewById(R.id.account_name_tv)).getText().toString());
        // The stored gender "0" appears as the woman string.
        assertEquals(account.getString(R.string.sex_woman), ((TextView) account.findViewById(R.id.account_sex_tv)).getText().toString());

        // 姓名
        account.findViewById(R.id.account_name_rl).performClick();
        // The name editor opens with the current name filled in.
        AccountChangeActivity nameChange = open(Backend.nextStarted(account, 2000), AccountChangeActivity.class);
        EditText name = (EditText) nameChange.findViewById(R.id.account_change_text_et);
        assertEquals("艾达", name.getText().toString());
        name.setText("白露");
        nameChange.findViewById(R.id.tv_title_right).performClick();
        // Saving finishes the editor once the reply is handled; the loop waits up to 10 seconds
        // for that.
        for (long end = System.currentTimeMillis() + 10000; !nameChange.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("name screen stays open", nameChange.isFinishing());
        assertEquals("白露", user().get("firstName").getAsString());
        // The new name reaches both the server's firstName and the login value kept in SpUtil.
        assertEquals("白露", SpUtil.getInstance(RuntimeEnvironment.getApplication()).getLogin());

        // 性别
        account.findViewById(R.id.account_sex_rl).performClick();
        AccountChangeActivity sexChange = open(Backend.nextStarted(account, 2000), AccountChangeActivity.class);
        // Picks man and saves. The server gets gender "1" and still holds the changed name, so the
        // second save doesn't put back the old one.
        sexChange.findViewById(R.id.account_change_sex_man_rl).performClick();
        sexChange.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 10000; !sexChange.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("sex screen stays open", sexChange.isFinishing());
        assertEquals("1", user().get("gender").getAsString());
        assertEquals("白露", user().get("firstName").getAsString());
        assertEquals("1", SpUtil.getInstance(RuntimeEnvironment.getApplication()).getUserSex());

        // Pause then resume makes the account screen show both changes without being rebuilt.
        accountController.pause().resume();
        assertEquals("白露", ((TextView) account.findViewById(R.id.account_name_tv)).getText().toString());
        assertEquals(account.getString(R.string.sex_man), ((TextView) account.findViewById(R.id.account_sex_tv)).getText().toString());
    }

    @Test
    public void theClearIconEmptiesTheNameField() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_name_rl).performClick();
        AccountChangeActivity nameChange = open(Backend.nextStarted(account, 2000), AccountChangeActivity.class);
        EditText name = (EditText) nameChange.findViewById(R.id.account_change_text_et);
        name.setText("白露");
        // With text present and the field clicked, the clear icon shows. Tapping it empties the
        // field and hides the icon again.
        name.performClick();
        View clear = nameChange.findViewById(R.id.account_change_delete_iv);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void switchingAFunctionOffMovesItToTheDisabledList() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_function).performClick();
        ActivityController<FunctionActivity> listController = Robolectric.buildActivity(FunctionActivity.class,
                Backend.nextStarted(settings, 2000)).setup();
        FunctionActivity list = listController.get();
        LinearLayout enabled = (LinearLayout) list.findViewById(R.id.ll_function_enable);
        LinearLayout disabled = (LinearLayout) list.findViewById(R.id.ll_function_disable);
        // The enabled count before the change is kept to compare after resume; no function starts
        // disabled.
        int enabledBefore = enabled.getChildCount();
        assertEquals(0, disabled.getChildCount());
        assertEquals("重要程度", ((TextView) enabled.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        enabled.getChildAt(0).performClick();
        FunctionDetailActivity detail = open(Backend.nextStarted(list, 2000), FunctionDetailActivity.class);
        assertEquals("已启用", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        // Toggling flips the status text and writes false under Consts.FUNCTION_IMPORTANCE in the
        // "function" preferences. The default of true in getBoolean means a missing key would read
        // as enabled.
        detail.findViewById(R.id.tv_change_status).performClick();
        assertEquals("未启用", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("function", Context.MODE_PRIVATE)
                .getBoolean(Consts.FUNCTION_IMPORTANCE, true));

        listController.pause().resume();
        // After resume, the enabled container loses two children while the disabled one gains a
        // single row, e.g. 6 children become 4. The tv_close_function view is gone.
        assertEquals(enabledBefore - 2, enabled.getChildCount());
        assertEquals(1, disabled.getChildCount());
        assertEquals(View.GONE, list.findViewById(R.id.tv_close_function).getVisibility());
        assertEquals("重要程度", ((TextView) disabled.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void feedbackFromThePersonalPageIsStored() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.rl_comments_and_feedback).performClick();
        IdeaActivity idea = open(Backend.nextStarted(mine, 2000), IdeaActivity.class);
        // The title-right action stays hidden until the content field has text.
        assertEquals("完成 shows on an empty form", View.GONE, idea.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) idea.findViewById(R.id.idea_content_et)).setText("日程提醒希望能提前一天");
        assertEquals(View.VISIBLE, idea.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) idea.findViewById(R.id.idea_contact_et)).setText("13800000007");
        // Submitting finishes the screen and stores one feedBacks entry whose content and number
        // come from the two fields.
        idea.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 10000; !idea.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("feedback screen stays open", idea.isFinishing());
        assertEquals(1, backend.server.collection("feedBacks").size());
        JsonObject feedback = backend.server.collection("feedBacks").get(0).getAsJsonObject();
        assertEquals("日程提醒希望能提前一天", feedback.get("content").getAsString());
        assertEquals("13800000007", feedback.get("number").getAsString());
    }
    @Test
    public void aFieldOfMyBusinessCardIsEditedAndStored() throws Exception {
        // One profile with id 5 for user 7. The card loads it asynchronously, so the test waits
        // until the position text arrives.
        backend.put("userProfiles", "[{\"id\":5,\"userId\":7,\"name\":\"艾达\",\"gender\":0,\"phoneNumber\":\"13800000007\","
                + "\"company\":\"光华科技\",\"position\":\"经理\",\"email\":\"ada@guanghua.example\"}]");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_my_card_rl).performClick();
        MyCardActivity card = open(Backend.nextStarted(mine, 2000), MyCardActivity.class);
        for (long end = System.currentTimeMillis() + 10000; !"经理".equals(text(card, R.id.my_card_duty_tv)) && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("艾达", text(card, R.id.my_card_name_tv));
        assertEquals(card.getString(R.string.sex_woman), text(card, R.id.my_card_sex_tv));
        assertEquals("光华科技", text(card, R.id.my_card_company_tv));
        assertEquals("经理", text(card, R.id.my_card_duty_tv));

        card.findViewById(R.id.my_card_duty_rl).performClick();
        // The intent is kept so the editor's result can be handed back to the card later.
        Intent editIntent = Backend.nextStarted(card, 2000);
        MyCardChangeActivity edit = open(editIntent, MyCardChangeActivity.class);
        EditText input = (EditText) edit.findViewById(R.id.my_card_change_et);
        assertEquals("经理", input.getText().toString());
        input.setText("销售总监");
        edit.findViewById(R.id.tv_title_right).performClick();
        for (long end = System.currentTimeMillis() + 10000; !edit.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("card editor stays open", edit.isFinishing());
        // Only the edited field changes on the server: position takes the new value while company
        // keeps its old one.
        JsonObject stored = backend.server.collection("userProfiles").get(0).getAsJsonObject();
        assertEquals("销售总监", stored.get("position").getAsString());
        assertEquals("光华科技", stored.get("company").getAsString());

        // The editor's result code and intent are delivered to the card by hand; after that, the
        // card shows the new position.
        shadowOf(card).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("销售总监", text(card, R.id.my_card_duty_tv));
    }

    @Test
    public void theBoundMobileIsChangedWithAnSmsCode() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_bound_phone_rl).performClick();
        BoundPhoneActivity bound = open(Backend.nextStarted(account, 2000), BoundPhoneActivity.class);
        assertEquals("当前绑定的手机号：13800000007", text(bound, R.id.bound_phone_number_tv));
        bound.findViewById(R.id.bound_phone_change_tv).performClick();
        ChangePhoneActivity change = open(Backend.nextStarted(bound, 2000), ChangePhoneActivity.class);

        ((EditText) change.findViewById(R.id.change_phone_number_et)).setText("13900000009");
        // Requesting a code enables the bind button once the reply is handled; the code sent to
        // the new number is then read from the server.
        change.findViewById(R.id.change_phone_get_auth_code_tv).performClick();
        View bind = change.findViewById(R.id.change_phone_bound_tv);
        for (long end = System.currentTimeMillis() + 10000; !bind.isEnabled() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        String code = backend.server.lastSmsCode("13900000009");
        assertNotNull("no code sent", code);
        ((EditText) change.findViewById(R.id.change_phone_auth_code_et)).setText(code);
        // The device reports this screen on top of the task (logout reads it).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = change.getComponentName();
        // Makes this screen the only running task reported by the activity manager.
        shadowOf((ActivityManager) change.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        bind.performClick();
        // A correct code binds the new number and signs the user out. The loop waits for
        // SessionManager.loggedIn to turn false, after which mobile and login on the server both
        // hold the new number.
        for (long end = System.currentTimeMillis() + 10000; SessionManager.loggedIn && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertFalse("still signed in", SessionManager.loggedIn);
        assertEquals("13900000009", user().get("mobile").getAsString());
        assertEquals("13900000009", user().get("login").getAsString());
    }
    @Test
    public void theSettingsMenuReachesTheTermsAndTheSupportLine() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_contact_us).performClick();
        // The contact dialog's call row starts a dial intent carrying the support number.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_call).performClick();
        Intent dial = Backend.nextStarted(settings, 2000);
        assertNotNull("no dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // The current base URL is saved and restored right after the about screen opens, so only
        // that opening sees the primary host on port 8686.
        String standIn = ApiUrls.baseUrl;
        ApiUrls.baseUrl = "http://" + ApiUrls.primaryHost + ":8686"; // the product's server
        settings.findViewById(R.id.setting_about_rl).performClick();
        AboutActivity about = open(Backend.nextStarted(settings, 2000), AboutActivity.class);
        ApiUrls.baseUrl = standIn;
        assertEquals("易程 V1.7", text(about, R.id.about_version_tv));
        about.findViewById(R.id.about_terms_of_service_tv).performClick();
        ClauseActivity clause = open(Backend.nextStarted(about, 2000), ClauseActivity.class);
        assertEquals("服务条款", text(clause, R.id.tv_title_mid));
        // The terms screen loads its page into the WebView.
        assertEquals("http://fuwu.schedule-app.example", shadowOf((WebView) clause.findViewById(R.id.wv_clause)).getLastLoadedUrl());
    }

    @Test
    public void theHelpCentreAndMyResourcesOpenFromThePersonalPage() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_help_rl).performClick();
        HelpActivity help = open(Backend.nextStarted(mine, 2000), HelpActivity.class);
        assertEquals("https://help.company.example", shadowOf((WebView) help.findViewById(R.id.bwv_help)).getLastLoadedUrl());

        // 我的资源 passes no page address: the web page stays empty.
        mine.findViewById(R.id.mine_resource_rl).performClick();
        WebOpportunityListActivity resources = open(Backend.nextStarted(mine, 2000), WebOpportunityListActivity.class);
        ViewGroup content = (ViewGroup) resources.findViewById(R.id.rl_content);
        // With no page address passed, the content layout holds exactly one WebView that has
        // loaded nothing.
        assertEquals(1, content.getChildCount());
        assertEquals(null, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
    @Test
    public void anAvatarPickedAndCroppedOnThePersonalPageIsUploadedAndStored() throws Exception {
        // One unread message for user 7 makes the page set the message tag to 1 once it loads.
        backend.put("messages", "[{\"id\":1,\"toId\":7,\"title\":\"新日程\",\"read\":false}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Backend.idleFor(500);
        assertEquals(1, SpUtil.getInstance(mine).getMessageTag());

        mine.findViewById(R.id.mine_avatar_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_image).performClick();
        Intent gallery = Backend.nextStarted(mine, 2000);
        assertNotNull("no album opened", gallery);
        // The gallery's answer is a file Uri in the cache dir, and the crop request must carry
        // that same Uri as its data.
        Uri picked = Uri.fromFile(new File(mine.getCacheDir(), "picked.jpg"));
        shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = Backend.nextStarted(mine, 2000);
        assertNotNull("no crop started", crop);
        assertEquals(picked, crop.getData());
        // The cropper writes its square image where the intent asks.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the cropper: writes bytes to the output Uri named in the crop intent, then
        // reports RESULT_OK with no data.
        Backend.writeThrough(mine, output, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, null);

        SpUtil user = SpUtil.getInstance(mine);
        // Polls until the server's photoUrl is set, not null, and equal to the avatar kept in
        // SpUtil, breaking out after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !user().has("photoUrl") || user().get("photoUrl").isJsonNull()
                || !user().get("photoUrl").getAsString().equals(user.getUserAvatar()); ) {
            if (System.currentTimeMillis() > end) break;
            Backend.idleFor(50);
        }
        // The stored avatar is an /upload/ path shared by SpUtil and the server, and the user's
        // first name is left unchanged.
        assertNotNull("avatar not stored", user.getUserAvatar());
        assertTrue(user.getUserAvatar(), user.getUserAvatar().startsWith("/upload/"));
        assertEquals(user.getUserAvatar(), user().get("photoUrl").getAsString());
        assertEquals("艾达", user().get("firstName").getAsString());
    }
    @Test
    public void anAvatarTakenWithTheCameraOnTheAccountScreenIsCroppedAndStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the package manager can resolve
        // the capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.account_avatar_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_taking_picture).performClick();
        Intent shoot = Backend.nextStarted(account, 2000);
        assertNotNull("no camera opened", shoot);
        // From Android 7 a file:// Uri handed to another app throws FileUriExposedException: the camera and the
        // cropper get content Uris of the app's own provider, with leave to write, and write through them.
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.toString(), "content", photo.getScheme());
        assertEquals(account.getPackageName(), account.getPackageManager().resolveContentProvider(photo.getAuthority(), 0).packageName);
        assertTrue((shoot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the camera: writes the photo through the content Uri, then reports RESULT_OK.
        Backend.writeThrough(account, photo, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(account).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent crop = Backend.nextStarted(account, 2000);
        assertNotNull("no crop started", crop);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(output.toString(), "content", output.getScheme());
        assertEquals(account.getPackageName(), account.getPackageManager().resolveContentProvider(output.getAuthority(), 0).packageName);
        // The output Uri also sits in the intent's ClipData; Android applies
        // FLAG_GRANT_WRITE_URI_PERMISSION to ClipData Uris, so the cropper is allowed to write to
        // it.
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the cropper: copies the bytes read from the crop's input Uri into its output
        // Uri.
        Backend.writeThrough(account, output, account.getContentResolver().openInputStream(crop.getData()).readAllBytes());
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);

        // Waits up to 10 seconds for photoUrl to be present and not null, then requires an
        // /upload/ path.
        for (long end = System.currentTimeMillis() + 10000; (!user().has("photoUrl") || user().get("photoUrl").isJsonNull())
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue("avatar not stored", user().has("photoUrl") && user().get("photoUrl").getAsString().startsWith("/upload/"));
    }
    @Test
    public void sharingTheAppWithAServerTemplateCopiesItsLink() throws Exception {
        // Two server templates give three chooser items.
        ListView templates = shareTemplates("[{\"id\":1,\"organizationId\":0,\"name\":\"节日模板\",\"personalContent\":"
                + "{\"sharePage\":\"festival\",\"shareTitle\":\"新年快乐\",\"shareContent\":\"一起用日程\"}},"
                + "{\"id\":2,\"organizationId\":0,\"name\":\"产品模板\",\"personalContent\":"
                + "{\"sharePage\":\"product\",\"shareTitle\":\"好用的日程\",\"shareContent\":\"试试看\"}}]");
        assertEquals(3, templates.getAdapter().getCount());
        // The test doesn't rely on template order: the product template sits at index 1 or 2.
        int product = "产品模板".equals(templates.getAdapter().getItem(1)) ? 1 : 2;
        assertEquals("产品模板", templates.getAdapter().getItem(product));

        shadowOf(templates).performItemClick(product);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) templates.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries type=1, userId 7 and the picked template's sharePage as url.
        assertEquals("http://share.app.example?type=1&userId=7&url=product", clipboard.getText().toString());
    }
    @Test
    public void aSingleServerTemplateIsOfferedAndItsPageKeptWhole() throws Exception {
        ListView templates = shareTemplates("[{\"id\":2,\"organizationId\":0,\"name\":\"产品模板\",\"personalContent\":"
                + "{\"sharePage\":\"product?id=3&from=app\",\"shareTitle\":\"好用的日程\",\"shareContent\":\"试试看\"}}]");
        // A single template takes index 1, after the non-template item 0.
        assertEquals("产品模板", templates.getAdapter().getItem(1));

        shadowOf(templates).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) templates.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole sharePage is URL-encoded into the url parameter: "product?id=3&from=app"
        // becomes "product%3Fid%3D3%26from%3Dapp", so its own query can't split the link's
        // parameters.
        assertEquals("http://share.app.example?type=1&userId=7&url=product%3Fid%3D3%26from%3Dapp", clipboard.getText().toString());
    }
    @Test
    public void aWrongSmsCodeKeepsTheBoundMobile() throws Exception {
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.change_phone_number_et)).setText("13900000009");
        change.findViewById(R.id.change_phone_get_auth_code_tv).performClick();
        View bind = change.findViewById(R.id.change_phone_bound_tv);
        for (long end = System.currentTimeMillis() + 10000; !bind.isEnabled() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        String code = backend.server.lastSmsCode("13900000009");
        ((EditText) change.findViewById(R.id.change_phone_auth_code_et)).setText("000000".equals(code) ? "111111" : "000000");
        bind.performClick();
        // Waits for the 验证码错误 toast; after it the user stays signed in and the server keeps the
        // old mobile.
        for (long end = System.currentTimeMillis() + 10000; !"验证码错误".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(SessionManager.loggedIn);
        assertEquals("13800000007", user().get("mobile").getAsString());
    }
}
