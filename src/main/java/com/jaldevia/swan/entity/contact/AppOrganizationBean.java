/*
 * Serializable organization record with several groups of fields: names, a founding date, logo,
 * website, overview and capital as strings; a numeric id and message count; the latest message
 * text and its time; and two Boolean flags. Every field is a plain get/set pair with no
 * validation.
 */
package com.jaldevia.swan.entity.contact;

import java.io.Serializable;

public class AppOrganizationBean implements Serializable {
    private String alias;
    private String englishName;
    /**
     * Dates and capital are kept as the raw strings passed to the setter, and nothing here parses
     * them or checks their format.
     */
    private String foundDate;
    /**
     * The id is an Integer, so it is null until set, like the other wrapper fields.
     */
    private Integer id;
    /**
     * Boolean wrapper, so this flag has three states: true, false, and null when never set. Code
     * that tests it with a bare if must handle null first.
     */
    private Boolean joined;
    private String logo;
    /**
     * Same three-state rule as joined.
     */
    private Boolean main;
    private String messageContent;
    /**
     * The time is paired with messageContent above, but the two are set independently, so nothing
     * keeps them in step.
     */
    private String messageCreatedTime;
    /**
     * Integer wrapper, so an unset count is null, not zero.
     */
    private Integer msgNumber;
    private String name;
    private String overview;
    private String registerCapital;
    private String type;
    private String webSite;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getFoundDate() {
        return foundDate;
    }

    public void setFoundDate(String foundDate) {
        this.foundDate = foundDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getJoined() {
        return joined;
    }

    public void setJoined(Boolean joined) {
        this.joined = joined;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageCreatedTime() {
        return messageCreatedTime;
    }

    public void setMessageCreatedTime(String messageCreatedTime) {
        this.messageCreatedTime = messageCreatedTime;
    }

    public Integer getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(Integer msgNumber) {
        this.msgNumber = msgNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getRegisterCapital() {
        return registerCapital;
    }

    public void setRegisterCapital(String registerCapital) {
        this.registerCapital = registerCapital;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
