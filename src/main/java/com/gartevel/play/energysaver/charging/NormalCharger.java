/*
 * Follows a charging session with the same state machine, stage tips and saved state code as
 * HealthCharger. onBatteryChanged sets 105 or 101 while charging, starts the ChargeTimer and
 * registers NormalStatusReceiver on the first full event, then picks the current tip and remaining
 * time from the state. The receiver takes timer broadcasts until 103 and sends a remaining-time
 * update on each. reset ends the session. It differs from HealthCharger in when the estimate is
 * refreshed, in logging caught unregister failures, and in sending the update broadcast without a
 * check.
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
 * Normal charging. Uses the same state codes as the health charger.
 */
class NormalCharger extends ChargeStageBase {

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private volatile static NormalCharger instance = null;

    /**
     * Tips rapid, complete, trickle sit at positions 0, 1 and 2, the indexes the state switch
     * passes to selectStage.
     */
    private ArrayList<ChargeTip> stages = new ArrayList<ChargeTip>();

    private ChargeTimer timer;
    private ChargingPrefs settings;
    private ChargeTimeTracker timeTracker;
    private Context context;

    private int remainTime = 0;
    private int chargeState = 107;
    /**
     * Cleared by reset so the next event seeds the estimate once.
     */
    private volatile boolean initialized;

    private NormalStatusReceiver receiver;

    private IntentFilter filter;
    private ChargeMonitor chargeMonitor;

    private NormalCharger(Context context) {
        this.context = context;
        stages.add(new ChargeTip(R.string.charging_rapid, 0,
                R.string.quick_charging_tips_title));
        stages.add(new ChargeTip(R.string.charging_complete, 1,
                R.string.full_charging_tips_title));
        stages.add(new ChargeTip(R.string.charging_trickle, 2,
                R.string.trickle_charging_tips_title));
        timer = new ChargeTimer(this.context);
        timeTracker = ChargeTimeTracker.getInstance(this.context);
        chargeMonitor = ChargeMonitor.getInstance(this.context);
        settings = ChargingPrefs.getInstance(this.context);
        chargeState = settings.getChargeState();

        filter = new IntentFilter();
        // The timer broadcast action is the same one HealthCharger listens for.
        filter.addAction(Constants.ACTION_HEALTH_CHARGING);

        receiver = new NormalStatusReceiver();

        stage = stages.get(0);
    }

    /**
     * The context passed on the first call is kept; later arguments are ignored.
     */
    public static NormalCharger getInstance(Context context) {
        if (instance == null) {
            synchronized (NormalCharger.class) {
                if (instance == null)
                    instance = new NormalCharger(context);
            }
        }
        return instance;
    }

    /**
     * Index 2 gives passed, passed, current; index 3 exceeds every position and marks all three
     * passed.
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
        // Charging status or any plugged value refreshes the estimate. Because onBatteryChanged
        // returns early when unplugged, every call from the state switch refreshes it, and only
        // the first seeding call can skip.
        if (event.status == BatteryManager.BATTERY_STATUS_CHARGING
                || event.plugged != 0) {
            timeTracker
                    .update(event.plugged, event.level, event.scale, SystemClock.elapsedRealtime(), false);
            // Seconds: 1,800,000 ms becomes 1800 s plus 600, so 2400.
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
            // The unplug goes to ChargeMonitor, and the state is left as it was.
            chargeMonitor.onUnplugged(event);
            return;
        }

        if (event.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            timer.stop();
            // The raw level is compared with 80: 80 gives 105, and 81 gives 101.
            if(event.level <= 80) {
                chargeState = 105;
                settings.setChargeState(chargeState);
            } else {
                chargeState = 101;
                settings.setChargeState(chargeState);
            }
        } else if (event.status == BatteryManager.BATTERY_STATUS_FULL) {
            // A state of 103, or a timer that is already running, blocks restarting the timer or
            // registering the receiver again on later full events.
            if (chargeState != 103 && timer.getState() != 102) {
                chargeState = 102;
                settings.setChargeState(chargeState);
                timer.start();
                context.registerReceiver(receiver, filter);
            }
        }

        // Statuses that are neither charging nor full keep the previous state; 107 and unknown
        // codes fall through silently.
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
                // During trickle the remaining time comes from the timer.
                remainTime = timer.getRemainTime();
                break;
            case 103:
                stage = stages.get(2);
                selectStage(3);
                remainTime = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public int getRemainTime() {
        return remainTime;
    }

    @Override
    public void reset() {
        // Besides the timer and receiver, only the tracker, tips, seeding flag and remaining time
        // are cleared; chargeState keeps its saved value.
        timeTracker.reset();
        for (ChargeTip tip : stages) {
            tip.markPending();
        }
        initialized = false;
        remainTime = 0;
        // The session ends: the trickle timer stops and its receiver is released.
        timer.stop();
        try {
            // This throws when no full event registered the receiver; the failure is logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.traceThrowable("NormalCharger", e);
        }
    }

    /**
     * Receiver to receive remaining time change.
     */
    public class NormalStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_HEALTH_CHARGING.equals(action)
                    && (chargeState == 103 || chargeState == 102)) {
                // The timer's state is adopted and saved, so the stored code tracks the timer.
                chargeState = timer.getState();
                settings.setChargeState(chargeState);
                remainTime = timer.getRemainTime();
                if (chargeState == 103) {
                    stage = stages.get(2);
                    selectStage(3);
                    remainTime = 0;
                    try {
                        // Reaching 103 makes the receiver remove itself; while the state stays
                        // 103, a full event will not register it again.
                        NormalCharger.this.context.unregisterReceiver(receiver);
                    } catch (Exception e) {
                        Logger.traceThrowable("NormalCharger", e);
                    }
                }
                // Sent on every accepted broadcast, with no check of ChargeMonitor activity.
                NormalCharger.this.context.sendBroadcast(new Intent(
                        Constants.ACTION_REMAINING_TIME_UPDATE));
            }
        }
    }

}
