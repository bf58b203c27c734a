/*
 * Holds a parsed business card as seven lists, one per kind of entry: email, formatted name,
 * label, organization, telephone, title and url, each list typed by its own element class. No list
 * has a default, so for a card that lacks a kind, that getter returns null, and callers must check
 * for null before iterating.
 */
package com.jaldevia.swan.json.businesscard;

import java.util.List;

public class BusinessCard {
    private List<Email> email;
    /**
     * The field and its accessors keep the underscore (getFormatted_name, setFormatted_name), so
     * mapping by property name uses formatted_name.
     */
    private List<Formatted_name> formatted_name;
    private List<Label> label;
    private List<Organization> organization;
    private List<Telephone> telephone;
    private List<Title> title;
    private List<Url> url;

    public List<Email> getEmail() {
        return email;
    }

    public void setEmail(List<Email> email) {
        this.email = email;
    }

    public List<Formatted_name> getFormatted_name() {
        return formatted_name;
    }

    public void setFormatted_name(List<Formatted_name> formatted_name) {
        this.formatted_name = formatted_name;
    }

    public List<Label> getLabel() {
        return label;
    }

    public void setLabel(List<Label> label) {
        this.label = label;
    }

    public List<Organization> getOrganization() {
        return organization;
    }

    public void setOrganization(List<Organization> organization) {
        this.organization = organization;
    }

    public List<Telephone> getTelephone() {
        return telephone;
    }

    public void setTelephone(List<Telephone> telephone) {
        this.telephone = telephone;
    }

    public List<Title> getTitle() {
        return title;
    }

    public void setTitle(List<Title> title) {
        this.title = title;
    }

    public List<Url> getUrl() {
        return url;
    }

    public void setUrl(List<Url> url) {
        this.url = url;
    }
}
