package com.gartevel.play.energysaver.diagnostic.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartevel.play.energysaver.AppResourceIds;

import java.util.Locale;

/**
 * A two-digit counter that rolls from one number to another. Minutes wrap from 59 to 0; an hour
 * counter (attribute isHourNumber) counts on to 99.
 */
public class ScrollNumberView extends TextView {

    public interface OnChangeListener {
        void onScrollStart();

        void onScrollEnd();

        void onNumberChanged(ScrollNumberView view, int number);
    }

    private final int modulus;
    private OnChangeListener listener;
    private ValueAnimator animator;
    private int shownStep;

    public ScrollNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.ScrollNumber);
        // 100 for an hour counter, 60 for minutes. Shown values are number % modulus, so 61 shows
        // "01" as minutes and "61" as hours.
        modulus = a.getBoolean(AppResourceIds.StyleableAttrs.ScrollNumber_isHourNumber, false) ? 100 : 60;
        a.recycle();
        setNumber(0);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setNumber(int number) {
        if (animator != null) {
            // Cancelling a running roll stops further steps. ValueAnimator.cancel also fires
            // onAnimationEnd, so the listener still gets onScrollEnd.
            animator.cancel();
        }
        // Locale.US keeps ASCII digits on every device locale; %02d pads, so 5 shows "05".
        setText(String.format(Locale.US, "%02d", number % modulus));
    }

    /** Rolls through every number from from to to, 30 ms a step and at most 1.2 s in all. */
    public void animateNumber(int from, final int to) {
        setNumber(from);
        // An equal or lower target only shows from, and no listener is called.
        if (to <= from) {
            return;
        }
        // Starting at from makes from + 1 the first number reported.
        shownStep = from;
        animator = ValueAnimator.ofInt(from, to);
        // 30 ms a step, capped at 1200 ms: 10 steps take 300 ms and 100 steps take 1200 ms.
        animator.setDuration(Math.min(1200, (to - from) * 30L));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int step = (Integer) animation.getAnimatedValue();
                // One frame may jump several values. The loop reports each one, so 3 to 7 in one
                // frame reports 4, 5, 6 and 7.
                while (shownStep < step) {
                    shownStep++;
                    int number = shownStep % modulus;
                    setText(String.format(Locale.US, "%02d", number));
                    if (listener != null) {
                        listener.onNumberChanged(ScrollNumberView.this, number);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onScrollStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScrollEnd();
                }
            }
        });
        animator.start();
    }
}
