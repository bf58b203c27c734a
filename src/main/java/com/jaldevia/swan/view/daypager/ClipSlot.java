/*
 * A sortable entry for one clip in a day view, holding its title, subtitle, start and end dates,
 * note, status and an optional Clip. Sorting goes by start date through compareTo, while equals
 * and hashCode look only at the id.
 */
package com.jaldevia.swan.view.daypager;

import com.jaldevia.swan.entity.Clip;

import java.util.Date;

/**
 * 放入数据List
 */
public class ClipSlot implements Comparable {

    /**
     * Casts the argument to ClipSlot, so any other type throws ClassCastException; the order comes
     * from compareStartDate.
     */
    @Override
    public int compareTo(Object o) {
        return compareStartDate((ClipSlot) o);
    }

    /**
     * Boxed so that equals and hashCode can treat a missing id as null; after the no-argument
     * constructor it stays null until setId is called.
     */
    private Long id;
    private String title;// 放标题
    private String subtitle;
    private Date startDate; // 开始时间
    private Date endDate;// 结束时间
    private String note;
    private Clip clip;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ClipSlot() {
    }

    public ClipSlot(long id, String title, String subtitle, Date startDate, Date endDate) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public ClipSlot(long id, String title, Date startDate, Date endDate) {
        this(id, title, null, startDate, endDate);
    }

    /**
     * Reads the id and status from the clip, so clip must not be null; the subtitle is left null.
     */
    public ClipSlot(Clip clip, String title, Date startDate, Date endDate) {
        this.clip = clip;
        this.id = clip.getId();
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = clip.getStatus();
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Unboxes id, so it throws NullPointerException when no id has been set.
     */
    public long getId() {
        return id;
    }

    public Clip getClip() {
        return clip;
    }

    public void setClip(Clip clip) {
        this.clip = clip;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
// self check
        if (this == o)
            return true;
// null check
        if (o == null)
            return false;
// type check and cast
        if (getClass() != o.getClass())
            return false;
        ClipSlot clipSlot = (ClipSlot) o;
// field comparison
        return id == null ? clipSlot.id == null : id.equals(clipSlot.id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits like Long.hashCode; a null id hashes to 0, matching
        // equals.
        return id == null ? 0 : (int) (id ^ (id >>> 32));
    }

    /**
     * Delegates to Date.compareTo: a slot starting at an earlier millisecond gives a negative
     * result, and the same instant gives 0; a null start date on either side throws
     * NullPointerException.
     */
    public int compareStartDate(ClipSlot another) {
        return startDate.compareTo(another.getStartDate());
    }
}
