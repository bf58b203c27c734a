package com.jaldevia.swan.json.businesscard;

public class Telephone {
    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
