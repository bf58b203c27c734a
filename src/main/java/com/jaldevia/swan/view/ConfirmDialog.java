/*
 * Wraps a styled Dialog with title, message, cancel and confirm views and reports which button was
 * pressed through ConfirmListener. The constructor sets the content view, then bindViews looks up
 * the views, then bindClicks wires them, and each step needs the one before it. Either button
 * calls the listener if one is set and then dismisses the dialog. Text setters and setListener may
 * be called any time after construction, and show(boolean) decides whether the cancel button
 * appears.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * 确认对话框控件
 */
public class ConfirmDialog {
    private Dialog dialog;
    private TextView title, message, cancelBtn, confirmBtn;
    private ConfirmListener listener;

    /**
     * 构造器
     *
     * @param context 当前上下文
     */
    public ConfirmDialog(Context context) {
        dialog = new Dialog(context, R.style.Dialog);
        // Must precede bindViews, which looks up its ids in this layout.
        dialog.setContentView(R.layout.view_dialog);
        bindViews(dialog);
        bindClicks();
    }

    /**
     * 绑定控件
     *
     * @param dialog 对话框
     */
    private void bindViews(Dialog dialog) {
        title = dialog.findViewById(R.id.dialog_view_title);
        message = dialog.findViewById(R.id.dialog_view_message_tv);
        cancelBtn = dialog.findViewById(R.id.dialog_view_cancel_btn);
        confirmBtn = dialog.findViewById(R.id.dialog_view_ok_btn);
    }

    /**
     * 绑定点击
     */
    private void bindClicks() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one the button only closes the dialog.
                if (listener != null) listener.onConfirm();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * 设置标题
     *
     * @param stringId 标题内容
     */
    public void setTitle(int stringId) {
        title.setText(stringId);
    }

    /**
     * 设置内容
     *
     * @param message 内容
     */
    public void setMessage(String message) {
        this.message.setText(message);
    }

    /**
     * 设置内容
     *
     * @param stringId 内容
     */
    public void setMessage(int stringId) {
        message.setText(stringId);
    }

    /**
     * 设置确认按钮文字
     *
     * @param str 文字
     */
    public void setConfirmText(String str) {
        confirmBtn.setText(str);
    }

    /**
     * 设置确认取消监听器
     *
     * @param listener 监听器
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 设置取消按钮文字
     *
     * @param str 文字
     */
    public void setCancelText(String str) {
        cancelBtn.setText(str);
    }

    /**
     * Same as setListener; both store the single listener used by both buttons.
     */
    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    /**
     * 显示；withCancel 为 false 时只有确认按钮
     */
    public void show(boolean withCancel) {
        // The visibility set here persists, so a later show() keeps the cancel button hidden if an
        // earlier call passed false.
        cancelBtn.setVisibility(withCancel ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    /**
     * 确认取消监听器
     */
    public interface ConfirmListener {
        /**
         * 确认事件
         */
        void onConfirm();

        /**
         * 取消事件
         */
        void onCancel();
    }
}
