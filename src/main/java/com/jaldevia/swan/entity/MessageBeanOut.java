/*
 * Adds a nullable isResolved flag to MessageBean; it has no setter, so only reflective filling
 * sets it.
 */
package com.jaldevia.swan.entity;

/**
 * 消息实体类.
 */
public class MessageBeanOut extends MessageBean {

    private Boolean isResolved;

    public Boolean getIsResolved() {
        return isResolved;
    }
}
