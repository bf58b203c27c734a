/*
 * Shows a list of KeyValueBean items in a popup, hands the tapped item to an optional listener and
 * then closes. offsetDp chooses the width: 0 means full width with a slide animation, and any
 * other value means a fixed width in dp. Four show methods dim the activity window to half opacity
 * and then place the popup below the anchor, at a computed position, at the bottom or in the
 * centre. The dismiss handler restores full opacity.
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
import com.jaldevia.swan.adapter2.KeyValueAdapter;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

public class KeyValueListPopup extends PopupWindow {

    private Activity activity;

    private KeyValueAdapter adapter;
    private List<KeyValueBean> items;

    private View contentView;

    /**
     * The tap handler indexes this field by position, so it must hold the list given to the
     * adapter and be set before any tap.
     */
    public void setItems(List<KeyValueBean> items) {
        this.items = items;
        adapter.setNewData(this.items);
    }

    public KeyValueListPopup(final Activity activity, int offsetDp) {
        super(activity);
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);
        RecyclerView rcvData = (RecyclerView) contentView.findViewById(R.id.rcv_data);

        adapter = new KeyValueAdapter();

        CommonUtils.setupRecyclerWithDivider(activity, rcvData, adapter, true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The popup closes after the tap even without a listener.
                    listener.onItemSelected(items.get(position));
                }

                dismiss();
            }
        });

        setContentView(contentView);
        // For example, offsetDp 0 gives MATCH_PARENT, while 240 gives a popup 240 dp wide after
        // DensityUtils.dpToPx.
        setWidth(offsetDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dpToPx(offsetDp));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (offsetDp == 0) {
            setAnimationStyle(R.style.Animation_PopupWindow);
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // An empty background lets outside touches and the back key close the popup on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());

        update();

        // setOverlapAnchor exists only from API 23; it makes showBelow overlap the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOverlapAnchor(true);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public void showBelow(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
        // Placed 15 dp to the right of the anchor's left edge, with no vertical offset.
        showAsDropDown(view, DensityUtils.dpToPx(15.0f), 0);
    }


    public void showWithOffset(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        //计算弹窗显示位置
        int[] position = CommonUtils.calcPopupPosition(view, contentView);
        // x and y from the computed pair are used with START|TOP gravity, after moving x 20 px
        // left.
        position[0] -= 20;
        showAtLocation(view, Gravity.START | Gravity.TOP, position[0], position[1]);
    }

    public void showAtBottom(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showAtCenter(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        // Centred in the anchor's window; the anchor only supplies the window.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private KeyValueSelectListener listener;

    public void setSelectListener(KeyValueSelectListener listener) {
        this.listener = listener;
    }

    public interface KeyValueSelectListener {
        void onItemSelected(KeyValueBean item);
    }
}
