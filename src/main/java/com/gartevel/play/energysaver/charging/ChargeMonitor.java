package com.gartevel.play.energysaver.charging;

import android.content.Context;
import android.os.BatteryManager;

import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.charging2.BatteryMonitor.BatteryEvent;
import com.gartevel.play.energysaver.charging2.ChargingPrefs;

/**
 * Feeds battery events to the charge-stage logic: on the wall charger (AC) the health charger with
 * its trickle stage, otherwise the normal charger. Active while a charger is plugged in.
 */
public class ChargeMonitor implements BatteryMonitor.BatteryListener {
    private static volatile ChargeMonitor instance;

    private final Context context;
    private ChargeStageBase charger;
    private volatile boolean active;

    private ChargeMonitor(Context context) {
        this.context = context;
    }

    public static ChargeMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargeMonitor.class) {
                if (instance == null) {
                    instance = new ChargeMonitor(context.getApplicationContext());
                    // Registered once per process inside the lock. registerListener replays the
                    // latest event, so onBatteryChanged can run before getInstance returns.
                    BatteryMonitor.getInstance(instance.context).registerListener(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onBatteryChanged(BatteryEvent event) {
        // Runs for every event, plugged in or not.
        ChargingMode.getInstance().setStateFrom(event);
        if (event.plugged != 0) {
            // AC picks the health charger; USB, wireless and any other plug type pick the normal
            // one.
            ChargeStageBase next = event.plugged == BatteryManager.BATTERY_PLUGGED_AC
                    ? HealthCharger.getInstance(context) : NormalCharger.getInstance(context);
            if (charger != null && charger != next) {
                // Switching plug type resets the old charger so it doesn't keep its remaining
                // time.
                charger.reset();
            }
            charger = next;
            // Stays true until onUnplugged; nothing else here clears it.
            active = true;
        }
        if (charger != null) {
            // Unplugged events reach the charger too; it hands them back to onUnplugged.
            charger.onBatteryChanged(event);
        }
    }

    /** Unplugged: the charging session ends and the next one starts from the initial state. */
    public void onUnplugged(BatteryEvent event) {
        active = false;
        ChargingPrefs.getInstance(context).setChargeState(107);
        if (charger != null) {
            charger.reset();
        }
    }

    public boolean isActive() {
        return active;
    }

    /** The stage holder of the running charging session (the health charger before any). */
    public ChargeStageBase getChargeEstimate() {
        // Never null. Before the first plug-in it returns the health charger without making it the
        // current one.
        return charger != null ? charger : HealthCharger.getInstance(context);
    }

    /**
     * A charging stage holder: the current tip, the battery status and the remaining seconds.
     */
    public abstract static class ChargeStageBase {
        protected ChargeTip stage;
        private int state;
        private int remainTime;

        public void setRemainTime(int time) {
            remainTime = time;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public int getRemainingSeconds() {
            // The same value as getRemainTime.
            return getRemainTime();
        }

        public void onBatteryChanged(BatteryEvent event) {
            setStateFrom(event);
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStateFrom(BatteryEvent event) {
            // Stores the BatteryManager status code.
            setState(event.status);
        }

        public int getState() {
            return state;
        }

        public void reset() {
            // Only the remaining time is cleared; state and stage keep their values.
            setRemainTime(0);
        }
    }

    /** One charging stage shown to the user: label, position and tips title. */
    public static class ChargeTip {
        /**
         * A tip's display status is exactly one of these three.
         */
        static final int PENDING = 0;
        static final int CURRENT = 1;
        static final int PASSED = 2;

        final int labelStrRes;
        final int index;
        final int tipsTitleStrRes;
        int status = PENDING;

        public ChargeTip(int labelStrRes, int index, int tipsTitleStrRes) {
            this.labelStrRes = labelStrRes;
            this.index = index;
            this.tipsTitleStrRes = tipsTitleStrRes;
        }

        public void markPassed() {
            status = PASSED;
        }

        public void markCurrent() {
            status = CURRENT;
        }

        public void markPending() {
            status = PENDING;
        }
    }
}
