/*
 * One page of OppListAppBean rows plus size and total counters, held as a plain getter/setter
 * bean.
 */
package com.jaldevia.swan.json;

import java.util.List;

public class ListOppPageBean {
    /**
     * Stored by reference as given to setList, and null until set.
     */
    private List<OppListAppBean> list;
    private Integer size;
    private Integer total;

    public List<OppListAppBean> getList() {
        return list;
    }

    public void setList(List<OppListAppBean> list) {
        this.list = list;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
