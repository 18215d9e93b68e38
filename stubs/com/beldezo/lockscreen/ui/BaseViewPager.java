// Stand-in for the copied support-library ViewPager (not rebuilt): a plain container whose pages are its children.
package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * No paging here: children stack as in FrameLayout, unlike ViewPager.
 */
public class BaseViewPager extends FrameLayout {
    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
