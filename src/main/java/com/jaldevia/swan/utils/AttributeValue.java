/*
 * Lazily created singleton that reads many string-array resources once and converts between stored
 * indexes and their labels. Each xxxAt(i) maps an index to its label, and indexOf maps a label
 * back to its index for a KeyType. -1 is the "no value" marker in both directions: indexOf returns
 * it for an unknown label or a key with no case, and every xxxAt returns null for it. Labels are
 * read once in the constructor and are not reloaded afterwards.
 */
package com.jaldevia.swan.utils;

import android.content.Context;

import com.jaldevia.swan.R;

public class AttributeValue {

    /**
     * Shared instance, set by getOrCreate or setInstance; getInstance returns null until one of
     * them has run.
     */
    private static AttributeValue instance;
    /**
     * The context passed on first creation, held for the singleton's lifetime.
     */
    private Context context;
    private String[] importance;
    private String[] politicsStatus;
    private String[] friendship;
    private String[] role;
    private String[] level;
    private String[] profession;
    private String[] cooperationTypes;
    private String[] oppOdds;
    private String[] attitude;
    private String[] controller;

    private String[] competition;
    private String[] complex;
    private String[] oppType;
    private String[] valueSupport;

    private String[] attribute;
    private String[] taskStatus;
    private String[] identity;
    private String[] oppCurrency;
    private String[] userSupport;
    private String[] supportForUs;
    private String[] valueOfUs;
    private String[] clipAddress;
    private String[] clipLevel;
    private String[] clipPlanTime;
    private String[] clipType;
    private String[] clipAction;
    private String[] contactTypes;
    private String[] contactWayTypes;
    private String[] sex;

    public Context getContext() {
        return context;
    }

    public String[] getClipLevel() {
        return clipLevel;
    }

    public String[] getContactTypes() {
        return contactTypes;
    }

    public String[] getContactWayTypes() {
        return contactWayTypes;
    }

    public String[] getSex() {
        return sex;
    }

    public String[] getClipType() {
        return clipType;
    }

    public String[] getClipAction() {
        return clipAction;
    }

    public String[] getClipPlanTime() {
        return clipPlanTime;
    }

    public String[] getClipAddress() {
        return clipAddress;
    }

    public String[] getValueOfUs() {
        return valueOfUs;
    }

    /**
     * Replaces the array read by valueOfUsAt; indexOf has no case that reads this array.
     */
    public void setValueOfUs(String[] valueOfUs) {
        this.valueOfUs = valueOfUs;
    }

    public String[] getSupportForUs() {
        return supportForUs;
    }

    /**
     * Replaces the array read by supportForUsAt; indexOf has no case that reads it.
     */
    public void setSupportForUs(String[] supportForUs) {
        this.supportForUs = supportForUs;
    }

    /**
     * Does not create anything, unlike getOrCreate, so callers must handle null before the first
     * creation.
     */
    public static AttributeValue getInstance() {
        return instance;
    }

    /**
     * Overrides the shared instance; passing null makes the next getOrCreate build a fresh one
     * from its context.
     */
    public static void setInstance(AttributeValue instance) {
        AttributeValue.instance = instance;
    }


    public String[] getUserSupport() {
        return userSupport;
    }

    /**
     * Replaces the array read by userSupportAt; no indexOf case reads it.
     */
    public void setUserSupport(String[] userSupport) {
        this.userSupport = userSupport;
    }

    public String[] getOppCurrency() {
        return oppCurrency;
    }

    /**
     * Replaces the array read by oppCurrencyAt; there is no KeyType for it.
     */
    public void setOppCurrency(String[] oppCurrency) {
        this.oppCurrency = oppCurrency;

    }

