/*
 * Serializable record of a file, with a content URL, a creation date string, an Integer id, a name
 * and a Double size, reached only through getters and setters.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String contentUrl;
    private String createdDate;
    private Integer id;
    private String name;
    /**
     * Double wrapper, so a missing size is null rather than 0.0. No unit is fixed here.
     */
    private Double size;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }
}
