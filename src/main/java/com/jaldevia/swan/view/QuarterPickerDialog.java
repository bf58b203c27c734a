/*
 * Builds two NumberPickers side by side, one over a window of years around the current one and one
 * over the quarter labels from resources, both starting on today's year and quarter. On confirm
 * the picker indexes are turned back into the shown texts for the listener.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jaldevia.swan.R;

import java.util.Calendar;

/**
 * Lets the user pick a year and a quarter; the pick is handed on as the year text and the
 * quarter's label (array_b2b_quarter_name).
 */
public class QuarterPickerDialog {

    public interface QuarterPickListener {
        void onQuarterPicked(String year, String quarter);
    }

    /**
     * The window holds 10 past years and 5 future ones around the current year.
     */
    private static final int YEARS_BACK = 10;
    private static final int YEARS_AHEAD = 5;

    public static void show(Activity activity, final QuarterPickListener listener) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // The extra slot is the current year: for year Y the array runs from Y-10 at index 0
        // through Y at index 10 to Y+5 at index 15.
        final String[] years = new String[YEARS_BACK + YEARS_AHEAD + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(thisYear - YEARS_BACK + i);
        }
        final String[] quarters = activity.getResources().getStringArray(R.array.array_b2b_quarter_name);

        // Index YEARS_BACK is the current year, so the wheel starts on it.
        final NumberPicker yearPicker = picker(activity, years, YEARS_BACK);
        final NumberPicker quarterPicker = picker(activity, quarters,
                Math.min(now.get(Calendar.MONTH) / 3, quarters.length - 1));
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER);
        content.addView(yearPicker);
        content.addView(quarterPicker);

        new AlertDialog.Builder(activity)
                .setTitle("选择季度")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Each picker's value is an index into its array because the range
                            // starts at 0, so the texts are read back from the arrays.
                            listener.onQuarterPicked(years[yearPicker.getValue()], quarters[quarterPicker.getValue()]);
                        }
                    }
                })
                .show();
    }

    /**
     * values must not be empty, or the maximum would be -1.
     */
    private static NumberPicker picker(Activity activity, String[] values, int current) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        // Set after setMaxValue so the displayed array covers the whole 0 to length-1 range;
        // NumberPicker rejects a displayed array shorter than its range.
        picker.setDisplayedValues(values);
        picker.setValue(current);
        // The wheel stops at the first and last entry instead of wrapping.
        picker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so the wheel is scrolled rather
        // than typed in.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }
}
