package com.gartevel.play.energysaver.landingpage;

import android.content.SharedPreferences;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.ScreenStateMonitor;

import org.robolectric.internal.bytecode.RobolectricInternals;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives every test a new Application but keeps the classes, and so the statics that
 * captured the first test's application. FreshApp starts this area's singletons over, as a new
 * process would, and the app's own start then registers their receivers.
 */
final class AppStatics {

    /** The app as the manifest names it, on a device whose screen, battery and package statics are new. */
    public static class FreshApp extends BatterySaverLiteApp {
        /**
         * Static, so it survives from one test's application to the next. It is false only for the
         * first start in this class loader.
         */
        private static boolean screenMonitorLoaded;

        @Override
        public void onCreate() {
            // classes that hold the app since their initialization take this one
            instance = this;
            try {
                set(LandingPageNotifier.class, "instance", null);
                set(LowBatteryNotifier.class, "instance", null);
                set(BatteryMonitor.class, "instance", null);
                // the installed-package cache of an earlier test's device
                set(AppManager.class, "loaded", false);
                ((Map<?, ?>) get(AppManager.class, null, "appCache")).clear();
                // the screen monitor registers its receiver when its class is initialized: the first
                // start here does that itself, later ones initialize it again, as a new process would
                if (screenMonitorLoaded) {
                    // Reruns the static initializer, which registers a new receiver with this
                    // application. This works only for instrumented classes, hence the
                    // instrumentedPackages entry in the tests' @Config.
                    RobolectricInternals.performStaticInitialization(ScreenStateMonitor.class);
                }
                screenMonitorLoaded = true;
            } catch (Exception e) {
                // A failed reset stops the test at start rather than letting it run on stale
                // singletons.
                throw new AssertionError(e);
            }
            // Called last, so the app's start builds its receivers on the reset statics.
            super.onCreate();
        }
    }

    /** The preferences that ConfigStore (global_config) or DataCallbackManager keep. */
    static SharedPreferences prefsOf(Class<?> owner) throws Exception {
        // The field is static, hence the null target.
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
        // Works for static fields only.
        f.set(null, value);
    }

    private AppStatics() {
    }
}
