package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Month calendar: the clips of a day and the marks of a year.
 */
public interface CalendarContract2 {
    interface Presenter extends MarkerInterface {
        void setReminder(Activity activity, Long id, Calendar cal);

        void loadSchedule(Activity activity, int year);
    }

    interface View extends MessageView {
        void showCalendarEvents(List<NewClip> clips, Calendar cal);

        void showSchedule(HashMap<String, String> schedule, int year);

        void showError(String message);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
