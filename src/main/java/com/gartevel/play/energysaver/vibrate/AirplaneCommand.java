package com.gartevel.play.energysaver.vibrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

/**
 * Airplane mode: 1 on, 0 off. The setting lives in Settings.Global from Android 4.2, in
 * Settings.System before.
 */
public class AirplaneCommand extends Command {

    /**
     * Reports 1 or 0 as both the state value and the current value.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null)
                return;
            int i = isEnabled() ? 1 : 0;
            listener.onStateChanged(AirplaneCommand.this, i, i);
        }
    };

    public AirplaneCommand(Context context) {
        super(context);
    }

    @Override
    public void setListener(StateListener listener) {
        // The receiver is registered only while a listener is set. Unregistering a receiver that
        // was never registered throws, so the unregister call is guarded.
        if (this.listener != null)
            context.unregisterReceiver(receiver);
        this.listener = listener;
        if (listener == null)
            return;
        // Passing null leaves the receiver unregistered. Any other listener registers it exactly
        // once.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @Override
    public boolean isEnabled() {
        int on;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // If the setting is missing it reads as 0, which means off.
            on = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        } else {
            on = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        }
        enabled = on == 1;
        return enabled;
    }

    @Override
    public String toString() {
        return "AirplaneCommand";
    }
}
