/*
 * Holds a person's contact and work details for Java serialization. Gender is a three-state
 * Boolean read through two methods instead of one plain getter.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String company;
    private String email;
    private Boolean man;
    private String name;
    private String phoneNumber;
    private String photoUrl;
    private String position;
    private String weChat;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Collapses three states to two: true only when man is TRUE, so null and FALSE both give
     * false; pair it with hasGender to tell unset apart from false.
     */
    public boolean isMan() {
        return man != null && man;
    }

    /**
     * False only while man is null, either never set or set to null.
     */
    public boolean hasGender() {
        return man != null;
    }

    public void setMan(Boolean man) {
        this.man = man;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }
}
