/*
 * Notifies about high CPU usage while background apps are running. onTrigger compares a usage
 * percent from the extras with the configured threshold and, if it is met, counts the tasks
 * returned by TaskListManager. Usage and count are kept in fields that showNotification formats
 * into the ticker, title and icon text. No notification is shown when the task list is null or
 * empty, even above the threshold.
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.Resources2;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.scene.model.RunningTask;
import com.duapps.scene.model.TaskListManager;
import com.duapps.util.AppUtils;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;

import java.util.List;

public class BgCpuOverloadScene extends SceneTrigger {
	
	/**
	 * Both fields are written by onTrigger right before showNotification reads them.
	 */
	private int cpuUsage;
	private int backgroundAppNum;
	
	public BgCpuOverloadScene() {
		this.config = SceneConfigLoader.getSceneConfig(SceneSdk.getContext(), SceneType.BG_CPU_OVERLOAD);
		if(this.config == null) {
			this.config = new SceneConfigLoader.SceneRule();
			this.config.enabled = false;
			this.config.intervalHours = 24;
			this.config.threshold = 70;
		}
	}
	
	@Override
	public SceneType getSceneType() {
		return SceneType.BG_CPU_OVERLOAD;
	}

	@Override
	public void onTrigger(Context context, Bundle extras) {
		// Usage is read under the "extra_temper" key; a missing key gives 0, which stays below any
		// positive threshold.
		cpuUsage = extras.getInt("extra_temper", 0);
		if(cpuUsage >= config.threshold) {
		    List<RunningTask> tasks = TaskListManager.getRunningTasks(context);
    		if(tasks != null && !tasks.isEmpty()) {
    		    // The size of the running-task list is what the notification reports as the
    		    // background app count.
    		    backgroundAppNum = tasks.size();
    		    showNotification(context, extras);
    		}
		}
		if (DEBUG) {
			log("cpu占用百分比：" + cpuUsage + ",配置百分比："
					+ config.threshold + ",能否展示：" + (cpuUsage >= config.threshold));
		}
	};

	@Override
	public boolean isAvailable(Context context) {
		if (!config.enabled) {
            if(DEBUG) {
				log("配置开关为关，场景无效");
			}
        }  else if(AppUtils.isPackageInstalled(context, "com.dianxinos.optimizer.duplay")){
			if(DEBUG) {
				log("booster 已经安装，场景无效");
			}
		} else {
			return true;
		}
		return false;
	}
	
	public void showNotification(Context context, Bundle extras) {
        // This local shadows the inherited rule field and is used only for its locale.
        Configuration config = context.getResources().getConfiguration();
		NotificationParams np = new NotificationParams();
		np.sceneType = getSceneType();
		np.tickerText = Html.fromHtml(
		        String.format(context.getString(Resources2.String2.total_cpu_title), backgroundAppNum));
        np.smallIcon = Resources2.Drawable2.ds_ic_notify_scene_cpu;
        // For example, usage 85 becomes "85%", because %% is a literal percent sign; the locale
        // controls how the digits are written.
        np.iconText = String.format(config.locale, "%1$d%%", cpuUsage);
        np.largeIcon = Resources2.Drawable2.ds_ic_scene_cpu;
        np.title = Html.fromHtml(
                String.format(context.getString(Resources2.String2.total_cpu_title), backgroundAppNum));
        np.content =
                Html.fromHtml(context.getString(Resources2.String2.total_cpu_content));
        np.buttonText = context.getResources().getString(Resources2.String2.battery_low_btn);
		Bundle bundle = new Bundle();
		// Travels in the notification extras to the activity that is opened on click.
		bundle.putInt("extra_background_app_num", backgroundAppNum);
		np.extras = bundle;
		
		SceneManager.getInstance().notifyScene(getSceneType(), NotificationBuilder.buildNotification(context, np));
	}
}
