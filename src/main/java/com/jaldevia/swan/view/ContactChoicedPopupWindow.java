/*
 * Popup that lists the currently chosen contacts in a grid. Tapping one clears its selected flag
 * and reports it to OnContactTagChoiceListener.onContactSelected, while the arrow-up icon closes
 * the popup. setContacts replaces the adapter's list. showWithDim and showAtBottom set the
 * activity window alpha to 0.5 before showing, and the dismiss listener set in the constructor
 * puts it back to 1.0, so every dismissal undoes the dimming. show instead anchors the popup as a
 * drop-down after calling CommonUtils.setWindowDimmed with false.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.clip.adapter.ContactChoiceAdapter;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

/**
 * description： 已选联系人弹出框
 */

public class ContactChoicedPopupWindow extends PopupWindow {
    private Activity activity;
    private OnContactTagChoiceListener listener;
    private ContactChoiceAdapter adapter;

    public void setContacts(List<ContactTagBean.UserContactsBean> contacts) {
        adapter.replaceContacts(contacts);
    }

    public ContactChoicedPopupWindow(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_popupwindow_contact_choiced, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_contact);
        adapter = new ContactChoiceAdapter(activity);
        CommonUtils.setupGridRecycler(activity, recyclerView, adapter, true);
        ImageView upIcon = (ImageView) contentView.findViewById(R.id.iv_contactArrowUp);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The contact is taken from the adapter's own data at the tapped position. Its
                // selected flag is cleared before the callback, so the listener receives it
                // already deselected.
                List<ContactTagBean.UserContactsBean> adapterData = adapter.getData();
                ContactTagBean.UserContactsBean contact = adapterData.get(position);
                contact.setSelected(false);
                listener.onContactSelected(contact);
            }
        });
        upIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // setOverlapAnchor exists only from API 23 (M), hence the version check; with it the
        // drop-down covers the anchor instead of appearing below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOverlapAnchor(true);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on any dismissal, so the 0.5 alpha set by showWithDim or showAtBottom is
                // always restored to full opacity.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void show(View parent) {
        CommonUtils.setWindowDimmed(activity, false);
        showAsDropDown(parent, 0, 0);
    }

    /**
     * 弹出窗口,带背景透明度效果
     */
    public void showWithDim(View anchor, View parent) {
        //背景变暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Half alpha on the whole activity window gives the dimmed look, and only the dismiss
        // listener undoes it, so the popup must be dismissed to restore the window.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // NO_GRAVITY with zero offsets places the popup at the top-left of the anchor's window.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void showAtBottom(View parent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(OnContactTagChoiceListener listener) {
        this.listener = listener;
    }

    public static interface OnContactTagChoiceListener {
        void onContactSelected(ContactTagBean.UserContactsBean contact);

        void onClose();
    }
}
