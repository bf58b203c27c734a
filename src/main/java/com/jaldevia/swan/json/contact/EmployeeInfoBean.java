/*
 * Serializable job record of one employee: department, position, level, profession type,
 * responsibility, an Integer id, and the id and name of a leader. Every field is a nullable
 * wrapper or String with a plain getter and setter. leaderId and leaderName are set independently,
 * so nothing keeps the two consistent.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class EmployeeInfoBean implements Serializable {
    private String department;
    /**
     * Nullable Integer; no range or uniqueness is checked here.
     */
    private Integer employeeInfoId;
    private String level;
    private String position;
    private String professionsType;
    private String responsibility;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Integer getEmployeeInfoId() {
        return employeeInfoId;
    }

    public void setEmployeeInfoId(Integer employeeInfoId) {
        this.employeeInfoId = employeeInfoId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProfessionsType() {
        return professionsType;
    }

    public void setProfessionsType(String professionsType) {
        this.professionsType = professionsType;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    /**
     * A Long, unlike employeeInfoId's Integer, so values above Integer.MAX_VALUE fit.
     */
    private Long leaderId;
    private String leaderName;

    public Long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }
}
