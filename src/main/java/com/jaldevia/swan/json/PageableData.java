package com.jaldevia.swan.json;

import java.util.List;

/**
 * One page of a paged answer that carries its rows in "data".
 */
public class PageableData<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
