package com.jaldevia.swan.json;

import java.io.Serializable;

public class UserIdAndName implements Serializable {
    private Boolean orgContactName;
    private Integer userId;

    public Boolean getOrgContactName() {
        return orgContactName;
    }

    public void setOrgContactName(Boolean orgContactName) {
        this.orgContactName = orgContactName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
