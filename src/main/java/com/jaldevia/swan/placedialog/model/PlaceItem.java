package com.jaldevia.swan.placedialog.model;

/**
 * A place (province, city, district) or other named choice: its name and an optional label.
 */
public class PlaceItem {

    protected CharSequence name;
    protected CharSequence label;

    protected PlaceItem() {
    }

    public PlaceItem(CharSequence name, CharSequence label) {
        this.name = name;
        this.label = label;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getLabel() {
        return label;
    }
}
