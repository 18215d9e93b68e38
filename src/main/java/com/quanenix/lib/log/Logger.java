/*
 * Writes logcat lines under CoreConstants.LOG_TAG. setEnabled gates only debug, while info, warn
 * and error always reach log, and log drops everything only if logToLogcat is false.
 */
package com.quanenix.lib.log;

import android.util.Log;

import com.quanenix.lib.core.CoreConstants;

public final class Logger
{
	private static volatile boolean enabled = false;
	private static volatile boolean logToLogcat= true;
	
	private static void log(int priority, Throwable exception,String message,Object ...args) {
	  if(logToLogcat) {
	  	String log;
	  	// Formatting runs only when arguments are given, so a message with a stray % and no args
	  	// is printed as is.
	  	if(args.length > 0) {
	  		log = String.format(message, args);
	  	}else{
	  		log = message;
	  	}
	  	
	  	if(exception != null){
	  		// error passes a null message, so the exception's own message is used, and the stack
	  		// trace follows on a new line.
	  		if(log==null){
	  			log=exception.getMessage();
	  		}
	  		log = String.format("%1$s\n%2$s",log,Log.getStackTraceString(exception));
	  	}
	  	Log.println(priority, CoreConstants.LOG_TAG, log);
	  }
	}
	
	public static void debug(String message,Object ...args) {
		if (enabled) {
			log(Log.DEBUG, null, message, args);
		}
	}
	
	public static void error(Throwable e){
		log(Log.ERROR, e, null, new Object[0]);
	}
	
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}
	
	public static void info(String message, Object... args) {
		log(Log.INFO, null, message, args);
	}
	
	public static void warn(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}
}
