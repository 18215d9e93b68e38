/*
 * Reads scene rules and shared display limits from the JSON string stored in ScenePrefs, and
 * decides whether a scene notification may be shown. A per-scene rule is parsed fresh on each
 * call. The general limits are parsed once and cached in a static field shared by
 * getGeneralConfig, canShowByPriority and canShowByFrequency. canShowByPriority blocks
 * lower-priority scenes during the validity window of the last shown one. canShowByFrequency
 * enforces the minimum gap and the daily count, and asks SceneManager to pause checks when either
 * one blocks.
 */
package com.duapps.scene;

import android.content.Context;
import android.text.format.DateUtils;

import com.duapps.util.SceneLog;
import com.cloud.config.core.ConfigFetcher;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景化规则配置获取
 */
public class SceneConfigLoader {
	private static final boolean debugEnabled = SceneLog.isEnabled();
	/**
	 * Filled on first use by any of the three readers below and not cleared anywhere in this
	 * class.
	 */
	private static GeneralConfig generalConfig;

	private static ConfigFetcher.Listener configCallback = new ConfigFetcher.Listener() {
	};

	/**
	 * Built only when the stored JSON holds an object under the scene's code; switch, interval and
	 * threshold are required keys, so a missing one makes getSceneConfig return null rather than a
	 * partial rule.
	 */
	public static class SceneRule {
		public boolean enabled;
		public int intervalHours;
		public int threshold;
		public boolean singlePage = true;
		public boolean fullPage = false;
	}

	public static class GeneralConfig {
		public int maxShow = 3; // 默认的最多展示数量
		/**
		 * Minimum hours between two non-A+ notifications; a stored value of zero or less is
		 * replaced by 3.
		 */
		public int intervalHours = 3;
		/**
		 * Hours during which the last shown scene blocks lower-priority scenes in
		 * canShowByPriority.
		 */
		public int validHours = 4;
	}

	public static GeneralConfig getGeneralConfig(Context context) {
		if (generalConfig != null) {
			return generalConfig;
		}
		generalConfig = loadGeneralConfig(context);
		return generalConfig;
	}

