/*
 * Drops a three-item menu under an anchor, passes the tapped item's visible text to an
 * OppListMenuListener, and then dismisses. The label text is the only value passed, so the
 * listener tells items apart by string, and changing a label in the layout changes what the
 * listener must match. show() dims the activity window to 0.8 opacity, and the dismiss listener
 * restores it.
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

public class OppListMenuPopup extends PopupWindow {
    private Activity activity;

    private TextView authorizeOthersView;
    private TextView scanCardView;
    private TextView enterpriseView;

    /**
     * Must be set before any item is tapped, since every handler calls it directly.
     */
    private OppListMenuListener listener;

    public OppListMenuPopup(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_b2b_opp_list_menu, null);

        authorizeOthersView = (TextView) contentView.findViewById(R.id.tv_authorize_others);
        scanCardView = (TextView) contentView.findViewById(R.id.tv_scanning_business_card);
        enterpriseView = (TextView) contentView.findViewById(R.id.tv_view_enterprise);

        authorizeOthersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label at tap time, so the string passed is whatever the view currently
                // shows.
                listener.onItemSelected(authorizeOthersView.getText().toString());
                dismiss();
            }
        });
        scanCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(scanCardView.getText().toString());
                dismiss();
            }
        });
        enterpriseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(enterpriseView.getText().toString());
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true); //设置PopupWindow可触摸
        setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        setBackgroundDrawable(new BitmapDrawable());

        update();

        // 监听PopupWindow消失事件, 为主界面添加修改背景
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets alpha to 1 on any dismissal, including one caused by an outside touch.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

    }

    public void show(View root) {
        // 修改主界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        activity.getWindow().setAttributes(lp);

        // Placed 111 dp to the left of the anchor's start, directly below it.
        int xOff = DensityUtils.dpToPx(-111.0F);
        showAsDropDown(root, xOff, 0);
    }

    public void setListener(OppListMenuListener listener) {
        this.listener = listener;
    }

    public interface OppListMenuListener {

        void onItemSelected(String msg);
    }
}
