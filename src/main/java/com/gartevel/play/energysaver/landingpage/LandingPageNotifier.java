/*
 * Posts the landing page notification when the screen turns on, but only if all of these hold: the
 * network is available, more than five minutes have passed since
 * BatterySaverLiteApp.startElapsedTime, the install is over an hour old,
 * DataCallbackManager.isBfSwitch() is true, and the configured interval has passed since the last
 * post. The singleton registers itself with ScreenStateMonitor when it is first created, so
 * getInstance must be called before it receives any screen events. showNotification saves the post
 * time in ConfigStore, and the next screen-on check reads that time.
 */
package com.gartevel.play.energysaver.landingpage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.NetworkChecker;
import com.gartevel.play.energysaver.util.ScreenStateMonitor;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

/**
 * When the screen turns on, shows the landing page notification if the configured
 * interval has passed since the last one.
 */
public class LandingPageNotifier implements ScreenStateMonitor.ScreenListener {

    /**
     * Created lazily. Registration happens inside the lock, right after creation, so only the
     * instance that was built is added as a listener.
     */
    private static LandingPageNotifier instance;

    public static LandingPageNotifier getInstance() {
        if (instance == null) {
            synchronized (LandingPageNotifier.class) {
                if (instance == null) {
                    instance = new LandingPageNotifier();
                    ScreenStateMonitor.addListener(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onScreenChanged(boolean screenOn) {
        if (screenOn && NetworkChecker.isNetworkAvailable(BatterySaverLiteApp.instance)
                && SystemClock.elapsedRealtime() - BatterySaverLiteApp.startElapsedTime > 5 * 60 * 1000L
                && !RecentUsageChecker.isRecentlyUsed()
                && DataCallbackManager.isBfSwitch()) {
            long lastNotiTime = ConfigStore.getBfLastNotiTime();
            // The interval is counted in hours: a value of 6 gives 6 * 3,600,000 = 21,600,000 ms.
            // A stored time of 0 or less means no notification was posted yet, so it is shown at
            // once.
            if (lastNotiTime <= 0 || (System.currentTimeMillis() - lastNotiTime) > DataCallbackManager.getBfInterval() * 60L * 60 * 1000) {
                showNotification();
            }
        }
    }

    /**
     * Builds and posts the landing page notification.
     */
    public void showNotification() {
        Spanned content = Html.fromHtml(BatterySaverLiteApp.instance.getString(R.string.landing_page_notification_battery_fast));
        RemoteViews contentView = new RemoteViews(BatterySaverLiteApp.instance.getPackageName(), R.layout.landing_page_notification);
        Intent intent = new Intent(BatterySaverLiteApp.instance, FrontLandingPageGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentView.setTextViewText(R.id.landing_page_notification_title, content);
        contentView.setTextColor(R.id.landing_page_notification_title, Color.parseColor("#e03e3e"));
        contentView.setViewVisibility(R.id.notification_arrow, View.VISIBLE);
        contentView.setImageViewResource(R.id.landing_page_notification_icon, R.drawable.bl_battery_fast_icon);
        contentView.setViewVisibility(R.id.landing_page_notification_tip, View.GONE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0. The same
        // intent serves both the optimize button and a tap on the whole notification.
        PendingIntent pi = PendingIntent.getActivity(BatterySaverLiteApp.instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setTextViewText(R.id.bt_optimize_new, BatterySaverLiteApp.instance.getString(R.string.landing_page_notification_optimize_btn));
        contentView.setOnClickPendingIntent(R.id.bt_optimize_new, pi);
        Notification n = new Notification();
        n.icon = R.drawable.bl_battery_fast_noti_small;
        n.tickerText = content;
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.contentView = contentView;
        n.contentIntent = pi;
        NotificationManager nm = BatterySaverLiteApp.getNotificationManager();
        // Cancelling ID 102 first removes any earlier copy before the new one is posted under the
        // same ID.
        nm.cancel(102);
        nm.notify(102, n);
        // Saved after posting, so the interval in onScreenChanged counts from this post.
        // showNotification itself checks none of those conditions, so a direct call always posts.
        ConfigStore.setBfLastNotiTime(System.currentTimeMillis());
        StatsReportHelper.reportEvent("flwc", "flns", 1);
        StatsReportHelper.reportActivity(5);
    }
}
