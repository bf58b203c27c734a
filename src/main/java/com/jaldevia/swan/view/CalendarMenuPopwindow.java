/*
 * Shows a small drop-down with five calendar choices: day, week, month, list and friends. Each
 * choice calls the matching CalendarMenuListener method if one is set and then closes the popup.
 * toggleDropDown opens the menu under a view when it is hidden and closes it when it is showing.
 * The horizontal offset is half of that view's layout-params width, and integer division applies,
 * so a width of -1 (MATCH_PARENT) gives 0 and a width of -2 (WRAP_CONTENT) gives -1. This menu
 * does not dim the host window and has no dismiss listener.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldevia.swan.R;

public class CalendarMenuPopwindow extends PopupWindow {
    private final String tag = "CalendarMenuPopwindow";

    private View contentView;
    /**
     * Checked on every click, so a missing listener only skips the callback and the menu still
     * closes.
     */
    private CalendarMenuListener listener;

    public CalendarMenuPopwindow(Context context) {
        contentView = View.inflate(context, R.layout.window_calendar_menu, null);

        LinearLayout dayLayout = (LinearLayout) contentView.findViewById(R.id.calendar_menu_day_ll);
        LinearLayout weekLayout = (LinearLayout) contentView.findViewById(R.id.calendar_menu_week_ll);
        LinearLayout monthLayout = (LinearLayout) contentView.findViewById(R.id.calendar_menu_month_ll);
        LinearLayout listLayout = (LinearLayout) contentView.findViewById(R.id.calendar_menu_list_ll);
        LinearLayout friendsLayout = (LinearLayout) contentView.findViewById(R.id.calendar_menu_friends_ll);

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

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListClicked();
                }

                dismiss();
            }
        });

        friendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendsClicked();
                }

                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable with outside touch enabled, so tapping elsewhere or pressing back closes the
        // menu.
        setFocusable(true);
        setOutsideTouchable(true);

        // The empty bitmap background is what makes the outside-touch dismissal work on older
        // platform versions without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());

        update();
    }

    /**
     * 显示或隐藏
     *
     * @param parent 下拉菜单
     */
    public void toggleDropDown(View parent) {
        //如果当前不显示，则显示弹出菜单
        if (!this.isShowing()) {
            //显示下拉菜单
            showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        }
        //否则，隐藏弹出菜单
        else {
            // Reached when the menu is already visible, so a second call with the same anchor acts
            // as a close.
            dismiss();
        }
    }

    /**
     * May be replaced at any time; each click reads the current value.
     */
    public void setListener(CalendarMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks carry no data; the choice is identified only by which method is called.
     */
    public interface CalendarMenuListener {
        void onDayClicked();

        void onWeekClicked();

        void onMonthClicked();

        void onListClicked();

        void onFriendsClicked();
    }
}