    /**
     * Private, so instances come only from getOrCreate; each field is one getStringArray call, and
     * a missing resource id throws Resources.NotFoundException here.
     */
    private AttributeValue(Context context) {
        this.context = context;
        importance = context.getResources().getStringArray(R.array.importance);
        politicsStatus = context.getResources().getStringArray(R.array.politics_status);
        friendship = context.getResources().getStringArray(R.array.friendship);
        level = context.getResources().getStringArray(R.array.level);
        profession = context.getResources().getStringArray(R.array.profession);
        cooperationTypes = context.getResources().getStringArray(R.array.cooperation_types);
        role = context.getResources().getStringArray(R.array.role);
        attitude = context.getResources().getStringArray(R.array.attitude);
        competition = context.getResources().getStringArray(R.array.competition);
        controller = context.getResources().getStringArray(R.array.controller);
        complex = context.getResources().getStringArray(R.array.complex);
        oppOdds = context.getResources().getStringArray(R.array.opp_odds);
        valueSupport = context.getResources().getStringArray(R.array.value_support);
        oppType = context.getResources().getStringArray(R.array.opp_type);
        attribute = context.getResources().getStringArray(R.array.attribute);
        taskStatus = context.getResources().getStringArray(R.array.task_status);
        identity = context.getResources().getStringArray(R.array.identity);

        oppCurrency = context.getResources().getStringArray(R.array.opp_currency);
        userSupport = context.getResources().getStringArray(R.array.user_support);
        supportForUs = context.getResources().getStringArray(R.array.support_for_us);
        valueOfUs = context.getResources().getStringArray(R.array.value_of_us);
        clipAddress = context.getResources().getStringArray(R.array.clip_address);
        clipLevel = context.getResources().getStringArray(R.array.clip_level);
        clipPlanTime = context.getResources().getStringArray(R.array.clip_plan_time);
        clipType = context.getResources().getStringArray(R.array.clip_type);
        clipAction = context.getResources().getStringArray(R.array.clip_action);
        contactTypes = context.getResources().getStringArray(R.array.contact_types);
        contactWayTypes = context.getResources().getStringArray(R.array.contact_way_types);
        sex = context.getResources().getStringArray(R.array.sex);
    }

    /**
     * The first call builds the instance from its context; later calls ignore their argument and
     * return the same object.
     */
    public static AttributeValue getOrCreate(Context context) {
        if (instance == null) {
            instance = new AttributeValue(context);
        }
        return instance;
    }

    public String[] getImportance() {
        return importance;
    }

    public String[] getPoliticsStatus() {
        return politicsStatus;
    }

    public String[] getFriendship() {
        return friendship;
    }

    public String[] getLevel() {
        return level;
    }

    public String[] getProfession() {
        return profession;
    }

    public String[] getCooperationTypes() {
        return cooperationTypes;
    }

    public String[] getRole() {
        return role;
    }

    public String[] getAttitude() {
        return attitude;
    }

    public String[] getCompetition() {
        return competition;
    }

    public String[] getController() {
        return controller;
    }

    public String[] getComplex() {
        return complex;
    }


    public String[] getOppType() {
        return oppType;
    }

    public String[] getOppOdds() {
        return oppOdds;
    }

    public String[] getValueSupport() {
        return valueSupport;
    }

    public String[] getAttribute() {
        return attribute;
    }

    public String[] getTaskStatus() {
        return taskStatus;
    }

    public String[] getIdentity() {
        return identity;
    }

    /**
     * -1 returns null; any other index outside 0..length-1 throws ArrayIndexOutOfBoundsException,
     * and every xxxAt below follows this rule. Example: importanceAt(0) gives the first label in
     * the importance array.
     */
    public String importanceAt(int i) {
        return i == -1 ? null : importance[i];
    }

    public String politicsStatusAt(int i) {
        return i == -1 ? null : politicsStatus[i];
    }

    public String friendshipAt(int i) {
        return i == -1 ? null : friendship[i];
    }

    public String levelAt(int i) {
        return i == -1 ? null : level[i];
    }

    public String professionAt(int i) {
        return i == -1 ? null : profession[i];
    }

    public String cooperationTypeAt(int i) {
        return i == -1 ? null : cooperationTypes[i];
    }

    public String roleAt(int i) {
        return i == -1 ? null : role[i];
    }

    public String attitudeAt(int i) {
        return i == -1 ? null : attitude[i];
    }

    public String competitionAt(int i) {
        return i == -1 ? null : competition[i];
    }

    public String controllerAt(int i) {
        return i == -1 ? null : controller[i];
    }


    public String complexAt(int i) {
        return i == -1 ? null : complex[i];
    }


    public String oppOddsAt(int i) {
        return i == -1 ? null : oppOdds[i];
    }

    public String valueSupportAt(int i) {
        return i == -1 ? null : valueSupport[i];
    }

    public String oppTypeAt(int i) {
        return i == -1 ? null : oppType[i];
    }

    public String attributeAt(int i) {
        return i == -1 ? null : attribute[i];
    }

    public String taskStatusAt(int i) {
        return i == -1 ? null : taskStatus[i];
    }

    public String identityAt(int i) {
        return i == -1 ? null : identity[i];
    }

    public String oppCurrencyAt(int i) {
        return i == -1 ? null : oppCurrency[i];
    }

    public String userSupportAt(int i) {
        return i == -1 ? null : userSupport[i];
    }

    public String supportForUsAt(int i) {
        return i == -1 ? null : supportForUs[i];
    }

