/*
 * Shows CompanyIndustryBean entries in a RecyclerView popup and hands the tapped entry to an
 * IndustrySelectListener before dismissing. setIndustries must supply the list before any tap,
 * because the click handler looks the position up in that same list. Three show methods place the
 * popup below an anchor, at a computed top-start position, or centered at the bottom. Each of them
 * dims the activity window, and the dismiss listener restores it.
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
import com.jaldevia.swan.adapter2.CompanyIndustryAdapter;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

public class IndustryListPopup extends PopupWindow {

    private Activity activity;
    /**
     * Kept as a field so showAtTopStart can pass it to calcPopupPosition.
     */
    private View contentView;

    private CompanyIndustryAdapter adapter;
    /**
     * The same list reference given to the adapter, so click positions index into it directly.
     */
    private List<CompanyIndustryBean> industries;

    private IndustrySelectListener listener;

    public IndustryListPopup(final Activity activity, int popupWidth) {
        super(activity);
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.view_popupwindow_common_list, null);

        RecyclerView rcvData = (RecyclerView) contentView.findViewById(R.id.rcv_data);
        adapter = new CompanyIndustryAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, rcvData, adapter, true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (listener != null) {
                    // The position comes from the adapter, so industries must be the list the
                    // adapter is showing.
                    listener.onIndustrySelected(industries.get(position));
                }
                dismiss();
            }
        });


        setContentView(contentView);
        // popupWidth is in dp, and 0 means full width. Example: 200 becomes
        // DensityUtils.dpToPx(200) px, while 0 yields MATCH_PARENT and also turns on the animation
        // style below.
        setWidth(popupWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT :
                DensityUtils.dpToPx(popupWidth));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupWidth == 0) {
            setAnimationStyle(R.style.Animation_PopupWindow);
        }

        setFocusable(true);
        setTouchable(true); //设置PopupWindow可触摸
        setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        setBackgroundDrawable(new BitmapDrawable());

        update();
        // setOverlapAnchor exists only from API 23. With it set, a drop-down covers the anchor
        // instead of starting below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOverlapAnchor(true);
        }


        // 监听PopupWindow消失事件, 为主界面添加修改背景
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after any of the three show methods has dimmed the window.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void show(View root) {
        // 修改主界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Shifted 15 dp right of the anchor, with no vertical offset.
        int xoff = DensityUtils.dpToPx(15.0F);
        showAsDropDown(root, xoff, 0);
    }

    public void showAtTopStart(View root) {
        // 修改主界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        int[] offsets = CommonUtils.calcPopupPosition(root, contentView);
        // Moves the computed x position 20 px left; this adjustment is in raw pixels, not dp.
        offsets[0] -= 20;
        showAtLocation(root, Gravity.START | Gravity.TOP, offsets[0], offsets[1]);
    }

    public void showAtBottom(View root) {
        // 修改主界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Bottom-centered in root's window with no offset; with popupWidth 0 it spans the full
        // width.
        showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setIndustries(List<CompanyIndustryBean> industries) {
        this.industries = industries;

        adapter.setData(this.industries);
    }

    public void setListener(IndustrySelectListener listener) {
        this.listener = listener;
    }

    public interface IndustrySelectListener {

        void onIndustrySelected(CompanyIndustryBean industry);
    }
}
