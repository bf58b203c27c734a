// Stand-in for the Umeng share/common SDK (host, not served): lets the code run; no share platforms here.
package com.umeng.socialize;

/** App keys of the share platforms (kept, unused here). */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
