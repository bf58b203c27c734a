/*
 * Opens a wheel date or date-time picker pre-filled from two TextViews and returns the choice as
 * formatted strings. Both methods pick the picker type and title from dateOnly and isStart, then
 * try to parse the current field text. They limit the years to a 200-year window around the
 * current year. On selection they format the chosen Date and call the DateTimeSelectListener. The
 * Alt method differs only in parsing and formatting the date part with DateFormats.DateFormatter
 * instead of DateFormats.dateFormat; the time part always uses timeFormat.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickers {

    /**
     * dateView supplies the initial date, and timeView is read only when dateOnly is false.
     * isStart changes only the title and is echoed to the listener, so one listener can serve both
     * a start field and an end field.
     */
    public static void showDateTimePicker(Context context, final boolean dateOnly, final boolean isStart, TextView dateView, TextView timeView,
                                          final DateTimeSelectListener listener) {
        TimePickerView pickerView;
        // Stays null when dateView is empty or its text fails to parse, and that null is what
        // setTime receives.
        Date currentDate = null;
        if (isStart) {
            if (dateOnly) {
                pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                pickerView.setTitle("开始日期");
                try {
                    // An empty field skips parsing; a parse failure is only printed, so the picker
                    // still opens.
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.dateFormat.parse(dateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
                pickerView.setTitle("开始时间");
                try {
                    if (dateView.getText().length() > 0) {
                        // The date is parsed first. If the time text then fails, the exception
                        // skips the setHours calls and currentDate keeps only the parsed date.
                        currentDate = DateFormats.dateFormat.parse(dateView.getText().toString());
                        Date time = DateFormats.timeFormat.parse(timeView.getText().toString());
                        // Copies the hour and minute from the time field into the parsed date and
                        // clears seconds; for example, a day plus time text 09:30 gives that day
                        // at 09:30:00.
                        currentDate.setHours(time.getHours());
                        currentDate.setMinutes(time.getMinutes());
                        currentDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (dateOnly) {
                pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                pickerView.setTitle("结束日期");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.dateFormat.parse(dateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
                pickerView.setTitle("结束时间");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.dateFormat.parse(dateView.getText().toString());
                        Date time = DateFormats.timeFormat.parse(timeView.getText().toString());
                        currentDate.setHours(time.getHours());
                        currentDate.setMinutes(time.getMinutes());
                        currentDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        // The wheel runs from 100 years before to 100 years after the device's current year; for a
        // current year Y, that is Y-100 through Y+100.
        pickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        pickerView.setTime(currentDate);
        // Cyclic wheels wrap from the last value back to the first.
        pickerView.setCyclic(true);
        pickerView.setCancelable(true);
        // dateOnly and isStart are final so the anonymous listener can capture them; the same flag
        // that chose the picker type also chooses the callback.
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (dateOnly) {
                    if (listener != null) {
                        listener.onDateSelected(DateFormats.dateFormat.format(date), isStart);
                    }
                } else {
                    if (listener != null) {
                        // Date and time are formatted separately from one Date, so the caller can
                        // write them back into dateView and timeView.
                        listener.onDateTimeSelected(DateFormats.dateFormat.format(date), DateFormats.timeFormat.format(date), isStart);
                    }
                }
            }
        });

        pickerView.show();
    }

    /**
     * Same flow as showDateTimePicker, but the date strings it reads and returns must match
     * DateFormats.DateFormatter.
     */
    public static void showDateTimePickerAlt(Context context, final boolean dateOnly, final boolean isStart, TextView dateView, TextView timeView,
                                          final DateTimeSelectListener listener) {
        TimePickerView pickerView;
        Date currentDate = null;
        if (isStart) {
            if (dateOnly) {
                pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                pickerView.setTitle("开始日期");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.DateFormatter.parse(dateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
                pickerView.setTitle("开始时间");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.DateFormatter.parse(dateView.getText().toString());
                        Date time = DateFormats.timeFormat.parse(timeView.getText().toString());
                        currentDate.setHours(time.getHours());
                        currentDate.setMinutes(time.getMinutes());
                        currentDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (dateOnly) {
                pickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                pickerView.setTitle("结束日期");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.DateFormatter.parse(dateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
                pickerView.setTitle("结束时间");
                try {
                    if (dateView.getText().length() > 0) {
                        currentDate = DateFormats.DateFormatter.parse(dateView.getText().toString());
                        Date time = DateFormats.timeFormat.parse(timeView.getText().toString());
                        currentDate.setHours(time.getHours());
                        currentDate.setMinutes(time.getMinutes());
                        currentDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        pickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        pickerView.setTime(currentDate);
        pickerView.setCyclic(true);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (dateOnly) {
                    if (listener != null) {
                        listener.onDateSelected(DateFormats.DateFormatter.format(date), isStart);
                    }
                } else {
                    if (listener != null) {
                        listener.onDateTimeSelected(DateFormats.DateFormatter.format(date), DateFormats.timeFormat.format(date), isStart);
                    }
                }
            }
        });

        pickerView.show();
    }

    /**
     * onDateSelected fires only for date-only pickers and onDateTimeSelected only otherwise, so an
     * implementation must handle the mode it opens.
     */
    public interface DateTimeSelectListener {
        void onDateSelected(String date, boolean isStart);

        void onDateTimeSelected(String date, String time, boolean isStart);
    }

}
