/*
 * Named set of tags with an Integer id. tagList starts as an empty ArrayList, so a new set returns
 * a list rather than null, but setTagList may store null.
 */
package com.jaldevia.swan.json.contact;

import java.util.List;

public class TagSetBean {
    private Integer id;
    private String name;
    private List<TagBean> tagList = new java.util.ArrayList<TagBean>();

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

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }
}
