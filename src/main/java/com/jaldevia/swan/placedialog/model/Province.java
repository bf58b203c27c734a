/*
 * A province's name and its city list, which the address parser appends to in place.
 */
package com.jaldevia.swan.placedialog.model;

import java.util.ArrayList;

/**
 * A province and its cities.
 */
public class Province extends PlaceItem {

    private ArrayList<City> cities = new ArrayList<>();

    public Province() {
    }

    @Override
    public String getName() {
        return name == null ? null : name.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    /**
     * Returns the same list as getCities, so a change made through either is seen by both.
     */
    public ArrayList<City> getCityList() {
        return cities;
    }
}
