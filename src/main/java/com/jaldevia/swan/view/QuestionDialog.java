/*
 * Read-only dialog with a title, a scrollable body text and a close icon, using the same style as
 * PromptDialog. Callers set the two texts and call show; the close icon is the only wired control
 * and it just dismisses.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class QuestionDialog extends Dialog {

    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;

    public QuestionDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_question);

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        closeView = (ImageView) findViewById(R.id.iv_close);
        contentView = (TextView) findViewById(R.id.tv_content);
        // Lets a long body scroll inside its own TextView without a surrounding ScrollView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

}
