/*
 * Watches CPU load and temperature snapshots, decides whether the device is in a normal or abusive
 * state, keeps a one-hour history of displayed temperatures, and runs on-demand scans of per-app
 * CPU use. One lazily created manager registers a CpuProcessor for continuous snapshots and, for
 * each scan, a temporary ScanProcessor; both post every snapshot to the main-thread handler, where
 * it drives the A/B/C state machine and recordSample. Battery events update the reference
 * temperature used by recordSample and by the collector. Entering or leaving state C notifies
 * CpuStateCallback listeners, and entering C can show a notification that also starts slow
 * sampling.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.DataCallbackManager;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardNotificationManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.StatsReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CPU 检测守卫控制器。管理cpu检测，扫描和温度记录。
 */
public class CpuGuardManager implements BatteryMonitor.BatteryListener {
    /**
     * Created by the first getInstance call and kept for the process.
     */
    private static CpuGuardManager instance = null;

    /**
     * Static and shared with ScanProcessor: set by startScan and cleared when a scan result is
     * delivered. While set, recordSample keeps its cached state instead of reading the processor's
     * state again, unless the cached value is still 0.
     */
    private static boolean scanning = false;
    private static final boolean debugLog = Log.isLoggable("temp_adjust", Log.VERBOSE);

    /**
     * These three lists are parallel: the same index describes one sample, oldest first. All
     * access goes through the lock on timestamps.
     */
    private final LinkedList<Long> timestamps = new LinkedList<Long>();
    private final LinkedList<Double> temperatures = new LinkedList<Double>();
    private final LinkedList<Integer> cpuLevels = new LinkedList<Integer>();

    /**
     * Adds jitter to the temperatures that recordSample stores.
     */
    private final Random random = new Random();

    /**
     * Cached processor state id (1 for A, 2 for B, 3 for C), 0 until recordSample first reads it.
     */
    private int state;
    /**
     * Last battery value from onBatteryChanged, stored unscaled.
     */
    private int batteryTemp;

    private final CpuDataCollection cpuMonitor;

    private final CpuProcessor processor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registration failure throws here, so instance stays unassigned and the next getInstance call
     * tries again.
     */
    private CpuGuardManager() {
        batteryTemp = 250;

        cpuMonitor = CpuDataCollection.getInstance();
        processor = new CpuProcessor(cpuMonitor, mainHandler, this);
        // The same flag value 5 is restored whenever state B exits, and state B raises it to 7
        // while it runs.
        if (!cpuMonitor.addCallback(processor, 5)) {
            throw new IllegalStateException("failed registion");
        }

        // Needs BatterySaverLiteApp.instance to be set before the first getInstance call.
        BatteryMonitor.getInstance(BatterySaverLiteApp.instance).registerListener(this);
    }

    public static CpuGuardManager getInstance() {
        if (instance == null) {
            instance = new CpuGuardManager();
        }
        return instance;
    }

