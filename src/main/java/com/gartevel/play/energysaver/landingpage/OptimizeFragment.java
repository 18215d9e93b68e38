/*
 * Runs the landing page's optimize animation. An adapter builds one ImageView per app plus
 * invisible placeholders, and the fragment reveals the first three rows, then scrolls to and
 * reveals each later row from a worker thread. After the last row, a ripple over a snapshot of the
 * apps area rises while a bubble animates; then the ad slot is filled, the listed apps' background
 * processes are killed, and a progress bar counts down from 100 to 0. The fragment then either
 * shows the complete title with the ad or replaces itself with ResultFragment. setAppList must
 * supply the list before onResume builds the adapter, and worker threads pass view updates to
 * runOnHandler or postTask.
 */
package com.gartevel.play.energysaver.landingpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.AdCardHelper;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.ad.manager.AdClickListener;
import com.gartevel.play.energysaver.ad.manager.ContentAdCard;
import com.gartevel.play.energysaver.ui.AnimationEndListener;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class OptimizeFragment extends LandingPageFragment {

    /**
     * Filled by setAppList and read when the adapter is built in onResume, so later changes add no
     * grid cells.
     */
    private List<FrontLandingPageGuideActivity.AppInfo> appList = new LinkedList<>();
    /**
     * Counts revealed cells that had a drawable and feeds the title; placeholder cells never raise
     * it.
     */
    private int optimizedCount;
    private TextView titleView;
    private ProgressBar progressBar;
    private GridView appGrid;
    private Button cleanButton;
    private FrontOptimizeRippleView rippleView;
    private View viewContainer;
    private View appsArea;
    private View appCountTitle;
    private View optimizingTitle;

    /**
     * True when a snapshot of the apps area was handed to the ripple view; onStart uses it to
     * choose between hiding the area at once and shrinking it by animation.
     */
    private boolean hasBackground;
    private RelativeLayout adContainer;
    private boolean adRevealed;
    private AppGridAdapter adapter;
    private FrontCometView cometView;
    private ContentAdCard adView;
    private Context context;
    private FrontBubbleView bubbleView;
    /**
     * Boolean flag for showing ad
     */
    private boolean adLoaded = false;
    /**
     * Cleared once this fragment has been replaced by the result fragment
     */
    private boolean resultPending = true;
    /**
     * Vertical pixel distance from cell 0 to cell 5, i.e. one row step of the grid. It is measured
     * on the worker thread before the first scroll.
     */
    private int scrollOffset;

    /**
     * Supplies prebuilt views to the grid: one per app, then placeholders that bring the total
     * count to a remainder of 1 when divided by 5. Rows are groups of five positions, and
     * currentRow tracks the last revealed row.
     */
    private class AppGridAdapter extends BaseAdapter {

        SparseArray<View> viewCache;
        /**
         * fillViews reads this to choose each app icon's initial visibility; advanceRow sets it
         * once no row is left.
         */
        boolean revealed;
        int iconSize;
        int lastRow;
        /**
         * Starts at 2 because startOptimizeAnimation reveals positions 0 to 14, the first three
         * rows, before any scrolling.
         */
        int currentRow = 2;
        Context appContext;

        AppGridAdapter() {
            // get context
            appContext = BatterySaverLiteApp.instance;
            // determine icon size
            iconSize = getResources().getDimensionPixelOffset(R.dimen.front_app_grid_icon_size);
            // create cache
            viewCache = new SparseArray<View>(appList.size());
            // create the icon views
            fillViews();
            // determine last row
            int count = getCount();
            // Example: 7 apps pad to 11 cells, and 11 % 5 is 1, so lastRow is 11 / 5 = 2 and that
            // row holds only position 10.
            lastRow = count % 5 == 0 ? count / 5 - 1 : count / 5;
        }

        /**
         * Inclusive on both ends; a position with no cached view adds null.
         */
        private List<View> getViewsInRange(int left, int right) {
            List<View> views = new LinkedList<View>();
            for (int i = left; i <= right; i++) {
                views.add(adapter.getCachedView(i));
            }
            return views;
        }

        /**
         * Returns null for a row past lastRow. The last row stops at getCount() - 1 instead of
         * taking a full five cells.
         */
        private List<View> getRowViews(int row) {
            List<View> views = null;
            if (row <= lastRow) {
                if (row < lastRow) {
                    views = getViewsInRange(row * 5, row * 5 + 5 - 1);
                } else {
                    views = getViewsInRange(row * 5, getCount() - 1);
                }
            }
            return views;
        }

        private View getCachedView(int position) {
            return viewCache.get(position);
        }

        /**
         * Builds every view up front so getView never inflates or recycles; the grid always
         * receives these exact instances.
         */
        private void fillViews() {
            int appCount = appList.size();
            for (int i = 0; i < appCount; i++) {
                ImageView view = new ImageView(appContext);
                view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
                view.setImageDrawable(getAppInfo(i).icon);
                view.setVisibility(revealed ? View.VISIBLE : View.INVISIBLE);
                viewCache.put(i, view);
            }
            padPlaceholders();
        }

        private List<View> getCurrentRowViews() {
            return getRowViews(currentRow);
        }

        /**
         * Returns null for positions past the app list, which covers the placeholder cells.
         */
        public FrontLandingPageGuideActivity.AppInfo getAppInfo(int index) {
            FrontLandingPageGuideActivity.AppInfo info = null;
            if (index <= appList.size() - 1) {
                info = appList.get(index);
            }
            return info;
        }

        /**
         * Adds 6 - count % 5 cells, minus 5 when that exceeds 5: 0 apps get 1, 3 apps get 3, 4
         * apps get 2, 5 apps get 1. It appends from the current cache size, so it must run after
         * the app icons are cached.
         */
        public void padPlaceholders() {
            // add transparency view to occupy empty space
            int transparencyViewCount = 6 - getCount() % 5;
            transparencyViewCount = transparencyViewCount > 5 ? transparencyViewCount - 5 : transparencyViewCount;
            int cacheSize = viewCache.size();
            for (int i = cacheSize; i < cacheSize + transparencyViewCount; i++) {
                ImageView view = new ImageView(appContext);
                view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
                view.setVisibility(View.INVISIBLE);
                viewCache.put(i, view);
            }
        }

        /**
         * Move on to the next row if there is any.
         *
         * @return TRUE if there are unrevealed rows
         */
        public boolean advanceRow() {
            // Also sets revealed when called on the last row. The loop in startOptimizeAnimation
            // keeps calling this until it returns false.
            boolean result;
            if (lastRow > currentRow) {
                currentRow++;
                result = true;
            } else {
                revealed = true;
                result = false;
            }
            return result;
        }

        public boolean hasMoreRows() {
            // Same test as advanceRow but without moving: for example, lastRow 4 and currentRow 3
            // give true.
            return lastRow > currentRow;
        }

        @Override
        public int getCount() {
            // Includes placeholders, so the grid lays out the padded count.
            return viewCache.size();
        }

        @Override
        public Object getItem(int i) {
            return getAppInfo(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return viewCache.get(i);
        }
    }

    /**
     * Posts one task per view, 100 ms apart (0, 100, 200 …), so a batch of 15 views is scheduled
     * over 1400 ms. Only the last view's animation gets the listener, so it fires once per batch.
     */
    private void revealViews(final List<View> views, final Animation.AnimationListener listener) {
        int delay = 0;
        for (final View view : views) {
            // Identity check against the list's last element; each view in a batch is a distinct
            // instance.
            final boolean isLast = view == views.get(views.size() - 1);
            postTask(new Runnable() {
                public void run() {
                    int visibility;
                    view.setVisibility(View.VISIBLE);
                    // A placeholder has no drawable, so it becomes visible but stays empty and
                    // does not raise the count.
                    visibility = ((ImageView) view).getDrawable() != null ? View.VISIBLE : View.INVISIBLE;
                    if (visibility == View.VISIBLE) {
                        optimizedCount++;
                        titleView.setText(Html.fromHtml(
                                getString(R.string.landing_page_optimize_window_content, optimizedCount)));
                    }
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.app_appear_animation);
                    if (isLast && listener != null) {
                        anim.setAnimationListener(listener);
                    }
                    view.startAnimation(anim);
                }
            }, delay);
            delay += 100;
        }
    }

    /**
     * Scrolls the grid by one row step, then reveals the new current row from a separate thread
     * whose tasks are queued through postTask.
     */
    private void scrollGridBy(final int duration) {
        appGrid.smoothScrollBy(scrollOffset, duration);
        new Thread() {
            public void run() {
                super.run();
                revealViews(adapter.getCurrentRowViews(), null);
            }
        }.start();
    }

    private void startOptimizeAnimation() {
        logEvent("optimize animation step1");
        // endRow is a position, not a row: with more than 15 cells it is 14, the end of the third
        // row; otherwise it is the last cell.
        int endRow = adapter.getCount() > 15 ? 14 : adapter.getCount() - 1;
        revealViews(adapter.getViewsInRange(0, endRow), new AnimationEndListener() {
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // When every cell fits in the first three rows, the ripple step starts right after
                // this reveal.
                if (!adapter.hasMoreRows()) {
                    runRevealStep();
                } else {
                    // Sleeps between rows off the UI thread: 1000 ms while more rows follow, 300
                    // ms after the final one. Example: 17 apps pad to 21 cells with lastRow 4, so
                    // rows 3 and 4 are scrolled in, then advanceRow returns false and the ripple
                    // step runs.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                View lowerCell = adapter.getCachedView(5);
                                View upperCell = adapter.getCachedView(0);
                                // Read from laid-out cells, so the first two rows must already be
                                // laid out once the first batch has finished animating.
                                scrollOffset = lowerCell.getTop() - upperCell.getTop();
                                while (adapter.advanceRow()) {
                                    runOnHandler(new Runnable() {
                                        public void run() {
                                            if (adapter.hasMoreRows()) {
                                                scrollGridBy(1000);
                                            } else {
                                                scrollGridBy(500);
                                            }
                                        }
                                    });
                                    if (adapter.hasMoreRows()) {
                                        sleep(1000);
                                    } else {
                                        sleep(300);
                                    }
                                }
                            } catch (InterruptedException e) {
                            }
                            // Reached even after an interrupted sleep, so the sequence still moves
                            // on to the ripple.
                            runRevealStep();
                        }
                    }.start();
                }
            }
        });
    }

    private void runRevealStep() {
        runOnHandler(new Runnable() {
            public void run() {
                setupRipple();
            }
        });
    }

    /**
     * Starts the ripple's range below the clean button by the upper window height and snapshots
     * the apps area. onRiseComplete then shows the ad and starts the progress animation, and
     * onFadeComplete removes and recycles the ripple view.
     */
    private void setupRipple() {
        int blockOffset = getResources().getDimensionPixelOffset(R.dimen.front_ad_result_window_upper_height);
        rippleView.setRange(cleanButton.getTop() + blockOffset,
                viewContainer.getHeight(), viewContainer.getHeight(), appsArea.getHeight());
        // The background is set before the snapshot, so the captured bitmap is drawn with it.
        appsArea.setBackgroundResource(R.drawable.front_page_window_bkg_bottom_corner);
        appsArea.setDrawingCacheEnabled(true);
        Bitmap bgSrc = appsArea.getDrawingCache();
        // The drawing cache can be null. In that case hasBackground stays false and onStart
        // shrinks the apps area by animation instead.
        if (bgSrc != null) {
            rippleView.setBackground(Bitmap.createBitmap(bgSrc));
            hasBackground = true;
        }
        appsArea.setDrawingCacheEnabled(false);
        switchTitle();
        rippleView.setAnimListener(new FrontOptimizeRippleView.AnimListener() {
            @Override
            public void onRiseComplete() {
                runOnHandler(new Runnable() {
                    public void run() {
                        adRevealed = true;
                        showAd();
                        startProgressAnimation();
                    }
                });

            }

            @Override
            public void onFadeComplete() {
                runOnHandler(new Runnable() {
                    public void run() {
                        rippleView.setVisibility(View.GONE);
                        rippleView.recycle();
                    }
                });
            }

            @Override
            public void onStart() {
                runOnHandler(new Runnable() {
                    public void run() {
                        // With a snapshot, the ripple view draws the apps area, so the real area
                        // is hidden. The ad container's top margin then follows the rise: a bubble
                        // bottom of 600 and an offset of 200 give a margin of 400.
                        if (hasBackground) {
                            appsArea.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            rippleView.setRippleRiseListener(new FrontOptimizeRippleView.RippleRiseListener() {
                                @Override
                                public void onRise(final int absOffset) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            params.topMargin = bubbleView.getBottom() - absOffset;
                                            adContainer.setLayoutParams(params);
                                        }
                                    });
                                }
                            });
                            rippleView.startRise(2000);
                        } else {
                            // Without a snapshot, the apps area's height is animated to 0 over
                            // 2000 ms, and the rise of the same length starts together with it.
                            ValueAnimator animator = ValueAnimator.ofInt(appsArea.getHeight(), 0);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int height = (Integer) animation.getAnimatedValue();
                                    ViewGroup.LayoutParams params = appsArea.getLayoutParams();
                                    params.height = height;
                                    appsArea.setLayoutParams(params);
                                }
                            });
                            animator.addListener(new ValueAnimator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                    rippleView.startRise(2000);
                                }

                                public void onAnimationEnd(Animator animation) {

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator.setInterpolator(new LinearInterpolator());
                            animator.setDuration(2000);
                            animator.start();
                        }
                    }
                });
            }
        });
        rippleView.startRipple(10);
        bubbleView.startAnimation(1000);

    }

    /**
     * Fades the app-count title out over 200 ms, then fades the optimizing title in over 200 ms.
     * Nothing changes if the fade-out animation can't be loaded.
     */
    private void switchTitle() {
        Animation disappearAnim = loadAnimation(R.anim.fade_out);
        if (disappearAnim != null) {
            disappearAnim.setDuration(200);
            disappearAnim.setAnimationListener(new AnimationEndListener() {
                public void onAnimationEnd(Animation animation) {
                    appCountTitle.setVisibility(View.GONE);
                    optimizingTitle.setVisibility(View.VISIBLE);
                    Animation appearAnim = loadAnimation(R.anim.fade_in);
                    if (appearAnim != null) {
                        appearAnim.setDuration(200);
                        optimizingTitle.startAnimation(appearAnim);
                    }
                }
            });
            appCountTitle.startAnimation(disappearAnim);
        }
    }

    /**
     * The bar starts full (100 of 100). animateProgress counts it down, and it starts only after
     * the scale-in animation ends.
     */
    private void startProgressAnimation() {
        appsArea.setVisibility(View.GONE);
        rippleView.startFadeOut();
        progressBar.setMax(100);
        progressBar.setProgress(100);
        progressBar.setVisibility(View.VISIBLE);
        Animation anim = loadAnimation(R.anim.front_progress_bar_scale_in);
        if (anim != null) {
            anim.setAnimationListener(new AnimationEndListener() {
                public void onAnimationEnd(Animation animation) {
                    animateProgress();
                }
            });
            progressBar.startAnimation(anim);
        }
    }

    private void animateProgress() {
        // Kills the processes on the calling thread, before the countdown thread starts.
        killBackgroundApps();
        new Thread() {
            public void run() {
                super.run();
                // The first 40 steps add 10 each, for a total of 400. Steps 40 to 99 add 10 +
                // (step - 39), for 2430 more. So progress ends at total, 2830, and the bar at 0.
                final int threshold = 40;
                int progress = 0;
                // number of completed steps; only advances after an uninterrupted sleep
                int step = 0;
                int total = 2830;
                int delay = 20;
                while (step < 100) {
                    if (step < threshold) {
                        progress += 10;
                    } else {
                        progress += 10 + 1.0f * (step - threshold + 1);
                    }
                    // Example: after step 0 progress is 10, the ratio is about 0.9965 and the bar
                    // shows 99; after step 39 progress is 400, the ratio is about 0.8587 and the
                    // bar shows 85; at 2830 both reach 0.
                    final float ratio = 1.0f * (total - progress) / total;
                    runOnHandler(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress((int) (ratio * 100));
                            cometView.setProgress(ratio);
                        }
                    });
                    // Checked after each post, so a destroyed fragment leaves the loop without
                    // showing the result.
                    if (isDestroyed()) {
                        return;
                    }
                    try {
                        sleep(delay);
                        step++;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                runOnHandler(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                });
            }
        }.start();
    }

    /**
     * With an ad ready, the fragment stays and swaps to the complete title. Otherwise result cards
     * are prepared, resultPending is cleared and ResultFragment takes its place. Either way, the
     * root view gets a click listener that finishes the activity and reports whether an ad was
     * loaded.
     */
    private void showResult() {
        progressBar.setVisibility(View.GONE);
        if (hasAdReady()) {
            Animation anim = loadAnimation(R.anim.fade_out);
            if (anim == null) {
                return;
            }
            anim.setAnimationListener(new AnimationEndListener() {
                public void onAnimationEnd(Animation animation) {
                    optimizingTitle.setVisibility(View.GONE);
                    showCompleteTitle();
                }
            });
            optimizingTitle.startAnimation(anim);
        } else {
            AdCardHelper.prepareCards(getActivity(), SceneType.OUTER_SCENE);
            resultPending = false;
            replaceFragment(this, ResultFragment.class, null);
        }
        findViewSafe(R.id.root_view_optimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDestroyed()) {
                    if (adLoaded) {
                        StatsReportHelper.reportEvent("flece", "flecewa", 1);
                    } else {
                        StatsReportHelper.reportEvent("flece", "flecewoa", 1);
                    }
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Stops early if the fragment is destroyed partway through the list.
     */
    private void killBackgroundApps() {
        ActivityManager am = (ActivityManager) BatterySaverLiteApp.instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (FrontLandingPageGuideActivity.AppInfo info : appList) {
            if (isDestroyed()) {
                break;
            }
            am.killBackgroundProcesses(info.packageName);
        }
    }

    private boolean hasAdReady() {
        // Reads the same source as showAd, so true here means showAd will get a card.
        return getGuideActivity().getAdHelper() != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_front_optimize;
    }

    @Override
    public void initViews(View parent) {
        viewContainer = findViewSafe(R.id.view_container);
        titleView = (TextView) findViewSafe(R.id.tv_title);
        appGrid = (GridView) findViewSafe(R.id.gv_apps);
        rippleView = (FrontOptimizeRippleView) findViewSafe(R.id.rv_ripple_view);
        appsArea = findViewSafe(R.id.view_apps_area);
        progressBar = (ProgressBar) findViewSafe(R.id.pb_progress);
        cometView = (FrontCometView) findViewSafe(R.id.fcv_comet);
        appCountTitle = findViewSafe(R.id.view_app_count_title);
        optimizingTitle = findViewSafe(R.id.tv_title_optimizing);
        // The title starts at a count of 0. The close button below finishes the activity and
        // reports whether an ad was loaded.
        titleView.setText(Html.fromHtml(getString(R.string.landing_page_optimize_window_content, 0)));
        cleanButton = (Button) findViewSafe(R.id.bt_clean);
        bubbleView = (FrontBubbleView) findViewSafe(R.id.view_bubble);
        adContainer = (RelativeLayout) findViewSafe(R.id.ad_view);
        findViewSafe(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adLoaded) {
                    StatsReportHelper.reportEvent("flecb", "flecbwa", 1);
                } else {
                    StatsReportHelper.reportEvent("flecb", "flecbwoa", 1);
                }
                getActivity().finish();
            }
        });
    }

    /**
     * A null argument keeps the previous list. Otherwise the entries are copied into this
     * fragment's own list, so later changes to the caller's list don't reach the adapter.
     */
    public void setAppList(List<FrontLandingPageGuideActivity.AppInfo> appList) {
        if (appList != null) {
            this.appList.clear();
            this.appList.addAll(appList);
        }
    }

    @Override
    public void loadData() {
        context = getActivity().getApplicationContext();
        // send app list to comet view
        cometView.setAppList(appList);
    }

    /**
     * If onRiseComplete already added the ad, the showAd call here only makes the container
     * visible.
     */
    void showCompleteTitle() {
        findViewSafe(R.id.view_title_optimize_complete).setVisibility(View.VISIBLE);
        findViewSafe(R.id.tv_title).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
        findViewSafe(R.id.optimize_complete)
                .startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.app_appear_animation));
        adRevealed = false;
        showAd();
    }

    /**
     * Attaches the card at most once, because adLoaded gates it; later calls only make the
     * container visible. A failed stats report is swallowed, so the card is still added and faded
     * in over 500 ms.
     */
    void showAd() {
        adContainer.setVisibility(View.VISIBLE);
        if (!adLoaded) {
            FrontLandingPageGuideActivity activity = getGuideActivity();
            adView = activity.getAdHelper();
            if (adView != null) {
                adLoaded = true;
                adView.refresh();
                JSONObject extra = new JSONObject();
                try {
                    extra.put("flat", adView.getSourceType());
                    StatsReportHelper.reportJson("flwas", extra);
                } catch (Exception e) {
                }
                adView.setDXClickListener(new AdClickListener() {
                });
                adContainer.addView(adView);
                AlphaAnimation appearAnim = new AlphaAnimation(0.0f, 1.0f);
                appearAnim.setDuration(500);
                adView.startAnimation(appearAnim);
            }
        }
    }

    /**
     * True until showResult swaps in ResultFragment.
     */
    public boolean isResultPending() {
        return resultPending;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!adLoaded) {
            StatsReportHelper.reportEvent("fle", "flwoac", 1);
        } else {
            StatsReportHelper.reportEvent("fle", "flwac", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs only when running changes from false to true, so a resume while running is
        // already true neither rebuilds the adapter nor restarts the animation.
        if (running.compareAndSet(false, true)) {
            cometView.setAnimTop(getResources().getDimensionPixelOffset(R.dimen.front_ad_result_window_upper_height));
            adapter = new AppGridAdapter();
            appGrid.setAdapter(adapter);
            startOptimizeAnimation();
            StatsReportHelper.reportEvent("flwc", "wflos", 1);
        }
    }
}
