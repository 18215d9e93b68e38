/*
 * Finds which running app used the most network traffic while the screen was off. On screen-off it
 * snapshots each running task and that app's cumulative sent plus received bytes from TrafficStats
 * into two parallel lists. On screen-on it subtracts those baselines from current counts and picks
 * the app with the largest use at or above the threshold, given in KB. When one is found, its
 * package becomes the scene owner in SceneManager and is passed in the notification extras. Before
 * the first screen-off both lists are empty, so screen-on finds nothing.
 */
package com.duapps.scene.memory;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.duapps.scene.Resources2;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.scene.model.RunningTask;
import com.duapps.scene.model.TaskListManager;
import com.duapps.util.AppUtils;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;

import java.util.ArrayList;
import java.util.HashMap;

public class NetFrequentScene extends SceneTrigger {

	//记录灭屏时应用累计使用流量(包含上下行)
	private ArrayList<Long> baselineTraffic = new ArrayList<Long>();
	/**
	 * Parallel to baselineTraffic: index i in one matches index i in the other, because
	 * recordTrafficBaseline fills them together.
	 */
	private ArrayList<RunningTask> monitoredApps = new ArrayList<RunningTask>();
	/**
	 * Replaced on each screen-on; null when no app qualifies, which TextUtils.isEmpty treats as
	 * empty.
	 */
	private String heaviestPkg = "";
	
	public NetFrequentScene() {
		this.config = SceneConfigLoader.getSceneConfig(SceneSdk.getContext(), getSceneType());
		if(this.config == null) {
			this.config = new SceneConfigLoader.SceneRule();
			this.config.enabled = false;
			this.config.intervalHours = 12;
			this.config.threshold = 1;
		}
	}
	
	@Override
	public SceneType getSceneType() {
		return SceneType.NET_FREQUEN;
	}

	@Override
	public void onTrigger(Context context, Bundle extras) {
		// Actions other than screen-off and screen-on are ignored.
		String action = extras.getString("extra_action");
		if(Intent.ACTION_SCREEN_OFF.equals(action)) {
			recordTrafficBaseline(context);
		} else if(Intent.ACTION_SCREEN_ON.equals(action)) {
			heaviestPkg = findHeaviestApp();
			if(!TextUtils.isEmpty(heaviestPkg)) {
				showNotification(context, extras);
			}
		}
	}

	@Override
	public boolean isAvailable(Context context) {
		if (!config.enabled) {
            if(DEBUG) {
				log("配置开关为关，场景无效");
			}
        }  else if(AppUtils.isPackageInstalled(context, "com.dianxinos.dxbs")){
			if(DEBUG) {
				log("battery 已经安装，场景无效");
			}
		} else {
			return true;
		}
		return false;
	}

	//计算本轮息屏占用流量最多的APP，若有多个，取最前一个
	public String findHeaviestApp() {
		// The threshold is in KB; for example, 1 requires at least 1,024 bytes.
		int minFlowKB = config.threshold;
		String pkg = null;
		long minFlowByte = minFlowKB * 1024;

		long max = 0;
		for (int i = 0; i < monitoredApps.size(); i++) {
			RunningTask task = monitoredApps.get(i);
			long usedbyte = TrafficStats.getUidTxBytes(task.uid) + TrafficStats.getUidRxBytes(task.uid) - baselineTraffic.get(i);
			// Since max starts at 0, any qualifying use wins the first time. For example, a
			// baseline of 5,000 and a current count of 8,000 give 3,000 bytes, which qualifies;
			// ties keep the earlier app because the test is strict.
			if (usedbyte >= minFlowByte && usedbyte > max) {
				pkg = task.packageName;
				max = usedbyte;
			}
			if (DEBUG) {
				log("判断：pkgName= " + task.packageName + "消耗Bytes = "
						+ usedbyte + ", 配置FlowByte " + minFlowByte);
			}
		}
		if (DEBUG) {
			log("最终计算得出pkg: " + pkg);
		}
		return pkg;
	}
	
	/**
	 * 采集息屏时各个应用的流量数，并记录
	 */
	public void recordTrafficBaseline(Context context) {
		// Both lists are cleared together so their indexes stay aligned.
		baselineTraffic.clear();
		monitoredApps.clear();
		
		HashMap<String, RunningTask> tasks = new HashMap<String, RunningTask>();
		
		ActivityManager am  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		TaskListManager.collectRunningTasks(context, am, tasks, false);
		// The HashMap's iteration order sets list order, and with it which app wins a tie.
		for(RunningTask task : tasks.values()) {
			int uid = task.uid;
			long rx = TrafficStats.getUidRxBytes(uid);
			long use = TrafficStats.getUidTxBytes(uid) + rx;
			baselineTraffic.add(Long.valueOf(use));
			monitoredApps.add(task);
		}
	}
	
	public void showNotification(Context context, Bundle extras) {
		NotificationParams np = new NotificationParams();
		np.layoutType = 1;
		np.sceneType = getSceneType();
		np.tickerText =
		        Html.fromHtml(context.getString(Resources2.String2.netflow_screenoff_title));
		np.content = Html.fromHtml(context.getString(Resources2.String2.netflow_screenoff_title));
		np.buttonText = context.getString(Resources2.String2.netflow_screenoff_btn);
		np.largeIcon = Resources2.Drawable2.ds_ic_scene_cellular_used;
		np.smallIcon = Resources2.Drawable2.ds_ic_notify_scene_cellular_used;
		Bundle bundle = new Bundle();
		bundle.putString("pkg", this.heaviestPkg);
		np.extras = bundle;
		Notification noti = NotificationBuilder.buildNotification(context, np);
		// The heaviest package is registered with SceneManager before the notification is posted.
		SceneManager.getInstance().setSceneOwner(heaviestPkg);
		SceneManager.getInstance().notifyScene(getSceneType(), noti);
	}
}
