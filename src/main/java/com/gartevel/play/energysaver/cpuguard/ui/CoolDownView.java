/*
 * Draws a circular glow and ring and, on demand, plays a one-second snow animation. The snow falls
 * from above the circle to its center while flipping horizontally, clipped to the circle.
 * onSizeChanged derives all geometry and the glow shader from the view size and the two bitmaps,
 * so drawing depends on it having run. beginAnimation only arms the state and requests a redraw.
 * Each onDraw computes its frame from elapsed wall-clock time and posts another invalidate until a
 * second has passed, then reports the end through AnimationCallback and keeps drawing the final,
 * unmasked snow position.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

public class CoolDownView extends View {

    private Context context;

    private int viewWidth = 0;
    private int viewHeight = 0;



    private Paint bitmapPaint;
    private Paint ringPaint;
    private Paint glowPaint;

    /**
     * Both come from drawable resources; circleBitmap's opaque pixels act as the mask that clips
     * the moving snow.
     */
    private Bitmap snowBitmap;
    private Bitmap circleBitmap;


    private Xfermode xfermode;
    private Matrix snowMatrix;

    private PaintFlagsDrawFilter drawFilter;

    private Interpolator interpolator;

    /**
     * bgWidth holds the circle bitmap's width and sets how far the snow falls; snowHalfHeight lets
     * the fall stop with the snow's middle on the center line.
     */
    private float bgWidth = 0;
    private float snowX = 0;
    private float snowY = 0;
    private int snowHalfHeight = 0;
    /**
     * -1 means no frame has been drawn since beginAnimation; the first onDraw stamps the real
     * start time here.
     */
    private long startTime = -1;
    private int circleRadius = 0;
    private int circleHalfHeight = 0;
    private float centerX = 0;
    private float centerY = 0;
    private int glowExtra;
    private AnimationCallback callback;
    private double sweepRate;
    private boolean started = false;
    private boolean finished = false;
    private Rect circleSrcRect;
    private Rect circleDstRect;

    private static final int fixHeightResId = R.dimen.circle_fix_height;
    private int[] gradientColors;
    private float[] gradientStops;

    public CoolDownView(Context context) {
        super(context);
        init(context);
    }

    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoolDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public CoolDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(getResources().getColor(R.color.outer_circle_color));
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics()));
        ringPaint.setStrokeWidth(DisplayHelper.dpToPx(context, 3.0f));

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setDither(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
    }

    private void init(Context context) {
    	this.context = context;
    	
        initPaints();
        loadBitmaps();
        initXfermode();

        // Set on the canvas in every onDraw, this forces anti-aliasing and bitmap filtering on
        // each paint drawn through it.
        this.drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        this.interpolator = new LinearInterpolator();

        // The glow keeps the solid inner colour out to 85% of its radius, then fades to fully
        // transparent (0) at the edge.
        gradientColors = new int[] { getResources().getColor(R.color.inner_circle_color), getResources().getColor(R.color.inner_circle_color), 0 };
        gradientStops = new float[] { 0f, 0.85f, 1.0f };
        glowExtra = (int) getResources().getDimension(fixHeightResId);
        snowMatrix = new Matrix();
    }

    private void drawFrame(Canvas canvas, boolean isEnd) {
        if(isEnd) {
            // The end frame draws the snow unscaled and unmasked at its stored position.
            canvas.drawBitmap(snowBitmap, snowX, snowY, bitmapPaint);

        } else {
            // Snow and mask go into an offscreen layer so the DST_IN blend only combines these two
            // bitmaps, leaving the glow and ring already on the canvas untouched.
            int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.drawBitmap(snowBitmap, snowMatrix, bitmapPaint);

            // DST_IN keeps snow pixels only where the circle bitmap is opaque; the mode is cleared
            // right after because bitmapPaint is shared with the end frame.
            bitmapPaint.setXfermode(xfermode);
            canvas.drawBitmap(circleBitmap, circleSrcRect, circleDstRect, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.restoreToCount(count);
        }
    }

    private void initXfermode() {
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @SuppressWarnings("deprecation")
	private void loadBitmaps() {
        snowBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cpu_cool_down_snow)).getBitmap();
        circleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cpu_cool_down_circle_bg)).getBitmap();
    }

    /**
     * Resets the run so onDraw restarts the timer on its next frame; postInvalidate may be called
     * off the UI thread.
     */
    public void beginAnimation(AnimationCallback cb) {
        callback = cb;
        started = true;
        finished = false;
        startTime = -1;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        canvas.drawCircle(centerX, centerY, circleRadius + glowExtra, glowPaint);
        canvas.drawCircle(centerX, centerY, circleRadius, ringPaint);

        if(started) {
            long currentTime = System.currentTimeMillis();
            // startTime is set on the first frame after each beginAnimation call.
            if(startTime == -1) {
                startTime = currentTime;

                if(callback != null) {
                    callback.onAnimationStart();
                }
            }

            // Once finished, frames redraw the final position without posting another invalidate
            // or calling back again.
            if(finished) {
                drawFrame(canvas, true);
                return;
            }

            long duration = currentTime - startTime;
            if(duration < 1000) {
                // The linear interpolator leaves value equal to elapsed/1000. snowY moves from
                // centerY - bgWidth at 0 ms to centerY - snowHalfHeight at 1000 ms. Example: with
                // bgWidth 200, snowHalfHeight 50 and centerY 300, it is 100 at start, 175 at 500
                // ms and 250 at the end.
                float value = interpolator.getInterpolation(duration / 1000.0f);
                snowY = (int) (value * (bgWidth - snowHalfHeight)) + centerY - bgWidth;

                // sin(x + π/2) is cos(x), so the horizontal scale runs 1, 0 at 250 ms, -1
                // (mirrored) at 500 ms, 0 at 750 ms and back toward 1. The scale is taken around
                // the view center, so the snow flips in place.
                double sin = Math.sin(duration * sweepRate + Math.PI / 2);
                snowMatrix.setTranslate(snowX, snowY);
                snowMatrix.postScale((float) sin, 1, centerX, centerY);
                drawFrame(canvas, false);
                // Requests the next frame; this is what keeps the animation running.
                postInvalidate();

            } else {
                // Keeps the snow from resting below the center line.
                if(snowY > centerY) {
                    snowY = centerY;
                }
                drawFrame(canvas, true);

                if(callback != null) {
                    callback.onAnimationEnd();
                }
                finished = true;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        
        centerX = w / 2;
        centerY = h / 2;

        // 计算大圆的平移位置
        int cw = circleBitmap.getWidth();
        int ch = circleBitmap.getHeight();

        circleRadius = cw / 2;
        circleHalfHeight = ch / 2;

        // 雪花
        int sw = snowBitmap.getWidth();
        int sh = snowBitmap.getHeight();

        snowHalfHeight = sh / 2;
        bgWidth = cw;
        // snowX centers the snow horizontally; snowY is only a starting value, because each
        // animated frame recomputes it.
        snowY = (centerY - sh) / 2;
        snowX = (viewWidth - sw) / 2;

        // 构建圆形矩形
        circleSrcRect = new Rect(0, 0, cw, ch);
        // The circle bitmap is drawn at its own size, centered on the view, with a source rect
        // covering the whole bitmap.
        circleDstRect = new Rect((int) centerX - circleRadius, (int) (centerY - circleHalfHeight), (int) centerX + circleRadius, (int) (centerY + circleHalfHeight));

        // 创建发光效果
        glowPaint.setShader(new RadialGradient(centerX, centerY, circleRadius + glowExtra,
                                                        gradientColors, gradientStops, Shader.TileMode.CLAMP));

        // Radians per millisecond for the flip: 2π/1000, one full turn per second.
        sweepRate = 0.006283185307179587;
    }

    /**
     *  动画回调接口
     */
    public interface AnimationCallback {

        void onAnimationStart();
        void onAnimationEnd();
    }
}
