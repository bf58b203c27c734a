/*
 * Serializable, cloneable record of one family member: name, relation, Integer age and gender,
 * education, work unit, evaluation and remark. clone returns a field-by-field copy, so setting
 * fields on the copy leaves the original as it was.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class FamilyInfoBean implements Cloneable, Serializable {
    private Integer age;
    private String educational;
    private String evaluation;
    /**
     * Integer code with no range check here; null when never set.
     */
    private Integer gender;
    private String name;
    private String relation;
    private String remark;
    private String workUnit;

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    @Override
    public FamilyInfoBean clone() {
        // All fields are Integer or String, both immutable, so the shallow copy from Object.clone
        // is already independent. The class is Cloneable, so the catch branch is not expected to
        // run.
        try {
            return (FamilyInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