    // 记录一次温度与CPU占用采样
    private void recordSample(int temp, int cpuPercent) {
        // batteryTemp comes from the battery event and is read here in tenths of a degree, so the
        // initial 250 gives batteryDegrees 25.0 and a battery value of 350 gives 35.0.
        double batteryDegrees = batteryTemp / 10.0;

        double usedTemp;

        // Readings at or below the battery temperature are replaced by it plus up to one degree.
        // With batteryDegrees 25.0 the stored value lies in 25.0 to 26.0.
        if (temp <= batteryDegrees) {
            // 不高于 batteryDegrees 时记录 batteryDegrees 加随机波动值
            usedTemp = batteryDegrees + random.nextDouble();
            // In normal states the value is held below 40, in state C it is held at 40 or above,
            // so the history agrees with the state.
            if (isNormal()) {
                if (usedTemp >= 40.0) {
                    usedTemp = 37 + random.nextDouble() * 3;
                }
            } else {
                if (usedTemp < 40.0) {
                    usedTemp = 40 + random.nextDouble() * 3;
                }
            }
        } else {

            // The processor's state is read after it has handled the snapshot, so state reflects
            // the transition that snapshot may have caused.
            if (!scanning) {
                state = processor.getState();
            }
            // CPU高于 batteryDegrees 时按检测状态折算记录的温度值
            if (state == 0) {
                state = processor.getState();
            }
            switch (state) {
                case 1:
                    // Only the part of the reading above batteryDegrees is scaled. With
                    // batteryDegrees 35.0 and temp 45, state 1 records 35 + 10 * 0.6 = 41.0, which
                    // the check below then pulls back into the 37 to 40 band.
                    usedTemp = (temp - batteryDegrees) * 6.0 / 10.0 + batteryDegrees;
                    if (usedTemp >= 40.0) {
                        usedTemp = 37 + random.nextDouble() * 3;
                    }
                    break;
                case 2:
                    // Example for state B: batteryDegrees 30.0 and temp 40 give 30 + 10 * 0.7 =
                    // 37.0, which is kept.
                    usedTemp = (temp - batteryDegrees) * 7.0 / 10.0 + batteryDegrees;
                    if (usedTemp >= 40.0) {
                        usedTemp = 37 + random.nextDouble() * 3;
                    }
                    break;
                case 3:
                    // State C keeps the value in roughly 40 to 48: batteryDegrees 35.0 and temp 50
                    // give 45.5, kept as is; a result above 48 is redrawn in 45 to 48.
                    usedTemp = (temp - batteryDegrees) * 7.0 / 10.0 + batteryDegrees;
                    if (usedTemp < 40.0) {
                        usedTemp = 40 + random.nextDouble() * 3;
                    }
                    if (usedTemp > 48.0) {
                        usedTemp = 45 + random.nextDouble() * 3;
                    }
                    break;
                default:
                    // With any other state id nothing is recorded for this snapshot.
                    return;
            }
        }

        // The first sample is never filtered. Otherwise a jump of 10 degrees or more from the last
        // stored value is dropped, e.g. last 30.2 and new 40.5.
        if (!temperatures.isEmpty()) {
            double lasttemp = temperatures.getLast();
            // 与上次记录的温度相差10℃及以上时，丢弃此条记录
            if (Math.abs(lasttemp - usedTemp) >= 10) {
                return;
            }
        }
        // The same lock is taken by averageLevelSince and getHistory, so readers never see the
        // lists at different lengths.
        synchronized (timestamps) {
            long currentTimeMillis = System.currentTimeMillis();
            // Trimming against the new sample's time keeps the history to the hour ending now.
            trimHistory(currentTimeMillis);
            timestamps.add(currentTimeMillis);
            // Stores one decimal place: 37.46 becomes Math.round(374.6) / 10.0 = 37.5.
            temperatures.add(Math.round(usedTemp * 10.0) / 10.0);
            cpuLevels.add(cpuPercent);
        }
    }

