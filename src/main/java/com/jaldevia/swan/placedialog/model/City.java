/*
 * A city's name and its district list, which the address parser appends to in place.
 */
package com.jaldevia.swan.placedialog.model;

import java.util.ArrayList;

/**
 * A city of a province and its districts.
 */
public class City extends PlaceItem {

    private ArrayList<District> districts = new ArrayList<>();

    public City() {
    }

    @Override
    public String getName() {
        // Narrows the inherited CharSequence name to a String, and keeps null as null.
        return name == null ? null : name.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }

    /**
     * Returns the same list as getDistricts, not a copy.
     */
    public ArrayList<District> getDistrictList() {
        return districts;
    }
}
