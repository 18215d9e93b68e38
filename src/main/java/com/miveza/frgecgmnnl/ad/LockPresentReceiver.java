/*
 * When the broadcast arrives, it checks the shared SessionState.sid and returns early if it is
 * zero or negative; otherwise it only logs. Both log lines are written only while SceneLog is
 * enabled.
 */
package com.miveza.frgecgmnnl.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duapps.util.SceneLog;
import com.miveza.frgecgmnnl.utils.SessionState;

public class LockPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SessionState.sid <= 0) {
            if (SceneLog.isEnabled()) {
                SceneLog.logWarn("LockPresentReceiver", "sid is below 0", null);
            }
            return;
        }
        if (SceneLog.isEnabled()) {
            SceneLog.logDebug("LockPresentReceiver", "present on receive , need call back !");
        }
    }
}
