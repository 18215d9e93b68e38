/*
 * Shows a level from 0 to 5 as five image segments, each drawn blue, red or dark. Both
 * constructors fill three drawable-id arrays with first, middle and last images, and then
 * setupDrawables inflates the five children. Below Honeycomb, setupDrawables swaps every array for
 * middle images only. onFinishInflate fills segments, after which setProgress picks one drawable
 * for each index.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sc.powerbattery.R;

/**
 * 温度变化的5个模块的view
 */
public class CpuGuardProgressBar extends LinearLayout {

    private ImageView firstBar, middleBar1, middleBar2,
            middleBar3, lastBar;
    /**
     * Index-aligned with the drawable arrays: first, three middle, last. Stays null until
     * onFinishInflate (which the one-argument constructor calls), so setProgress must not run
     * before then.
     */
    private ImageView[] segments;
    /**
     * Equals the length of segments and of every drawable array; setProgress indexes all of them
     * with it.
     */
    private final int segmentCount = 5;
    /**
     * Drawable resource ids, index-aligned with segments.
     */
    private Integer[] blueDrawables, redDrawables, darkDrawables;

    public CpuGuardProgressBar(Context context) {
        super(context);
       
        // The same arrays are filled in both constructors, so an edit has to go into both.
        blueDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_last_blue};
        redDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_last_red};
        darkDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_last_dark};
        // Must run after the arrays are filled, because below Honeycomb it overwrites them.
        setupDrawables();
        // Built in code, the view is not inflated, so the segments are looked up here.
        onFinishInflate();
    }

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        blueDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_last_blue};
        redDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_last_red};
        darkDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_last_dark};
        setupDrawables();
    }

    private void setupDrawables() {
        // Attaches the layout's five ImageViews as children of this view.
        inflate(getContext(), R.layout.cpu_guard_progress_bar, this);

        // Below Honeycomb every segment uses the middle image, replacing the first and last
        // images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            blueDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue};
            redDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red};
            darkDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark, R.drawable.cpu_guard_progress_bar_middle_dark};
        }
    }

    @Override
    protected void onFinishInflate() {
        // Each id must exist in cpu_guard_progress_bar; otherwise its slot is null and setProgress
        // throws.
        firstBar = findViewById(R.id.cpu_guard_progress_bar_first);
        middleBar1 = findViewById(R.id.cpu_guard_progress_bar_middle1);
        middleBar2 = findViewById(R.id.cpu_guard_progress_bar_middle2);
        middleBar3 = findViewById(R.id.cpu_guard_progress_bar_middle3);
        lastBar = findViewById(R.id.cpu_guard_progress_bar_last);
        segments = new ImageView[]{firstBar, middleBar1, middleBar2,
                middleBar3, lastBar};
    }

    /**
     * @param progress
     *            - valid values are from 0 to 5
     */
    public void setProgress(int progress) {

        // Example: 3 makes segments 0 to 2 blue and 3 to 4 dark; 4 makes 0 to 3 red and 4 dark; 5
        // makes all red.
        for (int i = 0; i < segmentCount; i++) {

        	// Any value of 5 or more lights every segment red.
        	if(progress >= 5) {
        		segments[i].setImageResource(redDrawables[i]);
        		continue;
        	}
        	
        	// Zero or a negative value leaves every segment dark.
        	if(progress <= 0) {
        		segments[i].setImageResource(darkDrawables[i]);
        		continue;
        	}
        	
            if (i < progress) {
                // At level 4 the lit segments turn red; at levels 1 to 3 they stay blue.
                if (progress >= 4) {
                    segments[i].setImageResource(redDrawables[i]);
                } else {
                    segments[i].setImageResource(blueDrawables[i]);
                }
            } else {
                segments[i].setImageResource(darkDrawables[i]);
            }
        }
    }
}
