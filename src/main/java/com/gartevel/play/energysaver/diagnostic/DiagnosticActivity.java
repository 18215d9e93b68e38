/*
 * Runs a battery diagnostic page: onCreate starts a worker-thread scan that either finds nothing
 * to clean or collects background app candidates, then switches to the UI thread to play an empty
 * progress sweep or a kill animation with app icons and a count. A tap on the card, allowed once
 * both the count and icon animations have started, kills the apps on another thread, plays the
 * clean animation and computes a displayed extra time from battery drop, app count and level. The
 * flags cleanAnimationDone and optimizeAnimationDone make whichever animation ends second call
 * showTimeResult, which chains cup, text and result-page animations. Battery events, listened to
 * between onResume and onPause, set the level and the baseline for remaining time, and a Handler
 * with codes 1 to 4 drives the status text.
 */
package com.gartevel.play.energysaver.diagnostic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.AdCardHelper;
import com.duapps.resultcard.ui.ResultPage;
import com.gartevel.play.energysaver.AppCleaner;
import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ad.exit.ExitGuideAdController;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.diagnostic.ui.DXScrollTimeView;
import com.gartevel.play.energysaver.lockscreen.LockScreenFlags;
import com.gartevel.play.energysaver.setting.SettingActivity;
import com.gartevel.play.energysaver.setting.language.LanguageList;
import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.gartevel.play.energysaver.ui.LinearGradientView;
import com.gartevel.play.energysaver.ui.RemainTimeCycleView;
import com.gartevel.play.energysaver.util.AppEntry;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Constants;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.gartevel.play.energysaver.util.FontManager;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.RunningApps;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.gartevel.play.energysaver.util.ToastHelper;
import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电池诊断页面
 * 
 */
