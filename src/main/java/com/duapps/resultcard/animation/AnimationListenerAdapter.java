/*
 * Gives every Animator listener callback an empty body, so subclasses such as the listeners in
 * CardAnimator override only the events they need.
 */
package com.duapps.resultcard.animation;

import com.nineoldandroids.animation.Animator;

public abstract class AnimationListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
