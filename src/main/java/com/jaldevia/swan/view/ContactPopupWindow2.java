/*
 * A dropdown menu of five contact actions (filter, create, import, export, new friend) that dims
 * the host activity while open. showAnchored lowers the window alpha and shows the popup under an
 * anchor, and the dismiss listener set in the constructor restores full alpha, so the two must
 * stay paired. Each menu entry forwards its click to the optional OnContactActionListener and then
 * closes the popup.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

public class ContactPopupWindow2 extends PopupWindow {

    private Activity activity;

    /**
     * Optional receiver of menu choices; while null, taps still close the popup but report
     * nothing.
     */
    private OnContactActionListener selectListener;

    public ContactPopupWindow2(Activity activity) {
        super();

        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_contact_popup_window, null);
        TextView filterTv = (TextView) contentView.findViewById(R.id.tv_filter);
        TextView createTv = (TextView) contentView.findViewById(R.id.tv_create);
        TextView importTv = (TextView) contentView.findViewById(R.id.tv_import);
        TextView exportTv = (TextView) contentView.findViewById(R.id.tv_export);
        TextView newFriendTv = (TextView) contentView.findViewById(R.id.tv_newFriend);

        // All five entries follow the same pattern: notify the listener if one is set, then
        // dismiss, so the dim is undone after every choice.
        filterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=selectListener) {
                    selectListener.onFilter();
                }
                dismiss(); }
        });

        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=selectListener) {
                    selectListener.onCreate();
                }
                dismiss(); }
        });

        importTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=selectListener) {
                    selectListener.onImport();
                }
                dismiss(); }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=selectListener) {
                    selectListener.onExport();
                }
                dismiss();
            }
        });

        newFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null!=selectListener) {
                    selectListener.onNewFriend();
                }

                dismiss();
            }
        });

        setContentView(contentView);

        // 设置窗口尺寸
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹窗外可点击
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        update();

        // Undoes the 0.5 alpha set by showAnchored; this runs on every dismissal, whether from a
        // menu tap or an outside touch.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Requires the activity passed to the constructor to still have a window, since both showing
     * and dismissing change its attributes.
     */
    public void showAnchored(View anchorView) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // The x offset of dp2px(-129) shifts the menu left of the anchor's left edge, and the y
        // offset of 20 is in raw pixels.
        showAsDropDown(anchorView, DensityUtils.dp2px(-129), 20);
    }

    public void setOnActionListener(OnContactActionListener listener) {
        this.selectListener = listener;
    }

    public interface OnContactActionListener {
        void onFilter();
        void onCreate();
        void onImport();
        void onExport();
        void onNewFriend();
    }

}
