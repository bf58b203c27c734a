/*
 * Holds one nested Item whose only value is an address string; both levels are plain mutable
 * holders with no checks, so either may be null.
 */
package com.jaldevia.swan.json.businesscard;

public class Label {
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
