/*
 * Rescales an activity's DisplayMetrics so dp sizes map to a fixed design canvas, 360 dp wide or
 * 1024 dp tall, whatever the real screen. init must run first to record the application's baseline
 * density, scaled density and status bar height. applyDensity then overwrites the activity's
 * density, scaledDensity and densityDpi, and resetDensity restores the baseline. Both also update
 * sizeScale and Bitmap's default density to match.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

public class ScreenAdapter {
  private static final int MODE_WIDTH = 1;
  private static final int MODE_HEIGHT = 2;

  private static final float DESIGN_WIDTH = 360;
  private static final float DESIGN_HEIGHT = 1024;

  private static float sizeScale = 1.0f;
  private static float baseDensity = 0;
  private static float baseScaledDensity;

  private static DisplayMetrics displayMetrics;
  private static int statusBarHeight;

  public static void init(@NonNull Application application) {
    displayMetrics = application.getResources().getDisplayMetrics();
    statusBarHeight = getStatusBarHeight(application);
    // The zero check keeps the first baseline and registers the callback once, while
    // displayMetrics and the status bar height are refreshed on every call.
    if (baseDensity == 0) {
      baseDensity = displayMetrics.density;
      baseScaledDensity = displayMetrics.scaledDensity;
      // Track the system font scale so scaled text follows user settings
      application.registerComponentCallbacks(new ComponentCallbacks() {
        @Override public void onConfigurationChanged(Configuration configuration) {
          if (configuration != null && configuration.fontScale > 0) {
            // Only the scaled density is refreshed; the new font scale reaches an activity on its
            // next adaptWidth or adaptByMode call.
            baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
          }
        }

        @Override public void onLowMemory() {

        }
      });
    }
  }

  public static void adaptWidth(Activity activity) {
    applyDensity(activity, MODE_WIDTH);
  }

  public static void adaptByMode(Activity activity, int mode) {
    // Callers pass 2 for height fitting; every other value fits width.
    applyDensity(activity, mode);
  }

  private static void applyDensity(@NonNull Activity activity, int mode) {
    float targetDensity;
    if (mode == MODE_HEIGHT) {
      // The status bar height is removed before dividing: a 2340 px screen with an 80 px bar gives
      // 2260 / 1024 ≈ 2.207.
      targetDensity = (displayMetrics.heightPixels - statusBarHeight) / DESIGN_HEIGHT;
    } else {
      targetDensity = displayMetrics.widthPixels / DESIGN_WIDTH;
    }
    // Keeps the user's font-scale ratio: with base density 2.75, base scaled density 3.1625 and a
    // 1080 px width, the target density is 3.0, the scaled density 3.45 and densityDpi 480.
    float targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
    int targetDensityDpi = (int) (160 * targetDensity);

    DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
    activityDisplayMetrics.density = targetDensity;
    activityDisplayMetrics.scaledDensity = targetScaledDensity;
    activityDisplayMetrics.densityDpi = targetDensityDpi;
    // In that example sizeScale becomes 2.75 / 3.0 ≈ 0.917.
    sizeScale = baseDensity / targetDensity;
    setBitmapDefaultDensity(activityDisplayMetrics.densityDpi);
    // Logs the application, activity and system metrics in turn so they can be compared.
    Log.d("TAG", "setAppOrientation1: " + displayMetrics.density + ":::" + displayMetrics.scaledDensity + ":::" + displayMetrics.densityDpi);
    Log.d("TAG", "setAppOrientation2: " + activityDisplayMetrics.density + ":::" + activityDisplayMetrics.scaledDensity + ":::" + activityDisplayMetrics.densityDpi);
    Log.d("TAG", "setAppOrientation3: " + Resources.getSystem().getDisplayMetrics().density + ":::" + Resources.getSystem().getDisplayMetrics().scaledDensity + ":::" + Resources.getSystem().getDisplayMetrics().densityDpi);
  }

  public static void resetDensity(@NonNull Activity activity) {
    DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

    activityDisplayMetrics.density = baseDensity;
    activityDisplayMetrics.scaledDensity = baseScaledDensity;
    // 160 dpi corresponds to density 1.0, so a base density of 2.75 restores 440 dpi.
    activityDisplayMetrics.densityDpi = (int) (baseDensity * 160);
    sizeScale = 1.0f;
    setBitmapDefaultDensity(activityDisplayMetrics.densityDpi);
  }

  private static int getStatusBarHeight(Context context) {
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // Stays 0 when no status_bar_height dimension exists, and height mode then divides the full
    // screen height.
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  // Keeps decoded bitmaps in line with the adapted density via Bitmap's hidden static field
  private static void setBitmapDefaultDensity(int densityDpi) {
    try {
      // A missing class or field is ignored and leaves bitmap density unchanged; an access failure
      // is only printed.
      Class<?> cls = Class.forName("android.graphics.Bitmap");
      Field field = cls.getDeclaredField("sDefaultDensity");
      field.setAccessible(true);
      field.set(null, densityDpi);
      field.setAccessible(false);
    } catch (ClassNotFoundException | NoSuchFieldException e) {

    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  public static float getSizeScale() {
    // Ratio of base to current density; 1.0 before any adaptation and after resetDensity.
    return sizeScale;
  }

}
