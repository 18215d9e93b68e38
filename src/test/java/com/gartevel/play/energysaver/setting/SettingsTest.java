package com.gartevel.play.energysaver.setting;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.OngoingNotificationManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.menu.AppListActivity;
import com.gartevel.play.energysaver.menu.AppWhiteListActivity;
import com.gartevel.play.energysaver.menu.ExcludeRuleProvider;
import com.gartevel.play.energysaver.setting.language.LanguageDisplayActivity;
import com.gartevel.play.energysaver.setting.language.LanguageList;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.RunningApps;
import com.ralmevex.core.AppListProvider;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process: no singletons, no cached package list
        for (Class<?> c : new Class<?>[]{BatteryMonitor.class, OngoingNotificationManager.class,
                ExcludeRuleProvider.class, AppListProvider.class}) {
            setStatic(c, "instance", null);
        }
        // Forces AppManager to load the package list again, so it sees the apps this test
        // installs.
        setStatic(AppManager.class, "loaded", false);
        Field cache = AppManager.class.getDeclaredField("appCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        // Each test starts with the notification switch on and Celsius selected.
        ConfigStore.setOgSwitch(true);
        ConfigStore.setCelsiusFahrenheit(true);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        // Advances the clock so that delayed posts, such as a row's removal, run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the background load has filled the list. */
    private static void awaitRows(ListView list, int count) throws InterruptedException {
        // Polls for up to 200 × 10 ms = 2 s. The background load posts its rows to the main
        // looper, which is idled each turn.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getAdapter().getCount());
        // A ListView has no child rows until it is measured and laid out; getChildAt depends on
        // this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // null when no activity was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label is the last part of the package name, so "com.x.alpha" is labelled "alpha".
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String ongoingText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification at all means the ongoing switch is off.
        if (nm.getActiveNotifications().length == 0) {
            return null;
        }
        // The ongoing notification is taken to be the first active one.
        RemoteViews rv = nm.getActiveNotifications()[0].getNotification().contentView;
        View v = rv.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.temperature)).getText().toString();
    }

    @Test
    public void settingsRowsShowCountSwitchNotificationAndUnitAndOpenScreens() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        ExcludeRuleProvider.getInstance(app).savePackages(Arrays.asList("com.x.a", "com.x.b"));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup rows = a.findViewById(R.id.bl_setting_group);
        // protected, notification, smart locker, unit, language, update, about
        assertEquals("2 " + a.getString(R.string.app_settings_protected_detail),
                ((TextView) rows.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        // Row 5 (update) is hidden.
        assertEquals(View.GONE, rows.getChildAt(5).getVisibility());
        assertEquals("30.0°C", ongoingText());

        // setUp chose Celsius, so this click switches to Fahrenheit: 30 °C reads as 86.0 °F.
        rows.getChildAt(3).performClick();
        assertFalse(ConfigStore.isCelsiusFahrenheit());
        assertEquals("°F", ((TextView) rows.getChildAt(3).findViewById(R.id.desc)).getText().toString());
        assertEquals("86.0°F", ongoingText());

        // Turning the ongoing switch off removes the notification.
        rows.getChildAt(1).performClick();
        assertFalse(ConfigStore.isOgSwitch());
        assertNull(ongoingText());

        rows.getChildAt(0).performClick();
        assertEquals(AppWhiteListActivity.class.getName(), nextStarted(a));
        rows.getChildAt(2).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(), nextStarted(a));
        rows.getChildAt(4).performClick();
        assertEquals(LanguageDisplayActivity.class.getName(), nextStarted(a));
        rows.getChildAt(6).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void languageChoiceIsAppliedKeptAndReopensDiagnosisOnBack() throws Exception {
        // The language matches the current key at the start. After the change below, back reopens
        // diagnosis, while at 668 it only closes.
        DiagnosticActivity.language = LanguageList.getLocaleKey(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LanguageDisplayActivity a = Robolectric.buildActivity(LanguageDisplayActivity.class).setup().get();
        ListView list = a.findViewById(R.id.language_listview);
        awaitRows(list, LanguageList.getLanguages(app).size());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.language_img).getVisibility());
        // Row 0 is the current language and row 4 is Deutsch.
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.language_img).getVisibility());
        assertEquals("Deutsch", ((TextView) list.getChildAt(4).findViewById(R.id.language_tv)).getText());

        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().locale);
        assertEquals(SettingActivity.class.getName(), nextStarted(a));
        // The choice is stored under key "DEde".
        assertEquals("DEde", LanguageList.getLocaleKey(app));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "action_change_language".equals(i.getAction())));

        settings.onBackPressed();
        assertEquals(DiagnosticActivity.class.getName(), nextStarted(settings));

        // a restart applies the kept choice again
        app.getResources().getConfiguration().locale = Locale.US;
        // onCreate applies the stored locale again over Locale.US.
        app.onCreate();
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().locale);
    }

    @Test
    public void backWithoutLanguageChangeOnlyCloses() {
        DiagnosticActivity.language = LanguageList.getLocaleKey(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onBackPressed();
        assertNull(nextStarted(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("V" + version, ((TextView) a.findViewById(R.id.about_version)).getText().toString());
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.about_title)).getText().toString());
    }

    @Test
    public void smartLockerCheckboxSetsTheOneSwitch() {
        ActivityController<LockScreenSettingActivity> c = Robolectric.buildActivity(LockScreenSettingActivity.class).setup();
        CheckBox box = c.get().findViewById(R.id.lock_screen_btn_switch);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(AppListProvider.getInstance(app).isEnabled());
        // The screen is destroyed and a new one built, which must read the stored switch.
        c.pause().stop().destroy();
        LockScreenSettingActivity again = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.lock_screen_btn_switch)).isChecked());
    }

    @Test
    public void addedAppIsProtectedAndNoLongerACleanCandidate() throws Exception {
        installApp("com.x.alpha");
        installApp("com.x.beta");
        // Before it is protected, alpha is a cleaning candidate.
        assertTrue(RunningApps.getBackgroundCandidates().contains("com.x.alpha"));
        ActivityController<AppListActivity> c = Robolectric.buildActivity(AppListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.app_white_list);
        awaitRows(list, 2);
        // The row order is not fixed, so alpha's row is found by its label.
        int alpha = "alpha".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText()) ? 0 : 1;
        list.getChildAt(alpha).findViewById(R.id.app_white_list_action_bg).performClick();
        // The row leaves the list only after a delay, so 1000 ms are idled.
        idle(1000);
        assertEquals(1, list.getAdapter().getCount());
        c.pause();

        assertTrue(ExcludeRuleProvider.getInstance(app).isExcluded("com.x.alpha"));
        assertFalse(RunningApps.getBackgroundCandidates().contains("com.x.alpha"));
        assertTrue(RunningApps.getBackgroundCandidates().contains("com.x.beta"));
    }

    /** Holds the protected list while the step runs, so the screen's background load waits on it. */
    private void whileTheLoadWaits(Runnable start, Runnable step) throws InterruptedException {
        // The background load waits on this provider's lock, so holding it stops the load at that
        // point.
        synchronized (ExcludeRuleProvider.getInstance(app)) {
            start.run();
            // Waits up to 2 s for the load thread to block.
            for (int i = 0; i < 200 && !aLoadWaits(); i++) {
                Thread.sleep(10);
            }
            assertTrue(aLoadWaits());
            step.run();
        }
        // Gives the released load time to finish, then delivers its result on the main looper.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    private static boolean aLoadWaits() {
        // A blocked thread with an ExcludeRuleProvider frame on its stack counts as the load
        // waiting.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.BLOCKED
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals(ExcludeRuleProvider.class.getName())));
    }

    @Test
    public void leavingWhileTheListsLoadKeepsBothScreens() throws Exception {
        installApp("com.x.alpha");
        installApp("com.x.beta");
        installApp("com.x.gamma");
        ExcludeRuleProvider.getInstance(app).savePackages(Arrays.asList("com.x.alpha", "com.x.beta"));
        // the add screen is opened before the protected apps are listed
        ActivityController<AppWhiteListActivity> protectedApps = Robolectric.buildActivity(AppWhiteListActivity.class);
        whileTheLoadWaits(protectedApps::setup, () -> {
            protectedApps.get().findViewById(R.id.main_right_button_layout).performClick();
            // Opening the add screen and leaving it mid-load must not finish the protected-apps
            // screen.
            protectedApps.pause().stop();
        });
        assertFalse(protectedApps.get().isFinishing());
        protectedApps.restart().resume();
        // The load still completes after the restart, showing both protected apps.
        awaitRows(protectedApps.get().findViewById(R.id.app_white_list), 2);

        // the user leaves the add screen before the apps are listed
        ActivityController<AppListActivity> addApps = Robolectric.buildActivity(AppListActivity.class);
        whileTheLoadWaits(addApps::setup, addApps::pause);
        assertFalse(addApps.get().isFinishing());
        addApps.resume();
        // Only gamma is listed, because alpha and beta are protected.
        awaitRows(addApps.get().findViewById(R.id.app_white_list), 1);
    }

    @Test
    public void removedAppLeavesTheProtectedListForGood() throws Exception {
        installApp("com.x.alpha");
        installApp("com.x.beta");
        ExcludeRuleProvider.getInstance(app).savePackages(Arrays.asList("com.x.alpha", "com.x.beta"));
        ActivityController<AppWhiteListActivity> c = Robolectric.buildActivity(AppWhiteListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.app_white_list);
        awaitRows(list, 2);
        list.getChildAt(0).findViewById(R.id.app_white_list_action_bg).performClick();
        idle(1000);
        assertEquals(1, list.getAdapter().getCount());
        c.get().onBackPressed();
        // Removing the first row leaves one protected app in the stored list.
        assertEquals(1, ExcludeRuleProvider.getInstance(app).getProtectedCount());

        c.get().findViewById(R.id.main_right_button_layout).performClick();
        // The add button opens the app list screen.
        assertEquals(AppListActivity.class.getName(), nextStarted(c.get()));
    }
}
