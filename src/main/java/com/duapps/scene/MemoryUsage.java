package com.duapps.scene;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.util.AppUtils;
import com.duapps.util.DensityUtils;
import com.duapps.util.MemoryUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device readings and shared scene state: the scene owner among the apps carrying this SDK, the
 * CPU load from /proc/stat, the used memory and the per-scene "ever in scenery" flag.
 */
public class MemoryUsage {
    /** Apps that carry this SDK too; the owner is chosen among them and this app. */
    private static final String[] SISTER_PACKAGES = {
            "com.dianxinos.optimizer.duplay", "com.dianxinos.dxbs", "com.whosthat.callerid"
    };

    /** The /proc/stat totals of the previous sample; 0 means the next sample is a baseline. */
    public static long prevIdle, prevTotal;

    /**
     * The owner is the installed app with valid scene data that took up the SDK first; "" when
     * none has valid data. The result is stored as the owner.
     */
    public static String resolveOwner(Context context) {
        String owner = "";
        // MAX_VALUE lets the first valid candidate win. The strict < below keeps the earlier
        // candidate on a tie, so this app wins ties.
        long ownerSince = Long.MAX_VALUE;
        String[] candidates = new String[SISTER_PACKAGES.length + 1];
        // This app is candidate 0 and skips the install check.
        candidates[0] = context.getPackageName();
        System.arraycopy(SISTER_PACKAGES, 0, candidates, 1, SISTER_PACKAGES.length);
        for (String pkg : candidates) {
            if (!TextUtils.equals(pkg, context.getPackageName()) && !AppUtils.isPackageInstalled(context, pkg)) {
                continue;
            }
            long since;
            try {
                if (!ScenePrefs.isValid(context, pkg)) {
                    continue;
                }
                since = ScenePrefs.getFirstInstallTime(context, pkg);
            } catch (RuntimeException e) {
                // another app's scene data that this system won't let us read
                continue;
            }
            if (since < ownerSince) {
                owner = pkg;
                ownerSince = since;
            }
        }
        // Stored even when empty, replacing any earlier owner.
        ScenePrefs.setOwner(context, owner);
        return owner;
    }

    /**
     * Busy percentage of all CPUs since the previous call (0 for the first, which only takes the
     * baseline), or 0 when /proc/stat can't be read.
     */
    public static int sampleCpuUsage() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            // Only the first line, the total over all CPUs, is used.
            if (line == null || !line.startsWith("cpu ")) {
                return 0;
            }
            String[] fields = line.trim().split("\\s+");
            long total = 0;
            // Sums every time column after the "cpu" label.
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // idle + iowait
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            int usage = 0;
            // The first sample (prevTotal 0) or a total that didn't grow only stores the baseline.
            if (prevTotal != 0 && total > prevTotal) {
                // Example: total grows by 1000 and idle by 750, giving 25 %.
                usage = (int) (100 * ((total - prevTotal) - (idle - prevIdle)) / (total - prevTotal));
            }
            prevTotal = total;
            prevIdle = idle;
            return usage;
        } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return 0;
        } finally {
            DensityUtils.closeQuietly(reader);
        }
    }

    /** Used RAM in percent from /proc/meminfo, 0 when it can't be read. */
    public static int getUsedPercent() {
        int[] info = MemoryUtils.getMemoryInfo();
        // info[1] is taken as the total and info[0] as the unused part. A zero total would divide
        // by zero.
        if (info[1] <= 0) {
            return 0;
        }
        // 100L keeps the product in long. Example: total 4000 and unused 1000 give 75.
        return (int) ((info[1] - info[0]) * 100L / info[1]);
    }

    /** True until the scene's notification has been tapped once. */
    public static boolean isFirstInScenery(Context context, SceneType sceneType) {
        // One key per scene code in the shared "_scene_global" prefs.
        return !ScenePrefs.getPrefs(context, "_scene_global")
                .getBoolean("prefs_ever_in_scenery_" + sceneType.code, false);
    }
}
