/*
 * Id-and-name pair for one opportunity type; both fields read null until set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppType implements Serializable {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
