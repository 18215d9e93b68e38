/*
 * Runs the CPU cooling screen. Unless a protection window is active or the caller set the
 * phone-add flag, the activity registers with the cooling manager and asks it to refresh. onResult
 * fills in the running app icons, the temperature and the overheated message; when the scan
 * animation ends, the temperature fades in and enables the start button. A click schedules killing
 * the listed apps, flips the temperature view, and moves the animator view through its rotate and
 * cooling states. onUpdate saves time, temperature and drop to the prefs, and onCoolDownEnd hands
 * over to a single or multi result page, chosen in onCreate from the scene config.
 */
package com.duapps.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.report.StatsReporter;
import com.duapps.resultcard.ui.AdCardHelper;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.scene.cooler.CoolState;
import com.duapps.scene.cooler.CoolingCallbacks;
import com.duapps.scene.cooler.CoolingManager;
import com.duapps.scene.cooler.CpuCoolPrefs;
import com.duapps.scene.model.RunningTask;
import com.duapps.view.landingpage.AppIconListView;
import com.duapps.view.landingpage.CpuAnimatorLayout;
import com.duapps.view.landingpage.CpuAnimatorView;
import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * 降温界面：上一级界面传温度值进来，如果温度为0，取降温结果值。
 */
public class CpuCoolActivity extends BaseActivity implements View.OnClickListener, CoolingCallbacks.Listener, CpuAnimatorView.CoolingListener {

    private View cpuContainer;

    private GridView appIconGrid;

    private AppIconListView appIconList;

    private View startButton;

    private FrameLayout dissLayout;

    private CpuAnimatorLayout animatorLayout;

    private CpuAnimatorView animatorView;

    /**
     * Filled in by onResult and later passed to scheduleKill on click; it stays null until the
     * first result arrives.
     */
    private List<RunningTask> runningApps;

    private com.duapps.resultcard.SceneType resultType;
    /**
     * Keeps the back click from being reported more than once per activity.
     */
    private boolean backReported;

    /**
     * Holds a start timestamp from onResume, turns into an elapsed duration while it is being
     * reported, and is zeroed once reported.
     */
    private long sessionStartTime;
    /**
     * Static and set to 5 at the end of onCreate; onResult compares the measured temperature
     * against it.
     */
    private static int overheatThreshold;

    private TextView heatingText;
    private TextView overheatedText;

    private double cpuTempValue = 0.00;
    private double cpuOptimizeTempValue = 0.00;

    private LinearLayout temperatureAllView;
    private LinearLayout temperatureLayout;
    private TextView temperatureText;

    private TextView titleText;
    /**
     * Read from the intent; it suppresses scanning and later makes coolCount -1.
     */
    private boolean fromPhoneAddNoApp = false;

    /**
     * The number of degrees shown on the result page: the measured or passed-in drop, 0 during
     * protection, or -1 for the phone-add case.
     */
    private int coolCount;

    private boolean isProtectActive;
    private String fromSource = "unknow";

    private void setTitleState(int state) {
        // 11 shows "problem found" and is set in bindViews, 12 shows "suggestion" for multi-card
        // results, and 13 clears the title for single-card results; any other value leaves the
        // title unchanged.
        switch (state) {
            case 11:
                // 发现的问题
                titleText.setText(getString(R.string.landing_page_title_problem_found));
                break;
            case 12:
                // 建议
                titleText.setText(getString(R.string.landing_page_title_suggestion));
                break;
            case 13:
                titleText.setText("");
                break;
        }
    }

    private void loadResultCard() {
        // Depends on resultType, so it may only run after onCreate has chosen the type.
        AdCardHelper.prepareCards(this, resultType);
    }

