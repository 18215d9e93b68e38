/*
 * Reports and watches the default Bluetooth adapter's power state. isEnabled reads the adapter
 * state into a field and counts on or turning on as enabled. While a listener is set, a broadcast
 * receiver for state-change intents calls isEnabled and forwards 1 or 0, except while the adapter
 * is turning on or off.
 */
package com.gartevel.play.energysaver.vibrate;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothCommand extends Command {
    private final BluetoothAdapter adapter;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null)
                return;
            isEnabled();
            int i;
            if (enabled) {
                i = 1;
            } else {
                i = 0;
            }
            // Skip the transitional states
            if (state == BluetoothAdapter.STATE_TURNING_ON)
                return;
            if (state == BluetoothAdapter.STATE_TURNING_OFF)
                return;
            // Only settled states reach here, so the listener sees 1 for on and 0 for off.
            listener.onStateChanged(BluetoothCommand.this, i, i);
        }
    };

    /**
     * Last adapter state read by isEnabled; the receiver relies on isEnabled having just refreshed
     * it.
     */
    private int state;

    public BluetoothCommand(Context context) {
        super(context);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter the command is unavailable, so setListener does nothing and
        // isEnabled returns false.
        available = adapter != null;
    }

    @Override
    public void setListener(Command.StateListener listener) {
        if (!available)
            return;
        // The receiver is registered exactly while a listener is set, so a new listener replaces
        // the earlier registration and null releases it.
        if (this.listener != null)
            context.unregisterReceiver(stateReceiver);
        this.listener = listener;
        if (listener == null)
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        context.registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    public boolean isEnabled() {
        if (!available)
            return false;
        state = adapter.getState();
        // Turning on or on counts as enabled
        boolean on = true;
        // For example, STATE_TURNING_OFF fails both checks and gives false, while STATE_TURNING_ON
        // skips the inner check and stays true.
        if (state != BluetoothAdapter.STATE_TURNING_ON) {
            if (state != BluetoothAdapter.STATE_ON)
                on = false;
        }
        enabled = on;
        return enabled;
    }

    @Override
    public String toString() {
        return "BluetoothCommand ";
    }
}
