/*
 * Shows a full-width tip popup over an activity and dims the activity window to half opacity while
 * it is open. The constructor inflates the tip layout, makes a tap on its content area close the
 * popup and enables focus and outside touches. show() dims the window and places the popup, and
 * the dismiss handler restores full opacity before notifying the optional SlideTipListener.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.AppUtils;

public class SlideMenuTipPopup extends PopupWindow {

    /**
     * Kept so show() and the dismiss handler can change the alpha of this activity's window.
     */
    private Activity activity;

    private SlideTipListener dismissListener;

    public SlideMenuTipPopup(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.popup_window_slide_menu_tip, null);

        RelativeLayout rlContent = (RelativeLayout) contentView.findViewById(R.id.rl_content);
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // An empty background is set because on older Android versions outside touches and the
        // back key close a PopupWindow only when it has a background.
        setBackgroundDrawable(new BitmapDrawable());

        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes (content tap, outside touch or back), so the 0.5
                // alpha set in show() is undone every time.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
    }

    public void show(View parent) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
        Log.i("TAG", "show: " + AppUtils.dpToPx(activity, 200f) + " " + AppUtils.dpToPx(activity, 15f));
        // The offsets 100 and -100 are raw pixels, not dp, applied with TOP gravity in the
        // parent's window.
        showAtLocation(parent, Gravity.TOP, 100, -100);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SlideMenuTipPopup setDismissListener(SlideTipListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public interface SlideTipListener {
        void onDismissed();
    }
}
