/*
 * Carries one customer summary for display in a multi-type list: totals, per-category count lists,
 * basic details and related opportunities, each stored and returned as set. Only getEoList adds
 * behaviour: it creates and keeps an empty list on first read, so callers can add to it without a
 * null check. The other list getters may return null, and getItemType fixes every instance to view
 * type 1.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.OppBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleCustomerBean implements MultiItemEntity,Serializable {

    public Integer getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(Integer allNumber) {
        this.allNumber = allNumber;
    }

    /**
     * Unlike getEoList, this returns null when the list was never set, so check for null before
     * iterating.
     */
    public List<NumberBean> getCloseNumberList() {
        return closeNumberList;
    }

    public void setCloseNumberList(List<NumberBean> closeNumberList) {
        this.closeNumberList = closeNumberList;
    }

    public List<NumberBean> getFollowNumberList() {
        return followNumberList;
    }

    public void setFollowNumberList(List<NumberBean> followNumberList) {
        this.followNumberList = followNumberList;
    }

    public List<NumberBean> getServiceNumberList() {
        return serviceNumberList;
    }

    public void setServiceNumberList(List<NumberBean> serviceNumberList) {
        this.serviceNumberList = serviceNumberList;
    }

    /**
     * Held separately from the lists; nothing here keeps it equal to any list size or to the sum
     * of the other counts.
     */
    private Integer allNumber;

    private List<NumberBean> closeNumberList;

    private List<NumberBean> followNumberList;

    private List<NumberBean> serviceNumberList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getAllFollowNumber() {
        return allFollowNumber;
    }

    public void setAllFollowNumber(Integer allFollowNumber) {
        this.allFollowNumber = allFollowNumber;
    }

    public Integer getAllServiceNumber() {
        return allServiceNumber;
    }

    public void setAllServiceNumber(Integer allServiceNumber) {
        this.allServiceNumber = allServiceNumber;
    }

    public Integer getCloseNumber() {
        return closeNumber;
    }

    public void setCloseNumber(Integer closeNumber) {
        this.closeNumber = closeNumber;
    }

    public List<Integer> getEoList() {
        // Lazily creates the list and stores it in the field, so the list a caller adds to is the
        // same one that later reads return. After setEoList(null), the next read creates a fresh
        // empty list.
        if (eoList == null){
            eoList = new ArrayList<>();
        }
        return eoList;
    }

    public void setEoList(List<Integer> eoList) {
        this.eoList = eoList;
    }

    public Integer getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(Integer followNumber) {
        this.followNumber = followNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<com.jaldevia.swan.entity.b2b.OppBean> getOppList() {
        return oppList;
    }

    public void setOppList(List<com.jaldevia.swan.entity.b2b.OppBean> oppList) {
        this.oppList = oppList;
    }

    public Integer getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(Integer serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private Integer type;

    @Override
    public int getItemType() {
        // Fixed at 1 whatever the fields hold, so all customer rows share one view type, the same
        // one RequiredFileList returns.
        return 1;
    }

    private String address;

    private Integer allFollowNumber;

    private Integer allServiceNumber;

    private Integer closeNumber;

    private List<Integer> eoList;

    private Integer followNumber;

    private Long id;

    private String logo;

    private String name;

    private Integer serviceNumber;

    /**
     * Written fully qualified even though OppBean is imported; both spellings name the same class.
     */
    private List<com.jaldevia.swan.entity.b2b.OppBean> oppList;
}
