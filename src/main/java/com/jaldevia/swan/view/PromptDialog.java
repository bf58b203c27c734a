/*
 * Confirmation dialog with a title, a message and one or two buttons, styled by
 * R.style.PromptDialog. The constructor inflates the layout, looks up the views, applies the
 * button labels and wires both buttons. Callers then set the texts and call showWithCancel to
 * choose one or two buttons. Either button notifies the optional PromptListener and then closes
 * the dialog.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class PromptDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private View dividerView;

    private PromptListener listener;

    public PromptDialog(Context context) {
        // Defaults to the Chinese words for cancel and confirm.
        this(context, "取消", "确定");
    }

    /**
     * setContentView must run before bindViews, and bindViews before the text setters, or the
     * views being set would not yet be found.
     */
    public PromptDialog(Context context, String cancelText, String confirmText) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_prompt);
        // Outside taps cannot close the dialog but the back key can, and a back-key close calls
        // neither listener method because only the buttons notify it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        bindViews();
        setCancelText(cancelText);
        setConfirmText(confirmText);
        bindListeners();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        dividerView = findViewById(R.id.view_spilt_line);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onCancel();
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onConfirm();
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setContentTextRes(int resId) {
        contentView.setText(resId);
    }

    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        confirmView.setText(confirmText);
    }

    /**
     * false hides both the cancel button and its divider, leaving only confirm; visibility is set
     * before show so the dialog opens in its final shape.
     */
    public void showWithCancel(boolean twoBtn) {
        if(twoBtn) {
            cancelView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        show();
    }

    public void setPromptListener(PromptListener listener) {
        this.listener = listener;
    }

    public interface PromptListener {
        void onConfirm();
        void onCancel();
    }
}
