/*
 * Follows one charging session as a state machine whose code is saved through ChargingPrefs, so a
 * new instance starts from the saved state. onBatteryChanged turns each battery event into a
 * state: charging picks 105 or 101 by level and stops the trickle timer, while a full event starts
 * the ChargeTimer and registers HealthStatusReceiver. The state then chooses the current ChargeTip
 * and the remaining time. The receiver follows timer broadcasts up to 103 and sends a
 * remaining-time update while ChargeMonitor is active. reset ends the session, and unplug events
 * go to ChargeMonitor instead.
 */
package com.gartevel.play.energysaver.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.gartevel.play.energysaver.battery.ChargeTimeTracker;
import com.gartevel.play.energysaver.charging.ChargeMonitor.ChargeStageBase;
import com.gartevel.play.energysaver.charging.ChargeMonitor.ChargeTip;
import com.gartevel.play.energysaver.charging2.ChargeTimer;
import com.gartevel.play.energysaver.charging2.ChargingPrefs;
import com.gartevel.play.energysaver.charging2.BatteryMonitor.BatteryEvent;
import com.gartevel.play.energysaver.util.Constants;
import com.gartevel.play.energysaver.util.Logger;
import com.sc.powerbattery.R;

import java.util.ArrayList;

/**
 * Health charging. States: 105 (charging, up to 80%), 101 (charging, above 80%),
 * 102 (full, timer running), 103 (timer done), 107 (initial).
 */
class HealthCharger extends ChargeStageBase {

    /**
     * The three tips in order rapid, complete, trickle; their list positions are the indexes that
     * selectStage and the state switch use.
     */
    private ArrayList<ChargeTip> stages = new ArrayList<ChargeTip>();

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static HealthCharger instance = null;

    private ChargeTimer timer;
    private int remainTime = 0;
    private Context context;

    private ChargeTimeTracker timeTracker;

    private int chargeState = 107;
    private ChargeMonitor chargeMonitor;
    /**
     * False after construction or reset, so the next event seeds the remaining time once.
     */
    private volatile boolean initialized;
    private ChargingPrefs settings;

    private HealthStatusReceiver receiver;
    private IntentFilter filter;

