/*
 * Prompt asking whether to share the selected people with a named friend, with an optional check
 * box. Confirm passes the check box's selected state to the optional callback and dismisses;
 * cancel dismisses without calling it.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ShareConfirmDialog extends Dialog {
    private @Nullable ConfirmCallback listener;
    private TextView confirmView;
    private TextView cancelView;
    private TextView contentView;
    private TextView checkBoxView;

    public ShareConfirmDialog(@NonNull Context context, String content, boolean isBusiness) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_share_contact);
        initViews();
        // content is inserted between quotes in the question text.
        contentView.setText("是否要将当前选中人员分享给您的好友\"" + content + "\"?");
        // INVISIBLE rather than GONE keeps the check box's space when isBusiness is false. While
        // hidden it cannot be tapped, so confirm reports whatever selected state the layout starts
        // it with.
        checkBoxView.setVisibility(isBusiness ? View.VISIBLE : View.INVISIBLE);
        bindListeners();
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        checkBoxView = (TextView) findViewById(R.id.tv_check_box);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    private void bindListeners() {
        checkBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state, and that state is the value confirm reports.
                checkBoxView.setSelected(!checkBoxView.isSelected());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareConfirmDialog.this.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm(checkBoxView.isSelected());
                ShareConfirmDialog.this.dismiss();
            }
        });
    }

    public void setConfirmListener(@Nullable ConfirmCallback listener) {
        this.listener = listener;
    }

    public interface ConfirmCallback {
        void onConfirm(boolean isChecked);
    }
}
