/*
 * Shows a list of PlaceItem entries in a full-width popup, reports the tapped entry to an optional
 * listener and then closes. The constructor wires the RecyclerView, adapter and tap handler, and
 * it always sets the slide animation. Each show method dims the activity window to half opacity
 * before placing the popup below the anchor, at a computed position or at the bottom. The dismiss
 * handler restores full opacity.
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
import com.jaldevia.swan.adapter2.PlaceAdapter;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

public class PlaceListPopup extends PopupWindow {

    private Activity activity;

    private PlaceAdapter adapter;
    /**
     * The wildcard type lets callers pass a list of any PlaceItem subtype; entries are only read.
     */
    private List<? extends PlaceItem> places;

    private View contentView;

    /**
     * Must be called before the user taps, because the tap handler looks up the entry by position
     * in this list.
     */
    public void setPlaces(List<? extends PlaceItem> places) {
        this.places = places;
        this.adapter.setNewData(new java.util.ArrayList<PlaceItem>(this.places));
    }

    public PlaceListPopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);
        RecyclerView rcvData = (RecyclerView) contentView.findViewById(R.id.rcv_data);

        adapter = new PlaceAdapter();

        CommonUtils.setupRecyclerWithDivider(activity, rcvData, adapter, true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onPlaceSelected(places.get(position));
                }

                // Closes after every tap, whether or not a listener is set.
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

        setBackgroundDrawable(new BitmapDrawable());

        update();

        // setOverlapAnchor exists only from API 23; with it showBelow covers the anchor rather
        // than starting under it.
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
        // No offsets, so the popup starts at the anchor's left edge.
        showAsDropDown(view, 0, 0);
    }


    public void showWithOffset(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        //计算弹窗显示位置
        int[] position = CommonUtils.calcPopupPosition(view, contentView);
        // The computed pair serves as x and y for START|TOP placement, with x moved 20 px left.
        position[0] -= 20;
        showAtLocation(view, Gravity.START | Gravity.TOP, position[0], position[1]);
    }

    public void showAtBottom(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        // Centred horizontally at the bottom of the anchor's window.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private PlaceSelectListener listener;

    public void setSelectListener(PlaceSelectListener listener) {
        this.listener = listener;
    }

    public interface PlaceSelectListener {
        void onPlaceSelected(PlaceItem item);
    }
}
