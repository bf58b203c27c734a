/*
 * Static helpers shared across the app, grouped by job: getters that build fixed option lists of
 * display labels or status codes, converters from date-time strings to dates or epoch
 * milliseconds, copiers from company and task beans into request beans, and small Android helpers
 * for the keyboard, screen size, status bar, notifications, bitmaps and process queries. Reminder
 * times for a clip are computed by getRemindTimes and getRemindTimesText, both of which parse
 * dates through parseDateTime. The only shared state is the static list fields, which each option
 * getter overwrites on every call. No method depends on another having been called first.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.TaskBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.CompanyProfileDraftBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Methods used in different places
 */
public class AppUtils {
    /**
     * Builds a new one-entry list on each call and stores it in the static field, so changes a
     * caller makes to a returned list never reach later callers.
     */
    public static ArrayList<String> getCustomerTypes() {
        customerTypes = new ArrayList<>();
        customerTypes.add("客户");
        return customerTypes;
    }
    /**
     * Each call replaces relationTypes with a new five-entry list, the last of which is the
     * catch-all entry also used at the end of several other option lists.
     */
    public static ArrayList<String> getRelationTypes() {
        relationTypes = new ArrayList<>();
        relationTypes.add("合作伙伴");
        relationTypes.add("竞争对手");
        relationTypes.add("供应商");
        relationTypes.add("其他");
        relationTypes.add("所有");
        return relationTypes;
    }

    /**
     * Same six entries, in the same order, as getImportanceChoices; this one also keeps the new
     * list in the static importanceLevels field.
     */
    public static ArrayList<String> getImportanceLevels() {
        importanceLevels = new ArrayList<>();
        importanceLevels.add("不需要");
        importanceLevels.add("需要");
        importanceLevels.add("重要");
        importanceLevels.add("很重要");
        importanceLevels.add("极其重要");
        importanceLevels.add("所有");
        return importanceLevels;
    }

