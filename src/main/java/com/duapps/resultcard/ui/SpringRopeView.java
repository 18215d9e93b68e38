/*
 * Draws a filled shape in back_color from linePosition down to the bottom; its top edge is a
 * quadratic curve through the control point controlY. startAnimation moves controlY from
 * maxControlY toward linePosition over amplitudeTime ms with a DampedCosineInterpolator. It
 * redraws on each frame and notifies an optional end listener. setSpringPosition instead sets the
 * control point directly.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.resultcard.animation.DampedCosineInterpolator;
import com.duapps.scene.Resources2;
import com.duapps.util.DensityUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 矩形结果页绳子样式的View
 */
public class SpringRopeView extends View {

    /**
     * View宽度
     */
    private int width;
    /**
     * View高度
     */
    private int height;

    /**
     * View中心点x
     */
    private int centerX;

    /**
     * View中心点y
     */
    private int centerY;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * Path
     */
    private Path path;

    /**
     * 贝塞尔控制点y坐标，当值为0的时候，位于绳子所在的直线上
     */
    private int controlY;

    /**
     * 贝塞尔控制点y坐标最大值
     */
    private int maxControlY;

    /**
     * 直线正常的位置Y坐标（结束position）
     */
    private int linePosition;

    /**
     * 绳子最大值
     */
    private int maxAmplitude;

    /**
     * 绳子弹跳次数
     */
    private int amplitudeCount;

    /**
     * 绳子弹跳时间
     */
    private int amplitudeTime;

    /**
     * 背景色
     */
    private int backColor;

    /**
     * 设置画笔的抗锯齿
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter;

    /**
     * 绳子拉直的动画是否正在执行中
     */
    private boolean animating = true;

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPath();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Resources2.Styleable.SpringRopeView);
        maxAmplitude = typedArray.getDimensionPixelOffset(Resources2.Styleable.SpringRopeView_max_amplitude, DensityUtils.dpToPxInt(context, 50));
        linePosition = typedArray.getDimensionPixelOffset(Resources2.Styleable.SpringRopeView_line_position, DensityUtils.dpToPxInt(context, 0));
        amplitudeCount = typedArray.getInteger(Resources2.Styleable.SpringRopeView_amplitude_count, 5);
        amplitudeTime = typedArray.getInteger(Resources2.Styleable.SpringRopeView_amplitude_time, 1000);
        // A symmetric quadratic reaches halfway to its control, so the curve's midpoint dips
        // exactly maxAmplitude below the line: linePosition 0 and amplitude 150px give maxControlY
        // 300 and a 150px dip.
        maxControlY = linePosition + maxAmplitude * 2;
        controlY = maxControlY;
        backColor = typedArray.getColor(Resources2.Styleable.SpringRopeView_back_color,Color.WHITE);
        typedArray.recycle();
    }

    private void initPath() {
        path = new Path();
    }

    /**
     * 开启绳子弹跳动画
     */
    public void startAnimation() {
        // Resets to the top value first, so a restart jumps back. Each call creates its own
        // animator, and earlier ones are not cancelled here.
        controlY = maxControlY;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{controlY, linePosition});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the field directly and uses postInvalidate, so redraws work from
                // whichever thread the update arrives on.
                SpringRopeView.this.controlY = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is optional and is read at end time, so one set after start is
                // still notified.
                if(null != listener)
                    listener.onAnimationEnd();
            }
        });
        valueAnimator.setDuration(amplitudeTime);
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
        // The frequency is π times amplitudeCount; the default count of 5 gives about 15.71.
        interpolator.setFrequency((float) (Math.PI * amplitudeCount));
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }

    private OnAnimationEndListener listener;

    public void setAnimationEndListener(OnAnimationEndListener listener){
        this.listener = listener;
    }

    public interface OnAnimationEndListener{
        void onAnimationEnd();
    }

    public long getAmplitudeTime() {
        return amplitudeTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(paintFlagsDrawFilter);
        super.onDraw(canvas);
        path.reset();
        // Traces the left edge down, the bottom, and the right edge up, then curves back to the
        // left end through (centerX, controlY), so the fill covers everything below the curve.
        path.moveTo(0,linePosition);
        path.lineTo(0,height);
        path.lineTo(width,height);
        path.lineTo(width,linePosition);
        path.quadTo(centerX, controlY, 0, linePosition);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
    }



    public void setSpringPosition(float percent) {
        // Same linear mapping as SpringRectView: with linePosition 0 and maxControlY 300, percent
        // 0.25 gives 75. Percent is not clamped, so values outside 0 to 1 extend past either end.
        controlY = (int) (linePosition + (maxControlY - linePosition) * percent);
        postInvalidate();
    }
}
