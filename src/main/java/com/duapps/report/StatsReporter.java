/*
 * Reports landing-page show, bottom-button and back-button events as counts of 1 keyed by the
 * scene type's code, and the time spent on the page as a JSON event. Each method also logs when
 * debugging was on at load time.
 */
package com.duapps.report;

import android.content.Context;

import com.duapps.scene.SceneType;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
	
	/**
	 * Captured once at class initialization from SceneLog, so it reflects the flag at that moment
	 * only.
	 */
	public static final boolean DEBUG = SceneLog.isEnabled();
	private static final String TAG = "LandingPage_Stats";
	private static final String KEY_ENENT_SHOW = "ds_show";
	private static final String KEY_ACTION_BACK = "ds_back_click";
	private static final String KEY_ACTION_LIVE = "ds_s_l_mainkey";
	private static final String KEY_ACTION_BTN = "ds_bottom_click";
		
	public static void reportShow(Context context,SceneType type){
		// type.code is the content key, so counts are split per scene type.
		SceneReporter.getInstance(context).reportEvent(KEY_ENENT_SHOW, type.code, 1);
		if (DEBUG) {
			SceneLog.logInfo(TAG, "landingpage show="+type.code);
		}
	}
	
	public static void reportLiveTime(Context context,SceneType type,long time){
		// On a JSONException the trace is printed and nothing is reported.
		try {
			JSONObject data = new JSONObject();
			data.put("type", type.code);
			data.put("live_time", time);
			SceneReporter.getInstance(context).reportEventData(KEY_ACTION_LIVE, data);
			if (DEBUG) {
				SceneLog.logInfo(TAG, "landingpage sceneType="+type.code+"  页面停留时间="+time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	public  static void reportButtonClick(Context context,SceneType type){
		SceneReporter.getInstance(context).reportEvent(KEY_ACTION_BTN, type.code, 1);
		if (DEBUG) {
			SceneLog.logInfo(TAG, "landingpage btn click="+type.code);
		}
	}
	
	public  static void reportBackClick(Context context,SceneType type){
		SceneReporter.getInstance(context).reportEvent(KEY_ACTION_BACK, type.code, 1);
		if (DEBUG) {
			SceneLog.logInfo(TAG, "landingpage back click="+type.code);
		}
	}
	
	
}
