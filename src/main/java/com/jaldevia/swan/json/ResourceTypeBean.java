/*
 * Serializable holder for a resource type: a String id, a name, and an Integer type that stays
 * null until set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ResourceTypeBean implements Serializable {
    /**
     * id is a String, not a number, so comparing two ids needs equals, not ==.
     */
    private String id;
    private String name;
    private Integer type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
