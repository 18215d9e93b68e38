/*
 * Decides whether the exit guide screen may appear, and launches it. shouldShow runs its checks in
 * order: the remote switch, app run time against the protect hours, the daily show count, then
 * network. On the first failure it records a distinct event and returns false. show starts
 * ExitGuideAdActivity for a result. preload runs network, switch, protect and count checks in
 * another order and records no events, and it measures protect time from install time instead of
 * run time. All limits come from DataCallbackManager, chosen by whether ConfigStore marks the user
 * organic.
 */
package com.gartevel.play.energysaver.ad.exit;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;

import com.ixtafen.tracker.AppRunTimeManager;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.NetworkChecker;
import com.gartevel.play.energysaver.util.StatsReportHelper;

/**
 * A controller deciding whether the exit guide page is shown.
 */
public class ExitGuideAdController {
  
  /**
   * Starts the exit guide page for a result.
   * 
   * @param activity the activity that starts the page
   */
  public static void show(Activity activity) {
    Logger.info("ExitGuideAdController", "show Exit guide");
    // The intent is built on the application context, while the result returns to the given
    // activity's onActivityResult under request code 100.
    activity.startActivityForResult(new Intent(BatterySaverLiteApp.instance,
        ExitGuideAdActivity.class),100);
  }
  
  /**
   * Check if should show the exit guide page.
   * 
   * Main check:
   * 1.switch on
   * 2.app run time beyond protect time
   * 3.less than show count from day begin
   * 4.network available
   * 
   * @return true for yes.
   */
  public static boolean shouldShow() {
      boolean isOrganic = ConfigStore.isOrganicUser();
      Logger.debug("ExitGuideAdController", "isOrganic=%b", isOrganic);

      if (!DataCallbackManager.getEgSwitch(isOrganic)) {
          Logger.info("ExitGuideAdController", "switch off");
          StatsReportHelper.reportEvent("eafc", "eafso", 1);
          return false;
      }

      long currTime = System.currentTimeMillis();
      long installTime = ConfigStore.getInstallTime();
      // Protect hours become milliseconds: with 2 hours the bound is 7,200,000 ms, so a run time
      // of 5,000,000 ms returns false.
      if (AppRunTimeManager.getInstance().getRunTime() < DataCallbackManager.getEgProtectTime(isOrganic) * DateUtils.HOUR_IN_MILLIS) {
          Logger.debug("ExitGuideAdController", "in protect time: curr=%d, lastUpdateTime=%d",
                  currTime, installTime);
          StatsReportHelper.reportEvent("eafc", "eafip", 1);
          return false;
      }

      // new day!
      if (currTime - ConfigStore.getExitGuideAdBeginDayTime() > DateUtils.DAY_IN_MILLIS) {
          // Only more than a full day since the stored begin time resets the count; exactly 24
          // hours later it does not.
          Logger.info("ExitGuideAdController", "reach another day, reset show count");
          ConfigStore.setExitGuideAdShowCount(0);
      }

      int showcnt = ConfigStore.getExitGuideAdShowCount();
      // A count equal to the limit already blocks: with a limit of 3 and a count of 3 this returns
      // false.
      if (showcnt >= DataCallbackManager.getEgLimit(isOrganic)) {
          Logger.debug("ExitGuideAdController", "cnt = %d >= %d", showcnt,
              DataCallbackManager.getEgLimit(isOrganic));
          StatsReportHelper.reportEvent("eafc", "eafcl", 1);
          return false;
      }

      // Network is checked last, so an offline user who also fails an earlier check is recorded
      // under that earlier event.
      if (!NetworkChecker.isNetworkAvailable(BatterySaverLiteApp.instance)) {
          Logger.info("ExitGuideAdController", "no network");
          StatsReportHelper.reportEvent("eafc", "eafnn", 1);
          return false;
      }
      return true;
  }
  
  /**
   * Runs the preload checks: network, switch, protect time and show count.
   */
  public static void preload() {
    Logger.info("ExitGuideAdController", "try load ads");
    
    if (!NetworkChecker.isNetworkAvailable(BatterySaverLiteApp.instance)) {
      Logger.info("ExitGuideAdController", "no network");
      return;
    }

    boolean isOrganic = ConfigStore.isOrganicUser();
    Logger.debug("ExitGuideAdController", "isOrganic=%b", isOrganic);
    if (!DataCallbackManager.getEgSwitch(isOrganic)) {
      Logger.info("ExitGuideAdController", "switch off");
      return;
    }

    long currTime = System.currentTimeMillis();
    long installTime = ConfigStore.getInstallTime();
    // Unlike shouldShow, protect time runs from install: installed 3 hours ago with 4 protect
    // hours, 3 < 4 and preload returns.
    if (currTime - installTime < DataCallbackManager.getEgProtectTime(isOrganic) * DateUtils.HOUR_IN_MILLIS) {
      Logger.debug("ExitGuideAdController", "in protect time: curr=%d, LastUpdateTime=%d",
          currTime, installTime);
      return;
    }

    int showcnt = ConfigStore.getExitGuideAdShowCount();
    if (showcnt >= DataCallbackManager.getEgLimit(isOrganic)) {
      Logger.debug("ExitGuideAdController", "cnt = %d >= %d", showcnt,
          DataCallbackManager.getEgLimit(isOrganic));
      return;
    }
  }
}
