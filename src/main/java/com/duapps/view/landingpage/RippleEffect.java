/*
 * Draws a press highlight for a host view: on touch down a tinted background fades in while a
 * circle grows from the touch point and slides horizontally toward the view's middle; on release,
 * cancel or moving outside, both fade out faster. The host must forward touch events to
 * onTouchEvent and call draw while drawing; each draw advances the animation one step and
 * invalidates the view to get the next step. requestClick marks a click as pending, and that click
 * is posted only when the fade-out reaches zero alpha, so the action follows the animation. Screen
 * width and last click time are static and shared by every instance.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

/**
 * 按下特效类
 */
public class RippleEffect {

    /**
     * Static helpers let PerformClickRunnable reach the private dispatch method and the host view.
     */
    public static void performItemClick(RippleEffect effect) {
        effect.dispatchItemClick();
    }

    public static View getHostView(RippleEffect effect) {
        return effect.view;
    }

    // 屏幕width
    private static int screenWidth = 0;
    /**
     * Static, so the 200 ms debounce in requestClick spans all ripple instances.
     */
    private static long lastClickTime = 0;

    private final View view;

    // 最终的透明度
    private float targetAlpha;
    /**
     * Background fill color; rippleColor is the circle's color. Both start at 0, which is fully
     * transparent.
     */
    private int color = 0;
    private int rippleColor = 0;
    /**
     * Created lazily by onTouchDown or setSize; used for rounded-corner drawing and as the layer
     * bounds.
     */
    private RectF bounds;
    private float cornerRadius;
    private boolean enabled = true;
    private final Paint paint;

    // 用来绘制波纹的参数
    // 是否在绘制波纹
    private boolean running;
    // 波纹变化总时长
    private int duration;
    // 透明度渐变到0的时常
    private int fadeDuration;
    // 透明度变化的时间
    private int alphaDuration;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by requestClick, consumed when the fade-out completes in draw, and cleared by cancel or
     * a move outside the view.
     */
    private boolean pendingClick;

    // 波纹的位置
    private float touchX;
    private float touchY;
    // 波纹当前半径
    private float currentRadius;

    // 波纹的缩放速度
    private float radiusSpeed;
    // 波纹的X移动速度
    private float velocityX;

    // 波纹最大半径
    private float maxRadius;
    // 波纹中心X点(会向X移动)
    private float centerX;

    // 当前透明度
    private float alpha;
    // 每次透明度变化的值
    private float alphaStep;

    // 动画刷新任务
    private Runnable invalidateTask;

    private boolean useFixedDuration = false;
    private int fixedDuration = 800;

