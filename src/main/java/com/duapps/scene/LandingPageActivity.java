/*
 * Shows a landing page for one detected scene, such as low battery or heavy background memory use,
 * and then a result page of cards. onCreate shows a loading dialog, binds the views and reads the
 * scene from the "extra_data" bundle. A worker thread loads either the running-task list or one
 * app's info and posts the result back to the UI thread, which fills resultExtras, launches the
 * result page and shows the guide. Tapping the guide's bottom area kills background processes,
 * animates the guide away and switches to the no-result state, while visible time is measured from
 * onResume and reported on that tap or in onStop.
 */
package com.duapps.scene;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.report.StatsReporter;
import com.duapps.resultcard.ui.AdCardHelper;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.resultcard.ui.ResultPageUtils;
import com.duapps.scene.model.AppInfo;
import com.duapps.scene.model.RunningTask;
import com.duapps.scene.model.TaskListManager;
import com.duapps.util.FontLoader;
import com.duapps.util.MemoryUtils;
import com.duapps.view.landingpage.AppIconBackView;
import com.duapps.view.landingpage.LoadingDialog;
import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.AnimationEndListener;

import java.util.List;

public class LandingPageActivity extends BaseActivity implements View.OnClickListener {
    // 下拉刷新view 文字
    private TextView refreshText;
    private TextView titleView;
    // 顶部引导区域容器
    private FrameLayout guideContainer;
    /**
     * Extras handed to the result page in single-card mode; prepareSceneContent fills keys such as
     * "icon", "bg" and "scene" for each scene type.
     */
    protected Bundle resultExtras = new Bundle();
    /**
     * Time of the last onResume in milliseconds, briefly turned into an elapsed time when
     * reported; 0 means the current visit was already reported, which onStop checks so it doesn't
     * report it a second time.
     */
    private long startTime = 0;
    /**
     * Set on the first back press so the back click is reported at most once per activity
     * instance.
     */
    private boolean backPressed;
    private Bundle extraData;
    /**
     * Ad card layout for the result page, chosen in initScene from the scene config and read by
     * onCreate, launchResultPage and showNoResult.
     */
    private com.duapps.resultcard.SceneType cardMode;
    private TextView topPanelText;
    private ImageView topPanelIcon;
    private View topPanelIconBg;
    private Animation circleAnim;

    private SceneType sceneType;
    /**
     * 1 for the running-app list flow and 2 for the single-app flow used by NET_FREQUEN; onClick
     * switches on it.
     */
    private int sceneMode;
    private ViewGroup guideTopLayout;
    private View guideTopContainer;
    /**
     * Texts for the current scene, set by prepareSceneContent; tipText is only set for NET_FREQUEN
     * and is only shown by the single-app guide.
     */
    private String titleText, descText, tipText;
    /**
     * Top panel icon; it stays 0 for scene types prepareSceneContent doesn't handle, and 0 leaves
     * the panel icon unchanged.
     */
    private int iconRes;
    private ViewGroup topPanelContainer;

    private LoadingDialog progressDialog;

    private LinearLayout featureContainer;

    /**
     * Running tasks shown in the guide; written on the UI thread and read by the kill thread, both
     * under the class-wide lock.
     */
    private List<RunningTask> appList;

    private AppIconBackView featureView;

    private View bottomContent;

    /**
     * Maps a state code to the title: 11 gives the problem-found title, 12 the suggestion title
     * and 13 a blank title; any other code leaves the title as it is.
     */
    private void updateTitle(int state) {
        switch (state) {
            case 11:
                titleView.setText(getString(R.string.landing_page_title_problem_found));
                break;
            case 12:
                titleView.setText(getString(R.string.landing_page_title_suggestion));
                break;
            case 13:
                titleView.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds_langding_page_guide_layout);
        // The dialog stays up until a worker thread's result is posted back and hideProgress runs.
        showProgress();
        bindViews();
        // initScene sets cardMode, so it must run before prepareCards below; the worker results
        // are posted to the UI thread, so they only run after onCreate returns, when cardMode is
        // already set.
        initScene();
        // 准备广告数据
        AdCardHelper.prepareCards(this, cardMode);
    }

