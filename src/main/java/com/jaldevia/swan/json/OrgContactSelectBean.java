/*
 * A selectable contact row with id, name, user name, attitude code and a checked flag, built on
 * B2bBaseBean and Serializable.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import java.io.Serializable;

public class OrgContactSelectBean extends B2bBaseBean implements Serializable {
    /**
     * Boxed, so a contact with no attitude reads null rather than 0.
     */
    private Integer attitude;
    /**
     * Primitive, so a new row starts unchecked (false) until setChecked(true) is called.
     */
    private boolean checked;
    private Integer id;
    private String name;
    private String userName;

    public Integer getAttitude() {
        return attitude;
    }

    public void setAttitude(Integer attitude) {
        this.attitude = attitude;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
