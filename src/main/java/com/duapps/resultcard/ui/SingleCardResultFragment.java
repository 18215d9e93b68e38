/*
 * Shows a result page with a single ad card. buildContent first hides the header background and
 * the ad area, applies the style and adds a card built by the factory for the entrance type. It
 * then runs the entrance animations for the icon, the text, the spring rope and the ad area. When
 * the ad animation ends, it posts a task that, 2 s later, calls onDelayedRefresh if the fragment
 * and its activity are still alive. The time between onResume and onStop is reported as a
 * stay-time event while the layout is shown.
 */
package com.duapps.resultcard.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import com.duapps.adunlock.AdUnlockStatus;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.adbase.CardFactory.AdCardStyle;
import com.duapps.scene.R;
import com.duapps.util.SceneReporter;
import com.gartevel.play.energysaver.ui.AnimationEndListener;

public class SingleCardResultFragment extends ResultPageFragment {
    /**
     * Set in onResume; onStop subtracts it from the current time to get the stay duration in
     * milliseconds.
     */
    private long resumeTime;

    /**
     * Assigned in onViewCreated; buildContent, onResume and isAvailable all dereference it, so
     * they rely on onViewCreated having run first.
     */
    private SingleCardResultPageLayout resultPageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ds_fragment_single_result_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultPageLayout = view.findViewById(R.id.result_page);
        resultPageLayout.setEntranceType(metaData.entranceType);
    }

    @Override
    void buildContent() {
        // The header background and the ad area start hidden and are brought in later by
        // startScaleAnimation and the ad entrance animation.
        resultPageLayout.headBgImage.setAlpha(0.0f);
        resultPageLayout.adLayout.setVisibility(View.INVISIBLE);
        resultPageLayout.setVisibility(View.VISIBLE);
        resultPageLayout.applyStyle(style);
        // The factory is looked up by the entrance type's key; on a null card no ad view is added,
        // but the ad area is still made visible and animated.
        final AdCard adCard = AdCardHelper.getCardFactory(metaData.entranceType.getKey()).createCard(AdCardStyle.NEWRESULTCARD, metaData.entranceType);
        if (null != adCard) {
            resultPageLayout.addAdView(adCard);
        }

        Activity activity = getActivity();
        Animation iconAnim = AnimationUtils.loadAnimation(activity, R.anim.new_result_page_head_icon_in);
        Animation recommendMsgAnim = AnimationUtils.loadAnimation(activity, R.anim.new_result_page_head_text_in);
        iconAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
            }
        });

        resultPageLayout.resultIcon.setVisibility(View.VISIBLE);
        resultPageLayout.commonTextLayout.setVisibility(View.VISIBLE);
        // Icon and message animations start in the same frame, so they play in parallel.
        resultPageLayout.resultIcon.startAnimation(iconAnim);
        resultPageLayout.commonTextLayout.startAnimation(recommendMsgAnim);

        Animation adAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.new_result_page_ad_in);
        adAnim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The weak-reference task runs 2000 ms after the ad entrance finishes; it is
                // posted on the layout, so it runs on that view's UI thread.
                resultPageLayout.postDelayed(new DelayedRefreshTask(SingleCardResultFragment.this), 2000);
            }
        });
        // The rope scale and the header fade start before the ad area appears, so all three
        // entrances overlap.
        startScaleAnimation();
        resultPageLayout.adLayout.setVisibility(View.VISIBLE);
        resultPageLayout.adLayout.startAnimation(adAnim);
        reportShow();

        if (adCard instanceof BatteryGuideAdView) {
            ((BatteryGuideAdView) adCard).setTitle("sh");
        } else if (adCard instanceof AmInstallAdView) {
            ((AmInstallAdView) adCard).setTitle("sh");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Coming back to the page after the ad was clicked switches the unlock status to
        // AUTO_KILL_APP.
        if (resultPageLayout.adClicked) {
            resultPageLayout.setAdUnlockStatus(AdUnlockStatus.AUTO_KILL_APP);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        long stayTime = System.currentTimeMillis() - resumeTime;
        // The stay time is reported only while the layout is actually shown on screen.
        if (isAvailable()) {
            try {
                JSONObject json = new JSONObject();
                json.put("time", stayTime);
                /**
                 * 结果页停留时长
                 */
                SceneReporter.getInstance(getActivity().getApplicationContext()).reportEventData("ds_rpage_time", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    String getPageName() {
        return "single card";
    }

    private void startScaleAnimation() {
        // A pivot at the top keeps the rope's top edge fixed while it shrinks from 3x its height
        // to its normal height over 800 ms.
        resultPageLayout.springRopeView.setPivotY(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultPageLayout.springRopeView, "scaleY", SPRING_ROPE_VIEW_INIT_SCALE_Y, 1);
        animator.setDuration(800);
        animator.setInterpolator(new OvershootInterpolator(2.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Fractions below 1.1 are clamped, so the control point stays at 0 until the
                // overshoot passes 1.1. For example, 1.2 gives (int)(0.1 * 48 * 100) = 480, and
                // the control Y becomes about -480.
                if (fraction < 1.1f) {
                    fraction = 1.1f;
                }
                resultPageLayout.springRopeView.setCurrentControlY((int) ((fraction - 1.1f) * SPRING_ROPE_TOTAL_HEIGHT * 100f) * -1);
            }
        });

        // The header background fades to full opacity after a 500 ms delay, partway through the
        // 800 ms rope animation.
        resultPageLayout.headBgImage.animate().alpha(1.0f).setStartDelay(500);
        animator.start();
    }

    // 回弹绳的起始scaleY
    private final int SPRING_ROPE_VIEW_INIT_SCALE_Y = 3;

    // 控制点y的最大距离
    private final int SPRING_ROPE_TOTAL_HEIGHT = 48;

    @Override
    boolean isAvailable() {
        return resultPageLayout.isShown();
    }

    private void onDelayedRefresh() {
    }

    /**
     * Static and weakly referenced, so the queued runnable keeps no strong reference to the
     * fragment while it waits 2 s.
     */
    private static class DelayedRefreshTask implements Runnable {
        private WeakReference<SingleCardResultFragment> pageRef;

        public DelayedRefreshTask(SingleCardResultFragment page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void run() {
            final SingleCardResultFragment page = pageRef.get();
            if (page != null) {
                Activity activity = page.getActivity();
                // Skips the refresh if the fragment was collected, is detached, or its activity is
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    page.onDelayedRefresh();
                }
            }
        }
    }

}
