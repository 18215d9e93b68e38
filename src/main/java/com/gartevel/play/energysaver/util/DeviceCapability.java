package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

/**
 * What the device and platform offer to the mode commands and the ongoing notification.
 */
public class DeviceCapability {

    /**
     * From Android 5.0 the platform has its own battery-saver mode, which counts as one more mode.
     */
    public static boolean hasExtraMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * A device with a light sensor can use automatic brightness, which the balance mode then
     * prefers over a fixed level.
     */
    public static boolean hasLightSensor = BatterySaverLiteApp.instance != null
            && BatterySaverLiteApp.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);

    /**
     * Mobile data can only be toggled on devices with the telephony feature.
     */
    public static boolean isMobileDataSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    // Settings.System.VIBRATE_WHEN_RINGING exists from Android 4.1.
    public static boolean hasVibrateWhenRinging() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Reads the sticky battery broadcast; any power source counts as charging.
     */
    public static boolean isCharging(Context context) {
        // With a null receiver, nothing is registered; the call just returns the last sticky
        // battery intent, or null if none has been sent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and nonzero for AC, USB or wireless power.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * The notification's action area needs a screen at least 360dp wide beside the time, level
     * and temperature.
     */
    public static boolean canShowActionArea(Context context) {
        // screenWidthDp follows the current orientation, so the answer can change after a
        // rotation.
        return context.getResources().getConfiguration().screenWidthDp >= 360;
    }

    // Notification.priority exists from Android 4.1.
    public static boolean supportsMaxPriority() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // Notification.FLAG_HIGH_PRIORITY exists from Android 3.0.
    public static boolean supportsHighPriorityFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
