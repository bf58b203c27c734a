/*
 * Wraps one nested Item holding three independent strings (name, unit and positional) behind plain
 * getters and setters. Nothing is checked or derived, so any of them, and the item itself, may be
 * null.
 */
package com.jaldevia.swan.json.businesscard;

public class Organization {
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {
        private String name;
        private String unit;
        private String positional;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPositional() {
            return positional;
        }

        public void setPositional(String positional) {
            this.positional = positional;
        }
    }
}
