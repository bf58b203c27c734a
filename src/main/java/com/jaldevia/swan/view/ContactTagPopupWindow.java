/*
 * Drop-down list of contact tags with a fixed width. Tapping a row reports that tag's name and
 * user contacts to OnTagSelectedListener and then closes the popup. setTags stores the list in
 * tagList and also passes it to the adapter, and the click handler reads tagList by position, so
 * the two must stay in step. showWithDim dims the activity window to alpha 0.5, and the dismiss
 * listener restores 1.0.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.clip.adapter.ContactTagAdapter;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

/**
 * description：客户联系人标签列表
 */

public class ContactTagPopupWindow extends PopupWindow {
    private ContactTagAdapter adapter;
    private OnTagSelectedListener listener;
    private List<ContactTagBean> tagList;
    private Activity activity;

    public void setTags(List<ContactTagBean> tags) {
        this.tagList = tags;
        adapter.replaceTags(tags);
    }

    public ContactTagPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_popupwindow_contact_tag, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_contact);
        adapter = new ContactTagAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, recyclerView, adapter, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Reads from tagList rather than from the adapter's data, relying on setTags
                    // having given both the same list. For example, tapping row 2 reports
                    // tagList.get(2)'s name and contacts.
                    listener.onTagSelected(tagList.get(position).getTagName(), tagList.get(position).getUserContacts());
                }
                // Closes after every tap, whether or not a listener is set.
                dismiss();
            }
        });
        setContentView(contentView);
        // A fixed width of 325 dp is converted to pixels, while the height wraps the list content.
        setWidth(DensityUtils.dp2px(325.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOverlapAnchor exists only from API 23 (M), so older versions keep the default
            // drop-down placement below the anchor.
            setOverlapAnchor(true);
        }
        //窗口消失时解除变暗效果
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 弹出窗口
     *
     * @param parent
     */
    public void showWithDim(View parent) {
        // Dims the activity window to half alpha; the dismiss listener set in the constructor is
        // the only place that restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        showAsDropDown(parent, 0, 0);
    }

    public void setListener(OnTagSelectedListener selectedListener) {
        this.listener = selectedListener;
    }

    public static interface OnTagSelectedListener {
        void onTagSelected(String tagName, List<ContactTagBean.UserContactsBean> userContacts);
    }
}
