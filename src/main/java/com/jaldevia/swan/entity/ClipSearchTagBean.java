/*
 * Stores search tag names through Sugar ORM, each row pairing a tag name with a primitive user id
 * that reads 0 until set. The class has no queries of its own.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

public class ClipSearchTagBean extends SugarRecord {

    private String tagName;
    private int userId;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
