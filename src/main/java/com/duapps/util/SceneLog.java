/*
 * Gates logcat output behind one static flag, off by default, and prefixes each line with the app
 * package, thread name and tag when the SDK context exists. Debug, info and warn check the flag;
 * logError always writes.
 */
package com.duapps.util;

import android.content.Context;
import android.util.Log;

import com.duapps.scene.SceneSdk;

public class SceneLog
{
	/**
	 * Classes that copy isEnabled() into a static DEBUG constant read it once at load, so set this
	 * before they are first used.
	 */
	private static boolean enabled = false;

	public static void logDebug(String tag, String msg)
	{
		if(enabled)
		{
			Log.d(tag, buildMessage(tag, msg));
		}
	}

	public static void logDebugThrowable(String tag, String msg, Throwable tr)
	{
		if(enabled)
		{
			Log.d(tag, buildMessage(tag, msg), tr);
		}
	}

	public static void logError(String tag, String msg, Throwable tr)
	{
		Log.e(tag, buildMessage(tag, msg), tr);
	}

	public static void logInfo(String tag, String msg)
	{
		if(enabled)
		{
			Log.i(tag, buildMessage(tag, msg));
		}
	}

	public static void logWarn(String tag, String msg, Throwable tr)
	{
		if(enabled)
		{
			Log.w(tag, buildMessage(tag, msg), tr);
		}
	}
	
	public static void setEnabled(boolean enabledFlag)
	{
		enabled = enabledFlag;
	}
	
	public static boolean isEnabled(){
		return enabled;
	}
	
	
	/**构建log***/
	private static String buildMessage(String tag, String msg) {
		String message;
		
		Context context = SceneSdk.getContext();
		if(context == null)
		{
			// No SDK context yet: the message goes out without the package and thread prefix.
			message = msg;
			
		}
		else
		{
			// Example: tag AdUnlock on the main thread gives "{pkg}{main}[AdUnlock] msg".
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append(context.getPackageName());
			sb.append("}").append("{").append(Thread.currentThread().getName()).append("}");
			sb.append("[");
			sb.append(tag);
			sb.append("] ");
			sb.append(msg);
			
			message = sb.toString();
		}
		
		return message;
	}
	
	
}
