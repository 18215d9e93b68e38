package com.miveza.frgecgmnnl.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miveza.frgecgmnnl.utils.Logger;
import com.miveza.frgecgmnnl.utils.SessionState;

public class LockPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A sid of zero or below counts as no session, so the broadcast is ignored.
        if (SessionState.sid <= 0) {
            if (Logger.DEBUG) {
                Logger.w("LockPresentReceiver", "sid is below 0");
            }
            return;
        }
        // With a session present, only a debug log is written.
        if (Logger.DEBUG) {
            Logger.d("LockPresentReceiver", "present on receive , need call back !");
        }
    }
}
