/*
 * Supplies optimisation-mode values in two forms: live device states read through the shared
 * ModeCommandCoordinator, and per-mode default lists built by the inner ModeValues class with one
 * entry per command index. A single lazily created instance holds the preference store and the
 * application context. The coordinator passed to the first getInstance call is kept in a static
 * field, which ModeValues also reads.
 */
package com.gartevel.play.energysaver.mode;

import android.content.Context;

import com.gartevel.play.energysaver.util.DeviceCapability;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.vibrate.LightCommand;

import java.util.ArrayList;

/**
 * 
 * 优化模式的管理类, 获取当前模式的值, 获取默认模式的值.
 * 
 * 
 */
public class ModeSettingsManager {

	private static ModeSettingsManager instance;

	private ModePreferences prefs;

	private static ModeCommandCoordinator coordinator;

	private boolean charging;

	private Context context;

	/**
	 * The charging state is sampled here and read again by each getModeValue call for airplane mode.
	 */
	private ModeSettingsManager(Context context, ModeManager modeMgr,ModeCommandCoordinator coordinator) {
		this.context = context.getApplicationContext();
		this.coordinator = coordinator;
		prefs = new ModePreferences(context);
		charging = DeviceCapability.isCharging(context);
	}

	/**
	 * Double-checked creation: later calls return the first instance and ignore their arguments.
	 */
	public static ModeSettingsManager getInstance(Context context, ModeManager modeMgr,ModeCommandCoordinator coordinator) {
		if (instance == null) {
			synchronized (ModeSettingsManager.class) {
				if (instance == null) {
					instance = new ModeSettingsManager(context, modeMgr,coordinator);
				}
			}
		}
		return instance;
	}

	/**
	 * 获取飞行模式当前的值, 以及设备的其它状态的值.
	 */
	public ArrayList<Integer> getCurrentValues() {
		// Refreshing first makes the returned list reflect the device now rather than the last
		// refresh.
		coordinator.refreshValues();
		return coordinator.getCurrentStates();//需要根据获取当前的数据来处理
	}

	/**
	 * 获取模式的默认值.
	 */
	public ArrayList<Integer> getModeValues(int modeId) {
		return new ModeValues(modeId).getValues();
	}

	/**
	 * 获取某一项优化项的值.
	 */
	public int getModeValue(int modeItemId) {
		int value = 0;

		// 飞行模式. 逆值.
		if (modeItemId == 11) {
			charging = DeviceCapability.isCharging(context);
			if (!charging) {
				value = 0;
			} else {
				value = 1 - coordinator.getAirplaneCommand().getCurrentValue();
			}
		} else {
			// Uses the cached state list when it reaches this index; for example, index 5 needs at
			// least six entries. Otherwise it asks the command itself for its current value.
			if (coordinator.getCurrentStates().size() > modeItemId) {
				value = coordinator.getCurrentStates().get(modeItemId);
			} else {
				value = coordinator.getCommand(modeItemId).getCurrentValue();
			}
		}

		return value;
	}

	// 此类值用来记录模式设定.
	public class ModeValues {

		private ArrayList<Integer> values = new ArrayList<Integer>();

		public ModeValues(int modeId) {
			int mode = ModeResources.toModeId(modeId);

			// Modes 0 and 2 differ only in entry 0 (12 versus 25). Entry 8 is 1 and every other
			// entry is 0, and the list is as long as the coordinator's command count.
			if (mode == 0) {
				for (int index = 0; index < coordinator.getCommandCount(); index++) {
					if (index == 0) {
						values.add(12);
					} else if (index == 8) {
						values.add(1);
					} else {
						values.add(0);
					}

				}
			} else if (mode == 2) {
				for (int index = 0; index < coordinator.getCommandCount(); index++) {
					if (index == 0) {
						values.add(25);
					} else if (index == 8) {
						values.add(1);
					} else {
						values.add(0);
					}
				}
			} else if (mode == 1) {

				// Mode 1 builds a fixed 13-entry list whatever the command count. Entry 0 is 127
				// without a light sensor or LightCommand.AUTO with one, entries 1 and 4 are 1, and
				// the rest are 0.
				if (!DeviceCapability.hasLightSensor) {
					values.add(127);
				} else {
					values.add(LightCommand.AUTO);
				}
				values.add(1);
				values.add(0);
				values.add(0);

				values.add(1);
				values.add(0);
				values.add(0);
				values.add(0);
				values.add(0);
				values.add(0);
				values.add(0);
				values.add(0);
				values.add(0);
				Logger.info("ModeSettingsMgr", "ModeSettingsMgr from BALANCE_MODE ");
			} else {
				// Any other mode reads stored values per command and passes each through that
				// command's toStateValue, using the unconverted modeId as the stored key.
				for (int index = 0; index < coordinator.getCommandCount(); index++) {
					values.add(coordinator.getCommands().get(index).toStateValue(prefs.getStoredValue(modeId, index)));
				}
				Logger.info("ModeSettingsMgr", "ModeMgr getSharePreferences  modeIndex : " + modeId + " index:  " + values);
			}
		}

		/**
		 * Returns the internal list itself, so a caller's changes alter this object's values.
		 */
		public ArrayList<Integer> getValues() {
			return values;
		}
	}

}
