/*
 * Holds an organisation's descriptive details as plain strings for Java serialization, with no
 * persistence and no logic beyond accessors. Found date, registered capital and website are stored
 * exactly as given and never parsed or checked, so their format is up to whoever fills them. Every
 * field starts null, so any getter whose setter was not called returns null.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;

public class OrganizationProfile implements Serializable {
    private String alias;
    private String englishName;
    /**
     * Text, not a date type, so comparing two of these compares strings.
     */
    private String foundDate;
    private String logo;
    private String name;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
