/*
 * Holds the parameters of a user contact query: a user id, a search string, and a page number and
 * size.
 */
package com.jaldevia.swan.json;

public class UserContactQueryPara {
    /**
     * page, size and userId are primitive ints, so any unset one reads 0; search stays null, which
     * readers must handle.
     */
    private int page;
    private String search;
    private int size;
    private int userId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
