package com.gartevel.play.energysaver.charging2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persisted charge-stage state (107 initial, 105/101 charging, 102 trickle timer, 103 done).
 */
public class ChargingPrefs {
    private static volatile ChargingPrefs instance;
    private final SharedPreferences prefs;

    private ChargingPrefs(Context context) {
        prefs = context.getSharedPreferences("charging_prefs", Context.MODE_PRIVATE);
    }

    public static ChargingPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingPrefs.class) {
                if (instance == null)
                    instance = new ChargingPrefs(context.getApplicationContext());
            }
        }
        return instance;
    }

    public int getChargeState() {
        // 107 until a state has been stored.
        return prefs.getInt("charge_state", 107);
    }

    public void setChargeState(int state) {
        // apply writes to disk in the background, but a getChargeState call in the same process
        // sees the new value at once.
        prefs.edit().putInt("charge_state", state).apply();
    }
}
