package com.jaldevia.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a launcher would: the backend stand-in in-process, the manifest's
 * MAIN/LAUNCHER activity, then the steps of -Dapp.script ("type <id> <text>; click <id>; back; shot; wait <ms>"),
 * following started activities, printing each screen's texts and saving screenshots under target/screenshots/.
 * -Dapp.data=FILE imports a JSON object {collection: [documents]} into the stand-in first.
 * Not a test (surefire's patterns don't match it):  mvn -q test -Dtest=AppHost -Dapp.script="shot"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppHost {
    private Activity current;
    private int shots;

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
            show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            for (String step : System.getProperty("app.script", "shot").split(";")) {
                String[] w = step.trim().split(" ", 3);
                switch (w[0]) {
                    case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "click": view(w[1]).performClick(); break;
                    case "back": current.onBackPressed(); break;
                    case "shot": System.out.println("screenshot: " + snapshot(current, "app-" + (++shots) + ".png")); break;
                    case "wait": Backend.idleFor(Long.parseLong(w[1])); break;
                    case "": break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                Backend.idleFor(300);
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null) show(next);
            }
            dump(current.getWindow().getDecorView(), "  ");
        }
    }

    private void show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().get();
        Backend.idleFor(500);
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null) { show(next); return; }
        System.out.println("== " + cls.getSimpleName());
        dump(current.getWindow().getDecorView(), "  ");
    }

    private View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = id == 0 ? null : current.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " in " + current);
        return v;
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
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
