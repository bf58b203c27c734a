/*
 * Shows a list of OppEventTypeBean items in a popup, reports the tapped item to an optional
 * listener and then closes. The constructor builds the RecyclerView and adapter. offsetDp picks
 * the width: 0 gives full width with a slide animation, and any other value gives a fixed width in
 * dp. Each show method dims the activity window to half opacity before placing the popup, and the
 * dismiss handler restores it.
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
import com.jaldevia.swan.adapter.OppEventTypeAdapter;
import com.jaldevia.swan.json.OppEventTypeBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

public class OppEventTypePopup extends PopupWindow {
    private Activity activity;
    private View contentView;

    private OppEventTypeAdapter adapter;
    private List<OppEventTypeBean> types;

    /**
     * The tap handler reads the item by position from this field, so it must be the same list the
     * adapter is given.
     */
    public void setTypes(List<OppEventTypeBean> types) {
        this.types = types;
        this.adapter.setNewData(this.types);
    }

    public OppEventTypePopup(final Activity activity, int offsetDp) {
        super(activity);
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);
        RecyclerView rcvData = (RecyclerView) contentView.findViewById(R.id.rcv_data);

        adapter = new OppEventTypeAdapter();

        CommonUtils.setupRecyclerWithDivider(activity, rcvData, adapter, true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // types must have been set with setTypes first. The popup closes after a tap
                    // even when no listener is set.
                    listener.onTypeSelected(types.get(position));
                }

                dismiss();
            }
        });

        setContentView(contentView);
        // offsetDp is a width, not an offset: 0 gives MATCH_PARENT, and 180 gives 180 dp converted
        // to pixels.
        setWidth(offsetDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dpToPx(offsetDp));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (offsetDp == 0) {
            setAnimationStyle(R.style.Animation_PopupWindow);
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        update();

        // setOverlapAnchor exists only from API 23 (M); with it the drop-down covers the anchor
        // instead of starting below it.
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

    public void showBelowAnchor(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
        // Shifted 15 dp right of the anchor's left edge, with no vertical offset.
        showAsDropDown(view, DensityUtils.dpToPx(15.0f), 0);
    }

    public void showWithOffset(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        //计算弹窗显示位置
        int[] position = CommonUtils.calcPopupPosition(view, contentView);
        // The computed pair is used as x and y for START|TOP placement, with x moved 20 px further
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

    private OppEventTypeSelectListener listener;

    public void setSelectListener(OppEventTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OppEventTypeSelectListener {
        void onTypeSelected(OppEventTypeBean type);
    }
}
