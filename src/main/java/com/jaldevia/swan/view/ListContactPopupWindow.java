/*
 * Bottom action sheet for a ListOrgContactBean, with a related-file row and a callback that
 * receives the clicked view. showForListContact stores the contact, dims the activity and shows
 * the sheet at the bottom. Each action row hands the clicked view and that contact to
 * ListContactActionListener and then dismisses. The dismiss listener restores full opacity. It
 * inflates the same layout as ContactMenuPopupWindow, so every id looked up here must exist in
 * that layout.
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
import com.jaldevia.swan.json.ListOrgContactBean;

public class ListContactPopupWindow extends PopupWindow {

    private Activity activity;
    private TextView personView;
    private TextView progressView;
    private TextView teamView;
    private TextView relatedFileView;
    private TextView cancelView;

    /**
     * Written by showForListContact and read by the click handlers, so a click reports the contact
     * from the latest show.
     */
    private ListOrgContactBean contact;

    private ListContactActionListener listener;

    public ListContactPopupWindow(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_org_contact_button_list_popup_window, null);
        personView = (TextView) contentView.findViewById(R.id.tv_person);
        progressView = (TextView) contentView.findViewById(R.id.tv_progress);
        teamView = (TextView) contentView.findViewById(R.id.tv_internal_team);
        relatedFileView = (TextView) contentView.findViewById(R.id.tv_related_file);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);

        // No type string is sent, so the listener tells the actions apart by the clicked view, for
        // example by comparing its id with R.id.tv_person, tv_progress, tv_internal_team or
        // tv_related_file.
        personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看人员信息
                listener.onContactAction(v, contact);
                dismiss();
            }
        });
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看进展
                listener.onContactAction(v, contact);
                dismiss();
            }
        });
        teamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 内部团队
                listener.onContactAction(v, contact);
                dismiss();
            }
        });
        relatedFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactAction(v, contact);
                dismiss();
            }
        });
        // Only closes the sheet and does not call the listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏菜单
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation_PopupWindow);
        update();
        // Runs on every dismissal (action clicks, cancel, outside taps, back), so the dimming from
        // the show call is always undone.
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
     * The contact is assigned before the sheet appears, so no click can see an older value.
     */
    public void showForListContact(View anchor, ListOrgContactBean contact) {
        this.contact = contact;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void setListContactActionListener(ListContactActionListener listener) {
        this.listener = listener;
    }

    public interface ListContactActionListener {
        void onContactAction(View v, ListOrgContactBean contact);
    }
}
