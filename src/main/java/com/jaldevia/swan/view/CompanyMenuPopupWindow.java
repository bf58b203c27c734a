/*
 * Drop-down menu with two entries, create and import. Each entry forwards its tap to the
 * OnCompanyMenuListener if one is set, and the menu stays open after a tap. toggle shows the menu
 * under an anchor view, or hides it when it is already showing. Because it is outside-touchable
 * and has a background drawable, a touch outside the menu closes it.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * description： 公司菜单
 */

public class CompanyMenuPopupWindow extends PopupWindow {
    private OnCompanyMenuListener listener;
    private Context context;
    private View popupView;

    public CompanyMenuPopupWindow(Context context) {
        this.context = context;
        popupView = View.inflate(context, R.layout.view_company_menu_popupwindow, null);
        TextView createView = (TextView) popupView.findViewById(R.id.company_menu_create_tv);
        TextView importView = (TextView) popupView.findViewById(R.id.company_menu_import_tv);

        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateClick();
                }
            }
        });
        importView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImportClick();
                }
            }
        });
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    public void toggle(View view) {
        if (!isShowing()) {
            // Shifts the menu right by half the anchor's layout width in pixels, so a width of 200
            // gives 100. When the width holds the WRAP_CONTENT (-2) or MATCH_PARENT (-1) constant,
            // integer division yields -1 or 0.
            int xOff = view.getLayoutParams().width / 2;
            showAsDropDown(view, xOff, 0);
        } else {
            dismiss();
        }
    }

    public void setListener(OnCompanyMenuListener menuListener) {
        this.listener = menuListener;
    }

    public static interface OnCompanyMenuListener {
        void onCreateClick();

        void onImportClick();
    }
}
