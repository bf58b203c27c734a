/*
 * Share sheet with six channels, built as a wrapper around a full-screen Dialog rather than as a
 * Dialog subclass, so callers only get show() and setShareListener. Each channel tap calls the
 * matching listener method, if a listener is set, and then dismisses the dialog. The cancel text
 * and the exit area dismiss without calling the listener. The listener is read at tap time, so it
 * may be set before or after show().
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ShareDialog2 {
    private TextView cancelView;
    private RelativeLayout exitLayout;
    private LinearLayout weixinLayout;
    private LinearLayout pengyouquanLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;
    private LinearLayout smsLayout;
    private LinearLayout copyLinkLayout;
    private ShareDialogListener listener;
    /**
     * The wrapped dialog; every view is looked up from it and every handler closes it.
     */
    private Dialog dialog;

    public ShareDialog2(Context context) {
        dialog = new Dialog(context, R.style.FullScreenDialog);
        // Content must be set before initViews, whose lookups search this layout.
        dialog.setContentView(R.layout.dialog_share);
        initViews(dialog);
        bindListeners();
    }

    /**
     * Takes the dialog as a parameter but fills the same fields that bindListeners later reads, so
     * it has to run first.
     */
    private void initViews(Dialog dialog) {
        cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        exitLayout = (RelativeLayout) dialog.findViewById(R.id.rl_exit);
        weixinLayout = (LinearLayout) dialog.findViewById(R.id.ll_weixin);
        pengyouquanLayout = (LinearLayout) dialog.findViewById(R.id.ll_pengyouquan);
        qqLayout = (LinearLayout) dialog.findViewById(R.id.ll_qq);
        weiboLayout = (LinearLayout) dialog.findViewById(R.id.ll_weibo);
        smsLayout = (LinearLayout) dialog.findViewById(R.id.ll_sms);
        copyLinkLayout = (LinearLayout) dialog.findViewById(R.id.ll_copy_link);
    }

    private void bindListeners() {
        // Channel handlers share one pattern: notify, then dismiss. Because dismiss follows the
        // callback, the dialog is still showing while the listener runs.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWeixin();
                dialog.dismiss();
            }
        });
        pengyouquanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPengyouquan();
                dialog.dismiss();
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onQq();
                dialog.dismiss();
            }
        });
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWeibo();
                dialog.dismiss();
            }
        });
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSms();
                dialog.dismiss();
            }
        });
        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCopyLink();
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The exit layout closes the sheet exactly as cancel does, with no callback.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setShareListener(@Nullable ShareDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Declares one method per channel and none for cancel or exit.
     */
    public interface ShareDialogListener {
        void onWeixin();
        void onPengyouquan();
        void onQq();
        void onWeibo();
        void onSms();
        void onCopyLink();
    }
}
