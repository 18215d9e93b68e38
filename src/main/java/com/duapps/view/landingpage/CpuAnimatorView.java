/*
 * Draws a CPU cooling animation as a state machine: setState picks a ScanState, onDraw dispatches
 * on it, and most phases call postInvalidate to keep drawing frames until they end. Scanning spins
 * two sweep gradients over a centered rectangle, and scan end blinks the text and fades the
 * rectangle, then calls onScanAnimationEnd once. Cooling grows a clip region frame by frame,
 * cross-fades the rectangle to blue and spins the fan, then calls onCoolDownEnd once
 * coolDownFinished is set. Bitmaps and paints come from init and geometry from onSizeChanged, so
 * drawing needs both. The listener is held weakly.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.scene.Resources2;
import com.duapps.util.FontLoader;

import java.lang.ref.WeakReference;

/**
 * CPU冷却时的外观
 * 扫描：外圈、实底矩形、两条竖线、扫描文字，叠加旋转的扫光动画
 * 冷却：矩形渐变为蓝色，两条线为黑色，扇叶旋转
 * <p>
 * SrcIn: 获取source
 * DstIn: 获取设定的遮罩区域
 */
public class CpuAnimatorView extends View {

    /**
     * Loaded once per class in the static block and shared by every instance.
     */
    private static final Typeface numberTypeface;
    private static final Typeface boldTypeface;
    private int scanTextSize;
    private Paint messagePaint = new Paint();
    private Paint auxPaint;
    private int messageWidth;
    private int messageX;
    private int messageY;
    private String scanMessage;
    private int purpleColor;
    private Paint tempTextPaint = new Paint();
    private Paint sweepPaint1 = new Paint();
    private Paint sweepPaint2 = new Paint();
    private Paint endTempPaint = new Paint();
    private Paint ringPaint = new Paint();
    private Shader sweepShader1;
    private Shader sweepShader2;
    private boolean paused = false;
    private int maxAlpha = 255;
    private float alphaRatio = 1.0F;
    /**
     * Resources
     */
    private Bitmap blackLinesBitmap;
    private Bitmap whiteLinesBitmap;
    private Bitmap outerRing1Bitmap;
    private Bitmap outerRing2Bitmap;
    private Bitmap fanBitmap;
    private Bitmap finishBitmap;
    private Paint bitmapPaint;
    private Matrix fanMatrix;

    /**
     * Dimension
     */
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private int cornerRadius;
    private int linesWidth;
    private int linesHeight;
    private int outerRing1Width;
    private int outerRing1Height;
    private int outerRing2Width;
    private int outerRing2Height;
    private int fanWidth;
    private int fanHeight;
    private int fanCenterX;
    private int fanCenterY;
    private int finishWidth;
    private int finishHeight;
    private int finishCenterX;
    private int finishCenterY;

    private Resources resources;
    private int rotateAngle = 0;
    private int fanRotation = 0;
    private int tempMargin;
    private int shineLineWidth;
    /**
     * Inset of the cooling clip rectangle; loadDimensions resets it to shineLineWidth, and the
     * cooling phases count it down by one per frame.
     */
    private int shineOffset = 100;
    private boolean coolDownFinished = false;
    private boolean overHeated;
    private int saveLayerId1;
    private int saveLayerId2;

    /**
     * Both flags start true so the first frame of scanning and of scan end record their start
     * times; they are never set back to true.
     */
    private boolean scanStarted = true;
    private long scanStartTime;
    private boolean endStarted = true;
    private long endStartTime;
    private int tempTextColor;
    private Paint scanTextPaint = new Paint();
    private Paint purplePaint = new Paint();
    private Paint redPaint = new Paint();
    private Paint bluePaint = new Paint();
    private Paint transPaint;
    /**
     * Ensures onScanAnimationEnd fires only once, even though the final scan frame may be drawn
     * again on later invalidations.
     */
    private boolean finishNotified = false;
    private WeakReference<CoolingListener> stateListener;
    private int scanTextColor;
    private RectF bounds = new RectF();


