/*
 * Serializable triple of an Integer type, a name and a number, with an empty constructor and one
 * that sets all three.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class ContactWay implements Serializable {
    private String name;
    private String number;
    private Integer type;

    public ContactWay() {
    }

    /**
     * Argument order is type, name, number, unlike the field order; any of them may be null.
     */
    public ContactWay(Integer type, String name, String number) {
        this.type = type;
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
