/*
 * Builds and posts the persistent status-bar notification with id 104, showing remaining charge or
 * discharge time, battery level and temperature, which opens DiagnosticActivity when tapped. A
 * single instance keeps the NotificationManager, a fixed timestamp and the next stats-report time.
 * refresh pulls the latest BatteryMonitor event and hands it to showNotification, or cancels the
 * notification when the ConfigStore switch is off. Stats are reported at most once per six hours,
 * with the due time kept in ConfigStore.
 */
package com.gartevel.play.energysaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.gartevel.play.energysaver.charging.ChargeMonitor;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.DeviceCapability;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.gartevel.play.energysaver.util.TemperatureFormatter;
import com.sc.powerbattery.R;

public class OngoingNotificationManager {

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile OngoingNotificationManager instance = null;
    private Context context;
    private NotificationManager notificationManager;
    private long nextReportTime;
    private long fixedWhen;
    /**
     * 101 icons indexed directly by battery level, so showNotification needs a level in 0..100;
     * any other level throws ArrayIndexOutOfBoundsException before notify is reached.
     */
    private final int[] batteryIcons = { R.drawable.stat_battery_0,
            R.drawable.stat_battery_1, R.drawable.stat_battery_2,
            R.drawable.stat_battery_3, R.drawable.stat_battery_4,
            R.drawable.stat_battery_5, R.drawable.stat_battery_6,
            R.drawable.stat_battery_7, R.drawable.stat_battery_8,
            R.drawable.stat_battery_9, R.drawable.stat_battery_10,
            R.drawable.stat_battery_11, R.drawable.stat_battery_12,
            R.drawable.stat_battery_13, R.drawable.stat_battery_14,
            R.drawable.stat_battery_15, R.drawable.stat_battery_16,
            R.drawable.stat_battery_17, R.drawable.stat_battery_18,
            R.drawable.stat_battery_19, R.drawable.stat_battery_20,
            R.drawable.stat_battery_21, R.drawable.stat_battery_22,
            R.drawable.stat_battery_23, R.drawable.stat_battery_24,
            R.drawable.stat_battery_25, R.drawable.stat_battery_26,
            R.drawable.stat_battery_27, R.drawable.stat_battery_28,
            R.drawable.stat_battery_29, R.drawable.stat_battery_30,
            R.drawable.stat_battery_31, R.drawable.stat_battery_32,
            R.drawable.stat_battery_33, R.drawable.stat_battery_34,
            R.drawable.stat_battery_35, R.drawable.stat_battery_36,
            R.drawable.stat_battery_37, R.drawable.stat_battery_38,
            R.drawable.stat_battery_39, R.drawable.stat_battery_40,
            R.drawable.stat_battery_41, R.drawable.stat_battery_42,
            R.drawable.stat_battery_43, R.drawable.stat_battery_44,
            R.drawable.stat_battery_45, R.drawable.stat_battery_46,
            R.drawable.stat_battery_47, R.drawable.stat_battery_48,
            R.drawable.stat_battery_49, R.drawable.stat_battery_50,
            R.drawable.stat_battery_51, R.drawable.stat_battery_52,
            R.drawable.stat_battery_53, R.drawable.stat_battery_54,
            R.drawable.stat_battery_55, R.drawable.stat_battery_56,
            R.drawable.stat_battery_57, R.drawable.stat_battery_58,
            R.drawable.stat_battery_59, R.drawable.stat_battery_60,
            R.drawable.stat_battery_61, R.drawable.stat_battery_62,
            R.drawable.stat_battery_63, R.drawable.stat_battery_64,
            R.drawable.stat_battery_65, R.drawable.stat_battery_66,
            R.drawable.stat_battery_67, R.drawable.stat_battery_68,
            R.drawable.stat_battery_69, R.drawable.stat_battery_70,
            R.drawable.stat_battery_71, R.drawable.stat_battery_72,
            R.drawable.stat_battery_73, R.drawable.stat_battery_74,
            R.drawable.stat_battery_75, R.drawable.stat_battery_76,
            R.drawable.stat_battery_77, R.drawable.stat_battery_78,
            R.drawable.stat_battery_79, R.drawable.stat_battery_80,
            R.drawable.stat_battery_81, R.drawable.stat_battery_82,
            R.drawable.stat_battery_83, R.drawable.stat_battery_84,
            R.drawable.stat_battery_85, R.drawable.stat_battery_86,
            R.drawable.stat_battery_87, R.drawable.stat_battery_88,
            R.drawable.stat_battery_89, R.drawable.stat_battery_90,
            R.drawable.stat_battery_91, R.drawable.stat_battery_92,
            R.drawable.stat_battery_93, R.drawable.stat_battery_94,
            R.drawable.stat_battery_95, R.drawable.stat_battery_96,
            R.drawable.stat_battery_97, R.drawable.stat_battery_98,
            R.drawable.stat_battery_99, R.drawable.stat_battery_100 };

