/*
 * Reads the device calendar's events on a background thread and keeps each event's title, keyed by
 * its start time, in a static map. initialize must run first, because the loader reads the context
 * it stores. Later calls to loadCalendarEvents add to the same map, which is never cleared.
 */
package com.jaldevia.swan.config;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;

import com.jaldevia.swan.utils.DateFormats;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarReader {

    private static Context context;
    /**
     * Maps a start instant to an event title. When two events start at the same millisecond, only
     * the title read last is kept.
     */
    private static Map<Date, String> eventsByDate = new HashMap<Date, String>();

    public static void initialize(Context context) {
        CalendarReader.context = context;
        CalendarReader.loadCalendarEvents();
    }

    public static void loadCalendarEvents() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null projection returns every column; the cursor is closed once the loop ends.
                Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
                try {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String dtStart = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    String allDay = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY));

                    // DTSTART holds epoch milliseconds as text, so Long.decode turns a value such
                    // as "1700000000000" into that instant.
                    Date date = new Date(Long.decode(dtStart));
                    Log.d(title, allDay + " / " + DateFormats.dateTimeFormat.format(date));
                    eventsByDate.put(date, title);
                }
                } finally {
                    cursor.close();
                }
            }
        }).start();
    }

}
