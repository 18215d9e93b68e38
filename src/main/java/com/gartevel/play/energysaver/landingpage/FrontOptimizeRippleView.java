/*
 * Animates a rising water fill, with a wavy top and rounded bottom corners, on a SurfaceView drawn
 * by its own thread. Callers call setRange first, then startRipple, which, once surfaceChanged has
 * supplied a size, starts a RippleThread that reports onStart and spins until the state changes.
 * startRise then switches to STATE_RISEN, where the thread draws a frame every 40 ms, lifting the
 * water line by range times progress and clipping a background bitmap above it. startFadeOut
 * shrinks the wave amplitude to zero, after which the thread sets STATE_FADE_OUT, calls
 * onFadeComplete and clears the surface. The UI thread writes the volatile state and fading flags,
 * and the drawing thread polls them.
 */
package com.gartevel.play.energysaver.landingpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sc.powerbattery.R;

public class FrontOptimizeRippleView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Initial state; entering it clears the surface.
     */
    private static final int STATE_FADE_OUT = 0;

    /**
     * The state where the water rises frame by frame.
     */
    private static final int STATE_RISEN = 1;

    /**
     * The state entered when the ripple is started.
     */
    private static final int STATE_RIPPLE_SHOWING = 2;

    /**
     * Every callback is invoked on the drawing thread, not the main thread.
     */
    interface AnimListener {
        void onStart();

        void onFadeComplete();

        void onRiseComplete();
    }

    /**
     * Drawn with its top at baseY, and shown only inside maskPath. recycle() recycles it.
     */
    private Bitmap background;

    /**
     * Assigned by the RippleThread constructor and cleared when that thread ends. Drawing and
     * clearing return early while it is null.
     */
    private SurfaceHolder holder;

    /**
     * Null until surfaceChanged; handleState ignores all state changes until then.
     */
    private Point center;

    private Path fillPath;

    private Path maskPath;

    private Paint fillPaint;

    private Paint maskPaint;

    private RippleThread rippleThread;

    /**
     * Rise progress, up to 1.
     */
    private float progress;

    /**
     * Amount added to the progress on each frame.
     */
    private float progressStep;

    /**
     * The ripple height used for both rise and fade is maxHeight minus minY.
     */
    private int minY;

    private int maxHeight;

    /**
     * Ripple height captured when the ripple starts; fading starts from it.
     */
    private int height;

    /**
     * The height of water when rising.
     */
    private int risen;

    /**
     * The wave amplitude left while fading.
     */
    private int remaining;

    /**
     * The amount removed from the wave amplitude per frame while fading.
     */
    private int fadeStep;

    private int width;

    /**
     * The distance the water rises from startY.
     */
    private int range;

    /**
     * The target height of the water above the rise line.
     */
    private int rippleHeight;

    /**
     * The water line at progress 0; it moves up to baseY at progress 1.
     */
    private int startY;

    private int windowRadius;

    /**
     * Top limit of the drawing; the background is drawn from here.
     */
    private int baseY;

    private int themeColor;

    /**
     * Volatile because the main thread changes it while the drawing thread spins on it.
     */
    private volatile int state = STATE_FADE_OUT;

    private volatile boolean fading;

    /**
     * Never reset, so onRiseComplete fires at most once for the life of the view.
     */
    private boolean endNotified;

    /**
     * When the water top would pass above baseY, it is placed this many pixels above baseY
     * instead.
     */
    private int progressHeight;

    private long startTime;

    private AnimListener animListener;

    /**
     * Receives the current rise distance every frame, on the drawing thread.
     */
    private RippleRiseListener rippleRiseListener;

    public FrontOptimizeRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface RippleRiseListener {
        void onRise(int riseDistance);
    }

    private void init(Context context) {
        getHolder().addCallback(this);
        // Drawn on top with a translucent format, so pixels cleared with CLEAR let the window
        // below show through.
        setZOrderOnTop(true);
        windowRadius = context.getResources().getDimensionPixelOffset(R.dimen.front_window_radius);
        progressHeight = getResources()
                .getDimensionPixelOffset(R.dimen.front_optimize_progress_height);
        themeColor = getResources().getColor(R.color.front_theme_blue);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        initPaints();
        initPaths();
    }

    /**
     * STATE_RISEN needs no action here because the running thread notices it by polling state.
     * STATE_RIPPLE_SHOWING starts a new drawing thread.
     */
    private void handleState(int newState) {
        if (center == null) {
            // Surface size is not known yet.
            return;
        }
        switch (newState) {
            case STATE_RISEN:
                break;
            case STATE_FADE_OUT:
                clearCanvas();
                break;
            case STATE_RIPPLE_SHOWING:
                startThread();
                break;
            default:
                throw new IllegalArgumentException("Illegal state" + newState);
        }
    }

    private void initPaths() {
        this.fillPath = new Path();
        this.maskPath = new Path();
    }

    private void initPaints() {
        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        fillPaint.setStyle(Paint.Style.FILL);
        // Initialize mask paint
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque white; the SRC_IN step that follows uses only the alpha this paint leaves on the
        // canvas.
        maskPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Interrupting ends the thread's loops at their next check or sleep. The reference is dropped
     * without waiting for the thread to finish.
     */
    private void stopThread() {
        if (rippleThread != null) {
            rippleThread.interrupt();
            rippleThread = null;
        }
    }

    private void clearCanvas() {
        if (holder == null) {
            return;
        }
        // lockCanvas can return null while the surface is not ready, and then nothing is cleared.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (holder != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void startThread() {
        rippleThread = new RippleThread(getHolder());
        rippleThread.start();
    }

    private void setCurrentState(int newState) {
        // Repeating the current state does nothing, so a second startRipple does not start a
        // second thread.
        if (state == newState) {
            return;
        } else {
            state = newState;
            handleState(state);
        }
    }

    /**
     * 300 / 40 is 7 in integer division, so fadeStep is height / 7. For example, a height of 140
     * gives a step of 20, and 140 reaches 0 after 7 frames, about 280 ms. The fade only progresses
     * while the thread is in its rise loop.
     */
    public void startFadeOut() {
        // Always fade out in 300 milliseconds.
        long cycles = 300 / 40;
        fadeStep = (int) (height / cycles);
        remaining = height;
        fading = true;
    }

    /**
     * A 1200 ms duration gives 30 cycles and a step of 1/30. Progress starts one step below zero,
     * so the first drawn frame is at progress 0. The wave amplitude is reset to the full height.
     */
    public void startRise(int duration) {
        int cycles = duration / 40;
        remaining = height;
        progressStep = 1.0f / cycles;
        progress = -progressStep;
        setCurrentState(STATE_RISEN);
    }

    public void setRange(int minY, int maxHeight, int startY, int range) {
        this.minY = minY;
        this.maxHeight = maxHeight;
        this.startY = startY;
        this.range = range;
        // baseY is the water line at full progress; for example, a startY of 600 and a range of
        // 400 give a baseY of 200.
        this.baseY = this.startY - this.range;
    }

    /**
     * Starts and animates the ripple.
     *
     * @param startTime start time of the ripple
     */
    public void startRipple(long startTime) {
        this.startTime = startTime;

        // Also fixes the amplitude the wave starts from, which startFadeOut and startRise read.
        this.rippleHeight = maxHeight - minY;
        this.height = rippleHeight;
        setCurrentState(STATE_RIPPLE_SHOWING);
    }

    /**
     * A recycled bitmap must not be drawn again, so this belongs after drawing has stopped.
     */
    public void recycle() {
        if (background != null) {
            background.recycle();
        }
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setRippleRiseListener(RippleRiseListener rippleRiseListener) {
        this.rippleRiseListener = rippleRiseListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops drawing so the thread does not keep locking a destroyed surface.
        stopThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        // The height parameter shadows the field, so the center uses the surface height. Replaying
        // the current state starts a ripple that was requested before the size was known.
        this.center = new Point(this.width / 2, height / 2);
        handleState(this.state);
    }

    /**
     * Ripple drawing thread.
     */
    private class RippleThread extends Thread {

        /**
         * Counts drawn frames and drives the wave phase.
         */
        private int frame;

        private Path wavePath;

        int curve;

        private float waveFactor;

        public RippleThread(SurfaceHolder surfaceHolder) {
            this.frame = 0;
            FrontOptimizeRippleView.this.holder = surfaceHolder;
            wavePath = new Path();
            final double WAVE_CIRCLE_LENGTH = 367.5663404700058;
            // Phase advance of the wave per frame.
            waveFactor = (float) (WAVE_CIRCLE_LENGTH / Math.pow(40, 2));
            // Control-point offset for the rounded bottom corners.
            curve = windowRadius / 6;
        }

        private void drawFrame() {
            if (holder == null) {
                return;
            }
            // Each frame clears everything, paints the mask, fills the background only where the
            // mask has alpha (SRC_IN), then draws the water over it.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                updatePath();
                // Clip the background.
                if (background != null) {
                    maskPaint.setXfermode(null);
                    canvas.drawPath(maskPath, maskPaint);
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(background, 0, baseY, maskPaint);
                }
                // Draw the ripple.
                fillPaint.setColor(themeColor);
                canvas.drawPath(wavePath, fillPaint);
                // Every locked canvas is posted, so the surface lock is always released.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        private void updatePath() {
            if (fading) {
                // Amplitude is clamped at 0, and that exact 0 is what ends the rise loop.
                remaining -= fadeStep;
                if (remaining < 0) {
                    remaining = 0;
                }
            }
            // Gradually increase the risen value to rippleHeight.
            if (risen < rippleHeight) {
                // The water thickness grows in thirtieths. For example, a rippleHeight of 90 grows
                // 3 px per frame and is full after 30 frames.
                risen += rippleHeight / 30;
            }
            int displayedRisen = Math.min(risen, rippleHeight);
            // For example, a range of 400 at progress 0.25 lifts the water line by 100 px, to
            // startY minus 100.
            final int riseDistance = (int) (range * progress);
            int verticalCenter = startY - riseDistance;
            if (rippleRiseListener != null) {
                rippleRiseListener.onRise(riseDistance);
            }
            int topY = verticalCenter - displayedRisen;
            // For example, with baseY 200, a water line at 250 and 90 px of water, topY would be
            // 160. It is placed at 200 minus progressHeight instead.
            if (topY < baseY) {
                topY = baseY - progressHeight;
            }
            Point left = new Point(0, topY);
            // Fill path is the water shape with the window's rounded bottom.
            fillPath.rewind();
            // An open outline: down the left edge, round the bottom corner, along the water line,
            // round the right corner and up to topY. The wave curve added later leads back to the
            // top left.
            fillPath.moveTo(0, topY);
            fillPath.lineTo(0, verticalCenter - windowRadius);
            fillPath.quadTo(curve, verticalCenter - curve, windowRadius, verticalCenter);
            fillPath.lineTo(width - windowRadius, verticalCenter);
            fillPath.quadTo(width - curve, verticalCenter - curve, width,
                    verticalCenter - windowRadius);
            fillPath.lineTo(width, topY);
            // Masking path is used to clip the background.
            maskPath.rewind();
            // Covers the area from just above baseY down to the current water line with the same
            // rounded bottom, so the background appears only above the water.
            maskPath.moveTo(0, baseY - windowRadius);
            maskPath.lineTo(0, verticalCenter - windowRadius);
            maskPath.quadTo(curve, verticalCenter - curve, windowRadius, verticalCenter);
            maskPath.lineTo(width - windowRadius, verticalCenter);
            maskPath.quadTo(width - curve, verticalCenter - curve, width,
                    verticalCenter - windowRadius);
            maskPath.lineTo(width, baseY - windowRadius);
            // Add ripple to the filled path.
            wavePath.rewind();
            wavePath.addPath(fillPath);
            // Draw the ripple wave.
            int xOffset = (int) ((center.x - left.x) * 0.02);
            // The two control points sit mirrored about the top line, giving an S-shaped wave. For
            // example, with a remaining amplitude of 40 and a sine of 1, they are 20 px above and
            // 20 px below topY. At an amplitude of 0 the top is flat.
            int y1 = (int) (left.y - 0.5 * remaining * Math.sin(waveFactor * frame));
            int y2 = left.y * 2 - y1;
            wavePath.cubicTo(center.x - xOffset, y1, center.x + xOffset, y2, left.x, left.y);
        }

        @Override
        public void run() {
            try {
                boolean notified = false;
                // Wait until the state leaves STATE_RIPPLE_SHOWING.
                while (state == STATE_RIPPLE_SHOWING && !Thread.currentThread().isInterrupted()) {
                    if (animListener != null && !notified) {
                        animListener.onStart();
                        notified = true;
                    }
                }
                while (state == STATE_RISEN && !Thread.currentThread().isInterrupted()) {
                    final long start = System.currentTimeMillis();
                    progress += progressStep;
                    // Clamping makes the exact comparison with 1 reachable even though repeated
                    // float additions may not land on 1.
                    if (progress > 1) {
                        progress = 1;
                    }
                    // Notify once when the progress reaches 1.
                    if (progress == 1 && !endNotified) {
                        if (animListener != null) {
                            animListener.onRiseComplete();
                        }
                        endNotified = true;
                    }
                    drawFrame();
                    frame++;
                    if (fading && remaining == 0) {
                        // State is set directly rather than through setCurrentState. The surface
                        // is cleared after the loop exits.
                        state = STATE_FADE_OUT;
                        // Notify that the ripple has fade out.
                        if (animListener != null) {
                            animListener.onFadeComplete();
                        }
                        break;
                    }
                    // Keep a 40 ms frame interval.
                    long delay = Math.max(40 - (System.currentTimeMillis() - start), 0);
                    Thread.sleep(delay);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared.
                Thread.currentThread().interrupt();
            }
            // Replays the final state, clearing the canvas after fade-out; a thread stopped while
            // the ripple shows starts no new one, surfaceChanged does that.
            if (state == STATE_FADE_OUT) {
                handleState(state);
            }
            // Later draw and clear calls do nothing until a new thread sets the holder again.
            holder = null;
        }
    }
}
