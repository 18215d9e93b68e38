package com.beldezo.lockscreen.util;

import android.content.Context;

/**
 * Display strategy of a lock-screen ad source, as stored by the ad configuration in the
 * "ls_ad_strategy" preferences under the source type; 0 (the normal drag) when none is stored.
 */
public class AdStrategyHelper {

    /**
     * A source type with no stored entry yields 0, the normal drag.
     */
    public static int getAdStrategy(Context context, String adSourceType) {
        return context.getSharedPreferences("ls_ad_strategy", Context.MODE_PRIVATE)
                .getInt(adSourceType, 0);
    }
}
