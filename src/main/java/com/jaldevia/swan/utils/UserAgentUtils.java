/*
 * Builds a user-agent string from the device model, SDK level and Android release joined by
 * underscores, followed by "/ZSRL" and the app's versionName. For example, model M on SDK 30,
 * release 11, app version 1.0 gives "M_30_11/ZSRL1.0".
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgentUtils {
    public static String getUserAgent(Context context) {
        String appuseragent = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE;
        appuseragent += getAppVersionSuffix(context);
        return appuseragent;
    }

    private static String getAppVersionSuffix(Context context) {
        String ua = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageManager.getApplicationInfo(context.getPackageName(), 0);

            ua += "";
            ua += "ZSRL";
            ua += packageInfo.versionName;
        } catch (Exception e)

        {
            e.printStackTrace();
        }
        // If the package lookup throws, ua stays empty and neither the slash nor the version
        // suffix is added.
        return ua.length() > 0 ? "/" + ua : ua;
    }
}
