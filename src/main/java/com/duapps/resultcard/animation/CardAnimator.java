package com.duapps.resultcard.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.c.a.a_2;
import com.c.a.b;
import com.c.a.c;
import com.c.a.j;
import com.c.a.n;
import com.duapps.scene.Resources2;
import com.duapps.scene.SceneSdk;
import com.duapps.util.DensityUtils;

import java.util.List;

/**
 * Builds the card enter and exit animations and the list layout animation.
 */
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
        Animation ani = AnimationUtils.loadAnimation(SceneSdk.getContext(),
                Resources2.Anim.diagnostic_card_item_anim);
        LayoutAnimationController animationController = new LayoutAnimationController(ani);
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
        // The variable name says accelerate, but this is a decelerate curve.
        DecelerateInterpolator accelerateInterpolator = new DecelerateInterpolator();

        // The X translation goes from 0 to 0, so the view does not move sideways.
        n translateXanime = j.a(hiding,
                "translationX", new float[]{0f, 0f});
        translateXanime.b(800L);
        translateXanime.a(accelerateInterpolator);

        n translateYanime = j.a(hiding, "translationY", new float[]{0f,
                -DensityUtils.dpToPx(context, 7f)});
        translateYanime.b(800L);
        translateYanime.a(accelerateInterpolator);

        n scaleXanime = j.a(hiding, "scaleX",
                new float[]{1f, 0.88f});
        scaleXanime.b(800L);
        scaleXanime.a(accelerateInterpolator);

        n scaleYanime = j.a(hiding, "scaleY",
                new float[]{1f, 0.88f});
        scaleYanime.b(800L);
        scaleYanime.a(accelerateInterpolator);

        n alphaOut = j.a(hiding, "alpha",
                new float[]{1f, 0f});
        alphaOut.b(800L);
        alphaOut.a(accelerateInterpolator);

        c set = new c();
        set.a(translateXanime).a(translateYanime)
                .a(scaleXanime).a(scaleYanime)
                .a(alphaOut);

        set.a(new AnimationListenerAdapter() {
            @Override
            public void a(a_2 animation) {
                hiding.clearAnimation();
                hiding.setVisibility(View.GONE);
            }

            @Override
            public void b(a_2 animation) {
                hiding.setVisibility(View.VISIBLE);
                Animation anim =
                        AnimationUtils.loadAnimation(context, Resources2.Anim.access_finish_slide_arrow_fade_in);
                hiding.startAnimation(anim);

            }
        });
        // Every child is cast to n, which holds because only n instances were added to the set
        // above.
        List<a_2> anims = set.i();
        for(a_2 child:anims){
            n animator=(n) child;
            animator.b(1);
            animator.a(1);
        }
        set.a();
    }


    /**
     * Grows the big card from zero size while sliding the small card in from the right, with both
     * fading in over the given duration.
     */
    public static void animateCardIn(final Context context,
                                     final View showing, final View smallCard, long duration,
                                     final b callback) {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

        n scaleX = j.a(showing, "scaleX", new float[]{0f, 1f});
        scaleX.b(duration);
        scaleX.a(accelerateInterpolator);

        n scaleY = j.a(showing, "scaleY", new float[]{0f, 1f});
        scaleY.b(duration);
        scaleY.a(accelerateInterpolator);

        n alphaInBigCard = j.a(showing, "alpha", new float[]{0f, 1f});
        alphaInBigCard.b(duration);
        alphaInBigCard.a(accelerateInterpolator);

        // getDimension already returns pixels, and this converts it again as if it were dp. The
        // result is the small card's starting X offset.
        float right = DensityUtils.dpToPx(context,
                context.getResources().getDimension(Resources2.Dimen.small_card_right_width));

        n translationX = j.a(smallCard,
                "translationX", new float[]{right, 0f});
        translationX.b(duration);
        translationX.a(accelerateInterpolator);

        n alphaInSmallCard = j.a(smallCard, "alpha", new float[]{0f, 1f});
        alphaInSmallCard.b(duration);
        alphaInSmallCard.a(accelerateInterpolator);

        c set = new c();
        set.a(scaleX).a(scaleY).a(alphaInBigCard).a(translationX).a(alphaInSmallCard);

        set.a(new AnimationListenerAdapter() {

            @Override
            public void a(a_2 animation) {
                if (callback != null) {
                    callback.a(animation);
                }
                showing.clearAnimation();
                smallCard.clearAnimation();
            }

            @Override
            public void b(a_2 animation) {
                if (callback != null) {
                    callback.b(animation);
                }

                showing.setVisibility(View.VISIBLE);
                smallCard.setVisibility(View.VISIBLE);
                // Both views are made visible when the animation starts. The big card's pivot is
                // set to its centre so the scaling grows from the middle.
                com.c.c.a_2.c(showing, showing.getHeight() / 2);
                com.c.c.a_2.b(showing, showing.getWidth() / 2);
            }

        });

        set.a();

    }

    /**
     * The list is made visible before the layout animation is set, so its items animate in when
     * they are first laid out.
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

                // The scroll bar is turned on only when a view is passed in.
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
