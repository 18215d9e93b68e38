package com.gartevel.play.energysaver.charging2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gartevel.play.energysaver.util.Constants;

/**
 * Trickle-phase timer: counts TRICKLE_SECONDS down once the battery is full and broadcasts
 * Constants.ACTION_HEALTH_CHARGING every minute and when it is done.
 */
public class ChargeTimer {
    static final int TRICKLE_SECONDS = 30 * 60;
    private static final long TICK_MS = 60 * 1000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private int state = 107;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (getRemainTime() <= 0) {
                state = 103;
            } else {
                // The delay is the shorter of a minute and the time left, so the last tick lands
                // on the end instead of up to a minute late. With 20 s left the delay is 20000 ms.
                handler.postDelayed(this, Math.min(TICK_MS, getRemainTime() * 1000L));
            }
            context.sendBroadcast(new Intent(Constants.ACTION_HEALTH_CHARGING));
        }
    };

    public ChargeTimer(Context context) {
        this.context = context;
    }

    public void start() {
        handler.removeCallbacks(tick);
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes. 30 * 60 * 1000 gives an end 1800000 ms from now.
        endTime = SystemClock.elapsedRealtime() + TRICKLE_SECONDS * 1000L;
        state = 102;
        handler.postDelayed(tick, TICK_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        // Only a running timer drops back to 107; a finished 103 is kept.
        if (state == 102) {
            state = 107;
        }
    }

    /** Remaining trickle seconds, 0 when not running. */
    public int getRemainTime() {
        if (state != 102) {
            return 0;
        }
        // Rounds up to whole seconds, so 1 ms left still reads 1. It reads 0 only at or past the
        // end.
        return (int) Math.max(0, (endTime - SystemClock.elapsedRealtime() + 999) / 1000);
    }

    /** 102 while running, 103 once done. */
    public int getState() {
        return state;
    }
}
