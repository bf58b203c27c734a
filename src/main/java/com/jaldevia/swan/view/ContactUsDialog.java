/*
 * Full-screen dialog with a bottom panel offering a call action and a cancel button, animated in
 * and out. show starts the slide-in animation on the panel and then shows the dialog. Cancel and
 * taps on the surrounding background start the hide animation, and its end callback dismisses the
 * dialog, so the dialog closes only after the animation ends. The call action notifies onConfirm
 * and dismisses at once without animating.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * description： 联系我们
 */

public class ContactUsDialog extends Dialog {
    private LinearLayout dialogLayout;//弹窗布局
    private RelativeLayout windowLayout;//窗口背景
    private RelativeLayout callLayout;//拨打电话
    private TextView cancelView;//取消
    private OnContactUsListener listener;
    private Animation showAnimation;//界面展示动画
    private Animation hideAnimation;//界面消失动画


    public ContactUsDialog(Context context) {
        // setContentView must come before initViews, because findViewById looks views up in this
        // content.
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_contact_us);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_dialog_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_dialog_out);
        initViews();
        initListeners();
    }

    private void initViews() {
        windowLayout = (RelativeLayout) findViewById(R.id.rl_window);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initListeners() {
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                // No dismiss here; the hide animation's end callback performs it once the
                // slide-out finishes.
                dialogLayout.startAnimation(hideAnimation);
            }
        });
        windowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Background taps close the dialog without notifying the listener, unlike the
                // cancel button.
                dialogLayout.startAnimation(hideAnimation);
            }
        });
        // Attached once in the constructor and shared by both animated closing paths, since the
        // same Animation object is reused each time.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setListener(OnContactUsListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Started before super.show so the animation runs as the panel first appears.
        dialogLayout.startAnimation(showAnimation);
        super.show();
    }

    /**
     * 联系我们
     */
    public static interface OnContactUsListener {
        void onConfirm();

        void onCancel();
    }
}
