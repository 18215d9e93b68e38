/*
 * Runs the CPU cooling screen: a scanning animation plays while CpuGuardAppManager scans. Then the
 * temperature, a temperature curve and a list of apps replace it, and the user can check apps
 * before they go to killAppsAsync. showResult is reached from both the scan callback and the
 * animation end, and only the second call acts, so the result appears once both are done, in
 * either order. openResultPage navigates to CPUGuardFinishActivity and finishes this activity.
 * Navigation due while paused is deferred to onResume through pendingFinish or pendingFinishFlow.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.AdCardHelper;
import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager.CpuGuardAppItem;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager.TempData;
import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.gartevel.play.energysaver.ui.AnimationHelper;
import com.gartevel.play.energysaver.ui.ListItemAnimator;
import com.gartevel.play.energysaver.util.AppEntry;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.gartevel.play.energysaver.util.StatusCodes;
import com.gartevel.play.energysaver.util.TemperatureFormatter;
import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CpuGuardAppManager.StatusCallback {

    private CpuGuardSlideLayout contentLayout;
    private LinearLayout scanContent;
    private View scanTextView;
    private TextView titleView;
    private ListView listView;
    private CpuGuardListAdapter adapter;
    private View bottomView;
    private TextView actionButton;
    private TextView tempView;
    private TextView tempUnitView;
    private TextView tempDescView;
    // 温度曲线
    private CPUPathView pathView;
    // 背景渐变效果
    private CpuGuardChangeBgView bgView;

    private int fromPage;
    private int resultPageFrom;
    private boolean paused;
    /**
     * Record navigation that came due while paused; onResume performs it and clears the flag.
     */
    private boolean pendingFinishFlow = false;
    private boolean pendingFinish = false;
    /**
     * Join flag for showResult: false until the first of its two callers arrives.
     */
    private boolean entered = false;

    // 对话框
    private CpuGuardCleanDialog dialog;

    // 程序是否在退出
    private boolean destroyed = false;
    
    private CpuGuardAppManager cpuGuardManager;
    /**
     * Replaced by the scan result in onAppsChecked; the adapter only receives it when the
     * cross-fade ends.
     */
    private List<CpuGuardAppManager.CpuGuardAppItem> items = new ArrayList<CpuGuardAppManager.CpuGuardAppItem>();
    /**
     * Latches on the first bottom-button tap so the clean flow starts only once; nothing shown
     * resets it.
     */
    private AtomicBoolean clickHandled = new AtomicBoolean(false);
    
    /**
     * 是否是第一次显示结果页，如果是，不统计第一次数据
     */
    private boolean isFirstRun = true;

    /**
     * CPU是否正常
     */
    private boolean isNormal = true;

    /**
     * The button is enabled only while at least one app is checked; otherwise it is dimmed to 40%
     * and, being disabled, takes no taps.
     */
    private void updateButtonState(int checkedCount) {
        if (checkedCount > 0) {
            bottomView.setEnabled(true);
            bottomView.setAlpha(1.0f);

        } else {
            bottomView.setEnabled(false);
            bottomView.setAlpha(0.4f);
        }
    }

    private void logDebug(final String msg) {
        Logger.info("CpuGuardActivity", msg);
    }

    /**
     * 跳转cpu结果页
     * @param result	结果状态值
     */
    private void openResultPage(int result) {
        // The result code and isNormal go to the finish screen along with both source values, and
        // finishing here keeps this screen off the back stack. Codes used: 33 when the guard state
        // is 4 at creation, 34 when the scan finds no apps, 35 after cleaning.
        Intent intent = new Intent(this, CPUGuardFinishActivity.class);
        intent.putExtra("cpu_guard_temp_status", result);
        intent.putExtra("cpu_guard_is_normal", isNormal);
        intent.putExtra("From", fromPage);
        intent.putExtra("result_page_from", resultPageFrom);
        startActivity(intent);
        finish();
    }

    /**
     * 获取选中的应用数目
     */
    private int countChecked() {
        // Counts over a copy of the adapter's items; an empty list gives 0, which disables the
        // button.
        List<CpuGuardAppManager.CpuGuardAppItem> items = adapter.getItemsCopy();
        int c = 0;
        if (!items.isEmpty()) {
            for (CpuGuardAppManager.CpuGuardAppItem item : items) {
                if (item.checked) {
                    c++;
                }
            }
        }
        return c;
    }

    private void showResult() {
        // The first caller only marks its arrival, because the scan and the scanning animation can
        // finish in either order.
        if (!entered) {
            entered = true;

        } else {
            if (!destroyed) {
                // These writes are skipped once onDestroy has set destroyed.
                ConfigStore.setCpuLastScan(System.currentTimeMillis());
                // 记录是否首次启动
                if(ConfigStore.isCpuGuardStartFirst()) {
                    ConfigStore.setCpuGuardStartFirst(false);
                }
            }

            // With no apps, a visible activity goes straight to the result page. A paused one sets
            // pendingFinish and falls through to the cross-fade, leaving onResume to navigate.
            if (items.isEmpty()) {
                if (!paused) {
                    openResultPage(34);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    pendingFinish = false;
                    return;
                } else {
                    pendingFinish = true;
                }
            }

            AnimationEndListener listener = new AnimationEndListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // At fade start the result container appears, and the background colour, curve
                    // data and button text follow isNormal.
                    contentLayout.setVisibility(View.VISIBLE);
                    scanTextView.setVisibility(View.INVISIBLE);

                    TempData tempData = cpuGuardManager.getCpuHistory(isNormal);

                    bgView.animateTo(isNormal ? CpuGuardChangeBgView.BgColor.BLUE : CpuGuardChangeBgView.BgColor.RED, 300);
                    pathView.setTempDatas(tempData);

                    // 设置按钮的文字
                    actionButton.setText(
                            (isNormal ? getResources().getString(R.string.cpu_guard_dialog_right_btn) : getResources().getString(R.string.cpu_guard_dialog_right_btn_abnormal)));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The scan view is emptied and dropped, and only now is the list filled.
                    // isFirstRun is cleared before reportStats below, so that call does send.
                    scanContent.removeAllViews();
                    scanContent.setVisibility(View.GONE);
                    scanContent = null;
                    isFirstRun = false;
                    adapter.replaceItems(items);

                    int temp = cpuGuardManager.getCurveTemperature(isNormal);
                    // formatTemperature yields the number as text in [0] and its unit in [1]; the
                    // count-up, unit and description are set only for a positive number.
                    final String[] arr = TemperatureFormatter.formatTemperature(temp);
                    final Double t = Double.valueOf(arr[0]);
                    if (t > 0) {
                        // 上报统计
                        reportStats();

                        Logger.debug("CpuGuardActivity", "isNormal == %s, temp at temperature curve (has deal) == %s", isNormal,
                            t);
                        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                        va.setDuration(1200L);
                        va.setInterpolator(new DecelerateInterpolator());
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Counts up from 0 to t over 1200 ms, slowing at the end: with t =
                                // 45.6 and v = 0.5, floor(228.0) / 10 gives 22.8.
                                float v = (Float) animation.getAnimatedValue();
                                // 保留一位小数位
                                Double rounded = Math.floor(v * t * 10.0) / 10.0;
                                tempView.setText(String.valueOf(rounded));
                            }
                        });

                        va.start();

                        tempUnitView.setVisibility(View.VISIBLE);
                        tempUnitView.setText(arr[1]);

                        if (isNormal) {
                            tempDescView.setText(getString(R.string.cpu_guard_temp_normal_des));
                        } else {
                            tempDescView.setText(getString(R.string.cpu_guard_temp_abnormal_des));
                        }
                    }

                    // The curve's state is set even when the temperature is not positive.
                    pathView.setState(isNormal ? CPUPathView.PathState.NORMAL : CPUPathView.PathState.ABNORMAL);
                }
            };

            // Fades the scan view out and the result content in over 300 ms, which triggers the
            // listener above; the CPU guard notification is dismissed at the same time.
            AnimationHelper.crossFade(scanContent, contentLayout, 300, listener);
            CpuGuardNotificationManager.getInstance().dismissNotification();
        }
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.cpu_all_content);
        scanContent = findViewById(R.id.scan_view_content);
        scanTextView = findViewById(R.id.cpu_scan_text);
        titleView = findViewById(R.id.main_title);
        listView = findViewById(R.id.cpu_list);
        listView.setOnItemLongClickListener(this);
        bottomView = findViewById(R.id.cpu_bottom_content);
        bottomView.setOnClickListener(this);
        actionButton = findViewById(R.id.cpu_action_btn);
        tempView = findViewById(R.id.cpu_temp);
        tempUnitView = findViewById(R.id.cpu_temp_unit);
        tempDescView = findViewById(R.id.cpu_temp_des);
        pathView = findViewById(R.id.cpu_path_view);
        bgView = findViewById(R.id.change_to_cpu_guard_page_bg);
    }

    private void animateItemsOut() {
        // Keeping only checked items in the adapter removes the unchecked rows, so only the
        // selected apps animate out. After a 300 ms delay the rows animate and finishFlow runs
        // when that animation ends.
        List<CpuGuardAppManager.CpuGuardAppItem> list = adapter.getCheckedItems();
        adapter.replaceItems(list);

        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ListItemAnimator.animateListOut(listView, 100L, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finishFlow();
                    }
                });
            }
        }, 300);
    }

    private void finishFlow() {
        // When visible, this stores the clean time and opens the result page, then passes the
        // checked items to the manager and resets it. At this point the adapter holds only checked
        // items. When paused, the whole step waits for onResume.
        if (!paused) {
            ConfigStore.setCpuLastClean(System.currentTimeMillis());
            openResultPage(35);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            cpuGuardManager.killAppsAsync(adapter.getCheckedItems());
            cpuGuardManager.reset();
        } else {
            pendingFinishFlow = true;
        }
    }

    private void reportStats() {
        // 上报统计
        if(!isFirstRun) {
            JSONObject json = new JSONObject();
            try {
                json.put("cgsin", isNormal);
                json.put("cgsf", StatusCodes.getStatusCode(resultPageFrom));
                StatsReportHelper.reportJson("cgsc", json);
            } catch(JSONException e) {
                Logger.traceThrowable("CpuGuardActivity", e);
            }
        }
    }

    @Override
    public void onAppsChecked(boolean isNormal, List<CpuGuardAppManager.CpuGuardAppItem> items) {
        this.isNormal = isNormal;

        logDebug("current stats is normal ==" + this.isNormal);

        this.items = items;
        showResult();
    }

    @Override
    protected String getPageName() {
        return "cgasv";
    }

    @Override
    public void onBackPressed() {
        String strAction = getIntent().getStringExtra("android.intent.extra.KEY_EVENT");
        if(fromPage == 16 || !SMART_BOOST_ACTION.equals(strAction)) {

        }

        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == bottomView) {
            // getAndSet returns the old value, so only the first tap passes.
            if (!clickHandled.getAndSet(true)) {
                // 点击按钮后重置该 flag
                if (ConfigStore.isCpuFreeTip()) {
                    ConfigStore.setCpuFreeTip(false);
                }

                bottomView.setVisibility(View.GONE);

                // 上报统计
                try {
                    JSONObject json = new JSONObject();
                    json.put("cgasin", isNormal);
                    json.put("cgasf", fromPage);

                    List<CpuGuardAppItem> _items = adapter.getItemsCopy();
                    JSONArray arr = new JSONArray();
                    // Tallies items by checked state (row) and grade - 1 (column), so grade must
                    // be 1 to 5 or the index is out of range. Only non-zero cells are sent: two
                    // checked grade-3 apps and one unchecked grade-1 app give {cgasch:false,
                    // cgasl:1, cgasco:1}, then {cgasch:true, cgasl:3, cgasco:2}.
                    int[][] counts = new int[2][5];
                    for (CpuGuardAppItem item : _items) {
                        counts[item.checked ? 1 : 0][item.grade - 1]++;
                    }

                    // 正常（是否已处理）、异常程度、计数
                    for (int i = 0; i < 2; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (counts[i][j] != 0) {
                                JSONObject object = new JSONObject();
                                object.put("cgasch", i == 1);
                                object.put("cgasl", j + 1);
                                object.put("cgasco", counts[i][j]);
                                arr.put(object);
                            }
                        }
                    }

                    json.put("cgas", arr);
                    StatsReportHelper.reportJson("cgasc", json);

                } catch (JSONException e) {
                    Logger.traceThrowable("CpuGuardActivity", e);
                }

                animateItemsOut();
                // 异常时将上次出现温度气泡的时间置为现在
                long t = System.currentTimeMillis();
                // The timestamp moves only when abnormal and the configured interval has already
                // passed since its last value.
                if (t - ConfigStore.getTempPoptipLastSt() >= ConfigStore.getTempPoptipInterval() && !isNormal) {
                    ConfigStore.setTempPoptipLastSt(t);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_guard_activity);
        
        cpuGuardManager = CpuGuardAppManager.getInstance();
        bindViews();

        // fromPage stays fixed for the activity's life; resultPageFrom starts equal to it but
        // onNewIntent can replace it.
        fromPage = getIntent().getIntExtra("From", 0);
        resultPageFrom = fromPage;

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(103);

        AdCardHelper.prepareCards(this, SceneType.OUTER_SCENE);
        
        // 计算通知栏出现到用户点击之间的时间
        long span = System.currentTimeMillis() - ConfigStore.getCgLastNotiTime();
        // Whole seconds since the last CPU guard notification time: 4500 ms gives "4". A span
        // under one second, or a negative one, is not reported.
        long e = span / 1000;
        if (e > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("cgnosv", String.valueOf(e));
                StatsReportHelper.reportJson("cgnoc", json);

            } catch (JSONException ex) {
                Logger.traceThrowable("CpuGuardActivity", ex);
            }
        }

        StatsReportHelper.reportEvent("cgc", "cgncv", 1);
        StatsReportHelper.reportActivity(5);

        // The list starts empty and is filled at the end of the cross-fade; each toggle recounts
        // checked items to update the button.
        adapter = new CpuGuardListAdapter(this, new ArrayList<CpuGuardAppItem>());
        listView.setAdapter(adapter);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength((int) getResources().getDimension(R.dimen.list_fading_edge));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter.setChangeListener(new CpuGuardListAdapter.OnItemToggledListener() {

            @Override
            public void onItemToggled() {
                updateButtonState(countChecked());
            }
        });

        // State 4 skips scanning entirely and goes to the result page with code 33.
        if (cpuGuardManager.getGuardState() == 4) {
            openResultPage(33);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        final CpuCoolerView cpuCoolerView = new CpuCoolerView(getApplicationContext(), null);
        // State 2 starts the scanning view and title in the abnormal colours.
        if (cpuGuardManager.getGuardState() == 2) {
            cpuCoolerView.setNormal(false);
            titleView.setBackgroundColor(CPUPathView.getAbnormalBgColor());
        }
        scanContent.addView(cpuCoolerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so the animation and the scan start from the view's message queue. The
        // animation's end and onAppsChecked are showResult's two callers.
        cpuCoolerView.post(new Runnable() {

            @Override
            public void run() {
                cpuCoolerView.startAnimation(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showResult();
                    }
                });

                cpuGuardManager.startScan(CpuGuardActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops showResult from writing scan data once the activity is going away.
        destroyed = true;

        pathView.stopAnimation();

        adapter.setChangeListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens at most one details dialog at a time, for the tapped app taken from a copy of the
        // adapter's list.
        if (parent.getAdapter() == adapter && (dialog == null || !dialog.isShowing())) {
            List<CpuGuardAppItem> items = adapter.getItemsCopy();

            dialog = new CpuGuardCleanDialog(this);
            final CpuGuardAppItem data = items.get(position);
            final AppEntry entry = data.app;

            // 应用名称
            dialog.setAppTitle(entry.getLabel());
            dialog.setIcon(entry.getIcon());

            dialog.setAppSummary(getString(cpuGuardManager.getSummaryRes(data.grade)));
            // Grades 4 and up use the second summary string and lower grades the first, each
            // formatted with the app's percent.
            if (data.grade >= 4) {
                dialog.setAppSummary(getResources().getString(R.string.cpu_guard_dialog_title_summary2, data.percent));
            } else {
                dialog.setAppSummary(getResources().getString(R.string.cpu_guard_dialog_title_summary1, data.percent));
            }

            int abusualCount = ConfigStore.getAbusualCount(entry.packageName);
            Logger.debug("CpuGuardActivity", "onItemClick abusualCount == %d ,data.grade = %d ", abusualCount, data.grade);
            // The stored count of past abnormal reports for this package adds a coloured
            // temperature and a content line only when it is above zero.
            if (abusualCount > 0) {
                dialog.setTemperatureColor(data.grade);
                dialog.setContentTitle(getResources().getString(R.string.cpu_guard_dialog_content_content, abusualCount));
            }

            dialog.show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private static final String SMART_BOOST_ACTION = "diagnose_goto_smart_page";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Only resultPageFrom follows a new intent; notification 103 is cancelled again, as in
        // onCreate.
        resultPageFrom = intent.getIntExtra("From", 0);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(103);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused gates the navigation in showResult and finishFlow.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Deferred navigation runs here, the clean flow first and then the empty-result page (34),
        // and both flags are cleared. reportStats runs on every resume but only sends after the
        // first result display.
        if (pendingFinishFlow) {
            finishFlow();
            pendingFinishFlow = false;
        }
        if (pendingFinish) {
            openResultPage(34);
            pendingFinish = false;
        }

        reportStats();
    }
}
