/*
 * Serializable pair linking a user id to an org contact name. userId is an Integer, so a missing
 * id is null rather than 0, and a caller must check it before unboxing.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class UserIdAndName implements Serializable {
    private String orgContactName;
    private Integer userId;

    public String getOrgContactName() {
        return orgContactName;
    }

    public void setOrgContactName(String orgContactName) {
        this.orgContactName = orgContactName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