    private HealthCharger(Context context) {
        stages.add(new ChargeTip(R.string.charging_rapid, 0,
                R.string.quick_charging_tips_title));
        stages.add(new ChargeTip(R.string.charging_complete, 1,
                R.string.full_charging_tips_title));
        stages.add(new ChargeTip(R.string.charging_trickle, 2,
                R.string.trickle_charging_tips_title));

        this.context = context;
        timer = new ChargeTimer(this.context);
        timeTracker = ChargeTimeTracker.getInstance(this.context);
        chargeMonitor = ChargeMonitor.getInstance(this.context);

        settings = ChargingPrefs.getInstance(this.context);
        chargeState = settings.getChargeState();

        filter = new IntentFilter();
        filter.addAction(Constants.ACTION_HEALTH_CHARGING);

        receiver = new HealthStatusReceiver();

        stage = stages.get(0);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static HealthCharger getInstance(Context context) {
        if (instance == null) {
            synchronized (HealthCharger.class) {
                if (instance == null)
                    instance = new HealthCharger(context);
            }
        }
        return instance;
    }

    /**
     * selectStage(1) marks tip 0 passed, tip 1 current and tip 2 pending; index 3 matches no tip,
     * so all three become passed.
     */
    private void selectStage(int index) {
        for (int i = 0; i < stages.size(); i++) {
            if (i < index) {
                stages.get(i).markPassed();
            } else if (i == index) {
                stages.get(i).markCurrent();
            } else {
                stages.get(i).markPending();
            }
        }
    }

    private void recordRemainTime(BatteryEvent event) {
        if (event.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            timeTracker
                    .update(event.plugged, event.level, event.scale, SystemClock.elapsedRealtime(), false);
            // A tracker estimate of 3,000,000 ms gives 3000 s plus 600, so 3600; events not in
            // charging status keep the old value.
            remainTime = (int) (timeTracker.getRemainTimeMillis() / 1000) + 600;
        }
    }

    @Override
    public void setRemainTime(int time) {
        remainTime = time;
    }

    @Override
    public void onBatteryChanged(BatteryEvent event) {
        if (!initialized) {
            recordRemainTime(event);
            initialized = true;
        }

        // not plugged in
        if (event.plugged == 0) {
            // The state and its saved code are left untouched here, and the whole unplug is handed
            // to ChargeMonitor.
            chargeMonitor.onUnplugged(event);
            return;
        }

        if (event.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            timer.stop();
            // Level 80 still counts as 105; level 81 becomes 101.
            if(event.level <= 80) {
                chargeState = 105;
                settings.setChargeState(chargeState);
            } else {
                chargeState = 101;
                settings.setChargeState(chargeState);
            }
        } else if (event.status == BatteryManager.BATTERY_STATUS_FULL) {
            // Once the state is 103, or while the timer runs, further full events neither restart
            // the timer nor register the receiver again.
            if (chargeState != 103 && timer.getState() != 102) {
                chargeState = 102;
                settings.setChargeState(chargeState);
                timer.start();
                // The receiver listens for timer broadcasts and is unregistered when the state
                // reaches 103 or the session is reset.
                context.registerReceiver(receiver, filter);
            }
        }

        // A status that is neither charging nor full leaves chargeState as it was, so this switch
        // only refreshes the stage; 107 reaches the default and is logged.
        switch (chargeState) {
            case 105:
                stage = stages.get(0);
                selectStage(0);
                recordRemainTime(event);
                break;
            case 101:
                stage = stages.get(1);
                selectStage(1);
                recordRemainTime(event);
                break;
            case 102:
                stage = stages.get(2);
                selectStage(2);
                // In trickle the remaining time comes from the timer instead of the tracker
                // estimate.
                remainTime = timer.getRemainTime();
                break;
            case 103:
                stage = stages.get(2);
                // The stage stays on the trickle tip while index 3 marks every tip passed.
                selectStage(3);
                remainTime = 0;
                break;
            default:
                log("Error state: " + chargeState);
                break;
        }
    }

    @Override
    public int getRemainTime() {
        return remainTime;
    }

    @Override
    public void reset() {
        // chargeState and its saved value are kept; reset clears only the tracker, tips, seeding
        // flag and remaining time besides the timer and receiver.
        timeTracker.reset();
        for (ChargeTip tip : stages) {
            tip.markPending();
        }
        initialized = false;
        remainTime = 0;
        // The session ends: the trickle timer stops and its receiver is released.
        timer.stop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as after a session with no full event; the empty catch absorbs that.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private static void log(String s) {
        Logger.info("HealthCharger", s);
    }

    /**
     * Remaining charging timer receiver.
     */
    public class HealthStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("onReceive:" + action);
            // Broadcasts outside states 102 and 103 are ignored, so a timer broadcast cannot move
            // a session that is still in a charging state.
            if (Constants.ACTION_HEALTH_CHARGING.equals(action)
                    && (chargeState == 103 || chargeState == 102)) {
                // The state is taken from the timer and saved, so the persisted code follows the
                // timer's progress.
                chargeState = timer.getState();
                settings.setChargeState(chargeState);
                remainTime = timer.getRemainTime();
                log("Status:" + chargeState + " remain time:" + remainTime);
                if (chargeState == 103) {
                    stage = stages.get(2);
                    selectStage(3);
                    remainTime = 0;
                    try {
                        // After reaching 103 the receiver removes itself; while the state stays
                        // 103, a later full event does not register it again.
                        HealthCharger.this.context.unregisterReceiver(receiver);
                    } catch (Exception e) {
                    }
                }
                // The update broadcast goes out only while ChargeMonitor reports active.
                if (chargeMonitor.isActive()) {
                    HealthCharger.this.context.sendBroadcast(new Intent(
                            Constants.ACTION_REMAINING_TIME_UPDATE));
                }
            }
        }
    }

}