    private void bindViews() {
        titleText = findViewById(R.id.title);
        setTitleState(11);
        cpuContainer = findViewById(R.id.cpu_container);
        dissLayout = findViewById(R.id.diss_layout);
        startButton = findViewById(R.id.start_cool_cpu);
        startButton.setOnClickListener(this);
        // Disabled until the temperature fade-in sequence in animateTemperatureIn finishes, so a
        // click cannot come before onResult has supplied the running apps.
        startButton.setEnabled(false);
        heatingText = findViewById(R.id.pull_to_refresh_text);
        appIconGrid = findViewById(R.id.appicon_grid);

        appIconGrid.setVerticalFadingEdgeEnabled(true);
        appIconGrid.setFadingEdgeLength((int) getResources().getDimension(R.dimen.cpu_icon_list_fading_edge));
        animatorLayout = findViewById(R.id.cpu_animator_layout);
        animatorView = findViewById(R.id.cpu_animator_view);

        animatorView.setCpuAnimationListener(this);
        temperatureAllView = findViewById(R.id.temperature_allview);
        temperatureText = findViewById(R.id.temperature_text);
        temperatureLayout = findViewById(R.id.temperature_layout);
        overheatedText = findViewById(R.id.temperature_overheated_text);

        appIconList = findViewById(R.id.run_app_backview);
    }