    public String valueOfUsAt(int i) {
        return i == -1 ? null : valueOfUs[i];
    }

    public String clipLevelAt(int i) {
        return i == -1 ? null : clipLevel[i];
    }


    public String clipAddressAt(int i) {
        return i == -1 ? null : clipAddress[i];
    }

    public String clipPlanTimeAt(int i) {
        return i == -1 ? null : clipPlanTime[i];
    }

    public String clipTypeAt(int i) {
        return i == -1 ? null : clipType[i];
    }

    public String clipActionAt(int i) {
        return i == -1 ? null : clipAction[i];
    }


    /**
     * No xxxAt exists for contactWayTypes or sex; those arrays are reached only through their
     * getters.
     */
    public String contactTypeAt(int i) {
        return i == -1 ? null : contactTypes[i];
    }

    /**
     * A null type throws NullPointerException at the switch, and USER_SUPPORT, SUPPORT_FOR_US and
     * VALUE_OF_US fall to default and return -1 even when the label exists.
     */
    public int indexOf(String str, KeyType type) {
        int idx = -1;
        switch (type) {
            case IMPORTANCE:
                idx = indexIn(str, importance);
                break;
            case POLITICS_STATUS:
                idx = indexIn(str, politicsStatus);
                break;
            case FRIENDSHIP:
                idx = indexIn(str, friendship);
                break;
            case ROLE:
                idx = indexIn(str, role);
                break;
            // RANK reads the level array.
            case RANK:
                idx = indexIn(str, level);
                break;
            case PROFESSIONAL_CATEGORY:
                idx = indexIn(str, profession);
                break;
            case COOPERATION_TYPES:
                idx = indexIn(str, cooperationTypes);
                break;
            // ODDS reads oppOdds and OPP_ATTRIBUTE below reads attribute; the key names do not
            // match the field names.
            case ODDS:
                idx = indexIn(str, oppOdds);
                break;
            case ATTITUDE:
                idx = indexIn(str, attitude);
                break;
            case CONTROLLER:
                idx = indexIn(str, controller);
                break;
            case COMPLEX:
                idx = indexIn(str, complex);
                break;
            case OPP_TYPE:
                idx = indexIn(str, oppType);
                break;
            case VALUE_SUPPORT:
                idx = indexIn(str, valueSupport);
                break;
            case TASK_STATUS:
                idx = indexIn(str, taskStatus);
                break;
            case IDENTITY:
                idx = indexIn(str, identity);
                break;
            case OPP_ATTRIBUTE:
                idx = indexIn(str, attribute);
                break;
            case COMPETITION:
                idx = indexIn(str, competition);
                break;
            case PLAN_TIME:
                idx = indexIn(str, clipPlanTime);
                break;
            case Clip_ADDRESS:
                idx = indexIn(str, clipAddress);
                break;
            case CLIP_TYPE:
                idx = indexIn(str, clipType);
                break;
            // CLIP_STATUS reads the same taskStatus array as TASK_STATUS, so both keys give the
            // same index for a label.
            case CLIP_STATUS:
                idx = indexIn(str, taskStatus);
                break;
            case CLIP_LEVEL:
                idx = indexIn(str, clipLevel);
                break;
            case CONTACT_TYPES:
                idx = indexIn(str, contactTypes);
                break;
            default:
                break;
        }
        return idx;
    }

    /**
     * Linear scan in which the first match wins when labels repeat, and a null str yields -1
     * because equals(null) is false. Example: "b" in ["a", "b", "b"] returns 1.
     */
    private int indexIn(String str, String[] array) {
        for (int i = 0, len = array.length; i < len; ++i) {
            if (array[i].equals(str))
                return i;
        }
        return -1;
    }

    /**
     * Selects the array for indexOf; several names differ from the field they read, such as RANK
     * for level.
     */
    public enum KeyType {
        IMPORTANCE,
        POLITICS_STATUS,
        FRIENDSHIP,
        ROLE,
        RANK,
        PROFESSIONAL_CATEGORY,
        COOPERATION_TYPES,
        ODDS,
        ATTITUDE,
        CONTROLLER,
        COMPLEX,
        OPP_TYPE,
        VALUE_SUPPORT,
        TASK_STATUS,
        CLIP_STATUS,
        IDENTITY,
        OPP_ATTRIBUTE,
        COMPETITION,
        USER_SUPPORT,
        SUPPORT_FOR_US,
        VALUE_OF_US,
        PLAN_TIME,
        CLIP_TYPE,
        CLIP_LEVEL,
        Clip_ADDRESS,
        CONTACT_TYPES
    }
}
