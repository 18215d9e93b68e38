package com.ralmevex.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the record of lock-screen cleans: flush() writes the time of the clean that is starting.
 */
public class CleanupTracker {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CleanupTracker instance;

    private final SharedPreferences prefs;

    private CleanupTracker(Context context) {
        prefs = context.getSharedPreferences("cleanup_tracker", Context.MODE_PRIVATE);
    }

    public static CleanupTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanupTracker.class) {
                if (instance == null) {
                    // Application context, so the singleton keeps no activity alive.
                    instance = new CleanupTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void flush() {
        // Wall-clock time, so a change of the device clock shifts it.
        prefs.edit().putLong("last_clean_time", System.currentTimeMillis()).apply();
    }
}
