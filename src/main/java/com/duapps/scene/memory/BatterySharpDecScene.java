/*
 * Detects a fast battery drain by keeping a time-ordered history of battery readings across calls
 * to onTrigger. It notifies when any reading from the last ten minutes is at least the threshold
 * higher than the current one. The first call only records a sample, and a reading equal to the
 * latest sample is ignored, so results depend on the order of triggers. After a notification the
 * history is cleared, so the same drop cannot fire again.
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;

import com.duapps.scene.Resources2;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.util.AppUtils;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;

import java.util.LinkedList;

public class BatterySharpDecScene extends SceneTrigger {

	/**
	 * Oldest first: each sample is appended with the current elapsed time, so timestamps ascend
	 * from head to tail.
	 */
	private LinkedList<Sample> history = new LinkedList<Sample>();
	
	public BatterySharpDecScene() {
		this.config = SceneConfigLoader.getSceneConfig(SceneSdk.getContext(), getSceneType());
		if(this.config == null) {
			this.config = new SceneConfigLoader.SceneRule();
			this.config.enabled = false;
			this.config.intervalHours = 12;
			this.config.threshold = 3;
		}
	}
	
	@Override
	public SceneType getSceneType() {
		return SceneType.BATTERY_SHARPDEC;
	}

	@Override
	public void onTrigger(Context context, Bundle extras) {
		int percent = extras.getInt("battery_info_percent_key", 0);
		if(DEBUG) {
			log("当前电量"+percent+", 已记录次数"+this.history.size());
		}
		if(history.isEmpty()) {
			if(DEBUG) {
				log("首次判断，只记录电量");
			}
			history.add(new Sample(percent, SystemClock.elapsedRealtime()));
		} else if(percent == history.getLast().percent) {
			if(DEBUG) {
				log("当前电量和最近一次记录相等，不做判断");
			}
		} else {
			// elapsedRealtime is monotonic and counts deep sleep, so sample ages are unaffected by
			// wall-clock changes.
			long now = SystemClock.elapsedRealtime();
			int minDec = config.threshold;
			// Drops samples older than 600,000 ms from the head; since the list is time-ordered,
			// the loop can stop at the first sample that is young enough.
			while(!history.isEmpty()
					&& now-history.getFirst().timestamp>10*60*1000l) {
				history.removeFirst();
			}
			boolean meet = false;
			// With threshold 3, a history of [80, 78] and a current reading of 77 gives 80 - 77 =
			// 3, which fires. A rise in percent gives a negative difference and never matches.
			for(Sample s : history) {
				if(s.percent - percent >= minDec) {
					meet = true;
					break;
				}
			}
			if(meet) {
				if(DEBUG) {
					log("配置电量："+minDec+",电量条件满足");
				}
				// Clearing before the add below leaves the current reading as the only baseline
				// after a notification.
				history.clear();
				showNotification(context, extras);
			}
			history.add(new Sample(percent, now));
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
	
	public void showNotification(Context context, Bundle extras) {
		NotificationParams np = new NotificationParams();
		// Layout type 1 is the one-line layout, which shows no title, so only content is set.
		np.layoutType = 1;
		np.sceneType = getSceneType();
		np.tickerText =
				Html.fromHtml(context.getString(Resources2.String2.battery_sharpdec_title));
		np.smallIcon = Resources2.Drawable2.ds_ic_notify_scene_power_consumption;
        np.largeIcon = Resources2.Drawable2.ds_ic_scene_power_consumption;
        np.content = Html.fromHtml(context.getString(Resources2.String2.battery_sharpdec_title));
        np.buttonText = context.getString(Resources2.String2.battery_low_btn);
		
		SceneManager.getInstance().notifyScene(getSceneType(), NotificationBuilder.buildNotification(context, np));
	}
	
	private static class Sample {
		int percent;
		long timestamp;
		Sample(int p, long t) {
			percent = p;
			timestamp = t;
		}
	}
}
