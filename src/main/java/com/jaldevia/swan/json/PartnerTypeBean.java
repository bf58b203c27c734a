/*
 * Describes one partner type: id, name, a type code, a custom text value and two optional flags.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class PartnerTypeBean implements Serializable {
    private String custom;
    /**
     * Boxed Boolean, like filter, so each flag has three states: true, false, or null when unset.
     */
    private Boolean dataAdd;
    private Boolean filter;
    private Long id;
    private String name;
    /**
     * Numeric code read and written as given; this class does not interpret its values.
     */
    private Integer type;

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public Boolean getDataAdd() {
        return dataAdd;
    }

    public void setDataAdd(Boolean dataAdd) {
        this.dataAdd = dataAdd;
    }

    public Boolean getFilter() {
        return filter;
    }

    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