    private void animateTemperatureIn() {
        // Alpha is zeroed before the view is made visible, so it never flashes at full opacity.
        ViewHelper.setAlpha(temperatureLayout, 0.0f);
        temperatureLayout.setVisibility(View.VISIBLE);
        ValueAnimator temperatureFadeIn = ObjectAnimator.ofFloat(temperatureLayout, "alpha", 0.0f, 1.0f);
        temperatureFadeIn.setDuration(200L);

        // 触动超频降温那句话的动画
        ViewHelper.setAlpha(overheatedText, 0.0f);
        overheatedText.setVisibility(View.VISIBLE);
        ValueAnimator messageFadeIn = ObjectAnimator.ofFloat(overheatedText, "alpha", 0.0f, 1.0f);
        messageFadeIn.setDuration(200L);
        ValueAnimator messageSlideUp = ObjectAnimator.ofFloat(overheatedText, "translationY", 100.0f, 0.0f);
        messageSlideUp.setDuration(200L);

        // The message fades in and slides up 100 px together. It starts only when the 200 ms
        // temperature fade ends, giving about 400 ms before the button is enabled.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(messageFadeIn, messageSlideUp);
        temperatureFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 触动超频降温那句话的动画
                animatorSet.start();
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                startButton.setEnabled(true);
            }
        });
        temperatureFadeIn.start();
    }

    private void showResultPage() {
        SceneType scene = SceneType.CPU_COOLER;
        ResultPage.ResultPageState entry = null;
        // In multi mode the page is configured, shown at once, and shown again after the fade-out.
        // In single mode it gets extras for the icon, background, cool count and scene name, and
        // is displayed only after the fade-out.
        if (com.duapps.resultcard.SceneType.INNER_MULTI == resultType) {
            entry = new ResultPage.ResultPageState(scene.code, com.duapps.resultcard.SceneType.INNER_MULTI);
            ResultPage.willShowIn(this).setContainerId(R.id.result_page).setEntry(entry).show();
            ResultPage.showResultPage(this);
        } else {
            Bundle extras = new Bundle();
            extras.putInt("icon", R.drawable.ds_resultpage_cup_cool_icon);
            extras.putInt("bg", R.drawable.new_res_head_bg_iceberg);
            extras.putInt("cool_count", coolCount);
            extras.putString("scene", SceneType.CPU_COOLER.name());
            entry = new ResultPage.ResultPageState(scene.code, com.duapps.resultcard.SceneType.INNER_SINGLE);
            ResultPage.willShowIn(this).setContainerId(R.id.result_page).setEntry(entry).setOptions(new ResultPage.ResultPageOptionsBuilder().setExtras(extras).build()).show();
        }
        // A 500 ms fade of the CPU container. At its end the container is removed, the title is
        // set to 13 for single or 12 for multi, and the result page is shown.
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cpuContainer.setVisibility(View.GONE);
                if (com.duapps.resultcard.SceneType.INNER_SINGLE == resultType) {
                    setTitleState(13);
                } else {
                    setTitleState(12);
                }
                ResultPage.showResultPage(CpuCoolActivity.this);
            }
        });

        fadeOut.setDuration(500);
        cpuContainer.startAnimation(fadeOut);
    }


    @Override
    public void onUpdate(double decreaseTemperature, double cpuTemperature) {

        // A passed-in temperature wins unless it truncates to 0. For example, 45.6 gives 45, while
        // 0.4 gives 0, and then the measured temperature is used.
        int cpuTemp = (int) cpuTempValue == 0 ? (int) cpuTemperature : (int) cpuTempValue;

        // A nonzero passed-in optimized drop likewise overrides the drop reported by the cooling
        // callback.
        if ((int) cpuOptimizeTempValue == 0) {
            coolCount = (int) decreaseTemperature;
        } else {
            coolCount = (int) cpuOptimizeTempValue;
        }

        // 触发器时间
        CpuCoolPrefs.saveLastTime(System.currentTimeMillis());
        // 上次温度
        CpuCoolPrefs.saveLastTemperature(cpuTemp);
        // 降温度数
        CpuCoolPrefs.saveTemperatureDrop(coolCount);

        // Marks the animator view as done cooling after the values are persisted.
        animatorView.setCoolDownFinished(true);
    }

    @Override
    public void onResult(CoolState state) {

        runningApps = state.getTasks();
        appIconList.setAppsIcons(runningApps);
        double temp = state.getTemperature();
        // The boxed value is unboxed for the threshold check. For example, 4.9 against the
        // threshold of 5 is not overheated, and intValue truncates 38.9 to "38" for display.
        Float temperature = new Float(temp);

        boolean overHeated = temperature >= overheatThreshold;
        animatorView.setOverHeated(overHeated);
        // Ends the scan state. When the scan animation finishes, onScanAnimationEnd leads into the
        // temperature fade-in.
        animatorView.setState(CpuAnimatorView.ScanState.SCAN_END);
        heatingText.setText(Html.fromHtml(getString(R.string.running_apps_heatingup_cpu, runningApps.size())));
        temperatureText.setText("" + temperature.intValue());
        if (overHeated) {
            overheatedText.setText(R.string.cpu_temperature_state_overheated_msg);
        } else {
            overheatedText.setText(R.string.cpu_temperature_state_normal_msg);
        }
    }

    @Override
    public void onCoolDownEnd() {
        // Protection takes priority over the phone-add flag, since onCreate sets isProtectActive
        // only in the protection branch.
        if (isProtectActive) {
            coolCount = 0;
        } else if (fromPhoneAddNoApp) {
            coolCount = -1;
        }
        showResultPage();
    }

    @Override
    public void onScanAnimationEnd() {
        animateTemperatureIn();
    }

    @Override
    public void onBackPressed() {
        // The listener is removed before finishing so that no cooling callbacks reach the closing
        // activity.
        CoolingManager.getInstance().removeListener(this);
        if (!backReported) {
            StatsReporter.reportBackClick(this, SceneType.CPU_COOLER);
            backReported = true;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_cool_cpu) {
            // Uses the list from the last onResult; the button is enabled only after that result
            // has been animated in.
            CoolingManager.getInstance().scheduleKill(runningApps);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    heatingText.setText(R.string.killing_apps_cooldown_cpu);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (appIconList != null) {
                        appIconList.setVisibility(View.GONE);
                    }
                    if (startButton != null) {
                        startButton.setVisibility(View.GONE);
                    }
                    if (dissLayout != null) {
                        dissLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // The icon list's entry animation updates the heating text at its start and hides the
            // list, button and dissolve layout at its end.
            appIconList.playEntryAnimation(listener);
            startButton.setEnabled(false);

            // 温度视图的翻转动画
            ObjectAnimator temperatureOut = ObjectAnimator.ofFloat(animatorLayout, "rotationY", 0.0f, 90.0f);
            ObjectAnimator temperatureIn = ObjectAnimator.ofFloat(animatorLayout, "rotationY", 90.0f, 0.0f);
            // Flip: rotate 0 to 90 degrees in 200 ms, hide the temperature views while edge-on and
            // enter ROTATE, then rotate back 90 to 0 and enter COOLING.
            temperatureOut.setDuration(200L);
            temperatureIn.setDuration(200L);
            temperatureOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    temperatureAllView.setVisibility(View.GONE);
                    animatorView.setState(CpuAnimatorView.ScanState.ROTATE);
                }
            });

            temperatureIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorView.setState(CpuAnimatorView.ScanState.COOLING);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(temperatureOut).before(temperatureIn);
            animatorSet.start();

            StatsReporter.reportButtonClick(this, SceneType.CPU_COOLER);
            // Converts the onResume timestamp into an elapsed time, reports it, and zeroes the
            // field so that onStop does not report the same session again.
            sessionStartTime = System.currentTimeMillis() - sessionStartTime;
            StatsReporter.reportLiveTime(this, SceneType.CPU_COOLER, sessionStartTime);
            sessionStartTime = 0L;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds_cpu_cool_activity);
        bindViews();
        SceneConfigLoader.SceneRule config = SceneConfigLoader.getSceneConfig(this, SceneType.CPU_COOLER);
        // A full-page config gives single mode; a config that is not single-page gives multi mode;
        // a missing config, or a single-page one, gives single mode.
        if (config != null && config.fullPage) {
            resultType = com.duapps.resultcard.SceneType.INNER_SINGLE;
        } else if (config != null && !config.singlePage) {
            resultType = com.duapps.resultcard.SceneType.INNER_MULTI;
        } else {
            resultType = com.duapps.resultcard.SceneType.INNER_SINGLE;
        }
        loadResultCard();
        // 获取上一级传过来的温度值
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or missing extras leave 0, which makes onUpdate fall back to the
            // measured values.
            cpuTempValue = intent.getDoubleExtra("cpu_temp_value", 0.00);
            cpuOptimizeTempValue = intent.getDoubleExtra("cpu_optimize_temp_value", 0.00);
            fromPhoneAddNoApp = intent.getBooleanExtra("from_phone_add_no_app", false);
            String from = intent.getStringExtra("unknow");
            // An empty or missing source string falls back to "unknow".
            if (TextUtils.isEmpty(from)) {
                fromSource = "unknow";
            } else {
                fromSource = from;
            }
        }
        if (com.duapps.util.SceneLog.isEnabled()) {
            com.duapps.util.SceneLog.logInfo("CpuCooler", "from = " + fromSource);
        }
        // During the protection window, and in the phone-add case, the animator shows the protect
        // state, the heating text and start button are hidden, and a drop of 0 is saved. Only the
        // first case sets isProtectActive.
        if (CoolingManager.getInstance().isWithinWindow()) {
            // 恒温保护阶段，不进行任何扫描
            animatorView.setState(CpuAnimatorView.ScanState.PROTECT_TIME);
            heatingText.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            isProtectActive = true;
            CpuCoolPrefs.saveTemperatureDrop(0);
        } else if (fromPhoneAddNoApp) {
            animatorView.setState(CpuAnimatorView.ScanState.PROTECT_TIME);
            heatingText.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            CpuCoolPrefs.saveTemperatureDrop(0);
        } else {
            CoolingManager.getInstance().addListener(this);
            // The initialized flag is passed to the refresh once and then cleared, so later
            // launches request a refresh with it false.
            boolean needUpdate = CoolingManager.getInstance().isInitialized();
            CoolingManager.getInstance().scheduleRefresh(true, needUpdate);
            if (needUpdate) {
                CoolingManager.getInstance().setInitialized(false);
            }
            isProtectActive = false;
        }
        overheatThreshold = 5;
        StatsReporter.reportShow(this, SceneType.CPU_COOLER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoolingManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live time is reported here only when the result page is not showing and the click has
        // not already reported it since the last onResume.
        if (!ResultPage.isResultPageShown(this) && sessionStartTime != 0L) {
            sessionStartTime = System.currentTimeMillis() - sessionStartTime;
            StatsReporter.reportLiveTime(this, SceneType.CPU_COOLER, sessionStartTime);
            sessionStartTime = 0L;
        }
    }
}