    private OngoingNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ChargeMonitor.getInstance(context);
        // Despite the getter's name, the value read back is the next time a report is due, because
        // showNotification stores nextReportTime through setOgLastReportTime.
        nextReportTime = ConfigStore.getOgLastReportTime();
        // Integer.MAX_VALUE ms is about 24.8 days ahead; the value is fixed for this object's
        // life, so every update carries the same when.
        fixedWhen = System.currentTimeMillis() + java.lang.Integer.MAX_VALUE;
    }

    /**
     * Only the first caller's context is used, reduced to its application context so the singleton
     * holds no activity.
     */
    public static OngoingNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OngoingNotificationManager.class) {
                if (instance == null)
                    instance = new OngoingNotificationManager(
                            context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Pads to two characters for the clock fields: 5 gives "05", 12 gives "12".
     */
    private String twoDigits(int num) {
        if (num < 10)
            return "0" + num;
        else
            return String.valueOf(num);
    }

    /**
     * 104 is the same id notify uses, so this removes the ongoing notification.
     */
    public void cancelNotification() {
        notificationManager.cancel(104);
    }

    public void showNotification(BatteryMonitor.BatteryEvent batteryEvent) {
        // With the switch off this returns without cancelling; refresh does the cancelling.
        if (!ConfigStore.isOgSwitch())
            return;

        ChargeMonitor chargeMonitor = ChargeMonitor.getInstance(context);
        long now = System.currentTimeMillis();
        // Report at most once per 6 hours (21,600,000 ms); the next due time is persisted, so the
        // gap holds across restarts.
        if (now >= nextReportTime) {
            StatsReportHelper.onAction(6);
            nextReportTime = now + 6 * 60 * 60 * 1000;
            StatsReportHelper.reportEvent("ogc", "ogs", 1);
            ConfigStore.setOgLastReportTime(nextReportTime);
        }
        final int iconLevel = batteryEvent.level;
        int tenthsCelsius = batteryEvent.temperature;

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.statusbar_ongoing);
        contentView.setViewVisibility(R.id.new_msg_flag, View.INVISIBLE);

        int remainingTime;
        // A full battery shows the discharge title and time even while plugged in.
        if (batteryEvent.charging && batteryEvent.level != 100) {
            contentView.setTextViewText(R.id.title, BatterySaverLiteApp.resources
                    .getString(R.string.ongoing_notification_battery_info_remaining_charging_time));
            remainingTime = chargeMonitor.getChargeEstimate().getRemainingSeconds();
        } else {
            contentView.setTextViewText(R.id.title, BatterySaverLiteApp.resources
                    .getString(R.string.ongoing_notification_battery_info_remaining_discharging_time));
            remainingTime = batteryEvent.dischargeTime;
        }
        int h = 0;
        int m = 0;
        // -1 means no estimate and shows 00:00. Otherwise seconds split into hours and leftover
        // minutes: 5,025 s gives h = 1 and m = (5025 - 3600) / 60 = 23, shown as 01 and 23.
        if (remainingTime != -1) {
            h = (remainingTime) / 3600;// 小时
            m = (remainingTime - h * 60 * 60) / 60;// 分钟
        }

        contentView.setTextViewText(R.id.tv_hour, twoDigits(h));
        contentView.setTextViewText(R.id.tv_min, twoDigits(m));
        contentView.setTextViewText(
                R.id.battery_num,
                BatterySaverLiteApp.resources.getString(
                        R.string.battery_num_normal, iconLevel));
        // Levels of 20 and below switch to the low-level icon.
        contentView.setImageViewResource(R.id.iv_battery_icon, iconLevel > 20 ? R.drawable.bl_ongoing_lev : R.drawable.notification_level_low);
        contentView.setViewVisibility(R.id.temperature_ll, View.VISIBLE);
        // The formatter takes the raw temperature and returns two strings, which are shown joined.
        final String[] temperature = TemperatureFormatter
                .formatTemperature(tenthsCelsius);
        contentView.setTextViewText(R.id.temperature, temperature[0]
                + temperature[1]);
        Intent i = new Intent("android.intent.action.MAIN");
        // Needed to start an activity from a non-activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.putExtra("extra_from", 2);
        i.setComponent(new ComponentName(context, DiagnosticActivity.class));

        if (!DeviceCapability.canShowActionArea(context))
            contentView.setViewVisibility(R.id.action_area, View.GONE);

        Notification.Builder builder = new Notification.Builder(context);

        // setSmallIcon indexes batteryIcons by level; this is the step that requires 0..100.
        builder.setSmallIcon(batteryIcons[iconLevel])
                .setWhen(fixedWhen).setDefaults(0).setContent(contentView)
                .setContentIntent(PendingIntent.getActivity(context, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.getNotification();
        // Assigning flags replaces any the builder set and leaves the notification ongoing, so the
        // user cannot swipe it away; priority bits are then OR-ed in.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        if (DeviceCapability.supportsMaxPriority()) {
            notification.priority = Notification.PRIORITY_MAX;
            notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        } else if (DeviceCapability.supportsHighPriorityFlag())
            notification.flags |= Notification.FLAG_HIGH_PRIORITY;

        // Posting failures are swallowed, so an update never throws to its caller.
        try {
            notificationManager.notify(104, notification);
        } catch (SecurityException se) {

        } catch (RuntimeException re) {

        }
    }

    /**
     * Shows the latest BatteryMonitor event when the switch is on, does nothing if no event has
     * arrived yet, and removes notification 104 when the switch is off.
     */
    public void refresh() {
        if (ConfigStore.isOgSwitch()) {
            BatteryMonitor batteryMonitor = BatteryMonitor.getInstance(context);
            BatteryMonitor.BatteryEvent batteryEvent = batteryMonitor
                    .getLatestEvent();
            if (batteryEvent != null) {
                showNotification(batteryEvent);
            }
        } else {
            cancelNotification();
        }
    }
}
