/*
 * Shows an about screen with the app title and its installed version, both set in fonts from
 * FontManager. The title bar's left button closes the screen.
 */
package com.gartevel.play.energysaver.setting;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.gartevel.play.energysaver.util.FontManager;
import com.sc.powerbattery.R;

public class AboutActivity extends BaseActivity {

	private MainTitle titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		TextView title = findViewById(R.id.about_title);
		TextView version = findViewById(R.id.about_version);
		title.setTypeface(FontManager.getInstance(this).getMediumTypeface());
		try {
			// The version comes from this package's PackageInfo with a "V" prefix, so versionName
			// "2.1" shows "V2.1". If the lookup throws, the exception is swallowed and the version
			// view keeps its layout text.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version.setText("V" + packageInfo.versionName);//设置版本
			version.setTypeface(FontManager.getInstance(this).getRegularTypeface());
		} catch (Exception e) {
		}
		//顶部标题栏
		titleBar = findViewById(R.id.setting_about_title);
		titleBar.setLeftButtonIcon(R.drawable.ic_title_back);
		titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
