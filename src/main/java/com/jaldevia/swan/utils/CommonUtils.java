/*
 * Gathers static helpers shared by the screens; none of them keep state beyond two reminder tables
 * that the static block fills once. The reminder methods translate between comma-separated labels
 * and second-offset codes in both directions, and they schedule or cancel alarms through
 * AlarmScheduler. Most date helpers go through parseIso8601Date, which tries ISO 8601 first and
 * then DateFormats.dateFormat. They return null or an empty string for absent input. Clip
 * navigation builds intents with the extras "clipBean", "isFriend", "dataChanged" and "date", and
 * local broadcasts on the Consts keys reach receivers registered through LocalBroadcastManager.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.PersonalClipDetailActivity;
import com.jaldevia.swan.activity.clip.ClipCreateDetailActivity;
import com.jaldevia.swan.activity.clip.ClipGroupDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.receiver.B2bUpdateReceiver;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PlaceListPopup;
import com.jaldevia.swan.view.ServiceListPopup;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens: date text conversions, clip screens and reminders, list setup,
 * popups and small view helpers.
 */
public class CommonUtils {

    // ---------------------------------------------------------------- reminders
    /** Reminder labels of timed clips and their offsets in seconds before the start. */
    private static final Map<String, String> TIMED_REMINDS = new LinkedHashMap<>();
    /** Reminder labels of all-day clips and their offsets in seconds before 18:00 of the day. */
    private static final Map<String, String> DAY_REMINDS = new LinkedHashMap<>();

    static {
        // The values are unique within each table, so the first-match lookup in getRemindText
        // finds exactly one label per known code; for example 提前1小时 stores 3600, one hour before
        // the start.
        TIMED_REMINDS.put("准时提醒", "0");
        TIMED_REMINDS.put("提前5分钟", "300");
        TIMED_REMINDS.put("提前15分钟", "900");
        TIMED_REMINDS.put("提前30分钟", "1800");
        TIMED_REMINDS.put("提前1小时", "3600");
        TIMED_REMINDS.put("提前2小时", "7200");
        TIMED_REMINDS.put("提前半日", "43200");
        TIMED_REMINDS.put("提前1日", "86400");
        // All-day offsets count back from 18:00 of the clip's day: 当天9点 is 9 hours earlier, 32400
        // s, and 提前一天9点 is 24 + 9 = 33 hours earlier, 118800 s.
        DAY_REMINDS.put("当天9点", "32400");
        DAY_REMINDS.put("当天12点", "21600");
        DAY_REMINDS.put("当天18点", "0");
        DAY_REMINDS.put("提前一天9点", "118800");
        DAY_REMINDS.put("提前一天12点", "108000");
        DAY_REMINDS.put("提前一天18点", "86400");
        // Three days back adds 259200 s (72 h) to the same-day offset, so 9点 three days earlier is
        // 259200 + 32400 = 291600.
        DAY_REMINDS.put("提前三天9点", "291600");
        DAY_REMINDS.put("提前三天12点", "280800");
        DAY_REMINDS.put("提前三天18点", "259200");
    }

    /** "准时提醒,提前5分钟" -> "0,300"; null when there is no reminder. */
    public static String convertRemindTextToCodes(String remindText) {
        // Null or empty text gives null, the same result as text that contains no known label.
        if (TextUtils.isEmpty(remindText)) {
            return null;
        }
        StringBuilder codes = new StringBuilder();
        for (String label : remindText.split(",")) {
            // The timed table is checked first, then the all-day table. A label found in neither
            // gives null and is dropped, so "准时提醒,foo" gives "0". Both 准时提醒 and 当天18点 map to 0, so
            // the codes alone do not record which table a label came from.
            String code = TIMED_REMINDS.containsKey(label) ? TIMED_REMINDS.get(label) : DAY_REMINDS.get(label);
            if (code != null) {
                if (codes.length() > 0) {
                    codes.append(",");
                }
                codes.append(code);
            }
        }
        return codes.length() > 0 ? codes.toString() : null;
    }

    /** Labels of the clip's reminder codes, comma separated; level 1 clips use the all-day labels. */
    public static String getRemindText(NewClip clip) {
        if (clip == null || TextUtils.isEmpty(clip.getRemind())) {
            return null;
        }
        // Level 1 picks the all-day table, while a null level or any other value picks the timed
        // one. The same code can mean different labels in the two tables; 86400 is 提前1日 in one and
        // 提前一天18点 in the other.
        Map<String, String> labels = clip.getLevel() != null && clip.getLevel() == 1 ? DAY_REMINDS : TIMED_REMINDS;
        StringBuilder text = new StringBuilder();
        // Codes are read in stored order, and each is matched by a linear scan of the table. A
        // code with no label is skipped, so the result can be an empty string even when the clip
        // has reminder codes.
        for (String code : clip.getRemind().split(",")) {
            for (Map.Entry<String, String> entry : labels.entrySet()) {
                if (entry.getValue().equals(code)) {
                    if (text.length() > 0) {
                        text.append(",");
                    }
                    text.append(entry.getKey());
                    break;
                }
            }
        }
        return text.toString();
    }

