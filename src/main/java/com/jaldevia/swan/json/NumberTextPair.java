/*
 * Mutable int and String pair with only the implicit no-argument constructor, so number starts at
 * 0 and text at null until set.
 */
package com.jaldevia.swan.json;

public class NumberTextPair {
    private int number;
    private String text;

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
