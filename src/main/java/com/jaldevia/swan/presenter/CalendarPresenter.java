/*
 * Connects CalendarContract2 views to RemoteApi. setReminder fetches through getClipFromServer and
 * hands the list to showCalendarEvents together with the same Calendar. loadSchedule fetches
 * holiday definitions for a year and passes the map to showSchedule. Both receive results through
 * ValueCallback2, and neither uses onStart or onSuccess.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.CalendarContract2;
import com.jaldevia.swan.network.RemoteApi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarPresenter extends BasePresenter implements CalendarContract2.Presenter {

    private CalendarContract2.View view;

    public CalendarPresenter(CalendarContract2.View view) {
        this.view = view;
    }

    @Override
    public void setReminder(Activity activity, Long id, final Calendar cal) {
        // cal is final so onData can pass back the same Calendar with the events. onError goes to
        // showMessage and onWarning to showError.
        RemoteApi.getClipFromServer(activity, id, cal, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                // Raw List cast: the element type is not checked here, and data that is not a List
                // throws ClassCastException.
                view.showCalendarEvents((List)data, cal);
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }

            @Override
            public void onWarning(String warning) {
                view.showError(warning);
            }
        });
    }

    @Override
    public void loadSchedule(Activity activity, final int year) {
        // Only onData reaches the view here. Errors and warnings are dropped, so the view gets no
        // notice when the load fails.
        RemoteApi.getHolidayDefines(activity, year, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                // Raw HashMap cast, paired with the same year that was requested.
                view.showSchedule((HashMap)data, year);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onWarning(String warning) {
            }
        });
    }
}
