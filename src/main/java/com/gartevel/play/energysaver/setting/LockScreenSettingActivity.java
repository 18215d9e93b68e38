/*
 * Shows one checkbox that mirrors AppListProvider's enabled flag. onCreate reads the flag into the
 * checkbox, and every later check change is logged and written back through onCheckedChanged. The
 * title bar's back button finishes the activity.
 */
package com.gartevel.play.energysaver.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.gartevel.play.energysaver.util.FontManager;
import com.gartevel.play.energysaver.util.Logger;
import com.sc.powerbattery.R;
import com.ralmevex.core.AppListProvider;

public class LockScreenSettingActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener{


	private CheckBox switchBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_setting_layout);
		MainTitle title = findViewById(R.id.lock_screen_main_title);
		switchBox =findViewById(R.id.lock_screen_btn_switch);
		TextView titleName=findViewById(R.id.lock_screen_setting_title_tv);
		titleName.setTypeface(FontManager.getInstance(this).getMediumTypeface());
		title.setLeftButtonIcon(R.drawable.ic_title_back);
		title.setLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The stored state is applied before this activity is registered as the listener. That way
		// the initial sync does not log or call setEnabled.
		switchBox.setChecked(AppListProvider.getInstance(this).isEnabled());
        switchBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.debug("LockScreenSettingActivity","Checkbox state update: %b",isChecked);
		// Every change is written straight to the switch store; there is no separate save step.
		AppListProvider.getInstance(this).setEnabled(isChecked);
	}
}
