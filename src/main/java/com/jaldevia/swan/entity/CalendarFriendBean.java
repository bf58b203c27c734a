/*
 * A serializable holder for one calendar friend's account name, contact name and numeric id, with
 * plain accessors and no logic.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;

public class CalendarFriendBean implements Serializable {
    private String friendAccountName;
    private String friendContactName;
    /**
     * This is a primitive int, so an id that was never set reads as 0 rather than null.
     */
    private int friendId;

    public String getFriendAccountName() {
        return friendAccountName;
    }

    public void setFriendAccountName(String friendAccountName) {
        this.friendAccountName = friendAccountName;
    }

    public String getFriendContactName() {
        return friendContactName;
    }

    public void setFriendContactName(String friendContactName) {
        this.friendContactName = friendContactName;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }
}
