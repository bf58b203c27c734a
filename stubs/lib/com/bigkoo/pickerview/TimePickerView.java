// Stand-in for Android-PickerView 2.1 (not served): only what the app calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.utils.LunarCalendar;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Picks a date (and time for Type.ALL) on wheels and reports it on confirm. */
public class TimePickerView extends BasePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    private final Type type;
    private final WheelView year = new WheelView(context);
    private final WheelView month = new WheelView(context);
    private final WheelView day = new WheelView(context);
    private WheelView hour;
    private WheelView minute;
    private CheckBox lunarBox;
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener timeSelectListener;
    private OnLunarTimeSelectListener lunarTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        this(context, type, false);
    }

    /** lunar=true adds a "农历" switch: with it on, the pick is reported with its lunar text. */
    public TimePickerView(Context context, Type type, boolean lunar) {
        super(context);
        this.type = type;
        addWheel(year);
        addWheel(month);
        addWheel(day);
        if (type == Type.ALL) {
            hour = new WheelView(context);
            minute = new WheelView(context);
            addWheel(hour);
            addWheel(minute);
            WheelView.setItems(hour, numbers(0, 23, "时"));
            WheelView.setItems(minute, numbers(0, 59, "分"));
        }
        WheelView.setItems(month, numbers(1, 12, "月"));
        NumberPicker.OnValueChangeListener refreshDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays();
                updateLunar();
            }
        };
        year.setOnValueChangedListener(refreshDays);
        month.setOnValueChangedListener(refreshDays);
        day.setOnValueChangedListener(refreshDays);
        if (lunar) {
            lunarBox = new CheckBox(context);
            lunarBox.setText("农历");
            addRow(lunarBox);
        }
        fillYears();
        setTime(null);
    }

    private void addWheel(WheelView wheel) {
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    private void fillYears() {
        WheelView.setItems(year, numbers(startYear, endYear, "年"));
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + year.getValue(), month.getValue(), 1);
        int keep = day.getValue();
        WheelView.setItems(day, numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
        day.setCurrentItem(keep);
    }

    private void updateLunar() {
        if (lunarBox != null) {
            lunarBox.setText("农历 " + new LunarCalendar(picked()));
        }
    }

    private Calendar picked() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + year.getValue(), month.getValue(), day.getValue() + 1,
                hour == null ? 0 : hour.getValue(), minute == null ? 0 : minute.getValue());
        return c;
    }

    /** Years offered, both included. */
    public void setRange(int startYear, int endYear) {
        Date current = picked().getTime();
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
        fillYears();
        setTime(current);
    }

    /** Starts the wheels at this date (now when null). */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        year.setCurrentItem(c.get(Calendar.YEAR) - startYear);
        month.setCurrentItem(c.get(Calendar.MONTH));
        fillDays();
        day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        if (hour != null) {
            hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
            minute.setCurrentItem(c.get(Calendar.MINUTE));
        }
        updateLunar();
    }

    public void setCyclic(boolean cyclic) {
        year.setCyclic(cyclic);
        month.setCyclic(cyclic);
        day.setCyclic(cyclic);
        if (hour != null) {
            hour.setCyclic(cyclic);
            minute.setCyclic(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void setOnLunarTimeSelectListener(OnLunarTimeSelectListener listener) {
        this.lunarTimeSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        Calendar c = picked();
        Date date = c.getTime();
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(date);
        }
        if (lunarTimeSelectListener != null) {
            if (lunarBox != null && lunarBox.isChecked()) {
                lunarTimeSelectListener.onLunarTimeSelect(new LunarCalendar(c).toString(), date);
            } else {
                lunarTimeSelectListener.onTimeSelect(date);
            }
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /** For pickers made with lunar=true: a solar pick, or a lunar pick with its lunar text. */
    public interface OnLunarTimeSelectListener {
        void onTimeSelect(Date date);

        void onLunarTimeSelect(String lunarText, Date date);
    }
}
