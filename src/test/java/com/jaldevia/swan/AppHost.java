package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a launcher would: the backend stand-in in-process, the manifest's
 * MAIN/LAUNCHER activity, then the steps of -Dapp.script ("type <id> <text>; click <id>; tap <text>; search <id>;
 * tab <tag>; back; shot; wait <ms>"), following started and finished activities as the system would (results
 * handed back), printing each screen's texts and toasts and saving screenshots under target/screenshots/.
 * An id may be "name#n" for the n-th view with that id; a shown popup or dialog is searched before the screen.
 * -Dapp.data=FILE imports a JSON object {collection: [documents]} into the stand-in first.
 * Not a test (surefire's patterns don't match it):  mvn -q test -Dtest=AppHost -Dapp.script="shot"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppHost.RebuildableTabHost.class)
public class AppHost {
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private ActivityController<? extends Activity> controller;
    private Activity current;
    private int shots, toasts;

    @Test
    public void run() throws Exception {
        try (Backend backend = Backend.start()) {
            String data = System.getProperty("app.data");
            if (data != null) {
                com.google.gson.JsonObject input = new com.google.gson.JsonParser().parse(
                        new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(data)), "UTF-8")).getAsJsonObject();
                for (String collection : input.keySet()) backend.put(collection, input.get(collection).toString());
            }
            Context app = RuntimeEnvironment.getApplication();
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
            settle(null);
            for (String step : System.getProperty("app.script", "shot").split(";")) {
                String[] w = step.trim().split(" ", 3);
                String rest = step.trim().substring(w[0].length()).trim();
                Activity was = current;
                switch (w[0]) {
                    case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "click": view(w[1]).performClick(); break;
                    case "tap": tap(rest); break;
                    case "search": ((TextView) view(w[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH); break;
                    case "tab": ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf((TabHost) current.findViewById(android.R.id.tabhost))
                            .getSpecByTag(rest))).getIndicatorAsView().performClick(); break;
                    case "back": current.onBackPressed(); break;
                    case "shot": System.out.println("screenshot: " + snapshot(current, "app-" + (++shots) + ".png")); break;
                    case "wait": Backend.idleFor(Long.parseLong(w[1])); break;
                    case "": break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                Backend.idleFor(300);
                settle(was);
            }
            dump(current.getWindow().getDecorView(), "  ");
        }
    }

    /** Follows the activities the app starts and finishes, as the system would; prints the screen it settles on if new, and new toasts. */
    private void settle(Activity was) throws Exception {
        for (;;) {
            ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            if (next != null) open(next.intent, next.requestCode);
            else if (current.isFinishing() && !stack.isEmpty()) close();
            else break;
        }
        if (current != was) {
            System.out.println("== " + current.getClass().getSimpleName());
            dump(current.getWindow().getDecorView(), "  ");
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (controller != null) controller.pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (controller != null) {
            controller.stop();
            if (current.isFinishing()) controller.destroy();
            else stack.push(controller);
        }
        controller = next;
        current = next.get();
        requestCodes.put(current, requestCode);
        Backend.idleFor(500);
    }

    /** The current activity has finished: back to the one below it, with its result if it was started for one. */
    private void close() throws Exception {
        ActivityController<? extends Activity> done = controller;
        done.pause();
        controller = stack.pop();
        current = controller.get();
        controller.restart();
        int requestCode = requestCodes.remove(done.get());
        if (requestCode >= 0) {
            shadowOf(current).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        controller.resume();
        done.stop().destroy();
        Backend.idleFor(500);
    }

    /** The windows a tap may reach, topmost first: a shown popup, a shown dialog of this screen, the screen. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current)) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(layout(current.getWindow().getDecorView()));
        return roots;
    }

    private static void find(View v, Predicate<View> test, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), test, found);
        }
    }

    /** The view with this id ("name#n": the n-th one, from 1). */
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

    /** Taps the first shown text equal to this one: its nearest clickable holder, or its row in a list. */
    private void tap(String text) {
        for (View root : windows()) {
            List<View> found = new ArrayList<>();
            find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
            for (View v = found.isEmpty() ? null : found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("nothing to tap with text " + text + " in " + current);
    }

    /** Lays the window out at its size, as the next frame would (lists fill their rows). */
    private static View layout(View root) {
        if (root.getWidth() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        return root;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    static String snapshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = layout(activity.getWindow().getDecorView());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Robolectric's TabHost adds each tab's indicator to the host and keeps the specs in a list of its own, both of which
     * clearAllTabs leaves: drop them too, so that a screen can rebuild its tabs (MainActivity does on "type_update").
     */
    @Implements(TabHost.class)
    public static class RebuildableTabHost extends ShadowTabHost {
        @RealObject private TabHost host;

        @Implementation
        @SuppressWarnings("unchecked")
        protected void clearAllTabs() throws Exception {
            java.lang.reflect.Field field = ShadowTabHost.class.getDeclaredField("tabSpecs");
            field.setAccessible(true);
            List<TabHost.TabSpec> specs = (List<TabHost.TabSpec>) field.get(this);
            for (TabHost.TabSpec spec : specs) host.removeView(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView());
            specs.clear();
            Shadow.directlyOn(host, TabHost.class, "clearAllTabs");
        }
    }
}
