/*
 * Reads smart-setting flags from the private smart_settings SharedPreferences through a lazily
 * created single instance. Each getter returns a fixed default when its key has never been
 * written.
 */
package com.gartevel.play.energysaver.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 记录一些智能设置的的类.
 * 
 * 
 */
public class SmartSettings {

	private static SmartSettings instance;

	private SharedPreferences prefs;

	/** 低电量是否自动开启的标志. */
	private final String lowPowerSwitchKey = "LowPowerSwitchMode";

	/** mode time switch. */
	private final String modeTimeKey = "ModeTimeStatus";

	private SmartSettings(Context context) {
		prefs = context.getSharedPreferences("smart_settings",
				Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context opens the preferences; contexts passed to later calls are
	 * ignored.
	 */
	public static SmartSettings getInstance(Context context) {
		if (instance == null) {
			synchronized (SmartSettings.class) {
				if (instance == null) {
					instance = new SmartSettings(context);
				}
			}
		}
		return instance;
	}

	public boolean isModeTimeEnabled(){
		return prefs.getBoolean(modeTimeKey, false);
	}

	public int getCpuSettingsStatus(){
		// Returns -1 when no status has ever been stored under this key.
		return prefs.getInt("cpu_settings_status", -1);
	}

	/**
	 * 是否开启了低电量自动切换模式.
	 * 
	 * @return true为开启,false为未开启.
	 */
	public boolean isLowPowerSwitchOn() {
		return prefs.getBoolean(lowPowerSwitchKey, false);
	}

}
