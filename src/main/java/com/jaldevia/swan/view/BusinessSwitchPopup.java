/*
 * Shows a full-width drop-down for switching between three business modes (b2b, b2c and member)
 * and reports the user's choice through SwitchListener. The constructor picks the layout by
 * platform level, highlights the mode passed in, and wires the three entries. Each entry calls the
 * listener and then moves the highlight to itself. Entries never close the popup; it closes on an
 * outside touch. Two of the show methods dim the host activity's window to half opacity, and the
 * dismiss listener always restores full opacity.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.CommonUtils;

public class BusinessSwitchPopup extends PopupWindow {
    /**
     * Host activity whose window alpha the show methods lower and the dismiss listener restores.
     */
    private Activity activity;

    /**
     * Read at click time, so it may be set before or after the popup is shown.
     */
    private SwitchListener listener;

    public BusinessSwitchPopup(final Activity activity, int selectedType) {
        this.activity = activity;

        View view;
        // Devices at API 21 or higher get one layout; older devices get a separate "below_21"
        // variant of the same content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view = View.inflate(activity, R.layout.view_popupwindow_business_switch, null);
        } else {
            view = View.inflate(activity, R.layout.view_popupwindow_business_switch_below_21, null);
        }

        final TextView b2bView = (TextView) view.findViewById(R.id.tv_b2b);
        final TextView b2cView = (TextView) view.findViewById(R.id.tv_b2c);
        final TextView memberView = (TextView) view.findViewById(R.id.tv_member);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setOutsideTouchable(true);

        // A non-null background is what lets an outside touch dismiss the popup on older platform
        // versions; the empty bitmap keeps the popup visually transparent.
        setBackgroundDrawable(new BitmapDrawable());

        update();

        // setOverlapAnchor only exists from API 23, hence the guard; on older devices the popup
        // keeps its default placement below the anchor.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setOverlapAnchor(true);
        }

        // selectedType 1, 2 and 3 highlight b2b, b2c and member; any other value leaves all three
        // unhighlighted.
        b2bView.setSelected(selectedType == 1);
        b2cView.setSelected(selectedType == 2);
        memberView.setSelected(selectedType == 3);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied by showDimmedAtLocation and showAtBottom; it runs
                // however the popup is closed.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });

        b2bView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, a tap does nothing, not even moving the highlight.
                if (listener != null) {
                    listener.onB2bSelected();

                    b2bView.setSelected(true);
                    b2cView.setSelected(false);
                    memberView.setSelected(false);
                }
            }
        });

        b2cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onB2cSelected();

                    b2bView.setSelected(false);
                    b2cView.setSelected(true);
                    memberView.setSelected(false);
                }
            }
        });

        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberSelected();

                    b2bView.setSelected(false);
                    b2cView.setSelected(false);
                    memberView.setSelected(true);
                }
            }
        });
    }

    public void showBelowAnchor(View anchor) {
        // Unlike the other two show methods, this one does not lower the alpha itself; it
        // delegates to CommonUtils and then drops the popup directly under the anchor with no
        // offset.
        CommonUtils.setWindowDimmed(activity, false);

        showAsDropDown(anchor, 0, 0);
    }

    public void showDimmedAtLocation(View parent, View anchor) {
        // Halves the window alpha before showing; the dismiss listener brings it back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        // NO_GRAVITY with a 0,0 offset places the popup at the top-left of the parent's window.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public void showAtBottom(View parent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        // Full width and pinned to the bottom of the parent's window, centred horizontally.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    public interface SwitchListener {
        void onB2bSelected();

        void onB2cSelected();

        void onMemberSelected();
    }
}
