/*
 * Holds one candidate entry as a plain Serializable data object, with no storage or logic of its
 * own. It has get and set pairs over candidate ids, name and type, enroll status, user id, a
 * remind counter and several state flags.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;

public class CandidateUserDTO implements Serializable {
    /**
     * accept, closed, pending and reject are separate primitive flags, each false until set.
     * Nothing here keeps them consistent with one another or with enrollStatus.
     */
    private boolean accept;
    private Long candidateId;
    private String candidateName;
    private String candidateType;
    private boolean closed;
    /**
     * Boxed Boolean, so employee can be null as well as true or false. Unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean employee;
    private String enrollStatus;
    /**
     * id and userId are boxed Integer and stay null until set, while candidateId is a Long.
     */
    private Integer id;
    private boolean pending;
    private boolean reject;
    /**
     * Primitive counter that reads 0 until set.
     */
    private int remindTimes;
    private Integer userId;

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public Long getCandidateId() {
        return candidateId;
    }

    public void setCandidateId(Long candidateId) {
        this.candidateId = candidateId;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    public String getCandidateType() {
        return candidateType;
    }

    public void setCandidateType(String candidateType) {
        this.candidateType = candidateType;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Boolean getEmployee() {
        return employee;
    }

    public void setEmployee(Boolean employee) {
        this.employee = employee;
    }

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isReject() {
        return reject;
    }

    public void setReject(boolean reject) {
        this.reject = reject;
    }

    public int getRemindTimes() {
        return remindTimes;
    }

    public void setRemindTimes(int remindTimes) {
        this.remindTimes = remindTimes;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
