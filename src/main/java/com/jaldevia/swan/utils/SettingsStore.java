package com.jaldevia.swan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevia.swan.SwanApplication;

/**
 * 终端参数配置类 SharedPreferences
 */
@SuppressLint("CommitPrefEdits")
public class SettingsStore {    // SharedPreferences保存小数据的功能
    // b2b参数配置
    public static final String KEY_OPP_SEE_TARGET = "b2bOppSeeTarget";  // 查看机会：目标,客户：目标客户
    public static final String KEY_OPP_SEE_ENDEAVOUR = "b2bOppSeeEndeavour";// 查看机会：爭取中,客户：争取中
    public static final String KEY_OPP_SEE_IN_SERVICE = "b2bOppSeeInService";// 查看机会:服务中  客户：服务中
    public static final String KEY_OPP_SEE_LOSE = "b2bOppSeeLose";// 查看机会:丢失的   客户：丢失的
    public static final String KEY_OPP_SEE_ORDINARY = "b2bOppSeeOrdinary";// 查看机会：一般：客户：客户
    public static final String KEY_OPP_SEE_OLD = "b2bOppSeeOld";// 老客户
    public static final String KEY_OPP_SEE_ALL = "b2bOppSeeAll";// 全部客户类型都被选中
    // b2b的客户类型参数名称
    public static final String KEY_CUSTOMER_TYPE_TARGET = "b2bCustomerTypeTarget";  //客户类型：目标客户
    public static final String KEY_CUSTOMER_TYPE_ENDEAVOUR = "b2bCustomerTypeEndeavou";// 客户类型：争取中
    public static final String KEY_CUSTOMER_TYPE_ORDINARY = "b2bCustomerTypeOrdinary";// 客户类型：客户
    public static final String KEY_CUSTOMER_TYPE_IMPORTANCE = "b2bCustomerTypeImportance";// 客户类型：重要客户
    public static final String KEY_CUSTOMER_TYPE_LOSE = "b2bCustomerTypeLose";// 客户类型：丢失的
    public static final String KEY_CUSTOMER_TYPE_OLD = "b2bCustomerTypeOld";// 客户类型：老客户
    public static final String KEY_CUSTOMER_TYPE_IN_SERVICE = "b2bCustomerTypeInService";// 客户类型：服务中
    public static final String KEY_CUSTOMER_TYPE_ALL = "b2bCustomerTypeAll";// 客户类型：全部
    // 获取图片的方式，默认为4
    public static final String KEY_CLIP_ENTER_PAGE_TYPE = "clipEnterPageType";

    /**
     * Static, so it is set by whichever context first built the instance.
     */
    private static SharedPreferences prefs;
    private static SettingsStore instance = null;

    private SharedPreferences.Editor editor;

    /**
     * Constructor to inner child class.
     *
     * @param context The App context.
     */
    @SuppressLint("WorldWriteableFiles")
    private SettingsStore(Context context) {
        @SuppressWarnings("deprecation")
        int mode = Context.MODE_MULTI_PROCESS;
        prefs = context.getSharedPreferences("MySharedPreferencesEdit", mode);

        // One editor is reused for every write; each put commits synchronously on the calling
        // thread.
        editor = prefs.edit();
    }

    /**
     * get {@link SettingsStore} instance.
     */
    @Deprecated
    public static SettingsStore getInstance(Context context) {
        // Not synchronized; concurrent first calls can each build an instance.
        if (instance == null) {
            instance = new SettingsStore(context);
        }

        return instance;
    }

    /**
     * get {@link SettingsStore} instance.
     */
    public static SettingsStore getInstance() {
        return getInstance(SwanApplication.getInstance());
    }

    /**
     * Set boolean value by keys.
     *
     * @param key   Key to set for value.
     * @param value Value boolean.
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    /**
     * Set String value by KEY.
     *
     * @param key   Key for value to set.
     * @param value Value to set.
     */
    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * Set Integer value by KEY.
     *
     * @param key   Key for value to set.
     * @param value Value to set.
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    /**
     * Get boolean value by key.
     *
     * @param key Key to get boolean value.
     * @return boolean value from this system.
     */
    //设置默认值
    public boolean getBoolean(String key) {

        boolean defaultValue = false;//默认为false
        // Only the endeavour option defaults to true; a null key throws in this switch.
        switch (key) {
            case KEY_OPP_SEE_ENDEAVOUR:
                defaultValue = true;
                break;

            case KEY_OPP_SEE_TARGET:
            case KEY_OPP_SEE_IN_SERVICE:
            case KEY_OPP_SEE_ORDINARY:
            case KEY_OPP_SEE_LOSE:
            case KEY_OPP_SEE_ALL:
                break;
        }

        return prefs.getBoolean(key, defaultValue);
    }

    //获取客户类型的客户名称
    @SuppressWarnings("ConstantConditions")
    public String getCustomerTypeName(String key) {

        String defaultName = "";
        switch (key) {
            case KEY_CUSTOMER_TYPE_TARGET:
                defaultName = "目标客户";
                break;
            case KEY_CUSTOMER_TYPE_ENDEAVOUR:
                defaultName = "争取中";
                break;
            case KEY_CUSTOMER_TYPE_ORDINARY:
                defaultName = "客户";
                break;
            case KEY_CUSTOMER_TYPE_IMPORTANCE:
                defaultName = "重要客户";
                break;
            case KEY_CUSTOMER_TYPE_LOSE:
                defaultName = "丢失的";
                break;
            case KEY_CUSTOMER_TYPE_OLD:
                defaultName = "旧客户";
                break;
            case KEY_CUSTOMER_TYPE_IN_SERVICE:
                defaultName = "服务中";
                break;
            case KEY_CUSTOMER_TYPE_ALL:
                defaultName = "全部客户";
                break;
        }

        // The built-in label is only the fallback; a stored value wins. Unknown keys default to an
        // empty string.
        return prefs.getString(key, defaultName);
    }

    public int getClipEnterPageType() {
        // 4 is the default picture-source type when nothing was saved.
        return prefs.getInt(KEY_CLIP_ENTER_PAGE_TYPE, 4);
    }
}
