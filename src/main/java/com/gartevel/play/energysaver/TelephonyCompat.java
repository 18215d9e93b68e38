/*
 * Reads whether mobile data is enabled through hidden telephony methods found by reflection, and
 * falls back to the public TelephonyManager call on Android O and later. The static block resolves
 * the reflective methods once; any that cannot be found stay null and are logged. isDataEnabled
 * picks its path from which of them exist and returns false whenever no path succeeds.
 */
package com.gartevel.play.energysaver;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.gartevel.play.energysaver.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyCompat {

    private static Method getITelephonyMethod = null;
    private static Method getDataEnabledMethod = null;

    static {
        Class<?> iTelephonyClass = null;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // initialize=false loads the interface without running its static initialisation,
            // since only its methods are needed.
            iTelephonyClass = Class.forName("com.android.internal.telephony.ITelephony", false, cl);
        } catch (ClassNotFoundException e) {
            Logger.errorThrowable("ITelephonyCompat", e);
        }
        if (iTelephonyClass != null) {
            try {
                // Only the no-argument getDataEnabled is looked up; when it is absent this stays
                // null and isDataEnabled takes the public path.
                getDataEnabledMethod = iTelephonyClass.getDeclaredMethod("getDataEnabled");
            } catch (NoSuchMethodException e) {
                Logger.errorThrowable("ITelephonyCompat", e);
            }
        }
        try {
            getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
            // getITelephony is hidden, so access checks are switched off before it is invoked.
            getITelephonyMethod.setAccessible(true);
        } catch (Exception e) {
            Logger.errorThrowable("ITelephonyCompat", e);
        }
    }

    public static boolean isDataEnabled(Context context) {
        // When the reflective method exists, a failed call returns false without trying the public
        // API.
        if (getDataEnabledMethod != null) {
            Object telephony = getTelephonyInterface(context);
            if (telephony != null) {
                try {
                    return (boolean) getDataEnabledMethod.invoke(telephony);
                } catch (IllegalAccessException e) {
                    Logger.errorThrowable("ITelephonyCompat", e);
                } catch (InvocationTargetException e) {
                    Logger.errorThrowable("ITelephonyCompat", e);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Newer ITelephony has only getDataEnabled(int); the public call reads the same switch.
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
            } catch (SecurityException e) {
                Logger.errorThrowable("ITelephonyCompat", e);
            }
        }
        // Also reached below O when the reflective method is missing, so an unknown state reads as
        // disabled.
        return false;
    }

    /**
     * Returns the telephony binder from TelephonyManager, or null after logging a warning if the
     * method is missing or the call fails.
     */
    private static Object getTelephonyInterface(Context context) {
        if (getITelephonyMethod != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return getITelephonyMethod.invoke(tm);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        Logger.warn("ITelephonyCompat", "getITelephony failure");
        return null;
    }
}
