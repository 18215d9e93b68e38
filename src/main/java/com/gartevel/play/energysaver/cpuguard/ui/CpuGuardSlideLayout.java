/*
 * Lets the user drag the list container up and down between a collapsed top margin (minTopMargin)
 * and an expanded one (maxTopMargin). onInterceptTouchEvent takes over a vertical drag once it
 * passes touchSlop. It does so either when the container is not fully collapsed, or when it is
 * fully collapsed, the list sits at its top and the finger moves down. onTouchEvent then adds each
 * MOVE's delta to the margin through slideContent, and updateProgress fades pathView and slides
 * tempContent sideways in step. On UP or CANCEL, settle animates to one end, and the threshold
 * depends on which end it last settled at.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gartevel.play.energysaver.util.DisplayHelper;
import com.gartevel.play.energysaver.util.Logger;
import com.sc.powerbattery.R;

/**
 * 温度上面滑动的整个容器,包括背景和头部
 * 
 */
@SuppressLint("NewApi")
public class CpuGuardSlideLayout extends RelativeLayout {
	// 上一次触摸事件Y
	private int lastTouchY;
	private ListView listView;
	private View listContent;
	private View tempContent;
	private CPUPathView pathView;
	/**
	 * Written only by the list's scroll listener; true when the first item is shown with its top
	 * within 2 px of the list top.
	 */
	private boolean atListTop;

	/**
	 * Obtained lazily in onTouchEvent, fed every event, and recycled on UP or CANCEL.
	 */
	private VelocityTracker velocityTracker;

	/* 是否收起 */
	private boolean collapsed = false;
	private int minTopMargin = 0;
	private int maxTopMargin;

	private int touchStartY;
	private LayoutParams listLayoutParams;
	/**
	 * The translationX that tempContent gets at full collapse is this value minus half its width.
	 */
	private final int centerOffsetX;
	private int touchSlop;
	/**
	 * computeTranslation divides by this, so maxTopMargin must be larger than minTopMargin.
	 */
	private float mTopMarginRange;
	/**
	 * mExpandProgress is 0 at minTopMargin and 1 at maxTopMargin; mPathAlpha is the alpha given to
	 * pathView.
	 */
	private float mExpandProgress = 1, mPathAlpha = 1;

