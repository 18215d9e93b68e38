/*
 * Keeps result-card values in one SharedPreferences file: a per-scene count of shown ads, the time
 * of the last counter reset, a recommended package name and a last show time. Each count read
 * first runs resetIfDayPassed, which zeroes every scene's count once more than a day has passed
 * since the stored reset time. Because getTotalShown and addAdShown read through getAdShownCount,
 * they also see counts from the current window only.
 */
package com.duapps.resultcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.util.PrefsHelper;
import com.duapps.util.SceneLog;

import java.util.concurrent.TimeUnit;

/**
 * 卡片相关的preference
 */
public class CardPrefs {

    /**
     * Cached from the first Context passed in; later calls reuse it whatever context they pass.
     */
    private static SharedPreferences prefs = null;

    private static final boolean debugEnabled = SceneLog.isEnabled();

    public static int getAdShownCount(Context context, String sceneTypeValue) {
        resetIfDayPassed(context);
        return getPrefs(context).getInt("result_ad_total_" + sceneTypeValue, 0);
    }

    public static void addAdShown(Context context, String sceneTypeValue, int shownCount) {
        SharedPreferences pref = getPrefs(context);
        // Reading through getAdShownCount applies any pending daily reset first, so an add made
        // after the window has expired starts from 0: a stored 5 plus 1 becomes 1.
        int current = getAdShownCount(context, sceneTypeValue);
        PrefsHelper.save(pref.edit().putInt("result_ad_total_" + sceneTypeValue, current + shownCount));
    }

    public static void resetAdShown(Context context, String sceneTypeValue) {
        PrefsHelper.save(getPrefs(context).edit().putInt("result_ad_total_" + sceneTypeValue, 0));
    }

    /**
     * 获取所有场景已经展示广告的总数
     *
     * @return 所有场景广告展示次数的总和
     */
    public static int getTotalShown(Context context) {
        SceneType[] values = SceneType.values();
        int total = 0;
        for (SceneType value : values) {
            total += CardPrefs.getAdShownCount(context, value.getKey());
        }
        return total;
    }

    /**
     * The window is rolling, not tied to the calendar. After a reset at 10:00, the counts clear
     * again only on the first read more than 24 hours later. A stored time of 0 means no reset has
     * been recorded, so the current time becomes the start and nothing is cleared.
     */
    public static void resetIfDayPassed(Context ctx) {
        long clearTime = getClearTime(ctx);
        long currentTime = System.currentTimeMillis();

        if (clearTime == 0) {
            saveClearTime(ctx, currentTime);
        } else {
            if (currentTime - clearTime > TimeUnit.DAYS.toMillis(1)) {
                for (SceneType value : SceneType.values()) {
                    CardPrefs.resetAdShown(ctx, value.getKey());
                }
                if (debugEnabled) {
                    SceneLog.logInfo("ResultCard", "结果页卡片展示次数清零完成");
                }
                saveClearTime(ctx, currentTime);
            }
        }
    }

    private static SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("result_card_info", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static void saveClearTime(Context ctx, long time) {
        PrefsHelper.save(CardPrefs.getPrefs(ctx).edit().putLong("prefs_clear_show_count", time));
    }

    private static long getClearTime(Context ctx) {
        return CardPrefs.getPrefs(ctx).getLong("prefs_clear_show_count", 0);
    }

    /**
     * 保存推荐卡片的包名
     */
    public static void saveRecommendPkg(Context ctx, String pkg) {
        PrefsHelper.save(CardPrefs.getPrefs(ctx).edit().putString("recommend_pkg", pkg));
    }

    /**
     * 取得推荐卡片的包名
     */
    public static String getRecommendPkg(Context ctx) {
        return CardPrefs.getPrefs(ctx).getString("recommend_pkg", "");
    }

    public static void recordShowTime(Context context) {
        PrefsHelper.save(getPrefs(context).edit().putLong("result_show_time", System.currentTimeMillis()));
    }

    public static long getShowTime(Context context) {
        // Returns 0 if recordShowTime has never been called.
        return getPrefs(context).getLong("result_show_time", 0);
    }
}
