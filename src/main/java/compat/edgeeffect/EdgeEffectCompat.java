package compat.edgeeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

/**
 * Helper for accessing {@link android.widget.EdgeEffect} on older platform versions.
 */
public class EdgeEffectCompat {

    /**
     * Chosen once per process in the static block, so every instance shares the same backend and
     * no per-call version check is needed.
     */
    private static EdgeEffectImpl sImpl;

    /**
     * Typed as Object so this class never references EdgeEffect directly; on the base path it
     * stays null and is only passed back to the no-op backend.
     */
    private Object mEdgeEffect;
    static {
        // The framework EdgeEffect class is only touched from the API 14 path, keeping older
        // platforms from loading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sImpl = new EdgeEffectImplApi14();
        } else {
            sImpl = new EdgeEffectImplBase();
        }
    }

    /**
     * Construct a new EdgeEffect with a theme appropriate for the provided context.
     * @param context Context used to provide theming and resource information for the effect
     */
    public EdgeEffectCompat(Context context) {
        // On the base path this is null, and every later call is a no-op returning a fixed value.
        mEdgeEffect = sImpl.createEdgeEffect(context);
    }

    /**
     * Set the size of this edge effect in pixels.
     *
     * @param width Effect width in pixels
     * @param height Effect height in pixels
     */
    public void setSize(int width, int height) {
        sImpl.setSize(mEdgeEffect, width, height);
    }

    /**
     * Return true if the edge effect is finished and should be removed.
     * @return true if the edge effect is finished
     */
    public boolean isFinished() {
        return sImpl.isFinished(mEdgeEffect);
    }

    /**
     * A view should call this when content is pulled away from an edge by the user.
     * This will update the state of the current visual effect and its associated animation.
     * The distance that the view has pulled from the edge is a 0.f-1.f value with
     * 0.f indicating no pull distance (released) and 1.f indicating a pull distance
     * equal to the full height of the view.
     *
     * @param deltaDistance Change in pull distance since the last call.
     *                      0 < deltaDistance < 1.f
     * @return true if the pull was passed on to the platform effect
     */
    public boolean onPull(float deltaDistance) {
        // Always false on the base path and always true on API 14, whatever the platform effect
        // does with the delta.
        return sImpl.onPull(mEdgeEffect, deltaDistance);
    }

    /**
     * Draw into the provided canvas. Assumes that the canvas has been rotated
     * accordingly and the size has been set. The effect will be drawn the full
     * width of X=0 to X=width, beginning from Y=0 and extending to some factor <
     * 1.f of height.
     *
     * @param canvas Canvas to draw into
     * @return true if drawing should continue beyond this frame to continue the
     *         animation
     */
    public boolean draw(Canvas canvas) {
        return sImpl.draw(mEdgeEffect, canvas);
    }

    /**
     * Immediately finish the current animation.
     * After this call {@link #isFinished()} will return true.
     */
    public void finish() {
        sImpl.finish(mEdgeEffect);
    }

    /**
     * Call when the object is released after being pulled.
     * This will begin the "release" effect animation.
     *
     * @return true if the platform effect is finished after the release
     */
    public boolean onRelease() {
        // On API 14 this reports isFinished() right after release, so a true result means no
        // further draw is needed.
        return sImpl.onRelease(mEdgeEffect);
    }

    /**
     * Each method takes the opaque effect object so the two backends can share one signature
     * regardless of the platform type.
     */
    interface EdgeEffectImpl {
        Object createEdgeEffect(Context context);
        void setSize(Object edgeEffect, int width, int height);
        boolean isFinished(Object edgeEffect);
        boolean onPull(Object edgeEffect, float deltaDistance);
        boolean draw(Object edgeEffect, Canvas canvas);
        void finish(Object edgeEffect);
        boolean onRelease(Object edgeEffect);
    }

    /**
     * No-op backend: reports finished, never draws and never accepts a pull, so callers stop
     * invalidating for edge glow.
     */
    static class EdgeEffectImplBase implements EdgeEffectImpl {
        @Override
        public Object createEdgeEffect(Context context) {
            return null;
        }

        @Override
        public void setSize(Object edgeEffect, int width, int height) {
        }

        @Override
        public boolean isFinished(Object edgeEffect) {
            // Reporting true keeps callers from waiting on an animation that never starts.
            return true;
        }

        @Override
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return false;
        }

        @Override
        public boolean draw(Object edgeEffect, Canvas canvas) {
            return false;
        }

        @Override
        public void finish(Object edgeEffect) {
        }

        @Override
        public boolean onRelease(Object edgeEffect) {
            return true;
        }
    }

    /**
     * Delegates to a separate class so the EdgeEffect type is resolved only when this backend is
     * in use.
     */
    static class EdgeEffectImplApi14 implements EdgeEffectImpl {
        @Override
        public Object createEdgeEffect(Context context) {
            return EdgeEffectFrameworkApi.createEdgeEffect(context);
        }

        @Override
        public void setSize(Object edgeEffect, int width, int height) {
            EdgeEffectFrameworkApi.setSize(edgeEffect, width, height);
        }

        @Override
        public boolean isFinished(Object edgeEffect) {
            return EdgeEffectFrameworkApi.isFinished(edgeEffect);
        }

        @Override
        public boolean onPull(Object edgeEffect, float deltaDistance) {
            return EdgeEffectFrameworkApi.onPull(edgeEffect, deltaDistance);
        }

        @Override
        public boolean draw(Object edgeEffect, Canvas canvas) {
            return EdgeEffectFrameworkApi.draw(edgeEffect, canvas);
        }

        @Override
        public void finish(Object edgeEffect) {
            EdgeEffectFrameworkApi.finish(edgeEffect);
        }

        @Override
        public boolean onRelease(Object edgeEffect) {
            return EdgeEffectFrameworkApi.onRelease(edgeEffect);
        }
    }
}
