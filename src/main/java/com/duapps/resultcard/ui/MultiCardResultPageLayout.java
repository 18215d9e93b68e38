/*
 * Result page that plays a spring intro and then animates a list of cards in. onFinishInflate
 * looks up the views and adds the header to the list, so show(activity) must come after it. show
 * records the first display time, builds the adapter for the INNER_MULTI scene, and runs a 200 ms
 * animator that pulls the spring area up while moving the spring. At the animator's start it posts
 * showCards, which attaches the adapter and animates the list in, then the header, then the slide
 * arrow. stopCards and startCards pass release and refresh on to the adapter.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.CardPrefs;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.animation.CardAnimator;
import com.duapps.scene.R;
import com.duapps.util.SceneReporter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Card Result Page Layout
 */
public class MultiCardResultPageLayout extends RelativeLayout {
    private Context context;
    private ValueAnimator animator;

    private View slideArrow;
    private ListView listView;
    private View headerView;
    private ImageView headerPortrait;
    private TextView headerTitle;
    private View fakeHead;
    protected SpringRopeView springView;
    protected ResultCardAdapter cardAdapter;
    protected ViewGroup cardContainer;

    /**
     * Set on the first non-idle scroll state, so the scroll event is reported once per layout
     * instance.
     */
    private boolean hasScrolled;


    private CardAnimationCallback callback;

    public MultiCardResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.ds_result_card_layout, this);

    }

    private void setupAdapter(Activity activity) {
        final SceneType sceneType = SceneType.INNER_MULTI;

        // Cards come from AdCardHelper.loadCards for the fixed INNER_MULTI scene, whichever
        // activity is passed.
        cardAdapter = new ResultCardAdapter(activity, listView, AdCardHelper.loadCards(sceneType), sceneType);
    }


    private void initViews() {
        cardContainer = findViewById(R.id.card_area);
        springView = findViewById(R.id.spring);
        listView = findViewById(R.id.card_list_view);

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength((int) getResources().getDimension(R.dimen.list_fading_edge));
        slideArrow = findViewById(R.id.slide_arrow);
        fakeHead = findViewById(R.id.fake_head_content);

        // % Header View
        headerView = LayoutInflater.from(context).inflate(R.layout.ds_card_header, null);
        headerView.setVisibility(INVISIBLE);
        headerTitle = headerView.findViewById(R.id.resultcard_header_title);
        headerPortrait = headerView.findViewById(R.id.resultcard_header_portrait);
        // Added during inflation, before showCards calls setAdapter; older ListView versions
        // accept header views only before an adapter is set.
        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!hasScrolled) {
                        hasScrolled = true;
                        SceneReporter.getInstance(context)
                                .reportEvent("ds_rpage_scroll", "scroll", 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void startHeaderAnimation() {
        // When the header portrait and title finish animating in, the slide arrow is shown.
        CardAnimator.animateCardIn(context, headerPortrait, headerTitle, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showSlideArrow();
            }
        });
    }

    private void setResultAreaTopMargin(int top) {
        // Called on every animator update, so it returns quietly if the spring view is missing.
        // The cast requires the spring's layout params to be MarginLayoutParams.
        if (springView == null) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) springView.getLayoutParams();
        layoutParams.topMargin = top;
        springView.setLayoutParams(layoutParams);
    }

    public void showSlideArrow() {
        slideArrow.setVisibility(VISIBLE);
        CardAnimator.animateCardOut(context, slideArrow);
    }

    public void show(Activity activity) {
        //% 记录结果页第一次的显示事件
        final Context context = activity.getApplicationContext();
        // A stored time of 0 means the page was never shown, so the first show time is recorded
        // once and later shows keep it.
        if (CardPrefs.getShowTime(context) == 0) {
            CardPrefs.recordShowTime(context);
        }

        //% 先传数据，加载卡片
        setupAdapter(activity);

        springView.setVisibility(View.VISIBLE);
        fakeHead.setVisibility(View.VISIBLE);
        // The header and its portrait and title start hidden so startHeaderAnimation can bring
        // them in after the list animation.
        headerView.setVisibility(View.INVISIBLE);
        hideHeader();

        callback = new CardAnimationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFinish() {
                // The fake head stays visible while the list animates in and is hidden once that
                // animation finishes.
                fakeHead.setVisibility(View.INVISIBLE);
            }
        };

        //% 先显示弹簧
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean springStarted = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The value falls from 1 to 0 over 200 ms and becomes a top margin of value times
                // 2000 px. At 0.5 the margin is 1000 and the spring position is 0.5. Once the
                // value drops below 0.1 (margin under 200), the spring's own animation starts once
                // and the position is no longer set.
                setResultAreaTopMargin((int) (value * 2000));
                if (value < 0.1f) {
                    if (!springStarted) {
                        springView.startAnimation();
                        springStarted = true;
                    }
                } else {
                    springView.setSpringPosition(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Posting defers showCards to a later main-thread message, after the start
                // callback returns. The callback field it passes is assigned above, before the
                // animator starts.
                cardContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        showCards(cardAdapter, callback);
                    }
                });
            }
        });
        animator.start();

        springView.setAnimationEndListener(new SpringRopeView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                springView.clearAnimation();
                springView.setVisibility(GONE);
                cardContainer.setVisibility(VISIBLE);
            }
        });
    }

    public void showCards(final ResultCardAdapter adapter, final CardAnimationCallback callback) {
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        // Posting lets the list lay out its rows from the new adapter before animateListIn runs on
        // them.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(VISIBLE);

                CardAnimator.AnimationCallback animationCallback = new CardAnimator.AnimationCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) callback.onStart();
                    }

                    @Override
                    public void onEnd() {
                        if (callback != null) callback.onEnd();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the list animation completes. It forwards to the caller's
                        // onFinish, then starts the header animation, which in turn shows the
                        // slide arrow.
                        listView.clearAnimation();
                        if (callback != null) callback.onFinish();

                        startHeaderAnimation();
                    }
                };
                CardAnimator.animateListIn(listView, headerView, animationCallback);
            }
        });
    }

    public interface CardAnimationCallback {
        void onStart();

        void onEnd();

        void onFinish();
    }

    public void hideHeader() {
        if (headerPortrait != null) {
            headerPortrait.setVisibility(INVISIBLE);
        }
        if (headerTitle != null) {
            headerTitle.setVisibility(INVISIBLE);
        }
    }

    public void stopCards() {
        // releaseItems and refresh are skipped when show has not yet built an adapter.
        if (cardAdapter != null) cardAdapter.releaseItems();
    }

    public void startCards() {
        if (cardAdapter != null) cardAdapter.refresh();
    }

    public boolean isContainerShown() {
        // isShown is true only if the container and all its ancestors are visible and it is
        // attached to a window.
        return cardContainer != null && cardContainer.isShown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once the layout is inflated from XML; show depends on the view fields set here.
        initViews();
    }

}
