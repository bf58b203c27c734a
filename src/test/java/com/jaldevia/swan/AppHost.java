package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a launcher would: the backend stand-in in-process, the manifest's
 * MAIN/LAUNCHER activity, then the steps of -Dapp.script ("type <id> <text>; click <id>; tap <text>; point <id> <x> <y>;
 * drag <id> <x1> <y1> <x2> <y2>; search <id>; tab <tag>; code <id> <mobile>; photo <file>; copy <text>;
 * push <title>|<content>|<custom content>; hwpush <message>; notification <text>; restart; back; shot; tree; wait <ms>";
 * point and drag in dp from the view's top-left), following started and finished
 * activities as the system would (results handed back, the stack published as the running task, permission requests
 * allowed, camera and album requests answered with the `photo` step's picture, AMap's location client reporting a
 * place, started services run, alarms fired when their time has come, notifications shown and tapped, PDF pages drawn),
 * printing each screen's texts and what its web views show, shown dialogs and popups, notifications and toasts, and
 * saving screenshots under target/screenshots/.
 * An id may be "name#n" for the n-th shown view with that id; a shown popup or dialog is searched before the screen.
 * -Dapp.data=FILE[,FILE..] imports JSON objects {collection: [documents]} into the stand-in first; their "phoneContacts"
 * ([{name, company, mobiles: [..]}]) go into the phone's address book instead, their "serverFiles" ({path: file}) are
 * served by the stand-in at those paths. -Dapp.notifications=off turns the app's notifications off.
 * A `restart` step ends the app's process: the next part of the script runs in a new one (see {@link Phone}).
 * Not a test (surefire's patterns don't match it):  mvn -q test -Dtest=AppHost -Dapp.script="shot"
 */
@RunWith(AppHost.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = {AppHost.RebuildableTabHost.class, AppHost.PhoneLocation.class, PdfPages.class},
        instrumentedPackages = "com.amap.api.location")
public class AppHost {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<View, Boolean> shownWindows = new IdentityHashMap<>();
    private ActivityController<? extends Activity> controller;
    private Activity current;
    private Backend backend;
    private ContactsTest.PhoneBook phoneBook;
    private File photo;
    private ShadowActivity.IntentForResult waiting;
    private String screenTexts, bookRows;
    private int toasts, startId;
    private final Map<String, org.robolectric.android.controller.ServiceController<?>> services = new HashMap<>();
    private final Map<Object, Boolean> shownAlarms = new IdentityHashMap<>(), shownNotifications = new IdentityHashMap<>();
    private boolean following, home;

    @Test
    public void run() throws Exception {
        if (Phone.failed) throw new IllegalStateException("the part of the script before this restart failed");
        // Robolectric moves a closed file's descriptor by reflection (BitmapFactory.decodeFile of a picture): open java.io
        // to it as --add-opens would (java.lang is open to this code).
        java.lang.reflect.Method opens = Module.class.getDeclaredMethod("implAddOpens", String.class);
        opens.setAccessible(true);
        opens.invoke(Object.class.getModule(), "java.io");
        int process = Phone.process;
        // After a restart the phone's storage (preferences, databases, files) is as the last process left it.
        if (process > 0) {
            copyTree(Phone.storage, RuntimeEnvironment.getTempDirectory().getBasePath());
            try (java.util.stream.Stream<java.nio.file.Path> kept = java.nio.file.Files.walk(Phone.storage)) {
                kept.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        java.lang.reflect.Constructor<Backend> attach = Backend.class.getDeclaredConstructor(com.jaldevia.swan.server.SwanServer.class);
        attach.setAccessible(true);
        Backend backend = process == 0 ? Backend.start() : attach.newInstance(Phone.server);
        boolean restart = false;
        try {
            this.backend = backend;
            Context app = RuntimeEnvironment.getApplication(); // the app's process starts (SwanApplication.onCreate)
            if ("off".equals(System.getProperty("app.notifications"))) shadowOf(notificationManager()).setNotificationsEnabled(false);
            phoneBook = Robolectric.buildContentProvider(ContactsTest.PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY).get();
            android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
            camera.activityInfo = new android.content.pm.ActivityInfo();
            camera.activityInfo.packageName = "com.android.camera";
            camera.activityInfo.name = "Camera";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            for (String data : System.getProperty("app.data", "").split(",")) {
                if (data.isEmpty()) continue;
                com.google.gson.JsonObject input = new com.google.gson.JsonParser().parse(
                        new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(data)), "UTF-8")).getAsJsonObject();
                com.google.gson.JsonElement contacts = input.remove("phoneContacts");
                com.google.gson.JsonElement files = input.remove("serverFiles");
                if (process == 0) { // the backend outlives the app's processes
                    for (String collection : input.keySet()) backend.put(collection, input.get(collection).toString());
                    for (Map.Entry<String, com.google.gson.JsonElement> f : files == null ? new com.google.gson.JsonObject().entrySet() : files.getAsJsonObject().entrySet()) {
                        backend.server.putFile(f.getKey(), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f.getValue().getAsString())));
                    }
                }
                for (com.google.gson.JsonElement e : contacts == null ? new com.google.gson.JsonArray() : contacts.getAsJsonArray()) {
                    com.google.gson.JsonObject c = e.getAsJsonObject();
                    List<String> mobiles = new ArrayList<>();
                    if (c.has("mobiles")) for (com.google.gson.JsonElement m : c.getAsJsonArray("mobiles")) mobiles.add(m.getAsString());
                    if (c.has("mobile")) mobiles.add(c.get("mobile").getAsString());
                    phoneBook.add(c.get("name").getAsString(), c.has("company") ? c.get("company").getAsString() : null, mobiles.toArray(new String[0]));
                }
            }
            bookRows = phoneBook.rows().toString();
            if (process > 0) {
                System.out.println("== the phone has restarted: " + Intent.ACTION_BOOT_COMPLETED);
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
                idle(500);
            }
            settleAlarms();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(new ShadowActivity.IntentForResult(launch, -1), launch);
            // The start screen shows for a second (two with a start-page image) before it moves on.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end && !current.isFinishing(); ) idle(50);
            settle(null, true);
            int skip = process; // the steps before this process's restart have run
            for (String step : System.getProperty("app.script", "shot").split(";")) {
                if (skip > 0) {
                    if (step.trim().equals("restart")) skip--;
                    continue;
                }
                String[] w = step.trim().split(" ", 3);
                String rest = step.trim().substring(w[0].length()).trim();
                Activity was = current;
                switch (w[0]) {
                    case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "code": ((TextView) view(w[1])).setText(smsCode(w[2])); break;
                    case "click": { View v = view(w[1]); if (v.isEnabled()) v.performClick(); else System.out.println("click: " + w[1] + " is disabled"); break; }
                    case "tap": tap(rest); break;
                    case "point": case "drag": {
                        String[] a = rest.split("\\s+");
                        float dp = current.getResources().getDisplayMetrics().density;
                        float[] p = new float[a.length - 1];
                        for (int i = 0; i < p.length; i++) p[i] = Float.parseFloat(a[i + 1]) * dp;
                        touch(view(a[0]), p);
                        break;
                    }
                    case "search": ((TextView) view(w[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH); break;
                    case "tab": ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf((TabHost) current.findViewById(android.R.id.tabhost))
                            .getSpecByTag(rest))).getIndicatorAsView().performClick(); break;
                    case "photo": photo(new File(rest)); break;
                    case "copy": // the user leaves the app, copies the text in another one and comes back
                        controller.pause().stop();
                        ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText(null, rest));
                        System.out.println("== outside the app: copied " + rest);
                        controller.restart().resume();
                        break;
                    case "push": { // XG's service hands a message to the app's XG receiver
                        String[] m = rest.split("\\|", 3);
                        System.out.println("== push (XG): " + rest);
                        app.sendBroadcast(new Intent(com.tencent.android.tpush.XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                                .putExtra("title", m[0]).putExtra("content", m.length > 1 ? m[1] : "").putExtra("custom_content", m.length > 2 ? m[2] : "{}"));
                        break;
                    }
                    case "hwpush": // Huawei's push service hands a message to the app's Huawei receiver
                        System.out.println("== push (Huawei): " + rest);
                        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                                .putExtra("msg_data", rest.getBytes(java.nio.charset.StandardCharsets.UTF_8)).putExtra("device_token", "hw-token".getBytes()));
                        break;
                    case "notification": tapNotification(rest); break;
                    case "restart": restart = true; break;
                    case "back":
                        if (waiting != null) answer(waiting, Activity.RESULT_CANCELED, null);
                        else back();
                        waiting = null;
                        break;
                    case "shot": System.out.println("screenshot: " + snapshot("app-" + (++Phone.shots) + ".png")); break;
                    case "wait": idle(Long.parseLong(w[1])); break;
                    case "tree": for (View r : windows()) tree(r, ""); break;
                    case "": break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                if (restart) break;
                idle(300);
                settle(was, !w[0].equals("type") && !w[0].equals("code"));
            }
            if (restart) {
                // The user leaves the app (its pending preference writes are done, as when a screen stops); the phone
                // restarts: the process ends, its storage is kept for the next one.
                if (!current.isFinishing()) controller.pause().stop();
                Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
                System.out.println("== restart: the app's process ends");
                Phone.storage = java.nio.file.Files.createTempDirectory("apphost-phone");
                copyTree(RuntimeEnvironment.getTempDirectory().getBasePath(), Phone.storage);
                Phone.server = backend.server;
                Phone.process++;
            } else {
                dump(current.getWindow().getDecorView(), "  ");
            }
        } catch (Throwable e) {
            Phone.failed = true;
            throw e;
        } finally {
            if (!restart) backend.close();
        }
    }

    private static void copyTree(java.nio.file.Path from, java.nio.file.Path to) throws Exception {
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) java.nio.file.Files.createDirectories(target);
                else java.nio.file.Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Follows the activities the app starts and finishes, as the system would; prints the screen it settles on if new
     * (or its texts if a step changed them, when show), a dialog or popup newly shown, new toasts and changes to the
     * phone's address book.
     */
    private void settle(Activity was, boolean show) throws Exception {
        follow();
        publishTask(current.getComponentName());
        String texts = texts(layout(current.getWindow().getDecorView()));
        if (current != was) {
            System.out.println("== " + current.getClass().getSimpleName());
            dump(current.getWindow().getDecorView(), "  ");
        } else if (show && !texts.equals(screenTexts)) {
            System.out.println("== " + current.getClass().getSimpleName() + " (changed)");
            dump(current.getWindow().getDecorView(), "  ");
        }
        screenTexts = texts;
        if (current.isFinishing() && stack.isEmpty() && !home) System.out.println("== the app's last screen has finished: the phone's home screen");
        home = current.isFinishing() && stack.isEmpty();
        Map<View, Boolean> shown = new IdentityHashMap<>();
        for (View root : windows()) {
            if (root == current.getWindow().getDecorView()) continue;
            shown.put(root, true);
            if (!shownWindows.containsKey(root)) {
                System.out.println("-- " + (root.getClass().getName().contains("Popup") ? "popup" : "dialog"));
                dump(root, "    ");
            }
        }
        shownWindows.clear();
        shownWindows.putAll(shown);
        List<android.widget.Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("toast: " + text.get(Shadow.extract(shownToasts.get(toasts))));
        }
        String rows = phoneBook.rows().toString();
        if (!rows.equals(bookRows)) System.out.println("phone contacts: " + rows);
        bookRows = rows;
        Map<Object, Boolean> posted = new IdentityHashMap<>();
        for (android.service.notification.StatusBarNotification n : notificationShade()) {
            posted.put(n.getNotification(), true);
            if (!shownNotifications.containsKey(n.getNotification())) System.out.println("notification: " + title(n) + " | " + text(n));
        }
        shownNotifications.clear();
        shownNotifications.putAll(posted);
        settleAlarms();
    }

    /** Prints the alarms newly set with AlarmManager: time, and the broadcast or screen they start with its title. */
    private void settleAlarms() {
        Map<Object, Boolean> set = new IdentityHashMap<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            set.put(a, true);
            Intent intent = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (!shownAlarms.containsKey(a)) System.out.println("alarm set for " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(a.triggerAtTime))
                    + (intent == null ? "" : ": " + intent.getAction() + " " + intent.getStringExtra("title")));
        }
        shownAlarms.clear();
        shownAlarms.putAll(set);
    }

    private static org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notifications the phone shows (none while the app's notifications are off). */
    private static android.service.notification.StatusBarNotification[] notificationShade() {
        return notificationManager().areNotificationsEnabled() ? notificationManager().getActiveNotifications()
                : new android.service.notification.StatusBarNotification[0];
    }

    private static String title(android.service.notification.StatusBarNotification n) {
        return String.valueOf(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
    }

    private static String text(android.service.notification.StatusBarNotification n) {
        return String.valueOf(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }

    /** The user opens the notification shade and taps the shown notification with this title or text. */
    private void tapNotification(String text) throws Exception {
        for (android.service.notification.StatusBarNotification n : notificationShade()) {
            if (!text.equals(title(n)) && !text.equals(text(n))) continue;
            System.out.println("== tapped notification " + title(n));
            if ((n.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notificationManager().cancel(n.getTag(), n.getId());
            n.getNotification().contentIntent.send();
            idle(300);
            return;
        }
        throw new IllegalArgumentException("no notification shown with title or text " + text);
    }

    /**
     * Back, as the phone delivers it: to the topmost window of the screen, so that a shown dialog (or focusable popup)
     * is cancelled first; else to the screen.
     */
    private void back() {
        View top = windows().get(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (top == current.getWindow().getDecorView() || (popup != null && popup.isShowing() && popup.getContentView().getRootView() == top && !popup.isFocusable())) {
            current.onBackPressed();
            return;
        }
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            top.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        }
    }

    /** Starts the screens the current one has asked for and closes it if it has finished, as the system does at once. */
    private void follow() throws Exception {
        if (following) return;
        following = true;
        try {
            for (;;) {
                // Robolectric hands the last started first: screens started together (startActivities) go in their order.
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                for (ShadowActivity.IntentForResult next; (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) started.add(0, next);
                for (ShadowActivity.IntentForResult next : started) start(next);
                if (started.isEmpty() && current.isFinishing() && !stack.isEmpty()) close();
                else if (started.isEmpty()) break;
            }
        } finally {
            following = false;
        }
    }

    /**
     * Lets the app run for about ms milliseconds as the phone would: answers from the network threads are delivered, the
     * main looper's clock moves on with the time (delayed posts run), and a screen that finishes is closed at once (its
     * result reaches the one below before answers that come later).
     */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            closeFinished();
            system();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        closeFinished();
    }

    /**
     * The phone's system at work between frames: services the app started are created (once) and given each start;
     * alarms whose time has come (the phone's clock for RTC alarms) fire.
     */
    private void system() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = services.get(name);
            if (service == null) {
                System.out.println("service started: " + name);
                services.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            boolean rtc = a.type == android.app.AlarmManager.RTC || a.type == android.app.AlarmManager.RTC_WAKEUP;
            if (a.triggerAtTime <= (rtc ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime())) {
                System.out.println("alarm fires: " + new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date(a.triggerAtTime)));
                alarms().fireAlarm(a);
            }
        }
    }

    /** A screen that has finished (starting none) goes at once, handing its result to the one below. */
    private void closeFinished() throws Exception {
        if (!following && current != null && current.isFinishing() && !stack.isEmpty()
                && shadowOf(current).peekNextStartedActivityForResult() == null) {
            follow();
        }
    }

    /** An activity started by the app: a permission request (allowed), a screen of the app, or another app's screen. */
    private void start(ShadowActivity.IntentForResult request) throws Exception {
        Intent intent = request.intent;
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            int[] grants = new int[names.length]; // all PackageManager.PERMISSION_GRANTED (0)
            System.out.println("allowed: " + String.join(", ", names));
            answer(request, Activity.RESULT_OK, new Intent(REQUEST_PERMISSIONS)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
            return;
        }
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo own = current.getPackageManager().resolveActivity(intent, 0);
            if (own != null && own.activityInfo != null && current.getPackageName().equals(own.activityInfo.packageName)) {
                intent = new Intent(intent).setComponent(new ComponentName(own.activityInfo.packageName, own.activityInfo.name));
            }
        }
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(current.getPackageName())) {
            open(request, intent);
        } else if (picture(intent)) {
            System.out.println("== " + (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ? "camera" : "album") + " (outside the app)");
            waiting = request;
            if (photo != null) photo(photo);
            else System.out.println("  waiting for a photo step");
        } else if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null && intent.getData() != null) copy(current.getContentResolver().openInputStream(intent.getData()), out);
            System.out.println("== crop (outside the app): kept the whole picture");
            answer(request, out != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, out != null ? new Intent().setData(out) : null);
        } else {
            System.out.println("== outside the app: " + intent + " (back)");
            answer(request, Activity.RESULT_CANCELED, null);
        }
    }

    /** A camera's or album's request for a picture. */
    private static boolean picture(Intent intent) {
        String action = intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
    }

    /** The user takes (camera) or picks (album) this picture for the waiting request, or for the next one. */
    private void photo(File file) throws Exception {
        if (!file.isFile()) throw new IllegalArgumentException("no picture file " + file.getAbsolutePath());
        photo = file;
        if (waiting == null) return;
        ShadowActivity.IntentForResult request = waiting;
        waiting = null;
        photo = null;
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            if (out != null) copy(new java.io.FileInputStream(file), out);
            System.out.println("  took " + file);
            answer(request, Activity.RESULT_OK, out == null ? null : new Intent().setData(out));
        } else {
            File picked = new File(current.getCacheDir(), "album/" + file.getName());
            copy(new java.io.FileInputStream(file), picked);
            System.out.println("  picked " + file);
            answer(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
    }

    private static void copy(java.io.InputStream in, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (java.io.InputStream i = in) {
            java.nio.file.Files.copy(i, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Another app (camera, cropper) writes through the Uri it was handed. */
    private void copy(java.io.InputStream in, Uri to) throws Exception {
        try (java.io.InputStream i = in; java.io.OutputStream o = current.getContentResolver().openOutputStream(to)) {
            i.transferTo(o);
        }
    }

    /** Hands a result back to the current screen for its request (to the fragment that asked, as the system does). */
    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) throws Exception {
        if (request.requestCode >= 0) shadowOf(current).receiveResult(request.intent, resultCode, data);
        idle(300);
    }

    /** The last SMS code the stand-in sent to this mobile. */
    private String smsCode(String mobile) {
        String code = backend.server.lastSmsCode(mobile);
        if (code == null) throw new IllegalArgumentException("no SMS code sent to " + mobile);
        System.out.println("sms code for " + mobile + ": " + code);
        return code;
    }

    /** Publishes the stack as the app's running task, as the system reports it: base = bottom screen, top = this one. */
    private void publishTask(ComponentName top) {
        List<ComponentName> task = new ArrayList<>();
        for (java.util.Iterator<ActivityController<? extends Activity>> i = stack.descendingIterator(); i.hasNext(); ) {
            Activity a = i.next().get();
            if (!a.isFinishing()) task.add(a.getComponentName());
        }
        if (current != null && !current.isFinishing() && !top.equals(current.getComponentName())) task.add(current.getComponentName());
        task.add(top);
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = task.get(0);
        info.topActivity = top;
        info.numActivities = task.size();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(info);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Starts the screen the intent names for this request (whose result goes back to the screen that made it). */
    private void open(ShadowActivity.IntentForResult request, Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && current != null && current.getClass() == cls && !current.isFinishing()) {
            controller.newIntent(intent);
            idle(500);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && !clearTask) {
            ActivityController<? extends Activity> below = null;
            for (ActivityController<? extends Activity> c : stack) if (c.get().getClass() == cls && below == null) below = c;
            if (below != null) {
                // Screens above it are finished; it gets the intent (single top) or is started anew.
                while (stack.peek() != below) stack.pop().destroy();
                if (controller != null) controller.pause().stop().destroy();
                controller = stack.pop();
                current = controller.get();
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    controller.newIntent(intent).restart().resume();
                    publishTask(current.getComponentName());
                    idle(500);
                    return;
                }
                controller.destroy();
                controller = null;
                current = stack.isEmpty() ? null : stack.peek().get();
                controller = stack.isEmpty() ? null : stack.pop();
                if (controller != null) controller.restart().resume();
            }
        }
        if (controller != null) controller.pause();
        publishTask(intent.getComponent());
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (controller != null) {
            controller.stop();
            if (current.isFinishing() || clearTask) controller.destroy();
            else stack.push(controller);
        }
        if (clearTask) while (!stack.isEmpty()) stack.pop().destroy();
        controller = next;
        current = next.get();
        requests.put(current, request);
        publishTask(current.getComponentName());
        idle(500);
    }

    /** The current activity has finished: back to the one below it, with its result if it was started for one. */
    private void close() throws Exception {
        ActivityController<? extends Activity> done = controller;
        done.pause();
        controller = stack.pop();
        current = controller.get();
        publishTask(current.getComponentName());
        controller.restart();
        ShadowActivity.IntentForResult request = requests.remove(done.get());
        if (request != null && request.requestCode >= 0) {
            shadowOf(current).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        controller.resume();
        done.stop().destroy();
        idle(500);
    }

    /** The windows of this screen a tap may reach, topmost first, each laid out: a shown popup, shown dialogs, the screen. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View screen = layout(current.getWindow().getDecorView());
        if (popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == current) {
            roots.add(layout(popup.getContentView().getRootView(), screen));
        }
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && (dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : owner(dialog.getContext())) == current) {
                roots.add(layout(dialog.getWindow().getDecorView(), screen));
            }
        }
        roots.add(screen);
        return roots;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void find(View v, Predicate<View> test, List<View> found) {
        if (v.getVisibility() != View.VISIBLE || beside(v)) return;
        if (test.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), test, found);
        }
    }

    /** A view wholly left or right of its window is not shown (e.g. a pager's page other than the current one). */
    private static boolean beside(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int width = v.getRootView().getWidth();
        return v.getWidth() > 0 && width > 0 && (at[0] >= width || at[0] + v.getWidth() <= 0);
    }

    /** The shown view with this id ("name#n": the n-th one, from 1). */
    private View view(String name) {
        String[] p = name.split("#");
        int id = current.getResources().getIdentifier(p[0], "id", current.getPackageName());
        int n = p.length > 1 ? Integer.parseInt(p[1]) : 1;
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            find(root, v -> id != 0 && v.getId() == id, found);
            if (found.size() >= n) return found.get(n - 1);
        }
        throw new IllegalArgumentException("no view with id " + name + " in " + current);
    }

    /**
     * Taps the first shown text equal to this one: the control it labels (android:labelFor), or its nearest holder with a
     * click listener, its row in a list, its tab, or else its nearest clickable holder (touched at its centre).
     */
    private void tap(String text) throws Exception {
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
            View labelled = found.isEmpty() || found.get(0).getLabelFor() == View.NO_ID ? null : root.findViewById(found.get(0).getLabelFor());
            if (labelled != null && labelled.hasOnClickListeners()) {
                labelled.performClick();
                return;
            }
            if (labelled != null) found.set(0, labelled);
            View clickable = null;
            for (View v = found.isEmpty() ? null : found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A clickable view takes the touch itself (a row with a listener of its own too), as on the phone.
                if (v.hasOnClickListeners() || v.getClass().getName().endsWith("TabLayout$TabView")) {
                    v.performClick();
                    return;
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (clickable == null && v.isClickable()) clickable = v;
            }
            if (clickable != null) {
                // It handles the touch itself (no click listener): a finger's touch at its centre.
                touch(clickable, new float[] {clickable.getWidth() / 2f, clickable.getHeight() / 2f});
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap with text " + text + " in " + current);
    }

    /**
     * A finger's touch on this view at (x, y) px from its top-left, sent to its window as the phone would: down, then up
     * (a tap; the time moves on past the double-tap timeout); or with a second point (x2, y2), held for a long press,
     * moved there in steps and lifted (a drag).
     */
    private void touch(View view, float[] p) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + p[0], y = at[1] + p[1], x2 = p.length > 3 ? at[0] + p[2] : x, y2 = p.length > 3 ? at[1] + p[3] : y;
        long down = android.os.SystemClock.uptimeMillis();
        send(root, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        if (p.length > 3) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
            for (int i = 1; i <= 10; i++) {
                send(root, down, android.view.MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            }
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        send(root, down, android.view.MotionEvent.ACTION_UP, x2, y2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private static void send(View root, long down, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Lays the window out at its size, as the next frame would (lists fill their rows, scrolls move on, e.g. a pager's). */
    private static View layout(View root) {
        scroll(root);
        if (root.getWidth() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        return root;
    }

    /** Moves each view's running scroll on to the present time, as drawing a frame does. */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Lays a popup's or dialog's window out within the screen by its layout params, as the window manager would over
     * two frames (a dialog that wraps its content is offered the preferred dialog width first, 320dp).
     */
    private static View layout(View root, View screen) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        int width = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width, height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        int max = screen.getWidth(), maxHeight = screen.getHeight();
        if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type != WindowManager.LayoutParams.TYPE_APPLICATION
                && (((WindowManager.LayoutParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            maxHeight -= ((WindowManager.LayoutParams) lp).y; // a drop-down reaches from its anchor to the bottom
        }
        if (lp instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION
                && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            max = Math.min(max, Math.round(320 * root.getResources().getDisplayMetrics().density));
        }
        for (int frame = 0; frame < 2; frame++) {
            root.measure(spec(width, max), spec(height, maxHeight));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        return root;
    }

    private static int spec(int size, int max) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(max, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    private static void tree(View v, String indent) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) id = v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "#" + Integer.toHexString(v.getId());
        }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + v.getVisibility()
                + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
                + (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null ? " items=" + ((AdapterView<?>) v).getAdapter().getCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof android.webkit.WebView && shows((android.webkit.WebView) v) != null) {
            System.out.println(indent + "WebView: " + shows((android.webkit.WebView) v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    /** What a web view was given to show (Robolectric draws none): the data loaded into it, or else its URL. */
    private static String shows(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        String data = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
        return data != null ? data : shadow.getLastLoadedUrl();
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : v instanceof android.webkit.WebView ? shows((android.webkit.WebView) v) + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The screen with its shown dialogs and popup drawn over it where the window manager puts them. */
    private String snapshot(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = windows();
        View screen = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (home) { // no screen of the app is left: the phone's (empty) home screen
            canvas.drawColor(0xff303030);
            return save(bitmap, name);
        }
        screen.draw(canvas);
        for (int i = windows.size() - 2; i >= 0; i--) {
            View root = windows.get(i);
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Math.round(lp.dimAmount * 255) << 24);
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getMeasuredWidth(), root.getMeasuredHeight(),
                    new Rect(0, 0, screen.getWidth(), screen.getHeight()), lp.x, lp.y, at, root.getLayoutDirection());
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        return save(bitmap, name);
    }

    private static String save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Robolectric's TabHost adds each tab's indicator to the host itself, not to its TabWidget (@android:id/tabs), so
     * the tabs lie over the content and no tab bar is tapped; it keeps the specs in a list of its own, which
     * clearAllTabs leaves. Here the indicator goes into the TabWidget (which makes a tap on it select its tab), and
     * clearAllTabs drops the specs too, so that a screen can rebuild its tabs (MainActivity does on "type_update").
     * The current tab follows TabHost's own rules, which Robolectric's shadow doesn't: clearAllTabs leaves no current
     * tab, the first addTab then selects tab 0, selecting the current tab again (or an unknown tag) changes nothing,
     * and the TabWidget marks the selected indicator.
     */
    @Implements(TabHost.class)
    public static class RebuildableTabHost extends ShadowTabHost {
        @RealObject private TabHost host;

        @SuppressWarnings("unchecked")
        private List<TabHost.TabSpec> specs() {
            return (List<TabHost.TabSpec>) field("tabSpecs", null);
        }

        /** ShadowTabHost's current index as stored (-1: none; its getCurrentTab reports 0 then). */
        private int current(Integer set) {
            return (Integer) field("currentTab", set);
        }

        private Object field(String name, Object set) {
            try {
                java.lang.reflect.Field field = ShadowTabHost.class.getDeclaredField(name);
                field.setAccessible(true);
                if (set != null) field.set(this, set);
                return field.get(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            specs().add(spec);
            View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
            if (indicator != null) host.getTabWidget().addView(indicator);
            if (current(null) == -1) setCurrentTab(0);
        }

        @Implementation
        protected void setCurrentTab(int index) {
            if (index < 0 || index >= specs().size() || index == current(null)) return;
            if (index < host.getTabWidget().getTabCount()) host.getTabWidget().focusCurrentTab(index);
            super.setCurrentTab(index);
        }

        @Implementation
        protected void setCurrentTabByTag(String tag) {
            for (int i = 0; i < specs().size(); i++) {
                if (specs().get(i).getTag().equals(tag)) {
                    setCurrentTab(i);
                    return;
                }
            }
        }

        @Implementation
        protected void clearAllTabs() {
            specs().clear();
            current(-1);
            Shadow.directlyOn(host, TabHost.class, "clearAllTabs");
        }
    }

    /**
     * The phone's location, as AMap's location client reports it (there is no location service here): -Dapp.location=
     * "latitude,longitude,city,address[,place name[,street]]" (default 39.9087,116.3975,北京市,北京市东城区东长安街,天安门,东长安街),
     * once per start.
     */
    @Implements(com.amap.api.location.AMapLocationClient.class)
    public static class PhoneLocation {
        private com.amap.api.location.AMapLocationListener listener;
        private boolean started;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void __constructor__(Context context, Intent intent) {
        }

        @Implementation
        protected void setLocationOption(com.amap.api.location.AMapLocationClientOption option) {
        }

        @Implementation
        protected void setLocationListener(com.amap.api.location.AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            started = true;
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (started && listener != null) listener.onLocationChanged(getLastKnownLocation());
            });
        }

        @Implementation
        protected void stopLocation() {
            started = false;
        }

        @Implementation
        protected boolean isStarted() {
            return started;
        }

        @Implementation
        protected void unRegisterLocationListener(com.amap.api.location.AMapLocationListener listener) {
            this.listener = null;
        }

        @Implementation
        protected void onDestroy() {
            started = false;
        }

        @Implementation
        protected com.amap.api.location.AMapLocation getLastKnownLocation() {
            String[] p = System.getProperty("app.location", "39.9087,116.3975,北京市,北京市东城区东长安街,天安门,东长安街").split(",");
            com.amap.api.location.AMapLocation location = new com.amap.api.location.AMapLocation("gps");
            location.setLatitude(Double.parseDouble(p[0]));
            location.setLongitude(Double.parseDouble(p[1]));
            location.setCity(p[2]);
            location.setAddress(p[3]);
            if (p.length > 4) location.setPoiName(p[4]);
            if (p.length > 5) location.setStreet(p[5]);
            location.setErrorCode(0);
            return location;
        }
    }

    /**
     * Runs the script once per process of the app: a `restart` step ends a run, and the next one runs the steps after it
     * in a new sandbox (every class of the app loaded anew: its static state is gone, as in a new process), on the phone's
     * storage as the last process left it and against the same backend stand-in (loaded outside the sandboxes). What
     * outlives a process is kept here, in this class, which the sandboxes share (so public: each sandbox is a package of its
     * own).
     */
    public static class Phone extends RobolectricTestRunner {
        public static int process, shots;
        public static boolean failed;
        public static java.nio.file.Path storage;
        public static com.jaldevia.swan.server.SwanServer server;

        public Phone(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test);
        }

        @Override
        protected List<org.junit.runners.model.FrameworkMethod> getChildren() {
            List<org.junit.runners.model.FrameworkMethod> runs = new ArrayList<>(super.getChildren());
            int restarts = 0;
            for (String step : System.getProperty("app.script", "").split(";")) if (step.trim().equals("restart")) restarts++;
            for (int i = 1; i <= restarts; i++) runs.add(new Restarted((RobolectricFrameworkMethod) runs.get(0), i));
            return runs;
        }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
            org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder config =
                    new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                            .doNotAcquireClass(Phone.class.getName()).doNotAcquirePackage("com.jaldevia.swan.server");
            if (method instanceof Restarted) config.addInstrumentedPackage("restart" + ((Restarted) method).n); // a sandbox of its own
            return config.build();
        }

        private static class Restarted extends RobolectricFrameworkMethod {
            final int n;

            Restarted(RobolectricFrameworkMethod run, int n) {
                super(run);
                this.n = n;
            }

            @Override
            public String getName() {
                return super.getName() + "_after_restart_" + n;
            }
        }
    }
}
