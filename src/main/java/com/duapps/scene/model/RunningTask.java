/*
 * One entry per running package, gathering the pids of its processes and started services.
 * TaskListManager creates it, fills it with setInfo, optionally loads its icon, and then adds a
 * pid for each matching process or service it meets. CoolingManager later kills the task by
 * packageName.
 */
package com.duapps.scene.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.duapps.scene.SceneSdk;
import com.duapps.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RunningTask implements Serializable {

    public String packageName;

    public int uid;

    public boolean protectedApp;

    public Drawable icon;

    public ArrayList<Integer> pids;

    public RunningTask() {
        pids = new ArrayList<Integer>();
    }

    /**
     * Keeps pids unique. The contains check is a linear scan, and the int is boxed for comparison.
     */
    protected void addPid(int pid) {
        if (!pids.contains(pid)) {
            pids.add(pid);
        }
    }

    /**
     * If the package lookup fails, an icon that is already set is kept, and the default icon is
     * used only when none is set.
     */
    public void loadIcon(Context context) {
        PackageInfo pinfo = AppUtils.getPackageInfo(context, packageName);
        if (pinfo != null) {
            icon = pinfo.applicationInfo.loadIcon(context.getPackageManager());
        }
        if (icon == null) { // fallback
            icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
    }

    /**
     * Only the uid is taken from the process info; the caller adds the pid separately through
     * addPid.
     */
    public void setInfo(String processPkg, ActivityManager.RunningAppProcessInfo pinfo) {
        packageName = processPkg;
        uid = pinfo.uid;
        protectedApp = AppUtils.isProcessRunning(SceneSdk.getContext(), packageName);
    }

    public void setInfo(String processPkg, ActivityManager.RunningServiceInfo sinfo) {
        packageName = processPkg;
        uid = sinfo.uid;
        protectedApp = AppUtils.isProcessRunning(SceneSdk.getContext(), packageName);
    }

    /**
     * Fills the array from the end, so pids come out in reverse insertion order; for example, [10,
     * 20, 30] becomes [30, 20, 10].
     */
    public int[] toPidArray() {
        int[] pidArr = new int[pids.size()];
        int i = pidArr.length;
        for (Integer pid : pids) {
            pidArr[--i] = pid.intValue();
        }

        return pidArr;
    }
}
