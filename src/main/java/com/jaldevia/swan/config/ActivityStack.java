package com.jaldevia.swan.config;

import android.app.Activity;

import java.util.HashMap;
import java.util.Set;

/**
 * Activity堆栈管理类
 */
public class ActivityStack {
    /* 统一管理所有Activity */
    private static ActivityStack instance = null;
    /**
     * Keyed by string, so one key holds at most one Activity; putting an existing key replaces the
     * entry without finishing the old one.
     */
    private HashMap<String, Activity> activities = null;

    /**
     * 私有化构造函数
     */
    private ActivityStack() {
        activities = new HashMap<>();
    }

    /**
     * 同步方法，获取类实例
     *
     * @return ActivityStack对象
     */
    public synchronized static ActivityStack getInstance() {
        // Runs under the class lock, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加一个Activity到HashMap中，如果key已经存在，则使用新值覆盖旧值
     *
     * @param key      键，不可为空，一般用Activity的类名，如：ActivityManager.class.getName()
     * @param activity 值，要存入到map中的Activity对象
     * @return 返回key对应的旧值
     */
    public Activity putActivity(String key, Activity activity) {
        return activities.put(key, activity);
    }

    /**
     * 根据key取出其对应的value
     *
     * @param key 键
     * @return 返回Activity对象
     */
    public Activity getActivity(String key) {
        return activities.get(key);
    }

    /**
     * 判断HashMap是否为空
     *
     * @return 如果为空则返回true，否则返回false
     */
    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * 判断HashMap中是否存在指定的key
     *
     * @param key 要判断的key
     * @return 如果存在则返回true，否则返回false
     */
    public boolean hasActivity(String key) {
        return activities.containsKey(key);
    }

    /**
     * 判断HashMap中是否存在指定的value
     *
     * @param value 要判断的value
     * @return 如果存在则返回true，否则返回false
     */
    public boolean containsActivity(Activity value) {
        return activities.containsValue(value);
    }

    /**
     * 关闭HashMap中的所有activity
     */
    public void finishAll() {
        // finishActivity does not touch the map, so iterating the key set here is not modified
        // mid-loop; the map is cleared only after every entry has been finished.
        for (String key : activities.keySet()) {
            finishActivity(activities.get(key));
        }
        activities.clear();
    }

    /**
     * 关闭HashMap中的所有activity，除了key对应的activity
     *
     * @param key 不要关闭的key
     */
    public void finishAllExcept(String key) {
        Set<String> keys = activities.keySet();
        // If key is absent, bak is null and the map ends up empty.
        Activity bak = activities.get(key);
        for (String k : keys) {
            // Calling equals on the map key instead of the argument means a null key argument does
            // not throw here.
            if (!k.equals(key)) {
                finishActivity(activities.get(k));
            }
        }
        // Clearing and re-inserting leaves at most one entry, the kept key, after the call.
        activities.clear();
        if (bak != null) {
            activities.put(key, bak);
        }
    }

    /**
     * 关闭指定key对应的activity
     *
     * @param key 要关闭的activity的key
     */
    public void removeActivity(String key) {
        // Removes before finishing, so an absent key just yields null and nothing is finished.
        Activity activity = activities.remove(key);
        finishActivity(activity);
    }

    private final void finishActivity(Activity activity) {
        // Skips null and activities already finishing, so finishing twice through different paths
        // is harmless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
