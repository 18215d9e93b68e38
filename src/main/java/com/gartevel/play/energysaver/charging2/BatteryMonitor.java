package com.gartevel.play.energysaver.charging2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gartevel.play.energysaver.power.LocalPowerProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to ACTION_BATTERY_CHANGED, estimates the remaining battery time and passes each event
 * to the registered listeners.
 */
public class BatteryMonitor {

    public static class BatteryEvent {
        /** Percent, 0..100. */
        public int level;
        public int scale;
        public int status;
        public int plugged;
        /** Tenths of a degree Celsius. */
        public int temperature;
        public boolean charging;
        /** Estimated seconds of use left, -1 when unknown. */
        public int remainingTime;
        /** Seconds until empty on battery or at full charge, -1 while charging below full or unknown. */
        public int dischargeTime;
        /** The level to fall back on when no earlier level is known. */
        public int defaultLevel;
    }

    public interface BatteryListener {
        void onBatteryChanged(BatteryEvent event);
    }

    private static BatteryMonitor instance;

    private final List<BatteryListener> listeners = new CopyOnWriteArrayList<BatteryListener>();
    private BatteryEvent latestEvent;
    /** The remaining time pushed by updateRemainingSeconds and the level it was pushed at. */
    private int pushedSeconds = -1;
    private int pushedLevel;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handle(intent);
        }
    };

    private BatteryMonitor(Context context) {
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the last broadcast. Handling it
        // gives listeners an event before the next change arrives.
        Intent sticky = context.registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null && latestEvent == null) {
            handle(sticky);
        }
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            // Registered on the application context, so the receiver lives as long as the process.
            instance = new BatteryMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void registerListener(BatteryListener listener) {
        // Duplicates are ignored. A new listener gets the latest event right away, on the calling
        // thread.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            BatteryEvent event = latestEvent;
            if (event != null) {
                listener.onBatteryChanged(event);
            }
        }
    }

    public void unregisterListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    public BatteryEvent getLatestEvent() {
        return latestEvent;
    }

    /** Keeps the remaining time shown after an optimization; later levels scale it down. */
    public synchronized void updateRemainingSeconds(int seconds) {
        BatteryEvent event = latestEvent;
        // Level 0 is refused because the pushed level later becomes a divisor.
        if (event == null || event.level <= 0) {
            return;
        }
        pushedSeconds = seconds;
        pushedLevel = event.level;
        // Changes the latest event in place, so listeners already holding it see the new value.
        event.remainingTime = seconds;
        if (!event.charging) {
            event.dischargeTime = seconds;
        }
    }

    /** 0 low (up to 20 %), 1 medium (up to 80 %), 2 high. */
    public static int getLevelState(int level) {
        // Bounds are inclusive: 20 gives 0, 80 gives 1 and 81 gives 2.
        if (level <= 20) {
            return 0;
        }
        return level <= 80 ? 1 : 2;
    }

    /**
     * Seconds of use left at the given percent: the part of the battery capacity (mAh) left,
     * divided by the draw of a device in use (screen on, CPU awake, Wi-Fi and radio on, in mA)
     * from the device's power profile.
     */
    public static int estimateRemainingSeconds(int level) {
        double capacity = LocalPowerProfile.getBatteryCapacity();
        double drawMa = LocalPowerProfile.getValue("screen.on") + LocalPowerProfile.getValue("cpu.awake")
                + LocalPowerProfile.getValue("wifi.on") + LocalPowerProfile.getValue("radio.on");
        if (level < 0 || capacity <= 0 || drawMa <= 0) {
            return -1;
        }
        // Example: 3000 mAh at 50 % with a 500 mA draw gives 3 hours, 10800 s.
        return (int) (capacity * level / 100 / drawMa * 3600);
    }

    private void handle(Intent intent) {
        BatteryEvent event = new BatteryEvent();
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        event.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Example: raw 45 of scale 50 gives 90 %. A missing level stays -1, and a zero scale keeps
        // the raw value.
        event.level = event.scale > 0 && rawLevel >= 0 ? rawLevel * 100 / event.scale : rawLevel;
        event.defaultLevel = event.level;
        event.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        event.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        event.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // FULL counts as charging, so a full battery still on the charger stays charging.
        event.charging = event.status == BatteryManager.BATTERY_STATUS_CHARGING
                || event.status == BatteryManager.BATTERY_STATUS_FULL;
        // Reads pushedSeconds and pushedLevel together, under the same lock as
        // updateRemainingSeconds.
        synchronized (this) {
            // After a push the time scales with level: 3600 s pushed at 80 % becomes 2700 s at 60
            // %. pushedLevel is above 0 whenever pushedSeconds is set.
            event.remainingTime = pushedSeconds >= 0 && event.level >= 0
                    ? pushedSeconds * event.level / pushedLevel
                    : estimateRemainingSeconds(event.level);
        }
        // Charging below full has no discharge time; when full or on battery it equals
        // remainingTime.
        event.dischargeTime = event.charging && event.level < 100 ? -1 : event.remainingTime;
        // Published before the listeners run, so getLatestEvent inside a listener returns this
        // event.
        latestEvent = event;
        // The copy-on-write list lets listeners register or unregister during delivery.
        for (BatteryListener listener : listeners) {
            listener.onBatteryChanged(event);
        }
    }
}
