/*
 * Shows a drop-down calendar menu and reports each choice through CalendarFullMenuListener. The
 * choices are list, day, week, month, a show/hide-completed toggle, authorize, others' schedules
 * and add friend. The constructor inflates the layout, keeps each section together with the
 * separator line that goes with it, and gives every section a click handler. Each handler notifies
 * the listener if one is set and then dismisses the popup. showBelowAnchor dims the host window to
 * 0.8 alpha, and the dismiss listener restores full opacity. The callers decide which optional
 * sections appear by calling the setXSectionVisible methods, and each of those hides or shows a
 * section and its separator together.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

public class CalendarMenuPopup extends PopupWindow {
    /**
     * Host activity whose window alpha is dimmed on show and restored on dismiss.
     */
    private Activity activity;

    private LinearLayout listLayout;


    private LinearLayout dayLayout;
    private LinearLayout weekLayout;
    private LinearLayout monthLayout;

    private LinearLayout hideCompleteLayout;
    private LinearLayout authorizeLayout;
    private LinearLayout othersScheduleLayout;
    private LinearLayout addFriendLayout;

    /**
     * The label's current text is the only record of the show/hide-completed state; no separate
     * flag is kept.
     */
    private TextView showHideText;

    /**
     * Separator views; the visibility setters switch each one along with its section so that no
     * orphan divider remains when a section is hidden.
     */
    private View listLineView;
    private View dayLineView;
    private View weekLineView;
    private View monthLineView;
    private View authorizeLineView;
    private View othersLineView;
    private View addFriendLineView;

    private CalendarFullMenuListener listener;


    public CalendarMenuPopup(final Activity activity) {
        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_calendar_menu, null);

        listLayout = (LinearLayout) contentView.findViewById(R.id.ll_calendar_list);

        dayLayout = (LinearLayout) contentView.findViewById(R.id.ll_calendar_day);
        weekLayout = (LinearLayout) contentView.findViewById(R.id.ll_calendar_week);
        monthLayout = (LinearLayout) contentView.findViewById(R.id.ll_calendar_month);

        hideCompleteLayout = (LinearLayout) contentView.findViewById(R.id.ll_hide_complete);
        authorizeLayout = (LinearLayout) contentView.findViewById(R.id.ll_authorize_others);
        othersScheduleLayout = (LinearLayout) contentView.findViewById(R.id.ll_others_schedule);
        addFriendLayout = (LinearLayout) contentView.findViewById(R.id.ll_add_friend);

        showHideText = (TextView) contentView.findViewById(R.id.tv_show_or_hide);

        listLineView = contentView.findViewById(R.id.line_one);
        dayLineView = contentView.findViewById(R.id.line_two);
        weekLineView = contentView.findViewById(R.id.line_three);
        monthLineView = contentView.findViewById(R.id.line_four);
        authorizeLineView = contentView.findViewById(R.id.line_five);
        othersLineView = contentView.findViewById(R.id.line_six);
        addFriendLineView = contentView.findViewById(R.id.line_seven);

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item handler follows this order: notify first, then dismiss. Dismissing
                // triggers the dismiss listener, which restores the window alpha.
                if (listener != null) {
                    listener.onListClicked();
                }
                dismiss();
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDayClicked();
                }
                dismiss();
            }
        });

        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeekClicked();
                }
                dismiss();
            }
        });

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMonthClicked();
                }

                dismiss();
            }
        });

        hideCompleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle compares the exact label text. If it reads "显示已完成", it switches to
                // "隐藏已完成" and reports 0. Any other text, including a different initial label from
                // the layout, switches to "显示已完成" and reports 1. For example, two taps starting
                // from "显示已完成" report 0 and then 1.
                if ("显示已完成".equals(showHideText.getText())) {
                    showHideText.setText("隐藏已完成");

                    if (listener != null) {
                        listener.onHideCompleteToggled(0);
                    }
                } else {
                    showHideText.setText("显示已完成");

                    if (listener != null) {
                        listener.onHideCompleteToggled(1);
                    }
                }

                dismiss();
            }
        });

        authorizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAuthorizeClicked();
                }

                dismiss();
            }
        });

        othersScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOthersScheduleClicked();
                }

                dismiss();
            }
        });

        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddFriendClicked();
                }

                dismiss();
            }
        });

        // The window is sized to its content, so the menu is only as wide as its widest row.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so that the back key and outside touches reach the popup and close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        update();

        // Restores full opacity after the 0.8 dimming set in showBelowAnchor, whether the popup
        // closes by an item tap or an outside touch.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void showBelowAnchor(View anchor) {
        // Dims the host window to 0.8 alpha while the menu is open.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);

        // The x offset is -111 dp converted to pixels, which shifts the menu left of the anchor's
        // left edge; the y offset is zero, so the menu sits directly under the anchor.
        showAsDropDown(anchor, DensityUtils.dpToPx(-111.0F), 0);
    }

    public void setListener(CalendarFullMenuListener listener) {
        this.listener = listener;
    }

    public void setListSectionVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden section and its line take up no space and the
        // menu shrinks.
        listLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        listLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setMonthSectionVisible(boolean visible) {
        monthLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        monthLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAuthorizeSectionVisible(boolean visible) {
        authorizeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        authorizeLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOthersScheduleSectionVisible(boolean visible) {
        othersScheduleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        othersLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAddFriendSectionVisible(boolean visible) {
        addFriendLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        addFriendLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * onHideCompleteToggled receives 0 when the label has just switched to "隐藏已完成" and 1 when it
     * has switched to "显示已完成"; the other callbacks carry no data.
     */
    public interface CalendarFullMenuListener {
        void onListClicked();

        void onHideCompleteToggled(int showOrHide);

        void onDayClicked();

        void onWeekClicked();

        void onMonthClicked();

        void onAuthorizeClicked();

        void onOthersScheduleClicked();

        void onAddFriendClicked();
    }
}
