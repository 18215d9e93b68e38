/*
 * Turns touch events on one view into a horizontal drag that slides the view by moving its left
 * and right margins, and reports progress and finished swipes to a DragListener. The owner calls
 * onTouchDown, onTouchMove and onTouchUp in order. Each call first runs initialize, which captures
 * the base margins and thresholds once the view has a width. On each down the helper looks through
 * the view's children for an ad card. The card's source type and a strategy value looked up from
 * it set the bottom margin, whether the view may move sideways, and the distance a release must
 * reach. Gesture state lives in fields and is cleared after every up.
 */
package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.duapps.util.SceneLog;
import com.ralmevex.core.R2;
import com.miveza.frgecgmnnl.ad.extra.AdCardView;
import com.beldezo.lockscreen.util.AdStrategyHelper;

public class DrawerViewHelper {

    private DragListener listener;

    /**
     * Raw screen coordinates of the down event; every move is measured against them.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Last horizontal offset of a horizontal drag, positive when the finger is left of the down
     * point; onTouchUp judges the swipe by it.
     */
    private int deltaX = 0;
    private int viewWidth;

    /**
     * Set once the finger leaves the touch slop on either axis; horizontalSwipe is then fixed for
     * the rest of the gesture.
     */
    private boolean directionLocked = false;
    private boolean horizontalSwipe = false;

    /**
     * Pixel distance, a fraction of the view width, at which progress reaches ±1 and a release
     * counts as a swipe.
     */
    private int swipeThreshold;
    private int touchSlop;

    // 用于标记view是否初始化
    private boolean initialized = false;

    // 用于标记view是否支持拖动
    private boolean slidable = false;

    /**
     * Source type of the first ad card found on the last down, or null; it picks the bottom margin
     * and can block sideways movement.
     */
    private String adViewType;

    private View view;
    ViewGroup.MarginLayoutParams layoutParams;

    private boolean horizontalAllowed;

    /**
     * Captured once, at the first successful initialize; restoreMargins puts left and right back
     * to these values.
     */
    private int baseBottomMargin;
    private int baseLeftMargin;
    private int baseRightMargin;
    /**
     * Ad-holding child found by detectAdType; it gets a hierarchy listener on each down.
     */
    private ViewGroup adContainer;

    public DrawerViewHelper(View view) {
        this.view = view;
    }

    /**
     * 拖动 View
     **/
    private void applyOffset(int deltaX) {
        // Lowering the left margin and raising the right by the same amount moves the view without
        // resizing it: base 16/16 with deltaX 40 gives -24/56, which shifts it 40 px left.
        layoutParams.leftMargin = baseLeftMargin - deltaX;
        layoutParams.rightMargin = baseRightMargin + deltaX;
        view.setLayoutParams(layoutParams);
    }

