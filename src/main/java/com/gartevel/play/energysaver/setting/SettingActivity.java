/*
 * Builds the settings list by adding SettingItem rows to one LinearLayout, in creation order. The
 * two switch rows store their values in ConfigStore and refresh the ongoing notification; the
 * other rows open other activities. onResume re-syncs the temperature row and the protected-app
 * count and hides the update row. On back, the lock switch state captured at setup is compared
 * with the current one to report a stats event, and the language check decides whether
 * DiagnosticActivity is started.
 */
package com.gartevel.play.energysaver.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.OngoingNotificationManager;
import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.gartevel.play.energysaver.menu.AppWhiteListActivity;
import com.gartevel.play.energysaver.menu.ExcludeRuleProvider;
import com.gartevel.play.energysaver.setting.language.LanguageDisplayActivity;
import com.gartevel.play.energysaver.setting.language.LanguageList;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.ralmevex.core.AppListProvider;
import com.sc.powerbattery.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	private MainTitle titleBar;
	private SettingItem protectedItem;
	private SettingItem notificationItem;
	private SettingItem celsiusItem;
	private SettingItem updateItem;

	private LinearLayout settingsGroup;

	/**
	 * Read from the "from_lock_screen" extra. When true, the DiagnosticActivity intent built in
	 * onBackPressed carries From=12 and FLAG_ACTIVITY_SINGLE_TOP.
	 */
	private boolean fromLockScreen = false;
	private AppListProvider featureToggle;
	/**
	 * Holds featureToggle.isEnabled() as it was in setupItems. reportLockToggle compares it with
	 * the current value, so a change made in LockScreenSettingActivity during this visit can be
	 * detected.
	 */
	private boolean lockStateAtStart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		settingsGroup = findViewById(R.id.bl_setting_group);
		titleBar = findViewById(R.id.bl_setting_title);
		titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// This must follow the settingsGroup lookup, because each SettingItem inflates its row
		// into that group.
		setupItems();
		
		fromLockScreen = getIntent().getBooleanExtra("from_lock_screen", false);
	}

	/**
	 * The description always follows ConfigStore: true shows the celsius label and false the
	 * fahrenheit one. onResume passes true to also sync the checkbox. The toggle callback passes
	 * false, since the checkbox already holds the new value.
	 */
	private void updateTemperatureUnit(boolean initCheckbox) {
		if (ConfigStore.isCelsiusFahrenheit()) {
			celsiusItem.setDescriptionRes(R.string.celsius);
			if (initCheckbox) {
				celsiusItem.setChecked(true);
			}
		} else {
			celsiusItem.setDescriptionRes(R.string.fahrenheit);
			if (initCheckbox) {
				celsiusItem.setChecked(false);
			}
		}
	}

	private void setupItems() {
		// 白名单
		protectedItem = SettingItem.create(settingsGroup, false, R.string.app_settings_protected, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatsReportHelper.reportEvent("msick", "aspcv", 1);
				Intent intent = new Intent(SettingActivity.this, AppWhiteListActivity.class);
				startActivity(intent);
			}
		});
		// 通知栏
		notificationItem = SettingItem.create(settingsGroup, true, R.string.app_settings_notification_title, new SettingItem.OnToggleListener() {
				@Override
				public void onToggle(boolean switchMode, boolean checked) {
					ConfigStore.setOgSwitch(checked);
					// The value is saved before refresh so the notification is rebuilt with the
					// new switch state.
					OngoingNotificationManager.getInstance(SettingActivity.this).refresh();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipping the checkbox fires onCheckedChanged and then onToggle, so tapping
					// the row and tapping the checkbox follow one path.
					notificationItem.setChecked(!notificationItem.isChecked());
				}
			});
		// showSwitch has already registered the listener. So if ConfigStore.isOgSwitch() is true,
		// this call moves the checkbox from its unchecked default, runs onToggle, writes true back
		// and refreshes the notification.
		notificationItem.setChecked(ConfigStore.isOgSwitch());
		// 智能锁屏
		SettingItem.create(settingsGroup, false, R.string.smart_locker_title, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, LockScreenSettingActivity.class);
				startActivity(intent);
			}
		});
		// 温度单位
		celsiusItem = SettingItem.create(settingsGroup, true, R.string.celsius_fahrenheit_title, new SettingItem.OnToggleListener() {
			@Override
			public void onToggle(boolean switchMode, boolean checked) {
				// The write is skipped when the value is unchanged. For example, onResume's
				// setChecked(true) with celsius already stored lands here with equal values, yet
				// the refresh below still runs.
				if (ConfigStore.isCelsiusFahrenheit() != checked) {
					ConfigStore.setCelsiusFahrenheit(checked);
				}
				OngoingNotificationManager.getInstance(SettingActivity.this).refresh();
				updateTemperatureUnit(false);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				celsiusItem.setChecked(!celsiusItem.isChecked());
			}
		});
		// 多语言
		SettingItem.create(settingsGroup, false, R.string.setting_language, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, LanguageDisplayActivity.class);
				startActivity(intent);
			}
		});
		// 更新
		updateItem = SettingItem.create(settingsGroup, false, R.string.menu_update, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 关于
		SettingItem.create(settingsGroup, false, R.string.setting_about_title, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		featureToggle = AppListProvider.getInstance(this);
		lockStateAtStart = featureToggle.isEnabled();
	}

	/**
	 * For example, a protected count of 3 gives "3 " plus the detail string. Because
	 * setDescription also switches the row to its taller height, calling this from onResume keeps
	 * the count current after returning from AppWhiteListActivity.
	 */
	private void refreshProtectedSummary() {
		if (protectedItem != null) {
			protectedItem.setDescription(
					String.valueOf(ExcludeRuleProvider.getInstance(this).getProtectedCount()) + " " + getResources()
							.getString(R.string.app_settings_protected_detail));
		}
	}
	
	private void handleLanguageIntent() {
		Intent fromLaunchIntent = getIntent();
		if (fromLaunchIntent != null && fromLaunchIntent.getBooleanExtra("from_language_displayto_tab_tag", false)) {
		}
	}
	
	private void reportLockToggle() {
		// Nothing is reported when the state at setup and the current state match.
		if (lockStateAtStart != featureToggle.isEnabled()) {
			if (featureToggle.isEnabled()) {
				StatsReportHelper.reportEvent("lsnc", 
						"lsnmcropen", 1);
			} else {
				StatsReportHelper.reportEvent("lsnc", 
						"lsnmcroff", 1);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the stored locale key equals DiagnosticActivity.language, the activity just
		// finishes. Otherwise a DiagnosticActivity is started first; in both cases
		// super.onBackPressed runs afterwards.
		if(LanguageList.getLocaleKey(this).equals(DiagnosticActivity.language)){
			finish();
		} else {
			Intent intent = new Intent(this,DiagnosticActivity.class);
			if(fromLockScreen){
				intent.putExtra("From", 12);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			startActivity(intent);
		}
		reportLockToggle();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTemperatureUnit(true);
		handleLanguageIntent();
		refreshProtectedSummary();
		// The update row is hidden again on every resume.
		updateItem.setVisibility(View.GONE);
	}

}
