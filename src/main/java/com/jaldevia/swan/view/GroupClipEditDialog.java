/*
 * Displays a given text in a prompt-styled dialog whose confirm view just closes it, with no
 * result passed back.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * 群组日程编辑弹窗
 */

public class GroupClipEditDialog extends Dialog {
    public GroupClipEditDialog(Context context, String content) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_group_clip_edit);
        // Outside taps and the back key close it too, with the same effect as confirm.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
