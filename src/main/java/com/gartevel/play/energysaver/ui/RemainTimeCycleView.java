/*
 * Draws a 240° gauge with an open gap at the bottom. It has a track arc whose swept part carries a
 * white gradient and whose rest is dim, and a shorter glow arc on an outer ring that ends at the
 * current angle. A flash icon and the percent label ride at the sweep's end. setPercent turns a
 * percent into sweepAngle and the label, then redraws. onSizeChanged builds all the geometry, so
 * both must have run before the first draw; percentText and layerRect start null.
 */
package com.gartevel.play.energysaver.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.gartevel.play.energysaver.AppResourceIds;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

public class RemainTimeCycleView extends View {


    private Context context;
    private Paint paint;
    private int percent;

    private int ringWidth;  // 底层圆环厚度
    private int textSize;        // 字体大小

    private int gap;   // 圆环之间的间隙
    private int margin;   // 圆环和画布之间留的空白
    private int progressStrokeWidth;   // 第一个圆环的线宽
    private RectF trackRect;    // 底层圆环的区域
    private RectF progressRect;      // 第一个圆环
    private RectF iconRect;
    private RectF layerRect;


    private int centerX;  // 画布的中心坐标
    private int centerY;  // 画布的中心坐标

    private int[] trackColors;
    private int[] progressColors;

    private Bitmap flashIcon;



    private float sweepAngle;  // 扫过的角度

    private float iconRadius;   // 小图标都绕着这个半径转
    private float textRadius;   // 百分比字符绕着这个半径转
    private int iconHalfWidth;
    private int iconHalfHeight;

    private Rect textBounds;
    private int offsetX;
    private int offsetY;

    private int textWidth;
    private String percentText;
    private int bottomGap = 5;
    private int topGap = 6;


    public RemainTimeCycleView(Context context) {
        this(context, null);
    }

