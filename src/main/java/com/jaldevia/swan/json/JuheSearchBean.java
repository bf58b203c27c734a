/*
 * Carries a search request: the search text, an optional boxed type that is null when unset, and
 * an organization id that reads 0 until set.
 */
package com.jaldevia.swan.json;

public class JuheSearchBean {
    private int organizationId;
    private String search;
    private Integer type;

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