    // 只保留最近一小时的记录
    private void trimHistory(long now) {
        // One hour, 3600000 ms.
        int offset = 60 * 60000;
        Long last = timestamps.peekLast();
        if (last != null) {

            // A wall clock that moved backwards makes the whole history unusable, so all three
            // lists are emptied.
            if (now < last) {
                // current time is before the last record
                timestamps.clear();
                temperatures.clear();
                cpuLevels.clear();
                return;
            }

            long oldest = now - offset;
            // Timestamps are appended in order, so the oldest are at the front; the loop stops at
            // the first entry inside the hour, and removeFirst on the other two lists keeps them
            // aligned with timestamps.
            Iterator<Long> it = timestamps.iterator();
            while (it.hasNext()) {
                long time = it.next();
                if (time < oldest) {
                    it.remove();
                    temperatures.removeFirst();
                    cpuLevels.removeFirst();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Walks timestamps and cpuLevels backwards together from the newest sample, summing levels
     * strictly newer than since and stopping at the first older one. Integer division: levels 30,
     * 45 and 50 give 125 / 3 = 41; no matching samples give 0.
     */
    private int averageLevelSince(long since) {
        int sum = 0;
        int count = 0;
        synchronized (timestamps) {
            ListIterator<Long> tIt = timestamps.listIterator(timestamps.size());
            ListIterator<Integer> vIt = cpuLevels.listIterator(cpuLevels.size());
            while (tIt.hasPrevious()) {
                long timestamp = tIt.previous();
                int v = vIt.previous();
                if (timestamp > since) {
                    sum += v;
                    count += 1;
                } else {
                    break;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /**
     * Forces the processor back to state A with an empty window.
     */
    private void resetProcessor() {
        processor.reset();
    }

    /**
     * Called by the processor when it enters state C.
     */
    @SuppressLint("NewApi")
    private void showNotificationIfDue() {
        // The detector switches to slow-sampling mode only when the notification was actually
        // shown.
        if (CpuGuardNotificationManager.getInstance().showIfDue()) {
            processor.screenMonitor.onTimerToggled(true);
        }
    }

    @Override
    public void onBatteryChanged(BatteryMonitor.BatteryEvent event) {

        // Kept unscaled, so a value of 357 gives recordSample 35.7 while the collector receives 35
        // from integer division.
        batteryTemp = event.temperature;
        // The event is in tenths of a degree; the estimator takes °C.
        cpuMonitor.setBatteryTemp(event.temperature / 10);
    }

    /**
     * Listeners get onStateChanged(false) when the processor enters C and onStateChanged(true)
     * when it leaves C, on the main thread; adding the same listener twice has no effect.
     */
    public void addCpuCallback(CpuStateCallback stateCallback) {
        processor.addStateCallback(stateCallback);
    }

    /**
     * In a normal state a ScanProcessor is registered with flag 11 and answers after four
     * snapshots. In state C the answer comes 4 seconds later from the processor's data instead:
     * false, the average CPU level computed on entering C, and the app data gathered while in B.
     */
    public void startScan(final ScanCallback callback) {
        scanning = true;
        if (isNormal()) {
            if (!cpuMonitor.addCallback(new ScanProcessor(callback, cpuMonitor, mainHandler, this), 11)) {
                throw new IllegalStateException("failed registion");
            }
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onProcessLoads(false, processor.getAverageLevel(),
                            processor.getSamples());
                    scanning = false;
                }
            }, 4000);
        }
    }

    /**
     * Only in state C, where the processor's samples hold the app data gathered during B.
     */
    public void removePackage(String packageName) {
        if (!isNormal()) {
            processor.removeSample(packageName);
        }
    }

    /**
     * Every state except C counts as normal.
     */
    public boolean isNormal() {
        return processor.isNormal();
    }

    /**
     * Only in state C: drops the app data and switches to A, which runs C's exit reporting and
     * notifies listeners with true.
     */
    public void clearAndReset() {
        if (!isNormal()) {
            processor.clearSamples();
            resetProcessor();
        }
    }

    /**
     * Copies taken under the lock; with no history, a single point at the current time and 25.0
     * degrees is returned so callers always get at least one entry.
     */
    public CpuGuardAppManager.TempData getHistory() {
        CpuGuardAppManager.TempData res = new CpuGuardAppManager.TempData();
        List<Long> timesList = new ArrayList<>();
        List<Double> tempsList = new ArrayList<>();
        synchronized (timestamps) {
            timesList.addAll(timestamps);
            tempsList.addAll(temperatures);
        }
        if (tempsList.isEmpty()) {
            timesList.add(System.currentTimeMillis());
            tempsList.add(25.0);
        }
        res.timestamps = timesList;
        res.temperatures = tempsList;
        return res;
    }

    /**
     * Delegates to the processor's merged per-package data.
     */
    public List<CpuDataCollection.AppData> getCpuSamples() {
        return processor.getSamples();
    }

    /**
     * Turns each snapshot into a hit (temp at least minTemp and percent at least minPercent) and
     * hands it to the current state object. States move A to B, B to C or back to A, and C to A,
     * always through switchState.
     */
    private static class CpuProcessor extends ProcessorBase implements CpuDataCollection.Callback {
        /**
         * Set on entering C to the mean CPU level recorded since B began.
         */
        private int averageLevel;
        /**
         * Static hit thresholds; loadConfig picks the low or the high configured pair depending on
         * autoMode.
         */
        private static int minTemp;

        private static int minPercent;


        /**
         * samples holds the recent hits as booleans and incCount counts the true ones in it; each
         * state keeps both in step as it adds and drops entries. The same list object is handed
         * from state to state, and each state's onEnter empties it.
         */
        private abstract class StateBase {
            protected int windowSize;
            protected int incCount;
            protected int thresholdPercent;
            protected final LinkedList<Boolean> samples;

            StateBase(LinkedList<Boolean> samples, int incCount, int windowSize, int thresholdPercent) {
                this.samples = samples;
                this.incCount = incCount;
                this.windowSize = windowSize;
                this.thresholdPercent = thresholdPercent;
            }

            abstract int getStateId();

            void onExit() {

            }

            void onEnter(int previous) {
            }

            abstract void onSample(boolean inc);
        }

        /**
         * Sliding window: once it holds windowSize + 1 entries the oldest is dropped and the ratio
         * is checked. With window 10 and threshold 70, 7 hits in the last 10 move to B; in slow
         * mode all of the last 4 must be hits.
         */
        private class StateA extends StateBase {
            StateA(LinkedList<Boolean> samples, int recentIncCount, int windowSize, int thresholdPercent) {
                super(samples, recentIncCount, windowSize, thresholdPercent);
            }

            @Override
            void onSample(boolean inc) {

                // After each sample the window is cut back to windowSize, so this only fires if a
                // state is handed an oversized list.
                if (samples.size() > windowSize) {
                    throw new IllegalStateException("Data max count at state A is " + windowSize);
                }

                samples.add(inc);
                if (inc) {
                    ++incCount;
                }

                if (samples.size() == windowSize + 1) {
                    if (samples.removeFirst()) {
                        --incCount;
                    }
                    if (incCount * 100 / windowSize >= thresholdPercent) {
                        // B runs with window 10 and threshold 70 normally, or a single sample that
                        // must be a hit in slow mode.
                        switchState(this, new StateB(samples, incCount, screenMonitor.slowSampling ? 1 : 10,
                                screenMonitor.slowSampling ? 100 : 70));
                    }
                }
            }

            /**
             * Called by ScreenMonitor when slow sampling switches while in A; clears the window
             * and reloads sizes for the new mode.
             */
            void reset() {
                samples.clear();
                incCount = 0;
                // Slow sampling makes each window shorter, and every sample must be a hit.
                windowSize = screenMonitor.slowSampling ? 4 : 10;
                thresholdPercent = screenMonitor.slowSampling ? 100 : 70;
            }

            @Override
            final int getStateId() {
                return 1;
            }

            @Override
            void onEnter(int previous) {
                // A may be entered from any state, including A itself through reset.
                super.onEnter(previous);
                samples.clear();
                incCount = 0;
            }
        }

        /**
         * B状态：收集各应用的CPU数据；窗口内异常比例达到阈值时进入C状态，否则回到A状态。
         */
        private class StateB extends StateBase {

            /**
             * B starts from an empty window; onEnter discards the values handed over by A.
             */
            StateB(LinkedList<Boolean> samples, int recentIncCount, int windowSize, int thresholdPercent) {
                super(samples, recentIncCount, windowSize, thresholdPercent);
            }

            /**
             * Restores the collector flag that B raised, before the next state's onEnter runs.
             */
            @Override
            void onExit() {
                super.onExit();
                if (!cpuMonitor.updateCallbackFlag(CpuProcessor.this, 5)) {
                    throw new RuntimeException("updateCollectType failed");
                }
            }

            @Override
            void onEnter(int previous) {
                super.onEnter(previous);

                // B is only reachable from A; any other predecessor is treated as a programming
                // error.
                if (previous != 1) {
                    throw new IllegalStateException("B state must be switched from A");
                }


                // While in B, onDataCollected also adds each snapshot's app data to the samples
                // map.
                if (!cpuMonitor.updateCallbackFlag(CpuProcessor.this, 7)) {
                    throw new RuntimeException("updateCollectType failed");
                }

                samples.clear();
                incCount = 0;
            }

            @Override
            void onSample(boolean inc) {
                if (samples.size() > windowSize) {
                    throw new IllegalStateException("Data max count at state B is " + windowSize);
                }

                samples.add(inc);
                if (inc) {
                    ++incCount;
                }

                int sampleCount = samples.size();
                // Gives up early once even all remaining samples hitting could not reach the
                // threshold. With window 10 and threshold 70, three misses give (7 * 100) / 10 =
                // 70 and continue, while a fourth miss gives 60 and returns to A.
                if (sampleCount < windowSize
                    && (windowSize - sampleCount + incCount) * 100 / windowSize < thresholdPercent) {
                    // early failed
                    switchState(this, new StateA(samples, incCount, screenMonitor.slowSampling ? 4 : 10,
                            screenMonitor.slowSampling ? 100 : 70));
                } else if (sampleCount == windowSize) {
                    // window is full
                    if (incCount * 100 / windowSize >= thresholdPercent) {
                        // detect resource abusage

                        switchState(this, new StateC(samples, incCount, screenMonitor.slowSampling ? 4 : 24,
                                screenMonitor.slowSampling ? 0 : 30));
                    } else {
                        // A successful pass
                        switchState(this, new StateA(samples, incCount, screenMonitor.slowSampling ? 4 : 10,
                                screenMonitor.slowSampling ? 100 : 70));
                    }
                }
            }

            @Override
            final int getStateId() {
                return 2;
            }
        }

        /**
         * On exit, within 7 days (604800000 ms) of ConfigStore.getCbrFirstTime, reports one stats
         * event with the seconds since this state's previous entry, the seconds spent (elapsed and
         * uptime clocks), the screen state at entry, the state id, autoMode and slow-sampling mode
         * at entry.
         */
        private abstract class TimedState extends StateBase {
            private boolean screenOn;
            private long enterElapsed;
            private long enterUptime = 0;
            private boolean slowSampling;

            TimedState(LinkedList<Boolean> samples, int recentIncCount, int windowSize, int thresholdPercent) {
                super(samples, recentIncCount, windowSize, thresholdPercent);
            }

            @Override
            void onExit() {
                super.onExit();
                // Outside this period nothing is reported and lastEntryTimes is left unchanged.
                if (System.currentTimeMillis() < ConfigStore.getCbrFirstTime() + 604800000L) {
                    JSONObject json = new JSONObject();
                    try {
                        Long lastEnter = lastEntryTimes.get(getStateId());
                        if (lastEnter == null) {
                            lastEnter = 0L;
                        }
                        // Seconds between this entry and the previous entry into the same state,
                        // or 0 when there was none.
                        long elapsedSinceLast = 0 < lastEnter ? (enterElapsed - lastEnter) / 1000 : 0;
                        long timeSpent = (SystemClock.elapsedRealtime() - enterElapsed) / 1000;
                        // Uptime stops while the device sleeps and elapsedRealtime does not, so
                        // the two durations differ by the time spent asleep.
                        long timeSpentWhenUptime = (SystemClock.uptimeMillis() - enterUptime) / 1000;
                        json.put("cpbeit", elapsedSinceLast);
                        json.put("cpbsdt", timeSpent);
                        json.put("cpbsdtu", timeSpentWhenUptime);
                        json.put("cpbsss", screenOn ? 1 : 0);
                        json.put("cps", getStateId());
                        json.put("cpsd", autoMode ? 0 : 1);
                        json.put("cpbsst", slowSampling ? 1 : 0);
                        StatsReportHelper.reportJson("cpbc", json);
                    } catch (JSONException e) {
                    }
                    // Keyed by state id and static, so the gap is measured across every TimedState
                    // instance.
                    lastEntryTimes.put(getStateId(), enterElapsed);
                }
            }

            @Override
            void onEnter(int previous) {
                super.onEnter(previous);
                // Captured on entry so the report describes the conditions when the state began.
                screenOn = ((PowerManager) BatterySaverLiteApp.instance.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                enterElapsed = SystemClock.elapsedRealtime();
                enterUptime = SystemClock.uptimeMillis();
                slowSampling = screenMonitor.slowSampling;
            }
        }

        /**
         * C状态：检测到异常；窗口内异常比例降到阈值及以下时回到A状态。
         */
        private class StateC extends TimedState {

            /**
             * C has no upper bound check: the window grows freely and is trimmed only once it
             * reaches windowSize.
             */
            StateC(LinkedList<Boolean> samples, int recentIncCount, int windowSize, int thresholdPercent) {
                super(samples, recentIncCount, windowSize, thresholdPercent);
            }

            @Override
            void onSample(boolean inc) {
                samples.add(inc);
                if (inc) {
                    ++incCount;
                }
                if (samples.size() >= windowSize) {
                    trimWindow();
                    // The ratio uses the current sample count after trimming. With window 24 and
                    // threshold 30, 7 hits out of 24 gives 29, which returns the machine to A. In
                    // slow-sampling mode the threshold is 0, so A is reached only with no hits at all.
                    if (incCount * 100 / samples.size() <= thresholdPercent) {
                        switchState(this, new StateA(samples, incCount, screenMonitor.slowSampling ? 4 : 10,
                                screenMonitor.slowSampling ? 100 : 70));
                    }
                }
            }

            /**
             * Drops the oldest entries until only windowSize remain, decrementing incCount for
             * each dropped hit.
             */
            private void trimWindow() {
                while (samples.size() > windowSize) {
                    if (samples.removeFirst()) {
                        --incCount;
                    }
                }
            }

            @Override
            final int getStateId() {
                return 3;
            }

            @Override
            void onEnter(int previous) {
                super.onEnter(previous);
                // C is only reachable from B.
                if (previous != 2) {
                    throw new IllegalStateException("C state must be switched from B");
                }
                samples.clear();
                incCount = 0;
            }

        }

        /*
         * 根据屏幕开关和定时器切换慢速采集模式；不在A状态时切换请求被挂起，回到A状态后再执行。
         */
        private class ScreenMonitor {
            /**
             * Screen and timer events do nothing while this is false.
             */
            boolean enabled;
            /**
             * Set when 30 minutes of screen-off have elapsed; cleared when the screen turns on.
             */
            boolean idleFired;
            /**
             * True while the interval timer started by a shown notification is running.
             */
            boolean timerActive;
            /**
             * Current sampling mode; the states read it to choose window sizes and thresholds.
             */
            private boolean slowSampling;

            /**
             * Requests slow sampling with no follow-up action.
             */
            private Runnable idleRunnable = new Runnable() {
                @Override
                public void run() {
                    idleFired = true;
                    runOrDefer(null);
                }
            };
            private int pendingMode = 0;// 0: none 1: pause pending -1: resume pending
            /**
             * Action to run once a deferred switch to slow sampling is applied, such as scheduling
             * the timer's end.
             */
            private Runnable pendingAction;

            /**
             * Ends the timer when the interval has passed.
             */
            private Runnable timerRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimerToggled(false);
                }
            };

            /**
             * Reads the switch from ConfigStore once; onScreenChanged(false) from setEnabled only
             * posts a delayed runnable, so nothing touches state yet.
             */
            ScreenMonitor() {
                if (ConfigStore.isCpuBsSw()) {
                    setEnabled(true);
                }
            }

            /**
             * Switching to slow sampling is allowed only in A, because it resets A's window. In
             * any other state the request and its action are stored, and flushPending replays them
             * after the next switch back into A.
             */
            private void runOrDefer(Runnable action) {
                // When slow sampling is already on, neither the switch nor action runs.
                if (!slowSampling) {
                    if (state.getStateId() == 1) {
                        slowSampling = true;
                        CpuDataCollection.getInstance().setSlowSampling(true);
                        ((StateA) state).reset();
                        if (action != null) {
                            action.run();
                        }
                    } else {
                        pendingMode = 1;
                        pendingAction = action;
                    }
                }
            }

            /**
             * Called by switchState after every transition and acts only once the machine is back
             * in A. A pending pause is replayed with its stored action; a pending resume runs
             * resumeState.
             */
            private void flushPending() {
                if (enabled && pendingMode != 0) {
                    if (state.getStateId() == 1) {
                        if (pendingMode > 0) {
                            runOrDefer(pendingAction);
                            pendingAction = null;
                        } else {
                            resumeState();
                        }
                        pendingMode = 0;
                    }
                }
            }

            /**
             * Leaves slow sampling at once in A, otherwise records a pending resume that
             * flushPending replays after the next switch into A.
             */
            private void resumeState() {
                if (slowSampling) {
                    if (state.getStateId() == 1) {
                        slowSampling = false;
                        CpuDataCollection.getInstance().setSlowSampling(false);
                        ((StateA) state).reset();
                    } else {
                        pendingMode = -1;
                    }
                } else {
                    // Not switched yet: a pause still deferred is no longer wanted.
                    pendingMode = 0;
                    pendingAction = null;
                }
            }

            /**
             * on starts slow sampling and, once applied, schedules the timer's end after
             * getIntervalTime() * 3600000 ms, i.e. that many hours: 2 gives 7200000 ms. off
             * cancels that end and may leave slow sampling.
             */
            private void onTimerToggled(boolean on) {
                if (enabled && timerActive != on) {
                    if (on) {
                        timerActive = true;
                        runOrDefer(new Runnable() {
                            @Override
                            public void run() {
                                handler.postDelayed(timerRunnable, CpuDataManager.getInstance().getIntervalTime() * 3600000L);
                            }
                        });
                    } else {
                        timerActive = false;
                        handler.removeCallbacks(timerRunnable);
                        // Ending the timer leaves slow-sampling mode only if the 30 minute
                        // screen-off idle has not fired as well.
                        if (!idleFired) {
                            resumeState();
                        }
                    }
                }
            }

            /**
             * Screen on cancels the pending idle switch and clears idleFired before deciding
             * whether to resume.
             */
            private void onScreenChanged(boolean on) {
                if (enabled) {
                    if (on) {
                        idleFired = false;
                        handler.removeCallbacks(idleRunnable);
                        // When the screen comes on, slow sampling is kept while the timer still
                        // holds it.
                        if (!timerActive) {
                            resumeState();
                        }
                    } else {
                        // Slow sampling starts 30 minutes (1800000 ms) after the screen goes off.
                        handler.postDelayed(idleRunnable, 1800000L);
                    }
                }
            }

            void setEnabled(boolean enabled) {
                // Calling with the current value does nothing.
                if (this.enabled != enabled) {
                    Context app = BatterySaverLiteApp.instance;
                    this.enabled = enabled;
                    if (enabled) {
                        // Enabling while the screen is already off starts the 30 minute idle
                        // countdown at once.
                        if (!((PowerManager) app.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                            onScreenChanged(false);
                        }
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

                        BroadcastReceiver br = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                                    screenMonitor.onScreenChanged(false);
                                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                                    screenMonitor.onScreenChanged(true);
                                }
                            }
                        };
                        // Screen broadcasts are delivered to this receiver for the rest of the
                        // process.
                        BatterySaverLiteApp.instance.registerReceiver(br, intentFilter);

                        // 上次通知显示后仍在间隔时间内时，恢复定时器
                        long ago = System.currentTimeMillis() - ConfigStore.getCgLastNotiTime();
                        long adjInterval = CpuDataManager.getInstance().getIntervalTime() * 3600000L;
                        // Example: interval 2 hours and last notification 30 minutes ago give ago
                        // 1800000 and a timer end after 7200000 - 1800000 = 5400000 ms.
                        if (ago > 0 && ago < adjInterval) {
                            // Posted rather than called so it runs after CpuProcessor's
                            // constructor has assigned state, which runOrDefer reads.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onTimerToggled(true);
                                }
                            });
                            handler.postDelayed(timerRunnable, adjInterval - ago);
                        }
                    } else {
                        // Disabling cancels both delayed runnables and forgets any deferred
                        // request.
                        handler.removeCallbacks(timerRunnable);
                        handler.removeCallbacks(idleRunnable);

                        pendingMode = 0;
                        pendingAction = null;
                        timerActive = idleFired = slowSampling = false;
                    }
                }
            }
        }

