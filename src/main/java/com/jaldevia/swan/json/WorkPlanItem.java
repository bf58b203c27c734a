/*
 * Models a day's work plans as a three-level tree. WorkPlanItem holds a Date and
 * PersonWorkPlanItem entries per contact; each person holds WorkPlanGroup entries per customer;
 * each group holds WorkPlan entries of clip id and content. Every list field starts as an empty
 * ArrayList, so a new tree can be filled through get...().add(...) without creating lists first.
 * All four classes are Serializable.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

public class WorkPlanItem implements Serializable {
    /**
     * date is a mutable java.util.Date that the setter stores by reference, so changing that Date
     * object later also changes this item.
     */
    private Date date;
    private List<WorkPlanItem.PersonWorkPlanItem> personItems = new ArrayList<>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<WorkPlanItem.PersonWorkPlanItem> getPersonItems() {
        return personItems;
    }

    /**
     * Setters replace the list reference; passing null removes the empty default, and later add
     * calls through the getter would throw NullPointerException.
     */
    public void setPersonItems(List<WorkPlanItem.PersonWorkPlanItem> personItems) {
        this.personItems = personItems;
    }

    public static class PersonWorkPlanItem implements Serializable {
        private Integer contactId;
        private String contactName;
        /**
         * groups is the middle level between a person and that person's plans; nothing here
         * rejects two groups with the same customerId.
         */
        private List<WorkPlanItem.WorkPlanGroup> groups = new ArrayList<>();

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

        public List<WorkPlanItem.WorkPlanGroup> getGroups() {
            return groups;
        }

        public void setGroups(List<WorkPlanItem.WorkPlanGroup> groups) {
            this.groups = groups;
        }

    }

    /**
     * Leaf of the tree: one plan's clip id and content text, both null until set.
     */
    public static class WorkPlan implements Serializable {
        private Integer clipId;
        private String content;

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

    }

    public static class WorkPlanGroup implements Serializable {
        private Integer customerId;
        private String customerName;
        /**
         * Starts empty, so plans can be appended right after the group is created.
         */
        private List<WorkPlanItem.WorkPlan> workPlans = new ArrayList<>();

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

        public List<WorkPlanItem.WorkPlan> getWorkPlans() {
            return workPlans;
        }

        public void setWorkPlans(List<WorkPlanItem.WorkPlan> workPlans) {
            this.workPlans = workPlans;
        }

    }
}