    /**
     * 初始化场景数据
     */
    private void initScene() {
        // 获取场景数据
        extraData = getIntent().getBundleExtra("extra_data");
        // The launching intent must carry the "extra_data" bundle; its "scene_type" code picks the
        // scene.
        sceneType = SceneType.fromCode(extraData.getString("scene_type"));
        StatsReporter.reportShow(this, sceneType);
        // Only NET_FREQUEN concerns a single app, named by the "pkg" extra; every other scene
        // shows the running-task list.
        if (sceneType == SceneType.NET_FREQUEN) {
            // 单个应用
            sceneMode = 2;
            loadAppInfoAsync(extraData.getString("pkg"));
        } else {
            // 应用列表
            sceneMode = 1;
            loadAppListAsync();
        }
        // fullPage gives single-card; otherwise singlePage false gives multi-card; a missing
        // config or singlePage true also gives single-card. For example, fullPage=false with
        // singlePage=false yields INNER_MULTI.
        SceneConfigLoader.SceneRule config = SceneConfigLoader.getSceneConfig(this, sceneType);
        if (config != null && config.fullPage) {
            cardMode = com.duapps.resultcard.SceneType.INNER_SINGLE;
        } else if (config != null && !config.singlePage) {
            cardMode = com.duapps.resultcard.SceneType.INNER_MULTI;
        } else {
            cardMode = com.duapps.resultcard.SceneType.INNER_SINGLE;
        }
    }

    /**
     * Fills the scene's texts, icon and result-page extras, then launches the result page; each UI
     * callback calls it before drawing the guide or the empty state, because those read titleText,
     * descText and iconRes.
     */
    private void prepareSceneContent() {
        switch (sceneType) {
            case BATTERY_LOW:
                resultExtras.putInt("icon", R.drawable.ds_resultpage_battery_icon);
                resultExtras.putInt("bg", R.drawable.new_res_head_bg_wave);
                int seconds = (int) ResultPageUtils.estimateSavedPower(getContentResolver());
                resultExtras.putInt("extend_time", seconds);
                // The battery percent from the launch extras is formatted into the title.
                titleText = getString(R.string.landing_page_low_battery_func, extraData.getInt("battery_low_percent"));
                descText = getString(R.string.landing_page_low_battery_func_tip);
                iconRes = R.drawable.ds_icon_land_batterylow;
                break;
            case BATTERY_SHARPDEC:
                resultExtras.putInt("icon", R.drawable.ds_resultpage_speed_icon);
                resultExtras.putInt("bg", R.drawable.new_res_head_bg_cloud);
                // apps_count is the size of a running-task list read again here, not the list
                // loaded for the guide.
                resultExtras.putInt("apps_count", TaskListManager.getRunningTasks(this.getApplication()).size());
                titleText = getString(R.string.battery_sharpdec_title_red);
                descText = getString(R.string.landingpage_basharpdec_des);
                iconRes = R.drawable.ds_icon_land_batteryfast;
                break;
            case BG_CPU_OVERLOAD:
                resultExtras.putInt("apps_count", TaskListManager.getRunningTasks(this.getApplication()).size());
                resultExtras.putInt("icon", R.drawable.ds_resultpage_speed_icon);
                resultExtras.putInt("bg", R.drawable.new_res_head_bg_cloud);
                // The count in the title comes from the "extra_background_app_num" extra, while
                // apps_count above is counted live.
                titleText = getString(R.string.backgroundtask_title, extraData.getInt("extra_background_app_num"));
                descText = getString(R.string.landingpage_apps_des);
                iconRes = R.drawable.ds_icon_land_cpuhigh;
                break;
            case BG_MEM_OVERLOAD:
                // Memory of the running tasks as summed by MemoryUtils, passed on as a long under
                // "mem_count".
                long pss = MemoryUtils.getProcessesPssMb(this, TaskListManager.getRunningTasks(this.getApplication()));
                resultExtras.putInt("icon", R.drawable.ds_resultpage_speed_icon);
                resultExtras.putInt("bg", R.drawable.new_res_head_bg_cloud);
                resultExtras.putLong("mem_count", pss);
                titleText = getString(R.string.landing_page_mem_high_func);
                descText = getString(R.string.landing_page_mem_high_func_tip);
                iconRes = R.drawable.ds_icon_land_ramhigh;
                break;
            case NET_FREQUEN: // 耗流量app
                resultExtras.putInt("icon", R.drawable.ds_resultpage_screenoff_icon);
                resultExtras.putInt("bg", R.drawable.new_res_head_bg_pillar);
                titleText = getString(R.string.netflow_screenoff_title);
                descText = getString(R.string.landing_page_frequent_network_func_tip);
                tipText = getString(R.string.landing_page_frequent_network_app_tip);
                iconRes = R.drawable.ds_landing_page_warning;
                break;
            default:
                break;
        }
        // The enum name, not its code, goes into the extras under "scene".
        resultExtras.putString("scene", sceneType.name());
        // 显示结果页
        launchResultPage();
    }

