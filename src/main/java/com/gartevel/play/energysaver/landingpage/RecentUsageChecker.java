/*
 * Returns true while at most one hour has passed since ConfigStore's install time; a future
 * install time also counts as recent.
 */
package com.gartevel.play.energysaver.landingpage;

import com.gartevel.play.energysaver.util.ConfigStore;

/**
 * 判断用户最近是否使用过app, 如果应用在一个小时安装则认为是新用户
 *
 */
public class RecentUsageChecker {

    public static boolean isRecentlyUsed() {
        long installLag = System.currentTimeMillis() - ConfigStore.getInstallTime();
        return installLag <= 60 * 60 * 1000L;
    }
}
