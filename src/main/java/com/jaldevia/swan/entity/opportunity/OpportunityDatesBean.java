/*
 * Serializable pair of a name and a date, both kept as plain strings.
 */
package com.jaldevia.swan.entity.opportunity;

import java.io.Serializable;

public class OpportunityDatesBean implements Serializable {
    /**
     * The date is stored exactly as given, and no date format is enforced.
     */
    private String date;
    private String name;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
