/*
 * Kills the background processes of given packages and loads app icons, through one shared
 * instance bound to the application context. clean flushes CleanupTracker before killing, and the
 * kill step does nothing unless this app holds KILL_BACKGROUND_PROCESSES. loadIcons submits a task
 * to TaskExecutor that passes the full list from AppListProvider, plus icons for at most its first
 * eight packages, to the listener from inside that task.
 */
package com.ralmevex.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.duapps.util.SceneLog;
import com.gartevel.play.energysaver.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ProcessCleaner {
    public interface ScanResultListener {
        void onResult(List<String> appList, List<Drawable> iconList);
    }

    private Context context;
    /**
     * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
     */
    private static volatile ProcessCleaner instance;
    private ProcessCleaner(Context context){
        this.context = context;
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner one stops two racing
     * callers from both building it. Only the first caller's context is kept, and later ones are
     * ignored.
     */
    public static ProcessCleaner getInstance(Context context){
        if(instance == null){
            synchronized (ProcessCleaner.class){
                if(instance == null){
                    // Keeping the application context stops the singleton from holding an activity
                    // alive.
                    instance = new ProcessCleaner(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * kill process list
     * @param processList package names whose background processes are killed
     * @return how many processes were killed, 0 when the permission is not granted
     */
    private int killProcesses(List<String> processList){
        if(processList == null || processList.isEmpty()){
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        int permission = pm.checkPermission("android.permission.KILL_BACKGROUND_PROCESSES", context.getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // permission KILL_BACKGROUND_PROCESSES is not granted
            if(SceneLog.isEnabled())
            {
                SceneLog.logDebug("RalmeVex", "permission KILL_BACKGROUND_PROCESSES is not granted");
            }
            // Without the permission nothing can be killed.
            return 0;
        }
        int killedCount = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // A package counts once the call returns without throwing, so a name listed twice counts
        // twice.
        for(String pkgName: processList){
            try {
                activityManager.killBackgroundProcesses(pkgName);
                killedCount ++;
            }catch(Throwable t){
                // A failure for one package is printed and the loop goes on with the next.
                t.printStackTrace();
            }
        }
        return killedCount;
    }

    public int clean(List<String> list){
        CleanupTracker.getInstance(context).flush();
        return killProcesses(list);
    }

    public boolean canClean(){
        return false;
    }

    public Drawable loadAppIcon(PackageManager packageManager, String pkgName){
        Drawable icon = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            icon = info.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) { }
        // Null when the package is not found, which callers must handle.
        return icon;
    }

    public void loadIcons(final ScanResultListener listener){
        Runnable r = new Runnable(){
            public void run() {

                List<String> appList = AppListProvider.getInstance(context).getAppList();
                List<Drawable> iconList = new ArrayList();

                PackageManager pm = context.getPackageManager();
                //load icons of up to the first 8 apps
                for(int i = 0 ; i < appList.size() && i < 8; i++){
                    Drawable icon = loadAppIcon(pm, appList.get(i));
                    // Missing icons are skipped, so iconList can be shorter than the packages
                    // checked, and its indices need not match appList.
                    if(icon != null) iconList.add(icon);
                }
                if(listener != null){
                    listener.onResult(appList, iconList);
                }
            }
        };
        TaskExecutor.getInstance().execute(r);
    }
}