    public RemainTimeCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Defaults are 16dp for the ring width and 13dp for the text size.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.RemainTimeCycleView);
        ringWidth = a.getDimensionPixelSize(AppResourceIds.StyleableAttrs.RemainTimeCycleView_innerCycleStrokeWidth,
                DisplayHelper.dpToPxInt(this.context, 16));
        textSize = a.getDimensionPixelSize(AppResourceIds.StyleableAttrs.RemainTimeCycleView_perTextSize, DisplayHelper.dpToPxInt(this.context, 13));
        a.recycle();
        initDrawing();
    }

    private void initDrawing() {

        progressStrokeWidth = DisplayHelper.dpToPxInt(context, 4);
        gap = DisplayHelper.dpToPxInt(context, 8);
        margin = DisplayHelper.dpToPx(context, 10f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ringWidth);
        paint.setTextSize(textSize);

        trackRect = new RectF();
        progressRect = new RectF();

        // Four track stops paired with positions 0, pos/2, pos and 1 in drawCycle: the swept track
        // brightens from dim to opaque over its first half and stays opaque to the sweep end.
        trackColors = new int[]{0x66_FF_FF_FF, 0xFF_FF_FF_FF, 0xFF_FF_FF_FF, 0x66_FF_FF_FF};
        // The glow alpha rises from 0 at its start to 0x52 at its end, the stop placed at
        // prSweepAngle/360.
        progressColors = new int[]{0x00_FF_FF_FF, 0x52_FF_FF_FF, 0x00_FF_FF_FF};
        progressColors = new int[]{0x00_FF_FF_FF, 0x52_FF_FF_FF, 0x00_FF_FF_FF};
        iconRect = new RectF();
        textBounds = new Rect();

    }

    private void drawCycle(Canvas canvas) {

        // 画底层的圆环
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF_FF_FF_FF);
        canvas.save();
        // Angle 0 of both the arc and the gradient is at 3 o'clock; rotating by -210 moves the
        // start to 150° (lower left), so a 240° arc ends at 30° (lower right) and the bottom 120°
        // stays open.
        canvas.rotate(-210, centerX, centerY);
        paint.setStrokeWidth(ringWidth);
        // Fraction of a full turn for the gradient stops; percent 50 gives a sweep of 120° and pos
        // 0.333.
        float pos = sweepAngle / 360f;
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, trackColors, new float[]{0, pos / 2, pos, 1});
        paint.setShader(sweepGradient);
        canvas.drawArc(trackRect, 0, sweepAngle, false, paint);

        paint.setShader(null);
        paint.setColor(0x30FFFFFF);
        // The unswept rest of the 240° track is drawn flat at low alpha with no gradient.
        canvas.drawArc(trackRect, sweepAngle, 240 - sweepAngle, false, paint);
        canvas.restore();


        // 画扫过的第一个圆环

        paint.setColor(0xFF_FF_FF_FF);
        // An offscreen layer lets the DST_OUT circle below erase only the glow arc, not the track
        // already on the canvas.
        int count = canvas.saveLayer(layerRect, paint, Canvas.ALL_SAVE_FLAG);
        canvas.save();

        // The glow is two thirds of the sweep below 90° and exactly 90° from there on; a sweep of
        // 72° (30%) gives 48°, and 120° (50%) gives 90°.
        float prSweepAngle = (sweepAngle >= 90) ? 90 : sweepAngle * (2f / 3);
        // Starts the glow so it ends exactly at the sweep end; sweep 120° with glow 90° rotates to
        // 30 - 210 = -180.
        int startAngle = (int) (sweepAngle - prSweepAngle) - 210;
        canvas.rotate(startAngle, centerX, centerY);
        sweepGradient =
                new SweepGradient(centerX, centerY, progressColors, new float[]{0, prSweepAngle / 360f, 1});
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setShader(sweepGradient);
        canvas.drawArc(progressRect, 0, prSweepAngle, false, paint);

        paint.setShader(null);
        canvas.restore();

        // 画跟着绕圈的小图标
        Bitmap shadowIcon = getFlashIcon();
        float radianSweep = -sweepAngle - 60;
        // With sin for x and cos for y, angle 0 points straight down; -(sweep+60)° puts sweep 0 at
        // the lower-left arc start and sweep 120 at the top, so the icon follows the arc end.
        double radian = (radianSweep / 360) * 2 * Math.PI;
        int iconLeft = (int) (centerX + iconRadius * Math.sin(radian)) - shadowIcon.getWidth() / 2;
        int iconTop = (int) (centerY + iconRadius * Math.cos(radian)) - shadowIcon.getHeight() / 2;

        // Punches a circle the size of the icon out of the glow layer, so the arc does not show
        // under the icon.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        RectF rectF = new RectF(iconRect);
        rectF.offset(iconLeft, iconTop);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(iconHalfWidth + iconLeft, iconHalfHeight + iconTop, iconHalfWidth, paint);
        paint.setXfermode(null);
        // Composites the glow layer, with its hole, back onto the canvas before the icon is drawn
        // on top.
        canvas.restoreToCount(count);

        //画大圆圈上旋转的点点
        canvas.drawBitmap(shadowIcon, iconLeft, iconTop, paint);
        // 画跟着绕圈的百分比文字

        int textLeft = (int) (centerX + textRadius * Math.sin(radian)) - textBounds.width() / 2 - textBounds.left;
        // The label is centred on the same angle at textRadius, using the bounds of "99%" and
        // subtracting their left and top because drawText places the baseline origin.
        int textTop = (int) (centerY + textRadius * Math.cos(radian)) - textBounds.height() / 2 - textBounds.top;
        // A one-digit label is narrower than "99%", so it moves right by two thirds of one
        // character; 60 px bounds give 60/3/3×2 ≈ 13 px.
        if (percent < 10) {
            textLeft += (int) ((textBounds.width() * 1.0f / "99%".length()) / 3.0f * 2);
        }

        // The shift is largest at 50% and falls to zero at 30% and 70%; at 40% it is (20-10)/20 =
        // half of (width - height)/2.
        if (30 < percent && percent < 70) {
            // 中间段的百分比文字向下偏移
            textTop += (int) ((20 - Math.abs(percent - 50)) * 1.0f / 20.0f * (textBounds.width() - textBounds.height()) / 2.0f);
        }

        paint.setColor(0xB3_FF_FF_FF);
        canvas.drawText(percentText, textLeft, textTop, paint);

    }

    /**
     * Decoded once and cached, because both onSizeChanged and every draw need it.
     */
    private Bitmap getFlashIcon() {
        if (flashIcon == null) {
            flashIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bl_diagnostic_main_page_flash_icon);
        }
        return flashIcon;
    }

    /**
     * The label uses the raw value, so 150 shows "150%" while the angle stops at 100; 1 is raised
     * to 2, so the start still moves, and 99 passes unchanged.
     */
    public void setPercent(int percent) {
        percentText = percent + "%";
        if (percent <= 0) {
            percent = 0;
        } else if (percent >= 100) {
            percent = 100;
        } else if (percent <= 2) {
            percent = 2;
        } else if (percent >= 99) {
            percent = 99;
        }
        this.percent = percent;
        // 240° spans 0–100%, 2.4° per percent; 50 gives 120°.
        sweepAngle = percent * (1.f * 240 / 100);
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCycle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // Side is the smaller of w and h/3×4; a 300×300 view gives 300, a 600×300 view gives 400,
        // taller than the view.
        int side = (h / 3 * 4) >= w ? w : h / 3 * 4;
        offsetX = (w - side) >> 1;
        // For 600×300 with side 400, offsetX = 100 and offsetY = (200 - 200)/2 = 0.
        offsetY = (h * 2 / 3 - side / 2) >> 1;

        paint.setStrokeWidth(1);
        // Measured on "99%", the widest expected label, so every later inset and radius leaves
        // room for two-digit text.
        paint.getTextBounds("99%", 0, "99%".length(), textBounds);
        textWidth = textBounds.width();

        // 百分比文字绕圈的半径
        textRadius = (side - textWidth) >> 1;

        // Bounds of the offscreen layer used in drawCycle.
        layerRect = new RectF(0, 0, side, side);
        layerRect.offset(offsetX, offsetY);

        progressRect.left = 0 + (progressStrokeWidth >> 1) + margin;
        progressRect.top = progressRect.left;
        progressRect.right = side - progressRect.left;
        progressRect.bottom = side - progressRect.left;
        progressRect.offset(offsetX, offsetY);
        // Insetting by the text width leaves an outer band in which the label circles at
        // textRadius.
        progressRect.inset(textWidth, textWidth);


        // The track sits inside the glow ring: past its full stroke, half the track stroke and the
        // gap, so the two rings never overlap.
        float lefTop = (progressStrokeWidth >> 1) + margin + (progressStrokeWidth >> 1) + (ringWidth >> 1) + gap;
        trackRect.left = lefTop;
        trackRect.top = lefTop;
        trackRect.right = side - lefTop;
        trackRect.bottom = side - lefTop;
        float center = side >> 1;
        trackRect.offset(offsetX, offsetY);
        trackRect.inset(textWidth, textWidth);

        this.centerX = offsetX + (int) center;
        this.centerY = offsetY + (int) center;

        // The icon rides on the glow ring's radius.
        iconRadius = (progressRect.right - progressRect.left) / 2.0f;

        // 小图标跟着第一条圆环在运动
        Bitmap shadowIcon = getFlashIcon();
        iconRect.left = 0;
        iconRect.top = 0;
        iconRect.right = shadowIcon.getWidth();
        iconRect.bottom = shadowIcon.getHeight();
        iconRect.offset(offsetX, offsetY);
        // The half sizes centre the erasing circle on the icon.
        this.iconHalfWidth = (int) ((iconRect.right - iconRect.left) / 2.0f);
        this.iconHalfHeight = (int) ((iconRect.bottom - iconRect.top) / 2.0f);


    }
}
