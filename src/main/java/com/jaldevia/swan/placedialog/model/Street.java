/*
 * A street with only a String name; its label stays unset.
 */
package com.jaldevia.swan.placedialog.model;

/**
 * A street of a district.
 */
public class Street extends PlaceItem {

    public Street() {
    }

    @Override
    public String getName() {
        return name == null ? null : name.toString();
    }

    public void setName(String name) {
        this.name = name;
    }
}
