/*
 * Base for switchable device settings. Each subclass keeps available and enabled current. The
 * shared helpers call isEnabled before reading enabled, to give an on/off status string or a 1/0
 * state value. Listeners receive the command with a state value and a current value, and the value
 * conversions here return their input unchanged.
 */
package com.gartevel.play.energysaver.vibrate;

import android.content.Context;

import com.gartevel.play.energysaver.util.DeviceCapability;
import com.sc.powerbattery.R;

import java.util.ArrayList;

public abstract class Command {
    /**
     * Mode count: 7 when DeviceCapability reports an extra mode, otherwise 6.
     */
    public static final int maxModes = DeviceCapability.hasExtraMode ? 7 : 6;

    protected boolean available = true;

    protected StateListener listener;

    protected Context context;

    protected boolean enabled;

    public Command(Context context) {
        // Stores the application context, which lives as long as the process, instead of the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public int toStateValue(int value) {
        return value;
    }

    public abstract boolean isEnabled();

    public int toCurrentValue(int value) {
        return value;
    }

    public abstract void setListener(StateListener listener);

    public String getStatusText() {
        isEnabled();
        if (enabled)
            return context.getString(R.string.mode_status_on);
        return context.getString(R.string.mode_status_off);
    }

    /**
     * No item list by default; callers get null unless a subclass overrides this.
     */
    public ArrayList<String> getItems() {
        return null;
    }

    public int getStateValue() {
        isEnabled();
        return enabled ? 1 : 0;
    }

    /**
     * Defaults to the state value; a subclass can override either one separately.
     */
    public int getCurrentValue() {
        return getStateValue();
    }

    public boolean isAvailable() {
        return available;
    }

    public static interface StateListener {
        void onStateChanged(Command command, int stateValue, int currentValue);
    }
}
