package com.gartevel.play.energysaver.landingpage;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.ScreenStateMonitor;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric gives every test a new Application but keeps the classes, and so the statics that
 * captured the first test's application: this hands the screen and battery receivers of this area
 * and the installed-package cache over to the current one, as one process start would have them.
 */
final class AppStatics {

    static void handOver(Application app) throws Exception {
        BroadcastReceiver screen = (BroadcastReceiver) get(ScreenStateMonitor.class, null, "screenReceiver");
        if (!shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).contains(screen)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            app.registerReceiver(screen, filter);
        }
        BatteryMonitor monitor = BatteryMonitor.getInstance(app);
        Object battery = get(BatteryMonitor.class, monitor, "receiver");
        if (!shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).contains(battery)) {
            set(BatteryMonitor.class, "instance", null);
            set(LowBatteryNotifier.class, "instance", null);
            LowBatteryNotifier.getInstance();
        }
        // the installed-package cache of an earlier test's device
        set(AppManager.class, "loaded", false);
        ((Map<?, ?>) get(AppManager.class, null, "appCache")).clear();
    }

    /** The preferences that ConfigStore (global_config) or DataCallbackManager keep. */
    static SharedPreferences prefsOf(Class<?> owner) throws Exception {
        return (SharedPreferences) get(owner, null, "prefs");
    }

    static SharedPreferences configPrefs() throws Exception {
        return prefsOf(ConfigStore.class);
    }

    static SharedPreferences remotePrefs() throws Exception {
        return prefsOf(DataCallbackManager.class);
    }

    private static Object get(Class<?> owner, Object target, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private AppStatics() {
    }
}
