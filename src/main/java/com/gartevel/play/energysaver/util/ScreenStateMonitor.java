/*
 * Tracks screen-off, screen-on and unlock broadcasts for the whole app and passes screen changes
 * on to registered listeners. Loading the class registers one receiver on the application object,
 * so monitoring starts the first time the class is used, such as on the first addListener call.
 * Screen on and off update the static flag and notify each listener in registration order. Screen
 * on also schedules the notification ad controller, plus the full-screen one when the keyguard is
 * not locked. An unlock broadcast schedules the full-screen one.
 */
package com.gartevel.play.energysaver.util;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.ad.fullscreen.FullScreenAdController;
import com.gartevel.play.energysaver.ad.notification.NotificationAdController;

import java.util.ArrayList;
import java.util.List;

public class ScreenStateMonitor {
    private static BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                // Listeners run while the list's lock is held, so an addListener call from another
                // thread waits until the loop ends.
                synchronized (listeners) {
                    for (ScreenListener listener : listeners) {
                        listener.onScreenChanged(false);
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
                synchronized (listeners) {
                    for (ScreenListener listener : listeners) {
                        listener.onScreenChanged(true);
                    }
                }
                NotificationAdController.schedule();

                // isKeyguardLocked needs API 16, so on older releases the full-screen schedule
                // waits for the unlock broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    KeyguardManager keyguardManager =
                            (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (!keyguardManager.isKeyguardLocked()) {
                        FullScreenAdController.schedule();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                FullScreenAdController.schedule();
            }
        }
    };

    private static boolean screenOn;
    private static final List<ScreenListener> listeners;

    static {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        android.content.Intent intent =
                BatterySaverLiteApp.instance.registerReceiver(screenReceiver, intentFilter);
        // Starts from the intent that registerReceiver returns, counting the screen as on only for
        // a screen-on action; with no returned intent it starts as off.
        screenOn = intent != null && intent.getAction() != null
                && Intent.ACTION_SCREEN_ON.equals(intent.getAction());

        listeners = new ArrayList<>();
    }

    /**
     * Rejects null with IllegalArgumentException; a listener added twice is notified twice.
     */
    public static void addListener(ScreenListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public interface ScreenListener {
        void onScreenChanged(boolean isOn);
    }
}
