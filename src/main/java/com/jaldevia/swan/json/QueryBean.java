/*
 * Bundles a query request: a single id, a list of ids, a search name, optional approve and status
 * filters, and a Pageable for paging.
 */
package com.jaldevia.swan.json;

import java.util.ArrayList;
import java.util.List;

public class QueryBean {
    /**
     * approve is a Boolean and status an Integer, so both stay null when unset, unlike the
     * primitive id, which reads 0.
     */
    private Boolean approve;
    private long id;
    /**
     * idList and pageable start as fresh objects, so reads need no null check unless a setter
     * later replaces them with null.
     */
    private List<Long> idList = new ArrayList<>();
    private Pageable pageable = new Pageable();
    private String searchName;
    private Integer status;

    public Boolean getApprove() {
        return approve;
    }

    public void setApprove(Boolean approve) {
        this.approve = approve;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public Pageable getPageable() {
        return pageable;
    }

    public void setPageable(Pageable pageable) {
        this.pageable = pageable;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