    public static int getRemindCount(NewClip clip) {
        // Counts comma-separated entries without checking them against the tables, so "0,300"
        // counts 2. String.split drops trailing empty parts, so "0,300," also counts 2.
        return clip == null || TextUtils.isEmpty(clip.getRemind()) ? 0 : clip.getRemind().split(",").length;
    }

    public static int getRemindCountFromText(String remindText) {
        // Counts labels the same way, whether or not they are known.
        return TextUtils.isEmpty(remindText) ? 0 : remindText.split(",").length;
    }

    /** The reminder times stored with the clip on this device (epoch millis, comma separated). */
    public static String getLocalAlarmRemind(NewClip clip) {
        if (clip == null || TextUtils.isEmpty(clip.getRemind())) {
            return clip == null ? null : clip.getRelatedContact();
        }
        // The reminder times come from AppUtils; a RuntimeException there falls back to the value
        // returned when there are no codes.
        try {
            return AppUtils.getRemindTimesText(clip);
        } catch (RuntimeException e) {
            return clip.getRelatedContact();
        }
    }

    public static void cancelAlarm(NewClip clip) {
        // A null clip, or one without an id, returns without calling AlarmScheduler. The
        // application instance serves as context, so the caller needs no live activity.
        if (clip == null || clip.getId() == null) {
            return;
        }
        AlarmScheduler.cancelAlarm(SwanApplication.getInstance(), clip);
    }

