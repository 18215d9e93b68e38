package com.gartevel.play.energysaver.battery;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Estimates the time left to a full charge from how fast the level has risen since charging
 * started; before the first rise it assumes a typical rate for the plug type.
 */
public class ChargeTimeTracker {
    private static volatile ChargeTimeTracker instance;

    private int startPercent = -1;
    private long startTime;
    private int percent;
    private int plugged;
    private long lastTime;

    private ChargeTimeTracker() {
    }

    /**
     * The context argument is unused, and the tracker keeps none.
     */
    public static ChargeTimeTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargeTimeTracker.class) {
                if (instance == null)
                    instance = new ChargeTimeTracker();
            }
        }
        return instance;
    }

    /**
     * Records a level reading (the battery event's level, already in percent of the raw scale);
     * restart drops the readings so far and starts a new measurement.
     */
    public synchronized void update(int plugged, int level, int scale, long elapsedRealtime, boolean restart) {
        // Starts over on request, on the first reading, on a falling level or on a plug-type
        // change, since each of these makes the old rate meaningless.
        if (restart || startPercent < 0 || level < percent || plugged != this.plugged) {
            startPercent = level;
            startTime = elapsedRealtime;
        }
        this.plugged = plugged;
        percent = level;
        lastTime = elapsedRealtime;
    }

    /** Milliseconds to 100 %, 0 when full or before any reading. */
    public synchronized long getRemainTimeMillis() {
        if (startPercent < 0 || percent >= 100) {
            return 0;
        }
        long perPercent;
        if (percent > startPercent) {
            // Example: 40 % to 50 % in 15 minutes gives 90 s per percent, so the 50 % left takes
            // 75 minutes.
            perPercent = (lastTime - startTime) / (percent - startPercent);
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            // With no rise yet, the rate is 72 s per percent on AC and 180 s on any other plug.
            // Example: 40 % on AC gives 60 × 72 s = 72 minutes.
            perPercent = 72 * 1000L;
        } else {
            perPercent = 180 * 1000L;
        }
        return perPercent * (100 - percent);
    }

    public synchronized void reset() {
        startPercent = -1;
        percent = 0;
    }
}
