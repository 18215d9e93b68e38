/*
 * Builds alpha fade animations and cross-fades two views. Both fades use one duration and start in
 * the same call, and only the fade-out's callbacks reach the caller's optional listener.
 */
package com.gartevel.play.energysaver.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    public static Animation createFadeAnimation(float fromAlpha, float toAlpha, long duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        // Fill-after keeps the end alpha once the animation stops, so a faded-out view stays
        // invisible even though its visibility is never changed.
        animation.setFillAfter(true);

        return animation;
    }

    public static void crossFade(View from, View to, long duration, final Animation.AnimationListener listener) {
        Animation fadeOut = createFadeAnimation(1, 0, duration);
        Animation fadeIn = createFadeAnimation(0, 1, duration);

        // Only the fade-out is watched; since both fades share the duration, its end also marks
        // the end of the fade-in.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });

        from.startAnimation(fadeOut);
        to.startAnimation(fadeIn);
    }
}
