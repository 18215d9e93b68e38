/*
 * Runs the result-card animations with nineoldandroids property animators together with framework
 * view and layout animations. animateCardOut shrinks, lifts and fades one view and then removes it
 * from layout. animateCardIn grows a main card from its centre while sliding a second view in from
 * the right. animateListIn staggers the list items in and then shows a follow-up view. Each method
 * builds its animations and attaches listeners that change visibility at start and end.
 */
package com.duapps.resultcard.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.duapps.scene.Resources2;
import com.duapps.scene.SceneSdk;
import com.duapps.util.DensityUtils;

public class CardAnimator {

    /**
     * Listener for animation events of card view.
     */
    public interface AnimationCallback {
        /**
         * notified call when animation start.
         */
        void onStart();

        /**
         * notified call when animation end.
         */
        void onEnd();

        /**
         * notified call when animation finished.
         */
        void onFinish();
    }


    /**
     * Create layout animation for list items.
     */
    private static LayoutAnimationController createLayoutAnimation() {
        // Each list child plays the item animation in turn, and the delay of 0.150 starts each
        // child 15% of that animation's duration after the previous one.
        LayoutAnimationController animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(SceneSdk.getContext(),
                Resources2.Anim.diagnostic_card_item_anim));
        animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        animationController.setDelay(0.150f);
        return animationController;
    }

    /**
     * Hides view which was passed by animation .
     *
     * @param context Android context to create animation beans.
     * @param hiding  View to be animated.
     */
    public static void animateCardOut(final Context context,
                                      final View hiding) {
        // All five animators share this interpolator and an 800 ms duration and play together.
        // translationX runs from 0 to 0, so the view moves only vertically, rising 7 dp while it
        // scales to 88% and fades to transparent.
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        ObjectAnimator translateXanime = ObjectAnimator.ofFloat(hiding,
                "translationX", new float[]{0f, 0f});
        translateXanime.setDuration(800L);
        translateXanime.setInterpolator(decelerateInterpolator);

        ObjectAnimator translateYanime = ObjectAnimator.ofFloat(hiding, "translationY", new float[]{0f,
                -DensityUtils.dpToPx(context, 7f)});
        translateYanime.setDuration(800L);
        translateYanime.setInterpolator(decelerateInterpolator);

        ObjectAnimator scaleXanime = ObjectAnimator.ofFloat(hiding, "scaleX",
                new float[]{1f, 0.88f});
        scaleXanime.setDuration(800L);
        scaleXanime.setInterpolator(decelerateInterpolator);

        ObjectAnimator scaleYanime = ObjectAnimator.ofFloat(hiding, "scaleY",
                new float[]{1f, 0.88f});
        scaleYanime.setDuration(800L);
        scaleYanime.setInterpolator(decelerateInterpolator);

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(hiding, "alpha",
                new float[]{1f, 0f});
        alphaOut.setDuration(800L);
        alphaOut.setInterpolator(decelerateInterpolator);

        AnimatorSet set = new AnimatorSet();
        set.play(translateXanime).with(translateYanime)
                .with(scaleXanime).with(scaleYanime)
                .with(alphaOut);

        // At start the view is made visible and a separate view animation is layered on top. At
        // the end that animation is cleared and the view is set to GONE, so it no longer takes
        // space in the layout.
        set.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding.clearAnimation();
                hiding.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                hiding.setVisibility(View.VISIBLE);
                hiding.startAnimation(
                        AnimationUtils.loadAnimation(context, Resources2.Anim.access_finish_slide_arrow_fade_in));

            }
        });
        // Every child is cast to ValueAnimator, which holds because only ObjectAnimators were added
        // to the set above.
        for(Animator child:set.getChildAnimations()){
            // A repeat count of 1 with RESTART makes each animator play twice, each pass starting
            // again from full size and opacity, so the set runs about 1600 ms before the GONE
            // step.
            ValueAnimator animator=(ValueAnimator) child;
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        set.start();
    }


    public static void animateCardIn(final Context context,
                                     final View showing, final View smallCard, long duration,
                                     final AnimatorListenerAdapter callback) {
        // Every animator uses the caller's duration and this accelerating curve, so motion speeds
        // up toward the end.
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(showing, "scaleX", new float[]{0f, 1f});
        scaleX.setDuration(duration);
        scaleX.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(showing, "scaleY", new float[]{0f, 1f});
        scaleY.setDuration(duration);
        scaleY.setInterpolator(accelerateInterpolator);

        ObjectAnimator alphaInBigCard = ObjectAnimator.ofFloat(showing, "alpha", new float[]{0f, 1f});
        alphaInBigCard.setDuration(duration);
        alphaInBigCard.setInterpolator(accelerateInterpolator);

        // Start offset of the small card to the right, taken from the small_card_right_width
        // dimension passed through dpToPx; the card slides from there back to its resting place.
        float right = DensityUtils.dpToPx(context,
                context.getResources().getDimension(Resources2.Dimen.small_card_right_width));

        ObjectAnimator translationX = ObjectAnimator.ofFloat(smallCard,
                "translationX", new float[]{right, 0f});
        translationX.setDuration(duration);
        translationX.setInterpolator(accelerateInterpolator);

        ObjectAnimator alphaInSmallCard = ObjectAnimator.ofFloat(smallCard, "alpha", new float[]{0f, 1f});
        alphaInSmallCard.setDuration(duration);
        alphaInSmallCard.setInterpolator(accelerateInterpolator);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alphaInBigCard).with(translationX).with(alphaInSmallCard);

        // The caller's listener, which may be null, is notified before this method's own start and
        // end work.
        set.addListener(new AnimationListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
                showing.clearAnimation();
                smallCard.clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart(animation);
                }

                showing.setVisibility(View.VISIBLE);
                smallCard.setVisibility(View.VISIBLE);
                // Centring the pivot makes the card grow from its middle. It uses the view's
                // current size, so a view with zero width and height gets its pivot at the
                // top-left corner.
                ViewHelper.setPivotY(showing, showing.getHeight() / 2);
                ViewHelper.setPivotX(showing, showing.getWidth() / 2);
            }

        });

        set.start();

    }

    /**
     * Sets up the list's staggered entry animation. The optional view is shown only once the
     * layout animation has ended.
     */
    public static void animateListIn(final ListView list,
                                     final View view, final AnimationCallback callback) {

        LayoutAnimationController animation = CardAnimator
                .createLayoutAnimation();

        list.setVisibility(View.VISIBLE);
        list.setLayoutAnimation(animation);
        list.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Invoke on start animation.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Invoke on end animation.
                if (callback != null) {
                    callback.onEnd();
                }

                // The scrollbar is enabled only together with the follow-up view, so a null view
                // leaves the scrollbar setting untouched.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    list.setVerticalScrollBarEnabled(true);
                }

                if (callback != null) {
                    callback.onFinish();
                }

            }
        });
    }

}
