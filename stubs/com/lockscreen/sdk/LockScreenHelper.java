// Stand-in for the lock-screen SDK (host program, not rebuilt): dismiss asks the host to close its lock screen.
package com.lockscreen.sdk;

import android.content.Context;
import android.content.Intent;

public class LockScreenHelper {
    /** Broadcast, within the app, that the host's lock screen closes on. */
    public static final String ACTION_DISMISS = "com.lockscreen.sdk.action.DISMISS";

    public static void dismiss(Context context) {
        context.sendBroadcast(new Intent(ACTION_DISMISS).setPackage(context.getPackageName()));
    }
}
