/*
 * Serializable data holder for one department, carrying its ids, name, duty, the id of its parent
 * department and a list of child departments of the same type, so departments can nest to any
 * depth. Apart from the lazily created child list, every accessor just reads or writes its field.
 */
package com.jaldevia.swan.json.company;

import java.io.Serializable;
import java.util.ArrayList;

public class FullDepartmentBean implements Serializable {
    private Integer id;
    private Integer orgCompanyId;
    private Integer userCompanyId;
    private String name;
    private String duty;
    private Integer parentDepartmentId;
    private ArrayList<FullDepartmentBean> subDepartments;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrgCompanyId() {
        return orgCompanyId;
    }

    public void setOrgCompanyId(Integer orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    public Integer getParentDepartmentId() {
        return parentDepartmentId;
    }

    public void setParentDepartmentId(Integer parentDepartmentId) {
        this.parentDepartmentId = parentDepartmentId;
    }

    public Integer getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(Integer userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    /**
     * Creates and stores an empty list on first read if none was set, so this never returns null
     * and children can be added straight to the result; setSubDepartments(null) brings back null
     * until the next read.
     */
    public ArrayList<FullDepartmentBean> getSubDepartments() {
        if (subDepartments == null)
            subDepartments = new ArrayList<>();
        return subDepartments;
    }

    public void setSubDepartments(ArrayList<FullDepartmentBean> subDepartments) {
        this.subDepartments = subDepartments;
    }
}
