/*
 * Wraps one nested Item that pairs a number string with a list of type strings. setType keeps the
 * caller's list object itself, so later changes to that list show through getType.
 */
package com.jaldevia.swan.json.businesscard;

public class Telephone {
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {
        private String number;
        private java.util.List<String> type;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public java.util.List<String> getType() {
            return type;
        }

        public void setType(java.util.List<String> type) {
            this.type = type;
        }
    }
}
