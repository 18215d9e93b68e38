package com.gartevel.play.energysaver.mode;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The stored modes: index 0 to 2 are the built-in modes (their id is their index), later indices
 * are the user's modes with a name and one stored value per command, keyed by the mode id.
 */
public class ModePreferences {

    private final SharedPreferences prefs;

    private int modeCount;
    private int currentMode;

    public ModePreferences(Context context) {
        prefs = context.getSharedPreferences("mode_prefs", Context.MODE_PRIVATE);
    }

    /**
     * On the first start the three built-in modes are saved, with balance (1) as the current mode.
     * User modes keep one value per command whatever the counts, so the counts size nothing here.
     */
    public void init(int supportedCount, int commandCount) {
        // A stored mode_count marks the first start as done, so the built-in modes are written
        // only once.
        if (!prefs.contains("mode_count")) {
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < 3; i++) {
                editor.putInt("mode_id_" + i, i);
            }
            // commit writes synchronously, so a load right after sees the built-in modes.
            editor.putInt("mode_count", 3).putInt("current_mode", 1).commit();
        }
    }

    public void load() {
        // These defaults match what init writes: three modes with balance current, even before
        // init.
        modeCount = prefs.getInt("mode_count", 3);
        currentMode = prefs.getInt("current_mode", 1);
    }

    public int getModeCount() {
        return modeCount;
    }

    public int getSavedModeCount() {
        // Unlike getModeCount, this reads storage and gives 0 before init.
        return prefs.getInt("mode_count", 0);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
        prefs.edit().putInt("current_mode", mode).apply();
    }

    public String getModeName(int index) {
        return prefs.getString("mode_name_" + index, "");
    }

    public int getModeId(int index) {
        return prefs.getInt("mode_id_" + index, -1);
    }

    /**
     * Returns the index of the mode with the given id, or -1.
     */
    public int findMode(int id) {
        int count = getSavedModeCount();
        for (int i = 0; i < count; i++) {
            if (getModeId(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new mode is added at index with the next free id; otherwise the mode at index keeps its id
     * and gets the new name and values. With commit the write is done before returning.
     */
    public void saveMode(int index, String name, ArrayList<Integer> values, boolean isNew, boolean commit) {
        // For an existing mode the id comes from the slot. An index with no stored id writes its
        // values under id -1.
        int id = getModeId(index);
        SharedPreferences.Editor editor = prefs.edit();
        if (isNew) {
            // New ids start at 3 and go one past the highest stored id, so with ids 0, 1, 2 and 5
            // the new id is 6.
            id = 3;
            int count = getSavedModeCount();
            for (int i = 0; i < count; i++) {
                id = Math.max(id, getModeId(i) + 1);
            }
            // The count grows only when index is at or past the end. A new mode at an existing
            // index replaces that slot's id.
            modeCount = Math.max(count, index + 1);
            editor.putInt("mode_count", modeCount).putInt("mode_id_" + index, id);
        }
        editor.putString("mode_name_" + index, name);
        // Values are keyed by id, not index. Stored values past the new list's size are left as
        // they were.
        for (int i = 0; i < values.size(); i++) {
            editor.putInt("mode_value_" + id + "_" + i, values.get(i));
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public int getStoredValue(int modeId, int cmdIndex) {
        return prefs.getInt("mode_value_" + modeId + "_" + cmdIndex, 0);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean("first_run", firstRun).apply();
    }

    public void setDefaultApplied(boolean applied) {
        prefs.edit().putBoolean("default_applied", applied).apply();
    }
}
