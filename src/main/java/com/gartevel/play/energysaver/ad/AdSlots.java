package com.gartevel.play.energysaver.ad;

/**
 * Slot sizes: lockScreenAppCount is how many items the lock-screen app list shows (the icons
 * ProcessCleaner loads for it are capped at the same 8).
 */
public class AdSlots {
    /**
     * Keep this at 8 to match ProcessCleaner's icon cap.
     */
    public static int lockScreenAppCount = 8;
}