    /** Sets the alarm of a clip again from its saved reminders. */
    public static void toNoticeRemind(NewClip clip) {
        // Clips without an id or without reminder codes get no alarm. A RuntimeException from
        // scheduling is printed and swallowed, so the caller carries on normally.
        if (clip == null || clip.getId() == null || TextUtils.isEmpty(clip.getRemind())) {
            return;
        }
        try {
            AlarmScheduler.scheduleAlarm(SwanApplication.getInstance(), clip);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the alarm of the original clip by the one of the saved clip. Returns "new" for a new
     * clip, "changed" when the reminder or start changed and "same" otherwise.
     */
    public static String syncClipAlarm(NewClip original, NewClip saved, boolean isNew) {
        String result;
        // A null original counts as new even when isNew is false.
        if (isNew || original == null) {
            result = "new";
        } else if (TextUtils.equals(original.getRemind(), saved.getRemind())
                && TextUtils.equals(original.getStartTime(), saved.getStartTime())
                && TextUtils.equals(original.getStartDate(), saved.getStartDate())) {
            result = "same";
        } else {
            result = "changed";
        }
        // In all three cases the original's alarm is cancelled first and then the saved clip's
        // alarm is set; the returned word only reports what kind of change it was.
        if (original != null) {
            cancelAlarm(original);
        }
        toNoticeRemind(saved);
        return result;
    }

    // ---------------------------------------------------------------- clips
    /** A detached copy of the clip (the first argument is the copy it replaces). */
    public static NewClip cloneClip(NewClip old, NewClip source) {
        if (source == null) {
            return null;
        }
        // The JSON round trip gives an object that shares no references with source, provided Gson
        // can serialise every field of NewClip; transient fields are not copied.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(source), NewClip.class);
    }

    /** The server's clip replaces the shown one; a null answer keeps the shown clip. */
    public static NewClip updateClipBean(NewClip current, NewClip fromServer) {
        return fromServer != null ? fromServer : current;
    }

    public static boolean isClipInToday(NewClip clip) {
        if (clip == null) {
            return false;
        }
        // Clips timed to the minute are judged by start and end time, the others by start and end
        // date. A missing end makes the clip a one-day range at its start, and a missing start
        // gives false.
        Date start = parseIso8601Date(clip.isAccuracyTime() ? clip.getStartTime() : clip.getStartDate());
        Date end = parseIso8601Date(clip.isAccuracyTime() ? clip.getEndTime() : clip.getEndDate());
        if (start == null) {
            return false;
        }
        if (end == null) {
            end = start;
        }
        Calendar today = Calendar.getInstance();
        String key = DateFormats.dayKeyFormat.format(today.getTime());
        // The days are compared as dayKeyFormat strings, with both bounds inclusive and the time
        // of day ignored. The string comparison orders days correctly only when that format writes
        // the larger units first, at fixed widths.
        return DateFormats.dayKeyFormat.format(start).compareTo(key) <= 0
                && DateFormats.dayKeyFormat.format(end).compareTo(key) >= 0;
    }

    /** Business activity types link a clip to customers and opportunities. */
    public static boolean isBusinessActivityType(String type) {
        // Plain substring test: any type name that contains one of the three words counts,
        // wherever the word appears.
        return !TextUtils.isEmpty(type) && (type.contains("商务") || type.contains("拜访") || type.contains("业务"));
    }

    /** The detail screen of a clip: personal clips and group clips have their own screens. */
    public static Intent getClipDetailIntent(Context context, NewClip clip) {
        Intent intent = new Intent();
        // The intent returned has only its class set; no clip extra is added here.
        setClipDetailClass(context, intent, clip);
        return intent;
    }

    public static void setClipDetailClass(Context context, Intent intent, NewClip clip) {
        // A null clip goes to the group screen.
        if (clip != null && clip.isOnlyMySelfClip()) {
            intent.setClass(context, PersonalClipDetailActivity.class);
        } else {
            intent.setClass(context, ClipGroupDetailActivity.class);
        }
    }

    /** The new-clip screen for no clip, else the clip's group screen. */
    public static Intent getClipGroupIntent(Context context, NewClip clip, boolean isFriend) {
        Intent intent;
        if (clip == null) {
            // With no clip, the create screen gets no clipBean extra but still gets isFriend.
            intent = getClipCreateIntent(context, null);
        } else {
            intent = new Intent(context, ClipGroupDetailActivity.class);
            intent.putExtra("clipBean", clip);
        }
        intent.putExtra("isFriend", isFriend);
        return intent;
    }

    public static Intent getClipCreateIntent(Context context, NewClip clip) {
        Intent intent = new Intent(context, ClipCreateDetailActivity.class);
        // A null clip opens the create screen empty; otherwise the clip is passed in under
        // clipBean.
        if (clip != null) {
            intent.putExtra("clipBean", clip);
        }
        return intent;
    }

    public static void startCommunicationActivity(Activity activity, NewClip clip) {
        Intent intent = new Intent(activity, CommunicationActivity.class);
        // The clip is put under clipBean even when it is null.
        intent.putExtra("clipBean", clip);
        activity.startActivity(intent);
    }

    /** Finishes with the clip, the changed flag and the date to show (when given). */
    public static void finishWithClipResult(Activity activity, NewClip clip, boolean changed, Date date) {
        Intent data = new Intent();
        data.putExtra("clipBean", clip);
        data.putExtra("dataChanged", changed);
        if (date != null) {
            data.putExtra("date", date);
        }
        // The result code follows the flag: RESULT_OK only when changed, RESULT_CANCELED
        // otherwise. The data intent with the clip is attached in both cases.
        activity.setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    public static void finishWithCancel(Activity activity) {
        // No data intent is set, unlike finishWithClipResult.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public static void sendClipUpdateBroadcast(Context context) {
        // LocalBroadcastManager delivers only inside this app's process, and the intent carries no
        // extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Consts.clipUpdateKey));
    }

    public static void notifyCommentSent(Context context) {
        // Two broadcasts go out in order, the clip update first and then the message tag update.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Consts.clipUpdateKey));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Consts.messageTagUpdateKey));
    }

    public static void registerB2bReceiver(Context context, B2bUpdateReceiver receiver) {
        // Only intents with the business list update action reach the receiver. Each registration
        // is paired with unregisterB2bReceiver, which ignores a null receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(Consts.businessListUpdateKey));
    }

    public static void unregisterB2bReceiver(Context context, B2bUpdateReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /** Shows the unread count of the clip tab (0 details, 1 candidates, 2 comments). */
    public static void setClipBadge(Context context, NewClip clip, BadgeView badge, TextView target, int tab) {
        // Tab 0, any tab other than 1 or 2, and a null clip all give 0, which hides the badge. The
        // comments tab adds the two comment counters, so 3 and 2 show 5.
        int count = 0;
        if (clip != null) {
            if (tab == 1) {
                count = clip.getCandidateUserNumber();
            } else if (tab == 2) {
                count = clip.getClipCommentNumber() + clip.getCommentNumber();
            }
        }
        badge.setBadgeCount(count);
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- dates
    public static Date parseIso8601Date(String text) {
        // Empty or null text gives null without trying either parser.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // ISO8601Utils throws ParseException for text it does not accept. That text is then
            // tried with dateFormat, and null comes back only when both fail.
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            try {
                return DateFormats.dateFormat.parse(text);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    public static Date toDate(String isoText) {
        return parseIso8601Date(isoText);
    }

    public static Date parseDate(String text) {
        return parseIso8601Date(text);
    }

    public static Date normalizeIsoDate(String text) {
        return parseIso8601Date(text);
    }

    public static Date parseDateOrNow(String text) {
        // Empty or unparseable text becomes the current moment, so this never returns null.
        Date date = parseIso8601Date(text);
        return date != null ? date : new Date();
    }

    /** Parses a shown "yyyy-MM-dd" text. */
    public static Date parseDateText(String text) {
        // Unlike parseIso8601Date, only dateFormat is tried; ISO text does not parse here.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return DateFormats.dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The ISO time cut to the minute. */
    public static Date normalizeDateToMinute(String isoText) {
        Date date = parseIso8601Date(isoText);
        if (date == null) {
            return null;
        }
        // Seconds and milliseconds are cleared in the default time zone, so 09:41:27.500 becomes
        // 09:41:00.000.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** "yyyy-MM-dd HH:mm" of an ISO time, empty when absent. */
    public static String normalizeDateToDay(String isoText) {
        Date date = parseIso8601Date(isoText);
        // Absent or unparseable input gives an empty string, not null, as in the other text
        // formatters here.
        return date == null ? "" : DateFormats.dateTimeFormat.format(date);
    }

    public static String toDateString(String isoText) {
        Date date = parseIso8601Date(isoText);
        // formatDateShort and formatYearMonth both delegate here, so all three give the same day
        // text.
        return date == null ? "" : DateFormats.dateFormat.format(date);
    }

    public static String formatDateShort(String isoText) {
        return toDateString(isoText);
    }

    public static String formatYearMonth(String isoText) {
        return toDateString(isoText);
    }

    public static String formatYearMonthValue(Date date) {
        // formatDateValue and formatDayValue below do the same thing: dateFormat text, or an empty
        // string for a null date.
        return date == null ? "" : DateFormats.dateFormat.format(date);
    }

    public static String formatDateValue(Date date) {
        return date == null ? "" : DateFormats.dateFormat.format(date);
    }

    public static String formatDayValue(Date date) {
        return date == null ? "" : DateFormats.dateFormat.format(date);
    }

    public static String formatDateTimeValue(String isoText) {
        Date date = parseIso8601Date(isoText);
        return date == null ? "" : DateFormats.dateTimeFormat.format(date);
    }

    public static String formatTimeHourMinute(String isoText) {
        Date date = parseIso8601Date(isoText);
        // Time of day of the parsed instant through timeFormat; an empty string when the text is
        // absent or unparseable.
        return date == null ? "" : DateFormats.timeFormat.format(date);
    }

    public static String formatTimeHourMinuteValue(Date date) {
        return date == null ? "" : DateFormats.timeFormat.format(date);
    }

    /** " 00:00" or " 00:30" style suffix: the half hour when true. */
    public static String getHalfHourSuffix(boolean halfHour) {
        // Only the minute part is returned, ":30" for true and ":00" for false; the caller puts
        // the hour in front.
        return halfHour ? ":30" : ":00";
    }

    /** Second shown date is after the first ("yyyy-MM-dd" texts). */
    public static boolean isAfterFirstDate(String first, String second) {
        Date a = parseDateText(first);
        Date b = parseDateText(second);
        // Gives true when either text is missing or unparseable. Equal days also give true,
        // because only a second date strictly before the first gives false.
        return a == null || b == null || !b.before(a);
    }

    public static boolean isEqualFirstDate(String first, String second) {
        // Compares the raw texts, so two empty texts are not equal, and the same day written in
        // another form is not equal either.
        return !TextUtils.isEmpty(first) && TextUtils.equals(first, second);
    }

    public static boolean isAfterFirstDateIso(String first, String second) {
        Date a = parseIso8601Date(first);
        Date b = parseIso8601Date(second);
        // Full instants are compared: a second time one minute before the first on the same day
        // gives false, while a missing value gives true.
        return a == null || b == null || !b.before(a);
    }

    public static boolean isEqualFirstDateIso(String first, String second) {
        Date a = parseIso8601Date(first);
        Date b = parseIso8601Date(second);
        // Equal only when both texts parse and fall on the same dateFormat day; the time within
        // that day is ignored.
        return a != null && b != null
                && DateFormats.dateFormat.format(a).equals(DateFormats.dateFormat.format(b));
    }

    /** First is a shown "yyyy-MM-dd" text, second an ISO time. */
    public static boolean isAfterFirstDateIsoParams(String first, String secondIso) {
        Date a = parseDateText(first);
        Date b = parseIso8601Date(secondIso);
        // Assuming the shown text parses to the start of its day, any ISO time on that day or
        // later gives true; a missing value also gives true.
        return a == null || b == null || !b.before(a);
    }

    // ---------------------------------------------------------------- lists and text
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void addUniqueString(List<String> list, String value) {
        // The contains check is linear, so adding n values this way costs O(n^2). Equality uses
        // equals, so a null value is added at most once.
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    public static List<String> removeAllMatching(List<String> source, List<String> remove) {
        // Works on a copy, so source is left untouched. removeAll drops every occurrence of each
        // value in remove, duplicates in source included.
        List<String> result = new ArrayList<>(source);
        result.removeAll(remove);
        return result;
    }

    public static boolean isNumeric(String text) {
        // Accepts plain decimals only, with an optional minus, digits and an optional fraction;
        // "+1", "1.", ".5", "1e3" and surrounding spaces all fail.
        return !TextUtils.isEmpty(text) && Pattern.matches("-?[0-9]+(\\.[0-9]+)?", text);
    }

    public static boolean isMobileNumber(String text) {
        // After trimming, the text must be exactly 11 digits and start with 1; the second digit is
        // not restricted.
        return text != null && Pattern.matches("^1[0-9]{10}$", text.trim());
    }

    /** Amount in 万 with up to two decimals. */
    public static String formatWanAmount(long amount) {
        // Divides by 10000, keeping two decimals rounded half up, then strips trailing zeros.
        // 123456 gives 12.35. 100000 gives 10.00, which stripping turns into 1E+1, and
        // toPlainString writes it back as "10".
        return new BigDecimal(amount).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    public static void setTextOrEmpty(TextView view, String text) {
        // Null is replaced by an empty string before it reaches setText.
        view.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public static void setVisibleFlag(View view, boolean visible) {
        if (view != null) {
            // GONE also removes the view from layout; a null view is ignored.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Window back to normal (true) or dimmed behind a popup (false). */
    public static void setVisibleFlag(Activity activity, boolean visible) {
        // The flag is inverted: true restores the window, false dims it.
        setWindowDimmed(activity, !visible);
    }

    public static void setWindowDimmed(Activity activity, boolean dimmed) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Alpha applies to the whole window, content included: 0.6 while dimmed, 1 otherwise.
        params.alpha = dimmed ? 0.6f : 1f;
        activity.getWindow().setAttributes(params);
    }

    /** Locked when limited (a place picked on the map, which the save reads by the field being disabled); free text otherwise. */
    public static void setPhoneInputLimit(EditText edit, boolean limit) {
        // Only the enabled state changes; the input type and the filters stay as they were.
        edit.setEnabled(!limit);
    }

    /** Puts the drawable at 0 left, 1 right, 2 top, 3 bottom of the text view. */
    public static void setCompoundDrawableAt(Context context, TextView view, int position, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first; a null drawable just clears the chosen side.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Position 1, and any value other than 0, 2 and 3, puts the drawable on the right. Each
        // call clears the other three sides.
        switch (position) {
            case 0:
                view.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                view.setCompoundDrawables(null, drawable, null, null);
                break;
            case 3:
                view.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                view.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    public static void clearCompoundDrawables(Context context, TextView view) {
        view.setCompoundDrawables(null, null, null, null);
    }

    /** Shows the delete icon while the text is not empty and tells the handler of each edit. */
    public static void addEditedListener(final TextView text, final ImageView deleteIcon, final boolean notify, final Handler handler) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, setText from code included, so the clear click below
                // hides the icon again.
                if (deleteIcon != null) {
                    deleteIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                if (notify && handler != null) {
                    // Message 2 is sent once per change, so fast typing posts one message for each
                    // keystroke.
                    handler.sendEmptyMessage(2);
                }
            }
        });
        if (deleteIcon != null) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing through setText fires the watcher above, which hides the icon and,
                    // when notify is set, sends message 2.
                    text.setText("");
                }
            });
        }
    }

    /** Arrow icon while empty, delete icon while filled. */
    public static void addEditedListenerWithTwoIcons(final TextView text, final ImageView arrowIcon, final ImageView deleteIcon,
                                                     final boolean notify, final Handler handler) {
        // Two watchers end up on the same view; the delete icon's watcher was added first and runs
        // first, and the arrow's visibility is always the opposite of the delete icon's.
        addEditedListener(text, deleteIcon, notify, handler);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (arrowIcon != null) {
                    arrowIcon.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /** Shows "n/limit" in the count view and keeps the text within the limit. */
    public static void addEditedLimitListener(final EditText edit, final TextView countView, final boolean notify,
                                              final Handler handler, final int limit) {
        // setFilters replaces every filter already on the field, any length limit set elsewhere
        // included.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        // The counter starts from the current text, so a prefilled field shows, for example, 12/50
        // straight away.
        countView.setText(edit.length() + "/" + limit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + limit);
                if (notify && handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /** Number input with at most the given decimals and integer digits. */
    public static void addEditedLengthListener(final EditText edit, ImageView deleteIcon, boolean notify, Handler handler,
                                               boolean decimal, final int decimals, final int integers) {
        // Watchers only; the filters set below replace any that were on the field before, so no
        // separate length limit stays active.
        addEditedListener(edit, deleteIcon, notify, handler);
        if (decimal) {
            edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // The filter receives each proposed edit; returning "" rejects the whole insertion and
        // returning null accepts it unchanged.
        edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                // Builds the text as it would look after the edit: the start of dest, then the
                // inserted source, then the rest of dest. With decimals 2, typing "4" after "12.3"
                // gives "12.34" and is accepted, but another "5" gives "12.345" and is rejected.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Only the first dot splits the text, so a second dot lands in the decimal part
                // and counts towards its length. A minus sign counts as an integer digit.
                int dot = result.indexOf('.');
                String integerPart = dot < 0 ? result : result.substring(0, dot);
                String decimalPart = dot < 0 ? "" : result.substring(dot + 1);
                if (integerPart.length() > integers || decimalPart.length() > decimals) {
                    return "";
                }
                return null;
            }
        }});
    }

    // ---------------------------------------------------------------- views and lists
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read from the resources' display metrics, so the values follow the current orientation.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** x/y offsets that put the popup below the anchor, or above it when it would not fit. */
    public static int[] calcPopupPosition(View anchor, View content) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = getScreenHeight(anchor.getContext());
        int screenWidth = getScreenWidth(anchor.getContext());
        // Measuring with UNSPECIFIED gives the content's natural size before any popup or parent
        // limits it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = content.getMeasuredHeight();
        int width = content.getMeasuredWidth();
        // Opens above when the space below the anchor is smaller than the content. On a 1920-pixel
        // screen, an anchor at y 1700 that is 100 high leaves 120, so content 300 high is placed
        // at y 1400.
        boolean above = screenHeight - location[1] - anchor.getHeight() < height;
        int[] offsets = new int[2];
        // The x offset lines the content's right edge up with the screen's right edge, wherever
        // the anchor is.
        offsets[0] = screenWidth - width;
        offsets[1] = above ? location[1] - height : location[1] + anchor.getHeight();
        return offsets;
    }

    private static String emptyText(int type) {
        // Types 1 to 5 pick list-specific texts; 0 and any other value get the general one.
        switch (type) {
            case 1:
                return "暂无日程";
            case 2:
                return "暂无沟通";
            case 3:
                return "暂无消息";
            case 4:
                return "暂无客户";
            case 5:
                return "暂无联系人";
            default:
                return "暂无数据";
        }
    }

    /** The text shown by an empty list. */
    public static View getEmptyDataView(Context context, int type) {
        TextView view = new TextView(context);
        view.setText(emptyText(type));
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        // 40 dp of padding on every side, converted to pixels by DensityUtils.
        int padding = DensityUtils.dp2px(40);
        view.setPadding(padding, padding, padding, padding);
        // RecyclerView layout params: full width and wrapped height, so the view can sit in a
        // RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public static View createEmptyView(Context context, int type) {
        return getEmptyDataView(context, type);
    }

    public static void setupRecyclerWithDivider(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean divider) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (divider) {
            // Each call adds another decoration, so setting up the same view twice draws its
            // dividers twice.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
    }

    public static void setupRecyclerSimple(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean reverse) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Stacking from the end only anchors the items to the bottom; their order stays the same.
        manager.setStackFromEnd(reverse);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public static void setupRecyclerWithManager(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                RecyclerView.LayoutManager manager, boolean divider, boolean fixedSize) {
        recyclerView.setLayoutManager(manager);
        // fixedSize tells RecyclerView that adapter changes do not change its own size, so it can
        // skip measuring itself again.
        recyclerView.setHasFixedSize(fixedSize);
        if (divider) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
    }

    /** Vertical list with the given left and right spacing in dp. */
    public static void setupRecyclerWithSpacing(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                float leftDp, float rightDp) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only the left and right padding change; the current top and bottom padding are kept.
        recyclerView.setPadding(DensityUtils.dp2px(leftDp), recyclerView.getPaddingTop(),
                DensityUtils.dp2px(rightDp), recyclerView.getPaddingBottom());
        recyclerView.setAdapter(adapter);
    }

    public static void setupGridRecycler(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean fixedSize) {
        // Five columns unless setupGridRecyclerWithSpan is called directly.
        setupGridRecyclerWithSpan(context, recyclerView, adapter, fixedSize, 5);
    }

    public static void setupGridRecyclerWithSpan(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                                 boolean fixedSize, int span) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, span));
        recyclerView.setHasFixedSize(fixedSize);
        recyclerView.setAdapter(adapter);
    }

    public static void setupSwipeRefresh(SwipeRefreshLayout layout, boolean enabled) {
        // One progress colour; false switches off the pull-to-refresh gesture.
        layout.setColorSchemeColors(Color.parseColor("#3F90F7"));
        layout.setEnabled(enabled);
    }

    // ---------------------------------------------------------------- images
    public static void loadHeadImage(Context context, ImageView view, String url) {
        // Glide refuses to start a load for a destroyed activity, so such a context returns early;
        // other context types are not checked.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }

    @SuppressWarnings("unchecked")
    public static void loadImageIntoTarget(Context context, Target target, String url) {
        // Target is used as a raw type, hence the suppressed unchecked warning.
        Glide.with(context).load(url).into(target);
    }

    public static void loadImageWithSize(Context context, ImageView view, String url, int size) {
        // Asks Glide for a square size by size image, whatever the view's own size.
        Glide.with(context).load(url).override(size, size).into(view);
    }

    // ---------------------------------------------------------------- popups
    private static int[] tagArrays(int type) {
        // Each case returns the resource id of a name array, then of a value array. Types 6, 7, 8,
        // 14 and unknown values fall to the default pair, although tagItems handles 14 before this
        // is reached.
        switch (type) {
            case 0:
                return new int[]{R.array.array_b2b_address_tag_name, R.array.array_b2b_address_tag_value};
            case 1:
                return new int[]{R.array.array_b2b_phone_tag_name, R.array.array_b2b_phone_tag_value};
            case 2:
                return new int[]{R.array.array_b2b_company_origin_name, R.array.array_b2b_company_origin_value};
            case 3:
                return new int[]{R.array.array_b2b_campus_progress_name, R.array.array_b2b_campus_progress_value};
            case 4:
                return new int[]{R.array.array_b2b_campus_type_name, R.array.array_b2b_campus_type_value};
            case 5:
                return new int[]{R.array.array_b2b_unit_name, R.array.array_b2b_unit_value};
            case 9:
                return new int[]{R.array.array_b2b_opp_status_name, R.array.array_b2b_opp_status_value};
            case 10:
                return new int[]{R.array.array_b2b_opp_gather_progress_name, R.array.array_b2b_opp_gather_progress_value};
            case 11:
                return new int[]{R.array.array_b2b_opp_product_category_name, R.array.array_b2b_opp_product_categoryd_value};
            case 12:
                return new int[]{R.array.array_b2b_quarter_name, R.array.array_b2b_quarter_value};
            case 13:
                return new int[]{R.array.array_b2b_gender_name, R.array.array_b2b_gender_value};
            case 15:
                return new int[]{R.array.array_requirement_scope_name, R.array.array_requirement_scope_value};
            default:
                return new int[]{R.array.array_b2b_type_tag_name_page, R.array.array_b2b_type_tag_value_page};
        }
    }

    /** The code table of a B2bUtils tag type, with the entry named by the current text selected. */
    private static List<KeyValueBean> tagItems(Context context, int type, String current) {
        List<KeyValueBean> items = new ArrayList<>();
        if (type == 14) {
            // Type 14 is a two-entry list built from string resources and keyed 0 and 1 by
            // position.
            String[] names = {context.getString(R.string.contact_export_to_system), context.getString(R.string.contact_export_to_company)};
            for (int i = 0; i < names.length; i++) {
                items.add(new KeyValueBean(i, names[i], names[i].equals(current)));
            }
            return items;
        }
        int[] arrays = tagArrays(type);
        String[] names = context.getResources().getStringArray(arrays[0]);
        int[] values = context.getResources().getIntArray(arrays[1]);
        for (int i = 0; i < names.length; i++) {
            // Names and values are paired by index, and the index itself is the key when the value
            // array is shorter. An entry is selected only when its name equals current exactly, so
            // a null current selects none.
            items.add(new KeyValueBean(i < values.length ? values[i] : i, names[i], names[i].equals(current)));
        }
        return items;
    }

    public static void showSingleChoicePopup(Activity activity, int type, String current, View anchor,
                                             KeyValueListPopup.KeyValueSelectListener listener) {
        // showSingleChoicePopup and showKeyValuePopup make the same call, with no offset.
        showTypedChoicePopup(activity, 0, type, current, anchor, listener);
    }

    public static void showKeyValuePopup(Activity activity, int type, String current, View anchor,
                                         KeyValueListPopup.KeyValueSelectListener listener) {
        showTypedChoicePopup(activity, 0, type, current, anchor, listener);
    }

    public static void showTypedChoicePopup(Activity activity, int offsetDp, int type, String current, View anchor,
                                            KeyValueListPopup.KeyValueSelectListener listener) {
        showB2bListPopup(activity, tagItems(activity, type, current), anchor, listener, offsetDp);
    }

    public static void showB2bListPopup(Activity activity, List<KeyValueBean> items, View anchor,
                                        KeyValueListPopup.KeyValueSelectListener listener) {
        showB2bListPopup(activity, items, anchor, listener, 0);
    }

    private static void showB2bListPopup(Activity activity, List<KeyValueBean> items, View anchor,
                                         KeyValueListPopup.KeyValueSelectListener listener, int offsetDp) {
        // The keyboard is hidden before the popup is built and shown at the bottom of the anchor.
        AppUtils.hideKeyboard(activity);
        KeyValueListPopup popup = new KeyValueListPopup(activity, offsetDp);
        popup.setItems(items);
        popup.setSelectListener(listener);
        popup.showAtBottom(anchor);
    }

    /**
     * The public showB2bListPopup overloads have list parameters that erase to the same type, so
     * Java tells them apart by the listener argument.
     */
    public static void showB2bListPopup(Activity activity, List<? extends PlaceItem> places, View anchor,
                                        PlaceListPopup.PlaceSelectListener listener) {
        AppUtils.hideKeyboard(activity);
        PlaceListPopup popup = new PlaceListPopup(activity);
        popup.setPlaces(places);
        popup.setSelectListener(listener);
        popup.showAtBottom(anchor);
    }

    public static void showB2bListPopup(Activity activity, List<? extends B2bBaseBean> items, View anchor,
                                        ServiceListPopup.ItemSelectListener listener) {
        AppUtils.hideKeyboard(activity);
        ServiceListPopup popup = new ServiceListPopup(activity);
        popup.setItems(items);
        popup.setSelectListener(listener);
        popup.showAtBottom(anchor);
    }

    /** The opportunity statuses it may move to; none once it is closed (won, lost, void). */
    public static List<KeyValueBean> getOppStatusList(Context context, Integer status, String current) {
        // A null status gets the full list; a status that B2bUtils does not report as active gets
        // a new empty list.
        if (status != null && !com.jaldevia.swan.utils.business.B2bUtils.isActiveStatus(status)) {
            return new ArrayList<>();
        }
        return tagItems(context, 9, current);
    }

    public static List<KeyValueBean> getOppStatusListByStage(Context context, int status, String current) {
        // Same check as getOppStatusList, but the primitive status can never be null.
        if (!com.jaldevia.swan.utils.business.B2bUtils.isActiveStatus(status)) {
            return new ArrayList<>();
        }
        return tagItems(context, 9, current);
    }

    // ---------------------------------------------------------------- addresses
    /**
     * Reads the province, city, district and street names of assets/new_address_data.json on a
     * worker thread; the handler gets message 1 with the province list, or 0 when reading fails.
     */
    public static void loadAddressData(final Context context, final Handler handler) {
        // Each call starts its own raw thread. The result reaches the handler on that handler's
        // own looper thread, so UI work there is allowed when the handler belongs to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Province> provinces = new ArrayList<>();
                try {
                    // Expects an object of provinces, each an object of cities, each an object of
                    // districts, each an array of street strings. Any other shape makes JsonReader
                    // throw IllegalStateException, which ends in message 0.
                    JsonReader reader = new JsonReader(new InputStreamReader(
                            context.getAssets().open("new_address_data.json"), "UTF-8"));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            Province p = new Province();
                            p.setName(reader.nextName());
                            p.setCities(new ArrayList<City>());
                            reader.beginObject();
                            while (reader.hasNext()) {
                                City c = new City();
                                c.setName(reader.nextName());
                                c.setDistricts(new ArrayList<District>());
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    District d = new District();
                                    d.setName(reader.nextName());
                                    d.setStreets(new ArrayList<Street>());
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        Street street = new Street();
                                        street.setName(reader.nextString());
                                        d.getStreets().add(street);
                                    }
                                    reader.endArray();
                                    c.getDistricts().add(d);
                                }
                                reader.endObject();
                                p.getCities().add(c);
                            }
                            reader.endObject();
                            provinces.add(p);
                        }
                        reader.endObject();
                    } finally {
                        // Closing in finally releases the asset stream even when parsing throws.
                        reader.close();
                    }
                    // Message 1 is sent only after the whole file has parsed, with the province
                    // list as obj; nothing partial is sent after a failure.
                    Message.obtain(handler, 1, provinces).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Message 0 carries no list; the exception is only printed.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    // ---------------------------------------------------------------- contacts
    public static ContactTagBean.UserContactsBean fromEmployee(ListEmployeeBean employee) {
        // A null user id becomes 0 instead of failing on unboxing; employees get no company name
        // and are never marked selected.
        long id = employee.getUserId() != null ? employee.getUserId() : 0;
        return new ContactTagBean.UserContactsBean(id, employee.getName(), null, false, employee.getPhotoUrl());
    }

    public static ContactTagBean.UserContactsBean fromFriendPermission(FriendPermissionBean friend) {
        // As with employees, a null user id becomes 0 and the entry starts unselected.
        long id = friend.getUserId() != null ? friend.getUserId() : 0;
        return new ContactTagBean.UserContactsBean(id, friend.getUserRealName(), friend.getUserCompanyName(), false,
                friend.getUserPhoto());
    }

    private static ContactTagBean.UserContactsBean fromUserContact(FullUserContactBean contact) {
        long id = contact.getContactId() != null ? contact.getContactId() : 0;
        // Without base info, the name and the photo stay null.
        String name = contact.getBaseInfo() != null ? contact.getBaseInfo().getName() : null;
        String photo = contact.getBaseInfo() != null ? contact.getBaseInfo().getPhotoUrl() : null;
        return new ContactTagBean.UserContactsBean(id, name, contact.getUserCompanyName(), false, photo);
    }

    /** Contacts that are friends (have a friend id). */
    public static List<ContactTagBean.UserContactsBean> filterFriendContacts(List<FullUserContactBean> contacts) {
        List<ContactTagBean.UserContactsBean> result = new ArrayList<>();
        if (contacts != null) {
            for (FullUserContactBean contact : contacts) {
                // Only contacts with a non-null friend id are kept; a null list gives an empty
                // result.
                if (contact.getFriendId() != null) {
                    result.add(fromUserContact(contact));
                }
            }
        }
        return result;
    }

    public static ContactTagBean buildFriendContactTag(List<FullUserContactBean> contacts) {
        // A null contact list gives a 好友 tag with an empty list.
        return new ContactTagBean("好友", filterFriendContacts(contacts));
    }

    public static ContactTagBean buildAllContactTag(List<FullUserContactBean> contacts) {
        // Every contact is kept, in input order, whether or not it is a friend.
        List<ContactTagBean.UserContactsBean> all = new ArrayList<>();
        if (contacts != null) {
            for (FullUserContactBean contact : contacts) {
                all.add(fromUserContact(contact));
            }
        }
        return new ContactTagBean("全部", all);
    }

    // ---------------------------------------------------------------- navigation
    /** Opens a map app at the place, or tells the user that none is installed. */
    public static void openMapNavigation(Activity activity, String latitude, String longitude, String address) {
        // A geo: URI with latitude,longitude and the encoded address as the query, which any
        // installed map app can resolve.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("geo:" + latitude + "," + longitude + "?q=" + android.net.Uri.encode(address)));
        // resolveActivity checks that some app can handle the intent, since startActivity with no
        // match would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast(activity, "未安装地图应用");
        }
    }

}
