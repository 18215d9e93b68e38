/*
 * Static adapters that cast an Object to android.widget.EdgeEffect and forward the call, so
 * callers can hold the effect as a plain Object. Passing any other type throws ClassCastException.
 */
package compat.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class EdgeEffectFrameworkApi {

    public static Object createEdgeEffect(Context context) {
        return new EdgeEffect(context);
    }

    public static void setSize(Object edgeEffect, int width, int height) {
        ((EdgeEffect) edgeEffect).setSize(width, height);
    }

    public static boolean isFinished(Object edgeEffect) {
        return ((EdgeEffect) edgeEffect).isFinished();
    }

    /**
     * Always reports true once the pull is forwarded.
     */
    public static boolean onPull(Object edgeEffect, float deltaDistance) {
        ((EdgeEffect) edgeEffect).onPull(deltaDistance);
        return true;
    }

    public static boolean draw(Object edgeEffect, Canvas canvas) {
        return ((EdgeEffect) edgeEffect).draw(canvas);
    }

    public static void finish(Object edgeEffect) {
        ((EdgeEffect) edgeEffect).finish();
    }

    /**
     * Returns isFinished after the release, so the caller learns whether the animation already
     * ended.
     */
    public static boolean onRelease(Object edgeEffect) {
        EdgeEffect ee = (EdgeEffect) edgeEffect;
        ee.onRelease();
        return ee.isFinished();
    }
}
