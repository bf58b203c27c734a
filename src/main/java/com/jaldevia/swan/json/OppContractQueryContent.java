/*
 * Holds one contract row for a query result: name, seller number, approver and user names, and a
 * status code.
 */
package com.jaldevia.swan.json;

public class OppContractQueryContent {
    private String approveName;
    private String name;
    private String sellerNumber;
    /**
     * Boxed, so a missing status reads null, not 0.
     */
    private Integer status;
    private String userName;

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSellerNumber() {
        return sellerNumber;
    }

    public void setSellerNumber(String sellerNumber) {
        this.sellerNumber = sellerNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * No setter or constructor writes id, so it stays null unless filled by field-level access
     * such as reflection.
     */
    private Long id;

    public Long getId() {
        return id;
    }
}