        /**
         * Guarded by its own lock; switchState notifies from a copy so listeners can be added
         * during notification.
         */
        private final List<CpuStateCallback> callbacks = new LinkedList<CpuStateCallback>();

        /**
         * Wall-clock time of the latest entry into B; entering C averages CPU levels recorded
         * after it.
         */
        private long lastAbusiveTime = 0;

        private final ScreenMonitor screenMonitor = new ScreenMonitor();

        /**
         * Shared by every processor instance, keyed by state id.
         */
        private static final SparseArray<Long> lastEntryTimes = new SparseArray<Long>();

        /**
         * The current state object; switchState is the only place that changes it after
         * construction.
         */
        private StateBase state;

        private final CpuDataManager guardConfig;
        /**
         * Set by loadConfig from CpuDataManager; also included in TimedState's report.
         */
        private boolean autoMode;

        public CpuProcessor(CpuDataCollection monitor, Handler handler, CpuGuardManager manager) {
            super(monitor, handler, manager);

            guardConfig = CpuDataManager.getInstance();
            // ScreenMonitor is created before this line as a field initializer, so the slowSampling
            // value it has reached already decides the first window. A deferred request made while
            // state is still null would throw.
            state = new StateA(new LinkedList<Boolean>(), 0, screenMonitor.slowSampling ? 4 : 10,
                    screenMonitor.slowSampling ? 100 : 70);
            // Thresholds are loaded now and again whenever CpuDataManager reports an automatic
            // adjustment.
            loadConfig();
            guardConfig.setListener(new CpuDataManager.Listener() {
                @Override
                public void onAutoAdjusted() {
                    loadConfig();
                }
            });
        }

