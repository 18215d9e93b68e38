/*
 * A view pager that never draws over-scroll edge effects and never intercepts touches, so children
 * keep the gestures that start on them.
 */
package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LockScreenViewPager extends BaseViewPager {

    public LockScreenViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 去掉回弹效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

}
