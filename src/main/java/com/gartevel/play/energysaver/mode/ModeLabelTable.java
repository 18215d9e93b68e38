/*
 * Label lookup for mode settings: labelResIds holds twelve string resources, and labelOrder lists
 * each of 0 through 11 once. mapIndex(i) returns labelOrder[i], so for example mapIndex(2) is 6
 * and mapIndex(7) is 9.
 */
package com.gartevel.play.energysaver.mode;

import com.sc.powerbattery.R;

public class ModeLabelTable {

    private static final int[] labelOrder = {0, 1, 6, 2, 3, 4, 5, 9, 7, 8, 10, 11};

    public static final int[] labelResIds = {
            R.string.mode_newmode_light_setting,            // 0 - Brightness
            R.string.mode_newmode_screen_timeout_setting,   // 1 - Screen timeout
            R.string.mode_newmode_shake_switch,             // 2 - Vibrate
            R.string.mode_newmode_wifinet_switch,           // 3 - WiFi
            R.string.mode_newmode_bluetooth_switch,         // 4 - Bluetooth
            R.string.mode_newmode_mobiledata_switch,        // 5 - Mobile data
            R.string.mode_newmode_autosync_switch,          // 6 - Auto sync
            R.string.mode_newmode_gps_switch,               // 7 - GPS
            R.string.mode_newmode_touchfbk_switch,          // 8 - Touch feedback
            R.string.mode_auto_cleanup_bkapp,               // 9 - Background app cleanup
            R.string.mode_rotate_settings,                  // 10 - Rotation
            R.string.mode_radio_switch,                     // 11 - Airplane mode
    };

    /**
     * i must be 0 through 11; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int mapIndex(int i) {
        return labelOrder[i];
    }
}
