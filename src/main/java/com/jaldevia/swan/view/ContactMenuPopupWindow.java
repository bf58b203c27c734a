/*
 * Full-width bottom action sheet for one contact in a list. showForContact stores the contact and
 * its list position, dims the activity to half opacity and shows the sheet at the bottom of the
 * anchor's window. Each of the three action rows then passes a fixed type string plus those stored
 * values to the ContactActionListener and dismisses. Cancel only dismisses, and the dismiss
 * listener restores full opacity.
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
import com.jaldevia.swan.json.contact.FullOrgContactBean;

public class ContactMenuPopupWindow extends PopupWindow{

    private Activity activity;
    private TextView personView;
    private TextView progressView;
    private TextView teamView;
    private TextView cancelView;

    /**
     * Set by every showForContact call and read by the click handlers, so a click reports the
     * contact from the most recent show.
     */
    private FullOrgContactBean contact;
    private int position; // 联系人position

    private ContactActionListener listener;

    public ContactMenuPopupWindow(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_org_contact_button_list_popup_window, null);
        personView = (TextView) contentView.findViewById(R.id.tv_person);
        progressView = (TextView) contentView.findViewById(R.id.tv_progress);
        teamView = (TextView) contentView.findViewById(R.id.tv_internal_team);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        // The first argument is a literal label string, and the listener must compare against
        // these exact strings to tell the actions apart.
        personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看人员信息
                listener.onContactAction("人员信息", contact, position);
                dismiss();
            }
        });
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看进展
                listener.onContactAction("进展", contact, position);
                dismiss();
            }
        });
        teamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 内部团队
                listener.onContactAction("内部团队", contact, position);
                dismiss();
            }
        });
        // Closes the sheet without calling the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏菜单
                dismiss();
            }
        });

        setContentView(contentView);
        // Full width at the bottom with the shared popup animation style makes this behave as a
        // bottom sheet.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation_PopupWindow);
        update();
        // Restores the alpha lowered in showForContact on every dismissal, including outside taps
        // and back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * The fields are assigned before showing, so the handlers never see the previous contact.
     */
    public void showForContact(View anchor, FullOrgContactBean contact, int position) {
        this.contact = contact;
        this.position = position;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void setContactActionListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public interface ContactActionListener {
        void onContactAction(String type, FullOrgContactBean contact, int pos);
    }
}
