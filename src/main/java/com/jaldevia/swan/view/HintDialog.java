/*
 * Full-screen tip dialog that closes on the back key, an outside tap or a tap anywhere on its
 * content.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.CommonUtils;

public class HintDialog extends android.app.Dialog {
    public HintDialog(@NonNull Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_slide_menu_tip);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // The content layout is sized to the full screen width and height, so its click target
        // covers the whole display.
        contentLayout.getLayoutParams().width = CommonUtils.getScreenWidth(context);
        contentLayout.getLayoutParams().height = CommonUtils.getScreenHeight(context);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
