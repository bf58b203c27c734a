/*
 * Holds one contact's work plan for a date: the contact's id and name, a date string, and a flat
 * list of WorkPlanContent entries, each pairing a customer with a clip id and content text.
 * Compared with WorkPlanItem, the customer fields sit on every entry instead of on a shared group.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class WorkPlan2Bean {
    private Integer contactId;
    private String contactName;
    /**
     * contentList has no default, so it is null until set; nothing groups the entries, so one
     * customer may appear in several of them.
     */
    private List<WorkPlan2Bean.WorkPlanContent> contentList;
    /**
     * date is a String, unlike the Date in WorkPlanItem; no format is enforced.
     */
    private String date;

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

    public List<WorkPlan2Bean.WorkPlanContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<WorkPlan2Bean.WorkPlanContent> contentList) {
        this.contentList = contentList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Static nested class, so entries are built on their own and then added to contentList.
     */
    public static class WorkPlanContent implements Serializable {
        private Integer clipId;
        private String content;
        private Integer customerId;
        private String customerName;

        public Integer getClipId() {
            return clipId;
        }

        public void setClipId(Integer clipId) {
            this.clipId = clipId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Integer getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Integer customerId) {
            this.customerId = customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

    }
}
