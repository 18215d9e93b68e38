/*
 * Maps the audio ringer mode and the vibrate-when-ringing setting to one of four mode numbers,
 * held by a lazily created singleton. getMode recomputes the number through refresh on every call.
 */
package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.gartevel.play.energysaver.util.DeviceCapability;

public class RingerMode {

    private static RingerMode instance;

    private AudioManager audioManager;

    private Context context;

    private int mode;

    private ContentResolver resolver;

    private RingerMode(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService("audio");
        resolver = context.getContentResolver();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static RingerMode getInstance(Context context) {
        if (instance == null)
            synchronized (RingerMode.class) {
                if (instance == null)
                    instance = new RingerMode(context.getApplicationContext());
            }
        return instance;
    }

    /**
     * Where a vibrate_when_ringing system setting exists, vibration counts only when it equals 1,
     * and a missing setting counts as off. Otherwise the ringer vibrate setting must be
     * VIBRATE_SETTING_ON.
     */
    private boolean isVibrateEnabled() {
        boolean vibrate = true;
        if (DeviceCapability.hasVibrateWhenRinging())
            try {
                int i = Settings.System.getInt(resolver, "vibrate_when_ringing");
                if (i != 1)
                    vibrate = false;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                vibrate = false;
            }
        else if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_ON)
            vibrate = false;
        return vibrate;
    }

    public int getMode() {
        refresh();
        return mode;
    }

    // Normal ringer: 2 with vibration, 1 without; silent: 3; vibrate only: 4
    public void refresh() {
        int ringerMode = audioManager.getRingerMode();
        // Read for every ringer mode, though only the normal ringer uses it.
        boolean vibrate = isVibrateEnabled();
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                mode = 3;
                return;
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                mode = 4;
                return;
            }
            // Any other ringer mode leaves mode at its previous value, which is 0 before the first
            // match.
            return;
        }
        if (vibrate) {
            mode = 2;
            return;
        }
        // For example, a normal ringer with vibrate_when_ringing at 0 gives mode 1.
        mode = 1;
    }
}
