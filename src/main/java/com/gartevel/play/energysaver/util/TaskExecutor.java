package com.gartevel.play.energysaver.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs background work, in order, on one worker thread.
 */
public class TaskExecutor {

    private static TaskExecutor instance;
    private final Handler handler;

    private TaskExecutor() {
        // One thread is created for the life of the singleton. Tasks run one at a time in the
        // order they were posted.
        HandlerThread thread = new HandlerThread("task-executor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * This is synchronized so that two first callers cannot start two worker threads.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    /**
     * The delay is counted on the uptime clock, and the task still waits behind any task that is
     * running.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
