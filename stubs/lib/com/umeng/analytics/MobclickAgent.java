// Stand-in for Umeng analytics (com.umeng.analytics, host, not served): page tracking is a no-op here.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
