/*
 * Builds six text rows in code and shows them as a wrap-sized drop-down under an anchor view. Each
 * row has a fixed index that the click handler maps to one listener method. Rows 4 and 5 are kept
 * in fields so that setExtendVisible can hide or show them together. Row 5 is a toggle: useExtend
 * holds its state, resetExtend takes the starting value from the opportunity, and the label always
 * names what the next tap will do.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.entity.b2b.OppBean;

/**
 * Drop-down menu of an opportunity: progress, service, payment, internal team, and the extend
 * rows (open the extend page; switch the use of extend information on or off). The extend rows
 * show only while the opportunity may be edited.
 */
public class OppMenuPopup extends PopupWindow {

    public interface OppMenuListener {
        void onProgressClick();

        void onServiceClick();

        void onPaymentClick();

        void onInternalTeamClick();

        void onOppExtendClick();

        void onUseExtendChanged(boolean enableExtend);
    }

    private final OppBean oppBean;
    private final TextView extendView;
    private final TextView useExtendView;
    /**
     * True while extend information is in use; only resetExtend and a tap on row 5 change it.
     */
    private boolean useExtend;
    private OppMenuListener listener;

    public OppMenuPopup(Activity activity, OppBean oppBean, String statusName) {
        super(activity);
        this.oppBean = oppBean;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // With a status name X the row reads 项目进展(X); a null or empty name leaves the plain title.
        addRow(content, TextUtils.isEmpty(statusName) ? "项目进展" : "项目进展(" + statusName + ")", 0);
        addRow(content, "服务记录", 1);
        addRow(content, "收款记录", 2);
        addRow(content, "内部团队", 3);
        extendView = addRow(content, "扩展信息", 4);
        // Created with empty text because resetExtend, called next, writes the label once
        // useExtend is known.
        useExtendView = addRow(content, "", 5);
        resetExtend();
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addRow(LinearLayout content, String text, final int index) {
        TextView row = new TextView(content.getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (content.getResources().getDisplayMetrics().density * 12);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener check, so with no listener a tap only closes the
                // menu and row 5 does not toggle.
                dismiss();
                if (listener == null) {
                    return;
                }
                switch (index) {
                    case 0:
                        listener.onProgressClick();
                        break;
                    case 1:
                        listener.onServiceClick();
                        break;
                    case 2:
                        listener.onPaymentClick();
                        break;
                    case 3:
                        listener.onInternalTeamClick();
                        break;
                    case 4:
                        listener.onOppExtendClick();
                        break;
                    default:
                        // The flag flips and the label updates before the listener hears the new
                        // value. For example, starting from false, a tap sets true, the label
                        // becomes 不使用扩展信息 and onUseExtendChanged(true) is called.
                        useExtend = !useExtend;
                        showUseExtend();
                        listener.onUseExtendChanged(useExtend);
                        break;
                }
            }
        });
        content.addView(row);
        return row;
    }

    private void showUseExtend() {
        useExtendView.setText(useExtend ? "不使用扩展信息" : "使用扩展信息");
    }

    /** Takes the use of extend information again from the opportunity. */
    public void resetExtend() {
        // A null opportunity counts as not using extend information.
        useExtend = oppBean != null && oppBean.isEnableInformation();
        showUseExtend();
    }

    /**
     * Only row visibility changes here; useExtend keeps its value while the rows are hidden.
     */
    public void setExtendVisible(boolean visible) {
        extendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        useExtendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuListener(OppMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
