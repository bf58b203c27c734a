/*
 * Asks the user for one line of text in a prompt-styled dialog and hands the trimmed input to
 * InputListener on confirm. Views are bound after the layout is set, and then the cancel and
 * confirm clicks are wired; each click calls the optional listener and dismisses.
 * setButtonsVisible both configures the cancel button and shows the dialog.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * 提示输入对话框
 */

public class InputPromptDialog extends Dialog {
    private TextView cancelTv;
    private TextView confirmTv;
    private View splitLine;
    private EditText input;

    private InputListener listener;

    public InputPromptDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_input_prompt);
        // Outside taps do not close it but the back key does, and that path calls neither listener
        // method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        bindViews();
        bindClicks();
    }


    private void bindViews() {
        input = findViewById(R.id.et_content);
        cancelTv = findViewById(R.id.tv_cancel);
        splitLine = findViewById(R.id.view_spilt_line);
        confirmTv = findViewById(R.id.tv_confirm);
    }


    private void bindClicks() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding whitespace is trimmed, so "  team  " arrives as "team" and blank
                // input arrives as an empty string.
                if (listener != null) listener.onConfirm(input.getText().toString().trim());
                dismiss();
            }
        });
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setHint(int hint) {
        input.setHint(hint);
    }

    public void setCancelText(String text) {
        cancelTv.setText(text);
    }

    public void setConfirmText(String str) {
        confirmTv.setText(str);
    }

    /**
     * 设置取消按钮是否可见，并显示对话框
     */
    public void setButtonsVisible(boolean visible) {
        // Calling this is the show step, so text and hint setters should come before it.
        if (visible) {
            cancelTv.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        } else {
            cancelTv.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
        show();
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * 输入逻辑回调
     */
    public interface InputListener {
        void onConfirm(String prompt);

        void onCancel();
    }

}
