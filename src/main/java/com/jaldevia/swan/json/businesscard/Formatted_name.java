/*
 * Wraps one formatted name string in item, null until set, in the same shape as Email.
 */
package com.jaldevia.swan.json.businesscard;

public class Formatted_name {
    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
