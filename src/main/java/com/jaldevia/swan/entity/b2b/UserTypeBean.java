/*
 * Pairs a name with an int userType code and a selected flag; the only constructor requires all
 * three, and the setters can change any of them later.
 */
package com.jaldevia.swan.entity.b2b;

public class UserTypeBean {
    private String name;
    private boolean selected;
    private int userType;

    public UserTypeBean(String name, int userType, boolean selected) {
        this.name = name;
        this.userType = userType;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
