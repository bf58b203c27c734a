/*
 * Builds lists of time-slot strings for inserting an event into a recommendation list. Candidate
 * start times come from string-array resources and are trimmed to future hours when the day is
 * today. The lists are then thinned by removing slots that an event occupies. buildTimeSlots and
 * addSlotsAcrossDays gather occupied slots into a removal list, while filterConflictingTimes
 * instead tests each slot's one-hour window for overlap. Several methods change their arguments:
 * originRecommendList can gain end-hour slots, and addSlotsAcrossDays clears the minutes of the
 * caller's Date objects before delegating to addHourSlotsForDay with a MODE_ constant.
 */
package com.jaldevia.swan.utils;

import android.content.Context;

import com.jaldevia.swan.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 保存了随机插入时间到数据推荐列表的逻辑
 */
public class RandomTimeUtils {

    /**
     * The modes set the hour count in addHourSlotsForDay: MODE_SAME_DAY keeps end hour minus start
     * hour, MODE_MIDNIGHT_TO_END uses the end hour, MODE_FULL_DAY uses 24, and
     * MODE_START_TO_MIDNIGHT uses 24 minus the start hour.
     */
    private static final int MODE_SAME_DAY = -1;
    private static final int MODE_MIDNIGHT_TO_END = 0;
    private static final int MODE_FULL_DAY = 1;
    private static final int MODE_START_TO_MIDNIGHT = 2;

    /**
     * Maps time 1, 2 or 3 to its resource array; any other value yields an empty list, not null.
     * The copy into a new ArrayList matters because Arrays.asList alone is fixed-size and callers
     * may add or remove entries.
     */
    public static List<String> getRandomRecommendStarts(Context context, int time) {
        int resId;
        switch (time) {
            case 1:
                resId = R.array.array_random_recommend_start1;
                break;
            case 2:
                resId = R.array.array_random_recommend_start2;
                break;
            case 3:
                resId = R.array.array_random_recommend_start3;
                break;
            default:
                return new ArrayList<>();
        }
        String[] strings = context.getResources().getStringArray(resId);
        return new ArrayList<>(Arrays.asList(strings));
    }

    /**
     * Drops every entry of the 24-hour resource list whose parsed time is earlier than the value
     * parseDateOrNow(null) returns. Removal goes through the iterator because removing from the
     * list inside a for-each would throw ConcurrentModificationException.
     */
    public static List<String> getTodayAvailableTimes(Context context) {
        String[] raw = context.getResources().getStringArray(R.array.array_random_24h);
        List<String> normalRecommendStartList = new ArrayList<>(Arrays.asList(raw));
        Date now = CommonUtils.parseDateOrNow(null);
        Iterator<String> iterator = normalRecommendStartList.iterator();
        while (iterator.hasNext()) {
            String nextString = iterator.next();
            Date start = CommonUtils.parseDateOrNow(nextString);
            if (start.getTime() < now.getTime()) {
                iterator.remove();
            }

        }
        Logger.logDebug("DayView随机插入获取当天可用时间列表: " + normalRecommendStartList);
        return normalRecommendStartList;
    }

    /**
     * Returns the full 24-hour list unless date is the same calendar day as now, compared as
     * DateFormatter strings. For today, each slot is placed on the current date at its hour with
     * minutes zeroed, and it is dropped if that instant has passed. At 14:20 the 14 slot (14:00 <
     * 14:20) is removed and the 15 slot stays. Minutes inside a slot string are ignored because
     * only getHours is copied.
     */
    public static List<String> getAvailableTimesOnDate(Context context, Date date) {
        String[] raw = context.getResources().getStringArray(R.array.array_random_24h);
        List<String> normalRecommendStartList = new ArrayList<>(Arrays.asList(raw));
        Date today = new Date();
        // 对于今天开始，剔除已过时间，只保留未来时间列表
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (DateFormats.DateFormatter.format(today).equals(DateFormats.DateFormatter.format(date))) {
            Iterator<String> iterator = normalRecommendStartList.iterator();
            while (iterator.hasNext()) {
                String nextString = iterator.next();
                Date start = CommonUtils.parseDateOrNow(nextString);
                calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                if (calendar.getTimeInMillis() < today.getTime()) {
                    iterator.remove();
                }
            }
        }
        return normalRecommendStartList;
    }

