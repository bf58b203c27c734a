/*
 * Shows up to three attitude choices in a full-width popup at the bottom of the activity window
 * and reports the tapped choice's text through AttitudeListener. The constructor inflates the
 * layout, hides any option whose text is null, makes each option call the listener and dismiss,
 * and configures the window. showAt dims the activity window to 0.8 alpha before showing, and the
 * dismiss listener restores 1.0, so the two share the activity's window attributes.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * 态度气泡
 */

public class AttitudePopup extends PopupWindow {
    /**
     * Held so showAt and the dismiss listener can change the alpha of this activity's window.
     */
    private Activity activity;

    private TextView negativeTv;
    private TextView positiveTv;
    private TextView neutralTv;

    private AttitudeListener listener;

    public AttitudePopup(Activity activity, String negativeText, String positiveText, String neutralText) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_attitude_popup_window, null);
        negativeTv = view.findViewById(R.id.tv_negative);
        // A null text hides the option with GONE, so callers pass null to offer only two or one
        // choices.
        if (negativeText != null) {
            negativeTv.setText(negativeText);
        } else {
            negativeTv.setVisibility(View.GONE);
        }
        positiveTv = view.findViewById(R.id.tv_positive);
        if (positiveText != null) {
            positiveTv.setText(positiveText);
        } else {
            positiveTv.setVisibility(View.GONE);
        }
        neutralTv = view.findViewById(R.id.tv_neutral);
        if (neutralText != null) {
            neutralTv.setText(neutralText);
        } else {
            neutralTv.setVisibility(View.GONE);
        }
        // Each handler passes its own constructor argument, not the TextView's current text, and
        // calls listener without a null check, so setListener must come before the popup is shown.
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(negativeText);
                dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(positiveText);
                dismiss();
            }
        });
        neutralTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(neutralText);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a touch outside the popup can dismiss it, which runs
        // the alpha reset below.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimBottom);
        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, undoing the 0.8 dimming from
                // showAt.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void showAt(TextView anchor) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(AttitudeListener listener){
        this.listener = listener;
    }

    /**
     * 对态度变化的回调
     */
    public interface AttitudeListener{
       void onSelected(String attitude);
    }
}