    /**
     * Unlike the getters above, this keeps no static field and returns only a local list.
     */
    public static ArrayList<String> getGenderOptions() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("男");
        lists.add("女");
        lists.add("未知");
        lists.add("所有");
        return lists;
    }

    /**
     * Returns the same six labels as getImportanceLevels, as a local list with no shared field.
     */
    public static ArrayList<String> getImportanceChoices() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("不需要");
        lists.add("需要");
        lists.add("重要");
        lists.add("很重要");
        lists.add("极其重要");
        lists.add("所有");
        return lists;
    }

    /**
     * Six attitude labels plus the trailing catch-all entry, seven in all, returned as a new list
     * each time.
     */
    public static ArrayList<String> getFollowUpAttitudes() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("讨厌");
        lists.add("烦");
        lists.add("不接受");
        lists.add("认识");
        lists.add("接受");
        lists.add("好感");
        lists.add("所有");
        return lists;
    }

    /**
     * Six level labels followed by the catch-all entry, in a fixed order that callers can index
     * into.
     */
    public static ArrayList<String> getEmployeeLevels() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("普通员工");
        lists.add("专业领导");
        lists.add("高级经理");
        lists.add("行政领导");
        lists.add("总经理");
        lists.add("最高领导");
        lists.add("所有");
        return lists;
    }

    /**
     * Returns a raw ArrayList of five display labels; getTaskStatusCodes also holds five entries,
     * so an index picked from one list is in range for the other.
     */
    public static ArrayList getTaskStatusLabels() {
        ArrayList lists = new ArrayList();
        lists.add("草稿");
        lists.add("确定");
        lists.add("取消");
        lists.add("结束");
        lists.add("拖延");
        return lists;
    }

    /**
     * The five status codes, in the same order as the labels from getTaskStatusLabels.
     */
    public static ArrayList<String> getTaskStatusCodes() {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("DRAFT");
        lists.add("CONFIRM");
        lists.add("CANCELED");
        lists.add("CLOSED");
        lists.add("PENDING");
        return lists;
    }

    /**
     * Each of these fields only holds the list built by the latest call to its getter; every call
     * replaces it.
     */
    private static ArrayList<String> opportunityResults;
    private static ArrayList<String> forecastCategories;
    private static ArrayList<String> recordTypes;

    /**
     * Builds three result codes in a fixed order and returns the new list.
     */
    public static ArrayList<String> getOpportunityResults() {
        opportunityResults = new ArrayList<>();
        opportunityResults.add("LOST");
        opportunityResults.add("WIN");
        opportunityResults.add("OPEN");
        return opportunityResults;
    }
    /**
     * Three category names, rebuilt on every call.
     */
    public static ArrayList<String> getForecastCategories() {
        forecastCategories = new ArrayList<>();
        forecastCategories.add("Upside");
        forecastCategories.add("Forecast");
        forecastCategories.add("Pipeline");
        return forecastCategories;

    }
    /**
     * Two record-type codes, rebuilt on every call.
     */
    public static ArrayList<String> getRecordTypes() {
        recordTypes = new ArrayList<>();
        recordTypes.add("LEAD");
        recordTypes.add("OPP");
        return recordTypes;
    }

    private static ArrayList<String> timePeriods;

    /**
     * Six period labels ending with the all-dates entry, rebuilt on each call.
     */
    public static ArrayList<String> getTimePeriods() {
        timePeriods = new ArrayList<>();
        timePeriods.add("以前");
        timePeriods.add("上个季度");
        timePeriods.add("本季度");
        timePeriods.add("下个季度");
        timePeriods.add("以后的");
        timePeriods.add("所有日期");
        return timePeriods;
    }

    private static ArrayList<String> meetingTypes;

    /**
     * Three scope labels, the last covering all, rebuilt on each call.
     */
    public static ArrayList<String> getMeetingTypes() {
        meetingTypes = new ArrayList<>();
        meetingTypes.add("个人机会");
        meetingTypes.add("公司机会");
        meetingTypes.add("所有机会");
        return meetingTypes;
    }

    private static ArrayList<String> selfOrOtherOptions;

    /**
     * Two labels, self first and others second, so index 0 and index 1 tell the two apart.
     */
    public static ArrayList<String> getSelfOrOtherOptions() {
        selfOrOtherOptions = new ArrayList<>();
        selfOrOtherOptions.add("我自己");
        selfOrOtherOptions.add("其他人");
        return selfOrOtherOptions;
    }

    private static ArrayList<String> currencySymbols;

    /**
     * Each entry combines a currency name with its symbol, separated by a space, for example the
     * second ends in "$".
     */
    public static ArrayList<String> getCurrencySymbols() {
        currencySymbols = new ArrayList<>();
        currencySymbols.add("人民币 ¥");
        currencySymbols.add("美元 $");
        currencySymbols.add("欧元 €");
        return currencySymbols;
    }

    /**
     * 百分比选择列表
     */
    private static ArrayList<String> percentages;

    /**
     * Ten percentage labels, 10% to 100% in steps of ten, so the label at index i is (i + 1) * 10
     * percent.
     */
    public static ArrayList<String> getPercentages() {
        percentages = new ArrayList<String>();
        percentages.add("10%");
        percentages.add("20%");
        percentages.add("30%");
        percentages.add("40%");
        percentages.add("50%");
        percentages.add("60%");
        percentages.add("70%");
        percentages.add("80%");
        percentages.add("90%");
        percentages.add("100%");
        return percentages;
    }

    private static ArrayList<String> complexityLevels;

    /**
     * Three complexity labels in rising order.
     */
    public static ArrayList<String> getComplexityLevels() {
        complexityLevels = new ArrayList<String>();
        complexityLevels.add("简单");
        complexityLevels.add("复杂");
        complexityLevels.add("很复杂");
        return complexityLevels;
    }

    private static ArrayList<String> enthusiasmLevels;

    /**
     * Three labels in rising order; the first is the same string as the first complexity label.
     */
    public static ArrayList<String> getEnthusiasmLevels() {
        enthusiasmLevels = new ArrayList<String>();
        enthusiasmLevels.add("简单");
        enthusiasmLevels.add("激烈");
        enthusiasmLevels.add("很激烈");
        return enthusiasmLevels;
    }

    /**
     * These fields are declared after the getters that write them; each holds only the newest list
     * built by its getter.
     */
    private static ArrayList<String> customerTypes;
    private static ArrayList<String> relationTypes;
    private static ArrayList<String> importanceLevels;

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default zone, shifts it, and formats
     * only the day part, so the shift can change the day.
     */
    public static String toDateString(String time) {
        SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dIn = null;
        try {
            dIn = formatIn.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // TimeZone.getTimeZone falls back to GMT, raw offset 0, for an ID it cannot resolve; GMT+8
        // has a raw offset of 28,800,000 ms.
        TimeZone tzGmt = TimeZone.getTimeZone("Etc");
        TimeZone tzBj = TimeZone.getTimeZone("GMT+8");
        // The shift adds the GMT+8 raw offset minus the offset of the zone named Etc; when that
        // zone resolves to GMT the net shift is eight hours, so a parsed 17:30 is formatted as the
        // next day.
        Long t = dIn.getTime() - tzGmt.getRawOffset() + tzBj.getRawOffset();
        Date dOut = new Date(t);
        // formatOut also uses the default zone, so the day shown is the shifted instant as read in
        // the device's zone.
        return formatOut.format(dOut);
    }

    /**
     * Same parse and shift as toDateString, but formats the day with dots as separators instead of
     * dashes.
     */
    public static String toDotDateString(String time) {
        SimpleDateFormat formatOut = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dIn = null;
        try {
            dIn = formatIn.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone tzGmt = TimeZone.getTimeZone("Etc");
        TimeZone tzBj = TimeZone.getTimeZone("GMT+8");
        Long t = dIn.getTime() - tzGmt.getRawOffset() + tzBj.getRawOffset();
        Date dOut = new Date(t);
        return formatOut.format(dOut);
    }

    /**
     * Applies the same parse and shift as toDateString and returns the shifted epoch milliseconds;
     * formatOut is never used.
     */
    public static long toTimestampMillis(String time) {
        SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dIn = null;
        try {
            dIn = formatIn.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone tzGmt = TimeZone.getTimeZone("Etc");
        TimeZone tzBj = TimeZone.getTimeZone("GMT+8");
        Long t = dIn.getTime() - tzGmt.getRawOffset() + tzBj.getRawOffset();
        Date dOut = new Date(t);
        // The result is the parsed instant plus the net offset, for example eight hours
        // (28,800,000 ms) later when Etc resolves to GMT.
        return dOut.getTime();
    }

    /**
     * Copies the ratings, base info, phone lines, addresses and departments into a draft bean; the
     * collection getters' results are passed on as they are.
     */
    public static CompanyProfileDraftBean toCompanyDetailInfo(FullUserCompanyBean c){
        CompanyProfileDraftBean companyDetailInfo = new CompanyProfileDraftBean();
        companyDetailInfo.setImportanceToMe(c.getImportanceToMe());//重要度评分
        companyDetailInfo.setFriendshipWithMe(c.getFriendshipWithMe());//亲密度评分
        companyDetailInfo.setBusinessConnectionWithMe(c.getBusinessConnectionWithMe());//生意往来

        // A parent id of 0 or none means no parent company and is sent as null rather than the string "0".
        if (c.getParentCompanyId() == null || c.getParentCompanyId() == 0) {
            companyDetailInfo.setParentCompanyId(null);
        } else {
            companyDetailInfo.setParentCompanyId(c.getParentCompanyId() + "");//所属公司
        }

        companyDetailInfo.setCompanyBaseInfo(c.getCompanyBaseInfo());//基本信息，存储于公司基本信息
        companyDetailInfo.setLineNumbers(c.getLineNumbers());//座机号ArrayList
        companyDetailInfo.setAddresss(c.getAddresss());//地址详情
        companyDetailInfo.setDepartments(c.getDepartments());//部门信息
        return companyDetailInfo;
    }

    /**
     * Like toCompanyDetailInfo, but produces a profile bean and also carries the server id over as
     * a string.
     */
    public static CompanyProfileBean toCompanyDetailRecord(FullUserCompanyBean c) {
        CompanyProfileBean companyDetailRecord = new CompanyProfileBean();
        // The server id is turned into text by concatenating it with an empty string.
        companyDetailRecord.setServerId(c.getServerId() + "");//公司serverId
        companyDetailRecord.setImportanceToMe(c.getImportanceToMe());//重要度评分
        companyDetailRecord.setFriendshipWithMe(c.getFriendshipWithMe());//亲密度评分
        companyDetailRecord.setBusinessConnectionWithMe(c.getBusinessConnectionWithMe());//生意往来

        // This uses the same rule as toCompanyDetailInfo: a parent id of 0 or none maps to null.
        if (c.getParentCompanyId() == null || c.getParentCompanyId() == 0) {
            companyDetailRecord.setParentCompanyId(null);
        } else {
            companyDetailRecord.setParentCompanyId(c.getParentCompanyId() + "");//所属公司
        }

        companyDetailRecord.setCompanyBaseInfo(c.getCompanyBaseInfo());//基本信息，存储于公司基本信息
        companyDetailRecord.setLineNumbers(c.getLineNumbers());//座机号ArrayList
        companyDetailRecord.setAddresss(c.getAddresss());//地址详情
        companyDetailRecord.setDepartments(c.getDepartments());//部门信息
        return companyDetailRecord;
    }

    /**
     * Copies task fields into a TaskBean; the id and owner are copied only when editing, so a new
     * task keeps whatever TaskBean starts with for those two.
     */
    public static TaskBean toTaskBean(BigTaskBean bigTaskBean, boolean isEdit) {
        TaskBean taskBean = new TaskBean();
        if (isEdit) {
            taskBean.setId(bigTaskBean.getTaskId());
            taskBean.setOwnerId(bigTaskBean.getOwnerId());
        }
        taskBean.setRelatedCompany(bigTaskBean.getRelatedCompany());
        taskBean.setName(bigTaskBean.getName());
        taskBean.setStartTime(bigTaskBean.getStartTime());
        taskBean.setEndTime(bigTaskBean.getEndTime());
        taskBean.setType(bigTaskBean.getType());
        taskBean.setStatus(bigTaskBean.getStatus());
        taskBean.setRemark(bigTaskBean.getRemark());
        taskBean.setImportant(bigTaskBean.isImportant());
        taskBean.setPrincipal(bigTaskBean.isPrincipal());
        taskBean.setOrganizationId(bigTaskBean.getOrganizationId());
        taskBean.setRelatedContact(bigTaskBean.getRelatedContact());
        taskBean.setWho(bigTaskBean.getWho());
        taskBean.setRelatedOpp(bigTaskBean.getRelatedOpp());
        return taskBean;
    }

    /**
     * Returns the company, then each direct sub-company followed right after by that sub-company's
     * own sub-companies, two levels in all; deeper levels are never parsed.
     */
    public static ArrayList<FullUserCompanyBean> flattenSubCompanies(FullUserCompanyBean fullUserCompanyBean) {
        ArrayList<FullUserCompanyBean> companies = new ArrayList<>();
        companies.add(fullUserCompanyBean);
        Gson gson = new Gson();
        // The sub-companies arrive as a JSON string; Gson returns null for a null or empty string,
        // which the check below skips.
        List<FullUserCompanyBean> subCompanies = gson.fromJson(fullUserCompanyBean.getSubCompanysStr(), new TypeToken<List<FullUserCompanyBean>>() {
        }.getType());
        if (subCompanies != null) {
            for (int i = 0; i < subCompanies.size(); i++) {
                companies.add(subCompanies.get(i));
                // For a root A with children B (holding B1 and B2) and C, the result is A, B, B1,
                // B2, C; B1's own sub-company string is never read.
                List<FullUserCompanyBean> semiSubCompanies = gson.fromJson(subCompanies.get(i).getSubCompanysStr(), new TypeToken<List<FullUserCompanyBean>>() {
                }.getType());
                if (semiSubCompanies != null) {
                    for (int j = 0; j < semiSubCompanies.size(); j++) {
                        companies.add(semiSubCompanies.get(j));
                    }
                }
            }
        }
        return companies;
    }

    /**
     * 隐藏键盘
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // activity has focus; the flag value 0 means no extra hide options.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 展示键盘
     * @param activity
     * @param view
     */
    public static void showKeyboard(Activity activity, View view) {
        // SHOW_FORCED asks for the keyboard even if the user did not explicitly open it; the view
        // passed in should be the one receiving input.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * dp转px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // The density factor is the display's px-per-dp ratio, for example 2.75 on some phones.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     *
     * @param context
     * @param title
     * @param content
     * @param i
     * @param pageType
     */
    public static void showNotification(Context context,String title,
                                        String content,Intent i , int pageType) {
        // Posts a notification whose tap opens MainActivity with the page type, and then the
        // caller's intent i on top of it.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Launch MainActivity first
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        // Pass the page type to MainActivity
        intent.putExtra("pageType",pageType);
        // getActivities starts this array in order, so the last intent ends up on top and back
        // navigation from it returns to MainActivity.
        Intent[] intents = { intent, i };
        // The request code comes from the current time cast to int, so successive calls usually
        // get distinct PendingIntents instead of updating a shared one.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(),
                intents, PendingIntent.FLAG_IMMUTABLE);

        NewClip clip = (NewClip) intents[1].getSerializableExtra("clipBean");
        // The ticker and the content text both show the same content string.
        Notification notification=new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .build();
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification id also comes from the current time, so a new call adds another
        // notification rather than replacing the last one.
        nm.notify((int) System.currentTimeMillis(), notification);
        Log.d("TAG", "showNotification: adwddwddqwqd");
    }

    /**
     * 获取应用版本
     *
     * @return 版本号
     */
    public static String getAppVersionName(Context context) {
        // If the package lookup fails, the stack trace is printed and the initial empty value is
        // returned.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * bitmap圆角处理
     * @param ifEnableRound 圆角半径(dp)
     * @return
     */
    public static Bitmap toRoundedCorners(Bitmap target, float ifEnableRound) {
        // The radius is given in dp and turned into pixels with the system display density, for
        // example 8 dp at density 3 gives a 24 px radius.
        float roundPx = ifEnableRound*(Resources.getSystem().getDisplayMetrics().density);
        int width = target.getWidth(); //取得图片的长宽
        int height = target.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Fills the new bitmap with fully transparent pixels before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the rounded rectangle as a mask; only its alpha matters for the next step, not its
        // grey colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN the bitmap is drawn only where the mask has pixels, which clips the source
        // to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(target, rect, rect, paint);
        return output;
    }

    /**
     * 简单校验是否为手机号
     * @param mobileNums
     * @return
     */
    public static boolean isValidPhoneNumber(String mobileNums){
        // 判断字符串是否符合手机号码格式
        String telRegex = "^1[345678][0-9]\\d{8}$";
        // This accepts 11 digits that start with 1 and whose second digit is 3 to 8. A null
        // input throws.
        return Pattern.compile(telRegex).matcher(mobileNums).matches();
    }

    /**
     * 返回屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's metrics through WindowManager and returns the current width
        // in pixels, which depends on the current orientation.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 搜索字符串变色
     * @param context
     * @param text
     * @param condition
     * @return
     */
    public static SpannableString highlightMatches(Context context, String text, String condition) {
        // Returns null when text is null; otherwise a copy of the text with matching runs
        // coloured.
        SpannableString spanText;
        if (text == null) {
            spanText = null;
        } else {
            spanText = new SpannableString(text);
            // The condition is quoted, so it is matched as literal text. Every
            // case-insensitive match is coloured.
            Pattern pattern = Pattern.compile(Pattern.quote(condition), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(spanText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // A new span object is made for each match, because setting the same span object
                // again would only move it to the new range.
                spanText.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.color_3399ff))
                        ,
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return spanText;
    }

    /**
     * 状态栏主题
     * @param window
     * @param statusBarColor
     * @param bAllowChangeStatusBarColor
     */
    public static void setStatusBarTheme(@NonNull Window window, @ColorInt int statusBarColor, boolean bAllowChangeStatusBarColor) {
        // setStatusBarColor exists only from Lollipop onward; on older versions the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusBarColor);
            // The light status bar flag is honoured only from API level M onward, so older
            // versions get the colour but no change to the icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Starts from the current flags so that other system UI flags stay as they are
                // when this bit is set or cleared.
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                //设置为巨黑
                if (bAllowChangeStatusBarColor) {
                    // True sets the light-status-bar bit, which makes the system draw dark status
                    // bar icons.
                    systemUiVisibility |= /*SYSTEM_UI_FLAG_LIGHT_STATUS_BAR*/ 0x00002000;
                    window.getDecorView().setSystemUiVisibility(systemUiVisibility);
                } else {//设置为白色
                    // False clears only that bit, which brings back light icons.
                    systemUiVisibility &= ~/*SYSTEM_UI_FLAG_LIGHT_STATUS_BAR*/ 0x00002000;
                    window.getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            }
        }
    }

    /**
     * 获取以某个时间为基准提醒某个时间的绝对时间
     * @param clip
     * @return
     */
    public static List<Long> getRemindTimes(NewClip clip) {
        // Returns the reminder instants in epoch milliseconds, sorted; a null or empty remind
        // string gives an empty list.
        List<Long> list = new ArrayList<>();
        long remindTime = -1;
        String remind = clip.getRemind();
        if (!TextUtils.isEmpty(remind)) {
            String[] alertRemind = remind.split(",");
            // A clip without an exact time is reminded relative to 18:00 on its start date; a clip
            // with an exact time is reminded relative to its start time.
            if (!clip.isAccuracyTime()) {
                for (int j = 0; j < alertRemind.length; j++) {
                    // The start date is parsed again for each offset, so each entry starts from a
                    // fresh Date before its hours are set.
                    Date baseTime = parseDateTime(clip.getStartDate());
                    // The setHours, setMinutes and setSeconds calls work in the default time zone,
                    // so 18:00 is the local wall-clock time; milliseconds are left as they were
                    // parsed.
                    baseTime.setHours(18);
                    baseTime.setMinutes(0);
                    baseTime.setSeconds(0);
                    // Reminder offsets in the comma-separated remind string are seconds before the
                    // base time; each is parsed with Integer.parseInt, so a blank or non-numeric
                    // entry throws NumberFormatException. The multiply by 1000 is done in long
                    // arithmetic. For example, "3600" gives 3,600,000
                    // ms, one hour before 18:00.
                    remindTime = baseTime.getTime() - Integer.parseInt(alertRemind[j]) * 1000L;
                    list.add(remindTime);
                }
            } else {
                for (int j = 0; j < alertRemind.length; j++) {
                    // For exact-time clips, "0,600" gives the start time itself and ten minutes
                    // before it.
                    remindTime = parseDateTime(clip.getStartTime()).getTime() - Integer.parseInt(alertRemind[j]) * 1000L;
                    list.add(remindTime);
                }
            }
        }
        // Sorting puts the earliest reminder first whatever order the offsets came in, for example
        // "0,3600" yields the one-hour-early instant first.
        Collections.sort(list);
        return list;
    }

    /**
     * Parses an ISO 8601 string with Gson's ISO8601Utils; a null input or a parse failure returns
     * null.
     */
    public static Date parseDateTime(String startTime) {
        Date dIn = null;
        if (startTime != null) {
            try {
                // A new ParsePosition at index 0 makes parsing start at the first character.
                dIn = ISO8601Utils.parse(startTime, new ParsePosition(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dIn;
    }

    /**
     * 或者以某个时间为基准提醒时间的文字说法
     * @param clip
     * @return
     */
    public static String getRemindTimesText(NewClip clip) {
        // Computes the same reminder instants as getRemindTimes and returns them as a
        // comma-separated string of epoch milliseconds.
        List<Long> times = new ArrayList<>();
        long remindTime = -1;
        String remind = clip.getRemind();
        if (!TextUtils.isEmpty(remind)) {
            String[] alertRemind = remind.split(",");
            if (!clip.isAccuracyTime()) {
                for (int j = 0; j < alertRemind.length; j++) {
                    Date baseTime = parseDateTime(clip.getStartDate());
                    baseTime.setHours(18);
                    baseTime.setMinutes(0);
                    baseTime.setSeconds(0);
                    // This uses the same offset rule as getRemindTimes.
                    remindTime = baseTime.getTime() - Integer.parseInt(alertRemind[j]) * 1000L;
                    times.add(remindTime);
                }
            } else {
                for (int j = 0; j < alertRemind.length; j++) {
                    remindTime = parseDateTime(clip.getStartTime()).getTime() - Integer.parseInt(alertRemind[j]) * 1000L;
                    times.add(remindTime);
                }
            }
        }

        // After sorting, the values are joined with a trailing comma after each one.
        Collections.sort(times);
        StringBuilder remindTimesText = new StringBuilder();
        for (Long text : times
                ) {
            remindTimesText.append(text + ",");
        }
        // Drops the final comma when at least one value was added, so [1000, 5000] becomes
        // "1000,5000"; with no reminders the empty builder is returned as is.
        return (remindTimesText.length() > 0) ? remindTimesText.substring(0, remindTimesText.length() - 1).toString() : remindTimesText.toString();
    }

    /**
     * 获取当前进程名
     * @param context
     * @return 进程名
     */
    @SuppressWarnings("ConstantConditions")
    public static String getCurrentProcessName(Context context) {
        // Finds this process by its pid in the list of running app processes and returns its name,
        // or null if no entry matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // The loop stops at the first process whose pid matches.
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 获取顶层Activity名
     * @param context
     * @return
     */
    @SuppressWarnings("ConstantConditions")
    public static String getTopActivityName(Context context) {
        String activityName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task, the one in front, and reads its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            // Keeps only the text after the last dot of the class name, so "a.b.MainActivity"
            // yields "MainActivity".
            String[] nameParts = topActivity.getClassName().split("\\.");
            activityName = nameParts[nameParts.length - 1];
        }
        return activityName;
    }

    /**
     * 把一个drawable转化为bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Handles two drawable types; any other type returns null.
        Bitmap bitmap = null;
        // A BitmapDrawable already holds a bitmap, so its bitmap is returned directly with no
        // drawing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // A nine-patch is rendered at its intrinsic size, using ARGB_8888 when it may have
            // transparency and RGB_565 when it reports itself as opaque.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must be set before draw, since a drawable paints only within its bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 通过resId加载图片
     *
     * @param context
     * @return
     */
    public static Bitmap loadBitmapResource(Context context, @DrawableRes int drawableResId) {
        // Decodes the drawable resource with the context's resources, so the result is scaled for
        // the device density.
        return BitmapFactory.decodeResource(context.getResources(), drawableResId);
    }

    /**
     * Bitmap转Drawable
     * @param context
     * @param bitmap
     * @return
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        // Passing the resources lets the drawable set its target density from the display, so it
        // is sized correctly.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 把一个bitmap转成字节数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        // Encodes the bitmap into an in-memory buffer and returns the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 把一个字节数组转成bitmap
     *
     * @param bytes
     * @return
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        // An empty array returns null without decoding; BitmapFactory also returns null for bytes
        // it cannot decode.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    /**
     * 安装apk
     * @param context
     * @param file
     */
    public static void installApk(Context context, File file) {
        // Opens the APK file with the package-archive MIME type so that the system installer
        // handles it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity, such as a service
        // or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The app kills its own process right after starting the installer, so no code after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 比较数字
     * <0 the first number is smaller than the second
     * 0 the first number is equal to the second number
     * 1 the first number is larger than the second number
     * @param first
     * @param second
     * @param <T>
     * @return
     */
    public static <T extends Number> int compareNumbers(T first, T second) {
        // A null argument is treated as zero, and each number goes through its string form, so
        // types can be mixed: Integer 2 against Double 2.5 gives -1.
        BigDecimal a = new BigDecimal(first == null ? "0" : first.toString());
        BigDecimal b = new BigDecimal(second == null ? "0" : second.toString());
        // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale; string forms that BigDecimal
        // cannot parse, such as NaN or Infinity, throw NumberFormatException.
        return a.compareTo(b);
    }

    /**
     * 判断两数字是否相等
     * @param first
     * @param second
     * @param <T>
     * @return true | false
     */
    public static <T extends Number> boolean numbersEqual(T first, T second) {
        // The reference check returns true when both are null, and also for the same object.
        if(first == second) {
            return true;
        }

        // Unlike compareNumbers, null is not treated as zero here, so null against 0 is false.
        if(first == null || second == null) {
            return false;
        }

        BigDecimal a = new BigDecimal(first.toString());
        BigDecimal b = new BigDecimal(second.toString());
        // compareTo ignores scale, so Integer 1 and Double 1.0 are equal here, as in
        // compareNumbers.
        return a.compareTo(b) == 0;
    }
}
