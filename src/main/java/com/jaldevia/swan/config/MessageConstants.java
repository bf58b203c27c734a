/*
 * Holds reply payloads, status labels and message type strings, and maps a message's type string
 * to a numeric code.
 */
package com.jaldevia.swan.config;

import com.jaldevia.swan.entity.MessageBean;

public class MessageConstants {

    public static String replyOk = "{\"reply\":\"ok\"}";
    public static String replyCancel = "{\"reply\":\"cancel\"}";
    public static String statusConfirmed = "已确认";
    public static String statusCancelled = "已取消";
    public static String statusUnhandled = "未处理";
    public static String statusRead = "已读";
    public static String statusUnread = "未读";

    public static String joinInviteType = "JOIN_INVITE_FROM_ORG";
    public static String msgNormalType = "MSG_NORMAL";
    public static String addFriendType = "ADD_FRIEND";

    // 邀请
    public static int joinInviteCode = 1;
    // 消息
    public static int normalCode = 2;

    /**
     * The code starts as normalCode, so any type other than JOIN_INVITE_FROM_ORG, such as
     * ADD_FRIEND, yields 2. A null type throws NullPointerException, since equals is called on it.
     */
    public static int typeCode(MessageBean message) {
        int code = normalCode;
        if (message.getType().equals(msgNormalType)) {
            code = normalCode;

        } else if (message.getType().equals(joinInviteType)) {
            code = joinInviteCode;
        }
        return code;
    }

}