    private void applyBottomMargin(Context context) {
        // Only this exact type string takes the first dimension; null and every other type take
        // the second.
        if ("mopubb".equals(adViewType)) {
            baseBottomMargin = context.getResources().getDimensionPixelSize(
                    R2.Dimen.frge_cgmnnl_hwc_prxyqq_hmnh_phmkdl_qrssrp_pha);
        } else {
            baseBottomMargin = context.getResources().getDimensionPixelSize(
                    R2.Dimen.frge_cgmnnl_hwc_hmnh_phmkdl_qrssrp_pha);
        }
        layoutParams.bottomMargin = baseBottomMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Strict comparison, so a move of exactly touchSlop pixels already counts as leaving the slop.
     */
    private boolean withinTouchSlop(int diff) {
        return Math.abs(diff) < touchSlop;
    }

    /**
     * 初始化检测
     **/
    private boolean prepare() {
        return initialize();
    }



    private void restoreMargins() {
        layoutParams.leftMargin = baseLeftMargin;
        layoutParams.rightMargin = baseRightMargin;
        view.setLayoutParams(layoutParams);
        // Called after every horizontal gesture, whether or not it was long enough to count as a
        // swipe.
        if (listener != null) {
            listener.onRestore();
        }
    }

    /**
     * adViewType, horizontalAllowed and the margins are left as they are; the next down sets them
     * again.
     */
    private void resetState() {
        downX = 0;
        downY = 0;
        deltaX = 0;
        directionLocked = false;
        horizontalSwipe = false;
    }

    /**
     * 获取广告布局
     * 
     * @return 广告类型
     */
    private String detectAdType() {
        // 包含广告布局
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();

            // Only direct children are searched, plus one level inside each AdLinearLayout; the
            // first AdCardView found decides the type.
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null) {
                    if (child instanceof AdLinearLayout) {
                        AdLinearLayout ad = (AdLinearLayout) child;
                        // Overwritten by each AdLinearLayout visited before a card is found, and
                        // left from an earlier call when none is found.
                        adContainer = ad;
                        int adCount = ad.getChildCount();
                        for (int j = 0; j < adCount; j++) {
                            View adCard = ad.getChildAt(j);
                            if (adCard != null) {
                                if (adCard instanceof AdCardView) {
                                    return ((AdCardView) adCard).getSourceType();
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public boolean initialize() {
        // The result is cached, so repeat calls cost nothing once a final answer is known.
        if (initialized) {
            return slidable;
        }
        // A missing view or non-margin layout params mark the helper as permanently not slidable.
        if (view == null) {
            initialized = true;
            slidable = false;
            return slidable;
        }
        ViewGroup.LayoutParams childParams = view.getLayoutParams();
        if (childParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) childParams;
        } else {
            initialized = true;
            slidable = false;
            return slidable;
        }
        viewWidth = view.getWidth();
        // initialized stays false here, so the next call tries again, for example after the view
        // has been laid out.
        if (viewWidth == 0) {
            slidable = false;
            return slidable;
        }
        // With a width of 1080 and a ratio of 0.3 the threshold is 324 px.
        swipeThreshold = (int) (viewWidth * swipeRatio);
        Context context = view.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        baseLeftMargin = layoutParams.leftMargin;
        baseRightMargin = layoutParams.rightMargin;
        applyBottomMargin(context);
        initialized = true;
        slidable = true;
        return slidable;
    }

    /**
     * The ad type is detected again on every down because cards can be swapped between gestures.
     */
    public boolean onTouchDown(MotionEvent event) {
        if (prepare()) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            adViewType = detectAdType();
            int adStrategy =
                    AdStrategyHelper.getAdStrategy(view.getContext(), adViewType);
            applyBottomMargin(view.getContext());
            if (adContainer != null) {
                // Each down replaces any earlier listener on the container, so only one stays
                // installed; a newly added card updates the type and the bottom margin.
                adContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        adViewType = detectAdType();
                        if (SceneLog.isEnabled()) {
                            SceneLog.logDebug(TAG, "onChild View add type == " + adViewType);
                        }
                        applyBottomMargin(view.getContext());
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
            // Strategies 3, 4 and 5, and the one type literal, keep the view still; moves are
            // still tracked and releases still reported.
            horizontalAllowed = !(adStrategy == 3 || 
                    adStrategy == 4 || 
                    adStrategy == 5 ||
                    "admob".equals(adViewType));
            if (SceneLog.isEnabled()) {
                SceneLog.logDebug(TAG, "handleTouchEventDown adStratety : " + adStrategy + " - adViewType : "
                        + adViewType + " - mCanHorizontalScroll : " + horizontalAllowed);
            }
        }
        // Always false, so the down is never consumed here and the caller's normal handling goes
        // on.
        return false;
    }

    public boolean isEnabled() {
        return prepare();
    }

    public boolean onTouchMove(MotionEvent event) {
        if (prepare()) {
            // Differences are down minus current, so they are positive when the finger moves left
            // or up.
            int diffX = (int) (downX - event.getRawX());
            int diffY = (int) (downY - event.getRawY());
            // Determine swipe direction only when threshold is reached
            if (!directionLocked) {
                if (!withinTouchSlop(diffX) || !withinTouchSlop(diffY)) {
                    directionLocked = true;
                    // Ties go to vertical, so a diagonal move of equal size never slides the view.
                    horizontalSwipe = Math.abs(diffX) > Math.abs(diffY);
                }
            }
            if (directionLocked) {
                if (horizontalSwipe) {
                    // Remember the horizontal offset
                    deltaX = diffX;
                    if (horizontalAllowed) {
                        applyOffset(diffX);
                        if (listener != null) {
                            float viewProgress;
                            if (Math.abs(diffX) >= swipeThreshold) {
                                viewProgress = diffX > 0 ? 1 : -1;
                            } else {
                                // Progress is linear below the threshold and clamped above it:
                                // with a threshold of 324, diffX 162 gives 0.5 and -400 gives -1.
                                viewProgress = (float) diffX / swipeThreshold;
                            }
                            listener.onProgress(viewProgress);
                        }
                    }
                }
            }
        }
        // Never consumes a move event.
        return false;
    }

    public boolean onTouchUp(MotionEvent event) {
        // Read before resetState clears it; the up is consumed only when a direction was locked
        // and the type is not the one literal.
        boolean result = directionLocked;
        if (prepare()) {
            if (horizontalSwipe) {
                int adStrategy = AdStrategyHelper.getAdStrategy(view.getContext(), adViewType);
                // Under strategy 3 a release only has to pass the touch slop; otherwise it must
                // pass swipeThreshold.
                if (Math.abs(deltaX) > (adStrategy == 3 ? touchSlop : swipeThreshold)) {
                    // A positive deltaX means the finger ended left of the down point, and that
                    // calls onSwipeRight.
                    if (deltaX > 0) {
                        if (listener != null) {
                            listener.onSwipeRight();
                        }
                    } else {
                        if (listener != null) {
                            listener.onSwipeLeft();
                        }
                    }
                }
                // Restore X-axis margin
                restoreMargins();
            }
            // Reset initial and helper state
            resetState();
        }
        // Consume the event if a drag was detected
        return result && !"admob".equals(adViewType);
    }

    public interface DragListener {
        public void onSwipeLeft();

        public void onSwipeRight();

        public void onProgress(float progress);

        public void onRestore();
    }

    /**
     * Read only inside initialize, so a change after the first successful call has no effect on
     * that helper.
     */
    public static float swipeRatio = 0.3f;

    private static boolean debugEnabled = SceneLog.isEnabled();

    private static String TAG = "DrawerViewHelper";
}
