/*
 * Holds one installed package's identity and flags, keeping the label as a plain field and the
 * icon and PackageInfo behind weak references so they can be collected and fetched again through
 * AppManager on demand. Every reload of the PackageInfo goes through applyInfo, which also
 * refreshes uid and isSystem, so those fields follow the latest info obtained.
 */
package com.gartevel.play.energysaver.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * 一个应用程序的基本信息
 */
public class AppEntry {

    /**
     * 包名
     */
    public final String packageName;

    /**
     * 应用名称
     */
    private String label;

    /**
     * 应用图标
     */
    private WeakReference<Drawable> iconRef;

    /**
     * 应用加载后的系统信息
     */
    private WeakReference<PackageInfo> packageInfoRef;

    public int uid = -1;

    /**
     * 是否系统自带的应用
     */
    public boolean isSystem;

    /**
     * Package-private, so entries are created inside this package, as AppManager does; info must
     * be non-null and carry an applicationInfo, since both are read at once.
     */
    AppEntry(PackageInfo info) {
        packageName = info.packageName;
        applyInfo(info);
    }

    /**
     * 去除字符串开头空白字符的方法
     *
     * @param str 去空格前的字符串
     * @return 去空格后的字符串
     */
    private static String trimLeading(String str) {
        int len = str.length();
        int st = 0;
        // Skips characters at or below a space, which covers control characters, plus the no-break
        // space; a no-break space and a space before "Maps" leave "Maps", while trailing
        // whitespace is kept.
        while (st < len && (str.charAt(st) <= ' ' || str.charAt(st) == '\u00A0')) {
            st++;
        }
        return (st > 0) ? str.substring(st) : str;
    }

    /**
     * 加载应用相关信息
     *
     * @param info 系统的基本信息
     */
    private synchronized void applyInfo(PackageInfo info) {
        this.packageInfoRef = new WeakReference<>(info);
        int flags = info.applicationInfo.flags;
        this.uid = info.applicationInfo.uid;
        // An app counts as system if either the system flag or the updated-system-app flag is set,
        // so a preinstalled app that received an update still counts as system.
        this.isSystem = (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
    }

    /**
     * 获取系统包信息PackageInfo对象
     */
    public synchronized PackageInfo getPackageInfo() {
        PackageInfo infoLocal = null;
        if (packageInfoRef != null && (infoLocal = packageInfoRef.get()) != null) {
            return infoLocal;
        }
        // The weak reference was never set or has been cleared, so the info is fetched again; null
        // means the package is no longer found, and the existing fields stay as they were.
        infoLocal = AppManager.queryPackageInfo(packageName);
        if (infoLocal == null) {
            return null;
        }
        applyInfo(infoLocal);
        return infoLocal;
    }

    /**
     * 获取应用图标
     *
     * @return 应用图标，找不到应用时返回默认图标
     */
    public Drawable getIcon() {
        Drawable icon = null;
        if (iconRef != null && (icon = iconRef.get()) != null) {
            return icon;
        }
        try {
            // Unlike getPackageInfo this is not synchronized; a missing package falls back to the
            // default icon, which is not cached, so the lookup repeats on each call.
            icon = AppManager.packageManager.getApplicationIcon(packageName);
            iconRef = new WeakReference<>(icon);
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            return AppManager.getDefaultIcon();
        }
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称，取不到包信息时返回包名
     */
    public String getLabel() {
        if (label == null) {
            PackageInfo info = getPackageInfo();
            if (info == null) {
                // The package name is returned without being stored in label, so a later call
                // tries again to load the real label.
                return packageName;
            }
            label = trimLeading(info.applicationInfo.loadLabel(AppManager.packageManager).toString());
        }
        return label;
    }
}
