package com.gartevel.play.energysaver.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-screen vertical gradient background that fades between a blue and a red palette.
 */
public class LinearGradientView extends View {

    /**
     * Each palette holds two ARGB colors: top is drawn at the view's top edge and bottom at its
     * bottom edge.
     */
    public enum GradientColor {
        BLUE(0xFF2E9BF0, 0xFF1A5FB4),
        RED(0xFFF2643A, 0xFFB3261E);

        final int top;
        final int bottom;

        GradientColor(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    private final Paint paint = new Paint();
    private int topColor = GradientColor.BLUE.top;
    private int bottomColor = GradientColor.BLUE.bottom;
    private ValueAnimator animator;

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Jumps to the palette at once. A running fade is cancelled first so that its update listener
     * cannot overwrite these colors afterwards.
     */
    public void setColorType(GradientColor color) {
        if (animator != null) {
            animator.cancel();
        }
        topColor = color.top;
        bottomColor = color.bottom;
        invalidate();
    }

    /** Fades from the colors shown now to the given palette over the given time. */
    public void changeColor(final GradientColor color, long durationMillis) {
        // The previous fade stops where it is, so the new one starts from its mid-fade colors
        // rather than from a palette.
        if (animator != null) {
            animator.cancel();
        }
        final int fromTop = topColor;
        final int fromBottom = bottomColor;
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 0 both colors equal the starting ones, and at 1 they equal the
                // target palette.
                float f = animation.getAnimatedFraction();
                topColor = (Integer) evaluator.evaluate(f, fromTop, color.top);
                bottomColor = (Integer) evaluator.evaluate(f, fromBottom, color.bottom);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new shader is built on every draw so that the gradient follows the current colors and
        // height.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
