/*
 * Holds one permission entry as a plain data object. It has the ids aid and bid, flags for
 * business and for clip view and edit, start and end dates as text, an id and an organization id.
 */
package com.jaldevia.swan.entity;

public class EmployeePermissionBean {
    /**
     * aid is a primitive long that reads 0 when unset, while bid is a boxed Long that can be null.
     */
    private long aid;
    private Long bid;
    /**
     * The three flags are boxed Booleans, so each can be null as well as true or false. Unboxing a
     * null one in a condition throws NullPointerException.
     */
    private Boolean business;
    private Boolean clipEdit;
    private Boolean clipView;
    private String endDate;
    private Integer id;
    /**
     * Primitive int, so an unset organization id reads 0 rather than null.
     */
    private int organizationId;
    private String startDate;

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public Long getBid() {
        return bid;
    }

    public void setBid(Long bid) {
        this.bid = bid;
    }

    public Boolean getBusiness() {
        return business;
    }

    public void setBusiness(Boolean business) {
        this.business = business;
    }

    public Boolean getClipEdit() {
        return clipEdit;
    }

    public void setClipEdit(Boolean clipEdit) {
        this.clipEdit = clipEdit;
    }

    public Boolean getClipView() {
        return clipView;
    }

    public void setClipView(Boolean clipView) {
        this.clipView = clipView;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
