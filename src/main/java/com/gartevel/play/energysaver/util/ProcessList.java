/*
 * Filters the running-process list from ActivityManager by removing each process that carries the
 * single package matched by isPsafePackage. When that package is not installed the list is
 * returned untouched; otherwise it is edited in place through its iterator and the same list
 * object is returned.
 */
package com.gartevel.play.energysaver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

/**
 * class ProcessList injected some tools to deal with the RunningProcess data structure
 */
public class ProcessList {

    /**
     * 获取运行中的应用程序进程，但是过滤掉Psafe应用程序
     *
     * @param context 上下文对象
     * @return 运行的进程列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesWithoutPsafe(Context context) {
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取运行中的应用程序进程
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

        // 获取Psafe应用程序信息
        ApplicationInfo psafeInfo;
        try {
            psafeInfo = pm.getApplicationInfo("com.psafe.msuite", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed, so nothing needs filtering and the list, possibly
            // null, goes back unchanged.
            return procList;
        }

        if (psafeInfo != null && procList != null) {
            // 找出Psafe运行的进程信息
            Iterator itor = procList.listIterator();

            while (true) {
                ActivityManager.RunningAppProcessInfo procInfo;
                do {
                    // The nested loops skip null entries and entries without a package list, and
                    // the return when the iterator runs out is the only way out of this branch.
                    do {
                        // 利用迭代，遍历进程列表
                        if (!itor.hasNext()) {
                            return procList;
                        }

                        // 获取每一个进程信息
                        procInfo = (ActivityManager.RunningAppProcessInfo) itor.next();
                    } while (procInfo == null);
                } while (procInfo.pkgList == null);

                // 遍历进程下的包中是否存在Psafe应用程序进程，有则删除
                String[] pkgList = procInfo.pkgList;
                int len = pkgList.length;

                for (int i = 0; i < len; ++i) {
                    if (isPsafePackage(pkgList[i])) {
                        // 从列表中删除
                        itor.remove();
                        // Stops after the first match, since the iterator allows only one remove
                        // per call to next.
                        break;
                    }
                }
            }
        } else {
            return procList;
        }
    }

    /**
     * 是否为Psafe应用程序包
     *
     * @param pkgName 具体的包名
     * @return true表示Psafe应用程序包
     */
    public static boolean isPsafePackage(String pkgName) {
        return "com.psafe.msuite".equals(pkgName);
    }
}
