package com.duapps.util;

import android.content.SharedPreferences;

/**
 * Writes preference edits.
 */
public class PrefsHelper {

    /**
     * Applies the edit asynchronously; the in-memory values are visible at once.
     */
    public static void save(SharedPreferences.Editor editor) {
        // Returns before the disk write and reports no failure.
        editor.apply();
    }
}
