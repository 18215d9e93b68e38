/*
 * A TextView whose background and touch ripple are drawn by a RippleEffect helper, styled from the
 * dusceneTextViewRipple attributes. Touches are fed to the helper, the helper paints under the
 * text, and while a ripple runs a click goes to the helper instead of firing at once.
 */
package com.duapps.adunlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.duapps.scene.Resources2;
import com.duapps.view.landingpage.RippleEffect;

public class CommonRippleTextView extends TextView{
	private final RippleEffect rippleHelper;
	private int defaultRippleColor, defaultBackgroundColor;
	
	public CommonRippleTextView(Context context) {
		this(context, null);
	}
	
	public CommonRippleTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		// Fallbacks when the attributes are absent: semi-transparent black ARGB colors, a stronger
		// one for the ripple and a much fainter one for the background; the corner radius falls
		// back to 0.
		defaultRippleColor = 0x80000000;
		defaultBackgroundColor = 0x09000000;
		
		// Makes sure onDraw runs, so the helper gets to paint.
		setWillNotDraw(false);
		rippleHelper = new RippleEffect(this);
		TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.dusceneTextViewRipple);
		int cornerRadius = a.getDimensionPixelSize(Resources2.Styleable.dusceneTextViewRipple_dusceneTextViewRippleCornerRadius, 0);
		int background = a.getColor(Resources2.Styleable.dusceneTextViewRipple_dusceneTextViewRippleBackground, defaultBackgroundColor);
		int rippleColor = a.getColor(Resources2.Styleable.dusceneTextViewRipple_dusceneTextViewRippleColor, defaultRippleColor);
		
		rippleHelper.setCornerRadius(cornerRadius);
		rippleHelper.setColor(background);
		rippleHelper.setRippleColor(rippleColor);
		
		a.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn first so the text lands on top of the ripple.
		rippleHelper.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rippleHelper.onTouchEvent(event);
    return super.onTouchEvent(event);
	}
	
	
	@Override
	public boolean performClick() {
		if(rippleHelper.isRunning()){
			rippleHelper.requestClick();
			return true;
		} else {
			return super.performClick();
		}
	}
}
