/*
 * Lazily created singleton receiver for screen-on and screen-off broadcasts. It registers and
 * unregisters itself against the context taken from SceneSdk. Each broadcast it receives is
 * forwarded to SceneManager as a NET_FREQUEN trigger, with the broadcast action placed in the
 * extras. The registered flag makes repeated register calls do nothing, and it limits
 * unregistering to once per registration.
 */
package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.duapps.util.SceneLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 屏幕开关监听器
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    private static ScreenStateReceiver instance = null;
    private static final boolean debugEnabled = SceneLog.isEnabled();
    private AtomicBoolean registered = new AtomicBoolean(false);
    private Context context;

    private ScreenStateReceiver() {
        // The context is captured once, when the singleton is first built, and is used both to
        // register and to unregister.
        context = SceneSdk.getContext();
    }

    public static ScreenStateReceiver getInstance() {
        if (null == instance) {
            synchronized (ScreenStateReceiver.class) {
                if (null == instance) {
                    instance = new ScreenStateReceiver();
                }
            }
        }
        return instance;
    }

    public void register() {
        if (registered.get()) { // 已注册
            return;
        }
        // 注册屏幕监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(this, filter);
        // The flag is set only after registerReceiver returns, so a failed registration leaves it
        // false.
        registered.set(true);
    }

    public synchronized void unregister() {
        // getAndSet lets only one caller see true, so unregisterReceiver runs at most once per
        // registration; unregistering a receiver that is not registered throws
        // IllegalArgumentException on Android.
        if (registered.getAndSet(false)) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Bundle extras = new Bundle();
        // The action string is passed along so the handler can tell screen-on from screen-off.
        extras.putString("extra_action", action);

        // Both screen actions go to the same NET_FREQUEN trigger.
        SceneManager.getInstance().trigger(SceneType.NET_FREQUEN, extras);
    }
}
