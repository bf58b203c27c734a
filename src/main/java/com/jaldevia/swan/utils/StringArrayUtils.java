/*
 * Static cache of string-array resources that init loads and that is looked up by KeyType.
 * getArray returns a cached array, getList copies it into a new list, and indexOf and valueAt
 * convert between labels and indexes. init must run first: before it, getArray returns null and
 * getList and indexOf throw NullPointerException. Calling init again reloads every array from the
 * new context.
 */
package com.jaldevia.swan.utils;

import android.content.Context;
import android.util.Log;

import com.jaldevia.swan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class StringArrayUtils {

    private static String TAG = "StringArrayUtils";
    /**
     * Static reference to the context given to init, kept until the next init.
     */
    private static Context context;
    private static String[] sex;
    private static String[] week;
    private static String[] status;
    private static String[] contactWayTypes;
    private static String[] contactLevel;
    private static String[] professionCategory;
    private static String[] politicsStatus;
    private static String[] businessRelation;
    private static String[] personConnection;
    private static String[] friendship;
    private static String[] importance;
    private static String[] businessConnection;
    private static String[] clipLevel;
    private static String[] alarm;

    public static void init(Context context) {
        StringArrayUtils.context = context;
        Log.d(TAG, "init");
        sex = StringArrayUtils.context.getResources().getStringArray(R.array.sex);
        week = StringArrayUtils.context.getResources().getStringArray(R.array.week);
        // STATUS reads the task_status array, the same resource AttributeValue uses for
        // taskStatus; this cache loads its own copy.
        status = StringArrayUtils.context.getResources().getStringArray(R.array.task_status);
        contactWayTypes = StringArrayUtils.context.getResources().getStringArray(R.array.contact_way_types);
        // CONTACT_LEVEL reads the level resource, and businessRelation below reads
        // cooperation_types.
        contactLevel = StringArrayUtils.context.getResources().getStringArray(R.array.level);
        professionCategory = StringArrayUtils.context.getResources().getStringArray(R.array.profession);
        politicsStatus = StringArrayUtils.context.getResources().getStringArray(R.array.politics_status);
        businessRelation = StringArrayUtils.context.getResources().getStringArray(R.array.cooperation_types);
        personConnection = StringArrayUtils.context.getResources().getStringArray(R.array.personal_connection);
        friendship = StringArrayUtils.context.getResources().getStringArray(R.array.friendship);
        importance = StringArrayUtils.context.getResources().getStringArray(R.array.importance);
        businessConnection = StringArrayUtils.context.getResources().getStringArray(R.array.business_connection);
        clipLevel = StringArrayUtils.context.getResources().getStringArray(R.array.clip_level);
        alarm = StringArrayUtils.context.getResources().getStringArray(R.array.alarm);
    }

    /**
     * Returns the cached array itself, so a caller writing into it changes what later lookups see.
     * Each KeyType has a case, and a null type throws NullPointerException at the switch.
     */
    public static String[] getArray(KeyType type) {
        String[] arr = null;
        switch (type) {
            case WEEK:
                arr = week;
                break;
            case STATUS:
                arr = status;
                break;
            case SEX:
                arr = sex;
                break;
            case CONTACT_WAY_TYPE:
                arr = contactWayTypes;
                break;
            case CONTACT_LEVEL:
                arr = contactLevel;
                break;
            case PROFESSION_CATEGORY:
                arr = professionCategory;
                break;
            case PARTY:
                arr = politicsStatus;
                break;
            case IMPORTANCE:
                arr = importance;
                break;
            case FRIENDSHIP:
                arr = friendship;
                break;
            case BUSINESS_CONNECTION:
                arr = businessConnection;
                break;
            case PERSON_CONNECTION:
                arr = personConnection;
                break;
            case BUSINESS_RELATION:
                arr = businessRelation;
                break;
            case CLIP_LEVEL:
                arr = clipLevel;
                break;
            case ALARM:
                arr = alarm;
                break;
            default:
                break;
        }
        return arr;
    }

    /**
     * Copies into a new ArrayList, so edits to the list leave the cache untouched.
     */
    public static ArrayList<String> getList(KeyType type) {
        return new ArrayList<String>(Arrays.asList(getArray(type)));
    }

    /**
     * value.equals is called first, so a null value throws NullPointerException; a missing label
     * returns -1. Example: for ["a", "b"], indexOf(type, "b") returns 1.
     */
    public static int indexOf(KeyType type, String value) {
        String[] arr = getArray(type);
        for (int i = 0; i < arr.length; i++) {
            if (value.equals(arr[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Three outcomes: a null index gives "", an index in 0..length-1 gives its label, and any
     * other index, including -1, gives null. Callers must handle both "" and null.
     */
    public static String valueAt(KeyType type, Integer index) {
        if (index == null) {
            return "";
        }
        String[] arr = getArray(type);
        String res = null;
        if (index >= 0 && index < arr.length) {
            res = arr[index];
        }
        return res;
    }

    public enum KeyType {
        WEEK,
        STATUS,
        SEX,
        CONTACT_WAY_TYPE,
        CONTACT_LEVEL,
        PROFESSION_CATEGORY,
        PARTY,
        IMPORTANCE,
        FRIENDSHIP,
        BUSINESS_CONNECTION,
        PERSON_CONNECTION,
        BUSINESS_RELATION,
        CLIP_LEVEL,
        ALARM,
    }
}
