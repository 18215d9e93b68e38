/*
 * Draws a white filled shape on the bottom edge: a quadratic curve from bottom-left to
 * bottom-right, closed back to its start, with its control point currentControlY pixels below the
 * bottom. Negative values make the shape bulge upward into the view. The offset starts at
 * max_amplitude (50dp default) and moves through setCurrentControlY or setSpringPosition, each of
 * which redraws.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.scene.Resources2;
import com.duapps.util.DensityUtils;

/**
 * 矩形结果页绳子样式的View
 */

public class SpringRectView extends View {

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
     * 矩形Rect
     */
    private RectF rect;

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
    private int currentControlY;

    /**
     * 贝塞尔控制点y坐标最大值
     */
    private int maxControlY;

    /**
     * 直线正常的位置Y坐标（结束position）
     */
    private int linePosition;

    /**
     * 矩形尖头最大值
     */
    private int maxAmplitude;

    /**
     * 矩形尖头弹跳次数
     */
    private int amplitudeCount;

    /**
     * 矩形弹跳时间
     */
    private int amplitudeTime;

    /**
     * 设置画笔的抗锯齿
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * 绳子拉直的动画是否正在执行中
     */
    private boolean running = true;

    public SpringRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        init(context, attrs);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPath();
        initPaint();
    }

    private void initPath() {
        path = new Path();
    }



    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Resources2.Styleable.SpringRopeView);
        maxAmplitude = typedArray.getDimensionPixelOffset(Resources2.Styleable.SpringRopeView_max_amplitude, DensityUtils.dpToPxInt(context, 50));
        linePosition = typedArray.getDimensionPixelOffset(Resources2.Styleable.SpringRopeView_line_position, DensityUtils.dpToPxInt(context, 0));
        amplitudeCount = typedArray.getInteger(Resources2.Styleable.SpringRopeView_amplitude_count, 5);
        amplitudeTime = typedArray.getInteger(Resources2.Styleable.SpringRopeView_amplitude_time, 1000);
        // Unlike SpringRopeView, the maximum is the raw amplitude, not linePosition plus twice it,
        // and drawing starts at that maximum.
        maxControlY = maxAmplitude;
        currentControlY = maxControlY;
        typedArray.recycle();
    }

    public long getAmplitudeTime() {
        return amplitudeTime;
    }

    public int getCurrentControlY() {
        return currentControlY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        // Measured from the bottom: with height 200 and currentControlY -40 the control sits at y
        // 160, so the curve's midpoint is at y 180, halfway toward the control.
        int controlY = height + currentControlY;
        path.reset();
        path.moveTo(0, height);
        path.quadTo(centerX, controlY, width, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
        rect.set(0, 0, width, height);
    }

    public void setCurrentControlY(int currentControlY) {
        // Redraws only on a real change; setting an equal value does nothing.
        if (this.currentControlY != currentControlY) {
            this.currentControlY = currentControlY;
            invalidate();
        }
    }

    public void setMaxControlY(int maxControlY) {
        this.maxControlY = maxControlY;
    }

    public void setSpringPosition(float percent) {
        // Linear mapping from linePosition (percent 0) to maxControlY (percent 1), truncated:
        // linePosition 0, maxControlY 150 and percent 0.5 give 75. postInvalidate allows calls
        // from other threads.
        currentControlY = (int) (linePosition + (maxControlY - linePosition) * percent);
        postInvalidate();
    }
}
