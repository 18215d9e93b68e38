package com.duapps.guide;

import android.content.Context;

import com.duapps.resultcard.ui.ResultPageUtils;

/**
 * Records a guide shown for a package, in the records that SceneReceiver reads back when that
 * package is installed within a day.
 */
public class GuideRecorder {

    /**
     * Three separate writes keyed by package. The time is wall-clock milliseconds, which the
     * one-day window is measured from.
     */
    public static void record(Context context, String pkg, int sid, String source) {
        ResultPageUtils.saveClickTime(context, pkg, System.currentTimeMillis());
        ResultPageUtils.saveClickSid(context, pkg, sid);
        ResultPageUtils.saveClickSource(context, pkg, source);
    }
}
