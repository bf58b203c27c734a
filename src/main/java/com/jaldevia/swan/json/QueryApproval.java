/*
 * Holds the filter and paging parameters of an approval query: the organization and user it is
 * for, an optional definition id and status, two boolean flags, and a page number and size.
 */
package com.jaldevia.swan.json;

public class QueryApproval {
    /**
     * approve and copy are primitive booleans, so they read false when never set and cannot be
     * left open; status is an Integer and stays null when unset.
     */
    private boolean approve;
    private boolean copy;
    private String definitionId;
    private long organizationId;
    /**
     * page and size default to 0, and nothing here bounds or checks them, so any range rule must
     * be applied by the code that reads them.
     */
    private int page;
    private int size;
    private Integer status;
    private long userId;

    public boolean getApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public boolean getCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
