/*
 * Bottom-anchored popup for choosing any combination of eight reminder lead times, from on time up
 * to one day ahead. The selected state of each icon holds the choice, and tapping its row toggles
 * it. show() sets every icon from a label string and dims the host window. Confirm joins the
 * selected labels in a fixed order for the listener, and every dismissal restores brightness.
 * Unlike the all-day popup, an empty selection is reported as null rather than an empty string.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ClipRemindPopupWindow extends PopupWindow {

    /**
     * Host activity whose window show() dims and the dismiss listener brightens again.
     */
    private Activity activity;

    /**
     * isSelected() on these icons is the only record of the user's picks; show() writes it and the
     * confirm handler reads it.
     */
    private ImageView onTimeIcon;
    private ImageView fiveMinutesIcon;
    private ImageView fifteenMinutesIcon;
    private ImageView thirtyMinutesIcon;
    private ImageView oneHourIcon;
    private ImageView twoHourIcon;
    private ImageView halfDaysIcon;
    private ImageView oneDaysIcon;

    /**
     * Tappable rows, each toggling only its matching icon.
     */
    private LinearLayout onTimeLayout;
    private LinearLayout fiveMinutesLayout;
    private LinearLayout fifteenMinutesLayout;
    private LinearLayout thirtyMinutesLayout;
    private LinearLayout oneHourLayout;
    private LinearLayout twoHourLayout;
    private LinearLayout halfDaysLayout;
    private LinearLayout oneDaysLayout;
    private TextView cancelText, confirmText;

    /**
     * Receives the joined labels, or null, on confirm; while it is unset, confirm only dismisses.
     */
    private RemindPopupListener listener;

    /**
     * Builds the view once, so the instance can be reused; show() resets all eight icons each
     * time.
     */
    public ClipRemindPopupWindow(final Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_remind_popup_window, null);
        onTimeLayout = (LinearLayout) view.findViewById(R.id.ll_on_time);
        onTimeIcon = (ImageView) view.findViewById(R.id.iv_on_time);
        fiveMinutesLayout = (LinearLayout) view.findViewById(R.id.ll_five_minutes);
        fiveMinutesIcon = (ImageView) view.findViewById(R.id.iv_five_minutes);
        fifteenMinutesLayout = (LinearLayout) view.findViewById(R.id.ll_fifteen_minutes);
        fifteenMinutesIcon = (ImageView) view.findViewById(R.id.iv_fifteen_minutes);
        thirtyMinutesLayout = (LinearLayout) view.findViewById(R.id.ll_thirty_minutes);
        thirtyMinutesIcon = (ImageView) view.findViewById(R.id.iv_thirty_minutes);
        oneHourLayout = (LinearLayout) view.findViewById(R.id.ll_one_hour);
        oneHourIcon = (ImageView) view.findViewById(R.id.iv_one_hour);
        twoHourLayout = (LinearLayout) view.findViewById(R.id.ll_two_hour);
        twoHourIcon = (ImageView) view.findViewById(R.id.iv_two_hour);
        halfDaysLayout = (LinearLayout) view.findViewById(R.id.ll_half_days);
        halfDaysIcon = (ImageView) view.findViewById(R.id.iv_half_days);
        oneDaysLayout = (LinearLayout) view.findViewById(R.id.ll_one_days);
        oneDaysIcon = (ImageView) view.findViewById(R.id.iv_one_days);

        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm);
        // The rows toggle independently, so any subset can be chosen, including none.
        onTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeIcon.setSelected(!onTimeIcon.isSelected());
            }
        });
        fiveMinutesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiveMinutesIcon.setSelected(!fiveMinutesIcon.isSelected());
            }
        });
        fifteenMinutesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fifteenMinutesIcon.setSelected(!fifteenMinutesIcon.isSelected());
            }
        });
        thirtyMinutesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirtyMinutesIcon.setSelected(!thirtyMinutesIcon.isSelected());
            }
        });
        oneHourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneHourIcon.setSelected(!oneHourIcon.isSelected());
            }
        });
        twoHourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoHourIcon.setSelected(!twoHourIcon.isSelected());
            }
        });
        halfDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                halfDaysIcon.setSelected(!halfDaysIcon.isSelected());
            }
        });
        oneDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDaysIcon.setSelected(!oneDaysIcon.isSelected());
            }
        });


        // Cancel reports nothing; the icon states stay until the next show() overwrites them.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are appended in a fixed order with a trailing comma each. Example: on
                // time and one day ahead selected gives "准时提醒,提前1日," before trimming.
                if (listener != null) {
                    String remindValue = "";
                    if (onTimeIcon.isSelected()) {
                        remindValue = remindValue + "准时提醒,";
                    }
                    if (fiveMinutesIcon.isSelected()) {
                        remindValue = remindValue + "提前5分钟,";
                    }
                    if (fifteenMinutesIcon.isSelected()) {
                        remindValue = remindValue + "提前15分钟,";
                    }
                    if (thirtyMinutesIcon.isSelected()) {
                        remindValue = remindValue + "提前30分钟,";
                    }
                    if (oneHourIcon.isSelected()) {
                        remindValue = remindValue + "提前1小时,";
                    }
                    if (twoHourIcon.isSelected()) {
                        remindValue = remindValue + "提前2小时,";
                    }
                    if (halfDaysIcon.isSelected()) {
                        remindValue = remindValue + "提前半日,";
                    }
                    if (oneDaysIcon.isSelected()) {
                        remindValue = remindValue + "提前1日,";
                    }

                    // Trims the final comma. An empty selection becomes null, so listeners must
                    // handle null here, unlike the all-day popup, which sends "".
                    if (remindValue.length() > 0) {
                        remindValue = remindValue.substring(0, remindValue.length() - 1);
                    } else {
                        remindValue = null;
                    }

                    listener.onSelected(remindValue);
                }
                // Dismisses even without a listener, which also triggers the brightness restore.
                dismiss();
            }
        });

        // Full width, height taken from the content; show() anchors the popup at the bottom.
        setContentView(view);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable so back reaches the popup; outside-touchable with a non-null background lets a
        // tap outside close it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.update();

        // Runs on every dismissal path and undoes the 0.5 alpha set in show().
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * remindTimeStr is matched by substring, so order and separators don't matter, and null clears
     * every icon. None of the eight labels occurs inside another, so "提前15分钟" does not also select
     * the five-minute icon. Example: "准时提醒,提前1日" selects exactly the first and last icons.
     */
    public void show(View view, String remindTimeStr) {
        if (remindTimeStr != null && remindTimeStr.contains("准时提醒"))
            onTimeIcon.setSelected(true);
        else
            onTimeIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前5分钟"))
            fiveMinutesIcon.setSelected(true);
        else
            fiveMinutesIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前15分钟"))
            fifteenMinutesIcon.setSelected(true);
        else
            fifteenMinutesIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前30分钟"))
            thirtyMinutesIcon.setSelected(true);
        else
            thirtyMinutesIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前1小时"))
            oneHourIcon.setSelected(true);
        else
            oneHourIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前2小时"))
            twoHourIcon.setSelected(true);
        else
            twoHourIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前半日"))
            halfDaysIcon.setSelected(true);
        else
            halfDaysIcon.setSelected(false);

        if (remindTimeStr != null && remindTimeStr.contains("提前1日"))
            oneDaysIcon.setSelected(true);
        else
            oneDaysIcon.setSelected(false);

        // The host window is dimmed just before showing; only the dismiss listener restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // The view only supplies the window to attach to; the popup sits at its bottom centre with
        // no offset.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Callback for the confirmed selection; remindValue is null when nothing was selected.
     */
    public interface RemindPopupListener {
        public void onSelected(String remindValue);
    }

    /**
     * Replaces any earlier listener; it may be set before or after show().
     */
    public void setListener(RemindPopupListener listener) {
        this.listener = listener;
    }
}
