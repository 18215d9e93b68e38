/*
 * Schedules and assembles usage statistics: a recurring twelve-hour daily report, a one-time
 * install-info payload with identifiers and referral data, and per-event reports for activities
 * and item lists. Timing state lives in ConfigStore, which records the last daily report, install
 * time, referrer and how many install reports were attempted. Payloads are handed to reportEvent
 * and reportJson.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.ralmevex.core.AppListProvider;
import com.thirdparty.sdk.device.gaid.GaidHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReportHelper {
    public static void scheduleReport() {
        long last = ConfigStore.getBlLastStReportTime();
        // No daily report has been stored yet, so the first one is timed from the install time.
        if(last <= 0L) {
            // first report roughly 67 s after install, never sooner than 10 s from now
            long leftTime = (67000L - (System.currentTimeMillis() - ConfigStore.getInstallTime()));
            if(leftTime < 9000L) {
                leftTime = 9000L;
            }
            // For example, installed 20 s ago gives 47 s plus 1 s. Installed 65 s ago gives 2 s,
            // raised to 9 s, then 10 s.
            leftTime += 1000L;
            BatterySaverLiteApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportDaily();
                }
            }, leftTime);
        } else {
            long delta = (System.currentTimeMillis() - last);
            if(delta > 43200000L) { // 12 hours
                reportDaily();
            } else {
                // Waits out the rest of the twelve hours since the last report; 2 hours after it,
                // the delay is 10 hours.
                BatterySaverLiteApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportDaily();
                    }
                }, 43200000L - delta);
            }
        }
    }
    public static void reportInstallInfo(final Context context) {
        String referrer = ConfigStore.getReferrer();
        long now = System.currentTimeMillis();
        final long before = ConfigStore.getInstallTime();
        int delay = 0;
        // Right after install with no referrer stored, the send waits 67 s. The task reads the
        // referrer again when it runs, so a value stored during the wait is included.
        if(TextUtils.isEmpty(referrer) && (now - before) < 67000) {
            delay = 67000;
        }
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = ConfigStore.getReportDeepLinkCount();
                // Runs only while the stored count is 3 or less. Writing 4 afterwards makes every
                // later call skip, even when building the JSON failed.
                if(count <= 3) {
                    ConfigStore.markJudged();
                    String sign = ChannelResolver.getChannel();
                    if(sign == null) {
                        sign = "";
                    }
                    String aid = GaidHelper.getGaid(context);
                    if(aid == null) {
                        aid = "";
                    }
                    String dl = ConfigStore.getDeepLinkString();
                    String referrer = ConfigStore.getReferrer();
                    try {
                        JSONObject json = new JSONObject();
                        json.put("install_time", before);
                        json.put("sign", sign);
                        json.put("referrer", referrer == null ? "" : referrer);
                        json.put("deep_link", dl);
                        json.put("deep_link_time", ConfigStore.getDeepLinkTime());
                        json.put("deep_link_retry", count);
                        // The aid key carries the platform ANDROID_ID, while the gaid key carries
                        // the value from GaidHelper.
                        json.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                        json.put("gaid", aid);
                        reportJson("install_info", json);
                    } catch (JSONException e) {
                    }
                    ConfigStore.setReportDeepLinkCount(4);
                }
            }
        }, delay);
    }
    public static void reportItems(Context context, String prefix, List<String> items) {
        // Sends one event per item, named by prefix, with the item as key and value 1. Null or
        // empty lists send nothing.
        if(items != null && !items.isEmpty()) {
            for (String item : items) {
                reportEvent(prefix, item, Integer.valueOf(1));
            }
        }
    }
    public static void reportRecord(String identifier) {
        try {
            JSONObject json = new JSONObject();
            json.put("r", identifier);
            json.put("r_t", System.currentTimeMillis());
        } catch (JSONException e) {
        }
    }

    public static void onAction(int type) {
    }

    public static void reportEvent(String eventName, String contentKey, Number value) {
    }

    public static void reportJson(String eventName, JSONObject json) {
    }

    public static void flushReports() {
    }

    public static void reportReferrer() {
        try {
            Map<Object, Object> properties = new HashMap<>();
            properties.put("referrer", ConfigStore.getReferrer());
        } catch (Exception e) {
            Logger.traceThrowable("StatsReportHelper", e);
        }
    }

    /**
     * Initialises AppListProvider, reports the channel and organic status, and stores the time for
     * scheduleReport to measure from. It then reposts itself so it repeats every twelve hours.
     */
    private static void reportDaily() {
        AppListProvider.init(BatterySaverLiteApp.instance);
        reportSign();
        reportEvent("iious", ConfigStore.isOrganicUser() ? "iiiou" : "iiinou", Integer.valueOf(1));
        ConfigStore.setBlLastStReportTime(System.currentTimeMillis());
        BatterySaverLiteApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportDaily();
            }
        }, 43200000L);
    }

    private static void reportSign() {
        String sign = ChannelResolver.getChannel();
        if(sign != null) {
            reportEvent("sign", sign, Integer.valueOf(1));
        }
    }



    public static void reportActivity(int from) {
        // Codes 1 to 6 map to act1 to act6. Any other code leaves identifier null, which is passed
        // on if ConfigStore allows reporting for that code.
        String identifier = null;
        switch (from) {
            case 1:
                identifier = "act" + 1;
                break;
            case 2:
                identifier = "act" + 2;
                break;
            case 3:
                identifier = "act" + 3;
                break;
            case 4:
                identifier = "act" + 4;
                break;
            case 5:
                identifier = "act" + 5;
                break;
            case 6:
                identifier = "act" + 6;
                break;
        }
        // Pending reports are flushed before the classification check, whatever the code.
        flushReports();
        if(ConfigStore.shouldReportClassification(from)) {
            reportEvent("class", identifier, Integer.valueOf(1));
        }
    }

}
