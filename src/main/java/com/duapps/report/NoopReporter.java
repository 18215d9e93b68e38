/*
 * Offers reportShown, reportClicked and reportClosed with one shared parameter list, but each body
 * is empty, so calls record nothing.
 */
package com.duapps.report;

import android.content.Context;

public class NoopReporter {
    public static void reportClicked(Context context, String sceneTag, int adSid, String downloadPkg) {
    }

    public static void reportClosed(Context context, String sceneTag, int adSid, String downloadPkg) {
    }

    public static void reportShown(Context context, String sceneTag, int adSid, String downloadPkg) {
    }
}
