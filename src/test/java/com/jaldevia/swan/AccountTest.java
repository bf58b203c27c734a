/*
 * Robolectric tests of start-up, login, registration, password and session flows, run against a
 * Backend started fresh for each test with one seeded user. Each test fills fields and clicks
 * views, waits for the next started screen with Backend.nextStarted or nextStartedOf, and then
 * checks the static SessionManager fields, the cookies preferences and the records in
 * backend.server. Screens that need to see the app in front get a faked task list from
 * inForeground. Main screens built through openMain are kept in mains so tearDown can destroy them
 * before the backend closes. The helpers poll in fixed time windows with Backend.idleFor, so slow
 * work shows up as a timeout.
 */
package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevia.swan.activity.ClauseActivity;
import com.jaldevia.swan.activity.FirstRegisterActivity;
import com.jaldevia.swan.activity.LoginActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.NewLoginActivity;
import com.jaldevia.swan.activity.QuickExperienceLoginActivity;
import com.jaldevia.swan.activity.RegisterActivity;
import com.jaldevia.swan.activity.NewResetPasswordActivity;
import com.jaldevia.swan.activity.SecondRegisterActivity;
import com.jaldevia.swan.activity.SplashActivity;
import com.jaldevia.swan.activity.WelcomeGuideActivity;
import com.jaldevia.swan.activity.my.SetPasswordActivity;
import com.jaldevia.swan.activity.my.SettingActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.NewClip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Area A: start-up, session and account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Created in setUp and closed in tearDown; tests read and change its collections through
     * backend.server.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Seeds a single user whose mobile and password the login, code, reset and password tests
        // type in.
        backend.put("users", "[{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\","
                + "\"firstName\":\"艾达\",\"gender\":\"F\",\"photoUrl\":null}]");
    }

    @After
    public void tearDown() {
        // The main screens' local-broadcast receivers would outlive the test otherwise.
        for (ActivityController<MainActivity> main : mains) {
            try {
                // Lifecycle order is pause, stop, destroy; a controller whose screen already ended
                // throws, and that is ignored.
                main.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Closed only after every tracked main screen has been torn down.
        backend.close();
    }

    /**
     * Every MainActivity built through openMain, kept for tearDown.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    private MainActivity openMain(Intent intent) {
        // A null intent builds the screen with Robolectric's default launch intent.
        ActivityController<MainActivity> main = intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        mains.add(main);
        // setup() takes the screen through create, start, resume and visible, so it is fully shown
        // when returned.
        return main.setup().get();
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("13800000007");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret77");
        // The login click must lead to a start of MainActivity within 10 s and leave the static
        // session fields set to the seeded user.
        login.findViewById(R.id.tv_login).performClick();

        Intent next = Backend.nextStarted(login, 10000);
        assertNotNull("login started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionManager.loggedIn);
        // 7 is the id of the seeded record.
        assertEquals(7L, SessionManager.userId);
    }

    @Test
    public void splashSendsANewUserThroughTheGuideToLoginOnce() throws Exception {
        // With empty preferences the splash opens the guide; skipping the guide opens login and
        // stores is_first_open as false.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Backend.nextStarted(splash, 5000);
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.iv_skip).performClick();
        assertEquals(NewLoginActivity.class.getName(), Backend.nextStarted(guide, 1000).getComponent().getClassName());
        // The default of true makes this fail if the key was never written.
        assertFalse(cookies().getBoolean("is_first_open", true));

        // Next start of the app: the guide is not shown again.
        RuntimeEnvironment.getApplication().onCreate();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NewLoginActivity.class.getName(), Backend.nextStarted(splash, 5000).getComponent().getClassName());
    }

    @Test
    public void splashSendsALoggedInUserToTheMainScreen() throws Exception {
        // signIn stores a session for a second user before the splash reads it.
        backend.signIn("{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"password\":\"pw123456\",\"firstName\":\"白露\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Backend.nextStarted(splash, 5000);
        assertNotNull("splash started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash's timer thread finishes it just after starting the next screen.
        for (long end = System.currentTimeMillis() + 2000; !splash.isFinishing() && System.currentTimeMillis() < end; ) Backend.idleFor(50);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashDownloadsTheOrganizationsStartPageOnceAndShowsIt() throws Exception {
        // An 8 by 8 PNG gives a real image body whose byte count can be compared with the saved
        // file.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        backend.server.putFile("/upload/3/start.png", png.toByteArray());
        backend.put("startPages", "[{\"id\":1,\"organizationId\":5,\"url\":\"/upload/3/start.png\"}]");
        // The signed-in user belongs to organisation 5, the same organizationId as the start page
        // record.
        backend.signIn("{\"id\":8,\"login\":\"13800000008\",\"mobile\":\"13800000008\",\"password\":\"pw123456\",\"firstName\":\"白露\",\"organizationId\":5}");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Backend.nextStarted(splash, 5000).getComponent().getClassName());
        // The test waits 1 s after the main screen starts before it checks the file.
        Backend.idleFor(1000);
        // The picture is expected under the external cache directory at the same relative path as
        // its URL.
        java.io.File saved = new java.io.File(splash.getExternalCacheDir(), "upload/3/start.png");
        assertEquals(png.size(), saved.length());
        // The stored URL records which picture is cached.
        assertEquals("/upload/3/start.png", cookies().getString("startPageUrl", null));
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());

        // The next start shows the kept file without fetching it again.
        backend.server.putFile("/upload/3/start.png", new byte[0]);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.idleFor(1500);
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
        assertEquals(png.size(), saved.length());
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Switches the screen to code login before the mobile is typed.
        login.findViewById(R.id.tv_verify_code_login).performClick();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("13800000007");
        login.findViewById(R.id.tv_send_verify_code).performClick();
        // The code is read from the backend's SMS log, and waitForCode fails after 10 s if none
        // arrives.
        String code = waitForCode("13800000007");
        Backend.idleFor(300);
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();

        Intent next = Backend.nextStarted(login, 10000);
        assertNotNull("code login started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionManager.loggedIn);
        assertEquals(7L, SessionManager.userId);
    }

    @Test
    public void registrationCreatesTheAccountAndLogsIn() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Registration spans two screens: the first checks the number with a code, the second sets
        // the nickname and password.
        login.findViewById(R.id.tv_free_register).performClick();
        Intent toFirst = Backend.nextStarted(login, 1000);
        assertEquals(FirstRegisterActivity.class.getName(), toFirst.getComponent().getClassName());

        // Each screen is built from the intent its predecessor started, so the extras carry over.
        FirstRegisterActivity first = Robolectric.buildActivity(FirstRegisterActivity.class, toFirst).setup().get();
        ((EditText) first.findViewById(R.id.et_mobile_number)).setText("13900000009");
        first.findViewById(R.id.tv_send_verify_code).performClick();
        ((EditText) first.findViewById(R.id.et_verify_code)).setText(waitForCode("13900000009"));
        Backend.idleFor(300);
        first.findViewById(R.id.tv_register).performClick();
        Intent toSecond = Backend.nextStarted(first, 10000);
        assertEquals(SecondRegisterActivity.class.getName(), toSecond.getComponent().getClassName());

        SecondRegisterActivity second = Robolectric.buildActivity(SecondRegisterActivity.class, toSecond).setup().get();
        ((EditText) second.findViewById(R.id.et_nickname)).setText("新用户");
        ((EditText) second.findViewById(R.id.et_password)).setText("abc12345");
        second.findViewById(R.id.tv_confirm).performClick();
        Intent next = Backend.nextStarted(second, 10000);
        assertNotNull("registration started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The new account is looked up in the backend by mobile to check what registration stored.
        JsonObject user = user("13900000009");
        assertNotNull("no user stored", user);
        assertEquals("新用户", user.get("firstName").getAsString());
        assertEquals("abc12345", user.get("password").getAsString());
        assertTrue(SessionManager.loggedIn);
        // The session id must equal the id the backend gave the new record.
        assertEquals(user.get("id").getAsLong(), SessionManager.userId);
    }

    @Test
    public void registrationTakesTheSmsCodeTheUserTypes() throws Exception {
        // A separate registration screen that ends on LoginActivity rather than the main screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_mobile)).setText("13900000009");
        register.findViewById(R.id.btn_code).performClick();
        String code = waitForCode("13900000009");
        Backend.idleFor(300);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        EditText codeField = (EditText) register.findViewById(R.id.et_code);
        // The code field is still empty after the send, so the user has to type the code.
        assertEquals("", codeField.getText().toString());
        codeField.setText(code);
        ((EditText) register.findViewById(R.id.et_username)).setText("新用户");
        ((EditText) register.findViewById(R.id.et_password)).setText("abc12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(LoginActivity.class.getName(), Backend.nextStarted(register, 10000).getComponent().getClassName());
        assertEquals("abc12345", user("13900000009").get("password").getAsString());
    }

    @Test
    public void resetPasswordSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent toReset = Backend.nextStarted(login, 1000);
        assertEquals(NewResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        NewResetPasswordActivity reset = Robolectric.buildActivity(NewResetPasswordActivity.class, toReset).setup().get();
        ((EditText) reset.findViewById(R.id.et_mobile_number)).setText("13800000007");
        reset.findViewById(R.id.tv_send_verify_code).performClick();
        ((EditText) reset.findViewById(R.id.et_verify_code)).setText(waitForCode("13800000007"));
        ((EditText) reset.findViewById(R.id.et_password)).setText("newpass88");
        Backend.idleFor(300);
        reset.findViewById(R.id.tv_confirm).performClick();

        Intent next = Backend.nextStarted(reset, 10000);
        assertNotNull("reset started no screen", next);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        // The reset screen hands the mobile back so that login gets it as an extra.
        assertEquals("13800000007", next.getStringExtra("mobile_number"));
        assertEquals("newpass88", user("13800000007").get("password").getAsString());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // signIn already shows up in the cookies preferences before any screen opens.
        assertTrue(cookies().getBoolean("logged_in", false));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Fakes a task rooted at MainActivity with the settings screen on top.
        inForeground(setting);
        setting.findViewById(R.id.setting_logout_tv).performClick();

        Intent next = Backend.nextStarted(setting, 5000);
        assertNotNull("logout started no screen", next);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionManager.loggedIn);
        // The default of true means the test passes only if logged_in was written as false.
        assertFalse(cookies().getBoolean("logged_in", true));
    }

    @Test
    public void changePasswordStoresItAndLogsOut() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        inForeground(set);
        ((EditText) set.findViewById(R.id.set_password_old_et)).setText("secret77");
        ((EditText) set.findViewById(R.id.set_password_new_et)).setText("better99");
        ((EditText) set.findViewById(R.id.set_password_conform_et)).setText("better99");
        set.findViewById(R.id.set_password_save_tv).performClick();

        Intent next = Backend.nextStarted(set, 10000);
        assertNotNull("change password started no screen", next);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("better99", user("13800000007").get("password").getAsString());
        assertFalse(SessionManager.loggedIn);
    }

    @Test
    public void anAnswer401LogsOut() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // The account is removed on the server: the session no longer has a user.
        backend.server.collection("users").remove(user("13800000007"));
        backend.server.collection("users").remove(user("13800000007"));
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        inForeground(set);
        ((EditText) set.findViewById(R.id.set_password_old_et)).setText("secret77");
        ((EditText) set.findViewById(R.id.set_password_new_et)).setText("better99");
        ((EditText) set.findViewById(R.id.set_password_conform_et)).setText("better99");
        // The save request is made for a user the server no longer has, and the test expects it to
        // end on the login screen with the session cleared.
        set.findViewById(R.id.set_password_save_tv).performClick();

        Intent next = Backend.nextStarted(set, 10000);
        assertNotNull("401 started no screen", next);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionManager.loggedIn);
        assertFalse(cookies().getBoolean("logged_in", true));
    }

    @Test
    public void demoAccountIsEnteredByQuickExperienceAndLeftFromTheMainScreen() throws Exception {
        // Sets up the demo account that quick experience signs into; the mobile typed below is a
        // different number, stored in an experience record.
        backend.put("users", "[{\"id\":31,\"login\":\"13000000001\",\"mobile\":\"13000000001\",\"password\":\"<experience-password-1>\",\"firstName\":\"体验\"}]");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_quick_experience).performClick();
        Intent toQuick = Backend.nextStarted(login, 1000);
        assertEquals(QuickExperienceLoginActivity.class.getName(), toQuick.getComponent().getClassName());

        QuickExperienceLoginActivity quick = Robolectric.buildActivity(QuickExperienceLoginActivity.class, toQuick).setup().get();
        ((EditText) quick.findViewById(R.id.et_mobile_number)).setText("13700000005");
        quick.findViewById(R.id.tv_send_verify_code).performClick();
        ((EditText) quick.findViewById(R.id.et_verify_code)).setText(waitForCode("13700000005"));
        quick.findViewById(R.id.tv_quick_experience).performClick();
        Intent toMain = Backend.nextStarted(quick, 10000);
        assertNotNull("quick experience started no screen", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(31L, SessionManager.userId);
        // The first experience record must hold the typed mobile and type 1.
        JsonObject record = backend.server.collection("experienceRecords").get(0).getAsJsonObject();
        assertEquals("13700000005", record.get("mobile").getAsString());
        assertEquals(1, record.get("type").getAsInt());

        MainActivity main = openMain(toMain);
        inForeground(main);
        View exit = main.findViewById(R.id.tv_exit);
        // The exit control is visible on the main screen for this demo session.
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        // The confirm dialog is found by the start of its text; confirming must log out and turn
        // off auto-login.
        promptWith("确定退出体验账号?").findViewById(R.id.tv_confirm).performClick();
        assertEquals(NewLoginActivity.class.getName(), nextStartedOf(NewLoginActivity.class, 5000).getComponent().getClassName());
        assertFalse(SessionManager.loggedIn);
        assertFalse(SessionManager.isAutoLogin());
    }

    @Test
    public void aBlockedAccountGetsTheServerMessageThenIsLoggedOut() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // Gives every stored user a blocked message, which the main screen is expected to show in
        // a prompt.
        for (JsonElement e : backend.server.collection("users")) e.getAsJsonObject().addProperty("blockedMessage", "账号已停用，请联系管理员");
        MainActivity main = openMain(null);
        inForeground(main);
        Backend.idleFor(1500);
        // The session stays logged in until the prompt is confirmed.
        assertTrue(SessionManager.loggedIn);
        promptWith("账号已停用，请联系管理员").findViewById(R.id.tv_confirm).performClick();
        assertNotNull("402 started no login screen", nextStartedOf(NewLoginActivity.class, 5000));
        assertFalse(SessionManager.loggedIn);
    }

    @Test
    public void mainScreenOffersNotificationSettingsWhenNotificationsAreOff() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // Turning notifications off through the shadow NotificationManager makes the main screen
        // show its prompt.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        MainActivity main = openMain(null);
        promptWith("检测到应用通知权限已关闭").findViewById(R.id.tv_confirm).performClick();
        Intent next = null;
        // Drains every started intent and keeps the last one whose action opens the app
        // notification settings, since other starts may come first.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction())) next = i;
        }
        assertNotNull("no notification settings opened", next);
        // The settings intent must carry this app's package.
        assertEquals(main.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void copiedTextWithADateOpensAPrefilledClipOncePerText() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "2027-03-15 项目评审会"));
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        // The editor start is looked for only after the main looper has run 600 ms of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent edit = nextStartedOf(NewClipCreateEditActivity.class, 3000);
        assertNotNull("no clip editor opened", edit);
        // The prefilled clip arrives as the Serializable extra clipBean.
        NewClip clip = (NewClip) edit.getSerializableExtra("clipBean");
        assertEquals("2027-03-15 项目评审会", clip.getName());
        // the start is sent in UTC: it is the copied day in the phone's zone
        assertEquals("2027-03-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                com.google.gson.internal.bind.util.ISO8601Utils.parse(clip.getStartDate(), new java.text.ParsePosition(0))));

        // Leaving the app and coming back with the same text: no second editor.
        first.pause().stop();
        // A new settings screen after the first one stopped stands for a return to the app; the
        // same clipboard text must not open another editor within 1.5 s.
        Robolectric.buildActivity(SettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(nextStartedOf(NewClipCreateEditActivity.class, 1500));
    }

    @Test
    public void copiedAfternoonTimeRangeEndsInTheAfternoon() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The afternoon marker is expected to turn the range into 14:30 to 16:30 in the default
        // zone.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "2027-03-15 下午2:30-4:30 项目评审会"));
        Robolectric.buildActivity(SettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent edit = nextStartedOf(NewClipCreateEditActivity.class, 3000);
        assertNotNull("no clip editor opened", edit);
        NewClip clip = (NewClip) edit.getSerializableExtra("clipBean");
        java.text.SimpleDateFormat hour = new java.text.SimpleDateFormat("HH:mm");
        // Both times are parsed from ISO 8601 and printed in the default zone as 24-hour times.
        assertEquals("14:30", hour.format(com.google.gson.internal.bind.util.ISO8601Utils.parse(clip.getStartTime(), new java.text.ParsePosition(0))));
        assertEquals("16:30", hour.format(com.google.gson.internal.bind.util.ISO8601Utils.parse(clip.getEndTime(), new java.text.ParsePosition(0))));
    }

    @Test
    public void aForcedUpdateCannotBeSkippedAndDecliningClosesTheApp() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // A server version record with needToCheck 1; the update dialog must hide its cancel
        // control.
        backend.put("appVersions", "[{\"version\":\"9.9.0\",\"versionCode\":9990,\"needToCheck\":1}]");
        MainActivity main = openMain(null);
        Dialog update = promptWith("检测到新版本9.9.0");
        assertEquals(View.GONE, update.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());
        // Cancelling the dialog stands for declining, which must finish the main screen.
        update.cancel();
        Backend.idleFor(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startingTheAppWithASavedSessionTakesTheAccountFromTheServer() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // Right after signIn the organisation id is 0.
        assertEquals(0L, SessionManager.organizationId);
        // Meanwhile the user joined an organisation; then the app process starts again.
        backend.put("organizations", "[{\"id\":1,\"name\":\"星河科技\"}]");
        // The test edits the record found by user() and expects the restarted app to read the new
        // organisation.
        user("13800000007").addProperty("organizationId", 1);
        RuntimeEnvironment.getApplication().onCreate();
        // Polls for up to 10 s until the static organisation id is no longer 0.
        for (long end = System.currentTimeMillis() + 10000; SessionManager.organizationId == 0 && System.currentTimeMillis() < end; ) {
            Backend.idleFor(50);
        }
        assertTrue(SessionManager.loggedIn);
        assertEquals(1L, SessionManager.organizationId);
        assertEquals("星河科技", SessionManager.organizationName);
        // The name must also be written to the cookies preferences.
        assertEquals("星河科技", cookies().getString("organization_name", null));
    }

    @Test
    public void registrationShowsTheServiceTerms() throws Exception {
        FirstRegisterActivity first = Robolectric.buildActivity(FirstRegisterActivity.class).setup().get();
        first.findViewById(R.id.tv_service_provision).performClick();
        Intent next = Backend.nextStarted(first, 1000);
        assertEquals(ClauseActivity.class.getName(), next.getComponent().getClassName());
        ClauseActivity clause = Robolectric.buildActivity(ClauseActivity.class, next).setup().get();
        assertEquals("服务条款", ((TextView) clause.findViewById(R.id.tv_title_mid)).getText().toString());
        // The terms page is a WebView, and its last loaded address is read through its shadow.
        assertEquals("http://fuwu.schedule-app.example",
                shadowOf((android.webkit.WebView) clause.findViewById(R.id.wv_clause)).getLastLoadedUrl());
    }

    @Test
    public void aWeakPasswordForcesAChangeFromTheMainScreen() throws Exception {
        backend.signIn("{\"id\":7,\"login\":\"13800000007\",\"mobile\":\"13800000007\",\"password\":\"secret77\",\"firstName\":\"艾达\"}");
        // With the weakPassword flag on the record, the main screen is expected to open
        // SetPasswordActivity.
        user("13800000007").addProperty("weakPassword", true);
        // The fake task list is in place before the main screen opens.
        inForeground(MainActivity.class);
        openMain(null);
        Intent toSet = nextStartedOf(SetPasswordActivity.class, 5000);
        assertNotNull("444 opened no password screen", toSet);

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, toSet).setup().get();
        inForeground(set);
        ((EditText) set.findViewById(R.id.set_password_old_et)).setText("secret77");
        ((EditText) set.findViewById(R.id.set_password_new_et)).setText("Stronger2027");
        ((EditText) set.findViewById(R.id.set_password_conform_et)).setText("Stronger2027");
        set.findViewById(R.id.set_password_save_tv).performClick();
        assertNotNull("no login after the change", nextStartedOf(NewLoginActivity.class, 5000));
        assertEquals("Stronger2027", user("13800000007").get("password").getAsString());
        // A successful change must remove the flag from the record.
        assertFalse(user("13800000007").has("weakPassword"));
    }

    /** The last shown prompt dialog whose text starts with the given words. */
    private static Dialog promptWith(String text) throws Exception {
        // Searches from newest to oldest for up to 5 s, idling 50 ms between passes, and returns
        // only a dialog that is still showing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Backend.idleFor(50)) {
            java.util.List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                TextView content = (TextView) shown.get(i).findViewById(R.id.tv_content);
                if (content != null && content.getText().toString().startsWith(text) && shown.get(i).isShowing()) return shown.get(i);
            }
        }
        throw new AssertionError("no dialog saying " + text);
    }

    /** Waits for the app to start the given screen (from any context), skipping other starts. */
    private static Intent nextStartedOf(Class<?> screen, long ms) throws Exception {
        // Each pass drains the application's started intents, so starts of other screens are used
        // up and cannot be found by a later call. It returns null on timeout, which lets tests
        // assert that nothing started.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Backend.idleFor(50)) {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
            }
        }
        return null;
    }

    /** The device's task list: the app's task, opened from the main screen, with this screen on top. */
    private static void inForeground(Activity top) {
        inForeground(top.getClass());
    }

    private static void inForeground(Class<? extends Activity> top) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = new ComponentName(app, top);
        task.numActivities = 2;
        // Replaces any earlier fake list with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static SharedPreferences cookies() {
        // The app's session preferences; the tests read logged_in, is_first_open, startPageUrl and
        // organization_name from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    private JsonObject user(String mobile) {
        for (JsonElement e : backend.server.collection("users")) {
            JsonObject u = e.getAsJsonObject();
            // Returns the first user with that mobile, or null; records without a mobile are
            // skipped.
            if (u.has("mobile") && mobile.equals(u.get("mobile").getAsString())) return u;
        }
        return null;
    }

    private String waitForCode(String mobile) throws Exception {
        // Polls every 50 ms for up to 10 s and throws rather than returning null, so a missing SMS
        // fails where the test waits for it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Backend.idleFor(50);
            String code = backend.server.lastSmsCode(mobile);
            if (code != null) return code;
        }
        throw new AssertionError("no code sent to " + mobile);
    }
}