        /**
         * Order matters: the old state's exit runs before the new state's entry so B restores its
         * flag first, the new state receives the previous id, and flushPending runs only after
         * state is assigned because it checks for A.
         */
        private void switchState(StateBase from, StateBase to) {
            if (to.getStateId() == 1) {
                // Going back to A drops the app data gathered in B; entering C keeps it for
                // removePackage, getCpuSamples and scans.
                clearSamples();
            }
            from.onExit();
            state = to;
            state.onEnter(from.getStateId());


            screenMonitor.flushPending();

            int next = to.getStateId();
            int previous = from.getStateId();
            long now = System.currentTimeMillis();
            if (next == 2) {
                lastAbusiveTime = now;
            } else if (next == 3) {
                // The average covers the CPU levels recorded since B began.
                averageLevel = owner.averageLevelSince(lastAbusiveTime);
                owner.showNotificationIfDue();
                ConfigStore.setTempPoptipLastAbnormal(now);
            }

            CpuGuardNotificationManager notificatonManager = CpuGuardNotificationManager.getInstance();
            // Leaving C dismisses the abnormal notification if it is still showing.
            if (3 == previous) {
                if (notificatonManager.isNotificationShown()) {
                    notificatonManager.scheduleDismiss();
                }
            }

            if (3 == previous || 3 == next) {
                Logger.info("CpuProcessor", "onAbusualStateChange");

                if (callbacks != null && !callbacks.isEmpty()) {
                    List<CpuStateCallback> notifyCopy;
                    synchronized (callbacks) {
                        notifyCopy = new LinkedList<CpuStateCallback>(callbacks);
                    }

                    for (CpuStateCallback callback : notifyCopy) {
                        // Listeners receive false when entering C and true when leaving it.
                        callback.onStateChanged(3 != to.getStateId());
                    }
                }
            }

        }

