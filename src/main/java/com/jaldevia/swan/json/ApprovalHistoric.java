/*
 * Holds two lists of nested records. Activity entries each carry a name, type, assignee, and start
 * and end times as strings; VariableList2 entries carry a name, a time and a value. The nested
 * classes are Serializable, but the outer class is not.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class ApprovalHistoric {
    /**
     * Both lists are stored and returned by reference, and a list that was never set stays null.
     */
    private List<ApprovalHistoric.Activity> activityList;
    private List<ApprovalHistoric.VariableList2> variableList2;

    public List<ApprovalHistoric.Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ApprovalHistoric.Activity> activityList) {
        this.activityList = activityList;
    }

    public List<ApprovalHistoric.VariableList2> getVariableList2() {
        return variableList2;
    }

    public void setVariableList2(List<ApprovalHistoric.VariableList2> variableList2) {
        this.variableList2 = variableList2;
    }

    /**
     * Static nested class, so instances exist without an outer ApprovalHistoric.
     */
    public static class Activity implements Serializable {
        private String activityName;
        private String activityType;
        private String assignee;
        /**
         * Times are kept as the strings given. Nothing here compares or orders them, so start and
         * end are not checked against each other.
         */
        private String endTime;
        private String startTime;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

    }

    /**
     * Also static and Serializable; each entry pairs a name and a value with a time string.
     */
    public static class VariableList2 implements Serializable {
        private String name;
        private String time;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
