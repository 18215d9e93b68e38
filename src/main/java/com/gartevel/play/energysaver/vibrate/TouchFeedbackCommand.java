package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Touch feedback (haptic feedback on taps): Settings.System.HAPTIC_FEEDBACK_ENABLED, 1 on and 0 off.
 */
public class TouchFeedbackCommand extends Command {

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
            // The same 1 or 0 is passed as both the state value and the current value.
            listener.onStateChanged(TouchFeedbackCommand.this, i, i);
        }
    };

    public TouchFeedbackCommand(Context context) {
        super(context);
        resolver = this.context.getContentResolver();
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        // Unregistering first avoids duplicate registrations. With a null listener the observer
        // stays registered, and onChange returns early.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), false, observer);
    }

    @Override
    public boolean isEnabled() {
        // A missing setting counts as off.
        enabled = Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
        return enabled;
    }

    @Override
    public String toString() {
        return "TouchFeedbackCommand";
    }
}