    /**
     * Multi-card mode passes no extras, so the scene values only reach the single-card result
     * page; both modes show in the R.id.result_page container.
     */
    private void launchResultPage() {
        // 多卡模式只显示内部卡片
        if (com.duapps.resultcard.SceneType.INNER_MULTI == cardMode) {
            ResultPage.willShowIn(this).setContainerId(R.id.result_page)
                    .setEntry(new ResultPage.ResultPageState(sceneType.code, com.duapps.resultcard.SceneType.INNER_MULTI)).show();
        } else {
            // 单卡模式带上场景参数
            ResultPage.willShowIn(this).setContainerId(R.id.result_page)
                    .setEntry(new ResultPage.ResultPageState(sceneType.code, com.duapps.resultcard.SceneType.INNER_SINGLE))
                    .setOptions(new ResultPage.ResultPageOptionsBuilder().setExtras(resultExtras).build()).show();
        }
    }

    /**
     * Looks up the views, sets the initial problem-found title (state 11) and loads the circle
     * animation.
     */
    private void bindViews() {
        titleView = findViewById(R.id.title);
        updateTitle(11);
        circleAnim = AnimationUtils.loadAnimation(this, R.anim.lp_top_panel_circle_anim);

        featureContainer = findViewById(R.id.lp_feature_container);
        guideContainer = findViewById(R.id.lp_guide_container);
        // 顶部下拉布局
        guideTopLayout = findViewById(R.id.lp_guide_top_container);
        topPanelContainer = findViewById(R.id.lp_top_panel_container);
        topPanelIcon = findViewById(R.id.lp_top_panel_img_warn);
        topPanelIconBg = findViewById(R.id.lp_top_panel_img_warn_bg);
        topPanelText = findViewById(R.id.lp_top_panel_txt_warn);
        refreshText = findViewById(R.id.pull_to_refresh_text);
        // 设置下拉刷新等，字体
        refreshText.setTypeface(FontLoader.getTypeface(2));
    }

