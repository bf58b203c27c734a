/*
 * date2ISO writes the ISO text from the Date moments, and iso2Date reads the moments back, keeping
 * the current ones when text is missing or unparseable. checkTime tests this clip's span against
 * the other rows with the same userName. createOrUpdateLocal reuses the row id already stored for
 * the same clipId, so a repeated save overwrites that row instead of adding one. findUnSyncClips
 * selects rows by the SYNC_STATE column against the inherited SYNC value.
 */
package com.jaldevia.swan.entity;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.entity.base.MRecord;
import com.orm.dsl.Ignore;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地日程 (Sugar table). The server copy carries its id in clipId and its times as ISO text in
 * startTime/endTime; startMoment/endMoment hold the same times as dates for the screens.
 */
public class Clip extends MRecord {
    private Long clipId;
    private Long ownerId;
    private String name;
    private String startTime;
    private String endTime;
    private Date startMoment;
    private Date endMoment;
    private String level;
    private String type;
    private String status;
    private Boolean important;
    private Boolean secret;
    private Boolean principal;
    private Integer remind;
    private Integer individualTaskId;
    private String relatedCompany;
    private String relatedContact;
    private String relatedOpp;
    private String who;
    @Ignore
    private List<String> contacts = new ArrayList<>();
    private boolean isUpload;
    private String userName;

    public static List<Clip> findUnSyncClips() {
        // SYNC is bound as text. Rows whose SYNC_STATE is null do not satisfy != in SQL, so they
        // are left out.
        return find(Clip.class, "SYNC_STATE != ?", String.valueOf(SYNC));
    }

    /** A new clip lasts one hour from its start moment. */
    public void init() {
        // A start already set is kept; the current time fills it only when missing.
        if (startMoment == null) {
            startMoment = new Date();
        }
        // 60 * 60 * 1000 ms is one hour, so a 09:00 start gives a 10:00 end. Any end set before is
        // overwritten.
        endMoment = new Date(startMoment.getTime() + 60 * 60 * 1000);
    }

    public void date2ISO() {
        // Formats with milliseconds. A null moment clears its text instead of leaving older text
        // in place.
        startTime = startMoment == null ? null : ISO8601Utils.format(startMoment, true);
        endTime = endMoment == null ? null : ISO8601Utils.format(endMoment, true);
    }

    public void iso2Date() {
        // Unlike date2ISO, missing or bad text does not clear a moment: parse returns the current
        // value, so a non-null moment never becomes null here.
        startMoment = parse(startTime, startMoment);
        endMoment = parse(endTime, endMoment);
    }

    private static Date parse(String iso, Date fallback) {
        if (iso == null) {
            return fallback;
        }
        try {
            // A fresh ParsePosition at 0 makes each call parse from the first character. A
            // ParseException falls back like null text.
            return ISO8601Utils.parse(iso, new ParsePosition(0));
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** True when no other stored clip of the same user overlaps this clip's time span. */
    public boolean checkTime() {
        // The ISO text wins over the Date fields. A clip whose moments changed without a date2ISO
        // call is checked with its old text times.
        Date start = parse(startTime, startMoment);
        Date end = parse(endTime, endMoment);
        // Without both ends or a user name there is nothing to compare, and the clip counts as
        // free of clashes.
        if (start == null || end == null || userName == null) {
            return true;
        }
        for (Clip other : find(Clip.class, "USER_NAME = ?", userName)) {
            // Skips the stored copy of this same clip, so editing a saved clip does not clash with
            // itself. An unsaved clip has a null id and is compared with every row.
            if (getId() != null && getId().equals(other.getId())) {
                continue;
            }
            other.iso2Date();
            // Spans overlap only when each starts strictly before the other ends. So 9:00–10:00
            // and 10:00–11:00 pass, while 9:00–10:00 and 9:30–10:30 clash.
            if (other.startMoment != null && other.endMoment != null
                    && start.before(other.endMoment) && other.startMoment.before(end)) {
                return false;
            }
        }
        return true;
    }

    public void save2DB() {
        save();
    }

    /** Stores the clip over the local row that holds the same server clip, or as a new row. */
    public void createOrUpdateLocal() {
        // Takes over the id of the first row with the same clipId, so save() replaces that row. A
        // null clipId or no match leaves the clip's own id as it is.
        if (clipId != null) {
            List<Clip> stored = find(Clip.class, "CLIP_ID = ?", String.valueOf(clipId));
            if (stored.size() > 0) {
                setId(stored.get(0).getId());
            }
        }
        save();
    }

    public Long getClipId() {
        return clipId;
    }

    public void setClipId(Long clipId) {
        this.clipId = clipId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Date getStartMoment() {
        return startMoment;
    }

    public void setStartMoment(Date startMoment) {
        this.startMoment = startMoment;
    }

    public Date getEndMoment() {
        return endMoment;
    }

    public void setEndMoment(Date endMoment) {
        this.endMoment = endMoment;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getImportant() {
        return important;
    }

    public void setImportant(Boolean important) {
        this.important = important;
    }

    public Boolean getSecret() {
        return secret;
    }

    public void setSecret(Boolean secret) {
        this.secret = secret;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    public Integer getRemind() {
        return remind;
    }

    public void setRemind(Integer remind) {
        this.remind = remind;
    }

    public Integer getIndividualTaskId() {
        return individualTaskId;
    }

    public void setIndividualTaskId(Integer individualTaskId) {
        this.individualTaskId = individualTaskId;
    }

    public String getRelatedCompany() {
        return relatedCompany;
    }

    public void setRelatedCompany(String relatedCompany) {
        this.relatedCompany = relatedCompany;
    }

    public String getRelatedContact() {
        return relatedContact;
    }

    public void setRelatedContact(String relatedContact) {
        this.relatedContact = relatedContact;
    }

    public String getRelatedOpp() {
        return relatedOpp;
    }

    public void setRelatedOpp(String relatedOpp) {
        this.relatedOpp = relatedOpp;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public List<String> getContacts() {
        return contacts;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
