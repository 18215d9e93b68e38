/*
 * Draws a slide-to-unlock hint: three stroked chevron arrows followed by optional text, with a
 * gradient that slides across both in a loop. Sizes come from dp values in init and the text style
 * from XML attributes when given. onSizeChanged calls layoutContent to build the arrow paths, the
 * gradient and the text origin. start runs a 1600 ms animator whose progress translates the
 * gradient through its matrix; if it ends while running is still set, a handler message starts it
 * again 1600 ms later. stop and reset clear running before cancelling, so the end callback does
 * not schedule a restart.
 */
package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gartevel.play.energysaver.util.DisplayHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralmevex.core.R2;
import com.beldezo.lockscreen.util.DimensionUtils;

/** 
 * 滑动解锁图层
 * 
 */
public class SlideUnlockHintView extends View {
    /** 渐变颜色轴 */
    private final static float[] GRADIENT_STOPS = { 0, 0.3f, 1 };

    /**
     * Colors paired position by position with GRADIENT_STOPS; MIRROR tiling in layoutContent
     * repeats them back and forth past the gradient's ends.
     */
    private static final int[] GRADIENT_COLORS = { 0xe6ffffff, 0x30ffffff, 0x30ffffff, };

    /** 箭头数量 */
    private final static int ARROW_COUNT = 3;
    /** 箭头线宽 */
    private static int STROKE_WIDTH;
    /** 箭头间隔 */
    private static int ARROW_SPACING;
    /** 箭头高度 */
    private static int ARROW_HEIGHT;
    /** 文字与箭头的间距 */
    private static int TEXT_GAP;
    /** 文字大小 */
    private static int DEFAULT_TEXT_SIZE;
    /** 箭头横向偏移 */
    private static int ARROW_PADDING_LEFTRIGHT;
    /** 提示文字 */
    private String hintText;
    /** 画笔 */
    private Paint paint;
    /** 渐变效果 */
    private Shader shader;
    /** 渐变矩阵 */
    private Matrix matrix;
    /** 解锁动画 */
    private ValueAnimator animator;
    /** 上下文 */
    private Context context;
    /** 箭头路径数组 */
    private Path[] arrowPaths;
    /** 提示文字位置 */
    private int textX = 0, textY = 0;
    /** 内容宽度 */
    private int contentWidth;
    /** 横向内容占位宽度 */
    private int measuredWidth;
    /**
     * Set in onMeasure; layoutContent centres against these fields, not against the size handed to
     * onSizeChanged.
     */
    private int measuredHeight;

    /** 提示文字描述矩形 */
    private Rect textBounds;
    private Paint.FontMetrics fontMetrics;

    /** 是否正在执行动画 */
    private boolean running;

    /**
     * Carries the delayed restart message; stop and reset empty its queue.
     */
    private UnlockHandler handler;

    public SlideUnlockHintView(Context context) {
        super(context);
        init(context, null);
    }

    public SlideUnlockHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 计算箭头、渐变和文字的位置, 需要在View尺寸变化后调用
     * 
     * @param width
     *            View宽度
     * @param height
     *            View高度
     */
    private void layoutContent(int width, int height) {
        // Skipped only when both sizes are zero.
        if (width != 0 || height != 0) {
            int textWidth = textBounds.width();
            contentWidth = ARROW_SPACING + STROKE_WIDTH * 3 + textWidth > 0 ? textWidth + TEXT_GAP : 0;

            // Centres the content horizontally, then shifts it left by the padding; a width of 300
            // with content 100 starts at 100 minus the padding.
            int arrowsX = ((measuredWidth - contentWidth) / 2);
            int viewCenterY = ((measuredHeight - ARROW_HEIGHT) / 2);
            arrowsX -= ARROW_PADDING_LEFTRIGHT;
            for (int i = 0; i < ARROW_COUNT; i++) {
                Path path = new Path();
                // Each arrow starts ARROW_SPACING after the one before and is drawn as a ">" one
                // spacing wide and ARROW_HEIGHT tall, with its point at mid-height.
                int x = arrowsX + ARROW_SPACING * i;
                path.moveTo(x, viewCenterY);
                path.lineTo(x + ARROW_SPACING, viewCenterY + (ARROW_HEIGHT / 2));
                path.lineTo(x, viewCenterY + ARROW_HEIGHT);
                arrowPaths[i] = path;
            }


            // 初始化渐变效果位置
            shader = new LinearGradient(arrowsX - contentWidth - ARROW_PADDING_LEFTRIGHT, 0, arrowsX
                    + contentWidth + ARROW_PADDING_LEFTRIGHT, 0, GRADIENT_COLORS, GRADIENT_STOPS,
                    Shader.TileMode.MIRROR);
            // The gradient runs from contentWidth plus padding left of the arrows to the same
            // distance right of them. The paint carries it for the text as well as the arrows.
            paint.setShader(shader);



            if (textBounds.width() > 0 && textBounds.height() > 0) {
                // Text begins after the three arrows and the gap. Subtracting the bounds' left and
                // top turns the measured box into a drawText baseline origin, which centres the
                // text vertically.
                textX = arrowsX + ARROW_SPACING * ARROW_COUNT + TEXT_GAP - textBounds.left;
                textY = (measuredHeight - textBounds.height()) / 2 - textBounds.top;
            }
        }
    }

