package com.gartevel.play.energysaver;

import android.net.ConnectivityManager;

import com.gartevel.play.energysaver.util.Logger;

import java.lang.reflect.Method;

/**
 * Reads the mobile-data switch through the hidden ConnectivityManager.getMobileDataEnabled()
 * (Android before 5.0) via reflection; any failure yields false.
 */
public class ConnectivityCompat {

    public static boolean isMobileDataEnabled(ConnectivityManager connectivity) {
        try {
            // The hidden method may be missing or blocked; every failure goes to the catch and
            // yields false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // A null result fails unboxing and also ends in the catch.
            return (Boolean) method.invoke(connectivity);
        } catch (Exception e) {
            Logger.errorThrowable("ConnectivityCompat", e);
        }
        return false;
    }
}
