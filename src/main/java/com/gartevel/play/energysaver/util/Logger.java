/*
 * Offers static logging entry points to the rest of the app. Each method returns without writing
 * anything, and debug forwards its arguments to log, whose body is empty, so none of these calls
 * produce output.
 */
package com.gartevel.play.energysaver.util;

import android.util.Log;

public class Logger {

    public static void log(int priority, String tag, String message, Object... args) {
    }

    public static void error(String tag, String message) {
    }

    public static void debug(String tag, String message, Object... args) {
        Logger.log(Log.DEBUG, tag, message, args);
    }

    public static void warn(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void verbose(String tag, String message) {
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {

    }

    public static void traceThrowable(String tag, Throwable e) {
    }

    public static void errorThrowable(String tag, Throwable e) {
    }
}
