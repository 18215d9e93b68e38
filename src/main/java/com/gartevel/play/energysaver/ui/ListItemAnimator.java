/*
 * Runs two list-row animations. animateListOut slides every visible row off to the left, each row
 * taking longer than the one above, and calls the listener after the longest slide. collapseView
 * fades a row out, shrinks its height to about one pixel, then restores the row's height and
 * clears its animation so the view can be reused. It hands the entry to the listener, which can
 * then drop the item.
 */
package com.gartevel.play.energysaver.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.AppEntry;
import com.gartevel.play.energysaver.util.DisplayHelper;

public class ListItemAnimator {

    public static void animateListOut(ListView lv, long animationDuration, AnimatorListenerAdapter listener) {
        if (lv == null) return;

        int firstVisiblePosition = lv.getFirstVisiblePosition();
        int lastVisiblePosition = lv.getLastVisiblePosition();
        // getChildAt indexes only the rows on screen, so indices 0 to visibleCount-1 cover exactly
        // the visible rows.
        int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;

        for (int i = 0; i < visibleCount; i++) {
            View itemView = lv.getChildAt(i);

            // Sliding by the full screen width takes each row off screen whatever its own width.
            int itemOutLeft = DisplayHelper.getScreenWidth(BatterySaverLiteApp.instance);

            TranslateAnimation translate = new TranslateAnimation(0, -itemOutLeft, 0, 0);
            translate.setFillAfter(true);
            // Row i runs (i+1) times the base duration; with 100 ms and 3 rows the slides take
            // 100, 200 and 300 ms, so the last ends at visibleCount × duration, the delay used
            // below.
            translate.setDuration(animationDuration * (i + 1));
            translate.setInterpolator(new AccelerateInterpolator());

            itemView.startAnimation(translate);
        }

        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener must be non-null and receives a null Animator, so it must not use
                // its argument.
                listener.onAnimationEnd(null);
            }
        }, visibleCount * animationDuration);
    }

    public interface ItemCollapseListener {
        // called when the collapse animation is over
        public void onCollapsed(AppEntry entry);
    }

    public static void collapseView(final AppEntry entry, final View view, final ItemCollapseListener listener) {
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        // The 100 ms fade keeps its end state, so the row stays invisible while its height
        // shrinks.
        alphaAnim.setDuration(100);
        alphaAnim.setFillAfter(true);
        view.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ValueAnimator ani = new ValueAnimator();
                // Animates from the row's current pixel height down to 1 over 200 ms at constant
                // speed.
                ani.setIntValues(view.getHeight(), 1);
                ani.setInterpolator(new LinearInterpolator());
                ani.setDuration(200);
                ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        // At 2 px or less the row is treated as collapsed: height goes back to
                        // WRAP_CONTENT and the fade is cleared, so a recycled row shows normally
                        // again.
                        if (value <= 2) {
                            // The cast requires the view to be a direct child of an AbsListView.
                            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
                            view.setLayoutParams(params);
                            view.clearAnimation();

                            listener.onCollapsed(entry);
                        }
                        else {
                            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                            params.height = value;
                            view.setLayoutParams(params);
                        }
                    }
                });
                ani.start();
            }
        });
    }
}
