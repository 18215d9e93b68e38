/*
 * Handles the system and SDK broadcasts that SceneSdk.init registers. On screen off, while the
 * auto-kill feature is locked, it waits three minutes and kills background apps if the screen is
 * still off and six hours have passed since the last recorded clean. The owner sync and reset
 * actions hand the scene owner to SceneManager, and package installs or removals reset the manager
 * when the owner or one of three listed packages changes. Installs also trigger guide reports for
 * packages clicked on a result page within the last day.
 */
package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.gartevel.play.energysaver.util.TaskExecutor;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.AdUnlockStatus;
import com.duapps.report.GuideReporter;
import com.duapps.report.NoopReporter;
import com.duapps.resultcard.ui.ResultPageUtils;
import com.duapps.util.SceneLog;

import java.net.URI;

/**
 * 场景化广播接收器
 */
public class SceneReceiver extends BroadcastReceiver {

    /**
     * Read once when the class loads, so it keeps SceneLog's setting from that moment.
     */
    private static final boolean logEnabled = SceneLog.isEnabled();
    static final String ACTION_RESET = "duscene.action.reset";
    static final String ACTION_SYNC = "duscene.action.sync";
    static final String EXTRA_OWNER = "owner";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (logEnabled) {
            SceneLog.logInfo("DuScene", "Event action=" + action);
        }
        // 熄屏后延迟检查是否自动清理后台应用
        if (Intent.ACTION_SCREEN_OFF.equals(action) && AdUnlockStatus.AUTO_KILL_APP.isLocked()) {
            SceneLog.logInfo("AdUnlock", "screen off");
            TaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    long lastClean = System.currentTimeMillis() - AdUnlockManager.getEnableTime(context, AdUnlockStatus.AUTO_KILL_APP);
                    // Six hours is 21,600,000 ms; for example, a clean recorded five hours ago is
                    // skipped, and so is any case where the screen came back on during the
                    // three-minute delay.
                    if (!pm.isScreenOn() && lastClean >= 6 * 3600 * 1000) {// 距上次清理满六小时且仍熄屏才清理进程
                        AdUnlockManager.killBackgroundApps(context);
                        // 更新自动清理的时间
                        AdUnlockManager.setEnableTime(context, AdUnlockStatus.AUTO_KILL_APP);
                    } else {
                        SceneLog.logInfo("AdUnlock", "doesn't kill apps");
                    }
                }

            }, 180 * 1000l);
        } else if (ACTION_SYNC.equals(action)) {
            String owner = ScenePrefs.getOwner(context);
            // Syncs only when the stored owner is a different package.
            if (!TextUtils.equals(owner, context.getPackageName())) {
                SceneManager.getInstance().syncOwner(owner);
            }
        } else if (ACTION_RESET.equals(action)) {
            String owner = intent.getStringExtra(EXTRA_OWNER);
            SceneManager.getInstance().onOwnerChanged(owner);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // Package broadcasts carry data such as package:<name>, and the scheme-specific part
            // is the bare package name.
            String pkg = URI.create(intent.getDataString()).getSchemeSpecificPart();

            // The live owner in SceneManager and the stored owner in ScenePrefs are checked
            // separately; removing the live owner cancels its notification and clears it.
            if (TextUtils.equals(pkg, SceneManager.getInstance().getSceneOwner())) {
                SceneManager.getInstance().cancelNotification();
                SceneManager.getInstance().setSceneOwner("");
            }
            // owner或这些应用被卸载时重置
            if (TextUtils.equals(ScenePrefs.getOwner(context), pkg) || "com.dianxinos.optimizer.duplay".equals(pkg) || "com.dianxinos.dxbs".equals(pkg) || "com.whosthat.callerid".equals(pkg)) {
                SceneManager.getInstance().reset();
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String pkg = URI.create(intent.getDataString()).getSchemeSpecificPart();
            AdUnlockManager.onPackageInstalled(context, pkg);

            long lastClick = ResultPageUtils.getClickTime(context, pkg);
            // Only a click within the last 24 hours (86,400,000 ms) counts, and 0 means no click
            // was stored for this package.
            if (lastClick != 0 && System.currentTimeMillis() - lastClick < 24 * 3600 * 1000) {
                String entry = ResultPageUtils.getClickEntry(context, pkg);
                int sid = ResultPageUtils.getClickSid(context, pkg);
                String source = ResultPageUtils.getClickSource(context, pkg);
                if (sid != 0 && !source.equals("")) {
                    NoopReporter.reportClosed(context, pkg, sid, entry);
                    GuideReporter.reportGuideIn(pkg, sid, source, entry);
                }
            }
            // 这些应用被安装时重置
            if ("com.dianxinos.optimizer.duplay".equals(pkg) || "com.dianxinos.dxbs".equals(pkg) || "com.whosthat.callerid".equals(pkg)) {
                SceneManager.getInstance().reset();
            }
        }
    }
}
