// Stand-in for the Umeng share/common SDK (host, not served): lets the code run; no share platforms here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Nothing to initialise: no analytics are sent. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
