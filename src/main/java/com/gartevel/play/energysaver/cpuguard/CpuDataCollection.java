/*
 * Collects CPU load snapshots on a dedicated worker thread and hands them to registered callbacks
 * according to each callback's flag bits. The public add, update and remove calls are wrapped as
 * runnables. Before the worker exists they wait in pendingTasks, and afterwards they are posted to
 * it, so the callback map and flag counts change on the worker. initTask creates the worker on the
 * main looper, either after a delay or at once through startWorkRightNow. CallbackController
 * counts each bit across callbacks and posts a PeriodicTask when a collect bit turns on. That task
 * samples a CpuLoadMonitor, builds one CpuSnapshot per run and reschedules itself while its bit
 * stays set.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseIntArray;

import com.gartevel.play.energysaver.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * temperature, cpu usage and app data collection
 *
 * Flag bits: 4 periodic collect, 8 one-time collect, 1 temperature needed, 2 app data needed.
 */
public class CpuDataCollection {

    /**
     * Singleton, created on the first getInstance call.
     */
    private static CpuDataCollection instance;
    /**
     * Null until initTask runs; the public methods check it under the pendingTasks lock to choose
     * between queuing a task and posting it.
     */
    private Handler workerHandler;
    /**
     * Holds controller runnables submitted before the worker exists, and is also the lock around
     * each null check of workerHandler.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
    private Handler mainHandler;
    /**
     * Written by setBatteryTemp from any thread and read by PeriodicTask on the worker; volatile
     * makes the latest value visible there.
     */
    private volatile int batteryTemp;
    /**
     * Set once initTask starts; it is cleared to null after init, which also turns
     * startWorkRightNow into a no-op.
     */
    private AtomicBoolean initStarted;

    private final CallbackController callbackController = new CallbackController();

    final private CpuTempCalculator tempCalculator = new CpuTempCalculator();
    /**
     * Combines the battery temperature with the CPU percent through CpuTempCalculator;
     * dispatchSnapshot calls it only while flag bit 1 is set.
     */
    private int calculateTemp(int batteryTemp, int percent) {
        return tempCalculator.getThrottleTemp(batteryTemp, percent);
    }

    private CpuDataCollection() {
        // The handler is bound to the main looper whatever thread calls getInstance first, so
        // initTask always runs on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        initStarted = new AtomicBoolean(false);
        // the worker thread is started after 10 seconds unless startWorkRightNow() is called
        mainHandler.postDelayed(initTask, 10 * 1000);
    }

    /**
     * Builds the worker HandlerThread, replays the queued tasks on it, then drops the fields
     * needed only for init.
     */
    private Runnable initTask = new Runnable() {

        @Override
        public void run() {
            // compareAndSet makes a second run a no-op, so the worker is created at most once even
            // if a delayed post and an immediate post both fire.
            if (initStarted.compareAndSet(false, true)) {
                Logger.info("CpuDataCollection", "initing...");
                HandlerThread worker = new HandlerThread("Cpu Collection");
                worker.start();
                workerHandler = new Handler(worker.getLooper());
                // Tasks queued before the worker existed are replayed in arrival order, in one go
                // on the worker, so an add queued before its remove still runs first and a collect
                // task that one add starts runs only after every queued add is in.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Callers that submit after workerHandler is set post straight to the
                        // worker, and those posts queue behind this drain runnable, so they still
                        // run after the replayed tasks.
                        synchronized (pendingTasks) {
                            while (!pendingTasks.isEmpty()) {
                                pendingTasks.poll().run();
                            }
                        }
                    }
                });

