/*
 * Menu popup of text actions in two groups, personal contacts and company, and switchContactList
 * shows exactly one of them. Every entry reports its own displayed label to
 * OnContactFilterListener.onItemClick and then dismisses. The listener therefore tells actions
 * apart by their label text, not by view id. showWithDim halves the activity window alpha and
 * drops the menu down from an anchor. The dismiss listener restores full alpha on every close.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

/**
 * description： 联系人筛选器
 */

public class ContactPopupWindow extends PopupWindow {
    private Activity activity;
    private OnContactFilterListener listener;
    private LinearLayout userContactLayout;//人脉
    private LinearLayout orgContactLayout;//公司

    public ContactPopupWindow(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_contact_popup_window, null);
        // Declared final so the anonymous click listeners below can read each view's label.
        final TextView filterView = contentView.findViewById(R.id.tv_filter);
        final TextView importView = contentView.findViewById(R.id.tv_import);
        final TextView exportView = contentView.findViewById(R.id.tv_export);
        final TextView newFriendView = contentView.findViewById(R.id.tv_newFriend);
        final TextView scanningCardView = contentView.findViewById(R.id.tv_scanning_card);
        final TextView contactShareView = contentView.findViewById(R.id.tv_contact_share);
        final TextView shareRecordView = contentView.findViewById(R.id.tv_share_record);
        final TextView filterCustomerView = contentView.findViewById(R.id.tv_filter_customer);
        final TextView importCustomerView = contentView.findViewById(R.id.tv_import_customer);
        final TextView exportCustomerView = contentView.findViewById(R.id.tv_export_customer);
        final TextView scanningCustomerView = contentView.findViewById(R.id.tv_scanning_customer);
        userContactLayout = contentView.findViewById(R.id.ll_user_contact);
        orgContactLayout = contentView.findViewById(R.id.ll_org_contact);
        //人脉联系人
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The label text is what the listener receives, so changing the string
                    // resource changes the value the listener must match.
                    listener.onItemClick(filterView.getText().toString());
                }
                // Dismissal happens even with no listener set, so a tap on any entry always closes
                // the menu.
                dismiss();
            }
        });
        importView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(importView.getText().toString());
                }
                dismiss();
            }
        });
        exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(exportView.getText().toString());
                }
                dismiss();
            }
        });
        newFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(newFriendView.getText().toString());
                }
                dismiss();
            }
        });
        scanningCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(scanningCardView.getText().toString());
                }
                dismiss();
            }
        });
        contactShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(contactShareView.getText().toString());
                }
                dismiss();
            }
        });
        shareRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(shareRecordView.getText().toString());
                }
                dismiss();
            }
        });
        /**
         *公司
         */
        filterCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Company entries follow the same label-reporting pattern. A label identical
                    // to a personal-contact entry's would look the same to the listener.
                    listener.onItemClick(filterCustomerView.getText().toString());
                }
                dismiss();
            }
        });
        importCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(importCustomerView.getText().toString());
                }
                dismiss();
            }
        });
        exportCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(exportCustomerView.getText().toString());
                }
                dismiss();
            }
        });
        scanningCustomerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(scanningCustomerView.getText().toString());
                }
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Outside-touchable together with a non-null transparent background lets touches outside
        // the menu close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
        //窗口消失时解除变暗效果
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha from showWithDim on every dismissal, whether it comes from
                // an entry tap or an outside touch.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 弹出窗口
     */
    public void showWithDim(View anchor) {
        //背景变暗
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // Offsets the drop-down 122 dp to the left of the anchor's left edge, converted to pixels
        // by DensityUtils.dp2px.
        showAsDropDown(anchor, DensityUtils.dp2px(-122.0F), 0);
    }

    public void setListener(OnContactFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden group takes no space, letting the wrap-content
     * popup fit just the visible group.
     */
    public void switchContactList(boolean isOrgContact) {
        if (isOrgContact) {
            userContactLayout.setVisibility(View.GONE);
            orgContactLayout.setVisibility(View.VISIBLE);
        } else {
            userContactLayout.setVisibility(View.VISIBLE);
            orgContactLayout.setVisibility(View.GONE);
        }
    }

    public static interface OnContactFilterListener {
        void onItemClick(String itemName);
    }
}
