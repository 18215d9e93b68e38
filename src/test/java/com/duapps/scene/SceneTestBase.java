package com.duapps.scene;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.core.api.device.thermal.sensor.TemperatureSensor;
import com.duapps.scene.cooler.CoolingManager;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.TaskExecutor;
import com.quasanex.core.ServiceContainer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the scene tests: a fresh SDK per test, device apps, battery and notifications. */
abstract class SceneTestBase {

    /**
     * The app as the manifest names it; the scene SDK's singletons, the worker it hands its jobs to
     * and the animation frames start over for each test (Robolectric keeps static state between
     * tests).
     */
    public static class FreshApp extends BatterySaverLiteApp {
        @Override
        public void onCreate() {
            // Each pair is a class and one of its static fields. Nulling them before
            // super.onCreate makes onCreate build new objects instead of reusing the previous
            // test's. A renamed field fails here with an AssertionError instead of letting state
            // carry over.
            for (Object[] f : new Object[][]{{SceneManager.class, "instance"}, {ScreenStateReceiver.class, "instance"},
                    {RealtimeSceneReceiver.class, "instance"}, {CoolingManager.class, "instance"},
                    {ServiceContainer.class, "sContainer"}, {SceneConfigLoader.class, "generalConfig"},
                    {TaskExecutor.class, "instance"}}) {
                try {
                    Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            // animations an earlier test left running would stall this thread's animation frames
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
            // These are static too, so they are cleared here. No uid has traffic, and the CPU
            // reads 0 until a test sets it.
            UidTraffic.RX.clear();
            CpuZone.celsius = 0;
            super.onCreate();
            try {
                // This runs after super.onCreate, because only then does CoolingManager hold a
                // sensor to wrap.
                Field sensor = CoolingManager.class.getDeclaredField("sensor");
                sensor.setAccessible(true);
                // The wrapper keeps the device's battery temperature and refresh, and takes the
                // CPU temperature from CpuZone.celsius.
                sensor.set(CoolingManager.getInstance(), new CpuZone((TemperatureSensor) sensor.get(CoolingManager.getInstance())));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Per-app traffic as the device counts it (Robolectric counts none). */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        /**
         * Bytes received per uid. A uid that is not in the map reads 0.
         */
        static final Map<Integer, Long> RX = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return RX.containsKey(uid) ? RX.get(uid) : 0L;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Sent bytes always read 0, so all counted traffic is what RX holds.
            return 0L;
        }
    }

    /** The thermal sensor, with the CPU temperature a device's thermal zones give (this machine has none). */
    static class CpuZone implements TemperatureSensor {
        static double celsius;
        private final TemperatureSensor device;

        CpuZone(TemperatureSensor device) {
            this.device = device;
        }

        public void refresh() {
            device.refresh();
        }

        public double getCpuTemperature() {
            return celsius;
        }

        public double getBatteryTemperature() {
            return device.getBatteryTemperature();
        }
    }

    Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Third-party apps installed on the device and running, as the launcher's apps= gives them. */
    void runningApps(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        // Pids start at 3000 and uids are 10000 + pid, so the first package gets uid 13000 and the
        // next gets 13001.
        int pid = 3000;
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.uid = 10000 + pid;
            shadowOf(app().getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
            p.uid = info.applicationInfo.uid;
            procs.add(p);
        }
        // This replaces the process list, so each call sets the whole set of running apps.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
    }

    /** How many receivers of the type are registered for the action. */
    int receiversFor(String action, Class<?> type) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) app()).getRegisteredReceivers()) {
            // A receiver counts only when its filter has the action and it is an instance of the
            // type.
            n += w.getIntentFilter().hasAction(action) && type.isInstance(w.getBroadcastReceiver()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Scale 100 makes level the percent. Temperature is in tenths, so 300 is 30.0 °C. The
     * broadcast is sticky, so a receiver registered later still gets the last state.
     */
    void battery(int level, int tenthsCelsius) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets ms of device time pass while background threads catch up. */
    static void settle(long ms) throws InterruptedException {
        settle(null, ms);
    }

    /** The same, with the screen drawing the activity's frames (Robolectric draws none itself). */
    static void settle(Activity shown, long ms) throws InterruptedException {
        // A canvas exists only when an activity is given. Without one, nothing is drawn.
        Canvas screen = shown == null ? null : new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Time passes in steps of 50 ms. 1000 ms is 20 steps, and 120 ms rounds up to 3 steps,
        // which is 150 ms.
        for (long t = 0; t < ms; t += 50) {
            // A short real sleep lets background threads run between steps of the main looper's
            // clock.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (screen != null) {
                View decor = shown.getWindow().getDecorView();
                try { // the frame time a real draw pass would set, which view animations run on
                    Field info = View.class.getDeclaredField("mAttachInfo");
                    info.setAccessible(true);
                    Object attachInfo = info.get(decor);
                    Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                    time.setAccessible(true);
                    time.setLong(attachInfo, SystemClock.uptimeMillis());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                // Drawing after the looper step lets animations read this step's frame time.
                decor.draw(screen);
            }
        }
        // Runs anything that the last step posted for now.
        idle();
    }

    /** Text of the one scene notification shown, or null when none is. */
    String sceneNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder text = null;
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            if ("DuScene".equals(s.getTag())) {
                text = new StringBuilder();
                texts(s.getNotification().contentView.apply(app(), new FrameLayout(app())), text);
            }
        }
        return text == null ? null : text.toString();
    }

    Notification sceneNotificationObject() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            if ("DuScene".equals(s.getTag())) {
                return s.getNotification();
            }
        }
        // Fails the test instead of returning null.
        throw new AssertionError("no scene notification");
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The activity that the given one started (following SceneEmptyActivity's hand-on). */
    static Intent nextStarted(Activity from) {
        // Each call takes the next started intent, so a second call returns the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started from " + from);
        }
        return next;
    }
}
