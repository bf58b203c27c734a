/*
 * A selectable item with an id, a name and a separate customName, kept as a Serializable bean; all
 * three read null until set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppSelectItemBean implements Serializable {
    /**
     * Stored apart from name; nothing here picks one over the other.
     */
    private String customName;
    private Integer id;
    private String name;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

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
