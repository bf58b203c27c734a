/*
 * Pairs a charge type's boxed id, null until set, with its name.
 */
package com.jaldevia.swan.json;

public class ChargeTypeBean {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
