package com.gartevel.play.energysaver;

import android.content.Context;

import com.gartevel.play.energysaver.util.ConfigStore;
import com.ralmevex.core.ProcessCleaner;

import java.util.List;

/**
 * Decides whether the diagnosis screen may clean again and kills the background processes of the
 * apps it found.
 */
public class AppCleaner {

    /** After a clean the apps count as optimized for this long: 5 minutes. */
    static final long PROTECT_MILLIS = 5 * 60 * 1000L;

    private static AppCleaner instance;
    private final Context context;

    private AppCleaner(Context context) {
        // Application context, so the singleton holds no activity.
        this.context = context;
    }

    public static synchronized AppCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new AppCleaner(context.getApplicationContext());
        }
        return instance;
    }

    /** False within the protection window that the last clean started. */
    public boolean shouldClean() {
        // Wall clock, so setting the clock back makes elapsed negative.
        long elapsed = System.currentTimeMillis() - ConfigStore.getProtectStart();
        // A negative elapsed time counts as expired. Example: a clean 3 minutes ago gives false; 5
        // minutes or more gives true.
        return elapsed < 0 || elapsed >= PROTECT_MILLIS;
    }

    public void killApps(List<String> packageNames) {
        ProcessCleaner.getInstance(context).clean(packageNames);
    }
}
