// Stand-in for the Tencent XG push SDK (host, not served): lets the code run; no push service here.
package com.tencent.android.tpush;

import android.content.Context;

/** Every operation reports failure: there is no push service to register with. */
public class XGPushManager {
    private static final int UNAVAILABLE = -1;
    private static final String MESSAGE = "XG push is not available in this build";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void clearAndAppendAccount(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        fail(callback);
    }

    private static void fail(XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, UNAVAILABLE, MESSAGE);
        }
    }
}
