package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Auto-rotate screen: Settings.System.ACCELEROMETER_ROTATION, 1 on and 0 off.
 */
public class RotateCommand extends Command {

    private final ContentResolver resolver;

    /**
     * The handler binds to the constructing thread's looper, which must exist.
     */
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (listener == null)
                return;
            int i = isEnabled() ? 1 : 0;
            listener.onStateChanged(RotateCommand.this, i, i);
        }
    };

    public RotateCommand(Context context) {
        super(context);
        resolver = this.context.getContentResolver();
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        // Unregistering first keeps one registration however often this is called. A null listener
        // leaves the observer registered but silent.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer);
    }

    @Override
    public boolean isEnabled() {
        // A missing setting counts as off.
        enabled = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        return enabled;
    }

    @Override
    public String toString() {
        return "RotateCommand";
    }
}
