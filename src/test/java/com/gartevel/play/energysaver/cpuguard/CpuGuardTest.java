package com.gartevel.play.energysaver.cpuguard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean abnormal() {
        return CpuGuardAppManager.getInstance().getGuardState() == 2;
    }

    @Test
    public void busyCpuTurnsAbnormalAfterBothWindowsPostsTheNotificationAndIdleCpuDismissesIt() throws Exception {
        device.app(HOT, 4001, 12001, true);
        device.load(4001, 30);
        // the worker starts 10 s after the app; A moves on at its 11th sample, B decides at its 10th
        device.samples(21);
        assertFalse(abnormal());
        assertNull(shadowOf(notifications()).getNotification(103));
        device.samples(1);
        assertTrue(abnormal());
        Notification n = shadowOf(notifications()).getNotification(103);
        TextView title = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.landing_page_notification_title);
        assertEquals("CPU is hot: an app keeps the CPU busy", title.getText().toString());
        // the hot app is recorded for the day
        assertEquals(1, ConfigStore.getAbusualCount(HOT));

        // C holds a window of 24 and returns to A at 30 % or fewer hits
        device.busy = false;
        device.samples(23);
        assertTrue(abnormal());
        device.samples(1);
        assertFalse(abnormal());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertNotNull(shadowOf(notifications()).getNotification(103));
        // The notification outlives the return to normal by more than 19 and at most 20 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(notifications()).getNotification(103));
    }

    @Test
    public void sixHitsInTenKeepTheCpuNormalSevenMakeItAbnormal() throws Exception {
        boolean[] six = {true, true, true, false, false, true, true, true, false, false};
        // Two samples (10 s) let the worker start, which it does 10 s after the app.
        device.samples(2);
        // Each pattern repeats every ten samples, so any ten samples in a row hold exactly six
        // busy ones here and seven below.
        for (int i = 0; i < 40; i++) {
            device.busy = six[i % 10];
            device.samples(1);
            assertFalse(abnormal());
        }
        boolean[] seven = {true, true, true, true, true, true, true, false, false, false};
        for (int i = 0; i < 30 && !abnormal(); i++) {
            device.busy = seven[i % 10];
            device.samples(1);
        }
        assertTrue(abnormal());
    }

    @Test
    public void theBatteryTemperatureIsTheEstimatesAmbient() throws Exception {
        final List<Integer> temps = new ArrayList<>();
        CpuDataCollection.getInstance().addCallback(new CpuDataCollection.Callback() {
            @Override
            public void onDataCollected(CpuDataCollection.CpuSnapshot data) {
                temps.add(data.temp);
            }
        }, 5);
        // EXTRA_TEMPERATURE is in tenths of a degree, so 450 is 45 °C. Sent sticky, as the system
        // sends battery changes, so a later registration still reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
        device.samples(3);
        // a fully busy first reading: (45 + 70 / 1.8) * 0.8
        assertEquals(66, (int) temps.get(0));
    }

    @Test
    public void normalScanListsInstalledUnprotectedAppsWithDampedSharesAndGrades() throws Exception {
        device.app(HOT, 4001, 12001, true);
        device.app(WARM, 4002, 12002, true);
        device.app("com.dianxinos.dxbs", 4003, 12003, true);
        device.app("com.example.mail", 4004, 12004, true);
        device.app("com.example.ghost", 4005, 12005, false);
        app.getSharedPreferences("cpu_protect_list", Context.MODE_PRIVATE).edit()
                .putString("cpu_pro_list", "com.example.mail").commit();
        device.load(4001, 30);
        device.load(4002, 10);
        device.load(4003, 40);
        device.load(4004, 20);
        device.load(4005, 20);
        // Only HOT and WARM are listed. mail is on the protect list, ghost is not installed, and
        // com.dianxinos.dxbs is left out too. Shares count listed apps only: 30 of 40 jiffies a
        // second is 75 %. At 15 %, 75 and 25 become 11.25 and 3.75, truncated to 11 and 3.
        List<CpuGuardAppManager.CpuGuardAppItem> items = device.scan();
        assertEquals(2, items.size());
        // shares of 75 and 25 are cut to 15 % of themselves while the CPU is normal
        assertItem(items.get(0), HOT, 11, 3);
        assertItem(items.get(1), WARM, 3, 1);
    }

    @Test
    public void abnormalScanGradesTheAppsSeenWhileSuspect() throws Exception {
        device.app(HOT, 4001, 12001, true);
        device.app(WARM, 4002, 12002, true);
        device.load(4001, 30);
        device.load(4002, 10);
        device.samples(22);
        assertTrue(abnormal());
        List<CpuGuardAppManager.CpuGuardAppItem> items = device.scan();
        assertItem(items.get(0), HOT, 75, 5);
        assertItem(items.get(1), WARM, 25, 4);
    }

    private static void assertItem(CpuGuardAppManager.CpuGuardAppItem item, String pkg, int percent, int grade) {
        assertEquals(pkg, item.app.packageName);
        assertEquals(percent, item.percent);
        assertEquals(grade, item.grade);
        assertTrue(item.checked);
    }

    @Test
    public void theNotificationWaitsForInstallAgeSwitchIntervalAndDailyCount() throws Exception {
        CpuGuardNotificationManager guard = CpuGuardNotificationManager.getInstance();
        SharedPreferences config = Device.prefs(ConfigStore.class, "prefs");
        SharedPreferences remote = Device.prefs(DataCallbackManager.class, "prefs");
        long now = System.currentTimeMillis();
        config.edit().putLong("key_install_time", now - 30 * 60000L).commit();
        assertFalse(guard.showIfDue());
        config.edit().putLong("key_install_time", now - 2 * 3600000L).commit();
        remote.edit().putBoolean("cg_switch", false).commit();
        assertFalse(guard.showIfDue());
        remote.edit().putBoolean("cg_switch", true).commit();
        assertTrue(guard.showIfDue());
        assertEquals(1, ConfigStore.getCgNotiTimesToday());
        // the next one waits cg_internal hours (6) after the last
        ConfigStore.setCgLastNotiTime(now - 5 * 3600000L);
        assertFalse(guard.showIfDue());
        // With cg_internal at 4, the last notification 5 h ago is far enough back.
        remote.edit().putInt("cg_internal", 4).commit();
        assertTrue(guard.showIfDue());
        // four a day at most
        remote.edit().putInt("cg_internal", 0).commit();
        // cg_internal 0 removes the interval wait, so only the daily count decides below.
        ConfigStore.setCgLastNotiTime(System.currentTimeMillis() - 1000);
        ConfigStore.setCgNotiTimes(4);
        assertFalse(guard.showIfDue());
        ConfigStore.setCgNotiTimes(3);
        assertTrue(guard.showIfDue());
    }

    @Test
    public void deletingTheNotificationReachesTheReceiverAndDropsTheDismissTimer() throws Exception {
        CpuGuardNotificationManager guard = CpuGuardNotificationManager.getInstance();
        assertTrue(guard.showIfDue());
        guard.scheduleDismiss();
        shadowOf(notifications()).getNotification(103).deleteIntent.send();
        // Idling delivers the broadcast that the delete intent sends to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guard.isNotificationShown());
    }

    @Test
    public void aScreenTurnedOnBeforeTheCpuIsNormalAgainDropsTheDeferredSlowSampling() throws Exception {
        device.screenSwitch = true;
        device.restartApp();
        // With cg_switch off no notification is due, so only the sampling is under test.
        Device.prefs(DataCallbackManager.class, "prefs").edit().putBoolean("cg_switch", false).commit();
        device.samples(22);
        assertTrue(abnormal());
        // 30 minutes with the screen off ask for 30 s sampling, deferred while the CPU is abnormal
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        device.busy = false;
        for (int i = 0; i < 30 && abnormal(); i++) {
            device.samples(1);
        }
        assertFalse(abnormal());
        // the screen is on: a snapshot every 5 s
        Snapshots seen = new Snapshots();
        CpuDataCollection.getInstance().addCallback(seen, 5);
        device.samples(6);
        assertEquals(6, seen.count);
    }

    @Test
    public void aCallbackSwitchedToOneTimeCollectionGetsASnapshotEverySecond() throws Exception {
        // Two samples (10 s) let the worker start before the callback is added.
        device.samples(2);
        Snapshots seen = new Snapshots();
        CpuDataCollection.getInstance().addCallback(seen, 5);
        CpuDataCollection.getInstance().updateCallbackFlag(seen, 9);
        device.passMs(3000);
        assertEquals(3, seen.count);
    }

    @Test
    public void aPeriodicCallbackAddedRightAfterTheLastOneWentGetsOneSnapshotPerPeriod() throws Exception {
        device.samples(2);
        CpuDataCollection collection = CpuDataCollection.getInstance();
        // the detector is the only periodic callback: it goes, and another comes before the next run
        collection.removeCallback((CpuDataCollection.Callback) Device.field(CpuGuardManager.class, CpuGuardManager.getInstance(), "processor"));
        Snapshots seen = new Snapshots();
        collection.addCallback(seen, 5);
        // Four 5 s samples give four snapshots: the new callback gets one per period, none doubled
        // or missed.
        device.samples(4);
        assertEquals(4, seen.count);
    }

    /** Counts the snapshots it receives on the collection's worker. */
    static final class Snapshots implements CpuDataCollection.Callback {
        /**
         * volatile because the worker writes it and the test thread reads it. Only the worker
         * increments it.
         */
        volatile int count;

        @Override
        public void onDataCollected(CpuDataCollection.CpuSnapshot data) {
            count++;
        }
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
        /** The guard's screen switch (cpu_bs_sw) as the app starts. */
        boolean screenSwitch;
        private volatile boolean stopped;
        private long user;
        private long idle;
        private final Map<Integer, long[]> utimes = new HashMap<>();
        private final Map<Integer, String> names = new HashMap<>();
        private final Map<Integer, Long> loads = new HashMap<>();

        private Device(Application app, File root) {
            this.app = app;
            this.proc = new File(root, "proc");
            proc.mkdirs();
            // Points the process lister at the temporary tree. stop clears it so a later test
            // cannot read a deleted folder.
            System.setProperty("process.lister.root", root.getPath());
        }

        static Device start(Application app, File root) throws Exception {
            final Device d = new Device(app, root);
            // The first tick writes /proc/stat before the app starts, so its first read finds the
            // file.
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
            // A daemon thread. It ends once stop sets stopped, and it cannot keep the JVM alive if
            // a test fails first.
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
            // Fields follow /proc/stat: user, nice, system, idle, then six more. Only user and
            // idle grow, so any interval reads as fully busy or fully idle, as busy was during it.
            write(new File(proc, "stat"), "cpu  " + user + " 0 0 " + idle + " 0 0 0 0 0 0\ncpu0 0 0 0 0 0 0 0 0 0 0\n");
        }

        /** A running app process; installed apps are on the device's package list too. */
        void app(String pkg, int pid, int uid, boolean installed) {
            File dir = new File(proc, String.valueOf(pid));
            dir.mkdirs();
            names.put(pid, pkg);
            utimes.put(pid, new long[]{0});
            // NUL-terminated like the kernel's cmdline. The Uid line gives the same uid as real,
            // effective, saved and filesystem id.
            write(new File(dir, "cmdline"), pkg + "\0");
            write(new File(dir, "status"), "Name:\t" + pkg + "\nUid:\t" + uid + "\t" + uid + "\t" + uid + "\t" + uid + "\n");
            use(pid, 0);
            if (installed) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.uid = uid;
                // The label is the package name's last segment, e.g. "game" for com.example.game.
                info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }

        /** The process spends ticks more jiffies of CPU time. */
        void use(int pid, long ticks) {
            long t = utimes.get(pid)[0] += ticks;
            // t is the 14th field, utime. stime and the child times stay 0, so t is all the CPU
            // time the process shows.
            write(new File(proc, pid + "/stat"), pid + " (" + names.get(pid) + ") S 1 1 1 0 -1 4194560 100 0 0 0 "
                    + t + " 0 0 0 20 0 1 0 100 123456789 1000\n");
        }

        /** From now on the process spends ticks jiffies a second. */
        void load(int pid, long ticks) {
            loads.put(pid, ticks);
        }

        /** The guard screen's scan: the apps it lists once the scan has reported. */
        List<CpuGuardAppManager.CpuGuardAppItem> scan() throws Exception {
            final List<List<CpuGuardAppManager.CpuGuardAppItem>> result = new ArrayList<>();
            CpuGuardAppManager.getInstance().startScan(new CpuGuardAppManager.StatusCallback() {
                @Override
                public void onAppsChecked(boolean isNormal, List<CpuGuardAppManager.CpuGuardAppItem> list) {
                    result.add(list);
                }
            });
            // Waits at most 10 s of device time for the report; a second report fails the assert
            // below.
            for (int i = 0; i < 10 && result.isEmpty(); i++) {
                passMs(1000);
            }
            assertEquals(1, result.size());
            return result.get(0);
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
                // The 30 ms of real time let the CPU thread tick a few times, so each sample sees
                // /proc/stat change.
                Thread.sleep(30);
                // Loads are applied once per 1 s step, so a load of 30 adds 30 jiffies per second
                // of device time.
                for (Map.Entry<Integer, Long> e : loads.entrySet()) {
                    use(e.getKey(), e.getValue());
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, ms - done)));
                Handler worker = (Handler) field(CpuDataCollection.class, CpuDataCollection.getInstance(), "workerHandler");
                // workerHandler is null until the collection has started its worker.
                if (worker != null) {
                    // The worker's due tasks run here, then the main looper again, so results the
                    // worker posted back arrive within the same step.
                    shadowOf(worker.getLooper()).idle();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        /** An install two hours old with the guard's settings as shipped, and the detector started by the app. */
        private void restartApp() throws Exception {
            CpuDataCollection old = (CpuDataCollection) field(CpuDataCollection.class, null, "instance");
            if (old != null) {
                Handler main = (Handler) field(CpuDataCollection.class, old, "mainHandler");
                Runnable init = (Runnable) field(CpuDataCollection.class, old, "initTask");
                if (main != null && init != null) {
                    // Drops the old instance's pending start, so it cannot run beside the new one.
                    main.removeCallbacks(init);
                }
                Handler worker = (Handler) field(CpuDataCollection.class, old, "workerHandler");
                if (worker != null) {
                    // Quitting the looper ends the old worker's thread.
                    worker.getLooper().quit();
                }
            }
            // With every instance field null, the next getInstance builds fresh objects, as a new
            // process would.
            for (Class<?> c : new Class<?>[]{CpuDataCollection.class, CpuGuardManager.class, CpuGuardAppManager.class,
                    CpuDataManager.class, CpuGuardNotificationManager.class, BatteryMonitor.class}) {
                setStatic(c, "instance", null);
            }
            ((Map<?, ?>) field(CpuLoadMonitor.class, null, "uidNames")).clear();
            ((Map<?, ?>) field(AppManager.class, null, "appCache")).clear();
            setStatic(AppManager.class, "loaded", false);
            prefs(ConfigStore.class, "prefs").edit().clear().commit();
            prefs(ConfigStore.class, "lazyPrefs").edit().clear().commit();
            prefs(DataCallbackManager.class, "prefs").edit().clear().commit();
            // Written before onCreate so the app reads the screen switch as it starts.
            prefs(ConfigStore.class, "prefs").edit().putBoolean("cpu_bs_sw", screenSwitch).commit();
            ((BatterySaverLiteApp) app).onCreate();
            // Set after onCreate, which starts from cleared prefs. Two hours passes the
            // install-age check that 30 minutes fails in the notification test.
            prefs(ConfigStore.class, "prefs").edit()
                    .putLong("key_install_time", System.currentTimeMillis() - 2 * 3600000L).commit();
        }

        static SharedPreferences prefs(Class<?> owner, String name) throws Exception {
            // opens ConfigStore's lazily opened file first
            ConfigStore.getCgLastNotiTime();
            return (SharedPreferences) field(owner, null, name);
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
                // The file is written beside its target and then moved over it atomically, so a
                // reader on the collection's worker never sees half a line while the CPU thread
                // rewrites /proc/stat every 10 ms.
                Files.move(t.toPath(), f.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
