// Stand-in for Transitions-Everywhere's extra.Scale on the platform transition API: appearing views grow from, disappearing views shrink to, a given scale.
package com.transitionseverywhere.extra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

public class Scale extends Visibility {

    private final float disappearedScale;

    public Scale(float disappearedScale) {
        this.disappearedScale = disappearedScale;
    }

    /**
     * Absolute scales, reset to 1 at the end; Transitions-Everywhere scales relative to the view's
     * own scale and restores that.
     */
    private static Animator scale(final View view, float from, float to) {
        view.setScaleX(from);
        view.setScaleY(from);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        return animator;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues,
                             TransitionValues endValues) {
        return scale(view, disappearedScale, 1f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues,
                                TransitionValues endValues) {
        return scale(view, 1f, disappearedScale);
    }
}
