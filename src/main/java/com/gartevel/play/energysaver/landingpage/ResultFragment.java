/*
 * Shows the result window, which OptimizeFragment swaps in when no ad is ready. The optimize-more
 * button asks the activity for the result card, and the close button finishes the activity. The
 * first resume plays the window's appear animation and calls enableAutoFinish once that animation
 * ends.
 */
package com.gartevel.play.energysaver.landingpage;

import android.view.View;
import android.view.animation.Animation;

import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

public class ResultFragment extends LandingPageFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_front_landing_page_result;
	}

	@Override
	public void initViews(View parent) {
		findViewSafe(R.id.bt_optimize_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FrontLandingPageGuideActivity) getActivity()).gotoResultCard();
				StatsReportHelper.reportEvent("flwc", "flrsrp", 1);
			}
		});
		findViewSafe(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded by running, so a second resume neither replays the animation nor reports the
		// event again.
		if (running.compareAndSet(false, true)) {
			Animation anim = loadAnimation(R.anim.front_result_page_appear_anim);
			if (anim != null) {
				anim.setAnimationListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						enableAutoFinish();
					}
				});
			}
			View window = findViewSafe(R.id.ll_window);
			window.setVisibility(View.VISIBLE);
			window.startAnimation(anim);
			StatsReportHelper.reportEvent("flwc", "wflrs", 1);
		}
	}
}
