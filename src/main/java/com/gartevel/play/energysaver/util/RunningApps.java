/*
 * Builds lists of package names for apps considered running or worth stopping, combining the
 * AppManager cache, ActivityManager process data filtered by ProcessList, the ProcessLister
 * fallback and PackageFilter exclusions. getCleanupCandidates and getAllRunningUserApps both end
 * in getRunningUserApps, which picks its data source by checking whether ActivityManager shows any
 * package besides this app. getBackgroundCandidates works from the installed-app cache instead of
 * process lists, and getRunningPackageNames picks its source by SDK level.
 */
package com.gartevel.play.energysaver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.process.lister.ProcessLister;
import com.process.lister.RunningProcess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * RunningApps, generates all running applications
 *
 */
public class RunningApps {

    /**
     * Returns all installed non-system apps that are neither excluded nor stopped.
     */
    public static ArrayList<String> getBackgroundCandidates(){

        // Passing true triggers the full package load the first time; later calls get the cached
        // entries.
        List<AppEntry> apps = AppManager.getApps(true);
        ArrayList<String> result = new ArrayList<String>();

        Iterator it = apps.iterator();
        while(it.hasNext()){
            AppEntry app = (AppEntry)it.next();
            if(app != null && !app.isSystem){
                //filters excluded packages
                if(PackageFilter.isExcluded(app.packageName, BatterySaverLiteApp.instance)){
                    continue;
                }

                PackageInfo packageInfo = app.getPackageInfo();
                if(packageInfo != null){
                    // Keeps only apps whose stopped flag is clear; an app whose PackageInfo can no
                    // longer be obtained is left out.
                    if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0){
                        result.add(app.packageName);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取需要清理的应用程序列表
     *
     * @param context 上下文对象
     * @return 需要清理的应用程序列表
     */
    public static ArrayList<String> getCleanupCandidates(Context context){

        ArrayList<String> userPackages = getAllRunningUserApps(context, true);
        ArrayList<String> result = new ArrayList<String>();

        //Builds the result with at most 5 running system apps.
        int numberOfSysList = 5;
        // Keeps every non-system app and the first five system apps in list order; with seven
        // running system apps the sixth and seventh are dropped, and packages unknown to
        // AppManager are skipped.
        for(String packageName : userPackages){
            AppEntry app = AppManager.getApp(packageName);
            if(app == null){
                continue;
            }
            if(app.isSystem){
                if(numberOfSysList <= 0){
                    continue;
                }
                --numberOfSysList;
            }
            result.add(packageName);
        }

        return result;
    }

    /**
     * 获取所有运行中的第三方应用程序包
     *
     * @param context         上下文对象
     * @param includeSysPkgs   是否包含系统应用程序
     * @return 运行中的第三方应用程序包
     */
    public static ArrayList<String> getAllRunningUserApps(Context context, boolean includeSysPkgs){
        // Uses IMPORTANCE_SERVICE as the importance floor, which only the ActivityManager branch
        // of getRunningUserApps applies.
        return getRunningUserApps(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE, includeSysPkgs);
    }

    /**
     * 获取运行中的第三方应用程序包
     *
     * @param context 上下文对象
     * @param minImportance 进程重要性的最小值
     * @param includeSysApps 是否包含系统应用程序
     * @return 运行中的第三方应用程序包列表
     */
    @SuppressWarnings("deprecation")
    public static ArrayList<String> getRunningUserApps(Context context, int minImportance, boolean includeSysApps){
        ArrayList<String> result = new ArrayList<String>();
        List<ActivityManager.RunningAppProcessInfo> procList = ProcessList.getRunningProcessesWithoutPsafe(context);

        // When ActivityManager lists no process whose first package differs from this app, that
        // list is treated as unusable and ProcessLister is read instead; this branch applies no
        // importance filter.
        if (!hasOtherPackageProcess(procList)){
            // 进程列表中看不到其它应用时，改用另一种方式获取运行中的应用
            List<RunningProcess> runningInfos = ProcessLister.getRunningProcesses(context);
            if (runningInfos != null){
                for (RunningProcess runningInfo : runningInfos){
                    String packageName = runningInfo.getPackageName();
                    try {
                        // An unknown package makes getAppOrThrow throw, and the catch below logs
                        // it and moves on to the next process.
                        AppEntry appEntry = AppManager.getAppOrThrow(packageName);
                        if (!includeSysApps && appEntry.isSystem) {
                            continue;
                        }
                        if(PackageFilter.isExcluded(packageName, context)){
                            continue;
                        }
                        // Several processes can share a package, so duplicates are dropped with a
                        // linear contains check.
                        if(result.contains(packageName)) {
                            continue;
                        }
                        result.add(packageName);
                    }
                    catch (Exception e){
                        Logger.warn("CommonUtils", "Exception caught: " + e);
                    }
                }
            }
        } else {
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                if (procInfo == null) {
                    continue;
                }

                String packageName;
                if (procInfo.pkgList == null || procInfo.pkgList.length == 0){
                    // With no package list the process name is used as the package name; if it is
                    // not a known package, getAppOrThrow throws and the process is skipped.
                    packageName = procInfo.processName;
                } else {
                    packageName  = procInfo.pkgList[0];
                }
                try {
                    AppEntry appEntry = AppManager.getAppOrThrow(packageName);
                    if (!includeSysApps && appEntry.isSystem) {
                        continue;
                    }
                    // Android importance values grow as a process becomes less important, so this
                    // keeps processes at the given level or below it; with IMPORTANCE_SERVICE
                    // (300) a foreground process (100) is skipped.
                    if (procInfo.importance < minImportance) {
                        continue;
                    }

                    if(PackageFilter.isExcluded(packageName, context)){
                        continue;
                    }

                    if(result.contains(packageName)) {
                        continue;
                    }

                    result.add(packageName);
                    Logger.info("CommonUtils","user app:"+packageName);
                } catch (Exception e) {
                    Logger.warn("CommonUtils", "Exception caught: " + e);
                }
            }
        }

        return result;
    }

    /**
     * 是否有其它应用程序正在运行
     *
     * @param procList 进程列表
     * @return true表示有其它应用程序正在运行
     */
    private static boolean hasOtherPackageProcess(List<ActivityManager.RunningAppProcessInfo> procList) {
        // A null list, or one holding only this app's processes, returns false and sends
        // getRunningUserApps to the ProcessLister path; entries without packages are ignored.
        if (procList == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (procInfo == null){
                continue;
            }

            String packageName;
            if (procInfo.pkgList != null && procInfo.pkgList.length != 0){
                packageName  = procInfo.pkgList[0];
            } else {
                continue;
            }

            if (!BatterySaverLiteApp.instance.getPackageName().equals(packageName)){
                return true;
            }
        }
        return false;
    }

    public static HashSet<String> getRunningPackageNames(Context context) {
        HashSet<String> loadedRunningPkgList = new HashSet<String>();

        // Above LOLLIPOP, that is from API 22 up, ProcessLister is the source; otherwise the first
        // package of each ActivityManager process is used and empty names are skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            List<RunningProcess> runningAppsInfo = ProcessLister.getRunningProcesses(context);
            if (runningAppsInfo != null && runningAppsInfo.size() > 0) {
                for (RunningProcess appInfo : runningAppsInfo) {
                    loadedRunningPkgList.add(appInfo.getPackageName());
                }
            }
        } else {
            // 获取运行中的应用程序进程
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pkgList != null) {
                        String pkgName = info.pkgList[0];
                        if (!TextUtils.isEmpty(pkgName)) {
                            if (!loadedRunningPkgList.contains(pkgName)) {
                                loadedRunningPkgList.add(pkgName);
                            }
                        }
                    }
                }
            }
        }
        return loadedRunningPkgList;
    }
}