	public CpuGuardSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.cpu_guard_slide_layout, this);
		// Minimum vertical travel in pixels before onInterceptTouchEvent claims a drag.
		touchSlop = DisplayHelper.dpToPxInt(context, 2);
		maxTopMargin = getResources().getDimensionPixelSize(
				R.dimen.cpu_list_content_margin_top);
		minTopMargin = DisplayHelper.dpToPxInt(context, 57);
		centerOffsetX = DisplayHelper.getScreenWidth(context) / 2
				- DisplayHelper.dpToPxInt(context, 10);
		mTopMarginRange = maxTopMargin - minTopMargin;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * computeTranslation must run before updateExpandedState, which reads mExpandProgress.
	 */
	private void updateProgress(int topMargin) {
		computeTranslation(topMargin);
		computeAlpha(topMargin);
		updateExpandedState();
		Logger.info("CpuGuardScorlLayout", "mExpandProgress===" + mExpandProgress);
		if (0 <= mPathAlpha && mPathAlpha <= 1) {
			pathView.setAlpha(mPathAlpha);
		}
		if (0 <= mExpandProgress && mExpandProgress <= 1) {
			// Example: at progress 0.5, tempContent sits halfway between 0 and its full collapsed
			// offset.
			tempContent.setTranslationX((1 - mExpandProgress)
					* (centerOffsetX - tempContent.getWidth() / 2));
		}
	}

	/**
	 * 滑动界
	 * 
	 * @param view
	 * @param layoutParams
	 * @param distanceY
	 */
	private void slideContent(View view, LayoutParams layoutParams,
			int distanceY) {

		// Dragging down when the margin is already at maxTopMargin does nothing. The bound is
		// checked on listLayoutParams, so callers must pass those same params.
		if (!(distanceY > 0 && listLayoutParams.topMargin == maxTopMargin)) {

			if (distanceY == 0) {
				return;
			}

			int topMargin = listLayoutParams.topMargin + distanceY;

			// Clamps the margin to the collapsed and expanded ends, however large the delta is.
			if (topMargin <= minTopMargin) {
				topMargin = minTopMargin;
			}

			if (topMargin >= maxTopMargin) {
				topMargin = maxTopMargin;
			}

			layoutParams.topMargin = topMargin;
			updateProgress(topMargin);
			// Reapplying the params is what makes the new margin take effect in layout.
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 计算滑动过程中的动画进度
	 * 
	 * @param topMargin
	 *            当前listContent的上边距
	 */
	private float computeTranslation(int topMargin) {
		// Example: with min 100 px and max 300 px, a margin of 200 gives (200 - 100) / 200 = 0.5.
		mExpandProgress = (float) (topMargin - minTopMargin)
				/ (mTopMarginRange / 1);
		if (mExpandProgress <= 0) {
			mExpandProgress = 0;
		} else if (mExpandProgress >= 1) {
			mExpandProgress = 1;
		}

		return mExpandProgress;
	}

	/**
	 * 判断列表是否滑动到了尽头
	 */
	private boolean fullyCollapsed;

	private void updateExpandedState() {
		// True only at exactly 0, which clamping gives only when the margin is at minTopMargin;
		// the second test always holds because the value is clamped.
		if (mExpandProgress == 0) {
			fullyCollapsed = true;
		} else if (mExpandProgress <= 1) {
			fullyCollapsed = false;
		}
	}

	/** 首次移动标记 */
	private boolean firstMove = true;

	private float computeAlpha(int topMargin) {
		// Example: with min 100 px and max 300 px, the result is (margin - 200) / 100. That keeps
		// pathView hidden up to a margin of 200 and fully visible only at 300.
		mPathAlpha = (float) (topMargin - minTopMargin * 2)
				/ (mTopMarginRange - minTopMargin / 1);
		if (mPathAlpha <= 0) {
			mPathAlpha = 0;
		} else if (mPathAlpha >= 1) {
			mPathAlpha = 1;
		}

		return mPathAlpha;
	}

	/**
	 * 滑动结束时的动画
	 * 
	 * @param topMargin
	 */
	private void settle(int topMargin) {
		int from, to;
		ValueAnimator listContentAnim=null;
		//透明度
		float currentAlpha = computeAlpha(topMargin);
		float currentProgress = computeTranslation(topMargin);
		updateExpandedState();
		ObjectAnimator alphaAnim = null;
		ObjectAnimator translatXAnim = null;
		// After an expanded settle, releasing below 0.8 collapses; after a collapsed settle, the
		// drag must pass 0.2 to expand. In either case a drag of a fifth of the range flips the
		// state.
		if (currentProgress < (collapsed ? 0.2f : 0.8f)) {
			// Sets the target end before animating, so fullyCollapsed and the intercept logic
			// already follow the target during the animation.
			mExpandProgress = 0;
			collapsed = true;
			updateExpandedState();
			from = listLayoutParams.topMargin;
			to = minTopMargin;
			listContentAnim = ValueAnimator.ofFloat(from, to);
			listContentAnim.setDuration(150);
			
			//透明动画
			alphaAnim = ObjectAnimator.ofFloat(pathView, "alpha",
					new float[] { currentAlpha, 0 });
			alphaAnim.setDuration(150);
			translatXAnim = ObjectAnimator.ofFloat(tempContent,
					"translationX",
					new float[] {
							tempContent.getTranslationX(),
							centerOffsetX - tempContent.getWidth() / 2 });
			translatXAnim.setDuration(150);
		} else {
			mExpandProgress = 1;
			collapsed = false;
			updateExpandedState();
			from = listLayoutParams.topMargin;
			to = maxTopMargin;
			listContentAnim = ValueAnimator.ofFloat(from, to);
			listContentAnim.setDuration(150);
			
			alphaAnim = ObjectAnimator.ofFloat(pathView, "alpha",
					new float[] { currentAlpha, 1 });
			alphaAnim.setDuration(150);
			
			translatXAnim = ObjectAnimator.ofFloat(tempContent,
					"translationX", new float[] {
							tempContent.getTranslationX(), 0f });
			translatXAnim.setDuration(150);

		}
		listContentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// This animator only moves the margin and does not call updateProgress; alpha and
				// translation come from the two sibling animators.
				listLayoutParams.topMargin = (int) value;
				listContent.setLayoutParams(listLayoutParams);
			}
		});
		AnimatorSet set = new AnimatorSet();
		// AnimatorSet's duration applies to every child, so all three run for 200 ms, not the 150
		// each one sets.
		set.setDuration(200);
		set.playTogether(listContentAnim, alphaAnim, translatXAnim);
		set.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pathView = findViewById(R.id.cpu_path_view);
		tempContent = findViewById(R.id.cpu_temp_content);
		listContent = findViewById(R.id.cpu_list_content);
		listView = findViewById(R.id.cpu_list);

		// The cast requires listContent's parent to be this RelativeLayout.
		listLayoutParams = (RelativeLayout.LayoutParams) listContent
				.getLayoutParams();

		listView.setVerticalFadingEdgeEnabled(true);
		listView.setFadingEdgeLength((int) getResources().getDimension(
				R.dimen.list_fading_edge));

		// no overscroll effect on the list
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			listView.setOverScrollMode(OVER_SCROLL_NEVER);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					View child = listView.getChildAt(0);

					if (child == null)
						atListTop = false;
					else {
						int top = child.getTop();
						// A 2 px tolerance, so a first row that is off by a pixel still counts as
						// at the top.
						atListTop = Math.abs(top) < 2;
					}
				} else {
					atListTop = false;
				}
			}
		});

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Measured from the DOWN position, so slow drift across several moves also passes the
			// slop.
			final int yDiff = y - touchStartY;
			if (Math.abs(yDiff) >= touchSlop) {
				// Returning true claims the rest of the gesture for onTouchEvent.
				if ((fullyCollapsed && atListTop && yDiff > 0)// 从上到下
						|| !fullyCollapsed)
					return true;
			}
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();

		// Created lazily, because onTouchEvent can start with a MOVE after interception.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();

		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// After interception this view may not have seen the DOWN, so the first MOVE resets
			// the reference y; otherwise the first delta would be a jump.
			if (firstMove)// 第一次初始化状
			{
				lastTouchY = y;
				firstMove = false;
			}

			int offsetY = y - lastTouchY;

			// While the list is hidden, moves are ignored, but the release still settles.
			if (listView.getVisibility() == VISIBLE) {
				slideContent(listContent, listLayoutParams, offsetY);
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
			firstMove = true;
			// Releasing always settles to an end, so the margin never rests between the two ends.
			settle(listLayoutParams.topMargin);
			recycleVelocityTracker();
			break;

		case MotionEvent.ACTION_CANCEL:
			firstMove = true;
			settle(listLayoutParams.topMargin);
			recycleVelocityTracker();
			break;
		}
		return super.onTouchEvent(event);
	}
}
