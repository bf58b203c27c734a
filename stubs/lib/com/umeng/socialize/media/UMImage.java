// Stand-in for the Umeng share/common SDK (host, not served): lets the code run; no share platforms here.
package com.umeng.socialize.media;

import android.content.Context;

/** A share thumbnail from a drawable resource. */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