    public RippleEffect(View view) {
        view.setClickable(true);
        this.view = view;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Returns true when (x, y), given in the parent's coordinates, lies strictly inside a visible
     * clickable leaf view. Groups are entered only when the point is inside them, with the point
     * shifted by the group's left and top: (50, 30) in a group at left 40, top 10 becomes (10,
     * 20).
     */
    private boolean hitTestChildren(final ViewGroup parent, final float x, final float y) {
        final int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                // 统一计算相对父类视图的坐标
                if (x >= child.getRight()
                        || x <= child.getLeft()
                        || y >= child.getBottom()
                        || y <= child.getTop()) {
                    continue;
                }
                final float tmpX = x - child.getLeft();
                final float tmpY = y - child.getTop();
                final boolean hit = hitTestChildren((ViewGroup) child, tmpX, tmpY);
                if (!hit) continue;
                return true;
            } else {
                // 命中可点击的子视图
                if (child.isClickable() && x < child.getRight() && x > child.getLeft() && y < child.getBottom() && y > child.getTop()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onTouchDown(MotionEvent event) {
        if (pendingClick
                || !view.isEnabled()) {
            return;
        }
        // A touch on a clickable child leaves that child to react and shows no ripple.
        if (view instanceof ViewGroup) {
            final boolean handled = hitTestChildren((ViewGroup) view, event.getX(), event.getY());
            if (handled) {
                return;
            }
        }
        running = true;
        touchY = event.getY();
        if (screenWidth == 0) {
            final WindowManager manager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            screenWidth = manager.getDefaultDisplay().getWidth();
        }
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        if(bounds == null){
            bounds = new RectF(0, 0, viewWidth, viewHeight);
        }
        // 按下时间和宽度有关
        if (!useFixedDuration) {
            // Duration scales with width: a 540 px view on a 1080 px screen gives 1000 ms, a
            // full-width view 2000 ms, and narrower views are raised to 1000 ms.
            duration = (int) ((2000.0f * viewWidth) / screenWidth);
            if (duration < 1000) {
                duration = 1000;
            }
        }else{
            duration = fixedDuration;
        }
        fadeDuration = 300;
        alphaDuration = 400;
        // X方向移动到中点高亮的位置
        touchX = event.getX();
        centerX = viewWidth >> 1;
        // The center covers its distance in duration / 20 draw steps: touch at 100, center 270,
        // duration 1000 gives 3.4 px per step over 50 steps.
        velocityX = (centerX - touchX) * 20 / duration;
        // Y方向相对不变，从小变到正好触及到边界
        currentRadius = 0;
        // maxRadius is the distance from the horizontal middle at touchY to the farther edge:
        // width 400, touchY 80 in a 100 px view gives sqrt(200² + 80²) ≈ 215.4.
        if (touchY >= (viewHeight >> 1)) {
            maxRadius = (float) Math.sqrt(Math.pow((viewWidth >> 1), 2) + Math.pow(touchY, 2));
        } else {
            maxRadius = (float) Math.sqrt(Math.pow((viewWidth >> 1), 2) + Math.pow(viewHeight - touchY, 2));
        }
        radiusSpeed = (maxRadius - currentRadius) * 20 / duration;
        // 透明度从0到0.1
        alpha = 0.0f;
        targetAlpha = 0.1f;
        // 2 / 400 = 0.005 per step, so alpha reaches the 0.1 target after 20 steps.
        alphaStep = 2.0f / alphaDuration;
        invalidateTask = new InvalidateRunnable();
        // The first redraw is requested after 100 ms; from then on draw keeps invalidating itself
        // while running.
        view.postDelayed(invalidateTask, 100);
    }

    private void onTouchMove(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        if (x < 0 || x > viewWidth
                || y < 0 || y > viewHeight) {
            // 移出视图，进入渐变消失过程
            startFadeOut();
            // Removing the task stops only a pending first redraw; draw's own loop stops because
            // running becomes false.
            view.removeCallbacks(invalidateTask);
            invalidateTask = null;
            // 如果已经动画结束了，就要去掉动画
            running = false;
            pendingClick = false;
        }
    }

    /**
     * Acts only when the direct parent is an AdapterView; any exception, including one thrown by
     * the listener, is printed and swallowed.
     */
    private void dispatchItemClick() {
        try {
            final View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                final AdapterView<?> adapterView = (AdapterView<?>) parent;
                final int position = adapterView.getPositionForView(view);
                final AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
                if (null != listener) {
                    listener.onItemClick(adapterView, view, position,
                            adapterView.getItemIdAtPosition(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancel() {
        // 取消，进入渐变消失过程
        startFadeOut();
        view.removeCallbacks(invalidateTask);
        invalidateTask = null;
        // 如果已经动画结束了，就要去掉动画
        running = false;
        pendingClick = false;
    }

    private void onTouchUp() {
        startFadeOut();
    }

    // 开始渐变消失，并加快波纹的变化速度
    private void startFadeOut() {
        // Returns early when nothing is running or a fade-out is already under way (negative
        // step), so repeated up or cancel events don't reverse it again.
        if (!running) {
            return;
        }
        if (alphaStep <= 0) {
            return;
        }
        // Alpha restarts at 0.1 and counts down by 0.005 per step; with duration 1000 and fade
        // 300, movement and growth speed up by a factor of about 3.3.
        alpha = 0.1f;
        alphaStep = -alphaStep;
        targetAlpha = 0.0f;
        velocityX = velocityX * duration / fadeDuration;
        radiusSpeed = radiusSpeed * duration / fadeDuration;
    }

    /**
     * 设置背景的圆角角度
     */
    public void setCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    /**
     * Sets the drawing size and bounds; a later touch down replaces the width and height with the
     * view's own, but keeps existing bounds.
     */
    public void setSize(final int width, final int height) {
        viewWidth = width;
        viewHeight = height;
        if(bounds == null) {
            bounds = new RectF(0, 0, viewWidth, viewHeight);
        }else{
            bounds.set(0, 0, viewWidth, viewHeight);
        }
    }

    public final void draw(final Canvas canvas) {
        // 如果没有启动，什么都不画
        if (!running
                || !enabled) {
            return;
        }
        canvas.save();

        final int sX = view.getScrollX();
        final int sY = view.getScrollY();
        // Translating by the scroll offset keeps the effect over the visible area of a scrolled
        // view.
        if (sX != 0 || sY != 0) {
            canvas.translate(sX, sY);
        }

        // 第一步，画背景；第二步，画水波效果
        // 画背景区
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        if (cornerRadius == 0) {
            paint.setAlpha((int) (255.0f * alpha));
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        // 根据速率得到当前的透明度
        alpha += alphaStep;
        // 渐变消失阶段
        if (alphaStep < 0) {
            // When fade-out passes zero the animation stops, and a pending click is posted so it
            // runs after this draw returns.
            if (alpha < targetAlpha) {
                alpha = targetAlpha;
                // 如果已经动画结束了，就要去掉动画
                running = false;
                if (pendingClick) {
                    view.post(new PerformClickRunnable(this));
                    pendingClick = false;
                }
            }
        } else {
            if (alpha > targetAlpha) {
                alpha = targetAlpha;
            }
        }

        // 画波纹
        if (cornerRadius == 0) {
            // 画圆
            paint.setColor(rippleColor);
            canvas.drawCircle(touchX, touchY, currentRadius, paint);
        } else {
            // 画圆角矩形
            canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, paint);
            // 相交
            int layerId = canvas.saveLayer(bounds, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, paint);
            paint.setColor(rippleColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawCircle(touchX, touchY, currentRadius, paint);
            canvas.restoreToCount(layerId);
        }

        // The center moves toward centerX and is clamped there, on whichever side it approached
        // from.
        touchX += velocityX;
        if (velocityX < 0) {
            if (touchX < centerX) {
                touchX = centerX;
            }
        } else {
            if (touchX > centerX) {
                touchX = centerX;
            }
        }
        currentRadius += radiusSpeed;
        if (currentRadius > maxRadius) {
            currentRadius = maxRadius;
        }

        canvas.restore();
        // Invalidating on every running draw drives the next step; once running is false, draw
        // returns early and the loop ends.
        view.invalidate();
    }

    class InvalidateRunnable implements Runnable {
        public void run() {
            view.invalidate();
        }
    }

    public final void onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return;
        }
        // getAction() is compared without masking; actions other than these four only reset
        // useFixedDuration.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                useFixedDuration = false;
                break;
        }
    }

    /**
     * Runs the parent's item click first, then the host view's own performClick.
     */
    public final class PerformClickRunnable implements Runnable {
        private final RippleEffect ripple;

        public PerformClickRunnable(RippleEffect ripple) {
            this.ripple = ripple;
        }

        @Override
        public final void run() {
            RippleEffect.performItemClick(ripple);
            RippleEffect.getHostView(ripple).performClick();
        }
    }

    /**
     * Returns if a ripple animation is running.
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Debounced across all instances: accepted at 1000 ms, a call at 1150 is ignored and one at
     * 1250 is accepted. The click fires only if a later fade-out completes while it is still
     * pending.
     */
    public final void requestClick() {
        final long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - lastClickTime) > 200) {
            lastClickTime = curTime;
            pendingClick = true;
        }
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
    }
}