@SuppressLint("HandlerLeak")
public class DiagnosticActivity extends BaseActivity implements
		BatteryMonitor.BatteryListener {

	private ImageView cupImage;

	private TextView scanResultText;

	private ImageView progressTextIcon;

	/**
	 * Assigned twice in initViews: first from DisplayHelper for icon sizing, then overwritten with
	 * the display metrics width, which drives the sweep and slide distances.
	 */
	private int screenWidth;

	private ImageView progressImage;

	private TextView statusText;

	private LinearGradientView gradientView;

	private ViewGroup cardNoContentView;

	private RemainTimeCycleView electricityPercentView;
	private LinearLayout runningAppLayout;
	private ValueAnimator progressAnimator;
	private ViewGroup timeLeftLayout;

	/**
	 * Shrunk in initViews until five and a half icons leave at least 100 px of screen width.
	 */
	private int iconSize;
	private int iconMargin;
	private Context context;

	/**
	 * Static, so it is shared by every instance; onCreate sets it from the current locale key.
	 */
	public static String language;

	private ViewGroup killProcessLayout;

	private ViewGroup extendedValueLayout;

	private TextView extendedValue;

	private HorizontalScrollView appScrollView;

	private TextView redDotView;

	/**
	 * Set to BLUE in onCreate before initViews hands it to the gradient view.
	 */
	private LinearGradientView.GradientColor colorType;

	private DXScrollTimeView leftTimeView;

	private View timeContainer;

	private View electricQuantityView;
	/**
	 * 清理完成之后的消耗的时间
	 */
	private int batteryDrop;

	/**
	 * Remaining seconds from the first battery event; 0 means no baseline yet, and onCreate resets
	 * it to 0.
	 */
	private int initialRemainingSeconds;

	/**
	 * 实时的电池电量
	 */
	private int currentBatteryLevel;

	/**
	 * Guards result page setup and ad card preparation so each runs at most once per activity.
	 */
	private boolean resultShown;

	private long lastBackPressTime;

	/**
	 * The exit ad is offered at most once per activity; after that, back presses only use the
	 * double-press timer.
	 */
	private boolean exitAdShown;

	/**
	 * 启动来源
	 */
	private int fromSource;

	/**
	 * 页面展示统计是否待上报
	 */
	private boolean pendingReport = false;
	/**
	 * 电池统计情况
	 */
	private int scanState;

	/**
	 * 已优化的时间
	 */
	private int increaseMinutes = 0;

	private DXScrollTimeView scrollTimeView;

	private int increaseSeconds = 0;

	private BatteryMonitor batteryMonitor;

	/**
	 * Only written here and compared inside updateBattery; nothing else reads it.
	 */
	private int lastState = -1;

	private ConfigStore configStore;

	/**
	 * The view is made VISIBLE right after the fade-in starts, so the animation plays on the shown
	 * view.
	 */
	private void showView(View v) {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.common_show_anim);
		v.startAnimation(anim);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Whichever of this flag and optimizeAnimationDone is set second triggers showTimeResult.
	 */
	private boolean cleanAnimationDone; // 清理动画是否结束

	private boolean optimizeAnimationDone; // 增长动画是否结束

	private void log(String log) {
		Logger.info("Diagnostic", log);
	}

	/**
	 * Written by the scan thread before it posts to the UI thread, then read by the card click
	 * handler and startCleanAnimation; stays null when shouldClean is false.
	 */
	ArrayList<String> killedApps;

	/**
	 * Set when the kill count appears; with iconsAnimationDone and clickable it gates the card
	 * tap.
	 */
	private boolean countAnimationDone;

	private boolean iconsAnimationDone;

	/**
	 * Timing grows with the number of icons that slide in, capped at six. For 3 apps: showAmount
	 * 3, iconMoveDuration 800, animInterval 133, count shown at 560 ms, card at 760 ms. For 10
	 * apps: 6, 1100, 183, 770 ms and 970 ms. The shown count is the package count, while
	 * showAppIcons draws only packages that AppManager resolves.
	 */
	private void startKillAnimation(List<String> killedApps) {
		final int appKilledCount = killedApps.size();
		int showAmount = Math.min(6, appKilledCount);
		int iconMoveDuration = 500 + showAmount * 100;
		final int animInterval = iconMoveDuration / 6;
		int delayMillis = (int) ((iconMoveDuration * 0.7));

		showAppIcons(killedApps, animInterval);
		
		// Code 4 carries the count as msg.obj for the HTML status string.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 隐藏“清理中”
				hideView(statusText);
				// 展示数字
				Message.obtain(handler, 4, appKilledCount)
						.sendToTarget();
				countAnimationDone = true;
			}
		}, delayMillis);

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The card fades in over 100 ms; visibility is set after start so the alpha
				// animation runs on a visible view.
				ObjectAnimator oa = ObjectAnimator.ofFloat(
						cardNoContentView, "alpha", 0f, 1f);
				oa.setDuration(100);
				oa.start();
				cardNoContentView.setVisibility(View.VISIBLE);
				StatsReportHelper.reportEvent("pcda", "dfbs", 1);
			}
		}, delayMillis + 200);

		progressImage.setVisibility(View.VISIBLE);
		// The progress image sweeps from fully off-screen left to fully off-screen right over the
		// same duration as the icon phase.
		progressAnimator = ValueAnimator.ofInt(-screenWidth, screenWidth);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.setDuration(iconMoveDuration);
		progressAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int x = (Integer) valueAnimator.getAnimatedValue();
						progressImage.setTranslationX(x);
					}
				});
		progressAnimator.start();
	}

	/**
	 * 展示app图标
	 * 
	 * @param killedApps
	 *            App包名信息
	 * @param delayMillis
	 *            Icon 滑动的时间
	 */

	private void showAppIcons(List<String> killedApps, final long delayMillis) {
		// 取出对应的App图标
		ArrayList<Drawable> appIcons = new ArrayList<Drawable>();
		// delayMillis here is the animInterval from startKillAnimation, not a total delay.
		for (String key : killedApps) {
			AppEntry app = AppManager.getApp(key);
			if (app != null) {
				appIcons.add(app.getIcon());
			}
		}

		// Counts only resolved icons, so packages without an AppEntry get no ImageView.
		final int appKillCount = appIcons.size();
		// 执行入场动画的图标数量
		final int showAnimAmount = Math.min(6, appKillCount);

		// 延迟后背景渐变为红色
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gradientView.changeColor(LinearGradientView.GradientColor.RED, delayMillis * 5);
			}
		}, delayMillis);

		// Every icon is added to the row, but only the first six start INVISIBLE and slide in,
		// staggered by 100 ms; the rest show at once.
		for (int i = 0; i < appKillCount; i++) {
			// 为每个Icon建一个ImageView
			final ImageView icon = new ImageView(this);
			icon.setImageDrawable(appIcons.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSize, iconSize);
			// icon左右margin
			params.setMargins(iconMargin, 0, iconMargin, 0);
			runningAppLayout.addView(icon, params);
			// 为每个icon开启一个Animation
			if (i < showAnimAmount) {
				// 将每个icon设置为不可见
				icon.setVisibility(View.INVISIBLE);
				final int index = i;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The flag is set when the last animated icon starts its slide, not when
						// it ends; with six icons that is at 500 ms, half a second before the
						// slide finishes.
						if (index == showAnimAmount - 1) {
							iconsAnimationDone = true;
						}
						// 定义从右侧屏幕外平移到原来位置的动画
						TranslateAnimation translateX = new TranslateAnimation(
								Animation.ABSOLUTE, screenWidth,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						translateX.setDuration(500);
						icon.startAnimation(translateX);
						icon.setVisibility(View.VISIBLE);
					}
				}, i * 100);
			}
		}
	}

	/**
	 * Visibility becomes GONE immediately; the hide animation still plays because startAnimation
	 * was called first.
	 */
	private void hideView(View view) {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.common_hide_anim);
		view.startAnimation(anim);
		view.setVisibility(View.GONE);
	}

	/**
	 * 更新电池相关数据的方法体
	 * 
	 * @param event
	 */
	private void updateBattery(BatteryMonitor.BatteryEvent event) {
		// Runs on the UI thread via onBatteryChanged.
		currentBatteryLevel = event.level;
		int state = BatteryMonitor.getLevelState(currentBatteryLevel);
		if (state != lastState) {
			lastState = state;
		}
		// 判断初始电池的数据
		int earlierInitialSeconds = initialRemainingSeconds;
		// The first event stores its remaining time here.
		// A real reading of 0 leaves it unset, and the next event is treated as the first again.
		if (initialRemainingSeconds == 0) {
			initialRemainingSeconds = event.remainingTime;
		}

		// batteryDrop is how far the remaining time has risen above the baseline, clamped at 0.
		// Baseline 7200, later 7500 gives 300; later 7000 gives -200, clamped to 0.
		batteryDrop = event.remainingTime - initialRemainingSeconds;
		log("refreshBattery:" + batteryDrop);
		if (batteryDrop < 0) {
			batteryDrop = 0;
		}

		// A remaining time of -1 resets the scroll view to 0; otherwise only the first event
		// (baseline still 0 before this call) sets it, and later events leave it alone.
		if (event.remainingTime == -1) { // -1
			scrollTimeView.setElapsedSeconds(0);
		} else if (earlierInitialSeconds == 0) {
			scrollTimeView.setElapsedSeconds(event.remainingTime);
		}

		// The percent view follows the level of each event.
		if (event != null && electricityPercentView != null) {
			electricityPercentView.setPercent(event.level);
		}

	}

	/**
	 * 计算并展示本次优化增加的时间
	 * 
	 * @param killedApps
	 */
	private void reportOptimization(List<String> killedApps) {
		// 根据策略算出当前优化的时间、动画需要展示的时间，然后更新界面上的时间

		// 清理随机时间的算法，根据当前的总的电池余量和优化的耗电量来算的
		int optimizedTime = 0;
		// Picks a displayed gain in seconds from batteryDrop, the package count and the current
		// level, clamps it to a random 1 to 5 or 161 to 177 minutes when out of range, reports it,
		// and animates the scroll view by that amount.
		int offset = 0;
		int appKilledCount = killedApps.size();
		int secondsDropSinceActivityCreated = batteryDrop;
		Random r = new Random();
		int dropSeconds = batteryDrop;
		log("mCurrentOptimizedTime:" + dropSeconds + " appKilledCount:"
				+ appKilledCount + " mCurrentBatteryLev:"
				+ currentBatteryLevel);
		// For a drop of 30 minutes or less the offset is 60 (up to 10 min), 50 (up to 15) or 40.
		// With drop 0, 3 apps, level 80: (0 + 3 + 60) * 80 / 100 = 50, times 60 gives 3000 s.
		if (dropSeconds <= 30 * 60) {
			offset = 40;
			if (dropSeconds <= 10 * 60) {
				offset = 60;
			} else if (dropSeconds <= 15 * 60) {
				offset = 50;
			}
			log("offset:" + offset);
			optimizedTime = (dropSeconds / 60 + appKilledCount + offset)
					* currentBatteryLevel / 100 * 60;
		} else if (dropSeconds >= 60 * 60) {
			// 6个图标不够，累加
			if (appKilledCount < 6) {
				// Fewer than six apps: 5 to 10 minutes each, scaled by level. With 4 apps, random
				// 7, level 50: 4 * 7 * 50 / 100 = 14, times 60 gives 840 s.
				int random = r.nextInt(6) + 5;
				log("random:" + random);
				optimizedTime = appKilledCount * random * currentBatteryLevel
						/ 100 * 60;
			} else {
				// Six or more apps: the drop scaled by level, e.g. 4000 * 50 / 100 = 2000 s.
				optimizedTime = dropSeconds * currentBatteryLevel / 100;
			}
		} else {
			// A drop between 30 and 60 minutes is used unchanged.
			optimizedTime = dropSeconds;
		}
		log("currentOptimziedTime:" + optimizedTime + " min:"
				+ (optimizedTime / 60));
		// Because of this floor, optimizedTime is at least 60 here, so increaseMinutes below is at
		// least 1.
		if (optimizedTime < 60) {
			// 最低1-5分钟
			optimizedTime = (r.nextInt(5) + 1) * 60;
		}
		if (optimizedTime > 3 * 60 * 60) {
			// 最高161-177分钟
			optimizedTime = (r.nextInt(17) + 161) * 60;
		}
		try {
			JSONObject json = new JSONObject();
			// Minutes are sent as truncated integers; r_t is the drop before any change.
			json.put("time", optimizedTime / 60);
			json.put("lev", currentBatteryLevel);
			json.put("count", appKilledCount);
			json.put("r_t", secondsDropSinceActivityCreated / 60);
			StatsReportHelper.reportJson("diagstc", json);
		} catch (JSONException e) {
			Logger.traceThrowable("Diagnostic", e);
		}

		// 更新界面上的时间值
		int realTotalSeconds = scrollTimeView.getCurrentSeconds()
				+ optimizedTime;
		// Animates the scroll view from its current value to current plus gain.
		scrollTimeView.setSecondsAnimated(realTotalSeconds, optimizedTime);

		// 动画结束之后会更新界面
		increaseMinutes = optimizedTime / 60;
		// 30 ms per gained minute, capped at 1200 ms: 20 minutes gives 600 ms, 50 minutes gives
		// 1200.
		long intervalDuration = increaseMinutes * 30;
		if (intervalDuration >= 1200) {
			intervalDuration = 1200; // 动画时长上限
		}
		final ValueAnimator va = ValueAnimator.ofFloat(0, 1);
		va.setDuration(intervalDuration);
		// If the clean animation has already finished, the result shows 400 ms after this end;
		// otherwise startCleanAnimation's last step shows it.
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				optimizeAnimationDone = true;
				if (cleanAnimationDone) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showTimeResult();
						}
					}, 400);
				}
			}
		});
		va.start();

		if (increaseMinutes == 0) {
			scanResultText.setText(getString(R.string.ongoing_notification_battery_info_remaining_discharging_time));
			int realLeftNumber = scrollTimeView.getCurrentSeconds()
					+ batteryDrop;
			leftTimeView.setElapsedSeconds(realLeftNumber);
		} else {
			scanResultText
					.setText(getString(R.string.diagnostic_increases_this_time));
			extendedValue.setText(String.valueOf(increaseMinutes));
		}

		// The remaining time pushed to BatteryMonitor is read from the scroll view, after
		// setSecondsAnimated was given the new total.
		if (secondsDropSinceActivityCreated != optimizedTime) {
			// Read after setSecondsAnimated, so it holds the new total.
			final int totalSeconds = scrollTimeView.getCurrentSeconds();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BatteryMonitor.getInstance(context).updateRemainingSeconds(totalSeconds);
				}
			});
		}
	}

	/**
	 * 处理来源的不同
	 */
	private void handleFromSource() {
		// 1 来自flowbox
		if (FROM_BATTERY == fromSource) {
			// Runs from onCreate and onNewIntent; each source sends its own stats, and all three
			// prepare ad cards only before the result page has shown.
			StatsReportHelper.reportActivity(5);
			StatsReportHelper.reportEvent("birc", getIntent()
					.getStringExtra("extra_low_battery_threshold"), 1);
			if (!resultShown) {
				AdCardHelper.prepareCards(this, SceneType.OUTER_SCENE);
			}
		} else if (FROM_OPTIMIZE_GUIDE_CARD == fromSource) {
			StatsReportHelper.reportEvent("ogc", "ogck", 1);
			StatsReportHelper.reportActivity(6);
			if (!resultShown) {
				AdCardHelper.prepareCards(this, SceneType.OUTER_SCENE);
			}
		} else if (FROM_FUNC_LIST == fromSource) {
			if (!resultShown) {
				AdCardHelper.prepareCards(this, SceneType.OUTER_FUNC);
			}
		}
	}

	/**
	 * Created on the main thread, so messages sent from the scan thread are handled there. Code 1
	 * shows the optimize text, 2 the clean text with fade-in, 3 the scan text, 4 the HTML kill
	 * count plus its icon.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				statusText.setVisibility(View.VISIBLE);
				statusText
						.setText(getString(R.string.diagnostic_status_optimize));
				break;
			case 2:
				statusText
						.setText(getString(R.string.diagnostic_status_clean));
				showView(statusText);
				break;
			case 3:
				showView(statusText);
				statusText
						.setText(getString(R.string.diagnostic_status_scan));
				break;
			case 4:
				statusText.setText(Html.fromHtml(getString(
						R.string.bl_power_consumption_num, msg.obj)));
				showView(statusText);
				showView(progressTextIcon);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends one page-display event when the scan state is known and a report is pending, then
	 * clears the pending flag; returns whether it sent. Called from the scan results and from
	 * onResume, while onPause re-arms the flag.
	 */
	private boolean reportPageDisplay() {
		boolean reported = false;
		if (scanState != 0 && pendingReport) { // 0表示默认状态
			try {
				JSONObject json = new JSONObject();
				json.put("dpsst", scanState);
				String fromStr = null;
				// Maps the launch source to its report key; any other extra value falls to the
				// last branch.
				if (FROM_BATTERY == fromSource) {
					fromStr = "dpflowb";
				} else if (FROM_OPTIMIZE_GUIDE_CARD == fromSource) {
					fromStr = "dpfog";
				} else if (FROM_FUNC_LIST == fromSource) {
					fromStr = "dpfi";
				} else {
					fromStr = "dpfother";
				}
				json.put("dpefk", fromStr);
				StatsReportHelper.reportJson("dpagedis", json);
			} catch (JSONException e) {
			}
			pendingReport = false;
			reported = true;
		}
		return reported;
	}

	private void initViews() {
		// Icon sizing example: width 720, size 144 leaves -72, so it becomes 144 / 5 * 4 = 112,
		// leaving 104. Margin is 104 / 11 = 9, because 5.5 slots have 11 side margins.
		screenWidth = DisplayHelper.getScreenWidth(getApplicationContext());
		iconSize = getResources().getDimensionPixelOffset(
				R.dimen.front_app_grid_icon_size);
		while (screenWidth - iconSize * 5.5 < 100) {
			iconSize = iconSize / 5 * 4;
		}
		iconMargin = (int) (screenWidth - iconSize * 5.5) / 11;
		progressImage = findViewById(R.id.diagnostic_progress);
		rightButtonLayout = findViewById(R.id.main_right_button_layout);

		rightButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatsReportHelper.reportEvent("pcda", "dsic", 1);
				Intent intent = new Intent(DiagnosticActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
		gradientView = findViewById(R.id.gradient_view);
		gradientView.setColorType(colorType);
		leftTimeView = findViewById(R.id.scroll_left_time_view);
		electricQuantityView = findViewById(R.id.rly);
		TextView timeLeftTitle = findViewById(R.id.diagnostic_time_left_title);
		timeContainer = findViewById(R.id.diagnostic_time_view);
		statusText = findViewById(R.id.scan_progress_text);
		timeLeftTitle.setTypeface(FontManager.getInstance(this)
				.getLightTypeface());
		statusText.setTypeface(FontManager.getInstance(this).getLightTypeface());
		scrollTimeView = findViewById(R.id.scroll_time_view);
		timeLeftLayout = findViewById(R.id.diagnostic_time_left_layout);
		killProcessLayout = findViewById(R.id.kill_process_layout);
		cardNoContentView = findViewById(R.id.card_no_content_btn);
		runningAppLayout = findViewById(R.id.diagnostic_running_app);
		cardNoContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap acts at most once: both animation flags must be set, and clickable is
				// cleared at once.
				if (countAnimationDone && iconsAnimationDone && clickable) {
					clickable = false;
					StatsReportHelper.reportEvent("pcda", "dfbc", 1);

					ObjectAnimator oa = ObjectAnimator.ofFloat(
							cardNoContentView, "alpha", 1f, 0f);
					oa.setDuration(1000);
					oa.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							cardNoContentView.setVisibility(View.INVISIBLE);
						}
					});
					oa.start();
					gradientView.changeColor(LinearGradientView.GradientColor.BLUE, 1000);

					// The clean animation starts before reportOptimization, so the two completion
					// flags race and either side can show the result.
					startCleanAnimation();
					reportOptimization(killedApps);
					// The kill runs off the UI thread; the protect start is stored first and the
					// broadcast goes out only after killApps returns.
					new Thread(new Runnable() {
						@Override
						public void run() {
							configStore.recordProtectStart();
							// 杀进程
							AppCleaner.getInstance(DiagnosticActivity.this).killApps(
									killedApps);
							// 更新电池状态，ui，通知栏
							Intent intent = new Intent(
									Constants.ACTION_REMAINING_TIME_UPDATE);
							sendBroadcast(intent);
						}
					}).start();
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Overwrites the helper width used for the icon sizing above.
		screenWidth = dm.widthPixels;
		electricityPercentView = findViewById(R.id.diagnostic_electricity_percent);
		cupImage = findViewById(R.id.bl_diagnostic_cup_img);
		extendedValueLayout = findViewById(R.id.extended_value_father);
		extendedValue = findViewById(R.id.extended_value);
		scanResultText = findViewById(R.id.bl_diagnostic_scan_result_text);
		progressTextIcon = findViewById(R.id.scan_progress_text_icon);
		appScrollView = findViewById(R.id.diagnoistic_horizontalscrollview);

		redDotView = findViewById(R.id.main_red_dot);
	}

	/**
	 * 开始扫描的线程
	 */
	private void startScanThread() {
		new Thread(new ScanTask()).start();
	}

	/**
	 * Path with nothing to clean: a 1 s sweep whose start sends code 1 and whose end fills the
	 * left-time view with current scroll seconds plus batteryDrop and calls showTimeResult
	 * directly, without the completion flags.
	 */
	private void startEmptyAnimation() {
		progressImage.setVisibility(View.VISIBLE);
		progressAnimator = ValueAnimator.ofInt(-screenWidth, screenWidth);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.setDuration(1000);
		progressAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int x = (Integer) valueAnimator.getAnimatedValue();
						progressImage.setTranslationX(x);
					}
				});
		progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hideView(statusText);
				scanResultText
						.setText(getString(R.string.ongoing_notification_battery_info_remaining_discharging_time));
				// 更新timeLeft view数据
				int realLeftNumber = scrollTimeView.getCurrentSeconds()
						+ batteryDrop;
				leftTimeView.setElapsedSeconds(realLeftNumber);
				showTimeResult();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				Message.obtain(handler, 1).sendToTarget();
			}
		});
		progressAnimator.start();
	}

	/**
	 * One Animation instance drives both the status text and its icon; its end hides the icon and
	 * sends code 2.
	 */
	private void startCleanAnimation() {
		// 隐藏"正在优化"
		Animation statusAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.common_hide_anim);
		statusAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressTextIcon.setVisibility(View.GONE);
				Message.obtain(handler, 2).sendToTarget();
			}
		});
		statusText.startAnimation(statusAnim);
		progressTextIcon.startAnimation(statusAnim);

		// leftIndex becomes the first slot starting at or after the scroll offset. Slot width 130,
		// scrollX 300 gives 3, so need = min(10, childCount) and the loop animates from index 2.
		int scrollViewEndX = appScrollView.getScrollX();
		// 估算第一个展现的Icon为i, i则从0 开始递增
		int leftIndex = 0;
		int iconSlotWidth = iconSize + iconMargin * 2;
		while (leftIndex * iconSlotWidth < scrollViewEndX) {
			leftIndex++;
		}
		// 从可见区域开始，最多取7个icon
		int killAppCount = 6;
		int dynamicIconCount = 1;
		int need = Math.min(leftIndex + killAppCount + dynamicIconCount,
				runningAppLayout.getChildCount());
		// 有可能开始leftIndex = 0
		if (leftIndex == 0) {
			leftIndex++;
		}
		int j = 0;
		for (int i = leftIndex - 1; i < need; i++) {
			j++;
			final int index = i;
			// Children animate 100 ms apart, starting at 100 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Animation anim2 = AnimationUtils.loadAnimation(
							getApplicationContext(),
							R.anim.app_clean_animation);
					runningAppLayout.getChildAt(index).startAnimation(anim2);
					// The last animated child marks cleaning done; if the optimize animation has
					// already ended, the result shows at once rather than after 400 ms.
					if (index == need - 1) {
						if (killedApps != null) { // 做个容错
							cleanAnimationDone = true;
							if (optimizeAnimationDone) {
								showTimeResult();
							}
						}
					}
				}
			}, j * 100);
		}
	}

	/**
	 * Chain: hide status, animate battery and kill layout, show the time layout; 300 ms later the
	 * cup animates, its end animates the result text, and 800 ms after that text animation ends
	 * the settings button hides and the result page opens.
	 */
	private void showTimeResult() {
		hideView(statusText);
		startBatteryAnimation();
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.bl_diagnostic_kill_process_layout_anim);
		killProcessLayout.startAnimation(anim);
		timeLeftLayout.setVisibility(View.VISIBLE);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 杯子图标
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.bl_diagnostic_cup_anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation scanTimeAnim = AnimationUtils
								.loadAnimation(context,
										R.anim.bl_diagnostic_time_anim);
						// fillAfter keeps the final frame; the same instance is also started on
						// the left-time or extended-value view below.
						scanTimeAnim.setFillAfter(true);
						scanResultText.startAnimation(scanTimeAnim); // 设置最终效果
						scanTimeAnim
								.setAnimationListener(new AnimationEndListener() {

									@Override
									public void onAnimationEnd(
											Animation animation) {
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												rightButtonLayout
														.setVisibility(View.GONE);
												showResultPage();
											}
										}, 800);
									}
								});
						scanResultText.setVisibility(View.VISIBLE);

						// On the empty-scan path increaseMinutes keeps its initial 0, so the
						// remaining time is shown; after a clean, the gained minutes are shown.
						if (increaseMinutes == 0) {
							leftTimeView.startAnimation(scanTimeAnim);
							leftTimeView.setVisibility(View.VISIBLE);
						} else {
							extendedValueLayout.startAnimation(scanTimeAnim);
							extendedValueLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				cupImage.startAnimation(anim);
				cupImage.setVisibility(View.VISIBLE);

			}
		}, 300);
	}

	/**
	 * 开启电量分配的动画
	 */
	private void startBatteryAnimation() {
		// 电池与时间的动画
		Animation batteryClockAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				R.anim.bl_diagnostic_electric_quantity_anim);
		electricQuantityView.startAnimation(batteryClockAnimation);
	}

	private void initExtra() {
	}

	/**
	 * Fades the time layout out over 250 ms. The result page is configured at fade start and shown
	 * at fade end, both only once because of resultShown, and scanState 3 is then what page
	 * reports carry.
	 */
	private void showResultPage() {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(250);
		animation.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				timeLeftLayout.setVisibility(View.GONE);
				View page = findViewById(R.id.bl_result_page);
				page.setVisibility(View.VISIBLE);
				if (!resultShown) {
					ResultPage.showResultPage(DiagnosticActivity.this);
					resultShown = true;
					scanState = 3;
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (!resultShown) {
					// 在动画开始之前配置结果页
					ResultPage.willShowIn(DiagnosticActivity.this)
							.setContainerId(R.id.bl_result_page)
							.setOptions(new ResultPage.ResultPageOptionsBuilder()
									.setHeaderBgRes(R.color.bl_title_bar_bg_color)
									.build())
							.setEntry(new ResultPage.ResultPageState(
									"diagnostic",
									fromSource == FROM_FUNC_LIST ? SceneType.OUTER_FUNC
											: SceneType.OUTER_SCENE)).show();
				}
			}
		});
		timeLeftLayout.startAnimation(animation);
	}

	/**
	 * Cleared on the first accepted card tap so cleaning runs at most once.
	 */
	private boolean clickable = true;

	/**
	 * Runs on its own thread. shouldClean false or no candidates leads to the empty path with
	 * scanState 1; candidates lead to the kill path with scanState 2; all UI work goes through
	 * runOnUiThread.
	 */
	private class ScanTask implements Runnable {

		/**
		 * 扫描杀进程的方法体
		 */
		private void runScan() {
			boolean needScanAnimation = AppCleaner.getInstance(DiagnosticActivity.this)
					.shouldClean();
			if (!needScanAnimation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scanState = 1;
						reportPageDisplay();
						startEmptyAnimation();
					}
				});
			} else {
				Message.obtain(handler, 3).sendToTarget();
				// Assigned on the worker thread before the UI runnable that reads it is posted.
				killedApps = RunningApps.getBackgroundCandidates();
				final int killedAppCount = killedApps.size();
				if (killedAppCount > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scanState = 2;
							reportPageDisplay();
							startKillAnimation(killedApps);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scanState = 1;
							reportPageDisplay();
							startEmptyAnimation();
						}
					});
				}
			}
		}

		@Override
		public void run() {
			runScan();
		}
	}

	private static final int FROM_BATTERY = 1;

	private static final int FROM_OPTIMIZE_GUIDE_CARD = 2;

	/**
	 * Also the default when the launch intent has no extra_from.
	 */
	private static final int FROM_FUNC_LIST = 0;

	/**
	 * Registered for the language-change action in onCreate and unregistered in onDestroy; it just
	 * closes the page.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected int getLayoutType() {
		return 1;
	}

	private View rightButtonLayout;

	@Override
	public void onBatteryChanged(final BatteryMonitor.BatteryEvent event) {
		// Battery events may arrive on another thread; updateBattery touches views, so it runs on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateBattery(event);
			}
		});
	}

	@Override
	protected String getPageName() {
		return "dmasssv";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 1) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// lastBackPressTime starts at 0, so the first press always takes the first branch. A press
		// that shows the exit ad returns without recording the time, so the next press gets the
		// toast, and only a press within 2 s after that finishes.
		long time = System.currentTimeMillis();
		if (time - lastBackPressTime > 2 * 1000) {
			if (!exitAdShown) {
				StatsReportHelper.reportEvent("eac", "eampbc", 1);
				if (ExitGuideAdController.shouldShow()) {
					ExitGuideAdController.show(this);
					exitAdShown = true;
					return;
				} else {
					StatsReportHelper.reportEvent("eac", "eaed", 1);
				}
			}
			lastBackPressTime = time;// 记录第一次点击时间
			ToastHelper.showToastResId(this, R.string.tap_again_to_exit);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// onCreate order matters: fromSource is read before handleFromSource, colorType before
		// initViews, and the layout is set before initViews looks up views.
		configStore = ConfigStore.getInstance(getApplicationContext());
		colorType = LinearGradientView.GradientColor.BLUE;
		fromSource = getIntent().getIntExtra("extra_from", FROM_FUNC_LIST);
		handleFromSource();
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		language = LanguageList.getLocaleKey(this);
		setContentView(R.layout.diagnostic_layout);
		initViews();
		registerReceiver(finishReceiver, new IntentFilter(
				"action_change_language"));
		initialRemainingSeconds = 0;
		batteryMonitor = BatteryMonitor.getInstance(getApplicationContext());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		// The scan starts only after views exist, since its UI runnables use them.
		startScanThread();
		initExtra();
		// for exit page
		ExitGuideAdController.preload();
		StatsReportHelper.reportReferrer();
		StatsReportHelper.flushReports();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Cancelling with listeners attached would run onAnimationEnd and could start
		// showTimeResult on a destroyed page.
		if (progressAnimator != null) {
			// Without its listeners, the cancel does not run the end of the scan on this page.
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
			progressAnimator = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both fromSource and the stored intent are replaced before handleFromSource, which reads
		// the threshold extra through getIntent().
		fromSource = intent.getIntExtra("extra_from", FROM_FUNC_LIST);
		setIntent(intent);
		handleFromSource();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Battery listening stops while paused; onResume registers it again.
		batteryMonitor.unregisterListener(this);
		pendingReport = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConfigStore.getInstance(getApplicationContext()).setNewUserFirstEnter(
				false);
		// After a kill scan, returning with a pending report sends the card-show event again.
		if (pendingReport && scanState == 2) {
			StatsReportHelper.reportEvent("pcda", "dfbs", 1);
		}
		// When nothing could be reported yet, the flag stays set so the scan result or the next
		// resume sends it.
		if (!reportPageDisplay()) {
			pendingReport = true;
		}
		batteryMonitor.registerListener(this);
		LockScreenFlags.setEnabled(true);
		// 取消可能的常驻通知和红点
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears this notification id and the red dot on every resume.
		notificationManager.cancel(101);
		redDotView.setVisibility(View.GONE);
	}
}
