/*
 * A district's name, zip code and street list; the address parser builds each district with the
 * two-argument constructor, so its streets start empty.
 */
package com.jaldevia.swan.placedialog.model;

import java.util.ArrayList;

/**
 * A district (区/县) of a city: its name, zip code and streets.
 */
public class District extends PlaceItem {

    private String zipcode;
    private ArrayList<Street> streets = new ArrayList<>();

    public District() {
    }

    /**
     * Sets the inherited name field directly; the zip code is null when the element has no zipcode
     * attribute.
     */
    public District(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    @Override
    public String getName() {
        return name == null ? null : name.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public ArrayList<Street> getStreets() {
        return streets;
    }

    public void setStreets(ArrayList<Street> streets) {
        this.streets = streets;
    }
}
