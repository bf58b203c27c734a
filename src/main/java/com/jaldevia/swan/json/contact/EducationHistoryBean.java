/*
 * Serializable record of one schooling entry, all eight fields strings, that can be copied with
 * clone and sorted. compareTo orders entries by the text of entranceDate, newest first, so
 * Collections.sort on a list of them gives the latest entrance at the top.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class EducationHistoryBean implements Comparable<EducationHistoryBean>, Cloneable, Serializable {
    private String diploma;
    private String entranceDate;
    private String faculty;
    private String graduateDate;
    private String institute;
    private String major;
    private String school;
    private String schoolClass;

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getEntranceDate() {
        return entranceDate;
    }

    public void setEntranceDate(String entranceDate) {
        this.entranceDate = entranceDate;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public String getGraduateDate() {
        return graduateDate;
    }

    public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(String schoolClass) {
        this.schoolClass = schoolClass;
    }

    /**
     * Object.clone copies every field; all are Strings, which are immutable, so the copy shares
     * nothing that can change. Because the class is Cloneable, the AssertionError branch should
     * never run.
     */
    @Override
    public EducationHistoryBean clone() {
        try {
            return (EducationHistoryBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Latest entrance first; entries without an entrance date last.
     */
    @Override
    public int compareTo(EducationHistoryBean other) {
        String a = entranceDate;
        String b = other.entranceDate;
        // A null date sorts after a present one, and two nulls are equal. Example: a null with b
        // "2018" returns 1, so this entry goes after the other.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // Reversed text comparison. Example: a "2019-09" with b "2015-09" makes b.compareTo(a)
        // negative, so the 2019 entry comes first. This matches date order only while all dates
        // share one fixed-width, year-first format.
        return b.compareTo(a);
    }
}
