/*
 * Writes the three values that mark a finished CPU cooling: the temperature, the drop and the
 * time. Each one is written with its own asynchronous apply. CoolingManager reads them back
 * through ScenePrefs, and while the saved time is less than five minutes old, CoolState shows the
 * saved temperature minus the drop. The temperature and the drop are stored as whole ints.
 */
package com.duapps.scene.cooler;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneSdk;

public class CpuCoolPrefs {
    private static final String KEY_LAST_CPU_TEMPERATURE = "_cpu_co_ls_te";
    private static final String KEY_LAST_TEMPERATURE_DROP = "_cpu_co_ls_te_drop";
    private static final String KEY_LAST_COOLED_TIME = "_cpu_co_ls_ti";

    /**
     * All keys live in the scene's private preferences file, where ScenePrefs reads them.
     */
    private static SharedPreferences getPrefs(Context context) {
        return ScenePrefs.getPrefs(context, "_scene_private");
    }

    public static void saveLastTemperature(int celsius) {
        SharedPreferences.Editor editor = getPrefs(SceneSdk.getContext().getApplicationContext()).edit();
        editor.putInt(KEY_LAST_CPU_TEMPERATURE, celsius);
        editor.apply();
    }

    /**
     * CoolState subtracts this from the saved temperature inside the window; for example, a saved
     * 41 with a drop of 4 shows 37.
     */
    public static void saveTemperatureDrop(int drop) {
        SharedPreferences.Editor editor = getPrefs(SceneSdk.getContext()).edit();
        editor.putInt(KEY_LAST_TEMPERATURE_DROP, drop);
        editor.apply();
    }

    /**
     * isWithinWindow compares this with System.currentTimeMillis, so it has to be wall-clock
     * milliseconds.
     */
    public static void saveLastTime(long time) {
        SharedPreferences.Editor editor = getPrefs(SceneSdk.getContext()).edit();
        editor.putLong(KEY_LAST_COOLED_TIME, time);
        editor.apply();
    }

}
