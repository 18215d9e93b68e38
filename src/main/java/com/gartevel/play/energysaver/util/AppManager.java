/*
 * Keeps a process-wide cache of AppEntry objects keyed by package name, guarded by cacheLock, and
 * passes package events to registered PackageListener callbacks under the listeners lock. The
 * cache fills either all at once through loadAllPackages, reached via getApps(true), or one
 * package at a time through lookupApp when getApp is called before that full load. Install and
 * removal events update the cache first and then notify listeners with codes 1 and 2; clear-data
 * and change events only notify, with codes 3 and 4 and a null entry.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.gartevel.play.energysaver.BatterySaverLiteApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理系统安装的应用程序包的类
 */
public final class AppManager {

    /**
     * Read during class initialization, so BatterySaverLiteApp.instance must already be set when
     * AppManager is first used; AppEntry reaches packageManager directly through the
     * package-private field.
     */
    private static final Context appContext = BatterySaverLiteApp.instance;
    static final PackageManager packageManager = appContext.getPackageManager();

    private static final HashMap<String, AppEntry> appCache = new HashMap<>();
    private static final Object cacheLock = new Object();

    /**
     * Set only by loadAllPackages and never cleared in this class, so the full load runs at most
     * once and lookupApp switches to cache-only lookups afterwards.
     */
    private static volatile boolean loaded = false;

    public interface PackageListener {
        /**
         * 应用程序包事件回调
         *
         * @param event   事件：1 添加，2 删除，3 清除数据，4 变更
         * @param pkgName 包名
         * @param entry   应用程序包对象
         */
        void onPackageEvent(int event, String pkgName, AppEntry entry);
    }

    private static final ArrayList<PackageListener> listeners = new ArrayList<>();

    /**
     * 查询指定包名的包信息
     *
     * @param pkgName 包名
     * @return 包信息，找不到时返回null
     */
    static PackageInfo queryPackageInfo(String pkgName) {
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            info = null;
        }
        return info;
    }

    /**
     * 获取默认应用程序的图标
     *
     * @return 图标对象
     */
    public static Drawable getDefaultIcon() {
        return appContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    /**
     * 获取所有应用程序
     *
     * @param reload 是否刷新缓存
     * @return 刷新缓存后的已安装软件列表
     */
    public static ArrayList<AppEntry> getApps(boolean reload) {
        // Once loaded is set a true reload does nothing, so the list then reflects the full load
        // plus later add and remove events rather than a fresh query.
        if (reload) {
            loadAllPackages();
        }
        synchronized (cacheLock) {
            // Copies the values under the lock, giving the caller a snapshot it can iterate while
            // other threads change the cache.
            return new ArrayList<>(appCache.values());
        }
    }

    /**
     * 添加安装程序包时调用
     *
     * @param pkgName   包名
     * @param isReplace 是否为替换安装
     */
    public static void onPackageAdded(String pkgName, boolean isReplace) {
        // Replacement installs are skipped here and in onPackageRemoved; a package that cannot be
        // queried is neither cached nor reported.
        if (!isReplace) {
            Logger.info("AppManager", "onPackageAdd " + pkgName);
            PackageInfo info = queryPackageInfo(pkgName);

            if (info != null) {
                AppEntry entry;

                synchronized (cacheLock) {
                    entry = new AppEntry(info);
                    appCache.put(entry.packageName, entry);
                }

                // Listeners run after cacheLock is released, so a callback that reads the cache
                // already sees the new entry.
                synchronized (listeners) {
                    for (PackageListener p : listeners) {
                        p.onPackageEvent(1, pkgName, entry);
                    }
                }
            }
        }
    }

    /**
     * 获取符合包名为pkgName的应用程序信息包
     *
     * @param pkgName 应用程序包名
     * @return 符合包名的应用程序信息包
     */
    public static AppEntry getApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return lookupApp(pkgName);
    }

    /**
     * 加载所有已安装程序包
     */
    private static void loadAllPackages() {
        synchronized (cacheLock) {
            if (loaded)
                return;
            // 获取所有已安装程序包
            List<PackageInfo> list = packageManager.getInstalledPackages(0);
            //清空缓存
            appCache.clear();

            for (PackageInfo info : list) {
                AppEntry entry = new AppEntry(info);
                appCache.put(entry.packageName, entry);
            }
            loaded = true;
        }
    }

    /**
     * 删除应用程序包调用的方法
     *
     * @param pkgName   删除应用程序包名
     * @param isReplace 是否为替换安装
     */
    public static void onPackageRemoved(String pkgName, boolean isReplace) {
        if (!isReplace) {
            AppEntry app;
            synchronized (cacheLock) {
                // The removed entry is null when the package was never cached, and listeners
                // receive that null as-is.
                app = appCache.remove(pkgName);
            }
            synchronized (listeners) {
                for (PackageListener p : listeners) {
                    p.onPackageEvent(2, pkgName, app);
                }
            }
        }
    }

    /**
     * 当安装包清除数据时调用的方法
     *
     * @param pkgName 清除包名
     */
    public static void notifyPackageCleared(String pkgName) {
        synchronized (listeners) {
            for (PackageListener p : listeners) {
                p.onPackageEvent(3, pkgName, null);
            }
        }
    }

    /**
     * 当应用程序包更新时调用的方法
     *
     * @param pkgName 包名
     */
    public static void notifyPackageChanged(String pkgName) {
        synchronized (listeners) {
            for (PackageListener p : listeners) {
                p.onPackageEvent(4, pkgName, null);
            }
        }
    }

    /**
     * 获取指定包名的应用程序包，没有则引发NameNotFoundException异常
     *
     * @param packageName 包名
     * @return 指定包名的应用程序包
     * @throws PackageManager.NameNotFoundException 找不到指定包名时抛出
     */
    public static AppEntry getAppOrThrow(String packageName) throws PackageManager.NameNotFoundException {
        AppEntry info = getApp(packageName);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(packageName + " not found!");
        }

        return info;
    }

    /**
     * 查询符合包名的应用程序包
     *
     * @param packageName 包名
     * @return 应用程序包
     */
    private static AppEntry lookupApp(String packageName) {
        AppEntry entry;
        // After the full load, a package missing from the cache yields null without asking the
        // package manager.
        if (loaded) {
            synchronized (cacheLock) {
                entry = appCache.get(packageName);
            }
        } else {
            // Before the full load, each call queries the package manager and stores a new
            // AppEntry, replacing any entry cached earlier under that name.
            PackageInfo info = queryPackageInfo(packageName);
            if (info == null) {
                entry = null;
            } else {
                synchronized (cacheLock) {
                    entry = new AppEntry(info);
                    appCache.put(packageName, entry);
                }
            }
        }
        return entry;
    }
}
