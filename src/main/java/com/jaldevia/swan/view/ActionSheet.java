/*
 * Builds a white vertical column of text rows in code and shows it as a full-width popup at the
 * bottom of the parent's window. There is one row per non-null action, plus a cancel row that is
 * always added. Each row keeps its fixed index (0 to 2 for the actions, 3 for cancel), so leaving
 * out a null action never shifts which listener method a later row calls. Clicks are routed to the
 * listener given to setListener.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Sheet of up to three actions and a cancel row, shown from the bottom of the screen. A null
 * action text leaves that row out; a null cancel text shows "取消".
 */
public class ActionSheet extends PopupWindow {

    public interface ActionSheetListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();

        void onCancelClick();
    }

    /**
     * Read at click time, so it can be set after construction; while it is null, any row just
     * dismisses the sheet.
     */
    private ActionSheetListener listener;

    public ActionSheet(Context context, String first, String second, String third, String cancel) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addRow(content, first, 0);
        addRow(content, second, 1);
        addRow(content, third, 2);
        addRow(content, cancel != null ? cancel : "取消", 3);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the sheet or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addRow(LinearLayout content, String text, final int index) {
        if (text == null) {
            return;
        }
        TextView row = new TextView(content.getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14dp converted to pixels, e.g. 28px at density 2.0.
        int padding = (int) (content.getResources().getDisplayMetrics().density * 14);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                    return;
                }
                // The action rows leave the sheet open, so closing it after an action is up to the
                // listener; only the cancel row dismisses before calling back.
                switch (index) {
                    case 0:
                        listener.onFirstClick();
                        break;
                    case 1:
                        listener.onSecondClick();
                        break;
                    case 2:
                        listener.onThirdClick();
                        break;
                    default:
                        dismiss();
                        listener.onCancelClick();
                        break;
                }
            }
        });
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
