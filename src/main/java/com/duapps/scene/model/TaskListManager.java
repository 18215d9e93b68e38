/*
 * Builds the list of third-party packages currently running by merging running processes and
 * started services per package. It skips white-listed packages, packages with a uid below the
 * first application uid, and packages matching SYSTEM_PREFIXES. collectRunningTasks fills a
 * caller-supplied map keyed by package, so both scans, and repeated calls with the same map,
 * attach pids to the same RunningTask. getRunningTasks wraps it with a fresh map. Until
 * initWhiteList has filled whiteList, isInWhiteList matches no package.
 */
package com.duapps.scene.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.scene.Resources2;
import com.duapps.util.SceneLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskListManager {

    private static final boolean DEBUG = SceneLog.isEnabled();

    /**
     * Entries ending in "." match as prefixes; the rest match only exact names. So
     * "com.android.providers.media" is a system package, but "android.test" is not.
     */
    private static final String[] SYSTEM_PREFIXES = new String[] {
            "com.android.providers.", "system", "com.android.phone", "android", "com.android.systemui", "com.android.defcontainer", "com.google.android.gsf.login",
            "com.google.android.partnersetup", "com.google.android.backuptransport"
    };

    /**
     * Picks the entry in pkgList equal to the process name if there is one, else the last entry.
     * The process name itself is used only when pkgList is null or empty. For example, process
     * "com.a:remote" with pkgList ["com.a"] resolves to "com.a".
     */
    public static String resolveProcessName(ActivityManager.RunningAppProcessInfo pinfo) {
        String processPkg = pinfo.processName;
        String matchedPkg = null;
        if (pinfo.pkgList != null) {
            for (String pkg : pinfo.pkgList) {
                matchedPkg = pkg;
                if (matchedPkg.equals(processPkg)) {
                    break;
                }
            }
        }
        if (matchedPkg != null) {
            processPkg = matchedPkg;
        }
        return processPkg;
    }

    /**
     * get the current running task list
     */
    public static List<RunningTask> getRunningTasks(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        HashMap<String, RunningTask> tasksMap = new HashMap<String, RunningTask>();
        collectRunningTasks(context, activityManager, tasksMap, true);

        ArrayList<RunningTask> outList = new ArrayList<RunningTask>();
        for (RunningTask task : tasksMap.values()) {
            outList.add(task);
        }

        return outList;
    }

    /**
     * Returns only the tasks touched in this call, in first-seen order, while the map may also
     * hold entries from earlier calls. A package already in the map skips the third-party check
     * and setInfo. If the process list is null, services are not scanned either and the result is
     * empty.
     */
    public static List<RunningTask> collectRunningTasks(Context context, ActivityManager activityManager, HashMap<String, RunningTask> tasksMap,
            boolean loadIcon) {
        long t0 = SystemClock.elapsedRealtime();

        List<RunningTask> outList = new ArrayList<RunningTask>();

        // scan all the running app process
        List<ActivityManager.RunningAppProcessInfo> pinfoList = activityManager.getRunningAppProcesses();
        if (pinfoList != null) {
            for (ActivityManager.RunningAppProcessInfo pinfo : pinfoList) {
                String processPkg = resolveProcessName(pinfo);
                if (isInWhiteList(processPkg)) {
                    continue;
                }

                // Reusing the mapped task merges this pid into an entry made earlier by either
                // scan.
                RunningTask task = tasksMap.get(processPkg);
                if (task == null) {
                    if (DEBUG) {
                        SceneLog.logDebug("TKListMgrBase", "checking package " + processPkg + " : " + pinfo.uid);
                    }

                    // not yet checked, verify its pkg
                    if (!isThirdPartyApp(processPkg, pinfo.uid)) {
                        continue;
                    }

                    task = new RunningTask();
                    task.setInfo(processPkg, pinfo);
                    if (loadIcon) {
                        task.loadIcon(context);
                    }
                }

                task.addPid(pinfo.pid);
                tasksMap.put(processPkg, task);

                // RunningTask does not override equals, so this identity check keeps a package
                // listed once even when several of its processes appear.
                if (!outList.contains(task))
                    outList.add(task);
            }

            // scan all the running services
            List<ActivityManager.RunningServiceInfo> sinfoList = activityManager.getRunningServices(100);
            if (sinfoList != null) {
                for (ActivityManager.RunningServiceInfo sinfo : sinfoList) {
                    // Only services that are started and not waiting to restart count.
                    if (!sinfo.started || sinfo.restarting > 0) {
                        continue;
                    }

                    // Services are keyed by the component's package, not a process name, so they
                    // merge with process entries of the same package.
                    String processPkg = sinfo.service.getPackageName();
                    if (isInWhiteList(processPkg)) {
                        continue;
                    }

                    RunningTask task = tasksMap.get(processPkg);
                    if (task == null) {
                        if (DEBUG) {
                            SceneLog.logDebug("TKListMgrBase", "checking package " + processPkg + " : " + sinfo.uid);
                        }

                        // not yet checked, verify its pkg
                        if (!isThirdPartyApp(processPkg, sinfo.uid)) {
                            continue;
                        }

                        task = new RunningTask();
                        task.setInfo(processPkg, sinfo);
                        if (loadIcon) {
                            task.loadIcon(context);
                        }
                    }

                    task.addPid(sinfo.pid);

                    tasksMap.put(processPkg, task);
                    if (!outList.contains(task)) {
                        outList.add(task);
                    }
                }
            }

            if (DEBUG) {
                SceneLog.logDebug("TKListMgrBase", "getRunningTaskList takes: " + (SystemClock.elapsedRealtime() - t0) + "ms");
            }
        }
        return outList;
    }

    /**
     * Returns false when no prefix matches; for example, "com.android.phone2" matches neither the
     * exact "com.android.phone" entry nor any dotted prefix.
     */
    public static boolean isSystemPackage(String pkg) {
        boolean result = false;
        for (String prefix : SYSTEM_PREFIXES) {
            if (pkg.equals(prefix) || (prefix.endsWith(".") && pkg.startsWith(prefix))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Both conditions must hold: uid 1000 is rejected whatever the name, and uid 10050 with
     * "com.example" passes.
     */
    public static boolean isThirdPartyApp(String pkg, int uid) {
        return uid >= Process.FIRST_APPLICATION_UID && !isSystemPackage(pkg);
    }

    private static final Set<String> whiteList = new HashSet<String>();
    private static final Set<String> systemWhiteList = new HashSet<String>();
    /**
     * Fills the set only while it is empty, from the resource array plus this app's own package,
     * so later calls add nothing.
     */
    public static void initWhiteList(Context c) {
        synchronized (whiteList) {
            if (whiteList.size() <= 0) {
                whiteList.addAll(Arrays.asList(c.getResources().getStringArray(Resources2.Array.process_white_list)));
                // add own package
                whiteList.add(c.getPackageName());
            }
        }
    }

    /**
     * Tries the exact name, then each dotted prefix of it, shortest first. For "com.foo.bar" that
     * means "com.foo.bar", then "com.", then "com.foo.". White-list entries meant as prefixes
     * therefore need the trailing dot. A null or empty name returns false.
     */
    public static boolean isInWhiteList(String pkg) {
        boolean result = false;
        if (TextUtils.isEmpty(pkg)) {
            return result;
        }
        // Fast mode
        if (whiteList.contains(pkg)) {
            result = true;
            return result;
        }

        String[] array = pkg.split("\\.");
        int len = array.length;
        StringBuilder sb = new StringBuilder();

        if (len > 1) {
            for (int i = 0; i < len - 1; i++) {
                sb.append(array[i]).append(".");
                if (whiteList.contains(sb.toString())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Adds the system white-list resource entries to whiteList, so isInWhiteList treats them like
     * the app list. Calling this before initWhiteList leaves whiteList non-empty, and
     * initWhiteList then adds nothing.
     */
    public static void initSystemWhiteList(Context c) {
        synchronized (systemWhiteList) {
            if (systemWhiteList.size() <= 0) {
                whiteList.addAll(Arrays.asList(c.getResources().getStringArray(Resources2.Array.system_white_list)));
            }
        }
    }

    private static ArrayList<String> taskCache = new ArrayList<String>();
}
