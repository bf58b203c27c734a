/*
 * Holds two id lists, org contacts as Long and tags as Integer, each starting empty so reads need
 * no null check until a setter passes null.
 */
package com.jaldevia.swan.json;

import java.util.ArrayList;
import java.util.List;

public class TagOrgContactBean {
    private List<Long> orgContacts = new ArrayList<>();
    private List<Integer> tags = new ArrayList<>();

    public List<Long> getOrgContacts() {
        return orgContacts;
    }

    /**
     * Stores the given list reference instead of copying its elements, so later changes to that
     * list show through this bean.
     */
    public void setOrgContacts(List<Long> orgContacts) {
        this.orgContacts = orgContacts;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }
}
