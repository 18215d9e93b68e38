/*
 * Keeps one shared battery drain rate in percent per second, computed once from the stored percent
 * and second totals when the instance is first created. Callers should check isPercentReady before
 * relying on getPps.
 */
package com.gartevel.play.energysaver.battery;

import android.content.Context;

import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Logger;

// Global Percent-Per-Second Manager
public class PpsManager {
    private static PpsManager instance;
    private ConfigStore store;
    private double pps;
    private long percents;
    private long seconds;

    private PpsManager(Context context) {
        store = ConfigStore.getInstance(context);
        long[] data = store.getPpsStats();
        this.percents = data[0];
        this.seconds = data[1];
        // With zero stored seconds, pps stays 0.0 instead of dividing by zero; 10 percents over
        // 2000 seconds gives 0.005.
        if (seconds > 0) {
            pps = (double) percents / seconds;
        }
        Logger.info("GlobalPpsMgr", "Loaded pps, pps: " + pps + ", percents: " + percents + ", seconds: " + seconds);
    }

    public static PpsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PpsManager.class) {
                if (instance == null) {
                    // The application context outlives any activity passed in.
                    instance = new PpsManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isPercentReady() {
        // The rate counts as usable only after at least 4 percent of drain is recorded.
        return percents >= 4;
    }

    public double getPps() {
        return this.pps;
    }
}
