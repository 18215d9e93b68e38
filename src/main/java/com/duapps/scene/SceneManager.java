/*
 * Coordinates background scene detection for the package that owns it. init builds the available
 * processors; only the owning package registers the internal and battery receivers, starts the
 * screen and realtime checks or re-arms a pending restart alarm, and starts a 2-minute CPU
 * sampling loop. When a processor's scene is shown, notifyScene posts it and recordScene updates
 * counters, broadcasts a sync and calls scheduleRecheck, which stops the checks and sets an alarm.
 * A stored restart time marks the checks as paused; the restart broadcast clears it and calls
 * startChecks again. Delayed work runs on one background thread shared by two handlers.
 */
package com.duapps.scene;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;
import com.duapps.scene.memory.BatteryLowScene;
import com.duapps.scene.memory.BatterySharpDecScene;
import com.duapps.scene.memory.BgCpuOverloadScene;
import com.duapps.scene.memory.CpuCoolerScene;
import com.duapps.scene.memory.MemoryOverloadScene;
import com.duapps.scene.memory.NetFrequentScene;
import com.duapps.scene.memory.SceneTrigger;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 场景化后台管理类，调用流程如下<br/>
 * <ol>
 * <li>{#init()} 初始化场景化后台逻辑</li>
 * <li>满足某个场景触发条件时，调用{#trigger()}启动对应场景的检测</li>
 * <li>完成场景检查后，{#scheduleRecheck()}开启新一轮定时检查</li>
 * </ol>
 */
public class SceneManager {
	private static final boolean debugEnabled = SceneLog.isEnabled();
	private static SceneManager instance;

	private String sceneOwner = "";

	/**
	 * Keyed by scene code in insertion order; only processors whose isAvailable returned true are
	 * stored, and an empty map makes isRunning false.
	 */
	private final Map<String, SceneTrigger> processors = new LinkedHashMap<String, SceneTrigger>();

	private Context context;
	private NotificationManager notificationManager;
	private BatteryReceiver batteryReceiver;
	/**
	 * Set by each runCpuCheck; the sampler keeps posting to whichever handler was chosen.
	 */
	private Handler activeHandler; // 当前执行CPU检查的handler
	private Handler bgHandler;
	private Handler cpuHandler;

	public static String sceneRestartAction;
	public static String cpuTaskAction;
	/** Signature permission a sender of the scene broadcasts must hold, so other apps can't send them. */
	public static String scenePermission;

	private AtomicBoolean receiverRegistered = new AtomicBoolean(false);

	BroadcastReceiver innerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SceneLog.logDebug("DuScene", "SceneManager innerAction: " + action);
			if ("duscene.action_noti_delete".equals(action)) { // 通知栏删除
				ScenePrefs.setCurShowType(context, null);
			} else if (sceneRestartAction.equals(action)) { // 重启场景化检查
				long now = System.currentTimeMillis();
				long restartTime = ScenePrefs.getSceneRestartTime(context);
				// A restart broadcast acts only when a restart time is still stored and due, so an
				// early or stale alarm does nothing.
				if (restartTime != 0 && now >= restartTime) {
					onRestartAlarm();
				}
			} else if (cpuTaskAction.equals(action)) { // CPU检测
				runCpuCheck();
			}
		}
	};

	private SceneManager() {
		context = SceneSdk.getContext();
		sceneRestartAction = context.getPackageName() + ".duscene.action_scene_task_restart";
		cpuTaskAction = context.getPackageName() + ".duscene.action.cputask";
		scenePermission = context.getPackageName() + ".permission.DUSCENE";
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		HandlerThread thread = new HandlerThread("SceneBgThread");
		thread.start();
		bgHandler = new Handler(thread.getLooper());
		// Both handlers share one looper, so they differ only in whose callbacks get cleared:
		// scheduleRecheck empties bgHandler and leaves the cpuHandler loop untouched.
		cpuHandler = new Handler(thread.getLooper()); // 独立的Handler
	}

	public static SceneManager getInstance() {
		if (instance == null) {
			synchronized (SceneManager.class) {
				if (instance == null) {
					instance = new SceneManager();
				}
			}
		}
		return instance;
	}

	private void startChecks() {
		ScreenStateReceiver.getInstance().register();
		RealtimeSceneReceiver.getInstance().start();
	}

	private void onRestartAlarm() {
		ScenePrefs.setSceneRestartTime(context, 0); // 清除下次设置
		startChecks();
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景化检测重启完成 ");
		}
	}

	/**
	 * 触发CPU检测
	 */
	private void runCpuCheck() {
		// While BG_CPU_OVERLOAD is the shown scene, the loop runs on cpuHandler, which
		// scheduleRecheck does not clear, so sampling continues during a pause; otherwise it uses
		// bgHandler.
		SceneType sceneType = ScenePrefs.getCurShowType(context);
		// 决定处理Handler
		if (SceneType.BG_CPU_OVERLOAD == sceneType) {
			activeHandler = cpuHandler;
		} else {
			activeHandler = bgHandler;
		}

		// The next cpu broadcast is posted before the running check, so the 120-second loop keeps
		// itself going even when sampling is skipped.
		activeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(new Intent(cpuTaskAction));
			}
		}, 2 * 60 * 1000L); // 120s间隔
		
		if (SceneType.BG_CPU_OVERLOAD != sceneType && !isRunning()) {
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "场景化检测已经停止，无需再安排cpu检查任务 ");
			}
			return;
		}

		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景-总Cpu占用高，检查开始");
		}
		// 准备重新采样
		MemoryUsage.prevIdle = 0;
		MemoryUsage.prevTotal = 0;
		cpuSampleCount = 0;
		activeHandler.post(cpuSampler);
	}

	private int cpuSampleCount = 0;
	private Runnable cpuSampler = new Runnable() {

		private int[] samples = new int[3];

		@Override
		public void run() {
			// Three samples are taken 5 s apart; the first follows the reset of the previous
			// totals, so only the last two are averaged, with integer division. For example, 41
			// and 60 give 50, passed as extra_temper.
			if (cpuSampleCount >= 3) { // 采满3次后计算，取后2次的平均值
				// 查看3个原始数据
				if (debugEnabled) {
					SceneLog.logDebug("DuScene", "----第0次cpu : " + samples[0]);
				}
				int avgUsage = 0;
				for (int i = 1; i < 3; i++) {
					if (debugEnabled) {
						SceneLog.logDebug("DuScene", "----第" + i + "次cpu : " + samples[i]);
					}
					avgUsage += samples[i];
				}
				avgUsage /= 2;

				Bundle bundle = new Bundle();
				bundle.putInt("extra_temper", avgUsage);
				trigger(SceneType.BG_CPU_OVERLOAD, bundle);
			} else { // 5s间隔3次采样
				samples[cpuSampleCount++] = MemoryUsage.sampleCpuUsage();
				activeHandler.postDelayed(this, 5 * 1000L);
			}
		}
	};

	public synchronized SceneTrigger getProcessor(SceneType sceneType) {
		return processors.get(sceneType.code);
	}

	public synchronized void buildProcessors() {
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景化Processor 初始化构建开始");
		}
		processors.clear();
		SceneTrigger processor;
		Context context = this.context;
		processor = new BatteryLowScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.BATTERY_LOW.code, processor);
		}
		processor = new BatterySharpDecScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.BATTERY_SHARPDEC.code, processor);
		}
		processor = new NetFrequentScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.NET_FREQUEN.code, processor);
		}
		processor = new BgCpuOverloadScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.BG_CPU_OVERLOAD.code, processor);
		}
		processor = new MemoryOverloadScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.BG_MEM_OVERLOAD.code, processor);
		}
		processor = new CpuCoolerScene();
		if (processor.isAvailable(context)) {
			this.processors.put(SceneType.CPU_COOLER.code, processor);
		}
		// The valid flag records whether at least one processor passed isAvailable.
		ScenePrefs.setValid(this.context, !this.processors.isEmpty());
	}


	public void init(Context context) {

		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "场景化后台逻辑初始化开始");
		}
		// 构建场景列表
		this.buildProcessors();

		// 判断是否需要初始化场景化后台逻辑
		final String owner = MemoryUsage.resolveOwner(context);
		// A package that is not the owner registers nothing and starts neither the checks nor the
		// CPU loop; it only copies the owner's stored state on the background thread, and skips
		// even that when no owner is found.
		if (!TextUtils.equals(owner, context.getPackageName())) {
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "自身不是场景化Owner(" + owner + "),进行数据同步");
			}
			// 非场景化Owner,则初始化场景化数据同步
			if (!TextUtils.isEmpty(owner)) {
				postBg(new Runnable() {
					@Override
					public void run() {
						syncOwner(owner);
					}
				});
			}
			return;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("duscene.action_noti_delete"); // 通知栏消除消息
		filter.addAction(sceneRestartAction); // 场景检测重启任务
		filter.addAction(cpuTaskAction);
		// Only senders holding scenePermission can deliver these actions; receiverRegistered lets
		// the later unregister calls run once.
		this.context.registerReceiver(innerReceiver, filter, scenePermission, null);

		batteryReceiver = new BatteryReceiver();
		this.context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		receiverRegistered.set(true);
		// 判断是否需要重新安排场景化检查
		long restartTime = ScenePrefs.getSceneRestartTime(this.context);
		// A non-zero restart time means checks were paused by scheduleRecheck, so the same
		// PendingIntent is cancelled and set again for the stored time instead of starting the
		// checks now.
		if (restartTime != 0) { // 场景化重新开启
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(sceneRestartAction),
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent); // 清除原有
			am.set(AlarmManager.RTC_WAKEUP, restartTime, pendingIntent);
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "初始化，检查重新设置场景化检查机制重启时间于 "
						+ DateUtils.getRelativeTimeSpanString(this.context, restartTime));
			}
		} else {
			this.startChecks();
		}
		// The CPU loop starts whether or not checks are paused.
		this.runCpuCheck();
	}

	public void notifyScene(SceneType sceneType, Notification noti) {
		SceneType curShowType = ScenePrefs.getCurShowType(this.context);
		// Re-showing the same scene posts under id 1027; a different scene cancels id 1024, clears
		// the current type, and posts under 1024.
		if (sceneType == curShowType) { // 场景状态未变
			notificationManager.notify("DuScene", 1027, noti);
		} else { // 状态切换,移除原通知
			this.cancelNotification();
			notificationManager.notify("DuScene", 1024, noti);
		}
		this.recordScene(sceneType);
	}

	/**
	 * 触发场景化检测逻辑
	 * 
	 * @param sceneType
	 * @param bundle
	 */
	public void trigger(SceneType sceneType, Bundle bundle) {
		SceneTrigger processor = this.getProcessor(sceneType);
		if (processor != null) { // 触发场景检测
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", sceneType + " 触发，检测开始");
			}
			processor.check(context, bundle);
		} else {
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", sceneType + " 触发,场景处于无效状态");
			}
		}
	}

	/**
	 * post里场景后台进程开始执行的任务,禁止在里面进行耗时操作
	 * @param action
	 */
	public void postBg(Runnable action) {
		bgHandler.post(action);
	}

	/**
	 * post里场景后台进程开始执行的任务,禁止在里面进行耗时操作
	 * 
	 * @param action
	 * @param delay
	 */
	public void postBgDelayed(Runnable action, long delay) {
		bgHandler.postDelayed(action, delay);
	}

	/**
	 * Re-runs init before comparing ownership, after releasing the receivers and checks the first
	 * init started. Notifications are cancelled only when this package was the owner and no longer is.
	 */
	public void onOwnerChanged(String curOwner) {
		// getAndSet makes the unregister run once, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (receiverRegistered.getAndSet(false)) {
			this.context.unregisterReceiver(innerReceiver);
			this.context.unregisterReceiver(batteryReceiver);
			this.cpuHandler.removeCallbacksAndMessages(null);
			// Passing false clears the background handler and stops the realtime and screen
			// receivers without arming a restart alarm.
			this.scheduleRecheck(false);
		}
		this.init(this.context);
		String ownerNow = MemoryUsage.resolveOwner(context);
		String packageName = context.getPackageName();
		if (TextUtils.equals(packageName, curOwner) && !TextUtils.equals(packageName, ownerNow)) {
			if (debugEnabled) {
				SceneLog.logDebug("DuScene", "场景化Ower切换到：" + ownerNow + ",移除原有通知栏");
			}
			// 该进程的Owner身份已被切换
			this.cancelNotification();
			// 关闭之前发送的通知
			notificationManager.cancel("DuScene", 1027);
		}
	}

	/**
	 * 计划下次场景化检测
	 */
	public void scheduleRecheck(boolean start) {
		// 清空所有任务
		bgHandler.removeCallbacksAndMessages(null);
		RealtimeSceneReceiver.getInstance().stop();
		ScreenStateReceiver.getInstance().unregister();
		if (!start) {
			return;
		}

		SceneConfigLoader.GeneralConfig config = SceneConfigLoader.getGeneralConfig(context);
		long interval = config.intervalHours * DateUtils.HOUR_IN_MILLIS;
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		long triggerTime = 0;
		// Example: with maxShow 3 and count 3 at 15:30, the restart is at 16:30 the next day;
		// below the limit with intervalHours 3, it is 18:30 today.
		if (ScenePrefs.getNotiShowCount(context) >= config.maxShow) { // 一天最多次数已经达到
			cal.setTimeInMillis(now);
			// 设置为第二天，再延后1小时
			cal.add(Calendar.DATE, 1);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			triggerTime = cal.getTimeInMillis();
		} else {
			triggerTime = now + interval;
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(SceneManager.sceneRestartAction), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent); // 清除原有
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		// A non-zero stored time keeps isRunning false until onRestartAlarm resets it to 0.
		ScenePrefs.setSceneRestartTime(context, triggerTime); // 标记场景检测任务暂停

		if (debugEnabled) {
			cal.setTimeInMillis(triggerTime);
			SceneLog.logDebug("DuScene", "注意，场景化检查机制停止" + "，将会重启于 "
					+ DateUtils.getRelativeTimeSpanString(context, triggerTime));
		}
	}

	/**
	 * 重置
	 */
	public void reset() {
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "配置发生变化，重新初始化");
		}
		String owner = MemoryUsage.resolveOwner(this.context);
		this.buildProcessors();

		// 判断是否需要初始化场景化后台逻辑
		if (TextUtils.isEmpty(owner) || TextUtils.equals(owner, this.context.getPackageName())) {
			if (this.batteryReceiver != null && this.receiverRegistered.getAndSet(false)) {
				this.context.unregisterReceiver(this.innerReceiver);
				this.context.unregisterReceiver(this.batteryReceiver);
			}
			this.cpuHandler.removeCallbacksAndMessages(null);
			this.scheduleRecheck(false);
			Intent intent = new Intent("duscene.action.reset");
			intent.putExtra("owner", owner);
			this.context.sendBroadcast(intent);
		}
	}

	/**
	 * 记录场景显示
	 * 
	 * @param sceneType
	 */
	public void recordScene(SceneType sceneType) {
		long now = System.currentTimeMillis();
		Context context = this.context;
		ScenePrefs.setLastSceneShowTime(context, sceneType, now);
		// The count is incremented before scheduleRecheck reads it, so the show that reaches
		// maxShow pushes the restart to the next day; A+ scenes leave the count, time and current
		// type untouched and do not pause checks.
		if (SceneLevel.A_PLUS != sceneType.level) { // A+ 不记录该配置
			ScenePrefs.setLastNotiShowTime(context, now);
			ScenePrefs.setNotiShowCount(context, ScenePrefs.getNotiShowCount(context) + 1);
			ScenePrefs.setCurShowType(context, sceneType);

			this.scheduleRecheck(true);
			// The scene owner string is cleared after every counted scene except NET_FREQUEN.
			if (SceneType.NET_FREQUEN != sceneType) {
				this.setSceneOwner("");
			}
		}

		// 通知场景化数据变化
		this.context.sendBroadcast(new Intent("duscene.action.sync"));

		SceneReporter reporter = SceneReporter.getInstance(this.context);
		String type = sceneType.code;
		// 场景展示
		reporter.reportEvent("ds_snosh", type, Integer.valueOf(1));
		reporter.reportActivity(5);
		if (MemoryUsage.isFirstInScenery(this.context, sceneType)) {
			// 显示则发送相应事件
			reporter.reportEvent("ds_senosh", type, Integer.valueOf(1));
		}
	}

	/**
	 * 同步场景化数据
	 * 
	 * @param owner
	 *            场景化Owner包名
	 */
	public void syncOwner(String owner) {
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "开始同步场景Owner(" + owner + ")......");
		}
		// Overwrites this package's stored state with the owner's, so this package reads the same
		// state as the owner.
		ScenePrefs.saveState(this.context, this.context.getPackageName(), ScenePrefs.loadState(this.context, owner));
		if (debugEnabled) {
			SceneLog.logDebug("DuScene", "同步结果：" + ScenePrefs.loadState(this.context, this.context.getPackageName()));
		}
	}

	/**
	 * 设置sceneOwner
	 * 
	 * @param pkg
	 */
	public void setSceneOwner(String pkg) {
		this.sceneOwner = pkg;
	}

	/**
	 * 取消当前场景化通知栏展示
	 */
	public void cancelNotification() {
		// Only id 1024 is cancelled here; a notification posted under 1027 stays.
		notificationManager.cancel("DuScene", 1024);
		ScenePrefs.setCurShowType(this.context, null);
	}

	/**
	 * 获取当前的sceneOwner
	 * 
	 * @return
	 */
	public String getSceneOwner() {
		return sceneOwner;
	}

	/**
	 * 场景检测是否是运行中
	 * @return
	 */
	public boolean isRunning() {
		// Running means no restart time is pending and at least one processor exists.
		return !(ScenePrefs.getSceneRestartTime(this.context) != 0 || this.processors.isEmpty());
	}

}
