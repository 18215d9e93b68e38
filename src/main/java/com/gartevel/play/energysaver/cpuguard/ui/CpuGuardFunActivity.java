/*
 * Shows the cpu_guard_tips layout under a visible title bar titled deep_saver_tips, whose
 * back-arrow button behaves like the system back key.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.os.Bundle;
import android.view.View;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.sc.powerbattery.R;

public class CpuGuardFunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_guard_tips);
		MainTitle mainTitle=findViewById(R.id.main_title);
		mainTitle.setVisibility(View.VISIBLE);
		mainTitle.setTitleText(R.string.deep_saver_tips);
		mainTitle.setLeftButtonIcon(R.drawable.ic_title_back);
		mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed, so any back handling in the activity chain also
				// runs.
				CpuGuardFunActivity.this.onBackPressed();
			}
		});
	}
	
}
