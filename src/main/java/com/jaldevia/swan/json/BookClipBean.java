/*
 * Plain holder for a clip's name, status, and start and end time strings, along with integer
 * level, type and isSecret fields and two boolean flags. It has no logic and is not Serializable.
 */
package com.jaldevia.swan.json;

public class BookClipBean {
    private String endTime;
    /**
     * Primitive booleans default to false when unset, and their getters use the get prefix rather
     * than is.
     */
    private boolean important;
    /**
     * isSecret is an int rather than a boolean, so any integer value is accepted. Like the other
     * primitive int fields, it starts at 0.
     */
    private int isSecret;
    private int level;
    private String name;
    private String startTime;
    private String status;
    private int type;
    private boolean urgent;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean getImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }
}
