/*
 * Builds the loading dialog in code, with no layout resource: a vertical box holding a spinner and
 * a white text line on a translucent black background. The two static fields point to the dialog
 * and text view of the latest create call until dismissLoading clears them, so setMessage between
 * those calls reaches the visible dialog and at other times does nothing.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One shared, non-cancelable loading dialog. The show and create methods replace the dialog shown
 * before; the dismiss methods close the current one; the message setters update its text (used for
 * upload/download percentages).
 */
public class LoadingDialogUtil {

    private static Dialog dialog;
    private static TextView messageView;

    public static Dialog createLoadingDialog(Context context, String message) {
        // Closes any earlier dialog first, so repeated show calls never stack two dialogs.
        dismissLoading();
        Dialog loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels at the system density, for example 40 px at density 2.0.
        int padding = DensityUtils.dp2px(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // ARGB black with alpha 0xCC, that is 204 of 255, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        loading.setContentView(layout);
        // Neither Back nor a tap outside closes it; only dismissLoading does.
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        Window window = loading.getWindow();
        if (window != null) {
            // Clears the window's default frame so only the box's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Stored before setMessage, which writes through messageView.
        dialog = loading;
        messageView = text;
        setMessage(message);
        return loading;
    }

    public static Dialog createLoadingDialog(Context context, int messageRes) {
        return createLoadingDialog(context, context.getString(messageRes));
    }

    public static void showLoading(Context context, String message) {
        // A finishing activity can no longer show a dialog, so the call returns before creating
        // one and any earlier dialog stays as it was.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        createLoadingDialog(context, message).show();
    }

    public static void showLoading(Context context) {
        showLoading(context, "");
    }

    public static void show(Context context, String message) {
        showLoading(context, message);
    }

    public static void showDefault(Context context) {
        showLoading(context, "");
    }

    public static void showDefaultLoading(Context context) {
        showLoading(context, "");
    }

    public static void showLoadingMessage(Context context, String message) {
        showLoading(context, message);
    }

    public static void showLoadingWithMessage(Context context, String message) {
        showLoading(context, message);
    }

    public static void setMessage(String message) {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        // An empty or null message hides the text view, leaving the spinner alone in the centre.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static void setLoadingMessage(String message) {
        setMessage(message);
    }

    public static void updateMessage(String message) {
        setMessage(message);
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                // Skips dismiss for a dialog that was created but never shown or is already
                // closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // the window's activity is already gone
            }
        }
        // Cleared even when dismiss threw, so the next create starts without a stale dialog.
        dialog = null;
        messageView = null;
    }

    public static void dismiss() {
        dismissLoading();
    }
}
