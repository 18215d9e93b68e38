/*
 * Frame layout that paints a RippleEffect behind its children. setupRipple reads the corner
 * radius, background color and ripple color from styled attributes and hands them to the effect.
 * Size changes, touches and drawing are forwarded to the effect. A click that arrives while the
 * ripple is running is given to the effect through requestClick instead of being performed at
 * once.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.duapps.scene.Resources2;

public class CommonRippleFrameLayout extends FrameLayout {

    private RippleEffect ripple;

    public CommonRippleFrameLayout(Context context) {
        this(context, null);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRipple(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRipple(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupRipple(context, attrs);
    }

    private void setupRipple(Context context, AttributeSet attrs) {
        // FrameLayout normally skips onDraw; without this the ripple would never be painted.
        setWillNotDraw(false);

        ripple = new RippleEffect(this);
        TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.duscene_ripple);
        int radius = a.getDimensionPixelSize(Resources2.Styleable.duscene_ripple_dusceneRippleCornerRadius, 0);
        // Without the attribute the background defaults to 0x09000000, a faint translucent black;
        // the ripple color defaults to Integer.MIN_VALUE.
        int color = a.getColor(Resources2.Styleable.duscene_ripple_dusceneRippleBackground, 0x09000000);
        int rippleColor = a.getColor(Resources2.Styleable.duscene_ripple_dusceneRippleColor, Integer.MIN_VALUE);
        ripple.setCornerRadius(radius);
        ripple.setColor(color);
        ripple.setRippleColor(rippleColor);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the ripple sits beneath anything the layout itself draws.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ripple.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ripple.onTouchEvent(event);
        // The event still goes to super, so normal press and click handling run alongside the
        // ripple.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (ripple.isRunning()) {
            ripple.requestClick();
            // Reports the click as handled even though super.performClick is not called now; any
            // later click depends on the effect.
            return true;
        }
        return super.performClick();
    }
}
