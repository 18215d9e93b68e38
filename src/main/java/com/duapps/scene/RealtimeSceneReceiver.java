/*
 * Keeps a 90-second broadcast loop alive while scene checks run: start registers this receiver for
 * a package-scoped action that only senders holding the scene permission can send, then posts the
 * first broadcast on SceneManager's background handler. Each received broadcast posts the next one
 * before it triggers the CPU_COOLER and BG_MEM_OVERLOAD checks. The loop ends when SceneManager no
 * longer reports running, or when its scheduleRecheck clears the background handler and calls
 * stop.
 */
package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.duapps.util.SceneLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时触发场景
 *
 */
public class RealtimeSceneReceiver extends BroadcastReceiver {
	private static final boolean debugEnabled = SceneLog.isEnabled();
	private static RealtimeSceneReceiver instance;
	public static String realtimeAction;

	/**
	 * Keeps start and stop paired, since unregistering a receiver that is not registered throws.
	 */
	private AtomicBoolean started = new AtomicBoolean(false);

	private Context context;

	private RealtimeSceneReceiver() {
	}

	public static RealtimeSceneReceiver getInstance() {
		if (instance == null) {
			synchronized (RealtimeSceneReceiver.class) {
				if (instance == null) {
					instance = new RealtimeSceneReceiver();
					instance.initContext(SceneSdk.getContext());
				}
			}
		}
		return instance;
	}

	/**
	 * The application context is kept so the singleton does not hold a shorter-lived context;
	 * realtimeAction stays null until this first runs.
	 */
	private void initContext(Context context) {
		this.context = context.getApplicationContext();
		realtimeAction = context.getPackageName() + ".duscene.action.realtimetask";
	}

	/**
	 * Posting is skipped once a restart time is stored or no processors exist, which is how the
	 * loop stops itself.
	 */
	private void scheduleCheck(String action) {
		if (!SceneManager.getInstance().isRunning()) {
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "场景化检测已经停止，无需再安排检查任务 " + action);
			}
			return;
		}
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景化实时触发检测机制，开始计划");
		}
		// 90s后再次发送检测广播
		final Intent intent = new Intent();
		if (realtimeAction.equals(action)) {
		}
		intent.setAction(action);

		SceneManager.getInstance().postBgDelayed(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		}, 1000L * 90); // 90s
	}

	/**
	 * 执行消息检查
	 */
	private void onRealtimeTrigger() {
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景化实时触发类型,检查开始");
		}
		this.scheduleCheck(realtimeAction);

		SceneManager.getInstance().trigger(SceneType.CPU_COOLER, new Bundle());
		SceneManager.getInstance().trigger(SceneType.BG_MEM_OVERLOAD, new Bundle());
	}

	/**
	 * 开启广播检查
	 */
	public synchronized void start() {
		// Already started: a second registration would run every trigger twice and add a loop.
		if (started.get()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(realtimeAction);
		this.context.registerReceiver(this, filter, SceneManager.scenePermission, null);
		this.scheduleCheck(realtimeAction); // 触发广播,引导检测
		started.set(true);
	}

	public synchronized void stop() {
		if (started.getAndSet(false)) { // 被监听
			this.context.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		SceneLog.logDebug("DuScene", "onReceive action : " + action);
		if (realtimeAction.equals(action)) {
			this.onRealtimeTrigger();
		}
	}

}
