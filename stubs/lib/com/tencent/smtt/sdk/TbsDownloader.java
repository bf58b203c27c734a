// Stand-in for the Tencent TBS (X5) SDK's core downloader: there is no core to download here.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    public static final boolean DOWNLOAD_OVERSEA_TBS = false;

    public static boolean needDownload(Context context, boolean oversea) {
        return false;
    }

    public static void startDownload(Context context) {
    }
}
