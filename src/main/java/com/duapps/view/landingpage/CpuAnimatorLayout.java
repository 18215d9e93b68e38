/*
 * Linear layout that inflates a fixed child layout into itself. Only the attribute-set constructor
 * inflates, so an instance built from a Context alone stays empty.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duapps.scene.Resources2;

public class CpuAnimatorLayout extends LinearLayout {

    public CpuAnimatorLayout(Context context) {
        super(context);
    }

    public CpuAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout(){
        inflate(getContext(), Resources2.Layout.ds_cpu_animator_layout, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
