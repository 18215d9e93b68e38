package com.beldezo.lockscreen.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts scaled pixels (sp) to pixels; dp conversions go through DisplayHelper.dpToPx.
 */
public class DimensionUtils {

    /** Follows the user's font scale as well as the screen density. */
    public static float spToPx(Context context, int sp) {
        // Example: 14 sp at density 2.0 and font scale 1.0 gives 28.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
