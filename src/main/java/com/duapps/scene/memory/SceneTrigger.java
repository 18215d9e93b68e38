/*
 * Base class for scenes. Subclasses supply the type, the rule in config, the availability test and
 * onTrigger, while check runs the shared gating first. check returns at once when the scene
 * manager is not running, unless this scene is the one currently shown. It then requires network,
 * frequency, an elapsed interval since the last show, and priority, in that order. onTrigger is
 * called only when all of them pass; isAvailable is not called from here.
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneType;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneLog;

public abstract class SceneTrigger {

	protected static final boolean DEBUG = SceneLog.isEnabled();
	
	/**
	 * Assigned by each subclass constructor, and read by check and isIntervalElapsed.
	 */
	public SceneConfigLoader.SceneRule config;
	
	public abstract SceneType getSceneType();
	
	/**
	 * 场景化入口
	 */
	public abstract void onTrigger(Context context, Bundle extras);
	
	/**
	 * 场景是否可用
	 */
	public abstract boolean isAvailable(Context context);
	
	protected void log(String msg) {
		if(DEBUG) {
			SceneLog.logDebug("DuScene", "----场景化类型 "+getSceneType()+" "+msg);
		}
	}
	
	private boolean isIntervalElapsed(Context context) {
		long lastShowTime = ScenePrefs.getLastSceneShowTime(context, getSceneType());
		
		// With intervalHours 12 the gap is 43,200,000 ms, so a scene last shown 11 hours ago is
		// blocked; the int is widened to long in the multiplication.
		if (System.currentTimeMillis() - lastShowTime < config.intervalHours * DateUtils.HOUR_IN_MILLIS) {
			if(DEBUG) {
				log("距离上次展示小于 "+config.intervalHours+" 小时，无法展示");
			}
			return false;
		}
		return true;
	}
	
	public void check(Context context, Bundle extras) {
		if (getSceneType() != ScenePrefs.getCurShowType(context)
				&& !SceneManager.getInstance().isRunning()) {
			if(DEBUG) {
				SceneLog.logDebug("DuScene", "场景化检测已经停止，跳过检查任务 "+getSceneType());
			}
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(context)) {
			if(DEBUG) {
				log("网络不可用，检查失败 "+getSceneType());
			}
		} else if(!SceneConfigLoader.canShowByFrequency(context, getSceneType())) {
		} else if(!isIntervalElapsed(context)){
		} else if(!SceneConfigLoader.canShowByPriority(context, getSceneType())) {
		} else {
			if(DEBUG) {
				SceneLog.logDebug("DuScene", getSceneType()+" 场景化阈值检查");
			}
			onTrigger(context, extras);
		}
	}
}
