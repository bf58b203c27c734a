/*
 * Shows a full-screen confirmation for leaving an organization and reports the choice through
 * ExitListener. The constructor sets the layout before binding views and clicks. The exit and
 * cancel views call the optional listener and then dismiss, while exitLayout only dismisses.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * 退出组织对话框
 */
public class ExitOrganizationDialog {
    private TextView cancelTv, exitTv;
    private RelativeLayout exitLayout;
    private ExitListener listener;
    private Dialog dialog;

    /**
     * 构造器
     *
     * @param context 当前上下文
     */
    public ExitOrganizationDialog(Context context) {
        dialog = new Dialog(context, R.style.FullScreenDialog);
        // Must run before bindViews, whose lookups depend on this layout.
        dialog.setContentView(R.layout.dialog_exit_organization);
        bindViews(dialog);
        bindClicks();
    }

    /**
     * 绑定控件
     *
     * @param dialog 对话框
     */
    private void bindViews(Dialog dialog) {
        cancelTv = dialog.findViewById(R.id.tv_cancel);
        exitTv = dialog.findViewById(R.id.tv_exit_organization);
        exitLayout = dialog.findViewById(R.id.rl_exit_organization);
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing listener is allowed; the dialog still closes.
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        // Closing through exitLayout calls neither onCancel nor onConfirm, so callers that wait
        // for a callback get none in that case.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * 显示对话框
     */
    public void show() {
        dialog.show();
    }

    /**
     * 退出组织逻辑回调接口
     */
    public interface ExitListener {
        /**
         * 取消回调
         */
        void onCancel();

        /**
         * 确认回调
         */
        void onConfirm();
    }
}
