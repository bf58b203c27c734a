/*
 * Mutable pairing of an int and a String, set through the constructor and changed through setters;
 * number starts at the constructor's value and text may be null.
 */
package com.jaldevia.swan.json;

public class NumberTextBean {
    private int number = 0;
    private String text;

    public NumberTextBean(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
