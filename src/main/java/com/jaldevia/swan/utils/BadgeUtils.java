/*
 * Builds one badge broadcast that carries the count, the package name and the launcher activity's
 * class name, then sends it to every receiver of that action; nothing comes back and nothing is
 * checked afterwards.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Unread count on the launcher icon, sent as the badge broadcast launchers listen to.
 */
public class BadgeUtils {

    public static void setBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A negative count is sent as 0, so -3 becomes 0.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // With no launch intent for the package, the class name is sent as an empty string.
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()) != null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName()
                : "");
        context.sendBroadcast(intent);
    }
}
