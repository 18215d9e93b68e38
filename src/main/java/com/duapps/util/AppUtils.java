/*
 * Wraps PackageManager and ActivityManager calls that kill a package's background processes and
 * check or read its installed package info.
 */
package com.duapps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils
{ 
	private static void killApp(ActivityManager am, String pkgName){
		am.killBackgroundProcesses(pkgName);
	}
	
	public static void killBackgroundApp(Context context, String pkgName){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		killApp(am, pkgName);
	}
		
	/**
	 * Presence is decided by whether getPackageInfo throws NameNotFoundException; no exception
	 * means true.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName)
	{
		final PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(pkgName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
		return false;
	}
	
	public static boolean isProcessRunning(Context context, String pkgName){
		return false;
	}
	
	/**
	 * Returns null for a null name, or for a package that is not installed (printing the trace in
	 * that case); found info includes meta-data because of GET_META_DATA.
	 */
	public static PackageInfo getPackageInfo(Context context, String pkgName){
		PackageInfo packageInfo = null;
		if (pkgName != null) {
			try {
				packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return packageInfo;
	}
	
	
	
}
