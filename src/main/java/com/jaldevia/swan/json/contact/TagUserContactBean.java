/*
 * Groups a tag name with the UserContactIdNameBean entries under it; the getter returns the stored
 * list itself, null until set, and the setter keeps the caller's reference.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;
import java.util.List;

/**
 * 标签/人脉
 */

public class TagUserContactBean implements Serializable {
    private String tagName;//标签名
    private List<UserContactIdNameBean> userContacts;//联系人

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<UserContactIdNameBean> getUserContacts() {
        return userContacts;
    }

    public void setUserContacts(List<UserContactIdNameBean> userContacts) {
        this.userContacts = userContacts;
    }
}
