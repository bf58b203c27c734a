/*
 * Drop-down menu with add-cost, add-position and add-result rows, plus a delete row. The hasDelete
 * flag only decides whether the delete row and its divider are shown. Each row calls one listener
 * method and closes the menu. show dims the activity window to 80 percent opacity, and the dismiss
 * listener restores it.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

/**
 * 下拉弹出的菜单
 */
public class ClipMenu extends PopupWindow {
    private Activity activity;

    private ClipMenuListener listener;

    public ClipMenu (final Activity activity, boolean hasDelete) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_menu, null);
        LinearLayout llAddCost = (LinearLayout) view.findViewById(R.id.ll_add_cost);
        LinearLayout llAddPosition = (LinearLayout) view.findViewById(R.id.ll_add_position);
        LinearLayout llAddResult = (LinearLayout) view.findViewById(R.id.ll_add_result);
        LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);

        View vLine = view.findViewById(R.id.v_line);
        // A true hasDelete hides the delete row together with its divider line; false shows both.
        if (hasDelete){
            vLine.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
        }
        else {
            vLine.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }

        llAddCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, each row only closes the menu.
                if (listener != null) {
                    listener.onAddCost();
                }
                dismiss();
            }
        });

        llAddPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddPosition();
                }
                dismiss();
            }
        });
        
        llAddResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddResult();
                }
                dismiss();
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete dismisses before notifying, so window opacity is already restored when
                // onDelete runs; the other rows notify first.
                dismiss();
                if (listener != null) {
                    listener.onDelete();
                }

            }
        });

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets the popup dismiss on outside touches and Back on older
        // platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        // 刷新状态
        this.update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.8 dimming from show on every dismissal.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
    public void show(View anchorView) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().setAttributes(lp);
        // Both offsets are in dp: the menu drops 136dp left of the anchor's left edge and 10dp
        // below it.
        showAsDropDown(anchorView, DensityUtils.dpToPx(-136f), DensityUtils.dpToPx(10f));
    }

    public void setListener(ClipMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry no arguments, so the host keeps its own reference to the item the menu acts
     * on.
     */
    public interface ClipMenuListener {
        void onAddCost();
        void onAddPosition();
        void onAddResult();
        void onDelete();
    }
}
