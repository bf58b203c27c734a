/*
 * Page number and page size for a paged request. Both are ints that start at 0, and nothing here
 * checks their range.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class Pageable implements Serializable {
    private int page;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
