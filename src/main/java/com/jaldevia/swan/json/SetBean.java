/*
 * Serializable pair of a long id and an int value; both are primitives, so an unset bean reads id
 * 0 and value 0.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class SetBean implements Serializable {
    private long id;
    private int value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
