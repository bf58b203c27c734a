/*
 * Mutable holder that pairs a clip with a start and an end Date; the constructor and setters store
 * the references as given and do not check that start precedes end.
 */
package com.jaldevia.swan.utils;

import com.jaldevia.swan.json.NewClip;

import java.util.Date;

public class ClipTimeRange {

    private NewClip clip;
    private Date start;
    private Date end;

    public ClipTimeRange(NewClip clip, Date start, Date end) {
        this.clip = clip;
        this.start = start;
        this.end = end;
    }

    public NewClip getClip() {
        return clip;
    }

    public void setClip(NewClip clip) {
        this.clip = clip;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
