package com.gartevel.play.energysaver.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;

import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.util.AppManager;
import com.lockscreen.sdk.LockScreenHelper;
import com.miveza.frgecgmnnl.fragment.FragmentPage;
import com.miveza.frgecgmnnl.fragment.LazyFragment;
import com.miveza.frgecgmnnl.info.InfoItem;
import com.miveza.frgecgmnnl.info.InfoManager;
import com.ralmevex.core.AppListProvider;
import com.ralmevex.core.ProcessCleaner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock-screen pieces the app hands to the lock-screen host, and the host-side helpers. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps the classes between tests: singletons made for an earlier test's
        // Application start again for this one, as in a fresh process.
        for (Class<?> c : new Class<?>[]{BatteryMonitor.class, ProcessCleaner.class, AppListProvider.class}) {
            // getDeclaredField throws if any of these classes renames its "instance" field, so
            // setUp then fails for every test below.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void appHandsTheLockScreenItsThreeInfoItems() {
        List<InfoItem> infos = InfoManager.getInstance(app).getInfos();
        // The order is fixed: the tests below reach the battery item as get(1).
        assertEquals(3, infos.size());
        assertTrue(infos.get(0) instanceof LockScreenMessageItem);
        assertTrue(infos.get(1) instanceof LockScreenDiagnosticItem);
        assertTrue(infos.get(2) instanceof LockScreenSettingsItem);
        assertEquals("Memory", infos.get(0).getTitle());
        assertEquals("Battery", infos.get(1).getTitle());
        assertEquals("CPU", infos.get(2).getTitle());
        int memory = infos.get(0).getValue();
        assertTrue("memory used " + memory, memory > 0 && memory <= 100);
        int cpu = infos.get(2).getValue();
        assertTrue("cpu " + cpu, cpu >= 0 && cpu <= 100);
        assertFalse(infos.get(0).isAvailable());
        assertTrue(infos.get(1).isAvailable());
    }

    @Test
    public void batteryItemNotifiesItsObserversOnlyWhenTheLevelChanges() {
        InfoItem battery = InfoManager.getInstance(app).getInfos().get(1);
        final List<Integer> seen = new ArrayList<Integer>();
        battery.addListener(new InfoItem.Observer() {
            @Override
            public void onChanged(InfoItem item) {
                seen.add(item.getValue());
            }
        });
        // The level repeats once. The second 40 must not notify, so the observer sees only 40 and
        // then 39.
        for (int level : new int[]{40, 40, 39}) {
            Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
            intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
            intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
            // Temperature is in tenths of a degree Celsius, so 300 is 30.0 °C.
            intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
            app.sendStickyBroadcast(intent);
            // Delivery runs on the main looper. Idling after each send lets the item see every
            // level in turn.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(40, 39), seen);
        assertEquals(39, battery.getValue());
    }

    @Test
    public void diagnosticItemDismissesTheLockScreenAndOpensDiagnosis() {
        // Index 1 is the diagnostic item. Its update() both sends the dismiss broadcast and starts
        // the diagnosis screen.
        InfoManager.getInstance(app).getInfos().get(1).update();
        boolean dismissed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            dismissed |= LockScreenHelper.ACTION_DISMISS.equals(sent.getAction());
        }
        assertTrue(dismissed);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DiagnosticActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("from_lock_screen", started.getStringExtra("From"));
        // Only these two flags are checked, so any other flags on the intent don't matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    @Test
    public void cleanerWithoutTheKillPermissionKillsNothingAndReportsNone() {
        // Emptying the requested permissions leaves the app without the kill permission.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        assertEquals(0, ProcessCleaner.getInstance(app).clean(Arrays.asList("com.example.a", "com.example.b", "com.example.c")));
        // A null background package means killBackgroundProcesses was never called.
        assertNull(activityManager().getBackgroundPackage());
        // A null list also returns 0 rather than failing.
        assertEquals(0, ProcessCleaner.getInstance(app).clean(null));
    }

    @Test
    public void cleanerLoadsTheIconsOfTheLockScreenAppList() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppManager.onPackageAdded(info.packageName, false);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4321, new String[]{"com.example.game"});
        // The process is marked cached, and with that the list reports its package.
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        activityManager().setProcesses(Arrays.asList(proc));

        final List<String> apps = new ArrayList<String>();
        final List<Drawable> icons = new ArrayList<Drawable>();
        final CountDownLatch done = new CountDownLatch(1);
        ProcessCleaner.getInstance(app).loadIcons(new ProcessCleaner.ScanResultListener() {
            @Override
            public void onResult(List<String> appList, List<Drawable> iconList) {
                apps.addAll(appList);
                icons.addAll(iconList);
                done.countDown();
            }
        });
        // The latch waits up to 10 s, so a result that never arrives fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("com.example.game"), apps);
        assertEquals(1, icons.size());
    }

    @Test
    public void lazyFragmentReplaysItsVisibilityOnResumeAndPause() {
        FragmentPage page = new FragmentPage(7, "Home", 2, RecordingFragment.class);
        RecordingFragment fragment = (RecordingFragment) page.getFragment();
        // getFragment makes the fragment once and returns that same instance afterwards.
        assertSame(fragment, page.getFragment());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches the fragment at once, so "attached" is set before the check below.
        controller.get().getFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        assertSame(controller.get(), fragment.attached);
        fragment.dispatchVisible();
        // While the fragment is visible, pause replays "invisible" and resume replays "visible".
        controller.pause().resume();
        assertEquals(Arrays.asList("visible", "invisible", "visible"), fragment.calls);

        fragment.dispatchInvisible();
        // Once the fragment is invisible, pause and resume replay nothing.
        controller.pause().resume();
        assertEquals(Arrays.asList("visible", "invisible", "visible", "invisible"), fragment.calls);
    }

    public static class RecordingFragment extends LazyFragment {
        final List<String> calls = new ArrayList<String>();
        Activity attached;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // This reads the activity field that super.onAttach fills in, so it has to come after
            // that call.
            attached = this.activity;
        }

        @Override
        public void onVisible() {
            calls.add("visible");
        }

        @Override
        public void onInvisible() {
            calls.add("invisible");
        }
    }
}
