package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the lock-screen ad card inside the area that DrawerViewHelper drags; the helper
 * finds it among the area's children and reads the ad source type from the card it holds.
 */
public class AdLinearLayout extends LinearLayout {

    /**
     * Constructor for code; adds no behaviour beyond LinearLayout.
     */
    public AdLinearLayout(Context context) {
        super(context);
    }

    /**
     * Constructor used when the layout is inflated from XML.
     */
    public AdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
