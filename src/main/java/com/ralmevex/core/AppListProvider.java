package com.ralmevex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevel.play.energysaver.util.RunningApps;

import java.util.List;

/**
 * The smart-locker (lock-screen) switch, kept in preferences, and the apps it offers to clean.
 */
public class AppListProvider {
    /**
     * Volatile so the double-checked read below never sees a half-built instance.
     */
    private static volatile AppListProvider instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppListProvider(Context context) {
        // Always the application context (see getInstance), so the singleton holds no activity.
        this.context = context;
        prefs = context.getSharedPreferences("app_list_provider", Context.MODE_PRIVATE);
    }

    public static AppListProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AppListProvider.class) {
                // Second check under the lock: two threads passing the first check build only one
                // instance.
                if (instance == null)
                    instance = new AppListProvider(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Only forces creation; calling it twice is harmless.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        // apply() writes to disk later, but reads from this prefs see the value at once.
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public void enable() {
        setEnabled(true);
    }

    /** Running apps that a clean would close. */
    public List<String> getAppList() {
        return RunningApps.getCleanupCandidates(context);
    }
}