    /**
     * Reads the running tasks off the UI thread through the SDK's application context, so
     * SceneSdk.init must have run; on the UI thread the dialog is closed before the list is shown.
     */
    private void loadAppListAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载进程数据
                List<RunningTask> list = TaskListManager.getRunningTasks(SceneSdk.getContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showFeatureList(list);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the AppInfo for pkg on a worker thread and posts it to the UI thread; a null AppInfo
     * sends showAppResult to the empty state.
     */
    private void loadAppInfoAsync(final String pkg) {
        new Thread() {
            @Override
            public void run() {
                final AppInfo appInfo = AppInfo.create(LandingPageActivity.this, pkg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showAppResult(appInfo);
                    }
                });
            }
        }.start();
    }

    /**
     * 隐藏功能区域，更新标题并显示结果页
     */
    private void showNoResult() {
        featureContainer.setVisibility(View.GONE);
        // In single-card mode the title is cleared (13); in multi-card mode it shows the
        // suggestion title (12).
        if (com.duapps.resultcard.SceneType.INNER_SINGLE == cardMode) {
            updateTitle(13);
        } else {
            updateTitle(12);
        }
        ResultPage.showResultPage(this);
    }

    private void showEmptyState() {
        featureContainer.setVisibility(View.GONE);
        showNoResult();
    }

    /**
     * Creates the dialog only on first use or after hideProgress dropped it, and shows nothing
     * once the activity is finishing.
     */
    private void showProgress() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, R.style.progress_Dialog_Fullscreen);
            }
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next showProgress create a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * With no AppInfo this launches the result page and goes straight to the empty state;
     * otherwise it fills the top panel, formats the app name into descText and puts the one-app
     * guide in place of whatever guideContainer held.
     */
    private void showAppResult(final AppInfo appInfo) {
        if (appInfo == null) {
            // 没有应用信息时直接显示结果页
            prepareSceneContent();
            showEmptyState();
        } else {
            this.appInfo = appInfo;
            prepareSceneContent();
            featureContainer.setVisibility(View.VISIBLE);
            topPanelText.setText(Html.fromHtml(titleText));
            String appName = appInfo.getLabel();
            // descText is used as a format pattern, so its string must hold a placeholder for the
            // app label.
            refreshText.setText(Html.fromHtml(String.format(descText, appName)));
            View guideView = getLayoutInflater().inflate(R.layout.ds_landing_page_app_run_back_one, null);
            Drawable appIcon = appInfo.getIcon();
            // Falls back to the platform's default app icon when the app gives none.
            if (appIcon == null) {
                appIcon = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            if (iconRes > 0) {
                topPanelIcon.setImageResource(iconRes);
            }
            guideTopContainer = guideView.findViewById(R.id.lp_guide_single_top_container);
            ((ImageView) guideView.findViewById(R.id.lp_app_run_back_one_icon)).setImageDrawable(appIcon);
            // 设置点击区域
            bottomContent = guideView.findViewById(R.id.bottom_content);
            // onClick compares against bottomContent, so only this guide's bottom area triggers
            // the cleanup.
            bottomContent.setOnClickListener(this);
            ((TextView) guideView.findViewById(R.id.lp_app_run_back_one_name)).setText(appName);
            ((TextView) guideView.findViewById(R.id.lp_app_run_back_one_tips)).setText(tipText);
            guideContainer.removeAllViews();
            guideContainer.addView(guideView);
        }
    }

    private AppInfo appInfo;

    /**
     * A null or empty list skips the guide: the result page is launched and the empty state shown.
     */
    private void showFeatureList(List<RunningTask> appList) {
        if (appList == null || appList.isEmpty()) {
            prepareSceneContent();
            showEmptyState();
            return;
        }
        // Written under the class-wide lock that the kill thread in killAppsAndShowResult also
        // takes.
        synchronized (LandingPageActivity.class) {
            this.appList = appList;
        }
        prepareSceneContent();
        showFeatureView(appList, titleText, descText);
    }

    /**
     * 显示顶部的应用列表区域
     */
    private void showFeatureView(final List<RunningTask> appList, String title, String description) {
        featureContainer.setVisibility(View.VISIBLE);
        if (iconRes > 0) {
            topPanelIcon.setImageResource(iconRes);
        }
        topPanelText.setText(Html.fromHtml(title));
        refreshText.setText(Html.fromHtml(description));
        // A new AppIconBackView replaces the previous guide each time, and its bottom_content view
        // becomes the click target.
        featureView = new AppIconBackView(getApplicationContext());
        bottomContent = featureView.findViewById(R.id.bottom_content);
        bottomContent.setOnClickListener(this);

        guideContainer.removeAllViews();
        guideContainer.addView(featureView);
        featureView.setAppIcons(appList);
    }

    /**
     * 在后台结束列表中的应用，动画结束后显示结果页
     */
    private void killAppsAndShowResult() {
        // Kills each listed package's background processes on a worker thread while the icon
        // animation plays on the UI thread; the empty state follows the animation's end, not the
        // end of the kills. featureView is set by showFeatureView, which is also what wires the
        // click that leads here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LandingPageActivity.class) {
                    ActivityManager activityMananger = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (appList != null) {
                        for (int i = 0; i < appList.size(); i++) {
                            activityMananger.killBackgroundProcesses(appList.get(i).packageName);
                        }
                    }
                }
            }
        }).start();
        featureView.playEntranceAnimation(new AppIconBackView.OnFinishListener() {
            @Override
            public void onFinished() {
                showEmptyState();
            }
        });
    }

    /**
     * Single-app counterpart: guideTopContainer, set in showAppResult, slides out, and the empty
     * state shows when the animation ends.
     */
    private void slideOutGuide() {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_fade_out);
        guideTopContainer.startAnimation(slideOut);
        slideOut.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showEmptyState();
            }
        });
    }

    /**
     * 首次点击返回的时候上报。
     */
    @Override
    public void onBackPressed() {
        if (!backPressed) {
            StatsReporter.reportBackClick(this, sceneType);
            backPressed = true;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the bottom area of the current guide counts; other clicks are ignored.
        if (v == bottomContent) {
            // 点击底部，直接清理。
            switch (sceneMode) {
                case 1:
                    killAppsAndShowResult();
                    break;
                case 2:
                    // 单个app，结束其后台进程
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // appInfo is non-null here, because in mode 2 bottomContent is only wired in
                    // the branch of showAppResult that has an AppInfo.
                    am.killBackgroundProcesses(appInfo.getPackageName());
                    slideOutGuide();
                    break;
                default:
                    // Any other mode skips the kill and goes straight to the empty state.
                    showEmptyState();
                    break;
            }
            // 上报按钮点击。
            StatsReporter.reportButtonClick(this, sceneType);
            // Turns the resume timestamp into elapsed milliseconds, for example resumed at 10000
            // and clicked at 13500 gives 3500; resetting to 0 afterwards stops onStop from
            // reporting this visit again.
            startTime = System.currentTimeMillis() - startTime;
            // 点击后也需上报时长。
            StatsReporter.reportLiveTime(this, sceneType, startTime);
            startTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not outlive the activity's window.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live time is reported here only while no result page is shown and the click hasn't
        // already reported it.
        if (!ResultPage.isResultPageShown(this)) {
            if (startTime != 0) {
                startTime = System.currentTimeMillis() - startTime;
                StatsReporter.reportLiveTime(this, sceneType, startTime);
                startTime = 0;
            }
        }
    }
}