                // With mainHandler and initStarted null, the checks in startWorkRightNow fail, so
                // later calls to it do nothing.
                initTask = null;
                mainHandler = null;
                initStarted = null;
            }
        }
    };

    public static CpuDataCollection getInstance() {
        if (instance == null) {
            instance = new CpuDataCollection();
        }
        return instance;
    }

    public static interface Callback {

        public void onDataCollected(CpuSnapshot data);
    }

    /**
     * One snapshot is shared by every callback in a dispatch; apps is null when no app data was
     * collected, and temp is 0 when bit 1 is off.
     */
    public static class CpuSnapshot {

        public final List<AppData> apps;
        public final int temp;
        public final int percent;

        public CpuSnapshot(int temp, int percent, List<AppData> list) {
            this.temp = temp;
            this.percent = percent;
            // apps is a read-only view of the list passed in, or null when that list is null.
            this.apps = list == null ? null : Collections.unmodifiableList(list);
        }

        public String toString() {
            return "temp:" + temp + " percent:" + percent + " appData size:" + ((apps == null) ? 0 : apps.size());
        }
    }

    /**
     * Mutable pair of a package name and its CPU time; copy returns a separate instance holding
     * the same two values.
     */
    public static class AppData {

        public String packageName;
        public long cpuTime;

        public AppData copy() {
            AppData copy = new AppData();
            copy.packageName = packageName;
            copy.cpuTime = cpuTime;
            return copy;
        }
    }

    /**
     * Keeps each callback's flag word and, per bit, how many callbacks use that bit; flags is the
     * union, and a bit stays set while its count is above zero.
     */
    private class CallbackController {

        /**
         * A second add of a callback that is already a key becomes an update, so its bits are not
         * counted twice.
         */
        private HashMap<Callback, Integer> callbackFlags = new HashMap<Callback, Integer>();

        /**
         * Per-bit count of callbacks using that bit, seeded with 0 for the four bits.
         */
        private SparseIntArray flagCounts = new SparseIntArray();
        private int flags;
        private boolean slowSampling;
        private PeriodicTask periodicTask;

        CallbackController() {
            flagCounts.put(4, 0);
            flagCounts.put(8, 0);
            flagCounts.put(1, 0);
            flagCounts.put(2, 0);
        }

        /**
         * bitFlag should be a single flag bit: 4, 8, 1 or 2
         *
         * @param add 'true' for add , 'false' for remove
         */
        private void adjustFlagAndCount(int bitFlag, boolean add) {
            Integer count = flagCounts.get(bitFlag);
            Logger.debug("CallbackController", "adjustFlagAndCount: bitFlag:%d add:%b count:%d", bitFlag,
                    add, count);
            if (count < 0) {
                Logger.error("CallbackController", "invalid count found");
            }
            // Example for bit 4: a count going from 0 to 1 sets the bit in flags, and 1 to 2
            // leaves flags alone; on removal 2 to 1 keeps the bit, and 1 to 0 clears it.
            if (add) {
                if (count == 0) {
                    flags |= bitFlag;
                    Logger.info("CallbackController", "add flag :"+bitFlag);
                }
                flagCounts.put(bitFlag, count + 1);
            } else {
                flagCounts.put(bitFlag, count - 1);
                if (count - 1 == 0) {
                    flags &= ~bitFlag;
                    Logger.info("CallbackController", "remove flag :"+bitFlag);
                }
            }
        }

        /**
         * flag is the collect bit of a PeriodicTask (4 or 8)
         */
        List<Callback> getCallbacksWithFlag(int flag) {
            // A fresh list is built on each call, so a PeriodicTask sees callbacks added or
            // removed since its previous run; a callback with flag 5 (4 and 1) matches 4 but not
            // 8.
            List<Callback> list = new ArrayList<Callback>();
            for (Map.Entry<Callback, Integer> callbackIntegerEntry : callbackFlags.entrySet()) {
                if ((callbackIntegerEntry.getValue() & flag) != 0) {
                    list.add(callbackIntegerEntry.getKey());
                }
            }
            return list;
        }

        /**
         * The removed callback's whole flag word is passed to applyFlags, so every bit it had is
         * decremented; an unknown callback changes nothing.
         */
        void removeCallback(Callback callback) {
            Logger.debug("CallbackController", "removeCallback: cb:%s", callback);
            Integer cbflag = callbackFlags.remove(callback);
            if (cbflag != null) {
                applyFlags(flags, cbflag, false);
            }
        }

        /**
         * XOR finds the bits that differ, and each is counted up or down depending on whether the
         * new flag has it. Example: old 5 (4 and 1) to new 8 gives diff 13, so bits 4 and 1 are
         * decremented and bit 8 is incremented. An unregistered callback or an unchanged flag
         * leaves everything as it is.
         */
        void updateCallbackFlag(Callback callback, int flag) {
            Integer oldFlags = callbackFlags.get(callback);
            if (oldFlags != null && oldFlags != flag) {
                int diff = oldFlags ^ flag; // (1 if different)
                if ((diff & 4) !=0 ) {
                    //need to re-add or remove this flag
                    applyFlags(flags, 4, (flag & 4)!=0);
                }
                if ((diff & 8) !=0 ) {
                    //need to re-add or remove this flag
                    applyFlags(flags, 8, (flag & 8)!=0);
                }
                if ((diff & 1) !=0 ) {
                    //need to re-add or remove this flag
                    adjustFlagAndCount(1, (flag & 1)!=0);
                }
                if ((diff & 2) !=0 ) {
                    //need to re-add or remove this flag
                    adjustFlagAndCount(2, (flag & 2)!=0);
                }
                // As on the add path, a collect bit turned on here posts its PeriodicTask.
                callbackFlags.put(callback, flag);
            }
        }

        /**
         * Only the bit-4 task's interval changes; the new value applies from its next reschedule,
         * and a bit-4 task created later reads slowSampling directly.
         */
        void setSlowSampling(boolean slow) {
            if (slow != this.slowSampling) {
                slowSampling = slow;
                if (periodicTask!= null) {
                    periodicTask.setIntervalMs(slow ? 30 * 1000L : 5 * 1000L);
                }
            }
        }

        void addCallback(Callback callback, int flag) {
            Logger.debug("CallbackController", "addCallback: cb:%s flag:%d", callback, flag);
            // A callback that is already registered goes through the update path, so its bits are
            // never counted twice.
            if (callbackFlags.containsKey(callback)) {
                updateCallbackFlag(callback, flag);
            } else {
                applyFlags(this.flags, flag, true);
                callbackFlags.put(callback, flag);
            }
        }

        /**
         * flags is the union before the change. On add, diff holds the bits of flag not yet in the
         * union, so a collect task is posted only when its bit turns on. For example, with union 4
         * and flag 5, diff is 1 and no new periodic task starts. On remove, diff has no effect.
         */
        private void applyFlags(int flags, int flag, boolean add) {
            int diff;
            if (add) {
                diff = flags | flag;
                diff ^= flags; //(is new added flag)
            } else {
                diff = flags & flag; //(1 if is the flag to be updated)
            }
            if ((flag & 4) !=0 ) {
                // The count rises before the task is posted, and both run on the worker, so the
                // task's first hasFlag check sees the bit set.
                adjustFlagAndCount(4, add);
            }
            if (add && (diff & 4) !=0 ) {
                // A new periodic task starts only when bit 4 goes from off to on; the previous one
                // stops by itself once bit 4 is cleared, or is dropped here if its next run is
                // still queued.
                workerHandler.removeCallbacks(periodicTask);
                periodicTask = new PeriodicTask(new CpuLoadMonitor(), slowSampling ? 30*1000L : 5*1000L, 4);
                workerHandler.post(periodicTask);
            }
            if ((flag & 8) !=0 ) {
                adjustFlagAndCount(8, add);
            }
            if (add && (diff & 8) !=0 ) {
                // This task is not stored. It runs every second while bit 8 stays set and stops at
                // its first run after the last bit-8 callback is gone.
                workerHandler.post(new PeriodicTask(new CpuLoadMonitor(), 1 * 1000L, 8));
            }
            if ((flag & 1) !=0 ) {
                adjustFlagAndCount(1, add);
            }
            if ((flag & 2) !=0 ) {
                adjustFlagAndCount(2, add);
            }
        }

        boolean hasFlag(int flag) {
            return (this.flags & flag) != 0;
        }

        boolean hasFlagBit(int flag) {
            return (this.flags & flag) != 0;
        }

    }

    /**
     * Each run dispatches one snapshot to the callbacks with its bit, then reposts itself after
     * intervalMs while that bit is still in the union.
     */
    private class PeriodicTask implements Runnable {

        private long intervalMs;
        private final CpuLoadMonitor dataSource;
        private final int flagBit;

        PeriodicTask(CpuLoadMonitor dataSource, long interval, int flagBit) {
            // Only the two collect bits are accepted, because run decides whether to reschedule by
            // checking flagBit.
            if (flagBit != 4 && flagBit != 8) {
                throw new IllegalArgumentException("Invalid style arg");
            }
            this.dataSource = dataSource;
            this.intervalMs = interval;
            this.flagBit = flagBit;
        }

        void setIntervalMs(long intervalMs) {
            // Read at the next reschedule, so a wait already in progress keeps its old length.
            this.intervalMs = intervalMs;
        }

        @Override
        public void run() {
            // batteryTemp is read when the task runs, so each snapshot uses the latest
            // setBatteryTemp value.
            dispatchSnapshot(batteryTemp, callbackController.getCallbacksWithFlag(flagBit), dataSource);
            if (callbackController.hasFlag(flagBit)) {
                workerHandler.postDelayed(this, intervalMs);
            }
        }
    }

    /**
     * Samples the monitor once and passes the same snapshot to each callback in turn on the
     * worker. App data and temperature follow the union of all flags, so a callback without bit 2
     * still receives app data when another callback asked for it.
     */
    private void dispatchSnapshot(int batteryTemp, List<Callback> callbacks, CpuLoadMonitor dataSource) {
        boolean needAppData = callbackController.hasFlagBit(2);
        dataSource.setCollectAppData(needAppData);
        int dataCPUPercent = dataSource.getCpuPercent();
        List<AppData> data = needAppData ? dataSource.getAppData() : null;
        int temp = 0;
        if (callbackController.hasFlagBit(1)) {
            temp = calculateTemp(batteryTemp, dataCPUPercent);
        }
        CpuSnapshot snapshot = new CpuSnapshot(temp, dataCPUPercent,data);
        for (Callback callback : callbacks) {
            callback.onDataCollected(snapshot);
        }
    }

    /**
     * Masking with 0x0C keeps only bits 4 and 8. Flag 5 gives 4 and is accepted; 13 gives 12 and 3
     * gives 0, and both are rejected. A null callback is also rejected.
     */
    private static boolean hasCollectFlag(Callback callback, int flag) {
        if (callback != null) {
            // exactly one of the periodic (4) and one-time (8) collect bits must be set
            flag = flag & 0x0F & 0x0C;
            if (flag == 0 || flag == (0x04 + 0x08)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Can be called from any thread; the value is picked up by the next snapshot.
     */
    public void setBatteryTemp(int batteryTemperature) {
        batteryTemp = batteryTemperature;
        Logger.info("CpuDataCollection", "updateBatteryTemp with temp:"+batteryTemperature);
    }

    /**
     * flag must contain exactly one of the periodic (4) and one-time (8) collect bits, else false is
     * returned. Call startWorkRightNow() to start collecting without the initial delay.
     *
     * @see #startWorkRightNow()
     */
    public boolean addCallback(final Callback callback, final int flag) {
        // Validation runs on the caller's thread and its result is returned at once; the
        // registration itself happens later on the worker.
        if (!hasCollectFlag(callback, flag)) {
            return false;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                callbackController.addCallback(callback, flag);
            }
        };
        // The lock pairs with the drain in initTask: a task queued here is picked up by the drain,
        // and a task posted directly lands behind it.
        synchronized (pendingTasks) {
            if (workerHandler == null) {
                pendingTasks.add(runnable);
            } else {
                workerHandler.post(runnable);
            }
        }
        return true;
    }

    public void removeCallback(final Callback callback) {
        // A null callback is ignored; a callback that was never added is a no-op on the worker.
        if (callback == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                callbackController.removeCallback(callback);
            }
        };
        synchronized (pendingTasks) {
            if (workerHandler == null) {
                pendingTasks.add(runnable);
            } else {
                workerHandler.post(runnable);
            }
        }
    }

    /**
     * switches the periodic collect interval between 30 seconds (true) and 5 seconds (false)
     */
    public void setSlowSampling(boolean slow) {
        // Runs on the caller's thread, unlike add, update and remove, which are handed to the
        // worker.
        callbackController.setSlowSampling(slow);
    }

    public boolean updateCallbackFlag(final Callback callback, final int flag) {
        // Same validation as addCallback; the controller ignores the update for a callback that is
        // not yet registered.
        if (!hasCollectFlag(callback, flag)) {
            return false;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                callbackController.updateCallbackFlag(callback, flag);
            }
        };
        synchronized (pendingTasks) {
            if (workerHandler == null) {
                pendingTasks.add(runnable);
            } else {
                workerHandler.post(runnable);
            }
        }
        return true;
    }

    /**
     * starts the worker thread right now instead of after the initial delay
     */
    public void startWorkRightNow() {
        Logger.info("CpuDataCollection", "startWorkRightNow called");
        // Does nothing after an earlier call or once init has run, because one of these fields is
        // null by then.
        if (initStarted != null && !initStarted.get() && mainHandler != null) {
            mainHandler.removeCallbacks(initTask);

            // Posting instead of calling directly keeps worker creation on the main thread, as
            // with the delayed start.
            mainHandler.post(initTask);
            mainHandler = null;
            Logger.info("CpuDataCollection", "startWorkRightNow: cancel last init msg and post it right now");
        }
    }
}
