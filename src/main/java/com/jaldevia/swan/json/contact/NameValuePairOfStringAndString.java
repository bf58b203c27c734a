/*
 * Serializable holder of a single value string with a plain getter and setter; it has no name
 * field.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class NameValuePairOfStringAndString implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
