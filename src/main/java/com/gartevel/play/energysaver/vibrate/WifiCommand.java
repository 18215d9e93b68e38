package com.gartevel.play.energysaver.vibrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi: the state and current value are 1 while Wi-Fi is turning on or on, and 0 otherwise.
 */
public class WifiCommand extends Command {
    private final WifiManager wifi;

    private int state;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null)
                return;
            // isEnabled() must run before the check below, because it refreshes state.
            int i = isEnabled() ? 1 : 0;
            // Skip the transitional states
            if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_DISABLING)
                return;
            listener.onStateChanged(WifiCommand.this, i, i);
        }
    };

    public WifiCommand(Context context) {
        super(context);
        // Null on devices without Wi-Fi, which marks the command unavailable.
        wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        available = wifi != null;
    }

    @Override
    public void setListener(StateListener listener) {
        if (!available)
            return;
        // Only a set listener means the receiver is registered. Unregistering an unregistered
        // receiver throws.
        if (this.listener != null)
            context.unregisterReceiver(stateReceiver);
        this.listener = listener;
        if (listener == null)
            return;
        // The broadcast fires for every transition. The receiver reports only the settled states.
        context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    public boolean isEnabled() {
        if (!available)
            return false;
        // This state is stored so that the receiver can tell transitional broadcasts apart.
        state = wifi.getWifiState();
        // Turning on or on counts as enabled
        enabled = state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED;
        return enabled;
    }

    @Override
    public String toString() {
        return "WifiCommand";
    }
}
