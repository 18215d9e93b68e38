/*
 * Paints a full-view vertical gradient and animates it between three fixed color pairs: white, and
 * the normal and abnormal background colors from CPUPathView. animateTo runs a 0-to-1
 * ValueAnimator whose fraction blends fromColors toward toColors into currentColors and posts a
 * redraw, and onDraw builds a new LinearGradient from currentColors on every frame. When the
 * animation ends, fromColors advances to the target, so the next animation starts where this one
 * finished. setColorType jumps to a scheme without animating, and onSizeChanged supplies the size
 * that onDraw needs before it draws anything.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.gartevel.play.energysaver.util.DisplayHelper;

/**
 * 温度变化的渐变背景
 */
public class CpuGuardChangeBgView extends View {

    /**
     * The schemes accepted by animateTo and setColorType; colorsFor maps each one to its color
     * pair.
     */
    public enum BgColor {
        BLUE, RED, WHITE
    };
    
    /**
     * Each pair repeats one color, so with the stops at 0 and 1 the gradient draws a single flat
     * color, and a blend of two pairs is also flat.
     */
    public static final int[] whiteColors = {Color.WHITE, Color.WHITE};
    /**
     * Read once, when the class loads, from CPUPathView's static getters.
     */
    public static final int[] blueColors = {CPUPathView.getNormalBgColor(), CPUPathView.getNormalBgColor()};
    public static final int[] redColors = {CPUPathView.getAbnormalBgColor(),CPUPathView.getAbnormalBgColor() };
    /**
     * One offset per entry in a color pair, so every pair must keep exactly two entries.
     */
    private static final float[] gradientPositions = {0.0f, 1.0f};
    
    private Paint paint, gradientPaint;
    private PaintFlagsDrawFilter drawFilter;
    private LinearGradient gradient;

    /**
     * Set in onSizeChanged; while width or height is 0, onDraw draws nothing.
     */
    private int width, height, centerX;

    /**
     * Starts white while colorScheme starts as BLUE, so until setColorType or an animation runs,
     * onDraw paints white while getCurrentType reports BLUE.
     */
    private int[] fromColors = whiteColors;
    private int[] currentColors = whiteColors;
    private int[] toColors = whiteColors;
    private long duration = 2000;
    private BgColor colorScheme = BgColor.BLUE;
    private AnimationCallback callback;

    private Interpolator interpolator;
    /**
     * Set by the one- and two-argument animateTo and cleared in onAnimationEnd; while it is true,
     * those two overloads return without doing anything.
     */
    private boolean animating;

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public CpuGuardChangeBgView(Context context) {
        super(context);
        init();
    }

