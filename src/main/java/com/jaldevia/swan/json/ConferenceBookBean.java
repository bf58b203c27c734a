/*
 * Describes one conference-room booking: the room as a CampusResourceTypeBean, start and end times
 * kept as strings, a status code, a price held both as a number and as display text, and the
 * booking user's name, mobile and company next to a separate companyName. It is Serializable, so
 * the nested room and its own references are serialized along with it.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ConferenceBookBean implements Serializable {
    private String companyName;
    private CampusResourceTypeBean conferenceRoom;
    /**
     * displayPrice and displayPriceString are set separately and nothing here formats one from the
     * other, so they can disagree if only one is updated.
     */
    private double displayPrice;
    private String displayPriceString;
    private String endTime;
    /**
     * Primitive id reads 0 until set, whereas status is boxed and stays null when no status was
     * given.
     */
    private long id;
    private String startTime;
    private Integer status;
    private String userCompany;
    private String userMobile;
    private String userName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public CampusResourceTypeBean getConferenceRoom() {
        return conferenceRoom;
    }

    public void setConferenceRoom(CampusResourceTypeBean conferenceRoom) {
        this.conferenceRoom = conferenceRoom;
    }

    public double getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(double displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getDisplayPriceString() {
        return displayPriceString;
    }

    public void setDisplayPriceString(String displayPriceString) {
        this.displayPriceString = displayPriceString;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
