/*
 * Draws a touch ripple on a host view that forwards its touch events to onTouchEvent and calls
 * draw from its own drawing. A press sets up the geometry and per-frame steps. Each draw paints
 * one frame, advances alpha, centre and radius, and invalidates the target, so the animation
 * continues while pressed. Release turns the fade around; when the fade-out ends with a click
 * pending from markPendingClick, a ClickRunnable fires the AdapterView item listener and then
 * performClick. screenWidth and lastTapTime are static and shared by every helper.
 */
package com.gartevel.play.energysaver.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleHelper {
    public interface RippleCallback {

    }

    private RippleCallback listener;

    public void setListener(RippleCallback listener) {
        this.listener = listener;
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }

    public static void dispatchClick(RippleHelper helper) {
        helper.performItemClick();
    }

    /**
     * Runs the item click first and then the target's own click, so both fire for each pending
     * click.
     */
    public final class ClickRunnable implements Runnable {
        private final RippleHelper owner;

        public ClickRunnable(RippleHelper owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            dispatchClick(owner);
            RippleHelper.getTarget(owner).performClick();
        }
    }

    /**
     * 屏幕宽度
     */
    private static int screenWidth = 0;

    /**
     * 点击水波纹效果的时长
     */
    private int duration;

    /**
     * Steps are distance × 20 / duration per draw call, so the centre reaches targetX after
     * duration/20 draws.
     */
    private float velocityX;


    private float radiusSpeed;
    /**
     * Positive while the ripple fades in, negative while it fades out; startRelease flips it.
     */
    private float alphaSpeed;

    /**
     * 水波中心最终移动到的X坐标
     */
    private float targetX;

    private float currentX;
    private float touchY;

    private RectF bounds;
    private float radius, alpha;
    private float targetAlpha; // 水波的目标透明度
    private int viewWidth, viewHeight;
    private float maxRadius;

    private int rippleColor = 0; // 背景遮罩的颜色
    private int pressColor = 0; // 水波圆的颜色

    private int expandDuration;
    private int shrinkDuration;

    private boolean enabled = true;  // 允许显示水波纹效果
    private boolean pressed;
    private Runnable pendingPress;
    private boolean pendingClick; // 是否有点击事件等待执行

    private float cornerRadius;

    private boolean useFixedDuration = false; // 使用固定时长的水波纹效果
    private int fixedDuration = 800; // 固定的时长

    // invalidates the target view
    class InvalidateTask implements Runnable {
        /**
         * Posted after a press to make sure the target redraws and the frame loop in draw starts.
         */
        @Override public void run() {
            target.invalidate();
        }
    }

    /**
     * Shared by all instances, so a tap on any ripple view within 200 ms of a previous one is not
     * queued as a click.
     */
    private static long lastTapTime = 0L;
    private final View target;
    private final Paint paint;

    public RippleHelper(View target) {
        // A clickable target receives the whole gesture, including up and cancel.
        target.setClickable(true);
        this.target = target;
        this.paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Reports whether the point lies strictly inside a visible clickable leaf view. Coordinates
     * are shifted into each group's space before recursing, and groups themselves never count. An
     * empty group returns false.
     */
    private boolean isPointInChild(ViewGroup viewGroup, float x, float y) {
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof ViewGroup) {
                    if (x >= child.getRight() || x <= child.getLeft()
                        || y >= child.getBottom() || y <= child.getTop()) {
                        continue;
                    }
                    if (isPointInChild((ViewGroup) child, x - child.getLeft(), y - child.getTop())) {
                        return true;
                    }
                } else {
                    if (child.isClickable() && (x < child.getRight() &&
                            x > child.getLeft() &&
                            y < child.getBottom() &&
                            y > child.getTop())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static View getTarget(RippleHelper helper) {
        return helper.target;
    }


    private void onPressDown(MotionEvent ev) {
        // A new press is ignored while a click is still queued or the target is disabled.
        if(pendingClick || !target.isEnabled()){
            return;
        }

        if (target instanceof ViewGroup) {
            // A press on a clickable child belongs to that child, so the parent shows no ripple.
            if (isPointInChild((ViewGroup) target, ev.getX(), ev.getY())) {
                return;
            }
        }

        pressed = true;
        touchY = ev.getY(); // 按下屏幕的 Y 坐标

        // Read once and cached statically for every helper.
        if (screenWidth == 0) {
            screenWidth = ((WindowManager) target.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
        }

        viewWidth = target.getWidth();
        viewHeight = target.getHeight();
        // The bounds are fixed by the first press; later size changes reach them only through
        // setSize.
        if (bounds == null) {
            bounds = new RectF(0, 0, viewWidth, viewHeight);
        }


        if (!useFixedDuration) {
            // Scales with the view's share of the screen, 2000 ms for a full-width view, with at
            // least 1000 ms; half width on a 1080 px screen gives 1000. The fixed 800 ms skips
            // that minimum.
            duration = (int) (2000f * viewWidth / screenWidth);
            duration = duration < 1000 ? 1000 : duration; // minimum duration is 1000
        } else {
            duration = fixedDuration;
        }
        shrinkDuration = 300;
        expandDuration = 400;

        currentX = ev.getX();
        targetX = viewWidth >> 1;
        // Width 1080, touch x 100, duration 2000 ms: targetX 540, step 440 × 20 / 2000 = 4.4 px
        // per draw.
        velocityX = (targetX - currentX) * 20 / duration;
        radius = 0;
        // The radius is 1.5 times the distance from (centre x, touchY) to the far top or bottom
        // corner; a 400×300 view touched at y 200 gives √(200² + 200²) × 1.5 ≈ 424.
        if(touchY >= viewHeight >> 1){
            double pitagorasX = Math.pow(viewWidth >> 1, 2);
            double pitagorasY = Math.pow(touchY, 2);
            maxRadius = (float)Math.sqrt(pitagorasX + pitagorasY) * 1.5f;
        } else {
            double pitagorasX = Math.pow(viewWidth >> 1, 2);
            double pitagorasY = Math.pow(viewHeight - touchY, 2);
            maxRadius = (float)Math.sqrt(pitagorasX + pitagorasY) * 1.5f;
        }
        radiusSpeed = (maxRadius - radius) * 20 / duration;
        alpha = 0;
        targetAlpha = 0.1f;
        // 2/400 = 0.005 per draw, so alpha reaches targetAlpha 0.1 after 20 draws.
        alphaSpeed = 2.0f / expandDuration;

        // 延迟刷新视图
        pendingPress = new InvalidateTask();
        // Held in pendingPress so cancel or move-out can remove it.
        target.postDelayed(pendingPress,100 );
    }

    private void startRelease() {
        if(pressed){
            // Only while still fading in; a second release sees a negative alphaSpeed and changes
            // nothing. Steps are rescaled from the press duration to 300 ms; with 2000 ms they
            // grow 6.67×, and radiusSpeed stays positive, so the circle keeps growing as it fades.
            if (alphaSpeed > 0) { // 还在展开, 这个就从当前的展开动画切换成回收动画
                alpha = 0.1f;
                alphaSpeed = -alphaSpeed;
                targetAlpha = 0;
                velocityX = ((velocityX * duration)) / shrinkDuration;
                radiusSpeed = radiusSpeed * duration / shrinkDuration;
            }
        }
    }


    /**
     * Only leaving the view's bounds cancels; moves inside the view change nothing.
     */
    private void onMoveOutside(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // check if the finger is outside the path from the initial press
        if (x < 0 || x > viewWidth || y < 0 || y > viewHeight) {
            // start the release release animation
            startRelease();
            // remember to remove the pending press
            target.removeCallbacks(pendingPress);
            pendingPress = null;
            pressed = false;

            // The finger left the view, so any queued click is dropped.
            pendingClick = false;
        }
    }

    /**
     * When the target's parent is an AdapterView, calls its item listener with the target's
     * position and id. Any exception is printed and swallowed, so ClickRunnable still goes on to
     * performClick.
     */
    private void performItemClick() {
        try {
            View  child = getTarget(RippleHelper.this);
            View parentView = (View) child.getParent();
            if(parentView instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) parentView;
                int position = adapterView.getPositionForView(child);
                AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
                if(listener != null) {
                    listener.onItemClick(adapterView, child, position, adapterView.getItemIdAtPosition(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling also drops the queued click and ends the press.
     */
    private void cancelPress() {
        // start the release anim if got pressed before
        startRelease();

        // remember to remove the pending press
        target.removeCallbacks(pendingPress);
        pendingPress = null;
        pressed = false;

        pendingClick = false;// 取消点击事件
    }

    /**
     * Release only starts the fade-out; pressed stays true until draw finishes it, and that is
     * where the queued click is posted.
     */
    private void onRelease() {
        startRelease();
    }

    /**
     * button style 圆角矩形
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * corner rect's width and height
     */
    public void setSize(int w, int h) {
        // Needed for rounded mode, whose drawing uses bounds; call it when the target's size
        // changes.
        viewWidth = w;
        viewHeight = h;

        if (bounds == null) {
            bounds = new RectF(0, 0, viewWidth, viewHeight);
        } else {
            bounds.set(0, 0, viewWidth, viewHeight);
        }
    }

    /**
     * to draw corner rect ripple effect
     */
    public final void draw(Canvas canvas) {
        // Once pressed is cleared, draw stops invalidating and the frame loop ends.
        if (!pressed || !enabled) {
            return;
        }

        // save the canvas in case its bounds have been modified
        canvas.save();
        int scrollX = target.getScrollX();
        int scrollY = target.getScrollY();
        // Offsets the canvas by the scroll so the ripple stays on the visible area of a scrolled
        // target.
        if (scrollX != 0 || scrollY != 0) { // in case of a ScrollView
            // make the ripples not move
            canvas.translate(scrollX, scrollY);
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(rippleColor);

        // Only the rectangle mode applies the animated alpha; rounded mode uses rippleColor's own
        // alpha.
        if (cornerRadius == 0) {
            // draw a rectangle
            paint.setAlpha((int) (255 * alpha));
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        } else {
            // draw the rounded rectangle
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        alpha += alphaSpeed;
        // The fade-out ends when alpha drops below 0: pressed clears, which ends the loop, and a
        // queued click is posted. From 0.1 at -0.005 per draw this takes 20 frames.
        if (alphaSpeed < 0) {
            if (alpha < targetAlpha) {
                alpha = targetAlpha;
                pressed = false;
                // has a tap been performed and the contextMenu not yet opened?
                if (pendingClick) {
                    // Posting runs the click after the current draw pass.
                    target.post(new  ClickRunnable(this));
                    pendingClick = false;
                }
            }
        } else if (alpha > targetAlpha) {
            alpha = targetAlpha;
        }

        if (cornerRadius == 0) {
            paint.setColor(pressColor);
            canvas.drawCircle(currentX, touchY, radius, paint);
        } else {
            // Cut off the Ripple outside the rounded rectangle: the white rounded rectangle in the
            // layer acts as a mask; SRC_IN keeps only the part of the circle inside the corners.
            int count = canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG);
            paint.setColor(0xFF_FF_FF_FF);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            paint.setColor(pressColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawCircle(currentX, touchY, radius, paint);
            canvas.restoreToCount(count);
        }

        // The centre moves toward targetX and is clamped so it never overshoots.
        currentX += velocityX;
        if (velocityX < 0) {
            if (currentX < targetX) {
                currentX = targetX;
            }
        } else if (currentX > targetX) {
            currentX = targetX;
        }

        // The radius grows each frame and is capped at maxRadius.
        radius += radiusSpeed;
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        // restore the canvas
        canvas.restore();
        // Requests the next frame; this self-invalidation drives the animation.
        target.invalidate();
    }


    public final void onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return;
        }

        // getAction is not masked, so multi-touch pointer actions fall to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelPress();
                break;
            case MotionEvent.ACTION_MOVE:
                onMoveOutside(ev);
                break;
            default:
                useFixedDuration = false;
                break;
        }
    }


    public final boolean isPressed() {
        return pressed;
    }

    /**
     * Queues a click to run when the ripple finishes fading out. Taps closer than 200 ms to the
     * last one, on any helper, are ignored. Math.abs keeps a clock that moved backwards from
     * blocking taps.
     */
    public final void markPendingClick() {
        long currTime = System.currentTimeMillis();
        long timeElapsed = Math.abs(currTime - lastTapTime);
        if (timeElapsed > 200L) {
            lastTapTime = currTime;
            pendingClick = true;
        }
    }

    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }
}