    public CpuGuardChangeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CpuGuardChangeBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CpuGuardChangeBgView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        initPaints();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.DITHER_FLAG);
        // setInterpolator replaces this default, which affects only animations started after that
        // call.
        interpolator = new AccelerateInterpolator();
    }

    /**
     * Blends index by index through DisplayHelper.blendColor. The result is sized from
     * blueColors.length and the loop runs over colors1.length, so both arrays must have two
     * entries like every pair here.
     */
    private int[] blendColors(int[] colors1, int[] colors2, float ratio) {
        int[] blend = new int[blueColors.length];
        for (int i = 0; i < colors1.length; i++) {
            blend[i] = DisplayHelper.blendColor(colors1[i], colors2[i], ratio);
        }
        return blend;
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
    }

    /**
     * The switch covers all three constants, so the blueColors default is never what gets
     * returned; a null scheme throws from the switch.
     */
    private int[] colorsFor(BgColor colorScheme) {
        int[] colors = blueColors;
        switch (colorScheme) {
            case BLUE:
                colors = blueColors;
                break;
            case RED:
                colors = redColors;
                break;
            case WHITE:
                colors = whiteColors;
                break;
        }
        return colors;
    }

    /**
     * Animates the background colors to the defined {@code BgColor}
     * 
     * @param colorScheme
     *            to which the background should be animated
     */
    public void animateTo(final BgColor colorScheme) {
    	// A call made while an animation runs is dropped, not queued.
    	if (!animating) {
    		animating = true;
    		// Also resets the shared duration field to 2000, undoing any duration an earlier call
    		// set.
    		duration = 2000;
    		animateTo(colorScheme, duration, callback);
    	}
    }
    
    public void animateTo(final BgColor colorScheme, final long duration) {
    	if (!animating) {
    		animating = true;
    		animateTo(colorScheme, duration, callback);
    	}
    }
    
    /**
     * This overload does not check the animating flag. It replaces the callback; the shorter
     * overloads pass on the one set through setAnimationCallback.
     */
    public void animateTo(final BgColor colorScheme, final long duration, final AnimationCallback animationCallback) {
    	// colorScheme takes the target at once, so getCurrentType reports the destination for the
    	// whole animation.
    	this.colorScheme = colorScheme;
        toColors = colorsFor(colorScheme);
        this.duration = duration;
        this.callback = animationCallback;

        ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1);
        colorAnim.setDuration(this.duration);
        colorAnim.setInterpolator(interpolator);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The accelerate interpolator keeps this value between 0 and 1 but slows its
                // start, so most of the color change happens near the end.
                float fraction = (Float)animation.getAnimatedValue();
                // Reads fromColors and toColors from the fields on every frame, so setColorType
                // during an animation changes the colors this animation blends from.
                currentColors = blendColors(fromColors, toColors, fraction);
                // postInvalidate queues the onDraw that paints the new currentColors.
                postInvalidate();
            }
        });
        colorAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            	animating = false;
                // The finished target becomes the start of the next animation.
                fromColors = toColors;
                // Reads the callback field when the animation ends, so an animateTo or
                // setAnimationCallback call in between changes which callback is told.
                if (callback != null) callback.onAnimationEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) callback.onAnimationStart();
            }
        });
        colorAnim.start();
    }
    
    /**
     * Returns the current color set which has already been set or is about to
     * be animated to using {@link CpuGuardChangeBgView#animateTo(BgColor, long)
     * animateTo}
     * 
     * @return {@code BgColor}
     */
    public BgColor getCurrentType() {
        // Returns the target scheme, not the color shown at this moment.
        return colorScheme;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Turns on anti-aliasing and dithering for everything this canvas draws.
        canvas.setDrawFilter(drawFilter);
        if (width != 0 && height != 0) {
            // The gradient runs down the vertical center line from top to bottom, and it is
            // rebuilt each frame because currentColors is a new array after every update.
            gradient = new LinearGradient(centerX, 0, centerX, height, currentColors, gradientPositions, Shader.TileMode.MIRROR);
            gradientPaint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, gradientPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (width != 0 && height != 0) {
            centerX = width / 2;
            // This blue shader is replaced by the gradient that onDraw builds from currentColors,
            // which is the one actually painted.
            gradient = new LinearGradient(centerX, 0, centerX, height, blueColors, gradientPositions, Shader.TileMode.MIRROR);
            gradientPaint.setShader(gradient);
        }
    }

    /**
     * Sets the current color set without animating it
     * 
     * @param colorScheme
     */
    public void setColorType(BgColor colorScheme) {
        // Setting both fromColors and currentColors means the next draw shows the scheme at once
        // and the next animation starts from it.
        fromColors = colorsFor(colorScheme);
        currentColors = fromColors;
        this.colorScheme = colorScheme;
        postInvalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
    
    /**
     * Sets the {@code AnimationCallback} which will be called when the
     * animation starts and ends
     * 
     * @param callback
     *            to be called
     */
    public void setAnimationCallback(AnimationCallback callback) {
        // The three-argument animateTo replaces this callback with its own argument.
        this.callback = callback;
    }
}
