/*
 * Listener contract through which CoolingManager reports temperature updates and refresh results.
 */
package com.duapps.scene.cooler;

public interface CoolingCallbacks {
    public interface Listener {
        public void onUpdate(double batteryTemp, double cpuTemp);

        public void onResult(CoolState state);
    }
}
