/*
 * Holds only a department name string, null until set.
 */
package com.jaldevia.swan.json;

public class DepartmentBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
