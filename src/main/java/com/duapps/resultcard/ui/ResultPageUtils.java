/*
 * Static helpers for result-page cards. They estimate power saved from a random factor, a
 * click-to-show ratio and screen brightness; build intents that launch a package, open wireless
 * settings or open a Play Store page; and read and write per-package click data in the
 * new_result_page preferences. The click and show counters behind the usage factor are static and
 * start at zero. The getters return 0 or an empty string for a package with nothing saved.
 */
package com.duapps.resultcard.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.duapps.util.AppUtils;
import com.duapps.util.SceneLog;

import java.util.List;
import java.util.Random;

public class ResultPageUtils {

    private static int clickCount = 0;

    private static int showCount = 0;


    /**
     * Fixed once per process at a value from 85 to 99, because nextInt(15) yields 0 to 14.
     */
    private static float randomFactor = 85 + new Random().nextInt(15);

    /**
     * With both counters at zero the usage factor is 0.15, and at brightness 255 the brightness
     * factor is 1, so a randomFactor of 90 gives 0.9 × 0.15 × 1 × 16620 = 2243.7.
     */
    public static double estimateSavedPower(ContentResolver cr) {
        float brightFactor = getBrightnessFactor(cr);
        float timeFactor = getUsageFactor();

        return randomFactor / 100 * timeFactor * brightFactor * 16620.0;
    }

    /**
     * rate is the integer percentage of clicks over shows, or 0 when nothing was shown, and it
     * maps in bands of 10 to 0.15 through 1.0; for example, 3 clicks in 10 shows gives 30, which
     * falls in the 30 band and returns 0.35.
     */
    private static float getUsageFactor() {
        int rate = 0;
        if (showCount != 0) {
            rate = clickCount * 100 / showCount;
        }
        if (rate <= 10) {
            return 0.15f;
        } else if (rate <= 20) {
            return 0.25f;
        } else if (rate <= 30) {
            return 0.35f;
        } else if (rate <= 40) {
            return 0.45f;
        } else if (rate <= 50) {
            return 0.55f;
        } else if (rate <= 60) {
            return 0.65f;
        } else if (rate <= 70) {
            return 0.75f;
        } else if (rate <= 80) {
            return 0.85f;
        } else if (rate <= 90) {
            return 0.95f;
        } else {
            return 1f;
        }
    }

    /**
     * Only packageName is used; context, from and entry do not affect the result, and the referrer
     * is always energysaver.
     */
    public static String buildMarketUrl(Context context, String packageName,
            String from, String entry) {
        return String.format("https://play.google.com/store/apps/details?id=%s&referrer=%s", packageName, "energysaver");
    }
    
    protected static void openWirelessSettings(Context context) {
        Intent intent;
        // Above API 10 the public wireless-settings action is used; older releases name the
        // settings class directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The intent is started only if some activity resolves it; otherwise only a debug line is
        // logged.
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            SceneLog.logDebug("DuScene", intent.toString() + " unavailable");
        }
    }

    /**
     * 启动指定包名的应用
     */
    protected static void launchPackage(Context context, String packageName) {
        try {
            Intent i = null;
            // The battery package is opened through its own action and every other package through
            // ACTION_MAIN. setPackage limits resolution to the given package, and any exception
            // from the launch, such as no matching activity, is swallowed.
            if (TextUtils.equals(packageName,
                    "com.dianxinos.dxbs")) {
                i = new Intent(
                        "com.dianxinos.dxbs.action.DIAGNOSTIC", null);
            } else {
                i = new Intent(Intent.ACTION_MAIN, null);
            }
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the context may not be an activity, and CLEAR_TASK clears
            // any existing task of the launched app first.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            i.setPackage(packageName);
            if (TextUtils.equals(packageName,
                    "com.dianxinos.optimizer.duplay")) {
                i.putExtra("extra.autoscan", true);
            }
            context.startActivity(i);
        } catch (Exception ignore) {
        }

    }

    public static void saveClickSid(Context context, String pkg, int sid) {
        context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).edit().putInt("click_guide_sid_" + pkg, sid).apply();
    }

    public static void saveClickTime(Context context, String pkg, long clickTimestamp) {
        context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).edit().putLong("click_timestamp_" + pkg, clickTimestamp).apply();
    }

    public static void saveClickEntry(Context context, String pkg, String entry) {
        context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).edit().putString("click_entry_" + pkg, entry).apply();
    }
    
    protected static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                intent, 0);
        // A null or empty list means no activity can handle the intent.
        return list != null && list.size() > 0;
    }
    
    /**
     * Blank or null input gives false; otherwise only market: URIs and http or https URLs whose
     * host starts with market. or play. qualify.
     */
    public static boolean isMarketUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        
        return url.startsWith("http://market.")
                || url.startsWith("https://market.")
                || url.startsWith("https://play.")
                || url.startsWith("http://play.")
                || url.startsWith("market:");
    }

    private static float getBrightnessFactor(ContentResolver cr) {
        // Brightness from 0 to 255 is scaled to a percentage with integer math, using 0 when the
        // setting is missing; for example, 128 gives 12800/255 = 50, which returns 0.85.
        int rate = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 0) * 100 / 255;
        if (rate <= 20) {
            return 0.75f;
        } else if (rate <= 40) {
            return 0.8f;
        } else if (rate <= 60) {
            return 0.85f;
        } else if (rate <= 80) {
            return 0.95f;
        } else {
            return 1f;
        }
    }

    public static long getClickTime(Context context, String pkg) {
        return context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).getLong("click_timestamp_" + pkg, 0);
    }

    /**
     * The key here has no underscore after click_source, unlike the other keys, so this method and
     * getClickSource must keep the same form.
     */
    public static void saveClickSource(Context context, String pkg, String source) {
        context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).edit().putString("click_source" + pkg, source).apply();
    }

    /**
     * With the Play Store app installed, the URL is opened in it directly; if that launch throws,
     * or the app is absent, openMarketUrl tries any handler instead.
     */
    public static void jumpToInstall(Context context, String packageName, String from, String entry) {
        String packageMarketUrl = ResultPageUtils.buildMarketUrl(context, packageName, from, entry);
        SceneLog.logDebug("jumpToInstall", "Google Market Url: " + packageMarketUrl);
        if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
            // has gp.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageMarketUrl));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setPackage("com.android.vending");
                context.startActivity(marketIntent);
            } catch (Exception e) {
                openMarketUrl(context, packageMarketUrl);
            }
        } else {
            openMarketUrl(context, packageMarketUrl);
        }
    }

    public static String getClickEntry(Context context, String pkg) {
        return context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).getString("click_entry_" + pkg, "");
    }

    public static int getClickSid(Context context, String pkg) {
        return context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).getInt("click_guide_sid_" + pkg, 0);
    }

    public static String getClickSource(Context context, String pkg) {
        return context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).getString("click_source" + pkg, "");
    }
    
    /**
     * URLs that are not market URLs are dropped. When the default resolution is the system
     * chooser, whose package is android, the first matching activity is pinned with setPackage so
     * the chooser is skipped; if nothing resolves, nothing is started.
     */
    protected static void openMarketUrl(Context context, String packageMarketUrl) {
        if (!isMarketUrl(packageMarketUrl)) {
            return;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageMarketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            if ("android".equals(resolveInfo.activityInfo.packageName)) {
                resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).get(0);
                intent.setPackage(resolveInfo.activityInfo.packageName);
            }
            context.startActivity(intent);
        }
    }
}
