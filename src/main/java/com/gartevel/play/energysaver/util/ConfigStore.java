/*
 * Persists app settings, counters and timestamps in two private SharedPreferences files, one
 * opened when the class loads and one opened on first use behind a double-checked lock. Almost
 * every accessor is a static getter or setter over one fixed key, and every write goes through
 * apply, so it is queued asynchronously rather than confirmed. A few helpers derive values: a
 * per-day counter reset, a six-hour same-day throttle, a string-encoded package counter map and a
 * stored-version check. Instance methods need the singleton from getInstance, which keeps the
 * application context for broadcasting.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigStore {

    /**
     * Opened in the static initializer, so the application object must already exist when
     * ConfigStore is first touched.
     */
    private static SharedPreferences prefs;
    /**
     * Stays null until getLazyPrefs opens it, so every read and write of this file goes through
     * that method.
     */
    private static SharedPreferences lazyPrefs;

    /**
     * Private so that the one instance comes from getInstance, which passes in the application
     * context.
     */
    private ConfigStore(Context context) {
        this.context = context;
    }

    static {
        prefs = BatterySaverLiteApp.instance.getSharedPreferences("global_config",
                Context.MODE_PRIVATE);
    }

    /**
     * The unsynchronized test skips the lock once the file is open, and the second test inside the
     * lock stops two racing threads from both assigning it.
     */
    private static SharedPreferences getLazyPrefs() {
        if (lazyPrefs == null) {
            synchronized (ConfigStore.class) {
                if (lazyPrefs == null) {
                    lazyPrefs = BatterySaverLiteApp.instance.getSharedPreferences(
                            "lazy_global_config", Context.MODE_PRIVATE);
                }
            }
        }
        return lazyPrefs;
    }

    public static String getReferrer() {
        return getLazyPrefs().getString("key_referrer", null);
    }

    public static void setReferrer(String referrer) {
        getLazyPrefs().edit().putString("key_referrer", referrer).apply();
    }

    public static long getNotifyAdShowTime() {
        return getLazyPrefs().getLong("notify_ad_show_time", 0l);
    }

    public static void setCpuLastScan(long lastScanTime) {
        prefs.edit().putLong("cpu_last_scan", lastScanTime).apply();
    }

    public static void setStag(String stag) {
        getLazyPrefs().edit().putString("stag", stag).apply();
    }

    public static long getFcShowTime() {
        return getLazyPrefs().getLong("fc_show_time", 0);
    }

    public static long getFcBegin() {
        return getLazyPrefs().getLong("fc_begin", 0);
    }

    public static void setFcShowCount(int count) {
        getLazyPrefs().edit().putInt("fc_show_count", count).apply();
    }

    public static int getFcShowCount() {
        return getLazyPrefs().getInt("fc_show_count", 0);
    }

    public static int getExitGuideAdShowCount() {
        return getLazyPrefs().getInt("key_exit_guide_ad_show_cnt", 0);
    }

    public static void setExitGuideAdShowCount(int count) {
        getLazyPrefs().edit().putInt("key_exit_guide_ad_show_cnt", count).apply();
    }

    public static long getExitGuideAdBeginDayTime() {
        return getLazyPrefs().getLong("key_exit_guide_ad_begin_day_time", 0L);
    }
    /**
     * Defaults to on when the switch was never stored.
     */
    public static boolean isOgSwitch() {
        return prefs.getBoolean("og_switch", true);
    }

    public static long getCgLastNotiTime() {
        return getLazyPrefs().getLong("cg_last_noti_time", 0);
    }

    /**
     * Returns today's notification count, treating a count from an earlier calendar day as zero.
     * The year and day-of-year of the last notification time are compared with the current time in
     * the default time zone. A last time on the previous day differs in day-of-year, or in year
     * across new year, so the stored count is reset and 0 is returned. A last time of 0, meaning
     * never, skips the check and returns the stored count.
     */
    public static int getCgNotiTimesToday() {
        long lastTime = getCgLastNotiTime();
        if (lastTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTime);
            int lastYear = calendar.get(Calendar.YEAR);
            int lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int curYear = calendar.get(Calendar.YEAR);
            int curDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            if (lastYear != curYear || lastDayOfYear != curDayOfYear) {
                // Writes the reset back so that the stored count matches the value returned and
                // later increments start from zero.
                setCgNotiTimes(0);
                return 0;
            }
        }
        return getLazyPrefs().getInt("cg_noti_times", 0);
    }

    public static String getStag() {
        return getLazyPrefs().getString("stag", null);
    }

    public static int getCpuTempAbnormalCounts() {
        return prefs.getInt("cpu_temp_abnormal_counts", 0);
    }

    public static void setCpuTempAbnormalCounts(int cpuTemperatureCount) {
        prefs.edit().putInt("cpu_temp_abnormal_counts", cpuTemperatureCount)
                .apply();
    }

    public static void setCpuLastClean(long lastCleanTime) {
        prefs.edit().putLong("cpu_last_clean", lastCleanTime).apply();
    }

    public static long getCpuLastClean() {
        return prefs.getLong("cpu_last_clean", 0);
    }

    public static void setCpuAbusualTime(long time) {
        prefs.edit().putLong("key_cpu_abusual_time", time).apply();
    }

    public static void setCpuFreeTip(boolean isFreeTip) {
        prefs.edit().putBoolean("is_cpu_free_tip", isFreeTip).apply();
    }

    public static boolean isCpuFreeTip() {
        return prefs.getBoolean("is_cpu_free_tip", true);
    }


    public static long getCpuNotifiLastShowTime() {
        return prefs.getLong("cpu_notifi_last_show_time", 0);
    }

    public static boolean isCpuBsSw() {
        return prefs.getBoolean("cpu_bs_sw", false);
    }

    public static void setBlLastStReportTime(long time) {
        prefs.edit().putLong("bl_last_st_report_time", time).apply();
    }

    public static long getBlLastStReportTime() {
        return prefs.getLong("bl_last_st_report_time", 0);
    }

    public static long getCbrFirstTime() {
        return getLazyPrefs().getLong("cbr_first_time", 0);
    }

    /**
     * Replaces the stored package-count map with one where each listed package has count 1, and
     * repeated names collapse into one entry.
     */
    public static void saveAbusualList(List<String> changeApp) {

        SharedPreferences.Editor editor = prefs.edit();
        // Cleared first so that a null list ends with no map, because putting a null string
        // removes the key; for a non-null list, the later put in the same editor overrides this.
        editor.putString("key_cpu_abusual_count", null);
        if (changeApp != null) {
            HashMap<String, Integer> map = new HashMap<>();
            for (String str : changeApp) {
                map.put(str, 1);
            }
            editor.putString("key_cpu_abusual_count", serializeMap(map));
        }
        editor.apply();
    }

    /**
     * Adds one to the stored count of each given package, starts new packages at 1, and writes the
     * merged map back. The list must be non-null, and an empty list writes nothing. Example:
     * stored "a:1," plus [a, b, b] gives a=2, b=2.
     */
    public static void addAbusualList(List<String> pkgs) {
        if (!pkgs.isEmpty()) {
            HashMap<String, Integer> map =
                    parseAbusualMap(prefs.getString("key_cpu_abusual_count", null));
            for (String pkg : pkgs) {
                if (map.containsKey(pkg)) {
                    map.put(pkg, map.get(pkg) + 1);
                } else {
                    map.put(pkg, 1);
                }
            }
            prefs.edit().putString("key_cpu_abusual_count", serializeMap(map)).apply();
        }
    }

    /**
     * Decodes the "key:count," form written by serializeMap, and null or empty input gives an
     * empty map. The split drops the trailing empty piece, and pieces that do not split into
     * exactly two parts are skipped. A count that is not an integer throws NumberFormatException.
     * Example: "a:2,b:1," gives {a=2, b=1}.
     */
    private static HashMap<String, Integer> parseAbusualMap(String mapString) {
        HashMap<String, Integer> map = new HashMap<>();
        if (!TextUtils.isEmpty(mapString)) {
            String[] split = mapString.split(",");
            for (String str : split) {
                String[] innerSplit = str.split(":");
                if (innerSplit.length == 2) {
                    map.put(innerSplit[0], Integer.valueOf(innerSplit[1]));
                }
            }
        }
        return map;
    }

    /**
     * Encodes each entry as key, colon, count and a trailing comma, in HashMap iteration order. An
     * empty map gives an empty string and a null map gives null. Keys must not contain ',' or ':',
     * or parseAbusualMap splits them apart.
     */
    private static String serializeMap(HashMap<String, Integer> map) {
        String mapString = null;
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                sb.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
            mapString = sb.toString();
        }
        return mapString;
    }

    public static HashMap<String, Integer> getAbusualMap() {
        return parseAbusualMap(prefs.getString("key_cpu_abusual_count", null));
    }

    /**
     * Returns zero for packages absent from the map, and parses the whole stored string again on
     * every call.
     */
    public static int getAbusualCount(String packageName) {
        Integer count = getAbusualMap().get(packageName);
        if (count == null) {
            count = 0;
        }
        return count;
    }

    public static long getCpuAbusualTime() {
        return prefs.getLong("key_cpu_abusual_time", 0);
    }

    public static void setCpuDialogSelect(boolean isSelect) {
        prefs.edit().putBoolean("key_cpu_dialog_select", isSelect).apply();
    }

    public static boolean isCpuDialogSelect() {
        return prefs.getBoolean("key_cpu_dialog_select", false);
    }

    public static void setCpuGuardStartFirst(boolean isCpuGuardStartFirst) {
        prefs.edit().putBoolean("key_cpu_guard_start_first", isCpuGuardStartFirst).apply();
    }

    public static boolean isCpuGuardStartFirst() {
        return prefs.getBoolean("key_cpu_guard_start_first", true);
    }

    public static void setCelsiusFahrenheit(boolean celsius) {
        prefs.edit().putBoolean("celsius_fahrenheit", celsius).apply();
    }

    public static boolean isCelsiusFahrenheit() {
        return prefs.getBoolean("celsius_fahrenheit", true);
    }

    /**
     * Gives midnight of the given instant's day in the default time zone, so two instants can be
     * compared by calendar day.
     */
    private static long startOfDay(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Throttles a report per status value, with one timestamp key per status. It returns false
     * only when a stored time exists, is at most six hours (21,600,000 ms) old and falls on
     * today's date; otherwise it stores now and returns true. Example: stored at 10:00 and asked
     * at 15:00 the same day gives false. At 17:00 the gap is seven hours, so it gives true and
     * records 17:00. Stored at 22:00 and asked at 01:00 is only three hours but a new day, so it
     * gives true.
     */
    public static boolean shouldReportClassification(int status) {
        final String keyBlClassificateActiveTime = "bl_classificate_active_time" + status;
        long currentTimeMillis = System.currentTimeMillis();
        // -1 marks a status that never reported; it fails the >= 0 test, so the first call always
        // reports.
        long blClassificateActiveTime =
                prefs.getLong(keyBlClassificateActiveTime, -1);

        // Skip when the last record is within 6 hours and on the same day;
        // otherwise record the current time and report.
        if (blClassificateActiveTime >= 0
                && currentTimeMillis - blClassificateActiveTime <= 6 * 60 * 60 * 1000
                && startOfDay(currentTimeMillis) == startOfDay(blClassificateActiveTime)) {
            return false;
        }
        // The time is recorded only when returning true, so the six-hour window runs from the last
        // report, not from the last call.
        prefs.edit()
                .putLong(keyBlClassificateActiveTime, currentTimeMillis)
                .apply();
        return true;
    }

    public static void setBatteryIsFirst(boolean isFirst) {
        prefs.edit().putBoolean("lb_battery_is_first", isFirst).apply();
    }

    public static boolean isBatteryFirst() {
        return prefs.getBoolean("lb_battery_is_first", true);
    }

    public static void setLastBatteryPercent(int lastBatteryPercent) {
        prefs.edit().putInt("lb_last_battery_percent", lastBatteryPercent).apply();
    }

    /**
     * -1 is the unset marker, so a stored -1 also yields defVal.
     */
    public static int getLastBatteryPercentOr(int defVal) {
        int lastBatteryPercent = prefs.getInt("lb_last_battery_percent", -1);
        if (lastBatteryPercent == -1) {
            lastBatteryPercent = defVal;
        }

        return lastBatteryPercent;
    }

    public static void setBatteryFirstLev(int batteryFirstLev) {
        prefs.edit().putInt("lb_battery_first_lev", batteryFirstLev).apply();
    }

    public static int getBatteryFirstLev() {
        return prefs.getInt("lb_battery_first_lev", -1);
    }

    public static void setBfLastNotiTime(long lastNotiTime) {
        prefs.edit().putLong("bf_last_noti_time", lastNotiTime).apply();
    }

    public static long getBfLastNotiTime() {
        return prefs.getLong("bf_last_noti_time", 0);
    }

    /**
     * Negative values are ignored, leaving the previous time in place.
     */
    public static void setTempPoptipLastAbnormal(long value) {
        if (value >= 0) {
            getLazyPrefs().edit().putLong("key_temp_poptip_last_abnormal", value).apply();
        }
    }

    /**
     * Same negative-value guard, but this value goes to the eagerly opened file.
     */
    public static void setTempPoptipLastSt(long value) {
        if (value >= 0) {
            prefs.edit().putLong("key_temp_poptip_last_st", value).apply();
        }
    }

    public static long getTempPoptipLastSt() {
        return prefs.getLong("key_temp_poptip_last_st", 0);
    }

    /**
     * Stored as whole hours with a default of 1, and converted to milliseconds with long literals
     * so the product cannot overflow int; the default gives 3,600,000.
     */
    public static long getTempPoptipInterval() {
        return prefs.getInt("key_temp_poptip_si", 1) * 60l * 60l * 1000l;
    }

    public static void setOgSwitch(boolean isOpen) {
        prefs.edit().putBoolean("og_switch", isOpen).apply();
    }

    public static void setOgLastReportTime(long lastNotiTime) {
        prefs.edit().putLong("og_last_report_time", lastNotiTime).apply();
    }

    public static long getOgLastReportTime() {
        return prefs.getLong("og_last_report_time", 0);
    }

    public static void setCgLastNotiTime(long lastNotiTime) {
        getLazyPrefs().edit().putLong("cg_last_noti_time", lastNotiTime).apply();
    }

    public static void markJudged() {
        getLazyPrefs().edit().putBoolean("has_jud", true).apply();
    }

    public static void setCgNotiTimes(int times) {
        getLazyPrefs().edit().putInt("cg_noti_times", times).apply();
    }

    public static long getInstallTime() {
        return prefs.getLong("key_install_time", 0);
    }

    /**
     * Compares the stored version code with the fixed value 1000. With no stored code (first run),
     * it records 1000 and the install time and returns false. With a different code, it records
     * 1000, the previous code and the update time, and returns true. An equal code changes nothing
     * and returns false.
     */
    public static boolean checkAppVersionUpdate() {
        boolean hasUpdate = false;
        int oldVersionCode = prefs.getInt("key_cur_pkg_ver", -1);
        // First run
        if (oldVersionCode == -1) {
            onFirstLaunch();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_cur_pkg_ver", 1000);
            editor.putLong("key_install_time", System.currentTimeMillis());
            editor.apply();
        } else {
            if (1000 != oldVersionCode) {
                onVersionChanged(oldVersionCode);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("key_cur_pkg_ver", 1000);
                editor.putInt("key_old_pkg_ver", oldVersionCode);
                editor.putLong("key_update_time", System.currentTimeMillis());
                editor.apply();
                hasUpdate = true;
            }
        }

        return hasUpdate;
    }

    private static void onFirstLaunch() {
    }

    /**
     * key_old_pkg_ver is written only when checkAppVersionUpdate sees a changed version, so this
     * stays true for an install that has never gone through one.
     */
    public static boolean isFirstRun() {
        return prefs.getInt("key_old_pkg_ver", -1) == -1;
    }

    private static void onVersionChanged(int version) {
    }

    /**
     * Application context supplied by getInstance, and used only by instance methods.
     */
    private Context context;

    public void setNewUserFirstEnter(boolean isFirst) {
        prefs.edit().putBoolean("key_is_new_user_first_enter", isFirst).apply();
    }

    /**
     * Needs an instance from getInstance, because it broadcasts through the stored context after
     * saving the start time.
     */
    public void recordProtectStart() {
        prefs.edit().putLong("protect_time_start", System.currentTimeMillis()).apply();

        context.sendBroadcast(new Intent(Constants.ACTION_CHANGE_COLOR));
    }

    public static long getProtectStart() {
        return prefs.getLong("protect_time_start", 0L);
    }

    public void setBatteryScale(int scale) {
        prefs.edit().putInt("battery_scale", scale).apply();
    }

    /**
     * Stored values below 200 fall back to 100: 150 reads as 100, 250 reads as 250, and an unset
     * key gives 100.
     */
    public int getBatteryScale() {
        int scale = prefs.getInt("battery_scale", 100);

        return scale >= 200 ? scale : 100;
    }

    public long[] getPpsStats() {
        long ppsCount = prefs.getLong("pps_count", 0);
        long ppsTime = prefs.getLong("pps_time", 0);
        return new long[] {
                ppsCount, ppsTime
        };
    }

    /**
     * Mode 2 reads the usb keys, mode 1 reads the ac keys, and any other mode returns {0, 0}.
     * Times are stored in seconds, so the returned time is multiplied by 1000 into milliseconds.
     */
    public long[] getScreenStats(int mode, boolean screenOn) {
        long count = 0;
        long time = 0;
        if (mode == 2) {
            if (screenOn) {
                count = prefs.getLong("usb_screenon_count", 0);
                time = prefs.getLong("usb_screenon_time", 0);
            } else {
                count = prefs.getLong("usb_screenoff_count", 0);
                time = prefs.getLong("usb_screenoff_time", 0);
            }
        } else if (mode == 1) {
            if (screenOn) {
                count = prefs.getLong("ac_screenon_count", 0);
                time = prefs.getLong("ac_screenon_time", 0);
            } else {
                count = prefs.getLong("ac_screenoff_count", 0);
                time = prefs.getLong("ac_screenoff_time", 0);
            }
        }


        time = 1000 * time; // timestamp use second as unit

        return new long[] {
                count, time
        };
    }

    public void saveScreenStats(int mode, boolean screenOn, long count,
                                long timeMillis) {
        SharedPreferences.Editor editor = prefs.edit();
        // Truncated to whole seconds to match the stored unit: 1999 ms is saved as 1 and read back
        // as 1000 ms.
        long time = timeMillis / 1000;

        if (mode == 2) {
            if (screenOn) {
                editor.putLong("usb_screenon_count", count);
                editor.putLong("usb_screenon_time", time);
            } else {
                editor.putLong("usb_screenoff_count", count);
                editor.putLong("usb_screenoff_time", time);
            }
        } else if (mode == 1) {
            if (screenOn) {
                editor.putLong("ac_screenon_count", count);
                editor.putLong("ac_screenon_time", time);
            } else {
                editor.putLong("ac_screenoff_count", count);
                editor.putLong("ac_screenoff_time", time);
            }
        }
        // For a mode other than 1 or 2 nothing was put, so this apply writes nothing.
        editor.apply();
    }

    public static int getReportDeepLinkCount() {
        return prefs.getInt("key_report_deep_link_count", 0);
    }

    public static void setReportDeepLinkCount(int reportDeepLinkCount) {
        prefs.edit().putInt("key_report_deep_link_count", reportDeepLinkCount).apply();
    }

    public static String getDeepLinkString() {
        return prefs.getString("key_deep_link_string", "");
    }

    public static long getDeepLinkTime() {
        return prefs.getLong("key_deep_link_time", 0);
    }

    /**
     * Defaults to true until markNotOrganicUser stores false, and no method here stores true
     * again.
     */
    public static boolean isOrganicUser() {
        return prefs.getBoolean("key_is_organic_user", true);
    }

    public static void markNotOrganicUser() {
        prefs.edit().putBoolean("key_is_organic_user", false).apply();
    }


    /**
     * Creates the instance on the first call only, so a context passed on any later call is
     * ignored.
     */
    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }

        return instance;
    }

    private static ConfigStore instance;

}
