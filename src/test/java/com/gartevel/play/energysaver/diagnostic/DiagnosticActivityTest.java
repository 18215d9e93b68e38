package com.gartevel.play.energysaver.diagnostic;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.AppCleaner;
import com.gartevel.play.energysaver.OngoingNotificationManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.diagnostic.ui.DXScrollTimeView;
import com.gartevel.play.energysaver.power.LocalPowerProfile;
import com.gartevel.play.energysaver.setting.SettingActivity;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.ralmevex.core.ProcessCleaner;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The battery diagnosis screen, started from the launcher activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticActivityTest {

    /**
     * The application of the current test; setUp runs its onCreate again after resetting the
     * statics it reads.
     */
    private Application app;
    private DiagnosticActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // singletons of an earlier test hold that test's application
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(AppCleaner.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessCleaner.class, "instance", null);
        // ConfigStore keeps one static preferences object across tests, so a clean time recorded
        // by one test would otherwise reach the next.
        SharedPreferences prefs = ReflectionHelpers.getStaticField(ConfigStore.class, "prefs");
        prefs.edit().clear().commit();
        // Resetting the flag and emptying the cache makes AppManager read the packages this test
        // installs.
        ReflectionHelpers.setStaticField(AppManager.class, "loaded", false);
        ReflectionHelpers.<Map<?, ?>>getStaticField(AppManager.class, "appCache").clear();
        // the app starts its battery listeners again, on this test's monitor and notification
        ReflectionHelpers.setStaticField(OngoingNotificationManager.class, "instance", null);
        // Runs after every reset, so the receivers it registers belong to the new singletons.
        app.onCreate();
    }

    private void battery(int level, int plugged) {
        // Sticky, so a receiver registered later still gets the current state. Scale 100 makes the
        // level a percentage, and 300 is 30.0 °C because the extra is in tenths of a degree.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING));
        // Delivers the broadcast to the receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        // The flags decide candidacy: FLAG_SYSTEM and FLAG_STOPPED packages are left out of the
        // scan.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void installApps(int count) {
        for (int i = 0; i < count; i++) {
            install("com.example.app" + i, 0);
        }
    }

    /** Lets device time pass until the condition holds; the scan runs on a real thread. */
    private void until(Callable<Boolean> condition) throws Exception {
        // Each round gives the scan thread 5 ms of real time and moves the device clock 50 ms.
        // After 400 rounds, 20 s of device time, the assertion fails.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not reached", condition.call());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String shownTime(int viewId) {
        View time = screen.findViewById(viewId);
        return ((TextView) time.findViewById(R.id.scroll_hour_number)).getText() + ":"
                + ((TextView) time.findViewById(R.id.scroll_minute_number)).getText();
    }

    private String ringText() {
        // percentText is read by reflection, so renaming that field breaks every level assertion.
        return ReflectionHelpers.getField(screen.findViewById(R.id.diagnostic_electricity_percent), "percentText");
    }

    private void start() throws Exception {
        // The test enters through the splash, which must forward to DiagnosticActivity and finish.
        // Its intent then starts the screen, so the launch extras are the ones a user would get.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DiagnosticActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        screen = Robolectric.buildActivity(DiagnosticActivity.class, next).setup().get();
    }

    private void startAndScan() throws Exception {
        start();
        // The optimize card shows only once the scan has finished.
        until(() -> screen.findViewById(R.id.card_no_content_btn).getVisibility() == View.VISIBLE);
    }

    /** Taps the optimize card and waits for the result page; returns the extended minutes. */
    private int optimize() throws Exception {
        View card = screen.findViewById(R.id.card_no_content_btn);
        // the card acts once, after its entry animations, and then fades out
        until(() -> card.performClick() && card.getVisibility() != View.VISIBLE);
        until(() -> screen.findViewById(R.id.bl_result_page).getVisibility() == View.VISIBLE);
        // Parses the whole text, so the view must hold plain digits.
        return Integer.parseInt(text(R.id.extended_value));
    }

    @Test
    public void startShowsLevelRemainingTimeAndTheAppsFound() throws Exception {
        installApps(3);
        battery(40, 0);
        startAndScan();
        assertEquals("40%", ringText());
        // 1390 mAh * 40 % / (100 + 45 + 4 + 3) mA = 3.66 h
        assertEquals("03:39", shownTime(R.id.scroll_time_view));
        assertEquals("3 apps drain power", text(R.id.scan_progress_text));
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.diagnostic_running_app)).getChildCount());
    }

    @Test
    public void optimizeKillsTheAppsAndShowsExtendedMinutesThenTheResultPage() throws Exception {
        installApps(3);
        battery(40, 0);
        startAndScan();
        // (0 s dropped / 60 + 3 apps + 60) * 40 % = 25 min
        assertEquals(25, optimize());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package last passed to killBackgroundProcesses, and any of the
        // three may come last.
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example.app"));
        // 13168 s + 1500 s = 14668 s, which is 4 h 4 min.
        assertEquals("04:04", shownTime(R.id.scroll_time_view));
        assertTrue(((ViewGroup) screen.findViewById(R.id.bl_result_page)).getChildCount() > 0);
        // the pushed total stays with the battery monitor
        assertEquals(13168 + 25 * 60, BatteryMonitor.getInstance(app).getLatestEvent().remainingTime);
    }

    @Test
    public void batteryChangeUpdatesRingAndRemainingTime() throws Exception {
        installApps(3);
        battery(40, 0);
        startAndScan();
        battery(35, 0);
        assertEquals("35%", ringText());
        // the screen keeps the time of the first event; the ongoing notification follows the battery
        assertEquals("03:39", shownTime(R.id.scroll_time_view));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View ongoing = shadowOf(nm).getNotification(104).contentView.apply(app, new FrameLayout(app));
        // 1390 mAh * 35 % / 152 mA = 3.20 h, or 11522 s.
        assertEquals("03:12", ((TextView) ongoing.findViewById(R.id.tv_hour)).getText() + ":"
                + ((TextView) ongoing.findViewById(R.id.tv_min)).getText());
    }

    @Test
    public void addedMinutesGoOnFromTheLastOnesAdded() throws Exception {
        battery(40, 0);
        start();
        DXScrollTimeView time = screen.findViewById(R.id.scroll_time_view);
        // 03:39, 25 minutes more, then 10 more
        time.setSecondsAnimated(0, 25 * 60);
        // 1.5 s of device time lets the roll end before the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        time.setSecondsAnimated(0, 10 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 219 + 25 + 10 = 254 min.
        assertEquals("04:14", shownTime(R.id.scroll_time_view));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        battery(40, 0);
        start();
        screen.onBackPressed();
        assertEquals(app.getString(R.string.tap_again_to_exit),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The first press only warns.
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void titleRightButtonOpensSettings() throws Exception {
        battery(40, 0);
        start();
        screen.findViewById(R.id.main_right_button_layout).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extendedMinutesHaveAFloorOfOneToFive() throws Exception {
        installApps(3);
        battery(1, 0);
        startAndScan();
        // (0 + 3 + 60) * 1 % rounds to 0 minutes
        int minutes = optimize();
        // Any value in 1..5 passes, not one fixed number.
        assertTrue(minutes + " min", minutes >= 1 && minutes <= 5);
    }

    @Test
    public void extendedMinutesHaveACapOf161To177() throws Exception {
        installApps(6);
        battery(10, 0);
        startAndScan();
        // charged to full while the screen is open: the remaining time rose by 8.2 h
        battery(100, 1);
        int minutes = optimize();
        // Six apps here rather than three, and the cap, not the formula, sets the result.
        assertTrue(minutes + " min", minutes >= 161 && minutes <= 177);
    }

    @Test
    public void onlyStartedUserAppsThatAreNotExcludedAreCandidates() throws Exception {
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
        // No flags set, yet this package is still excluded by its name.
        install("com.android.vending", 0);
        battery(40, 0);
        startAndScan();
        // Of the four packages, only com.example.user counts.
        assertEquals("1 apps drain power", text(R.id.scan_progress_text));
    }

    @Test
    public void aRecentCleanShowsTheRemainingTimeWithoutApps() throws Exception {
        battery(40, 0);
        // Recorded before the apps are installed, so the recent clean alone keeps them off the
        // screen.
        ConfigStore.getInstance(app).recordProtectStart();
        installApps(3);
        start();
        until(() -> screen.findViewById(R.id.scroll_left_time_view).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ongoing_notification_battery_info_remaining_discharging_time),
                text(R.id.bl_diagnostic_scan_result_text));
        // The same 13168 s as with a full scan.
        assertEquals("03:39", shownTime(R.id.scroll_left_time_view));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.diagnostic_running_app)).getChildCount());
    }

    @Test
    public void remainingTimeComesFromThePowerProfileAndKeepsThePushedTime() {
        // The static profile map is shared by every test in this class loader. It is cleared first
        // so that only these values count here.
        HashMap<String, Object> profile = ReflectionHelpers.getStaticField(LocalPowerProfile.class, "profile");
        profile.clear();
        profile.put("battery.capacity", 3000.0);
        profile.put("screen.on", 200.0);
        profile.put("cpu.awake", 50.0);
        profile.put("wifi.on", 5.0);
        profile.put("radio.on", new Double[]{5.0, 5.0});
        try {
            battery(50, 0);
            BatteryMonitor monitor = BatteryMonitor.getInstance(app);
            // 3000 mAh * 50 % / (200 + 50 + 5 + 5) mA = 5.77 h
            assertEquals(20769, monitor.getLatestEvent().remainingTime);
            // While discharging, both times are equal.
            assertEquals(20769, monitor.getLatestEvent().dischargeTime);
            // the time pushed after an optimization shrinks with the level from then on
            monitor.updateRemainingSeconds(30000);
            battery(40, 0);
            // 30000 s * 40 / 50 = 24000 s, so the pushed time scales with the level rather than
            // with the profile.
            assertEquals(24000, monitor.getLatestEvent().remainingTime);
            battery(40, 1);
            assertTrue(monitor.getLatestEvent().charging);
            // -1 stands for no time on battery while charging.
            assertEquals(-1, monitor.getLatestEvent().dischargeTime);
            // at full charge the time on battery is known again
            battery(100, 1);
            assertEquals(monitor.getLatestEvent().remainingTime, monitor.getLatestEvent().dischargeTime);
        } finally {
            // Cleared so that these values do not reach later tests.
            profile.clear();
        }
    }
}
