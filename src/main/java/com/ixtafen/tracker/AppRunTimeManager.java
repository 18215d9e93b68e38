/*
 * Tracks how long the app has run in total across process restarts, keeping the running sum in
 * TimeStrategyStore so it survives restarts. Each call to computeRunTime adds the
 * SystemClock.elapsedRealtime gap since the previous call to the stored total. After start,
 * reportRunTime refreshes that total on the main looper once an hour, and addListener schedules a
 * timeout for each listener when the total reaches its threshold. start must run before any other
 * public method, because it initialises the preferences that every TimeStrategyStore call reads.
 */
package com.ixtafen.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppRunTimeManager {

    private static AppRunTimeManager sInstance;
    /**
     * Listeners still waiting for their threshold; a scheduled timeout fires only while its
     * listener is still in this list.
     */
    private final List<RunTimeListener> mListeners = new LinkedList<>();
    /**
     * Keys registered in this process only; this list is not persisted, so the duplicate check in
     * registerKey resets on each launch.
     */
    private final List<String> mKeys = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    private boolean mStarted = false;
    private boolean mDebug;

    private AppRunTimeManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static AppRunTimeManager getInstance() {
        if (sInstance == null) {
            synchronized (AppRunTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new AppRunTimeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Recomputes and persists the total, then reposts itself, so after start it runs every 60 *
     * 1000 * 60 = 3,600,000 ms for as long as the main looper lives.
     */
    private void reportRunTime() {
        if (mDebug) {
            Log.d("AppRunTimeManager", "AppRunTimeCallback mListeners size()" + mListeners.size());
        }
        long time = computeRunTime();
        if (mDebug) {
            Log.d("AppRunTimeManager", "current time=" + time);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportRunTime();
            }
        }, 60 * 1000 * 60L);
    }


    /**
     * Derives the gap from the stored elapsed time and stores the current one first. On the first
     * call the stored value is 0, so 0 is added. For example, stored 10,000 and current 25,000
     * adds 15,000. Stored 10,000 and current 4,000 adds 4,000.
     */
    private synchronized long computeRunTime() {
        long currentSysElapsedTime = SystemClock.elapsedRealtime();
        long lastSysElapsedTime = TimeStrategyStore.getLastSysElapsedTime();
        TimeStrategyStore.setLastSysElapsedTime(currentSysElapsedTime);
        // a smaller elapsed time than the stored one means a reboot, so count from boot
        long incTime = 0L != lastSysElapsedTime ?
                (currentSysElapsedTime >= lastSysElapsedTime
                        ? currentSysElapsedTime - lastSysElapsedTime : currentSysElapsedTime)
                : 0L;
        long appRunTime = TimeStrategyStore.getAppUsedTime() + incTime;
        TimeStrategyStore.setAppUsedTime(appRunTime);
        return appRunTime;
    }

    /**
     * Acts only while the old used time still reads -11, meaning it has never been stored. A
     * negative value stores 0 and adds nothing. Otherwise it stores elapsedTime and adds it to the
     * total. Neither path stores -11, so this applies at most once per preferences file.
     */
    public void recordElapsed(long elapsedTime) {
        long oldAppRunTime = TimeStrategyStore.getOldAppUsedTime();
        if (-11 == oldAppRunTime) {
            if (elapsedTime < 0) {
                TimeStrategyStore.setOldAppUsedTime(0L);
            }else {
                TimeStrategyStore.setOldAppUsedTime(elapsedTime);
                TimeStrategyStore.setAppUsedTime(TimeStrategyStore.getAppUsedTime() + elapsedTime);
            }
        }
    }

    /**
     * One-shot: a second call returns early, so its context and debug flag are ignored. The first
     * reportRunTime is posted to the main looper rather than run inline.
     */
    public void start(Context context, boolean isDebug) {
        if (mStarted) {
            if (isDebug) {
                Log.d("AppRunTimeManager", "hasStarted");
            }
            return;
        }
        mStarted = true;
        mDebug = isDebug;
        mContext = context.getApplicationContext();
        TimeStrategyStore.init(mContext);
        if (isDebug) {
            Log.d("AppRunTimeManager", "start");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reportRunTime();
            }
        });
    }

    /**
     * A threshold of 0 or less fires at once, and so does a total already above the threshold.
     * Otherwise the listener is stored and a timeout is posted after threshold minus total. For
     * example, threshold 5,000 and total 3,000 gives a 2,000 ms delay. A total equal to the
     * threshold gives a delay of 0. A listener already present is ignored.
     */
    public void addListener(final RunTimeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                if (0 >= listener.getRunTimeThreshold()) {
                    listener.onTimeout();
                } else {
                    long currentRunTime = computeRunTime();
                    if (currentRunTime > listener.getRunTimeThreshold()) {
                        listener.onTimeout();
                    } else {
                        long delayTime = listener.getRunTimeThreshold() - currentRunTime;
                        synchronized (mListeners) {
                            mListeners.add(listener);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Calling removeListener before the delay passes cancels the
                                // callback, because of this membership check.
                                if (mListeners.contains(listener)) {
                                    listener.onTimeout();
                                    removeListener(listener);
                                }
                            }
                        }, delayTime);

                    }
                }
            }
        }
    }

    /**
     * Writes only when the stored value is 0, which registerKey stores for a delay of 0 or less.
     * An unregistered key reads -11, and a key with a positive delay keeps that delay, so both are
     * left untouched.
     */
    public void markStart(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("the key has error!");
        }
        long value = TimeStrategyStore.getTimeValue(key);
        if (0 == value) {
            TimeStrategyStore.putTimeValue(key, computeRunTime());
            TimeStrategyStore.putPosition(key, "art_start");
        }
    }

    /**
     * Seeds the store only for a key never stored before, which reads -11. A delay of 0 or less
     * stores 0 so that markStart can stamp it later. A positive delay is stored with the position
     * "art_append".
     */
    public void registerKey(String key, long delay) {
        synchronized (mKeys) {
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException("the key has error!");
            }
            if (mKeys.contains(key)) {
                throw new IllegalArgumentException("the key has exist!");
            }
            mKeys.add(key);
            long value = TimeStrategyStore.getTimeValue(key);
            if (-11 == value) {
                if (delay <= 0) {
                    TimeStrategyStore.putTimeValue(key, 0);
                } else {
                    TimeStrategyStore.putTimeValue(key, delay);
                    TimeStrategyStore.putPosition(key, "art_append");
                }
            }
        }
    }

    public long getRunTime() {
        return computeRunTime();
    }

    public void removeListener(RunTimeListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }


    public interface RunTimeListener {

        long getRunTimeThreshold();

        void onTimeout();

    }
}
