/*
 * Presents a bottom action sheet for one contact, with three action entries and a cancel entry.
 * showFor records the contact, dims the activity window to half opacity and shows the sheet. Each
 * action entry hands the clicked view and that contact to the listener and closes the sheet, while
 * cancel only closes it. The dismiss handler restores full opacity.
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
import com.jaldevia.swan.json.ListUserContactBean;

public class UserContactPopup extends PopupWindow {

    private Activity activity;

    private TextView infoView;
    private TextView contributionView;
    private TextView relatedFileView;
    private TextView cancelView;

    /**
     * Set by showFor before the sheet appears and passed unchanged to every action until the next
     * showFor.
     */
    private ListUserContactBean contact;

    public UserContactPopup(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.popup_window_user_contact_button_list, null);

        infoView = (TextView) contentView.findViewById(R.id.tv_info);
        contributionView = (TextView) contentView.findViewById(R.id.tv_contribution);
        relatedFileView = (TextView) contentView.findViewById(R.id.tv_related_file);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is not null-checked, so setActionListener must be called before the
                // sheet is shown. The clicked view lets the listener tell the three actions apart,
                // for example by id.
                listener.onContactAction(view, contact);
                dismiss();
            }
        });

        contributionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactAction(view, contact);
                dismiss();
            }
        });

        relatedFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactAction(view, contact);
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without notifying the listener.
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // The empty background lets outside touches and the back key close the sheet on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation_PopupWindow);

        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public void showFor(View view, ListUserContactBean contact) {
        // Assigned before showing so any later tap sees this contact.
        this.contact = contact;

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        // Anchored to the bottom of the window and centred; with MATCH_PARENT width it spans the
        // window.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private UserContactActionListener listener;

    public void setActionListener(UserContactActionListener listener) {
        this.listener = listener;
    }

    public interface UserContactActionListener {
        void onContactAction(View view, ListUserContactBean contact);
    }
}
