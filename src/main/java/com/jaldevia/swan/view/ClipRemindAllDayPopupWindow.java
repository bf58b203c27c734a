/*
 * Bottom-anchored popup for picking any mix of nine all-day reminder slots: three clock times on
 * the same day, one day before, and three days before. The selected state of each slot's icon is
 * the only record of the choice, and tapping the slot's row toggles it. show() first sets every
 * icon from a comma-joined label string, then dims the host window and displays the popup. Confirm
 * rebuilds a label string from the selected icons in a fixed order and passes it to the listener.
 * Every dismissal restores full window brightness, and show() searches for the same labels that
 * confirm writes, so a confirmed value can be passed straight back in.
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

public class ClipRemindAllDayPopupWindow extends PopupWindow {

    /**
     * Host activity whose window show() dims and the dismiss listener brightens again.
     */
    private Activity activity;

    /**
     * Selection indicators: isSelected() on these icons is read by the confirm handler and
     * overwritten by show(), so they carry the whole selection between the two.
     */
    private ImageView currentDay9Icon;
    private ImageView currentDay12Icon;
    private ImageView currentDay18Icon;
    private ImageView oneDay9Icon;
    private ImageView oneDay12Icon;
    private ImageView oneDay18Icon;
    private ImageView threeDay9Icon;
    private ImageView threeDay12Icon;
    private ImageView threeDay18Icon;

    /**
     * Tappable rows, one per icon; each row's click flips only its own icon.
     */
    private LinearLayout currentDay9Layout;
    private LinearLayout currentDay12Layout;
    private LinearLayout currentDay18Layout;
    private LinearLayout oneDay9Layout;
    private LinearLayout oneDay12Layout;
    private LinearLayout oneDay18Layout;
    private LinearLayout threeDay9Layout;
    private LinearLayout threeDay12Layout;
    private LinearLayout threeDay18Layout;
    private TextView cancelText, confirmText;

    /**
     * Receives the joined labels on confirm; while it is null, confirm only dismisses.
     */
    private AllDayRemindListener listener;

    /**
     * Builds the view once, so the same instance can be shown again; show() resets every icon each
     * time.
     */
    public ClipRemindAllDayPopupWindow(final Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_remind_all_day_popup_window, null);
        currentDay9Layout = (LinearLayout) view.findViewById(R.id.ll_CurrentDay9);
        currentDay12Layout = (LinearLayout) view.findViewById(R.id.ll_CurrentDay12);
        currentDay18Layout = (LinearLayout) view.findViewById(R.id.ll_CurrentDay18);
        oneDay9Layout = (LinearLayout) view.findViewById(R.id.ll_OneDay9);
        oneDay12Layout = (LinearLayout) view.findViewById(R.id.ll_OneDay12);
        oneDay18Layout = (LinearLayout) view.findViewById(R.id.ll_OneDay18);
        threeDay9Layout = (LinearLayout) view.findViewById(R.id.ll_ThreeDay9);
        threeDay12Layout = (LinearLayout) view.findViewById(R.id.ll_ThreeDay12);
        threeDay18Layout = (LinearLayout) view.findViewById(R.id.ll_ThreeDay18);

        currentDay9Icon = (ImageView) view.findViewById(R.id.iv_CurrentDay9);
        currentDay12Icon = (ImageView) view.findViewById(R.id.iv_CurrentDay12);
        currentDay18Icon = (ImageView) view.findViewById(R.id.iv_CurrentDay18);
        oneDay9Icon = (ImageView) view.findViewById(R.id.iv_OneDay9);
        oneDay12Icon = (ImageView) view.findViewById(R.id.iv_OneDay12);
        oneDay18Icon = (ImageView) view.findViewById(R.id.iv_OneDay18);
        threeDay9Icon = (ImageView) view.findViewById(R.id.iv_ThreeDay9);
        threeDay12Icon = (ImageView) view.findViewById(R.id.iv_ThreeDay12);
        threeDay18Icon = (ImageView) view.findViewById(R.id.iv_ThreeDay18);

        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm);
        // Every row toggles on its own, so any subset of slots can be chosen, including none.
        currentDay9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDay9Icon.setSelected(!currentDay9Icon.isSelected());
            }
        });
        currentDay12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDay12Icon.setSelected(!currentDay12Icon.isSelected());
            }
        });
        currentDay18Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDay18Icon.setSelected(!currentDay18Icon.isSelected());
            }
        });
        oneDay9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDay9Icon.setSelected(!oneDay9Icon.isSelected());
            }
        });
        oneDay12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDay12Icon.setSelected(!oneDay12Icon.isSelected());
            }
        });
        oneDay18Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDay18Icon.setSelected(!oneDay18Icon.isSelected());
            }
        });
        threeDay9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDay9Icon.setSelected(!threeDay9Icon.isSelected());
            }
        });
        threeDay12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDay12Icon.setSelected(!threeDay12Icon.isSelected());
            }
        });
        threeDay18Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDay18Icon.setSelected(!threeDay18Icon.isSelected());
            }
        });

        // Cancel reports nothing; toggled icon states stay as they are until the next show()
        // overwrites them.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are appended in a fixed order, each with a trailing comma, whatever order
                // they were tapped in. Example: with the same-day 12 and three-days-before 18
                // slots selected, the string is "当天12点,提前三天18点," before trimming.
                if (listener != null) {
                    String remindValue = "";
                    if (currentDay9Icon.isSelected()) {
                        remindValue = remindValue + "当天9点,";
                    }
                    if (currentDay12Icon.isSelected()) {
                        remindValue = remindValue + "当天12点,";
                    }
                    if (currentDay18Icon.isSelected()) {
                        remindValue = remindValue + "当天18点,";
                    }
                    if (oneDay9Icon.isSelected()) {
                        remindValue = remindValue + "提前一天9点,";
                    }
                    if (oneDay12Icon.isSelected()) {
                        remindValue = remindValue + "提前一天12点,";
                    }
                    if (oneDay18Icon.isSelected()) {
                        remindValue = remindValue + "提前一天18点,";
                    }
                    if (threeDay9Icon.isSelected()) {
                        remindValue = remindValue + "提前三天9点,";
                    }
                    if (threeDay12Icon.isSelected()) {
                        remindValue = remindValue + "提前三天12点,";
                    }
                    if (threeDay18Icon.isSelected()) {
                        remindValue = remindValue + "提前三天18点,";
                    }

                    // Drops the final trailing comma. With nothing selected the string stays
                    // empty, so the listener gets "" rather than null.
                    if (remindValue.length() > 0) {
                        remindValue = remindValue.substring(0, remindValue.length() - 1);
                    }

                    listener.onSelected(remindValue);
                }
                // Dismisses whether or not a listener is set, and that also runs the brightness
                // restore below.
                dismiss();
            }
        });

        // Full width, height taken from the content; show() places the popup at the bottom.
        setContentView(view);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup receives key events such as back; outside-touchable together with
        // a non-null background lets a tap outside close it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.update();

        // Runs on every dismissal, whether by cancel, confirm, an outside tap or back, and undoes
        // the 0.5 alpha set in show().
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
     * selectedValues is matched by substring, so the separators and order don't matter, and null
     * clears every icon. Example: "当天9点,提前一天18点" selects exactly those two icons and deselects the
     * other seven.
     */
    public void show(View view, String selectedValues) {
        if (selectedValues != null && selectedValues.contains("当天9点"))
            currentDay9Icon.setSelected(true);
        else
            currentDay9Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("当天12点"))
            currentDay12Icon.setSelected(true);
        else
            currentDay12Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("当天18点"))
            currentDay18Icon.setSelected(true);
        else
            currentDay18Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前一天9点"))
            oneDay9Icon.setSelected(true);
        else
            oneDay9Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前一天12点"))
            oneDay12Icon.setSelected(true);
        else
            oneDay12Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前一天18点"))
            oneDay18Icon.setSelected(true);
        else
            oneDay18Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前三天9点"))
            threeDay9Icon.setSelected(true);
        else
            threeDay9Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前三天12点"))
            threeDay12Icon.setSelected(true);
        else
            threeDay12Icon.setSelected(false);

        if (selectedValues != null && selectedValues.contains("提前三天18点"))
            threeDay18Icon.setSelected(true);
        else
            threeDay18Icon.setSelected(false);



        // The host window is dimmed before the popup shows; the dismiss listener is the only place
        // that undoes this.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // The view only supplies the window to attach to; the popup sits at its bottom centre with
        // no offset.
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Callback for the confirmed selection, called once per confirm tap when set.
     */
    public interface AllDayRemindListener {
        public void onSelected(String remindValue);
    }

    /**
     * Replaces any earlier listener; it may be set before or after show().
     */
    public void setListener(AllDayRemindListener listener) {
        this.listener = listener;
    }
}
