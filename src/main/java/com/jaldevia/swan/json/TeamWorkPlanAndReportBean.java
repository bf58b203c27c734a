/*
 * Groups one date with a list of member plans, each MemberPlan holding a contact id, contact name
 * and report id behind plain accessors.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class TeamWorkPlanAndReportBean implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MemberPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<MemberPlan> plans) {
        this.plans = plans;
    }

    private List<MemberPlan> plans;

    /**
     * Non-static inner class, so each instance keeps a hidden reference to its enclosing bean.
     * Creating one needs outer.new MemberPlan(), and Java serialization of a MemberPlan also
     * writes that enclosing bean.
     */
    public class MemberPlan implements Serializable {

        public Integer getContactId() {
            return contactId;
        }

        public void setContactId(Integer contactId) {
            this.contactId = contactId;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public Integer getReportId() {
            return reportId;
        }

        public void setReportId(Integer reportId) {
            this.reportId = reportId;
        }

        private Integer contactId;
        private String contactName;
        private Integer reportId;
    }

}
