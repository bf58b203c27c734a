/*
 * One page of SimpleCustomerBean entries with size and total counters, carried as a plain
 * getter/setter bean.
 */
package com.jaldevia.swan.json;

import java.util.List;

public class ListOrgCompanyPageBean {
    private List<SimpleCustomerBean> list;
    private Integer size;
    /**
     * Boxed, so it reads null until set; nothing here compares it with the list or with size.
     */
    private Integer total;

    public List<SimpleCustomerBean> getList() {
        return list;
    }

    public void setList(List<SimpleCustomerBean> list) {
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
