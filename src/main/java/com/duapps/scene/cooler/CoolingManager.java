/*
 * Singleton that reads device temperatures and running third-party tasks on a background executor
 * and reports them to weakly held listeners on the main thread. init() creates the handler,
 * sensor, runnables and listener list, so it has to run before addListener, scheduleRefresh or
 * scheduleKill. scheduleRefresh runs one shared Refresher, whose CoolState goes to onResult, and
 * the refreshing flag drops further requests until that result is delivered. scheduleKill hands
 * tasks to one shared ListUpdater, which stops them and then calls onUpdate with the last stored
 * temperatures. Within five minutes of a cooling, readState takes saved values from ScenePrefs
 * instead of the sensor.
 */
package com.duapps.scene.cooler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.quasanex.core.ServiceContainer;
import com.base.core.api.device.thermal.sensor.TemperatureSensor;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.model.RunningTask;
import com.duapps.scene.model.TaskListManager;
import com.duapps.util.AppUtils;
import com.gartevel.play.energysaver.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CoolingManager implements CoolingCallbacks {

    /**
     * One instance is reused for every scheduleKill, so pendingTasks is guarded by its own
     * monitor: replacePending runs on the caller's thread and snapshotPending on the executor
     * thread.
     */
    private class ListUpdater implements Runnable {
        private List<RunningTask> pendingTasks = new ArrayList<RunningTask>(1);

        /**
         * Takes the pending tasks under the lock so that killing, which sleeps, never holds it;
         * tasks stored meanwhile are left for the next run.
         */
        private List<RunningTask> snapshotPending() {
            List<RunningTask> tasks = new ArrayList<RunningTask>();
            synchronized (pendingTasks) {
                tasks.addAll(pendingTasks);
                pendingTasks.clear();
            }
            return tasks;
        }

        /**
         * Drops any tasks not yet taken and stores a copy of the given list. A null list leaves
         * nothing pending, so the next run kills nothing but still notifies listeners.
         */
        public void replacePending(List<RunningTask> tasks) {
            synchronized (pendingTasks) {
                pendingTasks.clear();
                if (tasks != null) {
                    pendingTasks.addAll(tasks);
                }
            }
        }

        @Override
        public void run() {
            CoolingManager.forceStopTasks(SceneSdk.getContext(), snapshotPending());
            // Posting to mainHandler makes onUpdate run on the main thread. The temperatures
            // passed are whatever readState last stored, because killing does not change them.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    /**
     * One reused instance; scheduleRefresh sets both flags just before each execution.
     */
    private class Refresher implements Runnable {
        private boolean withProcesses, forceRefresh;

        public Refresher(boolean withProcesses) {
            super();
            this.withProcesses = withProcesses;
        }

        public void setWithProcesses(boolean withProcesses) {
            this.withProcesses = withProcesses;
        }

        public void setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void run() {
            // Runs on the executor thread because readState may refresh the sensor and scan the
            // process list.
            final CoolState state = readState(withProcesses, forceRefresh);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (WeakReference<Listener> listenerRef : listeners) {
                            Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onResult(state);
                            }
                        }
                        // The flag is cleared on the main thread only after every live listener
                        // has the result. Any scheduleRefresh made before then is ignored, not
                        // queued.
                        refreshing = false;
                    }
                }
            });
        }
    }
    public static CoolingManager instance;

    private Handler mainHandler;

    private TemperatureSensor sensor;

    private ArrayList<WeakReference<Listener>> listeners;

    private ListUpdater listUpdater;

    private Refresher refresher;

    private boolean refreshing = false;

    public boolean initialized;

    /**
     * Holds the last value readState stored: the sensor reading, or within the cooling window the
     * saved temperature. It starts at 0 and stays unchanged when readState neither queries nor is
     * in the window.
     */
    private double cpuTemperature = 0;

    /**
     * Holds the last sensor battery reading, or within the cooling window the saved temperature
     * drop, which CoolState subtracts rather than shows.
     */
    private double batteryTemperature = 0;

    // ========== Static Interface for External Usage ===========

    public static CoolingManager getInstance() {
        if (instance == null) {
            synchronized (CoolingManager.class) {
                if (instance == null) {
                    instance = new CoolingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Kills each task's package in list order and then blocks the calling thread for 500 ms, even
     * for an empty list. ListUpdater calls it on the executor thread, so that wait stays off the
     * main thread.
     */
    public static void forceStopTasks(Context context, List<RunningTask> taskList) {
        for (RunningTask task : taskList) {
            AppUtils.killBackgroundApp(context, task.packageName);
        }
        SystemClock.sleep(500);
    }

    // ========= Private Methods ==========

    private void notifyListeners() {
        synchronized (listeners) {
            for (WeakReference<Listener> listenerRef : listeners) {
                Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onUpdate(batteryTemperature, cpuTemperature);
                }
            }
        }
    }

    /**
     * Uses a fresh map keyed by package, so each package appears once, with its icon loaded.
     */
    private ArrayList<RunningTask> queryRunningTasks() {
        Context context = SceneSdk.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        HashMap<String, RunningTask> tasksMap = new HashMap<String, RunningTask>();
        TaskListManager.collectRunningTasks(context, activityManager, tasksMap, true);

        return new ArrayList<RunningTask>(tasksMap.values());
    }

    /**
     * Three cases. Within the window, the saved values are used. Otherwise, with actuallyQuery
     * set, the sensor is refreshed and read. Otherwise the fields keep the values from the
     * previous call. For example, outside the window with actuallyQuery false and queryTasks true,
     * the state pairs cached temperatures with a fresh task list.
     */
    public CoolState readState(boolean queryTasks, boolean actuallyQuery) {
        boolean cpuOnly = isWithinWindow();
        Context context = SceneSdk.getContext();
        if (cpuOnly) {
            cpuTemperature = ScenePrefs.getCpuCoolLastTemperature(context);
            batteryTemperature = ScenePrefs.getCpuCoolTemperatureDrop(context);
        } else if (actuallyQuery) {
            sensor.refresh();
            batteryTemperature = sensor.getBatteryTemperature();
            cpuTemperature = sensor.getCpuTemperature();
        }
        // With queryTasks false the list is the shared immutable empty list, so callers must not
        // add to it.
        List<RunningTask> tasks = queryTasks ? queryRunningTasks() : Collections.<RunningTask> emptyList();
        return new CoolState(cpuTemperature, batteryTemperature, cpuOnly, tasks);
    }

    // ========= Public Methods ==========

    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<Listener>(listener));
        }
    }

    /**
     * Also prunes entries whose listener has been collected. It removes every entry for the
     * listener, so duplicates from repeated addListener calls all go.
     */
    public void removeListener(Listener listenerToRemove) {
        synchronized (listeners) {
            Iterator<WeakReference<Listener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                Listener listener = iter.next().get();
                // if listener released, remove it as well
                if (listener == null || listener == listenerToRemove) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Because listUpdater is shared, a second call before the first run starts replaces the
     * pending list. Both executions then run: one kills the tasks, and the other finds nothing
     * pending but still notifies.
     */
    public void scheduleKill(List<RunningTask> tasks) {
        listUpdater.replacePending(tasks);
        TaskExecutor.getInstance().execute(listUpdater);
    }

    /**
     * While a refresh is in flight, the whole call is ignored, including its withProcesses and
     * forceRefresh values.
     */
    public void scheduleRefresh(boolean withProcesses, boolean forceRefresh) {
        if (!refreshing) {
            refreshing = true;
            refresher.setWithProcesses(withProcesses);
            refresher.setForceRefresh(forceRefresh);
            TaskExecutor.getInstance().execute(refresher);
        }
    }

    // true within five minutes after the last cooling
    public boolean isWithinWindow() {
        Context context = SceneSdk.getContext();
        long curTime = System.currentTimeMillis();
        long lastTime = ScenePrefs.getCpuCoolLastTime(context);
        // Both bounds are exclusive. With lastTime 1,000,000 the result is true only for curTime
        // 1,000,001 through 1,299,999. A saved time later than now gives false.
        return curTime > lastTime && curTime < lastTime + 300000L;
    }

    /**
     * Calling it again replaces the listener list and both runnables, which drops every registered
     * listener.
     */
    public void init() {
        sensor = (TemperatureSensor) ServiceContainer.getInstance().getService(TemperatureSensor.class);
        mainHandler = new Handler(SceneSdk.getContext().getMainLooper());
        listUpdater = new ListUpdater();
        refresher = new Refresher(true);
        listeners = new ArrayList<WeakReference<Listener>>();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Changes only the flag; it neither creates nor releases what init builds.
     */
    public void setInitialized(boolean init) {
        initialized = init;
    }
}
