package com.gartevel.play.energysaver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.duapps.scene.SceneSdk;
import com.gartevel.play.energysaver.charging2.BatteryMonitor;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager;
import com.gartevel.play.energysaver.landingpage.LandingPageNotifier;
import com.gartevel.play.energysaver.landingpage.LowBatteryNotifier;
import com.gartevel.play.energysaver.lockscreen.LockScreenDiagnosticItem;
import com.gartevel.play.energysaver.lockscreen.LockScreenMessageItem;
import com.gartevel.play.energysaver.lockscreen.LockScreenSettingsItem;
import com.gartevel.play.energysaver.setting.language.LanguageHelper;
import com.gartevel.play.energysaver.setting.language.LanguageInfo;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.ixtafen.tracker.AppRunTimeManager;
import com.miveza.frgecgmnnl.info.InfoItem;
import com.miveza.frgecgmnnl.info.InfoManager;
import com.ralmevex.core.AppListProvider;

import java.util.Arrays;

/**
 * The application: holds the process-wide statics and starts the parts nothing else starts.
 */
public class BatterySaverLiteApp extends Application {

    public static BatterySaverLiteApp instance;
    public static Resources resources;
    public static long startElapsedTime;

    private static Handler mainHandler;
    private static Handler taskHandler;

    /**
     * Default lock-screen run-time listener: after the stored ptt hours of use, enables the lock
     * screen when the stored switch allows it. A remote lock-screen config replaces it.
     */
    public static AppRunTimeManager.RunTimeListener runTimeListener = new AppRunTimeManager.RunTimeListener() {
        @Override
        public long getRunTimeThreshold() {
            // Example: 24 stored hours give 86,400,000 ms.
            return DataCallbackManager.getLsDelayHours() * 60 * 60 * 1000L;
        }

        @Override
        public void onTimeout() {
            DataCallbackManager.scheduleDelayedShow(AppListProvider.getInstance(instance),
                    DataCallbackManager.getDefLsSwitch(true), DataCallbackManager.getDefLsSwitch(false));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the statics and the singletons reached by later steps may read it.
        instance = this;
        resources = getResources();
        startElapsedTime = SystemClock.elapsedRealtime();
        // Both handlers must exist before anything posts; postDelayed or postTask before this
        // point would hit null.
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread taskThread = new HandlerThread("app-task");
        taskThread.start();
        // One background thread, so postTask work runs one task at a time, in posting order.
        taskHandler = new Handler(taskThread.getLooper());

        LanguageInfo language = LanguageHelper.loadLanguageInfo(this);
        // -1 means no saved choice, and the system locale is left as it is.
        if (language.getIndex() != -1) {
            // Applied before configs and SDKs start, so those later steps run under the chosen
            // locale.
            LanguageHelper.applyLocale(this, language.getAlias());
        }
        ConfigStore.checkAppVersionUpdate();
        AppRunTimeManager.getInstance().start(this, false);
        // The default listener; a remote lock-screen config replaces it.
        AppRunTimeManager.getInstance().addListener(runTimeListener);
        DataCallbackManager.registerCallbacks();
        DataCallbackManager.dispatchConfigs();
        StatsReportHelper.scheduleReport();
        StatsReportHelper.reportInstallInfo(this);
        // Scene notifications: config channel, scene limits and the result pages' ad positions/slots.
        SceneSdk.Config sceneConfig = new SceneSdk.Config(this);
        sceneConfig.channelId = getPackageName();
        sceneConfig.sceneLimitA = sceneConfig.sceneLimitB = sceneConfig.sceneLimitC = 1;
        sceneConfig.multiCardMin = 1;
        sceneConfig.multiCardMax = 3;
        sceneConfig.singleCardMin = 2;
        sceneConfig.singleCardMax = 1;
        sceneConfig.outerSceneMin = 3;
        sceneConfig.outerSceneMax = 1;
        sceneConfig.outerFuncMin = 4;
        sceneConfig.outerFuncMax = 1;
        // Every config field is set before init.
        SceneSdk.init(sceneConfig);
        // The lock screen's three info items, in the order Memory, Battery, Cpu.
        InfoManager.getInstance(this).setInfos(Arrays.<InfoItem>asList(
                new LockScreenMessageItem(this),
                new LockScreenDiagnosticItem(this),
                new LockScreenSettingsItem(this)));
        // Created only so they start; nothing else here uses the instances.
        LandingPageNotifier.getInstance();
        LowBatteryNotifier.getInstance();
        CpuGuardAppManager.getInstance();
        // Final so the anonymous listener can capture it.
        final OngoingNotificationManager ongoing = OngoingNotificationManager.getInstance(this);
        // registerListener replays the latest battery event immediately, so the notification can
        // appear during onCreate.
        BatteryMonitor.getInstance(this).registerListener(
                new BatteryMonitor.BatteryListener() {
                    @Override
                    public void onBatteryChanged(BatteryMonitor.BatteryEvent event) {
                        ongoing.showNotification(event);
                    }
                });
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        // Main thread; valid only after onCreate has created the handler.
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void postTask(Runnable r, long delayMillis) {
        // Runs on the app-task thread, not the main thread, so UI work doesn't belong here.
        taskHandler.postDelayed(r, delayMillis);
    }

    public static void removeTask(Runnable r) {
        taskHandler.removeCallbacks(r);
    }

    public static NotificationManager getNotificationManager() {
        // Needs onCreate to have set instance.
        return (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
