/*
 * Asks a view through reflection whether it is hardware accelerated. It answers false below API
 * 11, and also when the reflective call throws for any reason, including a null view.
 */
package com.gartevel.play.energysaver.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class HardwareAccelChecker {
    public static boolean isHardwareAccelerated(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = View.class.getMethod("isHardwareAccelerated");
                return (Boolean)method.invoke(view);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
