/*
 * Couples a presenter that loads one year's schedule, and sets a reminder for a clip id at a
 * Calendar time, with a view that receives dates as a String-to-String map together with the year,
 * or a clip list with a Calendar date.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public interface ClipCalendarContract {
    interface Presenter extends MarkerInterface {
        void loadSchedule(Activity activity, int year);

        void setReminder(Activity activity, Long clipId, Calendar time);
    }

    interface View extends MessageView {
        void showSchedule(HashMap<String, String> dates, int year);

        void showMessage(String msg);
        void showCalendarEvents(List<NewClip> clips, Calendar mCurrentDate);
    }
}
