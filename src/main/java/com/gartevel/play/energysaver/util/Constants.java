/*
 * Defines intent action names and a storage path, each built by appending a suffix to this app's
 * package name, plus the window type used for overlay windows by SDK level. All values are
 * computed once when the class initializes, so BatterySaverLiteApp.instance must be set before any
 * constant here is first read.
 */
package com.gartevel.play.energysaver.util;

import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

/**
 * 静态常量
 */
public class Constants {

    private static final String appPackage = BatterySaverLiteApp.instance.getPackageName();

    /**
     * 模式改变的操作
     */
    public static final String ACTION_MODE_CHANGE = appPackage + ".MODECHANGE";

    /**
     * 进行模式修改的操作
     */
    public static final String ACTION_MODE_MODIFIED = appPackage + ".MODEMODIFIED";

    /**
     * 剩余时间更新的操作
     */
    public static final String ACTION_REMAINING_TIME_UPDATE = appPackage + ".action.RemainingTimeUpate";

    /**
     * 健康充电的操作
     */
    public static final String ACTION_HEALTH_CHARGING = appPackage + ".HEALTHCHARGING";

    public static final String ACTION_HANG_UP_PHONE = appPackage + ".HANGUPPHONE";

    public static final String ACTION_BATTERY_UPDATE = appPackage + ".BATTERY_UPDATE";

    public static final String ACTION_CHANGE_COLOR = appPackage + ".CHANGE_COLOR";

    public static final String ACTION_AUTO_CLEANUP = appPackage + ".auto_cleanup";

    /**
     * Resolved at class initialization from the primary external storage directory and ends with a
     * slash, so callers can append file names directly.
     */
    public static final String MSG_BOX_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/" + appPackage + "/files/" + "msgbox/";

    public static final int SYSTEM_ALERT_TYPE;

    static{
        // From API 23 a toast window type is used, since system alert windows need an extra
        // permission there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            SYSTEM_ALERT_TYPE = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            SYSTEM_ALERT_TYPE = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }
}
