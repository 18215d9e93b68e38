package com.duapps.resultcard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sweeps a band of light across its children while it runs (auto-started when
 * attached if setAutoStart(true) was called).
 */
public class ShimmerLJYFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float offset;
    private boolean autoStart;

    public ShimmerLJYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Frame layouts skip their own drawing by default; clearing the flag keeps this view in
        // the normal draw path.
        setWillNotDraw(false);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        // Starts at once only when already attached; otherwise onAttachedToWindow starts it.
        if (autoStart && isAttachedToWindow()) {
            startShimmerAnimation();
        }
    }

    public void startShimmerAnimation() {
        // A second call while running does nothing and keeps the running animator.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs 0..1 every 1.5 s, repeating forever; dispatchDraw turns it into the band
                // position.
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            // Null marks the view as stopped; the invalidate redraws it without the band.
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops first so the endless animator doesn't keep invalidating a detached view.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (animator == null || width == 0) {
            return;
        }
        // A band a third as wide as the view, moving from just off the left edge to past the right.
        float band = width / 3f;
        // Example: width 300 gives a band of 100; offset 0 places it at -100..0 and offset 1 at
        // 300..400.
        float left = -band + (width + band) * offset;
        // A new gradient every frame because its position changes. The middle stop is
        // half-transparent white.
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, getHeight(), paint);
    }
}