        private void loadConfig() {
            // autoMode selects the low temperature and CPU thresholds, otherwise the high ones.
            autoMode = CpuDataManager.getInstance().isCpuSpecOk();
            minTemp = autoMode ? DataCallbackManager.getCgLowTemp() : DataCallbackManager.getCgHighTemp();
            minPercent = autoMode ? DataCallbackManager.getCgLowCpu() : DataCallbackManager.getCgHighCpu();
        }

        int getAverageLevel() {
            return averageLevel;
        }

        @Override
        public void onDataCollected(final CpuDataCollection.CpuSnapshot cpuSnapshot) {
            // The collector's callback is moved onto the main-thread handler, so the state
            // machine, recordSample and ScanProcessor run on one thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // App data is added before the sample is handled, so the snapshot that ends
                    // B's window still contributes its apps.
                    if (2 == state.getStateId()) {
                        addSamples(cpuSnapshot.apps);
                    }
                    // A hit needs both temperature and CPU percent at or above their thresholds.
                    state.onSample(cpuSnapshot.temp >= minTemp && cpuSnapshot.percent >= minPercent);
                    // Recorded after the state update so recordSample caches the state this
                    // snapshot produced.
                    owner.recordSample(cpuSnapshot.temp, cpuSnapshot.percent);
                }
            });
        }


        public void addStateCallback(CpuStateCallback stateCallback) {
            synchronized (callbacks) {
                if (!callbacks.contains(stateCallback)) {
                    callbacks.add(stateCallback);
                }
            }
            Logger.info("CpuProcessor", "setCpuStateCallBack");
        }

        /**
         * Any state other than C is normal.
         */
        boolean isNormal() {
            return state.getStateId() != 3;
        }

        void reset() {
            // Starts A with a new empty list and window settings for the current sampling mode.
            switchState(state,
                    new StateA(new LinkedList<Boolean>(), 0, screenMonitor.slowSampling ? 4 : 10,
                            screenMonitor.slowSampling ? 100 : 70));
        }

        int getState() {
            return state.getStateId();
        }
    }

    /**
     * Collects four snapshots, recording each as a temperature sample and adding its app data,
     * then reports once and unregisters itself.
     */
    private static class ScanProcessor extends ProcessorBase implements CpuDataCollection.Callback {
        private int scannedCount;
        private ScanCallback scanCallback;

        public ScanProcessor(ScanCallback scanCallback, CpuDataCollection cpuMonitor, Handler handler, CpuGuardManager owner) {
            super(cpuMonitor, handler, owner);
            this.scanCallback = scanCallback;
        }

        /**
         * Clearing scanCallback makes snapshots already queued on the handler do nothing.
         */
        private void finishScan() {
            scannedCount = 0;
            scanCallback = null;
            clearSamples();
            cpuMonitor.removeCallback(this);
        }

        @Override
        public void onDataCollected(final CpuDataCollection.CpuSnapshot snapshot) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("ScanProcessor", snapshot.toString());
                    ScanCallback cb = scanCallback;
                    if (cb != null) {
                        owner.recordSample(snapshot.temp, snapshot.percent);
                        addSamples(snapshot.apps);
                        scannedCount += 1;
                        // The fourth snapshot ends the scan: the result averages every CPU level
                        // recorded in the last 5 seconds, whichever processor recorded it.
                        if (scannedCount >= 4) {
                            cb.onProcessLoads(true, owner.averageLevelSince(System.currentTimeMillis() - 5000),
                                    getSamples());
                            scanning = false;
                            finishScan();
                        }
                    }
                }
            });
        }

    }

    /**
     * Holds one merged app entry per package name, guarded by the map's own lock.
     */
    private static class ProcessorBase {
        private HashMap<String, CpuDataCollection.AppData> samplesByPackage = new HashMap<String, CpuDataCollection.AppData>();

        protected final Handler handler;

        protected final CpuDataCollection cpuMonitor;
        protected final CpuGuardManager owner;

        ProcessorBase(CpuDataCollection cpuMonitor, Handler handler, CpuGuardManager owner) {
            this.cpuMonitor = cpuMonitor;
            this.handler = handler;
            this.owner = owner;
        }

        /**
         * Removing a package absent from the map has no effect.
         */
        void removeSample(String packageName) {
            synchronized (samplesByPackage) {
                samplesByPackage.remove(packageName);
            }
        }

        void addSamples(List<CpuDataCollection.AppData> value) {
            // A null list from a snapshot is ignored.
            if (value == null) {
                return;
            }
            synchronized (samplesByPackage) {
                for (CpuDataCollection.AppData sample : value) {
                    // A package seen again keeps its first entry, and only cpuTime adds up
                    // over snapshots. The first snapshot's object is stored without being copied.
                    CpuDataCollection.AppData preSample = samplesByPackage.get(sample.packageName);
                    if (preSample == null) {
                        samplesByPackage.put(sample.packageName, sample);
                    } else {
                        preSample.cpuTime += sample.cpuTime;
                    }
                }
            }
        }

        void clearSamples() {
            synchronized (samplesByPackage) {
                samplesByPackage.clear();
            }
        }

        /**
         * Builds a new list from each entry's copy(); the order follows HashMap iteration and is
         * unspecified.
         */
        List<CpuDataCollection.AppData> getSamples() {
            List<CpuDataCollection.AppData> copy = new ArrayList<>();
            synchronized (samplesByPackage) {
                for (CpuDataCollection.AppData sample : samplesByPackage.values()) {
                    copy.add(sample.copy());
                }
                return copy;
            }
        }
    }

    /**
     * isNormal is false when the processor enters C and true when it leaves C.
     */
    public interface CpuStateCallback {
        void onStateChanged(boolean isNormal);
    }
}
