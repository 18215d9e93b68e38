/*
 * Shows a low-battery notification when the battery percent passed in the trigger extras is at or
 * below the configured threshold. The constructor loads this scene's rule, or falls back to a
 * disabled default. SceneTrigger.check gates each call to onTrigger, which stores the percent and,
 * if it is low enough, builds the notification through NotificationBuilder and hands it to
 * SceneManager. The stored percent is carried in the notification extras under
 * "battery_low_percent".
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.Resources2;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.util.AppUtils;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;

public class BatteryLowScene extends SceneTrigger {

	/**
	 * Written by onTrigger just before showNotification reads it, so it only reflects the most
	 * recent trigger.
	 */
	private int batteryPercent;
	
	public BatteryLowScene() {
		this.config = SceneConfigLoader.getSceneConfig(SceneSdk.getContext(), SceneType.BATTERY_LOW);
		// With no loaded rule, the default stays disabled, so isAvailable returns false; the
		// interval and threshold only matter if enabled is set later.
		if(this.config == null) {
			this.config = new SceneConfigLoader.SceneRule();
			this.config.enabled = false;
			this.config.intervalHours = 12;
			this.config.threshold = 30;
		}
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.BATTERY_LOW;
	}

	@Override
	public void onTrigger(Context context, Bundle extras) {
		// A missing key reads as 0, which passes any non-negative threshold. For example, with
		// threshold 30 a reading of 25 shows the notification and 31 does not.
		this.batteryPercent = extras.getInt("battery_info_percent_key", 0);
		if (this.batteryPercent <= config.threshold) {
			if(DEBUG) {
				log("电量"+batteryPercent+" <="+config.threshold);
			}
			showNotification(context, extras);
		} else {
			log("电量"+batteryPercent+" >"+config.threshold+",无法展示");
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
		np.sceneType = getSceneType();
		np.tickerText =
				Html.fromHtml(context.getString(Resources2.String2.battery_low_tickertext));
        np.smallIcon = Resources2.Drawable2.ds_ic_notify_scene_power_low;
        np.largeIcon = Resources2.Drawable2.ds_ic_scene_power_low;
        np.title = Html.fromHtml(context.getString(Resources2.String2.battery_low_title));
        np.content = Html.fromHtml(context.getString(Resources2.String2.battery_low_content));
        np.buttonText = context.getString(Resources2.String2.battery_low_btn);

		Bundle bundle = new Bundle();
		bundle.putInt("battery_low_percent", this.batteryPercent);
		np.extras = bundle;

		
		SceneManager.getInstance().notifyScene(getSceneType(), NotificationBuilder.buildNotification(context, np));
	}
}