    private Matrix rotateMatrix = new Matrix();
    /**
     * Two alphas of the same blue, 0x22 then 0xFF, placed at gradient positions 0.6 and 1 in
     * onSizeChanged, so the sweep brightens toward its leading edge.
     */
    private int[] ringColors = {0x223340F3, 0xFF3340F3};
    /**
     * Fully transparent to opaque white: the shine sweep used on the line bitmap.
     */
    private int[] shineColors = {0x00000000, 0xFFFFFFFF};

    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * 0 draws the original color, 1 cross-fades to blue, and 2 or more draws solid blue; it
     * advances each time shineOffset counts down to 0.
     */
    private int coolingPhase = 0;
    private ScanState state = ScanState.SCANNING;

    static {
        numberTypeface = FontLoader.getTypeface(2);
        boldTypeface = FontLoader.getTypeface(1);
    }


    /**
     * Skips init, so bitmaps, paints and dimensions stay unset; only the attribute-set constructor
     * prepares the view for drawing.
     */
    public CpuAnimatorView(Context context) {
        super(context);
    }

    public CpuAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        resources = getResources();

        // Each drawable must be a BitmapDrawable, or the cast throws; their sizes drive all the
        // centered placement.
        outerRing1Bitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpucooler_outterline_ring1)).getBitmap();
        outerRing1Width = outerRing1Bitmap.getWidth();
        outerRing1Height = outerRing1Bitmap.getHeight();

        outerRing2Bitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpucooler_outterline_ring2)).getBitmap();
        outerRing2Width = outerRing2Bitmap.getWidth();
        outerRing2Height = outerRing2Bitmap.getHeight();

        blackLinesBitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpucooler_lines_black)).getBitmap();
        whiteLinesBitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpucooler_lines_white)).getBitmap();
        linesWidth = blackLinesBitmap.getWidth();
        linesHeight = blackLinesBitmap.getHeight();

        fanBitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpucooler_fan)).getBitmap();
        fanWidth = fanBitmap.getWidth();
        fanHeight = fanBitmap.getHeight();
        // Fan center is the pivot drawFan rotates around before moving the bitmap to the view
        // center.
        fanCenterX = fanWidth / 2;
        fanCenterY = fanHeight / 2;

        finishBitmap = ((BitmapDrawable) resources.getDrawable(Resources2.Drawable2.ds_cpu_cooler_finish)).getBitmap();
        finishWidth = finishBitmap.getWidth();
        finishHeight = finishBitmap.getHeight();
        finishCenterX = finishWidth / 2;
        finishCenterY = finishHeight / 2;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);


        fanMatrix = new Matrix();

        // Must run before the paint setup below, which reads scanTextSize, scanTextColor and
        // tempTextColor set there.
        loadDimensions();

        purplePaint.setColor(resources.getColor(Resources2.Color2.cpu_cool_purple_background));

        redPaint.setColor(resources.getColor(Resources2.Color2.cpu_cool_red_background));

        bluePaint.setColor(resources.getColor(Resources2.Color2.cpu_cool_blue_background));

        messagePaint.setTextSize(scanTextSize);
        messagePaint.setColor(scanTextColor);
        messagePaint.setAntiAlias(true);
        auxPaint = new Paint();
        messagePaint.setTypeface(numberTypeface);


        endTempPaint.setTextSize(resources.getDimensionPixelSize(Resources2.Dimen.cpu_scan_end_temperature_text_size));
        endTempPaint.setColor(scanTextColor);
        endTempPaint.setAntiAlias(true);
        endTempPaint.setTypeface(boldTypeface);

        scanTextPaint.setTextSize(scanTextSize);
        scanTextPaint.setColor(scanTextColor);
        scanTextPaint.setAntiAlias(true);
        scanTextPaint.setTypeface(boldTypeface);

        tempTextPaint.setTextSize(scanTextSize);
        tempTextPaint.setColor(tempTextColor);
        tempTextPaint.setAntiAlias(true);
        tempTextPaint.setTypeface(boldTypeface);

    }

    /**
     * alpha matters only when overHeated, where it weights purple against red; otherwise the
     * rectangle is plain purple.
     */
    private void drawScanFrame(Canvas canvas, float alpha) {

        //画外圈
        drawOuterRing(canvas);

        //画实底矩形
        if (overHeated) {
            drawCrossFade(canvas, purplePaint, redPaint, alpha);
        } else {
            drawBoundsRect(canvas, purplePaint);
        }

        //画两条竖线
        canvas.drawBitmap(blackLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, sweepPaint2);
    }

    private void drawBoundsRect(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    private void drawCrossFade(Canvas canvas, Paint topPaint, Paint bottomPaint, float alpha) {
        // Top and bottom get complementary alphas: alpha 0.25 gives top 63 and bottom 191. These
        // shared paints keep the alpha afterwards.
        topPaint.setAlpha((int) (alpha * 0xFF));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, topPaint);
        bottomPaint.setAlpha((int) ((1 - alpha) * 0xFF));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bottomPaint);
    }

    /**
     * dimension
     */
    private void loadDimensions() {
        scanTextSize = resources.getDimensionPixelSize(Resources2.Dimen.cpu_scan_text_size);
        tempMargin = resources.getDimensionPixelSize(Resources2.Dimen.cpu_temperature_margin_size);
        cornerRadius = resources.getDimensionPixelSize(Resources2.Dimen.round_rect_degree);
        shineLineWidth = resources.getDimensionPixelSize(Resources2.Dimen.shine_line_width);
        // Starting the inset at the full shine width makes the first cooling pass begin with the
        // widest margin.
        shineOffset = shineLineWidth;

        //read colors
        purpleColor = resources.getColor(Resources2.Color2.cpu_cool_purple_background);
        scanTextColor = resources.getColor(Resources2.Color2.cpu_scan_text_color);
        tempTextColor = resources.getColor(Resources2.Color2.cpu_scan_text_color);

        scanMessage = getResources().getString(Resources2.String2.cpu_scanning_msg);

    }

    /**
     * Handles both SCANNING and SCAN_END. The sweep runs while scanning and for at least 2 s from
     * the first scan frame. After that, SCAN_END runs a timed blink and fade measured from its own
     * start time.
     */
    private void drawScanState(Canvas canvas) {

        if (scanStarted) {
            scanStarted = false;
            scanStartTime = SystemClock.elapsedRealtime();
        }

        long time;

        float alpha = 1.0f;
        float rotateAlpha = 0;
        //2s
        if (SystemClock.elapsedRealtime() - scanStartTime < 2000 || state == ScanState.SCANNING) {
            drawSweep(canvas);
            drawScanText(canvas, 1.0f);
        } else if (state == ScanState.SCAN_END) {
            //200ms闪一次
            if (endStarted) {
                endStarted = false;
                endStartTime = SystemClock.elapsedRealtime();
            }
            time = SystemClock.elapsedRealtime() - endStartTime;
            // Text alpha falls from 1 toward 0 every 200 ms: at 50 ms it is 1 - 50/200 = 0.75.
            alpha = 1.0f - ((int) (time % 200) / 200.0f);

            //350ms渐变
            rotateAlpha = (int) (time % 350);
            // Frame alpha falls over 350 ms: at 175 ms it is 1 - 175/350 = 0.5; overheated, purple
            // fades out while red fades in.
            rotateAlpha = 1.0f - rotateAlpha / 350.0f;

            // Below 200 ms the frame and the fading text are drawn, from 200 to 350 ms only the
            // frame, and past 350 ms the final frame with alpha 0 (pure red when overheated).
            if (time < 200) {
                //闪烁
                drawScanFrame(canvas, rotateAlpha);
                drawScanText(canvas, alpha);
            } else if (time < 350) {
                //在闪烁结束第一次需要走的过程
                //一个渐变的消失的过程
                drawScanFrame(canvas, rotateAlpha);
            } else {
                //扫描完毕
                drawScanFrame(canvas, 0.0f);
                CoolingListener listener = stateListener == null ? null : stateListener.get();
                if (!finishNotified && listener != null) {
                    listener.onScanAnimationEnd();
                    finishNotified = true;
                }
                // No postInvalidate here, so the scan animation stops redrawing on its own after
                // the end callback.
                return;//扫描完毕不用再invalidate
            }
        }
        // Requests the next frame; this self-invalidation is what keeps the sweep and blink
        // moving.
        postInvalidate();
    }


    private void drawScanText(Canvas canvas, float alpha) {
        messageWidth = (int) messagePaint.measureText(scanMessage);
        messagePaint.setAlpha((int) (0xff * alpha));
        // Half the measured width left of center centers the text horizontally; centerY is used as
        // the text baseline.
        messageX = centerX - (messageWidth >> 1);
        messageY = centerY;
        canvas.drawText(scanMessage, messageX, messageY, messagePaint);
    }

    private void drawSweep(Canvas canvas) {
        //画外圈
        drawOuterRing(canvas);

        //画实底矩形
        drawBoundsRect(canvas, purplePaint);
        canvas.drawBitmap(whiteLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, purplePaint);

        //在实底矩形上面画扫描动画

        canvas.clipRect(bounds);//圆角矩形蒙版

        rotateMatrix.setRotate(rotateAngle, centerX, centerY);
        // Five degrees per frame; the matrix uses the angle as given, so values past 360 simply
        // wrap visually.
        rotateAngle += 5;

        saveLayerId1 = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        sweepShader1.setLocalMatrix(rotateMatrix);
        sweepPaint1.setShader(sweepShader1);
        // First layer: the rotating blue gradient fills the rounded rect, then the SRC_IN circle
        // repaints the gradient only where the rect already has pixels, masking the sweep to its
        // shape.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, sweepPaint1);
        sweepPaint1.setXfermode(srcInMode);
        canvas.drawCircle(centerX, centerY, centerX, sweepPaint1);
        sweepPaint1.setXfermode(null);
        canvas.restoreToCount(saveLayerId1);

        saveLayerId2 = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        sweepShader2.setLocalMatrix(rotateMatrix);
        sweepPaint2.setShader(sweepShader2);
        // Second layer: a white sweep circle, then the lines bitmap with DST_IN keeps the circle
        // only where the bitmap is opaque, so the shine appears just on the lines.
        canvas.drawCircle(centerX, centerY, centerX, sweepPaint2);
        sweepPaint2.setXfermode(dstInMode);
        canvas.drawBitmap(blackLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, sweepPaint2);
        sweepPaint2.setXfermode(null);
        canvas.restoreToCount(saveLayerId2);
    }



    /**
     * The clip inset shrinks by one pixel per frame, widening the visible area. When it reaches 0
     * the phase advances and the inset restarts, so each phase lasts shineLineWidth frames.
     */
    private void drawCooling(Canvas canvas) {

        canvas.save();//保存画布，防止被扫光动画裁剪
        canvas.clipRect(shineOffset, shineOffset, canvas.getWidth() - shineOffset, canvas.getHeight() - shineOffset);
        drawInnerRing(canvas);
        shineOffset--;
        if (shineOffset <= 0) {
            coolingPhase++;
            shineOffset = shineLineWidth;
        }

        if (coolingPhase == 0) {
            if (overHeated) {
                drawBoundsRect(canvas, redPaint);
            } else {
                drawBoundsRect(canvas, purplePaint);
            }
        } else if (coolingPhase == 1) {
            // alpha for the cross-fade: with shineLineWidth 10 and shineOffset 7, (10 - 7) % 10 =
            // 3, giving 1 - 3/10 = 0.7, so the old color fades as blue comes in.
            float alpha = 1 - (float) ((shineLineWidth - shineOffset) % shineLineWidth) / shineLineWidth;
            if (overHeated) {
                drawCrossFade(canvas, redPaint, bluePaint, alpha);
            } else {
                drawCrossFade(canvas, purplePaint, bluePaint, alpha);
            }
        } else {
            drawBoundsRect(canvas, bluePaint);
            CoolingListener listener = stateListener == null ? null : stateListener.get();
            // In the blue phase, once coolDownFinished is set and the listener is alive, it
            // notifies and returns before drawing lines and fan or requesting a frame. Until then,
            // the fan keeps spinning.
            if (coolDownFinished && listener != null) {
                listener.onCoolDownEnd();
                shineOffset = shineLineWidth;
                return;
            }
        }

        //画中间的线
        canvas.drawBitmap(blackLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, ringPaint);
        //画扇叶
        drawFan(canvas);

        canvas.restore();//恢复画布

        postInvalidate();
    }

    /**
     * 用于温度被压制下状态
     *
     * @param canvas Canvas to draw.
     */
    private void drawProtectTime(Canvas canvas) {

        canvas.save();//保存画布，防止被扫光动画裁剪
        canvas.clipRect(shineOffset, shineOffset, canvas.getWidth() - shineOffset, canvas.getHeight() - shineOffset);

        drawInnerRing(canvas);

        shineOffset--;
        CoolingListener listener = stateListener == null ? null : stateListener.get();
        if (shineOffset <= 0 && listener != null) {
            shineOffset = shineLineWidth;
            listener.onCoolDownEnd();
            return;
        }

        drawBoundsRect(canvas, bluePaint);

        //画中间的线
        canvas.drawBitmap(blackLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, ringPaint);

        //画扇叶
        drawFan(canvas);

        canvas.restore();//恢复画布
        postInvalidate();
    }

    private void drawFan(Canvas canvas) {
        // Rotates the fan around its own center, then translates so that center lands on the view
        // center; it turns 15 degrees more on each call.
        fanMatrix.reset();
        fanMatrix.postRotate(fanRotation, fanCenterX, fanCenterY);
        fanMatrix.postTranslate(centerX - fanCenterX, centerY - fanCenterY);
        fanRotation += 15;
        canvas.drawBitmap(fanBitmap, fanMatrix, bitmapPaint);
    }

    private void drawOuterRing(Canvas canvas) {
        canvas.drawBitmap(outerRing1Bitmap, centerX - outerRing1Width / 2, centerY - outerRing1Height / 2, ringPaint);
    }

    private void drawInnerRing(Canvas canvas) {
        canvas.drawBitmap(outerRing2Bitmap, centerX - outerRing2Width / 2, centerY - outerRing2Height / 2, bitmapPaint);
    }

    /**
     * 旋转状态
     *
     * @param canvas
     */
    public void drawRotateState(Canvas canvas) {
        drawInnerRing(canvas);
        if (overHeated) {
            drawBoundsRect(canvas, redPaint);
        } else {
            drawBoundsRect(canvas, purplePaint);
        }
        //画中间的线
        canvas.drawBitmap(blackLinesBitmap, centerX - linesWidth / 2, centerY - linesHeight / 2, ringPaint);
        //画扇叶
        canvas.drawBitmap(fanBitmap, centerX - fanWidth / 2, centerY - fanHeight / 2, bitmapPaint);
    }

    public void setState(ScanState state) {
        this.state = state;
        // postInvalidate may be called off the UI thread, so the state can be changed from any
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // IDLE, FINISHED_ANIM and FINISHED draw nothing, leaving the view blank.
        switch (state) {
            case IDLE:
                break;
            case SCANNING:
                drawScanState(canvas);
                break;
            case SCAN_END:
                drawScanState(canvas);
                break;
            case ROTATE:
                drawRotateState(canvas);
                break;
            case COOLING:
                drawCooling(canvas);
                break;
            case PROTECT_TIME:
                drawProtectTime(canvas);
                break;
            case FINISHED_ANIM:
                break;
            case FINISHED:
                break;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        centerX = w >> 1;
        centerY = h >> 1;
        // Shaders and bounds depend on the center, so they are rebuilt on every size change;
        // drawing the sweep before the first size change would find null shaders.
        sweepShader1 = new SweepGradient(centerX, centerY, ringColors, new float[]{0.6f, 1f});
        sweepShader2 = new SweepGradient(centerX, centerY, shineColors, new float[]{0.6f, 1f});
        // Bounds match the line bitmap's size around the center using integer halves: a 101-pixel
        // width gives a half of 50, so the rect is 100 wide.
        bounds.left = centerX - linesWidth / 2;
        bounds.top = centerY - linesHeight / 2;
        bounds.right = centerX + linesWidth / 2;
        bounds.bottom = centerY + linesHeight / 2;
    }


    public void setCoolDownFinished(boolean finished) {
        // Read only in cooling phase 2 and later, where it lets drawCooling finish.
        coolDownFinished = finished;
    }

    public void setCpuAnimationListener(CoolingListener listener) {
        // Only a weak reference is kept, so the caller must hold the listener elsewhere or the
        // callbacks are silently skipped.
        stateListener = new WeakReference<>(listener);
    }

    public void setOverHeated(boolean overHeated) {
        // Selects red instead of purple for the rectangle while scanning ends, rotating and
        // cooling.
        this.overHeated = overHeated;
    }

    public enum ScanState {
        IDLE,
        SCANNING,
        SCAN_END,
        ROTATE,
        COOLING,
        FINISHED_ANIM,
        FINISHED,
        PROTECT_TIME,
    }

    public interface CoolingListener {

        void onScanAnimationEnd();

        void onCoolDownEnd();
    }


}
