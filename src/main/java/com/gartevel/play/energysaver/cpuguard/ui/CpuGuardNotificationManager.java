/*
 * Lazily created singleton that posts, and later cancels, one custom-layout notification with id
 * 103 that opens CpuGuardActivity. showIfDue applies the usage, switch, interval and daily-count
 * rules before calling showNotification, which records the time and count those same rules read.
 * scheduleDismiss queues dismissNotification on the app's handler after a configured number of
 * minutes. notificationShown marks a notification posted by this instance; dismissNotification
 * sends its stats report only while the flag is set, and cancelScheduledDismiss clears it without
 * cancelling the notification.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.landingpage.RecentUsageChecker;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardNotificationManager {

    private Runnable dismissTask  = new Runnable() {
        @Override
        public void run() {
            dismissNotification();
        }
    };

    /**
     * Static but assigned in the constructor, so they hold values only after getInstance has run
     * once.
     */
    private static BatterySaverLiteApp app;
    private static CpuGuardNotificationManager instance;
    private static NotificationManager notificationManager;
    private boolean notificationShown;

    private CpuGuardNotificationManager() {
        app = BatterySaverLiteApp.instance;
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static CpuGuardNotificationManager getInstance()
    {
        if(instance == null) instance = new CpuGuardNotificationManager();
        return instance;
    }

    /**
     * One PendingIntent serves both the button and the whole notification; FLAG_CANCEL_CURRENT
     * replaces any earlier one with request code 0, so the "From" = 17 extra is the one delivered.
     */
    public void showNotification() {
        Spanned title = Html.fromHtml(app.getString(R.string.cpu_guard_notifi_title));
        String btnTitle = app.getString(R.string.cpu_guard_dialog_right_btn_abnormal);
        RemoteViews view = new RemoteViews(BatterySaverLiteApp.instance.getPackageName(), R.layout.landing_page_notification);
        Intent intent = new Intent(app, CpuGuardActivity.class);
        intent.putExtra("From", 17);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        view.setOnClickPendingIntent(R.id.bt_optimize_new, pendingIntent);
        Notification notification = new Notification();
        view.setTextViewText(R.id.landing_page_notification_title, title);
        view.setTextColor(R.id.landing_page_notification_title, Color.parseColor("#e03e3e"));
        view.setImageViewResource(R.id.landing_page_notification_icon, R.drawable.bl_cpu_hot_icon);
        view.setTextViewText(R.id.bt_optimize_new, btnTitle);
        notification.icon = R.drawable.bl_cpu_hot_noti_small;
        notification.tickerText = title;
        notification.contentView = view;
        notification.contentIntent = pendingIntent;
        // Tapping removes the notification; swiping it away sends the deleteIntent broadcast
        // instead.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent cancelIntent = new Intent("com.gartevel.play.energysaver.cpuguard.CPU_NOTI_DELETE");
        notification.deleteIntent = PendingIntent.getBroadcast(
                app, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Reusing id 103 replaces any notification already posted under it.
        notificationManager.notify(103, notification);
        // These two writes feed the interval and daily-count checks in showIfDue.
        ConfigStore.setCgLastNotiTime(System.currentTimeMillis());
        ConfigStore.setCgNotiTimes(ConfigStore.getCgNotiTimesToday() + 1);
        notificationShown = true;
        StatsReportHelper.reportEvent("cgc", "cgnsv", 1);
        StatsReportHelper.reportActivity(5);
    }

    /**
     * check conditions and show notification if needed
     * @return true if notification is shown, else false is returned
     */
    public boolean showIfDue() {
        // The interval is in hours: 4 gives 4 × 3,600,000 = 14,400,000 ms since the last post. The
        // 3600000L literal keeps the product in long arithmetic.
        if (!RecentUsageChecker.isRecentlyUsed()
                && DataCallbackManager.isCgSwitch()
                && System.currentTimeMillis() - ConfigStore.getCgLastNotiTime() > DataCallbackManager.getCgInterval() * 3600000L
                && ConfigStore.getCgNotiTimesToday() < DataCallbackManager.getCgMaxTimes()) {
            showNotification();
            return true;
        }

        return false;
    }

    public void scheduleDismiss() {
        // Minutes, converted to milliseconds: 30 gives 1,800,000. Zero or a negative value
        // schedules nothing.
        int dismissTimeout = DataCallbackManager.getCgDismissTime();
        if (dismissTimeout > 0) {
            BatterySaverLiteApp.postDelayed(dismissTask, dismissTimeout * 60 * 1000);
        }
    }

    public void cancelScheduledDismiss() {
        // Clearing the flag means a later dismissNotification cancels quietly, without the stats
        // report.
        BatterySaverLiteApp.removeCallbacks(dismissTask);
        notificationShown = false;
    }

    public void dismissNotification() {
        // Cancel runs unconditionally; the report goes out only if this instance still marks the
        // notification as shown.
        notificationManager.cancel(103);
        if (notificationShown) {
            notificationShown = false;
            JSONObject jo = new JSONObject();
            // If building the JSON fails, the report is skipped; the flag has already been
            // cleared.
            try {
                jo.put("cgncb", "cgncbs");
                StatsReportHelper.reportJson("cgnck", jo);
            } catch (JSONException e) {
            }
        }
    }

    public boolean isNotificationShown() {
        return notificationShown;
    }
}
