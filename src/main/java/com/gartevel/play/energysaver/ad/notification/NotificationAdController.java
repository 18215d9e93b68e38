/*
 * Repeats a notification-ad task. schedule removes the shared periodicTask and posts it for what
 * remains of the interval since the last notification-ad show, and each run calls tryShow and
 * reposts itself a full interval later.
 */
package com.gartevel.play.energysaver.ad.notification;

import android.text.format.DateUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.util.ConfigStore;

public class NotificationAdController {
  
  public static void schedule() {
    boolean isOrganic = ConfigStore.isOrganicUser();
    long lastShowTime = ConfigStore.getNotifyAdShowTime();
    long currTime = System.currentTimeMillis();
    long interval = DataCallbackManager.getNotifyAdIntervalTime(isOrganic) * DateUtils.HOUR_IN_MILLIS;
    // With a 12-hour interval and a show 20 hours ago, left is minus 8 hours.
    long left = interval - (currTime - lastShowTime);
    BatterySaverLiteApp.removeTask(periodicTask);
    BatterySaverLiteApp.postTask(periodicTask, left);
  }
  
  private static Runnable periodicTask = new Runnable() {
    @Override
    public void run() {
      boolean isOrganic = ConfigStore.isOrganicUser();
      tryShow(isOrganic);
      BatterySaverLiteApp.postTask(this, DataCallbackManager.getNotifyAdIntervalTime(isOrganic) * DateUtils.HOUR_IN_MILLIS);
    }
  };

  private static void tryShow(boolean isOrganic) {
  }
  
}
