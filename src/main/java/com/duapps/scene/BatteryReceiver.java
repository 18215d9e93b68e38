package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * Hands each battery change, as a percentage, to the two battery scenes.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a zero scale would give a negative percent or a division by
        // zero, so the event is dropped.
        if (level < 0 || scale <= 0) {
            return;
        }
        Bundle extras = new Bundle();
        // Example: level 45 of scale 50 gives 90; integer division rounds down.
        extras.putInt("battery_info_percent_key", level * 100 / scale);
        // Both scenes receive the same Bundle instance.
        SceneManager.getInstance().trigger(SceneType.BATTERY_LOW, extras);
        SceneManager.getInstance().trigger(SceneType.BATTERY_SHARPDEC, extras);
    }
}
