/*
 * Holds static lookup tables filled once when the class loads: status labels to codes and back,
 * reminder labels to lead times in seconds, a few lead times back to labels, and contact channel
 * labels.
 */
package com.jaldevia.swan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存状态与提醒选项
 */
public class StatusAndReminderMaps {
    public static Map<String, String> statusCodeByLabel;
    public static Map<String, String> statusLabelByCode;

    static {
        statusCodeByLabel = new HashMap<>();
        statusCodeByLabel.put("起草", "DRAFT");
        statusCodeByLabel.put("确认", "CONFIRM");
        statusCodeByLabel.put("取消", "CANCELED");
        statusCodeByLabel.put("结束", "CLOSED");
        statusLabelByCode = new HashMap<>();
        statusLabelByCode.put("DRAFT", "起草");
        statusLabelByCode.put("CONFIRM", "确认");
        statusLabelByCode.put("CANCELED", "取消");
        statusLabelByCode.put("CLOSED", "结束");
    }

    public static Map<String, Integer> reminderSecondsByLabel;
    public static Map<Integer, String> reminderLabelBySeconds;
    public static List<String> contactChannels;

    static {
        reminderSecondsByLabel = new HashMap<>();
        // The no-reminder label maps to null, which HashMap allows. get therefore returns null for
        // it and for an unknown label alike, and only containsKey tells the two apart.
        reminderSecondsByLabel.put("不提醒", null);
        reminderSecondsByLabel.put("准时提醒", 0);
        reminderSecondsByLabel.put("提前5分钟", 5 * 60);
        reminderSecondsByLabel.put("提前15分钟", 15 * 60);
        reminderSecondsByLabel.put("提前30分钟", 30 * 60);
        reminderSecondsByLabel.put("提前1小时", 60 * 60);
        reminderSecondsByLabel.put("提前2小时", 120 * 60);
        reminderSecondsByLabel.put("提前1天", 1440 * 60);
        reminderSecondsByLabel.put("提前2天", 2880 * 60);
        reminderSecondsByLabel.put("提前一周", 10080 * 60);

        // Keyed by seconds with its own label set. Only 0, 300, 600 and 1800 have entries, so
        // other lead times, such as 900, look up as null.
        reminderLabelBySeconds = new HashMap<>();
        reminderLabelBySeconds.put(0, "开始前");
        reminderLabelBySeconds.put(5 * 60, "开始前五分钟");
        reminderLabelBySeconds.put(10 * 60, "开始前十分钟");
        reminderLabelBySeconds.put(30 * 60, "开始前半小时");
        contactChannels = new ArrayList<>();
        contactChannels.add("手机");
        contactChannels.add("电话");
        contactChannels.add("邮箱");
    }
}
