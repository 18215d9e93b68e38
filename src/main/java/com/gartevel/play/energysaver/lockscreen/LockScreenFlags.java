/*
 * Static holder for a lock-screen enabled flag, false until setEnabled changes it.
 */
package com.gartevel.play.energysaver.lockscreen;

public class LockScreenFlags {

    private static boolean enabled = false;

    public static void setEnabled(boolean e) {
        enabled = e;
    }

}
