/*
 * Runs a repeating check for a full-screen ad. schedule cancels the shared periodicTask and posts
 * it after whatever is left of the interval since the last recorded show. Each run calls tryShow
 * and posts itself again one whole interval later. tryShow returns at the first failing check,
 * each with its own event, in this order: switch, protect hours of app run time, daily count,
 * network, screen on, app in foreground.
 */
package com.gartevel.play.energysaver.ad.fullscreen;

import android.content.Context;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.ixtafen.tracker.AppRunTimeManager;
import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.NetworkChecker;
import com.gartevel.play.energysaver.util.StatsReportHelper;

public class FullScreenAdController {
  
  public static void schedule() {
    boolean isOrganic = ConfigStore.isOrganicUser();
    long lastShowTime = ConfigStore.getFcShowTime();
    long currTime = System.currentTimeMillis();
    long interval = DataCallbackManager.getFcIntervalTime(isOrganic) * DateUtils.HOUR_IN_MILLIS;
    // With a 6-hour interval and a show 2 hours ago, left is 4 hours; if more than the interval
    // has passed, left is negative.
    long left = interval - (currTime - lastShowTime);
    // Removing first keeps repeated schedule calls from stacking several pending copies of the
    // same task.
    BatterySaverLiteApp.removeTask(periodicTask);
    BatterySaverLiteApp.postTask(periodicTask, left);
  }
  
  private static Runnable periodicTask = new Runnable() {
    @Override
    public void run() {
      boolean isOrganic = ConfigStore.isOrganicUser();
      tryShow(isOrganic);
      // The interval is read again on each run, so a changed remote value applies from the next
      // cycle.
      BatterySaverLiteApp.postTask(this, DataCallbackManager.getFcIntervalTime(isOrganic) * DateUtils.HOUR_IN_MILLIS);
    }
  };

  private static void tryShow(boolean isOrganic) {
      if (!DataCallbackManager.getFcSwitch(isOrganic)) {
          // disabled
          StatsReportHelper.reportEvent("fsacc", "fsasf1", 1);
          return;
      }
      // check protectime
      long currTime = System.currentTimeMillis();

      if (DataCallbackManager.getFcProTime(isOrganic) * DateUtils.HOUR_IN_MILLIS > AppRunTimeManager.getInstance().getRunTime()) {
          // in protect time
          StatsReportHelper.reportEvent("fsacc", "fsasf2", 1);
          return;
      }

      // check limit trigger
      int maxTimes = DataCallbackManager.getFcShowLimit(isOrganic);
      long lastBegin = ConfigStore.getFcBegin();

      // Only a gap of more than 24 hours since the stored begin time clears the count.
      if (currTime - lastBegin > DateUtils.DAY_IN_MILLIS) {
          // a new day
          ConfigStore.setFcShowCount(0);
      }
      if (maxTimes <= ConfigStore.getFcShowCount()) {
          // show limit trigger
          StatsReportHelper.reportEvent("fsacc", "fsasf3", 1);
          return;
      }

      Context ctx = BatterySaverLiteApp.instance;
      // check network
      if (!NetworkChecker.isNetworkAvailable(ctx)) {
          // no network
          StatsReportHelper.reportEvent("fsacc", "fsasf4", 1);
          return;
      }

      // check screen
      if (!((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
          // screen off
          StatsReportHelper.reportEvent("fsacc", "fsasf5", 1);
          return;
      }

      // check foreground
      if (BaseActivity.isInForeground()) {
          // foreground
          StatsReportHelper.reportEvent("fsacc", "fsasf6", 1);
          return;
      }
  }
  
}
