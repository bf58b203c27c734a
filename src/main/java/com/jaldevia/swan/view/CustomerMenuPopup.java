/*
 * Builds a white vertical list of three text rows in code and shows it as a wrap-sized drop-down
 * under an anchor view. Each row keeps its index in the titles array. A click maps index 0 to
 * onNewClue, 1 to onTransactionRecord and anything else to onDeleteCustomer, so reordering the
 * titles changes which callback a row triggers.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu of a B2C customer's detail page: new lead, transaction record, delete. A tap
 * closes the menu and tells the listener.
 */
public class CustomerMenuPopup extends PopupWindow {

    public interface CustomerMenuListener {
        void onNewClue();

        void onTransactionRecord();

        void onDeleteCustomer();
    }

    private CustomerMenuListener listener;

    public CustomerMenuPopup(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        String[] titles = {"新建线索", "交易记录", "删除客户"};
        // 12dp in pixels, with twice that on the sides of each row; e.g. 24px vertical and 48px
        // horizontal padding at density 2.0.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(titles[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener check, so a tap always closes the menu even
                    // when no listener is set.
                    dismiss();
                    if (listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.onNewClue();
                    } else if (index == 1) {
                        listener.onTransactionRecord();
                    } else {
                        listener.onDeleteCustomer();
                    }
                }
            });
            content.addView(row);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, here a transparent one, lets outside touches and the back key
        // close the focusable popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(CustomerMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
