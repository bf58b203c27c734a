/*
 * Keeps one private preference file behind typed getters and setters for the user profile and the
 * unread counts. Each setter commits through apply, so getters see the value at once and the disk
 * write follows later. Several method pairs share one key, such as setNickname with getFirstName
 * or getGender with getUserSex, so differently named methods can read and write the same value.
 * Missing keys read as null for strings, 0 for counts and -1 or null for the ids.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile values and the unread counts (badge tags) kept in one preference
 * file. One instance per process.
 */
public class SpUtil {

    private static final String PREFS_NAME = "swan_user";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_SEX = "sex";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_ID_LONG = "user_id_long";
    private static final String KEY_ORG_ID = "org_id";
    private static final String KEY_COMPANY_ID = "company_id";
    private static final String KEY_CLIP_TAG = "clip_tag";
    private static final String KEY_CONTACT_TAG = "contact_tag";
    private static final String KEY_CHARGE_TAG = "charge_tag";
    private static final String KEY_INVITATION_TAG = "invitation_tag";
    private static final String KEY_MESSAGE_TAG = "message_tag";
    private static final String KEY_MESSAGE_COUNT = "message_count";

    private static SpUtil instance;
    private final SharedPreferences prefs;

    private SpUtil(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot build two instances; later calls ignore their context
     * argument.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    private void putString(String key, String value) {
        // Each write is its own edit, so setting several values makes several separate apply calls
        // with no batching.
        prefs.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Forgets the user's profile and counts (sign-out). */
    public void clearUserData() {
        // Clears every key in the file, including the unread counts and the local company id,
        // which then restarts from 0.
        prefs.edit().clear().apply();
    }

    // profile
    public String getLogin() {
        return prefs.getString(KEY_LOGIN, null);
    }

    public void setLogin(String login) {
        putString(KEY_LOGIN, login);
    }

    public String getFirstName() {
        return prefs.getString(KEY_FIRST_NAME, null);
    }

    /**
     * Writes the first_name key, the one getFirstName reads back.
     */
    public void setNickname(String nickname) {
        putString(KEY_FIRST_NAME, nickname);
    }

    public String getUserSex() {
        return prefs.getString(KEY_SEX, null);
    }

    public void setUserSex(String sex) {
        putString(KEY_SEX, sex);
    }

    public String getGender() {
        return getUserSex();
    }

    public void setGender(String gender) {
        setUserSex(gender);
    }

    public String getUserPhone() {
        return prefs.getString(KEY_PHONE, null);
    }

    public void setUserPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    public void setMobile(String mobile) {
        setUserPhone(mobile);
    }

    public String getUserAvatar() {
        return prefs.getString(KEY_AVATAR, null);
    }

    public void setUserAvatar(String avatar) {
        putString(KEY_AVATAR, avatar);
    }

    public String getAvatarPath() {
        return getUserAvatar();
    }

    public String getPhotoUrl() {
        return getUserAvatar();
    }

    public void setPhotoUrl(String url) {
        setUserAvatar(url);
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    /** The numeric user id; -1 before sign-in. */
    public long getStoredLong() {
        // Also -1 after clearUserData, since that removes the key.
        return prefs.getLong(KEY_USER_ID_LONG, -1);
    }

    public void setStoredLong(long userId) {
        prefs.edit().putLong(KEY_USER_ID_LONG, userId).apply();
    }

    public Long getOrgId() {
        // -1 is the missing marker, so after setOrgId(-1) this returns null, the same as an org id
        // never set.
        long id = prefs.getLong(KEY_ORG_ID, -1);
        return id == -1 ? null : id;
    }

    public void setOrgId(long orgId) {
        prefs.edit().putLong(KEY_ORG_ID, orgId).apply();
    }

    /** Local ids of companies not yet saved run downwards from 0. */
    public int getCompanyId() {
        // 0 before any set and again after clearUserData.
        return prefs.getInt(KEY_COMPANY_ID, 0);
    }

    public void setCompanyId(int id) {
        putInt(KEY_COMPANY_ID, id);
    }

    // unread counts
    public int getClipTag() {
        return prefs.getInt(KEY_CLIP_TAG, 0);
    }

    public void setClipTag(int count) {
        putInt(KEY_CLIP_TAG, count);
    }

    public int getContactTag() {
        return prefs.getInt(KEY_CONTACT_TAG, 0);
    }

    public void setContactTag(int count) {
        putInt(KEY_CONTACT_TAG, count);
    }

    public int getChargeTag() {
        return prefs.getInt(KEY_CHARGE_TAG, 0);
    }

    public void setChargeTag(int count) {
        putInt(KEY_CHARGE_TAG, count);
    }

    public int getInvitationTag() {
        return prefs.getInt(KEY_INVITATION_TAG, 0);
    }

    public void setInvitationTag(int count) {
        putInt(KEY_INVITATION_TAG, count);
    }

    public int getMessageTag() {
        return prefs.getInt(KEY_MESSAGE_TAG, 0);
    }

    public void setMessageTag(int count) {
        putInt(KEY_MESSAGE_TAG, count);
    }

    /** One message read: the count goes down, never below 0. */
    public void decrementMessageTag() {
        // A count of 3 becomes 2; a count of 0 stays 0.
        setMessageTag(Math.max(0, getMessageTag() - 1));
    }

    public int getMessageCount() {
        // message_count is a separate key from message_tag, so decrementMessageTag leaves it
        // unchanged.
        return prefs.getInt(KEY_MESSAGE_COUNT, 0);
    }

    public void setMessageCount(int count) {
        putInt(KEY_MESSAGE_COUNT, count);
    }
}
