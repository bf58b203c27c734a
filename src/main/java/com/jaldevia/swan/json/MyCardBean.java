/*
 * Holds the fields of one personal card: name, company, position, phone and fixed numbers, email,
 * chat handle, website, address, photo URL, gender and id. It is a Serializable bean whose setters
 * store each value as given. Nothing here formats, validates or cross-checks the fields.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class MyCardBean implements Serializable {
    /**
     * The address is one String, not split into parts, so any structure lives in the text itself.
     */
    private String addressString;
    private String company;
    private String email;
    private String fixedNumber;
    /**
     * Boxed, so an unset gender reads null rather than a default code; the meaning of its values
     * is not fixed in this class.
     */
    private Integer gender;
    private Integer id;
    private String name;
    private String phoneNumber;
    /**
     * Kept as a String; nothing here checks that it is a well-formed URL.
     */
    private String photoUrl;
    private String position;
    private String weChat;
    private String website;

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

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

    public String getFixedNumber() {
        return fixedNumber;
    }

    public void setFixedNumber(String fixedNumber) {
        this.fixedNumber = fixedNumber;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
