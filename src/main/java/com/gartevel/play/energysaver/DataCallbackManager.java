/*
 * Receives remote configuration JSON for seven placements and parses each into fixed keys of the
 * private "data_callback" SharedPreferences file. Typed getters read those keys and fall back to
 * built-in defaults when a key was never written. Configs arrive two ways: registerCallbacks hooks
 * one listener per placement so later pushes are saved as they come, and dispatchConfigs runs the
 * same save methods on whatever RemoteConfig already holds. The lock screen save also acts on the
 * data, either posting a delayed enable of AppListProvider or replacing the app's run-time
 * listener with one that does so after the configured number of hours. Parse failures are
 * swallowed, which leaves previously stored values in place.
 */
package com.gartevel.play.energysaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtafen.tracker.AppRunTimeManager;
import com.gartevel.play.energysaver.ad.transfer.AdTransferManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.Logger;
import com.ralmevex.core.AppListProvider;
import com.thirdparty.sdk.config.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCallbackManager {
    /**
     * Created when the class loads, so BatterySaverLiteApp.instance must already be set before any
     * member here is first touched; every save and getter shares this one file.
     */
    private static SharedPreferences prefs = BatterySaverLiteApp.instance.getSharedPreferences("data_callback",
            Context.MODE_PRIVATE);
    /**
     * 67 seconds after install is the earliest a delayed enable may fire; scheduleDelayedShow and
     * the run-time listener both derive their wait from it.
     */
    private static final long DELAY_SHOW_TIME = 67 * 1000;

    /**
     * The run-time listener added by the last lock screen config with a positive ptt.
     */
    private static AppRunTimeManager.RunTimeListener lsRunTimeListener;

    private static RemoteConfig.DataCallback reserveListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {

        }
    };

    /**
     * Each listener below only forwards the pushed string to its matching save method; placementId
     * is ignored because each listener is registered for one placement.
     */
    private static RemoteConfig.DataCallback lsListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveLockScreenConfig(data);
        }
    };

    private static RemoteConfig.DataCallback cgListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveCpuTempConfig(data);
        }
    };

    private static RemoteConfig.DataCallback bfListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveBfConfig(data);
        }
    };

    private static RemoteConfig.DataCallback lbListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveLbConfig(data);
        }
    };

    private static RemoteConfig.DataCallback fcListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveFcConfig(data);
        }
    };

	private static RemoteConfig.DataCallback egListener = new RemoteConfig.DataCallback() {
		@Override
		public void onDataReceived(int placementId, String data) {
			saveEgConfig(data);
		}
	};

    private static RemoteConfig.DataCallback splashListener = new RemoteConfig.DataCallback() {
        @Override
        public void onDataReceived(int placementId, String data) {
            saveSplashConfig(data);
        }
    };

    /**
     * 保存开屏相关配置
     */
    public static void saveSplashConfig(final String data) {
       // Null or empty data leaves the stored splash values untouched; a missing sp_switch stores
       // false and a missing sp_show_time stores 1500, while malformed JSON is only printed so the
       // previous values stay.
       if(!TextUtils.isEmpty(data)){
           try {
               JSONObject jsonObject = new JSONObject(data);

               boolean sw = jsonObject.optBoolean("sp_switch",false);
               long time = jsonObject.optLong("sp_show_time",1500L);

               prefs.edit()
                       .putBoolean("lite_splash_switch",sw)
                       .putLong("lite_splash_show_time",time)
                       .apply();

           }catch (JSONException e){
               e.printStackTrace();
           }

       }


    }


	/**
	 * Both variants default to 1 when nothing has been stored; the flag picks the org key.
	 */
	public static int getNotifyAdIntervalTime(boolean org){
        return org?prefs.getInt("notify_ad_org_interval_time", 1):prefs.getInt("notify_ad_interval_time", 1);
    }

    /**
     * Registers one listener per placement for future pushes and then starts AdTransferManager;
     * data RemoteConfig already holds is applied separately by dispatchConfigs.
     */
    static void registerCallbacks(){
        RemoteConfig.registerCallback(AdPlacements.LS_CONFIG,lsListener);
        RemoteConfig.registerCallback(AdPlacements.BF_CONFIG,bfListener);
        RemoteConfig.registerCallback(AdPlacements.LB_CONFIG,lbListener);
        RemoteConfig.registerCallback(AdPlacements.CG_CONFIG,cgListener);
        RemoteConfig.registerCallback(AdPlacements.FC_CONFIG,fcListener);
		RemoteConfig.registerCallback(AdPlacements.EG_CONFIG, egListener);
        RemoteConfig.registerCallback(AdPlacements.SPLASH_CONFIG,splashListener);
        AdTransferManager.getInstance().start();
    }

    /**
     * 锁屏配置文件存储
     */
    private static void saveLockScreenConfig(String data) {

        // Null or empty data keeps both switches and the stored ptt, and nothing is scheduled.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean orgLsSwitch;
            boolean lsSwitch;
            long lsDelayHours;
            // ls_switch and org_ls_switch are required: if either is missing the method returns
            // before anything is put or applied, so no partial config is saved and nothing is
            // scheduled.
            try {
                lsSwitch = jsonObject.getBoolean("ls_switch");
                orgLsSwitch = jsonObject.getBoolean("org_ls_switch");
                // A missing "ptt" defaults to 24, and the value is read as hours (see
                // getRunTimeThreshold below).
                lsDelayHours = jsonObject.optLong("ptt", 24L);
                editor.putBoolean("def_ls_switch", lsSwitch);
                editor.putBoolean("def_org_ls_switch", orgLsSwitch);
                // A negative ptt is not stored, so getLsDelayHours keeps its previous value or 0.
                if (lsDelayHours >= 0) {
                    editor.putLong("lscdodtptt", lsDelayHours);
                }
                editor.apply();
            } catch (JSONException e) {
                return;
            }
            // What happens next depends on ptt: 0 posts a one-off enable after the install delay,
            // a positive value hands the decision to a run-time listener, and a negative value
            // schedules nothing.
            AppListProvider provider = AppListProvider.getInstance(BatterySaverLiteApp.instance);
            // With ptt 0 an already enabled provider needs nothing, and any listener added by an
            // earlier positive ptt stays registered; otherwise the switches just parsed are passed
            // by value into the delayed task.
            if (0L == lsDelayHours) {
                if (!provider.isEnabled()) {
                    scheduleDelayedShow(provider, orgLsSwitch, lsSwitch);
                }
            } else if (lsDelayHours > 0) {
                // The app's default run-time listener and the one added by an earlier config are
                // removed before this one is added, so only one of them is registered.
                AppRunTimeManager.getInstance().removeListener(
                        BatterySaverLiteApp.runTimeListener);
                AppRunTimeManager.getInstance().removeListener(lsRunTimeListener);
                AppRunTimeManager.getInstance().addListener(
                        lsRunTimeListener = new AppRunTimeManager.RunTimeListener() {

                            @Override
                            public long getRunTimeThreshold() {
                                // Hours to milliseconds: a ptt of 24 gives 24 * 3,600,000 =
                                // 86,400,000.
                                return lsDelayHours * 60 * 60 * 1000L;
                            }

                            @Override
                            public void onTimeout() {
                                // Same clamped wait as scheduleDelayedShow, but measured when the
                                // run-time threshold is reached; after at least an hour of run
                                // time the install is typically older than 67 seconds, so this is
                                // usually 0.
                                long remainingTime = DELAY_SHOW_TIME - (System.currentTimeMillis() - ConfigStore.getInstallTime());

                                if(remainingTime < 0){
                                    remainingTime = 0;
                                }else if(remainingTime > DELAY_SHOW_TIME){
                                    remainingTime = DELAY_SHOW_TIME;
                                }

                                BatterySaverLiteApp.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!provider.isEnabled()){
                                            boolean sw;
                                            // Unlike scheduleDelayedShow, the switch is read from
                                            // prefs when the task runs, so a config saved after
                                            // this listener was added still decides the outcome.
                                            if(ConfigStore.isOrganicUser()){
                                                sw = getDefLsSwitch(true);
                                            }else{
                                                sw = getDefLsSwitch(false);
                                            }

                                            if(sw){
                                            	AppListProvider.getInstance(BatterySaverLiteApp.instance).enable();
                                            }
                                        }
                                    }
                                },remainingTime);
                            }
                        });
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Posts one task that enables the provider unless it is already on, choosing orgLsSwitch for
     * organic users and lsSwitch otherwise; both values are fixed at scheduling time.
     */
    static void scheduleDelayedShow(AppListProvider provider, boolean orgLsSwitch, boolean lsSwitch) {

        // Wait is 67,000 ms minus the time since install, clamped to 0..67,000: installed 20 s ago
        // gives 47,000 ms, 2 minutes ago gives 0, and an install time ahead of the clock is capped
        // at 67,000.
        long remainingTime = DELAY_SHOW_TIME - (System.currentTimeMillis() - ConfigStore.getInstallTime());

        if(remainingTime < 0){
            remainingTime = 0;
        }else if(remainingTime > DELAY_SHOW_TIME){
            remainingTime = DELAY_SHOW_TIME;
        }

        BatterySaverLiteApp.postDelayed(new Runnable() {

             public void run() {
                 // Re-checked when the task runs because the provider may have been enabled during
                 // the wait.
                 if(!provider.isEnabled()){
                     boolean sw;
                     if(ConfigStore.isOrganicUser()){
                         sw = orgLsSwitch;
                     }else{
                         sw = lsSwitch;
                     }

                     if(sw){
                         provider.enable();
                     }
                 }

              }
        }, remainingTime);
    }



    /**
     * Defaults differ: organic users read false and others true until a lock screen config has
     * been saved.
     */
    public static boolean getDefLsSwitch(boolean isOrgUser){
        return isOrgUser?prefs.getBoolean("def_org_ls_switch", false):prefs.getBoolean("def_ls_switch",true);
    }

    /**
     * 0 until a non-negative ptt has been saved.
     */
    public static long getLsDelayHours(){
        return prefs.getLong("lscdodtptt", 0L);
    }

    /**
     * cpu温度记录
     */
    private static void saveCpuTempConfig(String data) {
        // Empty data leaves every cg value as it was.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);

            // switch and temp are required; a missing key throws and nothing is saved.
            boolean switcher = jsonObject.getBoolean("switch");
            String tempStr = jsonObject.getString("temp");

            int lowTemp = 0;
            int highTemp =0;

            int lowCpu =0;
            int highCpu =0;

            // temp must split into exactly two integers, low then high, so "40,50" gives 40 and
            // 50; any other count, or a part that is not a plain integer such as " 50", skips the
            // save.
            String[] tempCh = tempStr.split(",");

            if(tempCh.length == 2) {
                try{
                    lowTemp = Integer.valueOf(tempCh[0]);
                    highTemp = Integer.valueOf(tempCh[1]);
                }catch (NumberFormatException tempE){//一般正常情况下不可能发生，若发生数字格式异常，直接返回
                    return;
                }

                // cpu follows the same two-part rule, and only when it passes are internal,
                // max_times and dismiss_times read; all eight values are then written together in
                // one edit.
                String cpuStr = jsonObject.getString("cpu");
                String cpuTemp [] = cpuStr.split(",");

                if(cpuTemp.length == 2){
                    try {
                        lowCpu = Integer.valueOf(cpuTemp[0]);
                        highCpu = Integer.valueOf(cpuTemp[1]);
                    }catch (NumberFormatException cpuE){//一般正常情况下不可能发生，若发生数字格式异常，直接返回
                        return;
                    }

                    int interval = jsonObject.getInt("internal");
                    int maxTimes = jsonObject.getInt("max_times");
                    int disTime = jsonObject.getInt("dismiss_times");

                    prefs.edit()
                            .putBoolean("cg_switch",switcher)
                            .putInt("cg_low_temp",lowTemp)
                            .putInt("cg_high_temp",highTemp)
                            .putInt("cg_low_cpu",lowCpu)
                            .putInt("cg_high_cpu",highCpu)
                            .putInt("cg_internal", interval)
                            .putInt("cg_max_times",maxTimes)
                            .putInt("cg_dismiss_time",disTime)
                            .apply();
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Organic users default to false and others to true until saveFcConfig has run.
     */
    public static boolean getFcSwitch(boolean isOrgUser){
        return isOrgUser?prefs.getBoolean("fc_org_switch",false):prefs.getBoolean("fc_switch",true);
    }

    /**
     * Both variants default to 6 until a non-negative protect_time or org_protect_time is saved.
     */
    public static int getFcProTime(boolean isOrgUser){
        return isOrgUser?prefs.getInt("fc_org_pro_time",6):prefs.getInt("fc_pro_time",6);
    }


	/**
	 * Organic users default to false and others to true until saveEgConfig has run.
	 */
	public static boolean getEgSwitch(boolean isOrgUser) {
		return isOrgUser ? prefs.getBoolean("eg_switch_org",
				false) : prefs.getBoolean("eg_switch", true);
	}

	/**
	 * Both default to 0; saveEgConfig only overwrites them with non-negative values.
	 */
	public static int getEgProtectTime(boolean isOrgUser) {
		return isOrgUser ? prefs.getInt("eg_protect_time_org", 0) : prefs
				.getInt("eg_protect_time", 0);
	}

	/**
	 * Both default to 4 under the same non-negative rule.
	 */
	public static int getEgLimit(boolean isOrgUser) {
		return isOrgUser ? prefs.getInt("eg_limit_org", 4) : prefs.getInt(
				"eg_limit", 4);
	}



    /**
     * Both switch and internal are required; if either is missing nothing is written.
     */
    private static void saveBfConfig(String data){
        if (TextUtils.isEmpty(data)) {
            return;
        }
       try {
           JSONObject jsonObject = new JSONObject(data);

           boolean switcher = jsonObject.getBoolean("switch");
           int interval = jsonObject.getInt("internal");

           prefs.edit()
                   .putBoolean("bf_switch", switcher)
                   .putInt("bf_internal",interval)
                   .apply();


       }catch (JSONException je){

       }
    }

    /**
     * The cg defaults apply only until saveCpuTempConfig succeeds, since it writes all eight cg
     * keys at once.
     */
    public static boolean isCgSwitch(){
        return prefs.getBoolean("cg_switch",true);
    }

    public static int getCgLowTemp(){
        return prefs.getInt("cg_low_temp",50);
    }

    /**
     * The show limit defaults to 0 for organic users and 6 for others.
     */
    public static int getFcShowLimit(boolean org){
        return org?prefs.getInt("fc_org_show_limit",0):prefs.getInt("fc_show_limit",6);
    }

    /**
     * Only switch is read; a missing key or bad JSON leaves the previous value.
     */
    private static void saveLbConfig(String data){
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try{
            JSONObject jsonObject = new JSONObject(data);

            boolean switcher = jsonObject.getBoolean("switch");

            prefs.edit().putBoolean("lb_switch", switcher).apply();

        }catch (JSONException je){

        }

    }

    public static int getCgHighTemp(){
        return prefs.getInt("cg_high_temp",40);
    }

    /**
     * Both variants default to 2.
     */
    public static int getFcIntervalTime(boolean org){
        return org?prefs.getInt("fc_org_interval_time",2):prefs.getInt("fc_interval_time", 2);
    }

    private static void saveFcConfig(String data){
        if (TextUtils.isEmpty(data)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        try {

            JSONObject jsonObject = new JSONObject(data);

            // optBoolean without a fallback stores false for an omitted switch or org_switch, so a
            // config without them switches them off rather than keeping the old value.
            boolean sw = jsonObject.optBoolean("switch");
            boolean org_sw = jsonObject.optBoolean("org_switch");

            // -1 marks an absent or non-numeric value; each int below is stored only when >= 0, so
            // a missing interval_time keeps the prior value or the getter default of 2.
            int showLimit = jsonObject.optInt("show_limit", -1);
            int orgShowLimit = jsonObject.optInt("org_show_limit", -1);
            int protectTime = jsonObject.optInt("protect_time", -1);
            int orgProTime = jsonObject.optInt("org_protect_time", -1);
            int intervalTime = jsonObject.optInt("interval_time", -1);
            int orgInterval = jsonObject.optInt("org_interval_time", -1);

            editor.putBoolean("fc_switch",sw);
            editor.putBoolean("fc_org_switch",org_sw);

            if (showLimit >= 0) {
                editor.putInt("fc_show_limit", showLimit);
            }

            if(orgShowLimit >= 0){
                editor.putInt("fc_org_show_limit", orgShowLimit);
            }

            if(protectTime >= 0){
                editor.putInt("fc_pro_time", protectTime);
            }

            if(orgProTime >= 0){
                editor.putInt("fc_org_pro_time", orgProTime);
            }

            if(intervalTime >= 0){
                editor.putInt("fc_interval_time",intervalTime);
            }

            if(orgInterval >= 0){
                editor.putInt("fc_org_interval_time", orgInterval);
            }

            editor.apply();

        } catch (JSONException e) {

        }
    }

    public static int getCgLowCpu(){
        return prefs.getInt("cg_low_cpu",60);
    }

    private static void saveEgConfig(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		try {

			JSONObject jsonObject = new JSONObject(data);

			// As in saveFcConfig, an omitted switch is written as false, while the four ints go
			// through putOptionalInt and keep their old values when absent.
			boolean sw = jsonObject.optBoolean("eg_switch");
			boolean org_sw = jsonObject.optBoolean("eg_switch_org");
			boolean closeSwitch = jsonObject.optBoolean("eg_close_switch");

			editor.putBoolean("eg_switch", sw);
			editor.putBoolean("eg_switch_org", org_sw);
			editor.putBoolean("eg_close_switch", closeSwitch);

			putOptionalInt(jsonObject, "eg_limit", editor);
			putOptionalInt(jsonObject, "eg_limit_org", editor);
			putOptionalInt(jsonObject, "eg_protect_time", editor);
			putOptionalInt(jsonObject, "eg_protect_time_org", editor);

			editor.apply();

		} catch (JSONException e) {
			// Unlike the other saves, JSON errors here are logged through Logger.
			Logger.traceThrowable("IDataCbMgr", e);
		}
	}

    /**
     * The JSON key doubles as the pref key. -1 comes back for a missing or non-numeric entry, and
     * any negative number is dropped, so an eg_limit of -3 leaves the stored limit as it was.
     */
    private static void putOptionalInt(JSONObject json, String key,
                                       SharedPreferences.Editor editor) {
        int value = json.optInt(key, -1);
        if (value >= 0)
            editor.putInt(key, value);
    }

    public static int getCgHighCpu(){
        return prefs.getInt("cg_high_cpu",45);
    }

    /**
     * Defaults to 6; saveCpuTempConfig fills this key from the JSON field "internal".
     */
    public static int getCgInterval(){
        return prefs.getInt("cg_internal", 6);
    }

    public static int getCgMaxTimes(){
        return prefs.getInt("cg_max_times",4);
    }

    public static int getCgDismissTime(){
        return prefs.getInt("cg_dismiss_time",20);
    }

    public static boolean isBfSwitch(){
        return prefs.getBoolean("bf_switch",true);
    }

    /**
     * Defaults to 8 until saveBfConfig stores internal.
     */
    public static int getBfInterval(){
        return prefs.getInt("bf_internal",8);
    }

    /**
     * Defaults to true until saveLbConfig runs.
     */
    public static boolean isLbSwitch(){
        return prefs.getBoolean("lb_switch",true);
    }

    /**
     * Runs each save on the data RemoteConfig currently holds, in the same order as
     * registerCallbacks. Running it again re-saves the values; for a lock screen config with ptt 0
     * it also posts another delayed task, while a positive ptt replaces its earlier listener.
     */
    static void dispatchConfigs(){
        saveLockScreenConfig(RemoteConfig.getData(AdPlacements.LS_CONFIG));
        saveBfConfig(RemoteConfig.getData(AdPlacements.BF_CONFIG));
        saveLbConfig(RemoteConfig.getData(AdPlacements.LB_CONFIG));
        saveCpuTempConfig(RemoteConfig.getData(AdPlacements.CG_CONFIG));
        saveFcConfig(RemoteConfig.getData(AdPlacements.FC_CONFIG));
		saveEgConfig(RemoteConfig.getData(AdPlacements.EG_CONFIG));
        saveSplashConfig(RemoteConfig.getData(AdPlacements.SPLASH_CONFIG));
    }
}
