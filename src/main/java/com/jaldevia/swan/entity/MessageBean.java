/*
 * Stores a message row through Sugar ORM and offers a lookup of all rows for one userName. Sender
 * and receiver are each split into an id and a type, and timestamps stay as strings. The nested
 * MessageContent is kept in memory and in Java serialization but left out of the table, so it is
 * null after a reload. compareTo orders lists newest first.
 */
package com.jaldevia.swan.entity;

import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class MessageBean extends SugarRecord implements Comparable<MessageBean>, Serializable {
    private String userName;


    /**
     * Sugar builds the WHERE clause on the USER_NAME column, the upper-snake form of the userName
     * field, and binds the argument at the placeholder; the result is an empty list when nothing
     * matches.
     */
    public static List<MessageBean> findByUserName(String userName) {
        return find(MessageBean.class, "USER_NAME = ?", userName);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    private String content;
    private String createdDate;
    /**
     * Primitive, so a record whose sender was never set reads 0 rather than null; the same holds
     * for toId.
     */
    private long fromId;
    private String fromType;
    private Long linkId;
    @Ignore
    private MessageContent messageContent;
    private Long messageId;
    private Integer number;
    private String parameter;
    private String photo;
    /**
     * Boxed and returned as Boolean by isRead, so it can be null; unboxing it directly in a
     * condition throws NullPointerException.
     */
    private Boolean read;
    private String remark;
    private String reply;
    /**
     * Primitive, so it defaults to false.
     */
    private boolean resolved;
    private String title;
    private long toId;
    private String toType;
    private String type;
    private Integer type2;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public boolean getResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getType2() {
        return type2;
    }

    public void setType2(Integer type2) {
        this.type2 = type2;
    }

    /**
     * Has getters but no setters, and nothing in MessageBean writes its fields. It implements
     * Serializable so that serialising a MessageBean that holds one does not fail on this object.
     */
    public static class MessageContent implements Serializable {
        private String title;
        private String url;
        private OrganizationBean organization;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public OrganizationBean getOrganization() {
            return organization;
        }
    }

    /**
     * Newest first; messages without a date last.
     */
    @Override
    public int compareTo(MessageBean other) {
        String a = createdDate;
        String b = other.createdDate;
        // other must be non-null; null dates sort last, by the same 1, -1, 0 rule as
        // IndividualEvent.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // The arguments are swapped relative to natural order so later strings come first: with
        // this "B" and other "A" the result is negative and this sorts ahead.
        return b.compareTo(a);
    }
}
