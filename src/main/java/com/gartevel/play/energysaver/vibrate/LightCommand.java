package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Screen brightness: the value is the manual level (0 to 255), or -2 while automatic brightness
 * is on; enabled means automatic brightness.
 */
public class LightCommand extends Command {

    /**
     * -2 lies outside the 0 to 255 brightness range, so it cannot be mistaken for a manual level.
     */
    public static final int AUTO = -2;

    private final ContentResolver resolver;

    /**
     * new Handler() binds to the constructing thread's looper, so the command must be created on a
     * thread that has one, such as the main thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (listener == null)
                return;
            int value = getStateValue();
            // The same value is reported as both the state value and the current value.
            listener.onStateChanged(LightCommand.this, value, value);
        }
    };

    public LightCommand(Context context) {
        super(context);
        resolver = this.context.getContentResolver();
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        // Unregistering first stops repeated calls from stacking up observers. The observer stays
        // registered even for a null listener, and onChange then returns early.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, observer);
        // Both the level and the mode report through one observer, so switching to automatic sends
        // AUTO.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, observer);
    }

    @Override
    public boolean isEnabled() {
        enabled = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        return enabled;
    }

    @Override
    public int getStateValue() {
        if (isEnabled())
            return AUTO;
        // If no level is stored, the default is 127.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127);
    }

    @Override
    public String toString() {
        return "LightCommand";
    }
}
