/*
 * Static facade over the private preferences file "time_strategy", holding run-time bookkeeping
 * under fixed "art_" keys and under caller-chosen keys. init must be called first, since every
 * accessor dereferences sPrefs. Writes use apply, so later reads in this process see them at once,
 * while the disk write happens asynchronously.
 */
package com.ixtafen.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeStrategyStore {

    private static SharedPreferences sPrefs;

    public static long getLastSysElapsedTime() {
        return sPrefs.getLong("art_last_sys_elap_time", 0);
    }

    // -11 marks a key that has never been stored
    public static long getTimeValue(String key) {
        return sPrefs.getLong(key, -11);
    }

    public static void setLastSysElapsedTime(long time) {
        sPrefs.edit().putLong("art_last_sys_elap_time", time).apply();
    }

    public static void init(Context context) {
        // The application context keeps the store from holding an activity.
        sPrefs = context.getApplicationContext().getSharedPreferences("time_strategy", Context.MODE_PRIVATE);
    }

    public static void putTimeValue(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }

    /**
     * The "pos_" prefix keeps a key's position string apart from its time value stored under the
     * bare key.
     */
    public static void putPosition(String key, String position) {
        sPrefs.edit().putString("pos_" + key, position).apply();
    }

    public static long getAppUsedTime() {
        return sPrefs.getLong("art_app_used_time", 0);
    }

    public static void setAppUsedTime(long time) {
        sPrefs.edit().putLong("art_app_used_time", time).apply();
    }

    /**
     * Like getTimeValue, this uses -11 as the default to mean the value was never stored.
     */
    public static long getOldAppUsedTime() {
        return sPrefs.getLong("art_old_app_used_time", -11);
    }

    public static void setOldAppUsedTime(long time) {
        sPrefs.edit().putLong("art_old_app_used_time", time).apply();
    }

}
