/*
 * Lightweight wrapper holding only a context and a package name; it can be made only through
 * create. The label and icon are looked up from the package manager on every call, not cached.
 * When the package can't be resolved, getLabel returns the package name and getIcon returns the
 * platform's default app icon.
 */
package com.duapps.scene.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.duapps.util.AppUtils;

/**
 * Basic UI model for application
 *
 */
public class AppInfo {
    private Context context;
    private String packageName;
    private AppInfo() {

    }

    public static AppInfo create(Context context, String pkgName) {
        AppInfo appInfo = new AppInfo();
        appInfo.context = context;
        appInfo.packageName = pkgName;
        return appInfo;
    }

    public String getLabel() {
        PackageInfo pkgInfo = AppUtils.getPackageInfo(context, packageName);
        if (pkgInfo == null) {
            return packageName;
        }
        return pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    public Drawable getIcon() {
        PackageInfo pkgInfo = AppUtils.getPackageInfo(context, packageName);
        if (pkgInfo == null) {
            return context.getResources().getDrawable(android.R.drawable.sym_def_app_icon); // fallback
        }

        return pkgInfo.applicationInfo.loadIcon(context.getPackageManager());
    }

    public String getPackageName() {
        return packageName;
    }
}
