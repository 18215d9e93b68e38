package com.gartevel.play.energysaver.vibrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * GPS: whether the GPS location provider is enabled.
 */
public class GpsCommand extends Command {
    private final LocationManager location;

    private BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null)
                return;
            int i = isEnabled() ? 1 : 0;
            listener.onStateChanged(GpsCommand.this, i, i);
        }
    };

    public GpsCommand(Context context) {
        super(context);
        location = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Without a GPS provider the command is unavailable, and both setListener and isEnabled do
        // nothing.
        available = location != null && location.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void setListener(StateListener listener) {
        // An unavailable command never registers the receiver, so it never unregisters it either.
        if (!available)
            return;
        if (this.listener != null)
            context.unregisterReceiver(providersReceiver);
        this.listener = listener;
        if (listener == null)
            return;
        // PROVIDERS_CHANGED fires for any provider, so the listener may be told the same GPS state
        // more than once.
        context.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public boolean isEnabled() {
        if (!available)
            return false;
        enabled = location.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    @Override
    public String toString() {
        return "GpsCommand";
    }
}
