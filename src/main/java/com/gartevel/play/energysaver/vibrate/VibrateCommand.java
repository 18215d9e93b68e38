/*
 * Presents the device's vibrate setting as a two-state command read from RingerMode. refreshState
 * maps the raw ringer value (1 to 4) to mode 0 or 1 and stores the raw value as vibrateState.
 * getStateValue, getCurrentValue and getStatusText all refresh first, so they reflect the current
 * setting. While a listener is set, a receiver watches for vibrate setting and ringer mode
 * broadcasts and reports the refreshed state through the listener.
 */
package com.gartevel.play.energysaver.vibrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.sc.powerbattery.R;

import java.util.ArrayList;

/**
 * context, listener, enabled and available are inherited from Command.
 */
public class VibrateCommand extends Command {

    /**
     * Indexed by the value passed to toCurrentValue; getCurrentValue passes mode, so only indexes 0
     * and 1 are reached through it.
     */
    private static final int[] modeValues = {
            AudioManager.RINGER_MODE_VIBRATE,
            AudioManager.RINGER_MODE_NORMAL,
            AudioManager.RINGER_MODE_NORMAL
    };

    private RingerMode ringerMode;
    /**
     * 0 when vibrate is off and 1 when it is on; also the index into modeNames.
     */
    private int mode = 0;
    /**
     * Raw ringer value from the last refresh, passed to the listener along with mode.
     */
    private int vibrateState;
    /**
     * Cleared by the first broadcast received, whether that broadcast is skipped or reported.
     */
    private boolean awaitingChange = true;
    /**
     * Sticky intent returned by registerReceiver, or null when none was pending.
     */
    private Intent savedIntent;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the first broadcast equal to the sticky intent returned at registration is ignored
            if (awaitingChange && savedIntent != null) {
                if (intent.getAction().equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION)) {
                    if (intent.getIntExtra(AudioManager.EXTRA_VIBRATE_SETTING, 0) == savedIntent.getIntExtra(
                            AudioManager.EXTRA_VIBRATE_SETTING, 0)
                            && intent.getIntExtra(AudioManager.EXTRA_VIBRATE_TYPE, 0) == savedIntent.getIntExtra(
                            AudioManager.EXTRA_VIBRATE_TYPE, 0)) {
                        awaitingChange = false;
                        savedIntent = null;
                        return;
                    }
                } else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, 0) == savedIntent.getIntExtra(
                            AudioManager.EXTRA_RINGER_MODE, 0)) {
                        awaitingChange = false;
                        savedIntent = null;
                        return;
                    }
                }
            }
            // Any later broadcast, or a first one that differs from the sticky intent, is
            // reported, and the state is read back from RingerMode rather than from the intent
            // extras.
            awaitingChange = false;
            savedIntent = null;
            if (listener != null) {
                refreshState();
                listener.onStateChanged(VibrateCommand.this, mode, vibrateState);
            }
        }
    };

    private final ArrayList<String> modeNames = new ArrayList<String>();

    public VibrateCommand(Context context) {
        super(context);
        // Index 0 holds the off label and index 1 the on label, matching mode.
        modeNames.add(this.context.getString(R.string.mode_vibrate_always_off));
        modeNames.add(this.context.getString(R.string.mode_vibrate_always_on));

        ringerMode = RingerMode.getInstance(this.context);
        refreshState();
    }

    private void updateEnabled() {
        // enabled mirrors mode and is true only while vibrate is on.
        enabled = (mode != 0);
    }

    @Override
    public int toStateValue(int val) {
        // Raw states 2 and 4 vibrate and map to 1, as in refreshState; everything else maps to 0.
        return (val == 4 || val == 2) ? 1 : 0;
    }

    @Override
    public void setListener(StateListener listener) {
        // The receiver is registered exactly while a listener is set, so a new listener replaces
        // the earlier registration and null releases it.
        if (this.listener != null)
            context.unregisterReceiver(receiver);
        this.listener = listener;
        if (listener == null)
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        savedIntent = context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int toCurrentValue(int state) {
        // Example: state 0 gives RINGER_MODE_VIBRATE and state 1 gives RINGER_MODE_NORMAL.
        return modeValues[state];
    }

    @Override
    public String getStatusText() {
        if (!available) {
            return "";
        } else {
            // The labels are reloaded from resources first, and getStateValue refreshes mode
            // before it indexes them.
            getItems();
            return modeNames.get(getStateValue());
        }
    }

    @Override
    public ArrayList<String> getItems() {
        // Using set rather than add keeps the list at two entries across calls.
        modeNames.set(0, context.getString(R.string.mode_vibrate_always_off));
        modeNames.set(1, context.getString(R.string.mode_vibrate_always_on));
        return modeNames;
    }


    @Override
    public int getStateValue() {
        refreshState();
        return mode;
    }

    @Override
    public int getCurrentValue() {
        return toCurrentValue(getStateValue());
    }

    public void refreshState() {
        // ringer states 2 and 4 vibrate, 1 and 3 do not
        int state = ringerMode.getMode();
        // Values other than 1 to 4 leave mode and vibrateState unchanged, though enabled is still
        // recomputed.
        if (state == 1) {
            vibrateState = 1;
            mode = 0;
        } else if (state == 2) {
            vibrateState = 2;
            mode = 1;
        } else if (state == 3) {
            vibrateState = 3;
            mode = 0;
        } else if (state == 4) {
            vibrateState = 4;
            mode = 1;
        }
        updateEnabled();
    }

    @Override
    public String toString() {
        return "VibrateCommand";
    }

}
