/*
 * Popup list from which the user picks one opportunity. setOppList gives the data to both the
 * adapter and this class. The item click handler maps the clicked position back to that list,
 * notifies OppSelectListener and dismisses. Three show methods place the popup as an offset
 * dropdown, at a computed spot above the anchor, or at the bottom of the window. Each show dims
 * the activity to half opacity, and the dismiss listener restores it.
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
import com.jaldevia.swan.adapter.OppPopupAdapter;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

public class OppListPopupWindow extends PopupWindow {

    private OppSelectListener listener;

    private Activity activity;
    private View contentView;
    private OppPopupAdapter adapter;
    /**
     * Kept alongside the adapter so click positions index the same list the adapter shows;
     * setOppList must be called before any item can be clicked.
     */
    private List<OppBean> oppList;

    public void setOppList(List<OppBean> oppList) {
        this.oppList = oppList;
        adapter.setOpps(oppList);
    }

    /**
     * width is in dp. 0 means full width with the slide animation; 200 becomes
     * DensityUtils.dpToPxInt(200) pixels with no animation style set.
     */
    public OppListPopupWindow(final Activity activity, int width) {
        super(activity);
        this.activity = activity;

        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);
        RecyclerView rcvData = (RecyclerView) contentView.findViewById(R.id.rcv_data);
        adapter = new OppPopupAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, rcvData, adapter, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null) {
                    // The adapter was given this same list, so its position is a valid index here.
                    listener.onOppSelected(oppList.get(position));
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dpToPxInt(width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        if(width == 0) {
            setAnimationStyle(R.style.Animation_PopupWindow);
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // setOverlapAnchor exists only from API 23; older versions keep the default placement.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOverlapAnchor(true);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

    }

    public void showAsDropDownWithOffset(View anchor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Shifts the dropdown 15 dp right of the anchor's left edge.
        showAsDropDown(anchor, DensityUtils.dpToPx(15.0F), 0);
    }

    public void showAboveAnchor(View anchor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // The position is computed from the anchor and the content view, then moved 20 raw pixels
        // left before being applied with START|TOP gravity.
        int[] location = CommonUtils.calcPopupPosition(anchor, contentView);
        location[0] -= 20;
        showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    public void showAtBottom(View anchor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Same bottom placement as the contact sheets, which suits a popup created with width 0.
        showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void setOppSelectListener(OppSelectListener listener) {
        this.listener = listener;
    }

    public interface OppSelectListener {
        void onOppSelected(OppBean bean);
    }
}
