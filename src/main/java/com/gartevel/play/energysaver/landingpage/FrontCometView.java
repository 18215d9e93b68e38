/*
 * Animates a trail of small blue circles and up to five rotating app icons that spring from a
 * point moving across the surface as an external progress value changes. Callers feed progress
 * through setProgress, which starts a CometThread when none is marked running. setAppList and
 * setAnimTop supply the icons and the vertical origin, and surfaceChanged supplies the width that
 * maps progress to an x position. Each frame the thread spawns comets at that x, draws and retires
 * them through a CometPool, and releases icons one by one as progress falls past stepped
 * thresholds. Sprites move by a fixed amount per drawn frame.
 */
package com.gartevel.play.energysaver.landingpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FrontCometView extends SurfaceView implements SurfaceHolder.Callback {
    private static int radius;

    /**
     * Keeps setProgress from starting a new CometThread while one is marked running. The thread
     * clears it when it exits.
     */
    private volatile boolean running;
    private volatile float progress;
    private SurfaceHolder holder;
    private List<CircleSprite> comets;
    private List<IconSprite> icons;
    private CometPool pool;
    private int width;
    private int animTop;

    public FrontCometView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources()
                .getDimensionPixelOffset(R.dimen.front_optimize_bubble_radius);
        holder = this.getHolder();
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        pool = new CometPool();
        comets = new LinkedList<>();
        icons = new ArrayList<>();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // A value of 1 or more never starts drawing. A value of 0 starts a thread whose loop ends
        // at once if no comets remain.
        if (!running && progress < 1.0f) {
            running = true;
            new CometThread().start();
        }
    }

    public void setAnimTop(int animTop) {
        this.animTop = animTop;
    }

    // at most five app icons are animated
    public void setAppList(List<FrontLandingPageGuideActivity.AppInfo> appList) {
        if (appList != null) {
            int size = appList.size();
            if (size != 0) {
                if (size > 5) {
                    size = 5;
                }
                icons.clear();
                for (int i = 1; i <= size; i++) {
                    IconSprite icon = new IconSprite();
                    // Each icon must be a BitmapDrawable, otherwise the cast throws. A null or
                    // empty list leaves the previous icons in place.
                    icon.icon = ((BitmapDrawable) appList.get(i - 1).icon).getBitmap();
                    icons.add(icon);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private class CometThread extends Thread {
        float lastProgress = -1f;
        @Override
        public void run() {
            super.run();
            try {
                List<CircleSprite> removes = new LinkedList<>();
                float step = 1.0f;
                try {
                    // Icons are released as progress drops through the top 30% of its range. With
                    // three icons, step is 0.1 and the thresholds run 0.9, 0.8, 0.7.
                    step = 0.3f / icons.size();
                } catch (Exception e) {}
                int index = 0;
                float threshold = 1.0f - step;
                int frame = 0;
                // Runs while progress is above 0 or comets remain on screen; running is reset on a
                // normal exit and when drawing fails, so a later setProgress starts a new thread.
                while (FrontCometView.this.progress > 0 || comets.size() != 0) {
                    long start = System.currentTimeMillis();
                    frame++;
                    Canvas c = holder.lockCanvas();
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    // Spawns at most one comet per frame below progress 0.3 and one every fourth
                    // frame above it. It spawns only when progress has moved since the last spawn,
                    // so a stalled value adds no comets.
                    if (frame % (FrontCometView.this.progress < 0.3f ? 1 : 4) == 0 && lastProgress != FrontCometView.this.progress) {
                        lastProgress = FrontCometView.this.progress;
                        CircleSprite comet = pool.obtain();
                        comet.setPosition(new Point((int) (width * FrontCometView.this.progress), animTop));
                        comet.angleIndex = new Random().nextInt(horizontalFactors.length);
                        comets.add(comet);
                    }

                    // A sprite that finishes in one frame is still drawn in that frame and only
                    // retired on the next pass. Removal is deferred to the second loop because a
                    // LinkedList cannot be changed while a for-each loop walks it.
                    for (CircleSprite comet : comets) {
                        if (comet.isFinished()) {
                            removes.add(comet);
                        } else {
                            comet.drawFrame(c);
                        }
                    }
                    for (CircleSprite comet : removes) {
                        pool.recycle(comet);
                        comets.remove(comet);
                    }
                    removes.clear();
                    if (icons != null && icons.size() > 0 && index < icons.size()) {
                        // Only one icon is released per frame, even if progress jumped past
                        // several thresholds.
                        if (FrontCometView.this.progress < threshold) {
                            try {
                                IconSprite icon = icons.get(index);
                                icon.started = true;
                                icon.setPosition(new Point((int) (width * FrontCometView.this.progress), animTop));
                                // The pre-increment makes the first icon use factor index 1, then
                                // 2, 3, 0, 1.
                                icon.angleIndex = ++index % horizontalFactors.length;
                            } catch (Exception e) {
                            }
                            threshold -= step;
                        }
                    }
                    for (IconSprite icon : icons) {
                        if (icon.started && !icon.isFinished()) {
                            icon.drawFrame(c);
                        }
                    }
                    holder.unlockCanvasAndPost(c);

                    Thread.sleep(Math.max(0, 40 - (System.currentTimeMillis() - start)));
                }
                running = false;
            } catch (Exception e){
                running = false;
            }
        }
    }

    private static final float[] horizontalFactors = {
            2.0f, -0.8f, -2.0f, 0.8f
    };

    private static final float[] verticalFactors = {
            3.0f, -0.8f, -1.0f, 0.8f
    };

    private class CometPool {
        LinkedList<CircleSprite> free = new LinkedList<>();

        /**
         * Reuses a recycled comet when one is free. Its speed survives because reset only restores
         * progress and paint.
         */
        CircleSprite obtain() {
            CircleSprite newInstance;
            if (free.size() > 0) {
                newInstance = free.poll();
            } else {
                newInstance = new CircleSprite();
            }
            return newInstance;
        }

        void recycle(CircleSprite comet) {
            // reset gives the comet a new Paint, undoing the alpha fade from its last run.
            comet.reset();
            free.add(comet);
        }
    }

    private class Sprite {
        protected Point position;
        protected Paint paint;
        protected float progress;
        protected int angleIndex;
        protected float speed;

        public Sprite() {
            reset();
        }

        void reset() {
            progress = 0f;
        }

        void drawFrame(Canvas c) {
            // Progress moves by speed per drawn frame and is clamped at 1. A comet at 0.2 lasts
            // about five frames and an icon at 1/15 about fifteen, and the first drawn frame is
            // already one step in.
            progress += speed;
            if (progress > 1) {
                progress = 1;
            }
        }

        void setPosition(Point p) {
            position = p;
        }

        boolean isFinished() {
            return progress >= 1.0f;
        }
    }

    private class CircleSprite extends Sprite {
        CircleSprite() {
            super();
            speed = 0.200f;
        }

        @Override
        void reset() {
            super.reset();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.front_theme_blue));
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        void drawFrame(Canvas c) {
            super.drawFrame(c);
            float x = position.x - 35 * progress;
            // Vertical drift depends on the factor: 30 divided by 2, -0.8, -2 or 0.8 gives 15,
            // -37.5, -15 or 37.5 pixels at full progress, while x always drifts 35 pixels left.
            float y = position.y + (30 / horizontalFactors[angleIndex]) * progress;
            if (progress >= 0.7f) {
                // Opaque until 0.7, then fades linearly, for example alpha 170 at progress 0.8.
                paint.setAlpha((int) (((1 - progress) / 0.3f) * 255));
            }
            c.drawCircle(x, y, radius * progress, paint);
        }
    }

    private class IconSprite extends Sprite {
        private Bitmap icon;
        private boolean started;
        private Matrix matrix = new Matrix();

        @Override
        void reset() {
            super.reset();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            speed = 1f / 15;
        }

        @Override
        void drawFrame(Canvas c) {
            super.drawFrame(c);
            float x = position.x - 25 * progress;
            // The vertical factors give offsets of about 16.7, -62.5, -50 or 62.5 pixels at full
            // progress.
            float y = position.y + (50 / verticalFactors[angleIndex]) * progress;
            if (progress >= 0.7f) {
                paint.setAlpha((int) (((1 - progress) / 0.3f) * 255));
            }
            matrix = new Matrix();
            // Rotation is about the bitmap centre. The rotated image is then scaled about the
            // origin up to 0.6 and moved to the sprite position, so the icon grows from a point
            // while turning a quarter turn.
            matrix.postRotate(90f * progress,icon.getWidth()/2,icon.getHeight()/2);
            matrix.postScale(progress * 0.6f, progress * 0.6f);
            matrix.postTranslate(x, y);
            c.drawBitmap(icon, matrix, paint);
        }
    }
}
