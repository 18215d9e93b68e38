/*
 * Keeps per-feature ad-unlock state in the "ad_unlock" preferences, where each key is a prefix
 * plus the feature's code, so AUTO_KILL_APP uses keys such as "enable_autokill" and
 * "ad_click_pkg_autokill". onPackageInstalled is the main path. It looks up which feature recorded
 * a click on the newly installed package and checks how old that click is. If the checks pass, it
 * writes the unlocked and enabled flags and sends an unlock event through SceneReporter. The other
 * static methods are small getters and setters over the same keys, plus a helper that kills the
 * background processes of the running tasks.
 */
package com.duapps.adunlock;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.model.RunningTask;
import com.duapps.scene.model.TaskListManager;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;

import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**通过广告解锁功能的管理类
 */
public class AdUnlockManager extends Observable
{
	/**
	 * Read once when the class is initialized, so a later SceneLog.setEnabled call does not change
	 * it.
	 */
	public static boolean DEBUG;

	static
	{
		DEBUG = SceneLog.isEnabled();
	}

	/**功能开启的时间戳*/
	public static long getEnableTime(Context context, AdUnlockStatus adUnlockStatus) {
		// Returns 0 when setEnableTime has never stamped this feature.
		return ScenePrefs.getPrefs(context, "ad_unlock").getLong("enable_time_" + 
					adUnlockStatus.getCode(), 0L);
	}
	
	/**杀掉后台运行的app*/
	public static void killBackgroundApps(Context context) {
		// A null list skips both the kills and the final log; an empty list only logs "kill apps".
		List<RunningTask> list = TaskListManager.getRunningTasks(SceneSdk.getContext());
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if(list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each call needs the KILL_BACKGROUND_PROCESSES permission.
				am.killBackgroundProcesses(list.get(i).packageName);
				SceneLog.logInfo("AdUnlock", "pkgname:"+list.get(i).packageName);
			}
			SceneLog.logInfo("AdUnlock", "kill apps");
		}
	}
	
	/**上报解锁Event*/
	public static void reportUnlockAd(Context context, AdUnlockStatus adUnlockStatus,String from,String channel) {
		try {
			// On a JSONException the trace is only printed, and no event is sent.
			JSONObject data = new JSONObject();
			data.put("feature", adUnlockStatus.getCode());
			data.put("from", from);
			data.put("channel", channel);
			SceneReporter.getInstance(context).reportEventData("ds_unlockadins", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**设置功能解锁状态*/
	public static void setUnlocked(Context context, AdUnlockStatus adUnlockStatus,
			boolean unlocked) {
		ScenePrefs.getPrefs(context, "ad_unlock").edit().putBoolean("unlocked_" + adUnlockStatus.getCode(), 
				unlocked).apply();
	}
	
	/**应用安装后，若与广告点击记录相符且点击在24小时内，则解锁对应功能*/
	public static void onPackageInstalled(Context context, String pkgName) {
		if (DEBUG) {
			SceneLog.logDebug("AdUnlock", "install pkgname=" + pkgName);
		}
		
		AdUnlockStatus matchedStatus = null;
		// If several features recorded the same package, the last one in values() order wins.
		for(AdUnlockStatus status: AdUnlockStatus.values()) {
			if (TextUtils.equals(pkgName, AdUnlockManager.getAdClickPkg(context, status))) {
				matchedStatus = status;
			}
		}
		if(matchedStatus == null) {
			if (DEBUG) {
				SceneLog.logDebug("AdUnlock", pkgName + "，不存在对应的广告点击记录");
			}
		} else {
			long adClickTime = AdUnlockManager.getAdClickTime(context, matchedStatus);
			// True when the click is less than 86,400,000 ms (24 h) old: a click 23 h ago gives
			// 82,800,000 and passes, while one 25 h ago gives 90,000,000 and fails. With no stored
			// click the time defaults to 0, so the elapsed value is the whole epoch time and the
			// check fails.
			boolean adClickOvertime = (System.currentTimeMillis() - adClickTime) < 24 * 60 * 60 * 1000L;
			// Also requires the package to equal the one stored for AUTO_KILL_APP, whichever
			// feature matched above.
			boolean adClickPkgMatched  = TextUtils.equals(pkgName, AdUnlockManager.getAdClickPkg(context, 
					AdUnlockStatus.AUTO_KILL_APP));
			if(adClickOvertime && adClickPkgMatched) {//如果所安装app与点击记录中相同，且点击时间在24小时内
				setUnlocked(context, matchedStatus, true);//设置指定功能状态为解锁状态
				setEnabled(context, matchedStatus, true);
				// From and channel fall back to "unknow" when no click source was recorded, and
				// both go into the unlock event.
				String from = AdUnlockManager.getAdClickFrom(context, matchedStatus);
				String channel = AdUnlockManager.getAdClickChannel(context, matchedStatus);
				AdUnlockManager.reportUnlockAd(context, matchedStatus, from,channel);//上报解锁统计事件
				if (DEBUG) {
					SceneLog.logDebug("AdUnlock", "feature: " + matchedStatus + " has been unlocked.");
				}
			} else {
				if (DEBUG) {
					SceneLog.logDebug("AdUnlock", "AdUnLock PackageAdd" + pkgName + ",more than 24 hours; invalid unlock ");
				}
			}
		}
	}
	
	/**记录功能开启的时间*/
	public static void setEnableTime(Context context, AdUnlockStatus adUnlockStatus) {
		ScenePrefs.getPrefs(context, "ad_unlock").edit().putLong("enable_time_" + adUnlockStatus.getCode(), 
				System.currentTimeMillis()).apply();
	}
	
	/**开启/关闭功能*/
	public static void setEnabled(Context context, AdUnlockStatus adUnlockStatus, boolean enable) {
		ScenePrefs.getPrefs(context, "ad_unlock").edit().putBoolean("enable_" + adUnlockStatus.getCode(), enable).apply();
	}
	
	/**广告被点击的时间*/
	public static long getAdClickTime(Context context, AdUnlockStatus adUnlockStatus) {
		return ScenePrefs.getPrefs(context, "ad_unlock").getLong("ad_click_time_" + 
				adUnlockStatus.getCode(), 0L);
	}
	
	/**广告被点击的Packagename*/
	public static String getAdClickPkg(Context context, AdUnlockStatus adUnlockStatus) {
		return ScenePrefs.getPrefs(context, "ad_unlock").getString("ad_click_pkg_" + 
				adUnlockStatus.getCode(), "");
	}
	
	/**广告来源*/
	public static String getAdClickFrom(Context context, AdUnlockStatus adUnlockStatus) {
		return ScenePrefs.getPrefs(context, "ad_unlock").getString("ad_click_from_" + 
				adUnlockStatus.getCode(), "unknow");
	}
	
	/**广告渠道*/
	public static String getAdClickChannel(Context context, AdUnlockStatus adUnlockStatus) {
		return ScenePrefs.getPrefs(context, "ad_unlock").getString("ad_click_channel_" + 
				adUnlockStatus.getCode(), "unknow");
	}
}
