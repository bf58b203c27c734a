/*
 * Holds one event's id, name, start and end exactly as given, plus a colour that stays 0 until
 * setColor, which WeekView draws as gray. The Calendars are kept as the same objects, so changing
 * them later moves the event on the next draw.
 */
package com.jaldevia.swan.widget.weekview;

import java.util.Calendar;

/**
 * One event drawn by WeekView / DayView: id, name, start and end, and its colour.
 */
public class WeekViewEvent {

    private long id;
    private String name;
    private Calendar startTime;
    private Calendar endTime;
    private int color;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
