/*
 * Reports and watches the device-wide automatic sync setting. setListener registers a
 * sync-settings observer with ContentResolver. Each change is posted to the handler, which rereads
 * the setting through isEnabled and passes 1 or 0 to the listener as both values.
 */
package com.gartevel.play.energysaver.vibrate;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.os.Handler;

public class AutoSyncCommand extends Command {
    /**
     * Bound to the looper of the thread that builds the command, so listener calls run on that
     * thread instead of the observer's calling thread.
     */
    private final Handler handler = new Handler();

    private SyncStatusObserver statusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null)
                        return;
                    isEnabled();
                    int i;
                    if (enabled) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    listener.onStateChanged(AutoSyncCommand.this, i, i);
                }
            });
        }
    };

    /**
     * Handle returned by addStatusChangeListener, kept so the next setListener can remove the
     * earlier registration.
     */
    private Object syncHandle;

    public AutoSyncCommand(Context context) {
        super(context);
        // Automatic sync is treated as always available, so setListener never returns early.
        available = true;
    }

    /**
     * The observer is registered before the listener is stored, so an early callback may find
     * listener null and return quietly; the handle of an earlier call is removed first.
     */
    @Override
    public void setListener(StateListener listener) {
        if (!available)
            return;
        if (syncHandle != null)
            ContentResolver.removeStatusChangeListener(syncHandle);
        syncHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, statusObserver);
        this.listener = listener;
    }

    @Override
    public boolean isEnabled() {
        // Refreshes the shared enabled field that the observer's runnable reads right after
        // calling this.
        enabled = ContentResolver.getMasterSyncAutomatically();
        return enabled;
    }

    @Override
    public String toString() {
        return "AutoSyncCommand ";
    }
}