    /**
     * 根据已有时间列表生成不与其冲突的半点或整点时间列表
     */
    public static List<String> buildTimeSlots(List<String> originRecommendList, Date startTime, Date endTime) {
        List<String> insertList = new ArrayList<>();
        List<String> itemHyphenSameDay = new ArrayList<>();
        String startTimeHyphen24h = CommonUtils.formatDayValue(startTime);
        String endTimeHyphen24h = CommonUtils.formatDayValue(endTime);
        // A start minute below 30 marks the start hour's false-suffix slot; a start minute of 30
        // or more marks its true-suffix slot.
        if (startTime.getMinutes() < 30) {
            CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(false));
        } else if (startTime.getMinutes() > 30) {
            CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
        } else {
            CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
        }
        // An end exactly on the hour marks nothing for the end hour here. Otherwise minutes 1 to
        // 30 take the false-suffix slot and 31 to 59 take the true-suffix slot.
        if (endTime.getMinutes() != 0) {
            // 结束时间非整点 且 分钟数小于等于30
            if (endTime.getMinutes() <= 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(false));
            } else {
                // 结束时间非整点 且 分钟数大于30
                CommonUtils.addUniqueString(itemHyphenSameDay, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
            }
        }
        // 处理中间部分
        int hourCount = endTime.getHours() - startTime.getHours();
        // Only the hour fields are subtracted, so an end on a later day with a smaller hour gives
        // zero or less and skips this block. Worked case, 09:10 to 12:00: hourCount is 3, the 9
        // hour also gets its true slot, the loop marks both slots of 10 and 11, and both 12 slots
        // are added to originRecommendList instead of the removal list.
        if (hourCount > 0) {
            // 如果开始时间分钟数小于30，意味着中间部分应该一直算到…点30分
            if (startTime.getMinutes() < 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
            }
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(startTime);
            tempCalendar.set(Calendar.MINUTE, 0);
            // Runs hourCount - 1 times, which covers the whole hours strictly between the start
            // and end hours. Each add moves tempCalendar from the minute-zero start hour to the
            // next hour.
            for (int j = 0; j < hourCount - 1; j++) {
                tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(false));
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(true));
            }
            if (endTime.getMinutes() == 0) {
                CommonUtils.addUniqueString(originRecommendList, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(false));
                CommonUtils.addUniqueString(originRecommendList, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
            }
        }
        return CommonUtils.removeAllMatching(originRecommendList, itemHyphenSameDay);

    }

    /**
     * 根据已有时间列表及要插入事项时间，筛选出与要插入事项时间不冲突的时间列表
     */
    public static List<String> filterConflictingTimes(List<String> originRecommendList, Date startTime, Date endTime, Date date) {
        // Builds a new list and leaves originRecommendList unchanged; null or empty input gives an
        // empty list. Each entry becomes a window from hour:00 to hour+1:00 on date and is kept
        // only if it does not overlap the event. For an event from 10:30 to 11:00, the 10 window
        // overlaps and is dropped. The 11 window is kept because the test 11:00 > 11:00 fails.
        List<String> totalList = new ArrayList<>();
        if (originRecommendList != null && originRecommendList.size() > 0) {
            for (String haveTime : originRecommendList) {
                try {
                    // Only the parsed hour is used. An entry that timeFormat cannot parse is
                    // printed and left out of the result.
                    Date cellDate = DateFormats.timeFormat.parse(haveTime);
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(date);
                    startCalendar.set(Calendar.HOUR_OF_DAY, cellDate.getHours());
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    startCalendar.set(Calendar.MILLISECOND, 0);

                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(startCalendar.getTime());
                    endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    // 与该小时有重叠的时间被剔除
                    if (!(startTime.getTime() < endCalendar.getTimeInMillis() && endTime.getTime() > startCalendar.getTimeInMillis())) {
                        totalList.add(haveTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalList;
    }

    /**
     * Acts only when CommonUtils.isNotEmpty accepts the list. Start and end minutes are marked as
     * in buildTimeSlots. Then the DAY_OF_MONTH of startTime, endTime and calendar, without month
     * or year, selects the case: both on one day, start on the selected day, end on the selected
     * day, or neither. In the three cross-day branches the caller's Date objects are changed by
     * setMinutes(0).
     */
    public static void addSlotsAcrossDays(List<String> originRecommendList, Date startTime, Date endTime, Calendar calendar) {
        if (CommonUtils.isNotEmpty(originRecommendList)) {
            List<String> itemHyphenSameDay = new ArrayList<>();
            String startTimeHyphen24h = CommonUtils.formatDayValue(startTime);
            String endTimeHyphen24h = CommonUtils.formatDayValue(endTime);
            if (startTime.getMinutes() < 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(false));
            } else if (startTime.getMinutes() > 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
            } else {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
            }
            if (endTime.getMinutes() != 0) {
                // 结束时间非整点 且 分钟数小于等于30
                if (endTime.getMinutes() <= 30) {
                    CommonUtils.addUniqueString(itemHyphenSameDay, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(false));
                } else {
                    // 结束时间非整点 且 分钟数大于30
                    CommonUtils.addUniqueString(itemHyphenSameDay, endTimeHyphen24h + CommonUtils.getHalfHourSuffix(true));
                }
            }
            int startMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            startCalendar.setTime(startTime);
            endCalendar.setTime(endTime);
            int startTimeDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
            int endTimeDayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH);
            if (startTimeDayOfMonth == endTimeDayOfMonth) {
                // 处理中间部分
                addHourSlotsForDay(originRecommendList, startTime, endTime, MODE_SAME_DAY, itemHyphenSameDay);
            } else if (startTimeDayOfMonth == startMonthDay) {
                // 开始时间在所选日期
                endTime.setMinutes(0);
                // With the end minutes zeroed, addHourSlotsForDay treats the end as falling on the
                // hour and adds the end hour's slot to originRecommendList.
                addHourSlotsForDay(originRecommendList, startTime, endTime, MODE_START_TO_MIDNIGHT, itemHyphenSameDay);
            } else if (endTimeDayOfMonth == startMonthDay) {
                // 结束时间在所选日期
                startTime.setMinutes(0);
                // Zeroed start minutes are always below 30, so the start hour's slot is marked;
                // the hour count then runs from midnight up to the end hour.
                addHourSlotsForDay(originRecommendList, startTime, endTime, MODE_MIDNIGHT_TO_END, itemHyphenSameDay);
            } else {
                // Neither endpoint lies on the selected day, so both sets of minutes are cleared
                // and 24 hours from the start hour are marked.
                startTime.setMinutes(0);
                endTime.setMinutes(0);
                // 第二天到倒数第二天填入全天
                addHourSlotsForDay(originRecommendList, startTime, endTime, MODE_FULL_DAY, itemHyphenSameDay);
            }
        }
    }

    private static void addSlotsForDay(List<String> originRecommendList, Date startTime, Date endTime, int mode, List<String> itemHyphenSameDay) {
        int hourCount = endTime.getHours() - startTime.getHours();
        switch (mode) {
            case MODE_FULL_DAY:
                hourCount = 24;
                break;
            case MODE_SAME_DAY:
                break;
            case MODE_MIDNIGHT_TO_END:
                hourCount = endTime.getHours();
                break;
            case MODE_START_TO_MIDNIGHT:
                hourCount = 24 - startTime.getHours();
                break;
        }
        if (hourCount > 0) {
            // 如果开始时间分钟数小于30，意味着中间部分应该一直算到…点30分
            if (startTime.getMinutes() < 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTime.getHours() + CommonUtils.getHalfHourSuffix(true));
            }
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(startTime);
            tempCalendar.set(Calendar.MINUTE, 0);
            for (int j = 0; j < hourCount - 1; j++) {
                tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(false));
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(true));
            }
            if (endTime.getMinutes() == 0) {
                CommonUtils.addUniqueString(originRecommendList, endTime.getHours() + CommonUtils.getHalfHourSuffix(false));
                CommonUtils.addUniqueString(originRecommendList, endTime.getHours() + CommonUtils.getHalfHourSuffix(true));
            }
        }
        CommonUtils.removeAllMatching(originRecommendList, itemHyphenSameDay);
    }

    /**
     * Unlike buildTimeSlots, this marks only false-suffix slots for each hour. In
     * MODE_MIDNIGHT_TO_END with an end of 03:00, hourCount is 3: hour 0 of the end day is marked,
     * the loop marks 1 and 2, and 3 is added to originRecommendList. In MODE_START_TO_MIDNIGHT
     * from 21:00, it marks 21, 22 and 23.
     */
    private static void addHourSlotsForDay(List<String> originRecommendList, Date startTime, Date endTime, int mode, List<String> itemHyphenSameDay) {
        int hourCount = endTime.getHours() - startTime.getHours();
        switch (mode) {
            case MODE_FULL_DAY:
                hourCount = 24;
                break;
            case MODE_SAME_DAY:
                break;
            case MODE_MIDNIGHT_TO_END:
                hourCount = endTime.getHours();
                break;
            case MODE_START_TO_MIDNIGHT:
                hourCount = 24 - startTime.getHours();
                break;
        }
        if (hourCount > 0) {
            if (startTime.getMinutes() < 30) {
                CommonUtils.addUniqueString(itemHyphenSameDay, startTime.getHours() + CommonUtils.getHalfHourSuffix(false));
            }
            Calendar tempCalendar = Calendar.getInstance();
            // In MODE_MIDNIGHT_TO_END the walk starts from the end date, so resetting HOUR_OF_DAY
            // to 0 lands on midnight of the selected day and not of the start day.
            tempCalendar.setTime(mode == MODE_MIDNIGHT_TO_END ? endTime : startTime);
            tempCalendar.set(Calendar.MINUTE, 0);
            if (mode == MODE_MIDNIGHT_TO_END) {
                tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(false));
            }
            // In MODE_FULL_DAY these 23 steps plus the start hour cover 24 consecutive hours, and
            // Calendar.add carries them past midnight.
            for (int j = 0; j < hourCount - 1; j++) {
                tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
                CommonUtils.addUniqueString(itemHyphenSameDay, CommonUtils.formatDayValue(tempCalendar.getTime()) + CommonUtils.getHalfHourSuffix(false));
            }
            if (endTime.getMinutes() == 0) {
                CommonUtils.addUniqueString(originRecommendList, endTime.getHours() + CommonUtils.getHalfHourSuffix(false));
            }
        }
        CommonUtils.removeAllMatching(originRecommendList, itemHyphenSameDay);
    }
}
