/*
 * Plays a one-shot animation of four white circles that rise from the bottom edge toward the top,
 * growing and fading as they go, on a translucent surface layered over the window. surfaceChanged
 * records the drawable area. startAnimation builds the bubbles from that area and starts a
 * DrawThread. The thread redraws every bubble each frame from the shared elapsed counter until the
 * counter passes the duration. Each Bubble turns elapsed time into its own progress from 0 to 1,
 * which sets its position, size and opacity.
 */
package com.gartevel.play.energysaver.landingpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sc.powerbattery.R;

import java.util.LinkedList;
import java.util.List;

public class FrontBubbleView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;

    /**
     * Animation clock in milliseconds. It advances a fixed 40 per frame, so slow frames stretch
     * the animation in real time rather than skipping ahead.
     */
    private long elapsed;
    private long duration;

    private int innerWidth;
    private int innerHeight;

    private float scale;
    private List<Bubble> bubbles;
    /**
     * Static, so every instance shares the value loaded by the most recent constructor.
     */
    private static int radius;

    public FrontBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = this.getHolder();
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        radius = getResources()
                .getDimensionPixelOffset(R.dimen.front_optimize_bubble_radius);
    }

    private int toInt(float floatValue) {
        return (int) floatValue;
    }

    /**
     * Shifts points inward by the radius and shrinks them by scale, so full-size circles stay on
     * the surface. With width 1000 and radius 20, scale is 0.96, and x 480 maps to 20 + 460.8,
     * drawn at 480.
     */
    private Point scaledPoint(float x, float y) {
        x = radius + (scale * x);
        y = radius + (scale * y);
        return new Point((int) x, (int) y);
    }

    /**
     * Relies on surfaceChanged having run first. Before that, scale and the inner sizes are 0, and
     * every point collapses to (radius, radius).
     */
    private void buildBubbles() {
        bubbles = new LinkedList<>();
        bubbles.add(new Bubble(scaledPoint(innerWidth * 0.2f, innerHeight), scaledPoint(0, 0), 0L, duration));
        bubbles.add(new Bubble(scaledPoint(innerWidth * 0.6f, innerHeight), scaledPoint(innerWidth * 0.5f, 0), toInt(duration * 0.1f), duration));
        bubbles.add(new Bubble(scaledPoint(innerWidth * 0.6f, innerHeight), scaledPoint(innerWidth * 0.7f, 0), toInt(duration * 0.5f), duration));
        bubbles.add(new Bubble(scaledPoint(innerWidth * 0.6f, innerHeight), scaledPoint(innerWidth * 0.9f, 0), toInt(duration * 0.3f), duration));
    }

    public void startAnimation(long duration) {
        this.setVisibility(VISIBLE);

        this.duration = duration;
        elapsed = 0;
        buildBubbles();
        new DrawThread().start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        scale = ((float) (width - radius * 2)) / width;

        innerWidth = width - radius * 2;
        innerHeight = height - radius * 2;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (elapsed <= duration && !Thread.interrupted()) {
                    long start = System.currentTimeMillis();
                    Canvas c = holder.lockCanvas();
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    for (Bubble bubble : bubbles) {
                        bubble.drawFrame(c, elapsed);
                    }
                    holder.unlockCanvasAndPost(c);

                    // Time advances per frame, not by measured time. The sleep then pads each
                    // frame to 40 ms when drawing was faster.
                    elapsed += 40;
                    Thread.sleep(Math.max(0, 40 - (System.currentTimeMillis() - start)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class Bubble {
        private Point start;
        private Point end;
        private long delay;
        private long duration;
        private Paint paint;

        Bubble(Point start, Point end, long delay, long duration) {
            this.start = start;
            this.end = end;
            this.delay = delay;
            // Shortened by the delay so every bubble reaches its end point when elapsed hits the
            // shared duration. With duration 1000 and delay 100, progress is 0.5 at elapsed 550.
            this.duration = duration - delay;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(0xffffffff);
            this.paint.setStyle(Paint.Style.FILL);
        }

        void drawFrame(Canvas canvas, long elapsed) {
            if (elapsed >= delay) {
                float progress = (float) (elapsed - delay) / duration;
                float x = start.x + (end.x - start.x) * progress;
                float y = start.y + (end.y - start.y) * progress;
                // Fully opaque for the first 20% of the path, then fades linearly, for example 127
                // at progress 0.6 and 0 at 1. The Paint keeps this alpha, and a fresh one is made
                // when startAnimation rebuilds the bubbles.
                if (progress >= 0.2) {
                    paint.setAlpha((int) (((1 - progress) / 0.8f) * 255));
                }
                canvas.drawCircle(x, y, progress * radius, paint);
            }
        }
    }

}
