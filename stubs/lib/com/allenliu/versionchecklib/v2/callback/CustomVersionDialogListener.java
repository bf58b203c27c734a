// Stand-in for CheckVersionLib 2.x (com.allenliu.versionchecklib, not served): only what the app calls.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Supplies the update dialog. Its views with ids versionchecklib_version_dialog_commit /
 * versionchecklib_version_dialog_cancel start the download / cancel.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
