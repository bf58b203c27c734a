/*
 * Holds one investment payment request: a BigDecimal amount, the payee company with bank name and
 * account, the underlying contract by name, number, basis and oppContractId, a payment condition
 * and position, process definition and instance ids, a status code, the requesting user and
 * approval name, and attached files. Properties are stored and returned as given, and the id is
 * read-only here.
 */
package com.jaldevia.swan.json;

import java.math.BigDecimal;
import java.util.List;

public class InvestPayBean {
    /**
     * BigDecimal keeps the amount exact, avoiding the rounding that a double would add to decimal
     * money values.
     */
    private BigDecimal amount;
    private String approveName;
    private String bankAccount;
    private String bankName;
    private String companyName;
    private String contractBasis;
    private String contractName;
    private String contractNumber;
    /**
     * Attachment list of the same RequiredFileList type GeneralApproveRecord uses; it may be null
     * until set.
     */
    private List<RequiredFileList> fileList;
    private String number;
    /**
     * Boxed, so it reads null until set, where a primitive would report 0.
     */
    private Long oppContractId;
    private String payCondition;
    private String payPosition;
    /**
     * processDefinitionId is a boxed Integer while processInstanceId is a string; the two are set
     * separately and are not checked against each other.
     */
    private Integer processDefinitionId;
    private String processInstanceId;
    /**
     * Null when no status was given; check before unboxing.
     */
    private Integer status;
    private String userName;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContractBasis() {
        return contractBasis;
    }

    public void setContractBasis(String contractBasis) {
        this.contractBasis = contractBasis;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public List<RequiredFileList> getFileList() {
        return fileList;
    }

    public void setFileList(List<RequiredFileList> fileList) {
        this.fileList = fileList;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getOppContractId() {
        return oppContractId;
    }

    public void setOppContractId(Long oppContractId) {
        this.oppContractId = oppContractId;
    }

    public String getPayCondition() {
        return payCondition;
    }

    public void setPayCondition(String payCondition) {
        this.payCondition = payCondition;
    }

    public String getPayPosition() {
        return payPosition;
    }

    public void setPayPosition(String payPosition) {
        this.payPosition = payPosition;
    }

    public Integer getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(Integer processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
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
     * Only a getter exists and nothing in this class assigns id, so it stays null unless written
     * from outside the class.
     */
    private Long id;

    public Long getId() {
        return id;
    }
}
