/*
 * Tables for the three built-in power modes, indexed 0 to 2: ids, labels, detail strings and
 * Lollipop detail variants. toModeId and getLabelResId return -1 above that range, while
 * resolveModeId sends custom indices to ModeManager.
 */
package com.gartevel.play.energysaver.mode;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.sc.powerbattery.R;

public class ModeResources {

    public static final int[] modeIds = {0, 1, 2};

    public static final int[] labelResIds = {
            R.string.mode_label_longest_standby,
            R.string.mode_label_balance,
            R.string.mode_label_sleep
    };

    public static final int[] detailResIds = {
            R.string.mode_longest_detail,
            R.string.mode_balance_detail,
            R.string.mode_sleep_detail
    };

    public static final int[] lollipopDetailResIds = {
            R.string.mode_longest_detail_Lollipop_adapter,
            R.string.mode_balance_detail_Lollipop_adapter,
            R.string.mode_sleep_noairplane_mode_detail_Lollipop_adapter
    };

    /**
     * For example, ordinal 1 gives id 1, and ordinal 3 or -1 gives -1.
     */
    public static int toModeId(int ordinal) {
        return (ordinal < 0 || ordinal >= 3) ? -1 : modeIds[ordinal];
    }

    public static int getLabelResId(int index) {
        // Only the upper bound is checked, so a negative index throws.
        return index < 3 ? labelResIds[index] : -1;
    }

    // built-in modes use their index as id; custom modes are looked up in the stored preferences
    public static int resolveModeId(int index) {
        // Negative indices fall through and are returned unchanged.
        if (index >= 3) {
            return ModeManager.getInstance(BatterySaverLiteApp.instance).getModeId(index);
        }
        return index;
    }
}
