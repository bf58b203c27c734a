package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldevia.swan.server.SwanServer;

/** The backend stand-in (stubs/server) in-process on 127.0.0.1:8686 (swan.host may name another loopback address), with the app pointed at it. */
public final class Backend implements AutoCloseable {
    public static final String URL = "http://" + System.getProperty("swan.host", "127.0.0.1") + ":8686";
    public final SwanServer server;

    private Backend(SwanServer server) {
        this.server = server;
        // FileProvider keeps its folders in a static map, and each test (each process of AppHost) has folders of its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /** Another app (camera, cropper) writes to the file that the app's FileProvider serves for the Uri it was handed. */
    static void writeThrough(android.content.Context context, android.net.Uri uri, byte[] bytes) throws Exception {
        Object paths = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.support.v4.content.FileProvider.class, "getPathStrategy",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, context),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, uri.getAuthority()));
        java.io.File file = org.robolectric.util.ReflectionHelpers.callInstanceMethod(paths, "getFileForUri",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.net.Uri.class, uri));
        java.nio.file.Files.write(file.toPath(), bytes);
    }

    public static Backend start() throws Exception {
        // Screens left open by an earlier test must not get this test's in-app broadcasts.
        java.lang.reflect.Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        // ButterKnife's click debouncing keeps a static flag that a test ending right after a bound click leaves off.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        System.setProperty("swan.baseUrl", URL);
        System.setProperty("swan.bcrUrl", URL + "/bcr");
        // The port is fixed (screens branch on it): wait while another run on this machine holds it.
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            try {
                return new Backend(SwanServer.start(8686));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** Runs the main looper for about ms milliseconds, so that answers from the network threads are delivered. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a collection through the stand-in's import route, as a run would. */
    public void put(String collection, String jsonArray) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(URL + "/_stub/collections/" + collection).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(jsonArray.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (c.getResponseCode() != 200) throw new IllegalStateException("import failed: " + c.getResponseCode());
    }

    /**
     * Imports the user (a JSON object with id, login, mobile, password, firstName ...) and logs in with the app's own
     * password login (ApiRequests.loginWithPassword, then SessionManager.handleLoginResponse, as NewLoginActivity does).
     */
    public void signIn(String userJson) throws Exception {
        put("users", "[" + userJson + "]");
        com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(userJson).getAsJsonObject();
        final String[] answer = new String[1];
        com.jaldevia.swan.network.ApiRequests.loginWithPassword(org.robolectric.RuntimeEnvironment.getApplication(),
                user.get("login").getAsString(), user.get("password").getAsString(),
                new com.jaldevia.swan.network.ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        answer[0] = (String) response;
                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        answer[0] = "";
                    }
                });
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) idleFor(50);
        if (answer[0] == null || answer[0].isEmpty()) throw new IllegalStateException("login failed");
        com.jaldevia.swan.config.SessionManager.handleLoginResponse(answer[0], false);
        idleFor(500);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the intent names, checking it is of the type, and returns it after its first network answers. */
    public static <T extends android.app.Activity> T open(android.content.Intent intent, Class<T> type) throws InterruptedException {
        org.junit.Assert.assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        idleFor(300);
        return activity;
    }

    /** Starts the screen the intent names while its 来源 list has not come (its request dropped, as a failed one does). */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> openWithoutOrigins(
            Class<T> type, android.content.Intent intent) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<T> form = org.robolectric.Robolectric.buildActivity(type, intent).create();
        com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue().cancelAll(request -> request.getUrl().contains("/business-origins/"));
        form.start().postCreate(null).resume().visible();
        idleFor(1000);
        return form;
    }

    /** Taps a date field, picks next year on its picker's year wheel and confirms; returns next year. */
    public static int pickNextYear(android.view.View field) {
        field.performClick();
        android.view.View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        java.util.ArrayDeque<android.view.View> walk = new java.util.ArrayDeque<>(java.util.Collections.singleton(picker));
        android.view.View years = picker; // the first wheel found is the year's
        while (!(years instanceof android.widget.NumberPicker)) {
            years = walk.poll();
            for (int i = 0; years instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) years).getChildCount(); i++) {
                walk.add(((android.view.ViewGroup) years).getChildAt(i));
            }
        }
        int next = java.util.Arrays.asList(((android.widget.NumberPicker) years).getDisplayedValues()).indexOf((year + 1) + "年");
        org.junit.Assert.assertTrue("next year is not on the year wheel", next >= 0);
        ((android.widget.NumberPicker) years).setValue(next);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        picker.findViewsWithText(found, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return year + 1;
    }

    /** The text of the TextView with this id. */
    public static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits up to ms for the activity to start another one, and returns that intent (null if none). */
    public static android.content.Intent nextStarted(android.app.Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        android.content.Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) idleFor(50);
        return next;
    }

    @Override
    public void close() {
        // Nothing of this test may reach the screen later: the next test's start runs the main looper before
        // its application exists, and a screen laid out then fails. Answers still on their way are dropped and
        // the windows closed.
        com.jaldevia.swan.config.SessionManager.getInstance().getRequestQueue().cancelAll(request -> true);
        server.close();
        android.view.WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
