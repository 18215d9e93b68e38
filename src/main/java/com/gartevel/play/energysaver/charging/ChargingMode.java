/*
 * Holds the single charging-stage object, which carries three charge tips (rapid, complete and
 * trickle) and a plain integer state. Callers either set that state directly or copy it from a
 * battery event's status, then read it back with getState.
 */
package com.gartevel.play.energysaver.charging;

import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.sc.powerbattery.R;

import java.util.ArrayList;

class ChargingMode extends ChargeMonitor.ChargeStageBase {
    private static ChargingMode instance;

    private int state;

    private ArrayList<ChargeMonitor.ChargeTip> tips = new ArrayList();

    private ChargingMode() {
        // Each tip pairs a stage text with its index (0 to 2) and a tips title, so index 0 is the
        // rapid stage.
        tips.add(new ChargeMonitor.ChargeTip(R.string.charging_rapid, 0, R.string.quick_charging_tips_title));
        tips.add(new ChargeMonitor.ChargeTip(R.string.charging_complete, 1, R.string.full_charging_tips_title));
        tips.add(new ChargeMonitor.ChargeTip(R.string.charging_trickle, 2, R.string.trickle_charging_tips_title));
        // The first tip, rapid charging, is the starting stage until something else sets stage.
        stage = tips.get(0);
    }

    /**
     * Creates the one instance lazily; the second null check inside the lock keeps two racing
     * first callers from building two objects.
     */
    public static ChargingMode getInstance() {
        if (instance == null)
            synchronized (ChargingMode.class) {
                if (instance == null)
                    instance = new ChargingMode();
            }
        return instance;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setState(int s) {
        state = s;
    }

    @Override
    public void setStateFrom(BatteryMonitor.BatteryEvent event) {
        state = event.status;
    }

    @Override
    public int getState() {
        return state;
    }
}