	/**
	 * 获取场景化规则
	 * 
	 * @param context
	 * @param sceneType
	 * @return 如果为null，则说明没该场景化配置
	 */
	public static SceneRule getSceneConfig(Context context, SceneType sceneType) {
		SceneRule config = null;
		String configStr = ScenePrefs.getSceneConfig(context);
		try {
			JSONObject configObj = new JSONObject(configStr);
			JSONObject obj = configObj.optJSONObject(sceneType.code);
			if (obj != null) {
				config = new SceneRule();
				config.enabled = obj.getBoolean("switch");
				config.intervalHours = obj.getInt("interval");
				config.threshold = obj.getInt("threshold");
				config.singlePage = obj.optBoolean("singlepage", true);
				config.fullPage = obj.optBoolean("fullpage", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			config = null;
		}
		return config;
	}

	/**
	 * 拉取最新的配置
	 * 
	 * @param appId
	 */
	public static void refreshConfig(String appId) {
		ConfigFetcher.register(appId, configCallback);
		ConfigFetcher.fetch(appId, configCallback);
	}

	/**
	 * A missing general object or unparsable JSON leaves the defaults 3, 3 and 4; the interval is
	 * then forced positive so the gap check in canShowByFrequency has a real window.
	 */
	private static GeneralConfig loadGeneralConfig(Context context) {
		String configStr = ScenePrefs.getSceneConfig(context);
		GeneralConfig config = new GeneralConfig();
		try {
			JSONObject configObj = new JSONObject(configStr);
			JSONObject obj = configObj.optJSONObject("general");
			if (obj != null) {
				config.maxShow = obj.optInt("maxshow", 3);
				config.intervalHours = obj.optInt("interval", 3);
				config.validHours = obj.optInt("validtime", 4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (config.intervalHours <= 0) {
			config.intervalHours = 3;
		}
		return config;
	}

	/**
	 * 按优先级和生效时间判断该场景是否可以展示
	 * 
	 * @param context
	 * @param sceneType
	 * @return true-可以展示 false-不可展示
	 */
	public static boolean canShowByPriority(Context context, SceneType sceneType) {
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", sceneType + " 场景化优先级和生效时间检查");
		}

		boolean show = true;
		SceneLevel level = sceneType.level;
		if (SceneLevel.A_PLUS == sceneType.level) { // A+级别直接通过
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "----A+级别场景，检查通过");
			}
		} else { // 在该段时间内，需要大于等于lastLevel
			if (generalConfig == null) { // 需要先加载配置
				generalConfig = loadGeneralConfig(context);
			}
			long lastNotiShowTime = ScenePrefs.getLastNotiShowTime(context);
			long keepAliveDuration = generalConfig.validHours * DateUtils.HOUR_IN_MILLIS;
			SceneType lastShowType = ScenePrefs.getCurShowType(context);
			// Scenes at the same level as the last shown one, or with no last shown type, pass; a
			// larger level ordinal counts as lower priority. Example: validHours 4 and last shown
			// 2 hours ago at a smaller-ordinal level, so this scene is blocked until 4 hours have
			// passed.
			if (lastShowType != null && lastShowType.level != level) {
				// 看看相邻两次间隔，本次场景化检测和上次场景化生效时间差也应该在该范围内
				long now = System.currentTimeMillis();
				if (now - lastNotiShowTime < keepAliveDuration && level.ordinal() > lastShowType.level.ordinal()) {
					if (debugEnabled) {
						SceneLog.logDebug("DuScene", "----不同优先级，在生效时间内优先级太低不展示 " + sceneType + " last:"
								+ lastShowType);
					}
					show = false;
				}
			}
		}
		return show;
	}

	/**
	 * 按展示间隔和每日展示次数判断该场景是否可以展示
	 * 
	 * @param context
	 * @param sceneType
	 * @return true-可以展示 false-不可展示
	 */
	public static boolean canShowByFrequency(Context context, SceneType sceneType) {
		boolean show = false;
		if (generalConfig == null) {
			generalConfig = loadGeneralConfig(context);
		}
		long now;

		if (debugEnabled) {
			SceneLog.logDebug("DuScene", sceneType + " 场景化消息通用控制检查开始");
		}

		SceneType curType = ScenePrefs.getCurShowType(context);
		// A repeat of the scene already on screen passes without touching the gap or the daily
		// count.
		if (curType == sceneType) { // 与当前场景类型相同，直接通过
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "----A+级别场景，检查通过");
			}
			show = true;
		} else {

			// 首先看间隔是否大于配置值
			long lastNotiShowTime = ScenePrefs.getLastNotiShowTime(context);
			long interval = generalConfig.intervalHours * DateUtils.HOUR_IN_MILLIS;
			now = System.currentTimeMillis();
			// Example: intervalHours 3, last shown at 10:00, now 12:00; the 2-hour gap fails,
			// checks are paused until a later restart, and false is returned.
			boolean intervalValid = now - lastNotiShowTime >= interval;
			if (!intervalValid) {
				if (debugEnabled) {
					SceneLog.logDebug("DuScene", "----相邻两次场景化时间间隔小于 " + interval / 3600 / 1000 + " hours, 无法展示");
				}

				// 间隔不足，安排下次检测
				SceneManager.getInstance().scheduleRecheck(true);
				return false;
			}

			// 间隔符合要求则看日期是否超过一天，超过则可以展示
			int nowday, nowmon, nowyear;
			int lastday, lastmon, lastyear;
			Calendar cal = Calendar.getInstance();
			nowday = cal.get(Calendar.DAY_OF_MONTH);
			nowmon = cal.get(Calendar.MONTH);
			nowyear = cal.get(Calendar.YEAR);
			cal.setTimeInMillis(lastNotiShowTime);
			lastday = cal.get(Calendar.DAY_OF_MONTH);
			lastmon = cal.get(Calendar.MONTH);
			lastyear = cal.get(Calendar.YEAR);
			// The daily limit is compared by calendar day in the default time zone, not by a
			// rolling 24 hours.
			int notiShowCount = ScenePrefs.getNotiShowCount(context);
			int maxShow = generalConfig.maxShow;

			if (nowyear == lastyear && lastmon == nowmon && lastday == nowday) { // 同一天只能展示配置数
				if (debugEnabled) {
					SceneLog.logDebug("DuScene",
							"----同一天内，已经展示：" + notiShowCount + ",最大展示：" + maxShow + ",是否可以展示：" + (notiShowCount < maxShow));
				}
				if (notiShowCount < maxShow) {
					show = true;
				}

				if (!show) { // 已达当天上限，安排下次检测
					SceneManager.getInstance().scheduleRecheck(true);
				}
			} else if (nowyear > lastyear || nowyear == lastyear && nowmon > lastmon
					|| nowyear == lastyear && nowmon == lastmon && nowday > lastday) { // 超过一天，未展示
				if (maxShow == 0) { // 配置展示次数为0，不展示
					if (debugEnabled) {
						SceneLog.logDebug("DuScene", "----配置展示次数为0，不可展示");
					}
				} else {// 新的一天，可以展示
					if (debugEnabled) {
						SceneLog.logDebug("DuScene", "----超过一天，可以展示");
					}
					show = true;
					ScenePrefs.setNotiShowCount(context, 0);
				}
			}
		}
		return show;
	}

}
