package com.gartevel.play.energysaver.landingpage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.ixtafen.tracker.AppRunTimeManager;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppStatics.FreshApp.class,
        instrumentedPackages = "com.gartevel.play.energysaver.util.ScreenStateMonitor")
public class LandingNotificationsTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // an install two hours old, no earlier alerts, remote switches as shipped
        AppStatics.configPrefs().edit().clear()
                .putLong("key_install_time", System.currentTimeMillis() - 2 * HOUR).commit();
        // Tests turn the switches off and back on, so clearing keeps one test's switch from
        // reaching the next.
        AppStatics.remotePrefs().edit().clear().commit();
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View notificationView(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        // The RemoteViews are inflated into a throwaway frame so that their text and buttons can
        // be read and clicked.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private String title(int id) {
        return ((TextView) notificationView(id).findViewById(R.id.landing_page_notification_title)).getText().toString();
    }

    /** Taps the notification's button and returns the screen it opens. */
    private Intent tapButton(int id) {
        notificationView(id).findViewById(R.id.bt_optimize_new).performClick();
        // The button's intent is started from the application, so the shadow application records
        // it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void batteryFastNotificationOnScreenOnOpensTheGuide() {
        // Six minutes is past the 5 min start-up quiet time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals("Your battery is draining fast", title(102));
        // Posting records the time from which the 8 h interval counts.
        assertTrue(ConfigStore.getBfLastNotiTime() > 0);
        Intent opened = tapButton(102);
        assertEquals(FrontLandingPageGuideActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void batteryFastNotificationChecks() throws Exception {
        // the process is younger than 5 minutes
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(nm).getNotification(102));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // screen off never posts
        screen(Intent.ACTION_SCREEN_OFF);
        // no network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Kept so it can be put back after the no-network case.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(nm).getNotification(102));
        shadowOf(cm).setActiveNetworkInfo(network);
        // installed less than an hour ago
        AppStatics.configPrefs().edit().putLong("key_install_time", System.currentTimeMillis() - HOUR / 2).commit();
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(nm).getNotification(102));
        AppStatics.configPrefs().edit().putLong("key_install_time", System.currentTimeMillis() - 2 * HOUR).commit();
        // remote switch off
        AppStatics.remotePrefs().edit().putBoolean("bf_switch", false).commit();
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(nm).getNotification(102));
        AppStatics.remotePrefs().edit().putBoolean("bf_switch", true).commit();
        // the last one is younger than the 8 h interval, then older
        ConfigStore.setBfLastNotiTime(System.currentTimeMillis() - 7 * HOUR);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(nm).getNotification(102));
        ConfigStore.setBfLastNotiTime(System.currentTimeMillis() - 9 * HOUR);
        screen(Intent.ACTION_SCREEN_ON);
        assertNotNull(shadowOf(nm).getNotification(102));
    }

    @Test
    public void lowBatteryAlertsAt35And15AndCancelsAt50() throws Exception {
        // Skips first-run handling so that the fixed thresholds apply.
        ConfigStore.setBatteryIsFirst(false);
        battery(40, 0);
        assertNull(shadowOf(nm).getNotification(101));
        // 34 is under 35, and the alert names the threshold, not the level.
        battery(34, 0);
        assertEquals("Low battery: only 35% left", title(101));
        Intent opened = tapButton(101);
        assertEquals(DiagnosticActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("extra_from", 0));
        // The threshold is passed on to the diagnostic screen.
        assertEquals("lbnc35", opened.getStringExtra("extra_low_battery_threshold"));
        // once per threshold
        nm.cancelAll();
        battery(30, 0);
        assertNull(shadowOf(nm).getNotification(101));
        battery(14, 0);
        assertEquals("Low battery: only 15% left", title(101));
        // 55 % on the charger is above 50 and removes the alert.
        battery(55, 1);
        assertNull(shadowOf(nm).getNotification(101));
        // with the remote switch off nothing is posted
        AppStatics.remotePrefs().edit().putBoolean("lb_switch", false).commit();
        battery(34, 0);
        assertNull(shadowOf(nm).getNotification(101));
    }

    @Test
    public void lowBatteryFirstRun() {
        // a first start at a low level only marks the next percent down, which then alerts once
        battery(12, 0);
        assertNull(shadowOf(nm).getNotification(101));
        // Level 12 marks 11, the next percent down.
        assertEquals(11, ConfigStore.getBatteryFirstLev());
        battery(11, 0);
        assertEquals("Low battery: only 11% left", title(101));
        assertFalse(ConfigStore.isBatteryFirst());
        // a first start above 15 % or on the charger leaves first-run mode at once
        ConfigStore.setBatteryIsFirst(true);
        battery(60, 0);
        assertFalse(ConfigStore.isBatteryFirst());
        ConfigStore.setBatteryIsFirst(true);
        battery(10, 1);
        assertFalse(ConfigStore.isBatteryFirst());
    }

    @Test
    public void runTimeTrackerIsStartedByTheApp() {
        long before = AppRunTimeManager.getInstance().getRunTime();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // ShadowSystemClock moves the clock that the tracker reads, so at least 10 min must show.
        assertTrue(AppRunTimeManager.getInstance().getRunTime() - before >= 10 * 60000L);
    }
}
