/*
 * Application-wide singleton holding the power mode list and the current mode. Construction wires
 * up the command coordinator and mode settings, then sizes and loads the stored mode preferences
 * from the supported and total command counts. It may add a default custom mode, then reads the
 * mode count, the current mode and the names, and finally gives the coordinator its selection. The
 * three built-in modes take their names from resources and custom modes take theirs from
 * preferences.
 */
package com.gartevel.play.energysaver.mode;

import android.content.Context;
import android.content.Intent;

import com.gartevel.play.energysaver.util.Constants;
import com.gartevel.play.energysaver.util.Logger;
import com.sc.powerbattery.R;

import java.util.ArrayList;

public class ModeManager {

    private static ModeManager instance;
    private Context context;
    private ModeCommandCoordinator commandCoordinator;
    private ModeSettingsManager modeSettings;
    private ModePreferences modeStore;

    private static int modeCount = 3;
    private static int currentMode;
    private static ArrayList<String> modeNames;

    private ModeManager(Context context) {
        this.context = context;
        commandCoordinator = ModeCommandCoordinator.getInstance(this.context, this);
        modeSettings = ModeSettingsManager.getInstance(this.context, this, commandCoordinator);
        modeStore = new ModePreferences(context);
        modeStore.init(commandCoordinator.countSupported(), commandCoordinator.getCommandCount());
        modeStore.load();
        ensureDefaultMode();
        modeCount = modeStore.getModeCount();
        // Read after ensureDefaultMode, so a newly created default mode 3 is picked up as current.
        currentMode = modeStore.getCurrentMode();
        modeNames = new ArrayList<String>();
        loadModeNames();
        // Runs last, once currentMode is known, because the coordinator copies the current mode's
        // values.
        commandCoordinator.applyCurrentMode();
    }

    public static ModeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ModeManager.class) {
                if (instance == null) {
                    instance = new ModeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void loadModeNames() {
        for (int i = 0; i < 3; i++) {
            modeNames.add(context.getString(ModeResources.getLabelResId(i)));
        }

        for (int i = 3; i < modeCount; i++) {
            modeNames.add(modeStore.getModeName(i));
        }
    }

    /**
     * Acts only when exactly three modes are saved and findMode(-1) reports -1. It then saves mode
     * 3 with the mymode label and the current setting values and makes it current.
     */
    private void ensureDefaultMode() {
        if (modeStore.getSavedModeCount() != 3) {
            return;
        }
        if (modeStore.findMode(-1) == -1) {
            modeStore.saveMode(3, context.getString(R.string.mode_mymode), modeSettings.getCurrentValues(), true, true);
            setCurrentMode(3);
            modeStore.setFirstRun(true);
            modeStore.setDefaultApplied(true);
        }
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
        modeStore.setCurrentMode(mode);
    }

    /**
     * An out-of-range current mode is reset to 1 before the lookup, without being saved to the
     * preferences.
     */
    public String getCurrentModeName() {
        if (currentMode >= modeNames.size()) {
            currentMode = 1;
        }
        if (currentMode < 0) {
            currentMode = 1;
        }
        return modeNames.get(currentMode);
    }

    /**
     * Receivers get the changed command position, or 11 for airplane mode, in the command extra.
     */
    public void broadcastModeChanged(int cmd) {
        Logger.info("ModeManager", "sendModeModifiedIntent, command: :" + cmd);
        Intent intent = new Intent(Constants.ACTION_MODE_MODIFIED);
        intent.putExtra("command", cmd);
        context.sendBroadcast(intent);
    }

    public int getModeId(int index) {
        return modeStore.getModeId(index);
    }

    public ModeSettingsManager getModeSettings() {
        return modeSettings;
    }
}
