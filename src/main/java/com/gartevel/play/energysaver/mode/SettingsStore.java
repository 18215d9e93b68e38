package com.gartevel.play.energysaver.mode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the sleep mode's radio state (Wi-Fi, airplane) is in force: marked off when the
 * user moves a radio away from the mode, on when it is back.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    // Keeps the application context, so no activity is held by the singleton.
                    instance = new SettingsStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void markOn() {
        // markOn and markOff write the same key; apply stores it in the background.
        prefs.edit().putBoolean("sleep_radio_on", true).apply();
    }

    public void markOff() {
        prefs.edit().putBoolean("sleep_radio_on", false).apply();
    }
}
