/*
 * Draws a phone image that a horizontal scan line sweeps over: above the line the plain phone
 * bitmap is shown and below it the circuit bitmap, so the sweep reveals or covers the circuit.
 * onSizeChanged runs layoutSizes to centre the images and derive the sweep range, then parks the
 * line at the bottom of that range. startAnimation drives a fraction through the nested
 * BezierInterpolator, and on each frame updateScanPosition turns it into a line Y before a redraw
 * follows. Bitmaps are decoded once on first use, and layoutSizes fetches two of them, so
 * setNormal must run before the first size change to affect those two.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.gartevel.play.energysaver.cpuguard.CpuDataManager;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

public class CpuCoolerView extends View {

    private static int paddingPx;
    private static Paint fillPaint;
    private static int phoneHeight;
    private static int scanRayX;

    private static Paint linePaint;

    private static final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static RectF circleRect;
    private static RectF innerRect;
    private static RectF phoneRect = new RectF();
    private static Rect srcRect = new Rect();
    private static RectF clipRect = new RectF();
    private float centerX;
    private float centerY;
    private static float circleLeft;
    private static float circleTop;
    private static float circleRight;
    private static float circleBottom;
    private static float phoneLeft;
    private static float phoneTop;
    private static float phoneRight;
    private static float phoneBottom;
    private static float strokeWidth;
    private static int centerLineColor;
    private static int scanCircleColor;
    private float clipInset;
    private static float lastScanRayHeight;
    private static float animFraction;
    private LinearGradient shader;

    private static float radius;
    private Matrix matrix = new Matrix();
    private float gradientStart;
    private float angle;
    private static float arcRadius;
    private float circleCenterX;
    private float scanRayY;
    private static float arcStep;
    private static float ringWidth;
    private static float diameter;
    private float halfStroke;
    private Context context;
    private Bitmap phoneBitmap;
    private Bitmap phoneWithCircuitBitmap;
    private Bitmap scanRayBitmap;
    private static float scanRayHeight;
    /**
     * Chooses between the normal and abnormal bitmap sets; it is read only when a bitmap is first
     * decoded.
     */
    private boolean normal = true;
    private static int phoneWidth;
    private static float scanStartY;
    private static int cutoffY;
    /**
     * Set once from CpuDataManager at construction; when false the scan-line bitmap is not drawn,
     * though the phone halves still split at its position.
     */
    private boolean showScanRay;
    private boolean visible = true;

    public CpuCoolerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Derives all geometry from the view size. The phone and scan-line bitmaps are decoded here,
     * and their sizes fix the phone rectangle, which is centred at the bitmap's own pixel size.
     * Example with h = 500: centerY = 250 and radius = 250 - 50 = 200, so diameter = 400.
     */
    private void layoutSizes(int w, int h) {
        centerX = w / 2.0F;
        centerY = h / 2.0F;
        radius = centerY - h / 10.0F;
        diameter = radius * 2;

        circleLeft = centerX - radius;
        circleTop = centerY - radius;
        circleRight = centerX + radius;
        circleBottom = centerY + radius;

        arcStep = radius / 3;
        ringWidth = arcStep / 1.5F;

        phoneWidth = getPhoneWithCircuit().getWidth();
        phoneHeight = getPhoneWithCircuit().getHeight();

        // phoneWidth and phoneHeight are ints, so halving truncates: a width of 201 gives 100 on
        // each side and a 200-pixel-wide rectangle.
        phoneLeft = centerX - phoneWidth / 2;
        phoneTop = centerY - phoneHeight / 2;
        phoneRight = centerX + phoneWidth / 2;
        phoneBottom = centerY + phoneHeight / 2;

        // 84% of the way down the phone; the same 0.84 factor sets the sweep span in arcRadius
        // below.
        cutoffY = (int)(phoneHeight * 0.84f + phoneTop);


        paddingPx = DisplayHelper.dpToPx(context, 3.0F);
        strokeWidth = DisplayHelper.dpToPx(context, 1.0F);
        scanRayHeight = getScanRay().getHeight();
        lastScanRayHeight = scanRayHeight;

        halfStroke = strokeWidth / 2;
        clipInset = halfStroke;

        circleRect.set(circleLeft, circleTop, circleRight, circleBottom);
        innerRect.set(circleLeft, circleTop, circleRight, circleBottom);
        phoneRect.set(phoneLeft, phoneTop, phoneRight, phoneBottom);
        shader = new LinearGradient(0, diameter, 0, diameter + ringWidth, scanCircleColor, getResources().getColor(R.color.cpu_scan_ray_translate_white), Shader.TileMode.MIRROR);
        gradientStart = 0;
        circleCenterX = w;

        // arcRadius is half the vertical travel of the line's centre and scanStartY its top, so
        // the centre moves between scanStartY and scanStartY + 2 * arcRadius. Example: phoneTop
        // 100, phoneHeight 200 and ray height 40 give arcRadius (40 + 168) / 2 = 104 and
        // scanStartY 100 - 20 + 4 = 84, a range of 84 to 292.
        arcRadius = (scanRayHeight + 0.84f * phoneHeight) / 2;
        scanStartY = phoneTop - scanRayHeight / 2 + phoneHeight * 0.02f;

        // Centres the scan-line bitmap horizontally; integer division drops the half pixel when
        // the difference is odd.
        scanRayX = (w - getScanRay().getWidth()) / 2;
    }

    private void initPaints(Context context) {
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        centerLineColor = getResources().getColor(R.color.cool_down_center_line_color);
        scanCircleColor = getResources().getColor(R.color.cool_down_scan_circle_color);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffffffff);

        showScanRay = CpuDataManager.getInstance().isNewVersionLargeScreen();

        // Hardware layers exist from API 11, so older devices keep the default layer type.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // These must exist before layoutSizes, which only calls set() on them.
        circleRect = new RectF(0, 0, 0, 0);
        innerRect = new RectF(0, 0, 0, 0);
        phoneRect = new RectF(0, 0, 0, 0);
        shader = new LinearGradient(0, 0, 0, 0, scanCircleColor, 0, Shader.TileMode.MIRROR);
    }

    private void drawFrame(Canvas canvas) {
        drawPhone(canvas);
        drawScanRay(canvas);
    }

    /**
     * Turns the fraction into degrees and each band into a cosine position: with scanRayY =
     * scanStartY + arcRadius ± arcRadius * cos, 0–60 moves the line from the bottom (scanStartY +
     * 2 * arcRadius) to the top (scanStartY), 75–165 moves it back down because the cosine is
     * subtracted, and 195–355 moves it up again, slowly for the first 45° of cosine over 105
     * units, then quickly for the remaining 135° over 55. Example: angle 30 gives cos 90° = 0, so
     * the line sits at mid-range. In the gaps 60–75, 165–195 and above 355 no branch matches, so
     * scanRayY keeps its last value and the line pauses.
     */
    private void updateScanPosition(float fraction) {
        angle = fraction * 360;
        if (angle >= 0 && angle <= 60) {
            float x = arcRadius * (float)Math.cos(Math.toRadians(angle / 60 * 180));
            scanRayY = scanStartY + arcRadius + x;
        } else if (angle >= 75 && angle <= 165) {
            float x = arcRadius * (float)Math.cos(Math.toRadians((angle - 75) / 90 * 180));
            scanRayY = scanStartY + arcRadius - x;
        } else if (angle >= 195 && angle <= 300) {
            float x = arcRadius * (float)Math.cos(Math.toRadians((angle - 195) / 105 * 45));
            scanRayY = scanStartY + arcRadius + x;
        } else if (angle > 300 && angle <= 355) {
            float x = arcRadius * (float)Math.cos(Math.toRadians((angle - 300) / 55 * 135 + 45));
            scanRayY = scanStartY + arcRadius + x;
        }
    }

    private void drawScanRay(Canvas canvas) {
        if(showScanRay)
        {
            // Centres the bitmap vertically on scanRayY.
            canvas.drawBitmap(getScanRay(), scanRayX, scanRayY - scanRayHeight / 2, null);
        }
    }

    /**
     * Splits the phone at scanRayY: at or below phoneBottom the whole plain phone shows, at or
     * above phoneTop the whole circuit phone, and in between the rows above the line come from the
     * plain bitmap and those below from the circuit one. The source row cutoff equals the screen
     * offset because phoneRect takes the circuit bitmap's size, so both bitmaps are expected to
     * share that size. Example: phoneTop 100 and scanRayY 150.7 give cutoff 50.
     */
    private void drawPhone(Canvas canvas)
    {
        Bitmap phone = getPhone();
        Bitmap phoneWithCircuit = getPhoneWithCircuit();
        // BitmapFactory returns null when a resource cannot be decoded, and then nothing is drawn.
        if (phone == null || phoneWithCircuit == null) {
            return;
        }
        if (scanRayY >= phoneBottom) {
            canvas.drawBitmap(phone, null, phoneRect, null);
        } else if (scanRayY < phoneBottom && scanRayY > phoneTop) {
            int cutoff = (int)(scanRayY - phoneTop);
            int w = phone.getWidth();
            int h = phone.getHeight();
            srcRect.set(0, 0, w, cutoff);
            clipRect.set(phoneLeft, phoneTop, phoneRight, scanRayY);
            canvas.drawBitmap(phone, srcRect, clipRect, null);
            srcRect.set(0, cutoff, w, h);
            clipRect.set(phoneLeft, scanRayY, phoneRight, phoneBottom);
            canvas.drawBitmap(phoneWithCircuit, srcRect, clipRect, null);
        } else {
            canvas.drawBitmap(phoneWithCircuit, null, phoneRect, null);
        }
    }

    /**
     * Decodes on the first call and caches; a later change to normal does not replace a bitmap
     * already decoded. The two getters below follow the same pattern.
     */
    private Bitmap getPhone() {
        if (phoneBitmap == null) {
            if (normal) {
                phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_thermometer);
            } else {
                phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_thermometer_abnormal);
            }
        }
        return phoneBitmap;
    }

    private Bitmap getPhoneWithCircuit() {
        if (phoneWithCircuitBitmap == null) {
            if (normal) {
                phoneWithCircuitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_thermometer_with_circuit);
            } else {
                phoneWithCircuitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_thermometer_with_circuit_abnormal);
            }
        }
        return phoneWithCircuitBitmap;
    }

    private Bitmap getScanRay() {
        if (scanRayBitmap == null) {
            if (normal) {
                scanRayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_scan_line);
            } else {
                scanRayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bl_cpu_guard_cooler_scan_line_abnormal);
            }
        }
        return scanRayBitmap;
    }

    /**
     * Runs one sweep over 4 s after a 600 ms delay. The listener must be non-null, since its
     * onAnimationEnd is called, and ValueAnimator also ends after a cancel, so it fires in that
     * case too.
     */
    public void startAnimation(final AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(4000);
        animator.setStartDelay(600);
        animator.setInterpolator(new BezierInterpolator(0.58f, 0.8f, 0.74f, 0.8f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value has already passed through the Bezier interpolator, so it follows the
                // eased curve, not elapsed time.
                animFraction = (Float) animation.getAnimatedValue();
                updateScanPosition(animFraction);
                // postInvalidate queues onDraw, which reads the new scanRayY.
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutSizes(w, h);
        // A fraction just above zero gives angle 0.0036°, inside the first band where cos is about
        // 1, so the line rests at the bottom of its travel before the animation starts.
        updateScanPosition(0.00001f);
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    /**
     * Cubic Bezier easing from (0,0) to (1,1) through the two given control points, inverted by
     * sampling x at 1024 evenly spaced t values rather than solving for t.
     */
    public class BezierInterpolator implements Interpolator {
        private final PointF cp1 = new PointF();
        private final PointF cp2 = new PointF();
        private final static int SEGMENT_POINTS = 1024;
        private int startPoint = 0;

        public BezierInterpolator(float x1, float y1, float x2, float y2) {
            cp1.x = x1;
            cp1.y = y1;
            cp2.x = x2;
            cp2.y = y2;
        }

        /**
         * Cubic Bezier in one coordinate: s and e are the end values, p1 and p2 the control
         * values.
         */
        private double bezier(double t, double s, double p1, double p2, double e) {
            return (s * Math.pow((1 - t), 3)) +
                    (3 * Math.pow((1 - t), 2) * t * p1) +
                    ((1 - t) * 3 * Math.pow(t, 2) * p2) +
                    (e * Math.pow(t, 3));
        }

        /**
         * Finds the first sample t = i/1024 whose x reaches input and returns y at that t; input 0
         * matches i = 0 and gives 0. The search resumes at the last matched index, which assumes
         * inputs rise across calls, as they do within one run, and resets once the output reaches
         * the end. If no sample reaches input, t stays 1023/1024, where y with control y values of
         * 0.8 is about 1 - 0.6/1024 ≈ 0.9994, so 1 is returned.
         */
        @Override
        public float getInterpolation(float input) {
            float t = input;
            for (int i = startPoint; i < SEGMENT_POINTS; i++) {
                t = 1f * i / SEGMENT_POINTS;
                if (bezier(t, 0, cp1.x, cp2.x, 1) >= input) {
                    startPoint = i;
                    break;
                }
            }

            double output = bezier(t, 0, cp1.y, cp2.y, 1);

            // Close enough to the end: restart the search from the first point
            if (output > 0.999) {
                startPoint = 0;

                return 1;
            }

            return (float) output;
        }

    }
}
