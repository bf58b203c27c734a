/*
 * Holds one person's work report as a three-level tree. The report carries contact details, a
 * date, several text fields and contentList. Each WorkReportContent in that list covers one
 * customer and lists WorkReportOppPushContent entries, one per opportunity, and each of those
 * lists WorkReportOppDetailPush items. Data goes in through the setters at each level, and readers
 * walk the tree top down through the getters; nothing here builds, sorts or checks the levels.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class PersonalWorkReportBean {
    /**
     * addContact, addCustomer, addLead, oppProgress and winOpp are all Strings, so their content
     * is passed along as text with no parsing here.
     */
    private String addContact;
    private String addCustomer;
    private String addLead;
    private Integer contactId;
    private String contactName;
    /**
     * Null until set; each element is one customer's block of the report.
     */
    private List<PersonalWorkReportBean.WorkReportContent> contentList;
    /**
     * The date stays a String; nothing here parses it or checks its format.
     */
    private String date;
    private String oppProgress;
    /**
     * Kept as text like the date, so no time arithmetic happens here.
     */
    private String serviceTime;
    private String winOpp;

    public String getAddContact() {
        return addContact;
    }

    public void setAddContact(String addContact) {
        this.addContact = addContact;
    }

    public String getAddCustomer() {
        return addCustomer;
    }

    public void setAddCustomer(String addCustomer) {
        this.addCustomer = addCustomer;
    }

    public String getAddLead() {
        return addLead;
    }

    public void setAddLead(String addLead) {
        this.addLead = addLead;
    }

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

    public List<PersonalWorkReportBean.WorkReportContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<PersonalWorkReportBean.WorkReportContent> contentList) {
        this.contentList = contentList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOppProgress() {
        return oppProgress;
    }

    public void setOppProgress(String oppProgress) {
        this.oppProgress = oppProgress;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getWinOpp() {
        return winOpp;
    }

    public void setWinOpp(String winOpp) {
        this.winOpp = winOpp;
    }

    /**
     * Second level of the tree: one customer's id, name and logo, its list of per-opportunity
     * entries, and visitList.
     */
    public static class WorkReportContent implements Serializable {
        private Integer customerId;
        private String customerLogo;
        private String customerName;
        /**
         * Null until set; each element is one opportunity entry under this customer.
         */
        private List<PersonalWorkReportBean.WorkReportOppPushContent> list;
        /**
         * A single String, not a List like the field above it; stored as given.
         */
        private String visitList;

        public Integer getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Integer customerId) {
            this.customerId = customerId;
        }

        public String getCustomerLogo() {
            return customerLogo;
        }

        public void setCustomerLogo(String customerLogo) {
            this.customerLogo = customerLogo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public List<PersonalWorkReportBean.WorkReportOppPushContent> getList() {
            return list;
        }

        public void setList(List<PersonalWorkReportBean.WorkReportOppPushContent> list) {
            this.list = list;
        }

        public String getVisitList() {
            return visitList;
        }

        public void setVisitList(String visitList) {
            this.visitList = visitList;
        }

    }

    /**
     * Leaf of the tree: one clip id and name, with its content text and a remark.
     */
    public static class WorkReportOppDetailPush implements Serializable {
        /**
         * Boxed, so an item with no clip reads null.
         */
        private Integer clipId;
        private String clipName;
        private String content;
        private String remark;

        public Integer getClipId() {
            return clipId;
        }

        public void setClipId(Integer clipId) {
            this.clipId = clipId;
        }

        public String getClipName() {
            return clipName;
        }

        public void setClipName(String clipName) {
            this.clipName = clipName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }

    /**
     * Third level: one opportunity's id and name, a content text and its list of detail items.
     */
    public static class WorkReportOppPushContent implements Serializable {
        private String content;
        /**
         * Null until set; holds the leaf WorkReportOppDetailPush items for this opportunity.
         */
        private List<PersonalWorkReportBean.WorkReportOppDetailPush> list;
        /**
         * Boxed, so an entry with no opportunity id reads null.
         */
        private Integer oppId;
        private String oppName;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<PersonalWorkReportBean.WorkReportOppDetailPush> getList() {
            return list;
        }

        public void setList(List<PersonalWorkReportBean.WorkReportOppDetailPush> list) {
            this.list = list;
        }

        public Integer getOppId() {
            return oppId;
        }

        public void setOppId(Integer oppId) {
            this.oppId = oppId;
        }

        public String getOppName() {
            return oppName;
        }

        public void setOppName(String oppName) {
            this.oppName = oppName;
        }

    }
}
