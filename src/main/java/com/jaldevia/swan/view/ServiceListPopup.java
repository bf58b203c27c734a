/*
 * Shows a list of B2bBaseBean items in a popup and reports the tapped item to a listener before
 * closing. Each of the three show methods first dims the host activity's window to half opacity,
 * and the dismiss listener set in the constructor restores full opacity however the popup closes.
 * Items must have been set before a tap, since clicks look the item up in the stored list by
 * adapter position.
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
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.b2b.adapter.B2bSelectAdapter;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

/**
 * 列表选择弹出框
 */
public class ServiceListPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private B2bSelectAdapter adapter;

    private ItemSelectListener listener;
    /**
     * Kept alongside the adapter so a click position maps back to the same bean; setItems updates
     * both together.
     */
    private List<? extends B2bBaseBean> items;

    public void setItems(List<? extends B2bBaseBean> items) {
        this.items = items;
        adapter.replaceItems(items);
    }

    public ServiceListPopup(final Activity activity) {
        super(activity);
        this.activity = activity;

        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);
        // 设置数据源
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_data);
        adapter = new B2bSelectAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, recyclerView, adapter, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes items, so items and the adapter contents must stay in the same
                // order; dismiss runs whether or not a listener is set.
                if (listener != null)
                    listener.onItemSelected(items.get(position));
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.Animation_PopupWindow);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        update();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setOverlapAnchor exists only from API 23, hence the version check; with it the
            // drop-down may cover the anchor view.
            setOverlapAnchor(true);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当PopupWindow消失时恢复背景亮度
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Restores the brightness dimmed by whichever show method was used, so dismissal
                // by outside touch, back key or item tap all undo the dimming.
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 在anchor下弹出PopupWindow
     */
    public void showBelow(View anchor) {
        // 背景变暗
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        showAsDropDown(anchor, 0, 0);
    }

    /**
     * 计算偏移量，根据anchor定位
     */
    public void showWithOffset(View anchor) {
        // 背景变暗
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        // 强制向左偏移20
        int offset = 20;
        int[] offsets = CommonUtils.calcPopupPosition(anchor, contentView);
        // Example: if calcPopupPosition gives {300, 500}, the popup is placed at x 280, y 500 from
        // the top-left of the window.
        offsets[0] = offsets[0] - offset;
        showAtLocation(anchor, Gravity.TOP | Gravity.START, offsets[0], offsets[1]);
    }

    /**
     * 在底部弹出PopupWindow
     */
    public void showAtBottom(View anchor) {
        // 背景变暗
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        // The anchor only supplies the window; the popup sits centered at the bottom wherever the
        // anchor is.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setSelectListener(ItemSelectListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(B2bBaseBean bean);
    }
}
