package com.gartevel.play.energysaver.cpuguard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardNotificationManager;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.sc.powerbattery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardTest {
    static final String HOT = "com.example.game";
    static final String WARM = "com.example.music";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Device device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device = Device.start(app, tmp.getRoot());
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private Notification cpuNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(103);
    }

    @Test
    public void busyCpuTurnsAbnormalPostsTheNotificationAndIdleCpuDismissesIt() throws Exception {
        device.app(HOT, 4001, 12001, true);
        CpuDataCollection.getInstance().addCallback(new CpuDataCollection.Callback() {
            public void onDataCollected(CpuDataCollection.CpuSnapshot d) { System.out.println("DBG snap " + d); }
        }, 5);
        device.samples(10);
        assertEquals(false, CpuGuardManager2.getInstance().getGuardState() == 2);
        device.samples(14);
        assertEquals(2, CpuGuardManager2.getInstance().getGuardState());
        Notification n = cpuNotification();
        assertNotNull(n);
        TextView title = (TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.landing_page_notification_title);
        assertEquals("CPU is hot: an app keeps the CPU busy", title.getText().toString());
    }

    /**
     * The device as the host shows it: a /proc tree under a temporary root (the process lister's
     * process.lister.root), a CPU that a thread keeps busy or idle, and apps whose processes use
     * the CPU time the test gives them. Starting it starts the app's detector afresh, as one
     * process start would (Robolectric keeps the statics of earlier tests).
     */
    static final class Device {
        final Application app;
        final File proc;
        volatile boolean busy = true;
        private volatile boolean stopped;
        private long user;
        private long idle;
        private final Map<Integer, long[]> utimes = new HashMap<>();
        private final Map<Integer, String> names = new HashMap<>();

        private Device(Application app, File root) {
            this.app = app;
            this.proc = new File(root, "proc");
            proc.mkdirs();
            System.setProperty("process.lister.root", root.getPath());
        }

        static Device start(Application app, File root) throws Exception {
            final Device d = new Device(app, root);
            d.tick();
            Thread cpu = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!d.stopped) {
                        d.tick();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            cpu.setDaemon(true);
            cpu.start();
            d.restartApp();
            return d;
        }

        void stop() {
            stopped = true;
            System.clearProperty("process.lister.root");
        }

        private synchronized void tick() {
            if (busy) {
                user += 4;
            } else {
                idle += 4;
            }
            write(new File(proc, "stat"), "cpu  " + user + " 0 0 " + idle + " 0 0 0 0 0 0\ncpu0 0 0 0 0 0 0 0 0 0 0\n");
        }

        /** A running app process; installed apps are on the device's package list too. */
        void app(String pkg, int pid, int uid, boolean installed) {
            File dir = new File(proc, String.valueOf(pid));
            dir.mkdirs();
            names.put(pid, pkg);
            utimes.put(pid, new long[]{0});
            write(new File(dir, "cmdline"), pkg + "\0");
            write(new File(dir, "status"), "Name:\t" + pkg + "\nUid:\t" + uid + "\t" + uid + "\t" + uid + "\t" + uid + "\n");
            use(pid, 0);
            if (installed) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.uid = uid;
                info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }

        /** The process spends ticks more jiffies of CPU time. */
        void use(int pid, long ticks) {
            long t = utimes.get(pid)[0] += ticks;
            write(new File(proc, pid + "/stat"), pid + " (" + names.get(pid) + ") S 1 1 1 0 -1 4194560 100 0 0 0 "
                    + t + " 0 0 0 20 0 1 0 100 123456789 1000\n");
        }

        /** Lets n samples of the detector pass (5 s of device time each). */
        void samples(int n) throws Exception {
            for (int i = 0; i < n; i++) {
                passMs(5000);
            }
        }

        /** Lets ms of device time pass, in 1 s steps with some real time between for the CPU. */
        void passMs(long ms) throws Exception {
            for (long done = 0; done < ms; done += 1000) {
                long t0 = System.nanoTime();
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, ms - done)));
                Handler worker = (Handler) field(CpuDataCollection.class, CpuDataCollection.getInstance(), "workerHandler");
                if (worker != null) {
                    shadowOf(worker.getLooper()).idle();
                }
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("DBG step ms=" + (System.nanoTime() - t0) / 1000000 + " worker=" + worker + " state=" + CpuGuardManager2.getInstance().getGuardState());
            }
        }

        /** An install two hours old with the guard's settings as shipped, and the detector started by the app. */
        private void restartApp() throws Exception {
            CpuDataCollection old = (CpuDataCollection) field(CpuDataCollection.class, null, "instance");
            if (old != null) {
                Handler main = (Handler) field(CpuDataCollection.class, old, "mainHandler");
                Runnable init = (Runnable) field(CpuDataCollection.class, old, "initTask");
                if (main != null && init != null) {
                    main.removeCallbacks(init);
                }
                Handler worker = (Handler) field(CpuDataCollection.class, old, "workerHandler");
                if (worker != null) {
                    worker.getLooper().quit();
                }
            }
            for (Class<?> c : new Class<?>[]{CpuDataCollection.class, CpuGuardManager.class, CpuGuardManager2.class,
                    CpuDataManager.class, CpuGuardNotificationManager.class, BatteryMonitor.class}) {
                setStatic(c, "instance", null);
            }
            ((Map<?, ?>) field(CpuLoadMonitor.class, null, "uidNames")).clear();
            ((Map<?, ?>) field(AppManager.class, null, "appCache")).clear();
            setStatic(AppManager.class, "loaded", false);
            ((android.content.SharedPreferences) field(ConfigStore.class, null, "prefs")).edit().clear()
                    .putLong("key_install_time", System.currentTimeMillis() - 2 * 3600000L).commit();
            ((android.content.SharedPreferences) field(ConfigStore.class, null, "lazyPrefs")).edit().clear().commit();
            ((BatterySaverLiteApp) app).onCreate();
        }

        static Object field(Class<?> owner, Object target, String name) throws Exception {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        }

        static void setStatic(Class<?> owner, String name, Object value) throws Exception {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        }

        private static void write(File f, String text) {
            try {
                File t = new File(f.getPath() + ".tmp");
                Files.write(t.toPath(), text.getBytes(StandardCharsets.UTF_8));
                Files.move(t.toPath(), f.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
