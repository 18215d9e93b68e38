package com.gartevel.play.energysaver.charging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevel.play.energysaver.OngoingNotificationManager;
import com.gartevel.play.energysaver.battery.ChargeTimeTracker;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.charging2.ChargingPrefs;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Constants;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingNotificationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process: no singletons; then the app starts them again
        for (Class<?> c : new Class<?>[]{BatteryMonitor.class, ChargeMonitor.class, HealthCharger.class,
                NormalCharger.class, ChargingMode.class, ChargeTimeTracker.class, ChargingPrefs.class,
                OngoingNotificationManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These are set before onCreate, so the first notification is built with the ongoing
        // switch on and in Celsius. true shows "°C" and false shows "°F".
        ConfigStore.setOgSwitch(true);
        ConfigStore.setCelsiusFahrenheit(true);
        app.onCreate();
    }

    private void battery(int level, int plugged, int status) {
        // Temperature is fixed at 305 tenths, which is 30.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        ShadowLooper.idleMainLooper();
    }

    private static void passMinutes(int minutes) {
        // Advances the main looper clock and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private Notification ongoing() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first active notification is read. It is null when none is shown.
        return nm.getActiveNotifications().length == 0 ? null : nm.getActiveNotifications()[0].getNotification();
    }

    private View content() {
        return ongoing().contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) content().findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // The resource id the shown drawable was created from, for comparison with R.drawable ids.
        return shadowOf(((ImageView) content().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void batteryChangesUpdateTheOngoingNotification() {
        battery(15, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.stat_battery_15, ongoing().getSmallIcon().getResId());
        assertEquals(app.getString(R.string.ongoing_notification_battery_info_remaining_discharging_time), text(R.id.title));
        assertEquals("15%", text(R.id.battery_num));
        assertEquals("30.5°C", text(R.id.temperature));
        assertEquals(R.drawable.notification_level_low, image(R.id.iv_battery_icon));
        // Tapping the notification opens DiagnosticActivity with extra_from 2.
        Intent tap = shadowOf(ongoing().contentIntent).getSavedIntent();
        assertEquals(DiagnosticActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("extra_from", 0));

        // on the wall charger at 60 %: 40 % at 72 s each, plus the 600 s margin = 58 min
        battery(60, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(R.drawable.stat_battery_60, ongoing().getSmallIcon().getResId());
        assertEquals(app.getString(R.string.ongoing_notification_battery_info_remaining_charging_time), text(R.id.title));
        assertEquals("00", text(R.id.tv_hour));
        assertEquals("58", text(R.id.tv_min));
        assertEquals(R.drawable.bl_ongoing_lev, image(R.id.iv_battery_icon));
    }

    @Test
    public void iconUnitAndSwitchChoices() {
        OngoingNotificationManager manager = OngoingNotificationManager.getInstance(app);
        BatteryMonitor.BatteryEvent event = new BatteryMonitor.BatteryEvent();
        event.level = 21;
        // 300 tenths is 30.0 °C, shown as 86.0 °F because 30 × 9 / 5 + 32 = 86.
        event.temperature = 300;
        // 5400 s is 1 h 30 min, shown as "01" and "30".
        event.dischargeTime = 5400;
        ConfigStore.setCelsiusFahrenheit(false);
        manager.showNotification(event);
        assertEquals(R.drawable.stat_battery_21, ongoing().getSmallIcon().getResId());
        assertEquals(R.drawable.bl_ongoing_lev, image(R.id.iv_battery_icon));
        assertEquals("86.0°F", text(R.id.temperature));
        assertEquals("01", text(R.id.tv_hour));
        assertEquals("30", text(R.id.tv_min));

        // At 20 % the low icon replaces the one that 21 % kept. A dischargeTime of -1 shows "00"
        // minutes.
        event.level = 20;
        event.dischargeTime = -1;
        manager.showNotification(event);
        assertEquals(R.drawable.notification_level_low, image(R.id.iv_battery_icon));
        assertEquals("00", text(R.id.tv_min));

        // With the switch off, refresh removes the notification and a later show posts none.
        ConfigStore.setOgSwitch(false);
        manager.refresh();
        assertNull(ongoing());
        manager.showNotification(event);
        assertNull(ongoing());
    }

    @Test
    public void healthChargingGoesRapidFullTrickleDone() {
        HealthCharger charger = HealthCharger.getInstance(app);
        ChargeMonitor monitor = ChargeMonitor.getInstance(app);
        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(monitor.isActive());
        assertEquals(0, charger.stage.index);
        assertEquals(105, ChargingPrefs.getInstance(app).getChargeState());
        // On AC at 50 % the estimate is 50 × 72 + 600 = 4200 s.
        assertEquals(50 * 72 + 600, monitor.getChargeEstimate().getRemainingSeconds());

        battery(85, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(1, charger.stage.index);
        assertEquals(101, ChargingPrefs.getInstance(app).getChargeState());

        // At full, the last stage counts down 30 min: 1800 s, then 1200 s after 10 min.
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(2, charger.stage.index);
        assertEquals(ChargeMonitor.ChargeTip.CURRENT, charger.stage.status);
        assertEquals(30 * 60, charger.getRemainTime());
        passMinutes(10);
        assertEquals(20 * 60, charger.getRemainTime());
        assertEquals(102, ChargingPrefs.getInstance(app).getChargeState());

        // 10 + 21 = 31 min passes the 30 by one. By then the countdown has reached 0, the state
        // has moved on and a remaining-time broadcast has gone out.
        passMinutes(21);
        assertEquals(0, charger.getRemainTime());
        assertEquals(103, ChargingPrefs.getInstance(app).getChargeState());
        assertEquals(ChargeMonitor.ChargeTip.PASSED, charger.stage.status);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.ACTION_REMAINING_TIME_UPDATE.equals(i.getAction())));

        // Unplugging ends monitoring and leaves the remaining time at 0.
        battery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(monitor.isActive());
        assertEquals(107, ChargingPrefs.getInstance(app).getChargeState());
        assertEquals(0, charger.getRemainTime());
    }

    @Test
    public void repeatedFullEventsLetTheTrickleCountdownRunOut() {
        for (int plugged : new int[]{BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB}) {
            battery(100, plugged, BatteryManager.BATTERY_STATUS_FULL);
            passMinutes(10);
            // A second FULL event 10 min in must not restart the countdown, so 20 min are left,
            // not 30.
            battery(100, plugged, BatteryManager.BATTERY_STATUS_FULL);
            assertEquals(20 * 60, ChargeMonitor.getInstance(app).getChargeEstimate().getRemainTime());
            passMinutes(21);
            assertEquals(103, ChargingPrefs.getInstance(app).getChargeState());
            // Unplugging ends this round, so the USB pass starts from a fresh plug-in.
            battery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        }
    }

    @Test
    public void usbChargingEstimatesFromTheMeasuredRate() {
        battery(50, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        NormalCharger charger = NormalCharger.getInstance(app);
        // no rise seen yet: 180 s per percent on USB
        assertEquals(50 * 180 + 600, ChargeMonitor.getInstance(app).getChargeEstimate().getRemainingSeconds());
        passMinutes(4);
        battery(52, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        // 2 % in 240 s: 120 s per percent for the 48 % left
        assertEquals(48 * 120 + 600, charger.getRemainTime());
        // Once a rate has been measured, the estimate is NormalCharger itself.
        assertEquals(charger, ChargeMonitor.getInstance(app).getChargeEstimate());
    }
}
