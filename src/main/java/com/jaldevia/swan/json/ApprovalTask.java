/*
 * Plain holder for an id, a name and an assignee, all strings, with no checks or conversion. It is
 * not Serializable.
 */
package com.jaldevia.swan.json;

public class ApprovalTask {
    private String assignee;
    /**
     * The id is a String here, while several sibling records use Integer ids.
     */
    private String id;
    private String name;

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
