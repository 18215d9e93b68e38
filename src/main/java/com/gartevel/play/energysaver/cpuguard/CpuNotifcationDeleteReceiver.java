/*
 * Handles the notification delete broadcast; when the action matches, the CPU guard notification's
 * scheduled dismissal is cancelled, and any other action is ignored.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardNotificationManager;

/**
 * only for notification delete intent
 *
 */
public class CpuNotifcationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.gartevel.play.energysaver.cpuguard.CPU_NOTI_DELETE".equals(intent.getAction())) {
            CpuGuardNotificationManager.getInstance().cancelScheduledDismiss();
        }

    }
}
