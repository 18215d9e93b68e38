package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Screen timeout: the current value is the timeout in ms, the state value its level in TIMEOUTS
 * (the longest level not above it; 0 below the first).
 */
public class ScreenTimeoutCommand extends Command {

    /**
     * The list must stay in ascending order, because toStateValue keeps the last entry that is not
     * above the value.
     */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};

    private final ContentResolver resolver;

    private int timeout;

    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (listener == null)
                return;
            // getStateValue() is evaluated first and refreshes timeout, so both arguments describe
            // the same read.
            listener.onStateChanged(ScreenTimeoutCommand.this, getStateValue(), timeout);
        }
    };

    public ScreenTimeoutCommand(Context context) {
        super(context);
        resolver = this.context.getContentResolver();
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), false, observer);
    }

    @Override
    public boolean isEnabled() {
        // If the setting is missing, 30000 ms is used, which is level 1.
        timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[1]);
        enabled = timeout > 0;
        return enabled;
    }

    /**
     * Maps a stored timeout in ms to its level.
     */
    @Override
    public int toStateValue(int value) {
        // 45000 gives level 1 (30000), and 5000 gives 0, the same as 15000. Anything from 1800000
        // up gives 6, and negative values give 0.
        int level = 0;
        for (int i = 0; i < TIMEOUTS.length; i++) {
            if (value >= TIMEOUTS[i])
                level = i;
        }
        return level;
    }

    @Override
    public int getStateValue() {
        // This re-reads the setting so that the level matches the stored timeout.
        isEnabled();
        return toStateValue(timeout);
    }

    @Override
    public int getCurrentValue() {
        isEnabled();
        return timeout;
    }

    @Override
    public String toString() {
        return "ScreenTimeoutCommand";
    }
}
