/*
 * Watches battery updates and posts a single low-battery notification when the level crosses a
 * threshold on the way down. getInstance builds the one instance and registers it with
 * BatteryMonitor, which then calls onBatteryChanged. That method keeps the previous level, asks
 * resolveThreshold which threshold was just crossed, if any, and hands it to showNotification. On
 * the first low reading while unplugged, the threshold is a one-time level stored in ConfigStore;
 * after that it is 15 or 35. A level of 50 or more removes the notification.
 */
package com.gartevel.play.energysaver.landingpage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.charging2.BatteryMonitor.BatteryEvent;
import com.gartevel.play.energysaver.charging2.BatteryMonitor.BatteryListener;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.RingtonePlayer;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

public class LowBatteryNotifier implements BatteryListener {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile LowBatteryNotifier instance;
	/**
	 * Shared by cancel and notify, so at most one notification from this class is on screen at a
	 * time.
	 */
	private static final int NOTIFICATION_ID = 101;
	private NotificationManager notificationManager = (NotificationManager) BatterySaverLiteApp.instance
			.getSystemService(Context.NOTIFICATION_SERVICE);
	private BatteryEvent latestEvent = null;
	/**
	 * -1 means no earlier level has been seen in this process; isThresholdActive then falls back
	 * to the stored percent.
	 */
	private int lastLevel = -1;

	/**
	 * Any earlier notification is cancelled before the new one is posted. A SecurityException from
	 * notify is ignored, so the stats below are still reported. Only levels 15 and 35 send the
	 * per-threshold event; a first-run level such as 11 reaches only reportActivity.
	 */
	private void showNotification(int lev, int drawable, String type) {
		Spanned title = Html.fromHtml(BatterySaverLiteApp.instance.getString(R.string.lowbattery_notification_title, lev));
		Intent intent = new Intent(BatterySaverLiteApp.instance, DiagnosticActivity.class);
		intent.putExtra("extra_from", 1);
		intent.putExtra("extra_low_battery_threshold", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(BatterySaverLiteApp.instance, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		RemoteViews contentView = new RemoteViews(BatterySaverLiteApp.instance.getPackageName(),
				R.layout.landing_page_notification);
		contentView.setTextViewText(R.id.bt_optimize_new,
				BatterySaverLiteApp.instance.getString(R.string.landing_page_notification_optimize_btn));
		contentView.setOnClickPendingIntent(R.id.bt_optimize_new, pendingIntent);
		contentView.setTextViewText(R.id.landing_page_notification_title, title);
		Notification notification = new Notification();
		contentView.setImageViewResource(R.id.landing_page_notification_icon, drawable);
		notification.icon = R.drawable.bl_low_battery_noti_small;
		notification.tickerText = title;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		RingtonePlayer.playModeSwitchSound(BatterySaverLiteApp.instance);
		notificationManager.cancel(NOTIFICATION_ID);
		try {
			notificationManager.notify(NOTIFICATION_ID, notification);
		} catch (SecurityException e) {
		}
		String event = null;
		if (lev == 15) {
			event = "lbnd15";
		} else if (lev == 35) {
			event = "lbnd35";
		}
		if (event != null) {
			StatsReportHelper.reportEvent("birc", event, 1);
		}
		StatsReportHelper.reportActivity(5);
	}

	// True when the level has just dropped to or below the given threshold.
	private boolean isThresholdActive(int lv) {
		if (lastLevel == -1) {
			// Relies on latestEvent already being set, which onBatteryChanged does before it calls
			// resolveThreshold.
			loadLastLevel(latestEvent.defaultLevel);
		}
		return (latestEvent.level <= lv && lastLevel > lv);
	}

	/**
	 * Returns 0 when nothing was crossed. First-run example: unplugged at 12 with no stored level,
	 * it stores 11 and returns 0. The next event at 11, with lastLevel 12, passes
	 * isThresholdActive(11), clears the first-run flag and returns 11. Being plugged in or above
	 * 15 ends first-run mode without an alert.
	 */
	private int resolveThreshold(BatteryEvent event) {
		int lv = 0;
		if (ConfigStore.isBatteryFirst()) {
			if (event.level <= 15 && event.plugged == 0) {
				int fl = ConfigStore.getBatteryFirstLev();
				if (fl == -1) {
					ConfigStore.setBatteryFirstLev(event.level - 1);
				} else {
					if (isThresholdActive(fl)) {
						ConfigStore.setBatteryIsFirst(false);
						lv = fl;
					}
				}
			} else {
				ConfigStore.setBatteryIsFirst(false);
			}
		} else {
			// 15 is tested first, so a jump from 40 to 10 reports 15 and not 35.
			if (isThresholdActive(15)) {
				lv = 15;
			} else if (isThresholdActive(35)) {
				lv = 35;
			}
		}
		return lv;
	}

	private void loadLastLevel(int defaultValue) {
		lastLevel = ConfigStore.getLastBatteryPercentOr(defaultValue);
	}

	/**
	 * Registration happens inside the lock, exactly once, right after construction.
	 */
	public static LowBatteryNotifier getInstance() {
		if (instance == null) {
			synchronized (LowBatteryNotifier.class) {
				if (instance == null) {
					instance = new LowBatteryNotifier();
					BatteryMonitor.getInstance(BatterySaverLiteApp.instance).registerListener(instance);
				}
			}
		}
		return instance;
	}

	@Override
	public void onBatteryChanged(BatteryEvent event) {
		if (latestEvent != null) {
			// The previous event's level is saved before latestEvent is replaced, so resolveThreshold
			// compares the new level against the one before it.
			lastLevel = latestEvent.level;
			ConfigStore.setLastBatteryPercent(lastLevel);
		}
		latestEvent = event;
		int value = resolveThreshold(event);
		// This check runs after resolveThreshold, so first-run bookkeeping still happens at high
		// levels.
		if (event.level >= 50) {
			notificationManager.cancel(NOTIFICATION_ID);
			return;
		}
		if (!DataCallbackManager.isLbSwitch()) {
			return;
		}
		// A first-run level other than 15 or 35 is shown with the lower icon.
		if (value == 15) {
			show15PercentAlert();
		} else if (value == 35) {
			show35PercentAlert();
		} else if (value > 0) {
			showNotification(value, R.drawable.bl_low_battery_lower, "lbnc" + value);
		}
	}

	private LowBatteryNotifier() {
	}

	public void show15PercentAlert() {
		showNotification(15, R.drawable.bl_low_battery_lower, "lbnc15");
	}

	public void show35PercentAlert() {
		showNotification(35, R.drawable.bl_low_battery_higher, "lbnc35");
	}
}
