package com.jaldevia.swan.json;

import java.util.List;

/**
 * One page of a paged list answer.
 */
public class PageableList<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
