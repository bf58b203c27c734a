/*
 * Holds one entry of a contact's work history and orders entries by when they ended. Dates are
 * kept as strings, and compareTo parses the end dates with Gson's ISO 8601 parser on every
 * comparison, so sorting a list re-parses each end date several times. clone gives a
 * field-by-field copy, which is independent of the original because every field is a String or
 * Integer.
 */
package com.jaldevia.swan.json.contact;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.io.Serializable;
import java.text.ParsePosition;
import java.util.Date;

/** 工作历史 **/
public class WorkHistoryBean implements Serializable, Cloneable, Comparable<WorkHistoryBean> {
        /**
         * Only endDate feeds the ordering; beginDate is stored but never parsed here.
         */
        private String beginDate = null;//起始时间
        private String company = null;//公司名
        private String department = null;//部门
        private String endDate = null;//结束时间
        private Integer id = null;
        private String level = null;
        private Integer orgContactId = null;
        private String position = null;//职位
        private String professionsType = null;//工作类型
        private String reportPerson = null;
        private String responsibility = null;
        private Integer userContactId = null;//用户联系人id

        public String getBeginDate() {
                return beginDate;
        }

        public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
        }

        public String getCompany() {
                return company;
        }

        public void setCompany(String company) {
                this.company = company;
        }

        public String getDepartment() {
                return department;
        }

        public void setDepartment(String department) {
                this.department = department;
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

        public String getLevel() {
                return level;
        }

        public void setLevel(String level) {
                this.level = level;
        }

        public Integer getOrgContactId() {
                return orgContactId;
        }

        public void setOrgContactId(Integer orgContactId) {
                this.orgContactId = orgContactId;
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

        public String getReportPerson() {
                return reportPerson;
        }

        public void setReportPerson(String reportPerson) {
                this.reportPerson = reportPerson;
        }

        public String getResponsibility() {
                return responsibility;
        }

        public void setResponsibility(String responsibility) {
                this.responsibility = responsibility;
        }

        public Integer getUserContactId() {
                return userContactId;
        }

        public void setUserContactId(Integer userContactId) {
                this.userContactId = userContactId;
        }

        //按结束时间升序，无结束时间的排在后面
        @Override
        public int compareTo(WorkHistoryBean another) {
                // A null or unparseable end date on either side makes the parse throw. The
                // exception is caught, its stack trace is printed, and that side is treated as
                // having no end date.
                Date end = null;
                Date anotherEnd = null;

                try {
                        end = ISO8601Utils.parse(this.endDate, new ParsePosition(0));
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // Because another.getEndDate() runs inside this try, a null argument is caught the
                // same way and treated as an entry without an end date. As a result,
                // compareTo(null) returns -1 or 0 instead of throwing.
                try {
                        anotherEnd = ISO8601Utils.parse(another.getEndDate(), new ParsePosition(0));
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // For example, an entry with a parsed end date compared with one whose endDate is
                // null returns -1, and the reverse comparison returns 1.
                if (end != null && anotherEnd == null) {
                        return -1;
                } else if (end == null && anotherEnd != null) {
                        return 1;
                } else if (end == null) {
                        return 0;
                }

                // Reached only when both dates parsed, so neither is null; an earlier end date
                // gives a negative result.
                return end.compareTo(anotherEnd);
        }

        /**
         * Since the class implements Cloneable, super.clone returns a shallow copy; the empty bean
         * at the end is returned only if CloneNotSupportedException is still raised.
         */
        @Override
        public WorkHistoryBean clone() {
                try {
                        return (WorkHistoryBean) super.clone();
                } catch (CloneNotSupportedException ignored) {
                        ignored.printStackTrace();
                }

                return new WorkHistoryBean();
        }
}
