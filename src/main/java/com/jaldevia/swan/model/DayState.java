/*
 * Mutable holder pairing a Date with an int level and an enabled flag; only the date is set by the
 * constructor, so level starts at 0 and enabled at false until their setters run.
 */
package com.jaldevia.swan.model;

import java.util.Date;

public class DayState {

    private Date date;
    private int level;
    private boolean enabled;

    public DayState(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
