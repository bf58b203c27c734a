/*
 * Serializable tag with an Integer id, a name and the tagSetId of its set. tagSetId is a String
 * while TagSetBean's id is an Integer, so matching a tag to its set needs a conversion.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class TagBean implements Serializable {
    private Integer id;
    private String name;
    private String tagSetId;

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

    public String getTagSetId() {
        return tagSetId;
    }

    public void setTagSetId(String tagSetId) {
        this.tagSetId = tagSetId;
    }
}