    /**
     * The static sizes are reassigned from this context by every instance that is built.
     */
    private void init(Context context, AttributeSet attrs) {

        this.context = context;
        handler = new UnlockHandler();

        STROKE_WIDTH = DisplayHelper.dpToPx(this.context, 1);
        ARROW_SPACING = DisplayHelper.dpToPx(this.context, 10);
        ARROW_HEIGHT = DisplayHelper.dpToPx(this.context, 18);
        TEXT_GAP = DisplayHelper.dpToPx(this.context, 8);
        DEFAULT_TEXT_SIZE = DisplayHelper.dpToPx(this.context, 22);
        ARROW_PADDING_LEFTRIGHT = DisplayHelper.dpToPx(context, 14);

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        matrix = new Matrix();

        arrowPaths = new Path[ARROW_COUNT];

        // 初始化动画
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // One sweep takes 1600 ms at constant speed, since the interpolator is linear.
        anim.setDuration(1600L);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != shader) {
                    setGradientPositionByProgress((Float) animation.getAnimatedValue());
                    invalidate();
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animationListener) {
                // running is false after stop or reset, so cancelling then does not queue a
                // restart.
                if (null != handler && running) {

                    // Message 0x01 makes UnlockHandler call start, which leaves a 1600 ms pause
                    // between sweeps.
                    handler.sendEmptyMessageDelayed(0x01, 1600);
                }
            }
        });
        animator = anim;

        textBounds = new Rect();
        paint.setStyle(Paint.Style.FILL);

        // Without attributes hintText stays null, so no text is measured or drawn.
        if (null == attrs) {
            paint.setTextSize(DimensionUtils.spToPx(this.context, 20));
            paint.setColor(Color.WHITE);
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R2.Styleable.SlideUnlockHintView);
            hintText = a.getString(R2.Styleable.SlideUnlockHintView_hintText);
            float textSize = a.getDimension(R2.Styleable.SlideUnlockHintView_hintTextSize,
                    DEFAULT_TEXT_SIZE);
            int textColor = a.getColor(R2.Styleable.SlideUnlockHintView_hintTextColor, Color.WHITE);
            a.recycle();

            paint.setTextSize(textSize);
            paint.setColor(textColor);
        }
        // Type 1 asks TypefaceHelper for the cached Light font.
        paint.setTypeface(TypefaceHelper.getTypeface(this.context, 1));

        fontMetrics = paint.getFontMetrics();
        // An empty or missing text leaves textBounds empty. onMeasure then drops the gap, and
        // drawHintText returns early.
        if (!TextUtils.isEmpty(hintText)) {
            paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        }
    }

    /**
     * 画箭头
     * 
     * @param canvas
     */
    private void drawArrows(Canvas canvas) {
        // The matrix set by the animator is applied on each draw. Stroke settings are set again
        // here because drawHintText switches the shared paint to fill.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
        for (Path arrowPath : arrowPaths) {
            if (arrowPath != null) {
                canvas.drawPath(arrowPath, paint);
            }
        }
    }

    /**
     * 画提示文字
     * 
     * @param canvas
     */
    private void drawHintText(Canvas canvas) {
        // A zero height means no text was measured, which also keeps drawText from getting a null
        // string.
        if (textBounds.height() == 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(hintText, textX, textY, paint);
    }

    /**
     * 根据渐变动画进度位移渐变效果
     * 
     * @param progress
     *            动画进度值 - [0f,1f]
     */
    private void setGradientPositionByProgress(float progress) {
        // Progress 0 to 1 shifts the gradient by ARROW_COUNT times contentWidth plus padding; with
        // 100 and 40, progress 0.5 moves it 210 px.
        matrix.setTranslate((contentWidth + ARROW_PADDING_LEFTRIGHT) * progress * ARROW_COUNT, 0);
    }

    public void stop() {
        // Cleared before cancel because cancel fires onAnimationEnd, which would otherwise
        // schedule a restart.
        running = false;
        handler.removeCallbacksAndMessages(null);
        animator.cancel();
    }

    public void start() {
        running = true;
        // Calling start while a sweep is running only sets running again.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void reset() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (null != animator) {
            animator.cancel();
        }
        // Moves the gradient back to its start; the change shows at the next draw.
        setGradientPositionByProgress(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Arrows first: drawArrows sets stroke style, and drawHintText then switches to fill.
        drawArrows(canvas);
        drawHintText(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            int textWidth = textBounds.width();
            // The three arrows, then the gap and the text when there is text.
            measuredWidth = ARROW_SPACING * ARROW_COUNT + (textWidth > 0 ? TEXT_GAP + textWidth : 0);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Tall enough for whichever is taller, the arrows or the measured text.
            measuredHeight = Math.max(ARROW_HEIGHT, textBounds.height());
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds the arrows, gradient and text position for each new size.
        layoutContent(w, h);
    }

    /**
     * Created in init, so it runs on the Looper of the thread that builds the view.
     */
    private class UnlockHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0x01:
                    start();
                    break;
            }
        }
    };
}
