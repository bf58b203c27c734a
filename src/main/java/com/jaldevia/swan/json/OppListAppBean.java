/*
 * One row of an opportunity list: id, name, customer name, amount, status name and a conflict
 * status code.
 */
package com.jaldevia.swan.json;

public class OppListAppBean {
    /**
     * Boxed Double, so an opportunity without an amount reads null rather than 0.
     */
    private Double amount;
    /**
     * Numeric code stored as given; this class does not interpret its values.
     */
    private Integer conflictStatus;
    private Long id;
    private String name;
    private String orgCustomerName;
    /**
     * Status arrives here as display text, separate from the numeric conflictStatus.
     */
    private String statusName;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getConflictStatus() {
        return conflictStatus;
    }

    public void setConflictStatus(Integer conflictStatus) {
        this.conflictStatus = conflictStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgCustomerName() {
        return orgCustomerName;
    }

    public void setOrgCustomerName(String orgCustomerName) {
        this.orgCustomerName = orgCustomerName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
