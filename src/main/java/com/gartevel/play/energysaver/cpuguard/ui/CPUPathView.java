/*
 * Draws an animated chart of CPU temperature over time, with a grid, time labels along the bottom,
 * temperature labels in the right margin and a pulsing dot on the newest sample. setTempDatas runs
 * the samples through prepareChart (value ranges, axis scale, pixel mapping), averagePoints (keeps
 * each x-bucket's extremes) and buildPaths (a cubic stroke path plus a closed fill path). setState
 * chooses the gradient set and restarts a left-to-right reveal of the curve. onDraw reads the
 * fields that prepareChart fills in and keeps posting invalidations while mKeepRedraw is true.
 * onSizeChanged supplies the view size and the clip rectangle used by the reveal.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.gartevel.play.energysaver.cpuguard.CpuDataManager;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager.TempData;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.gartevel.play.energysaver.util.HardwareAccelChecker;
import com.gartevel.play.energysaver.util.Logger;
import com.sc.powerbattery.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CPUPathView extends View {

    private static final int BG_START_COLOR = 0xFF5253A2; // 背景渐变起始颜色
    private static final int BG_END_COLOR = 0xFF383284; // 背景渐变结束颜色

    private static final float[] NORMAL_STOPS = { 0.0F, 1F }; // 渐变颜色位置

    /**
     * Two stops of the fill gradient for the ABNORMAL state; getAbnormalBgColor returns the first
     * one so other views can match it.
     */
    private static final int[] mAbnormalColors = { 0xFFFFB75F, 0xFFFF7A53 };
    private static final float[] mHighlightStops = { 0.0F, 1F }; // 雷达点颜色
    private static final int[] mHighlightColors = { Color.WHITE, Color.WHITE };

    private static final String TAG = "CPUPathView";

    /**
     * Each sample is clamped to this range before it is mapped to a y coordinate, so an extreme
     * reading stays at the chart's top or bottom.
     */
    private static final int MAX_TEMP = 90;
    private static final int MIN_TEMP = 10;
    /**
     * Fifteen minutes in milliseconds: the span between time labels and the unit used to stretch
     * the x axis.
     */
    private static final long MINUTE_15 = 15 * 60 * 1000;

    /**
     * Length in ms of one growth cycle of the pulse ring around the last point.
     */
    private static final int ANIMATOR_DURATION = 2000;
    /**
     * Length in ms of the left-to-right reveal of the curve in drawCurve.
     */
    private static final int MAX_ANIMATOR_TIME = 1500;

    private int mMinTemp; // 最小温度
    private int mMaxTemp; // 最大温度
    private int mTempInterval; // 温度间隔
    private int mYScale; // 纵向坐标间隔
    private int mChartMinTemp; // 以间隔为基准后的最小温度
    private int mChartMaxTemp; // 以间隔为基准后的最大温度
    private int mChartTempInterval; // 以间隔为基准后的温度间隔

    private int mBottomY; // 绘制曲线底部坐标（时间刻度）
    private int mCurveHeight; // 绘制曲线高度
    private int mCurveWidth; // 绘制曲线宽度
    private long minTime; // 最早时间
    private long maxTime; // 最晚时间
    private long mTimeInterval; // 时间间隔
    private int mTempSegments; // 纵向坐标个数
    private int mTimeCount; // 横向坐标个数
    private int mLineCount; // 纵向网格个数
    private int mHorizontalGap; // 横向网格间隔
    private int mLineSpacing; // 纵向网格间隔
    private int mLabelStep; // Y轴坐标间隔
    private int mViewHeight; // 控件总高度
    private int mViewWidth; // 控件总宽度
    private int mAxisHeight; // X轴刻度高度
    private int mMinPointXDistance; // 两个曲线点之间X轴方向最小距离
    private int mMinYDelta; // 经过平滑处理后两点之间Y轴方向的最小距离

    /**
     * Read only when onDraw rebuilds the shaders, so a change made through setState shows on the
     * next frame.
     */
    private PathState mState = PathState.ABNORMAL;
    private Path mLinePath; // 曲线路径
    private Path mFillPath; // 填充区域路径
    private Paint mFillPaint; // 填充颜料
    private Paint mLinePaint; // 曲线颜料
    private Paint mTimePaint; // 时间文本颜料
    private Paint mTempPaint; // 温度文本颜料
    private Paint mGridPaint; // 网格颜料
    private Paint mGridLinePaint; // 底部时间刻度颜料
    private Shader mFillShader;
    private Shader mLineShader;

    private int MAX_PULSE_RADIUS;
    private int DOT_RADIUS;
    private Paint mPulsePaint; // 雷达中心点颜料
    private Paint mPulseRingPaint; // 雷达效果颜料
    /**
     * Set by prepareChart to the last raw sample; it is the pulse centre, and its x scales the
     * bucket count in averagePoints.
     */
    private PointF mLastPoint; // 最后一个点
    private Paint mUnitPaint; // 刻度单位文本颜料 （℃ 或 ℉）
    private Rect mGridRect; // 底部刻度绘制区域
    private Resources mRes;
    private String mUnitString; // 刻度单位文本（℃ 或 ℉）
    private int mTopMargin; // 顶部边距
    private int mBottomMargin; // 底部边距
    private int mLeftMargin; // 左边距
    private int mRightMargin; // 右边距
    private int mTextHeight; // 刻度单位文本高度
    private int mTextSize; // 文本大小
    private int mStrokeWidth; // 曲线宽度
    private int mLabelPadding; // 刻度文本偏移量
    private int mLabelOffsetY;
    private SimpleDateFormat mDateFormat;
    private boolean mAnimationFinished;
    private long mStartTime; // 开始动画的时间
    private Context mContext;
    private Rect mClipRect; // 裁剪区域矩形（动画显示的曲线区域）
    private long mLastElapsed; // 上次动画已经执行的时间
    private int mAnimatedWidth; // 动画执行的长度
    private DrawFilter mPaintFlagsDrawFilter;
    /**
     * Raw pixel points, cleared and refilled on each prepareChart call; index order follows the
     * input samples.
     */
    private ArrayList<PointF> mPoints = new ArrayList<PointF>();
    /**
     * Thinned points used to build the paths; stays null until data has been prepared.
     */
    private List<PointF> mSmoothPoints;
    private Interpolator mInterpolator;
    private boolean mRepeatPulse = true; // 雷达光晕动画是否循环执行，默认为TRUE
    private TempData mTempData;
    /**
     * Set once setTempDatas has prepared data; onDraw draws nothing else until it is true.
     */
    private boolean mDataReady;
    /**
     * Set by setState; on the next onDraw it restarts the reveal and rebuilds the shaders, then it
     * is cleared.
     */
    private boolean mDataChanged;
    private boolean mKeepRedraw = true; // 是否继续重绘，为了性能，当执行一次光晕动画后如果不做循环不需要重绘

    public enum PathState {
        NORMAL, ABNORMAL
    }

    public CPUPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 根据当前数据集的最大温度和最小温度差值确定纵向坐标间隔
     */
    private int computeYScale(int tempInterval) {
        // Example: a spread of 28 degrees falls in (15, 30], so labels step by 10; spreads above
        // 45 all use 20.
        int yScale;
        if (tempInterval <= 15) {
            yScale = 5;
        } else if (15 < tempInterval && tempInterval <= 30) {
            yScale = 10;
        } else if (30 < tempInterval && tempInterval <= 45) {
            yScale = 15;
        } else {
            yScale = 20;
        }
        return yScale;
    }

    public CPUPathView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 计算经过平滑（压点）处理的点集， 为了首尾不丢失特征，首尾加入两个点
     */
    private List<PointF> averagePoints(ArrayList<PointF> points) {
        List<PointF> result = null;
        if (points != null && points.size() != 0) {
            // The full width gets 8 buckets, scaled by how far the last point reaches. With the
            // last x at 300 and a curve width of 600, fraction is 0.5, giving 4 buckets. The count
            // never drops below 1.
            int realSegmentCount = 8;
            final float fraction = mLastPoint.x / (float) mCurveWidth;
            realSegmentCount = (int) (realSegmentCount * fraction);
            realSegmentCount = realSegmentCount > 1 ? realSegmentCount : 1;
            // Bucket width in pixels. In the example above, 300 / 4 = 75 px, so every point within
            // 75 px of a bucket's first point falls into that bucket.
            final int realSegment = (int) (mLastPoint.x / (float) realSegmentCount);

            final int pointSize = points.size();

            ArrayList<PointF> tempResult = new ArrayList<PointF>();
            PointF endPoint = points.get(pointSize - 1); // 拿到终点
            float startX = 0; // 每一段起始坐标

            // max and min are compared on screen y, which grows downward, so max is the point
            // drawn lowest (the coolest sample) and min the highest.
            PointF max = new PointF();
            PointF min = new PointF();
            // 遍历点集，分别处理每一段
            for (int i = 0; i < pointSize; i++) {
                final PointF tempPoint = points.get(i);
                // 起始点直接添加到点集，不参与压点处理，防止起始点丢失
                if (i == 0) {
                    tempResult.add(tempPoint);
                    startX = tempPoint.x;
                    continue;
                }
                // The second point seeds both extremes of the first bucket; it then falls through
                // to the bucket test below.
                if (i == 1) {
                    max.x = tempPoint.x;
                    max.y = tempPoint.y;
                    min.x = tempPoint.x;
                    min.y = tempPoint.y;
                }

                // 处理最后一个点，压点，保证终点不丢失
                if (i == pointSize - 1) {
                    // The last bucket's extremes are flushed before the real end point is
                    // appended. With only two input points, this adds the end point and then
                    // immediately replaces it, leaving exactly [first, end].
                    addSegmentPoints(tempResult, max, min);
                    PointF resultEndPoint = tempResult.get(tempResult.size() - 1);
                    log("AVERAGE", "endPoint.x = " + endPoint.x + ",resultEndPoint.x = " + resultEndPoint.x);
                    // 如果压点后的点集最后一点与终点过近，抛弃那个点，以防止两点在同一条垂直线上而绘制出错
                    if ((endPoint.x - resultEndPoint.x) < mMinPointXDistance) {
                        tempResult.remove(tempResult.size() - 1);
                    }
                    tempResult.add(endPoint);
                    log("AVERAGE", "fraction = " + mLastPoint.x / (float) mCurveWidth);
                    log("AVERAGE", "realSegmentCount = " + realSegmentCount + ",mPointXDistance = " + mMinPointXDistance);
                    for (int j = 0; j < points.size(); j++) {
                        log("AVERAGE", "---real x = " + points.get(j).x + "----y = " + points.get(j).y);
                    }
                    // Second pass: a point is kept only if it is at least mMinPointXDistance right
                    // of the last kept point and differs from it by at least mMinYDelta in y. This
                    // removes near-vertical pairs and flat runs.
                    LinkedList<PointF> outList = new LinkedList<PointF>();
                    final int resultSize = tempResult.size();
                    for (int j = 0; j < resultSize; j++) {
                        PointF currentPoint = tempResult.get(j);
                        // 第一个点和第二个点直接加入，保证经过压点处理后的曲线图形最左侧显示正确
                        if (j == 0 || j == 1) {
                            outList.add(currentPoint);
                            continue;
                        }

                        // Distances are measured from the last point that was kept, not from the
                        // previous candidate, so a run of small steps cannot creep through.
                        final PointF lastPoint = outList.getLast();

                        // 最后一个点必须保留，与前一个点过近时删除前一个点
                        if (j == resultSize - 1) {
                            if ((currentPoint.x - lastPoint.x <= mMinPointXDistance)
                                    || Math.abs(currentPoint.y - lastPoint.y) < mMinYDelta) {
                                outList.remove(outList.size() - 1);
                            }
                            outList.add(currentPoint);
                            continue;
                        }

                        // 删除距离过近的点，防止垂直重叠，保证有足够高的峰低起伏
                        if (currentPoint.x - lastPoint.x < mMinPointXDistance
                                || Math.abs(currentPoint.y - lastPoint.y) < mMinYDelta) {
                            continue;
                        }
                        outList.add(currentPoint);
                    }

                    return outList;
                }

                // 跳过所有在同一程段内的点，找出最大，最小值
                if (tempPoint.x <= startX + realSegment) {
                    if (tempPoint.y > max.y) {
                        max.x = tempPoint.x;
                        max.y = tempPoint.y;
                    } else if (tempPoint.y < min.y) {
                        min.x = tempPoint.x;
                        min.y = tempPoint.y;
                    }
                } else {
                    // Crossing the bucket boundary closes the current bucket. A new bucket starts
                    // at this point, with fresh PointF objects so the ones already added are not
                    // changed.
                    addSegmentPoints(tempResult, max, min);
                    startX = tempPoint.x;
                    max = new PointF();
                    min = new PointF();
                    max.x = tempPoint.x;
                    max.y = tempPoint.y;
                    min.x = tempPoint.x;
                    min.y = tempPoint.y;
                }
            }

            // 只有一个点时直接使用起始点
            result = tempResult;
        }
        return result;
    }

    /**
     * 将一段内的最大值和最小值按X轴先后顺序加入点集，两点过近时只保留最大值
     */
    private void addSegmentPoints(ArrayList<PointF> points, PointF max, PointF min) {
        // Points are added in ascending x so the curve never doubles back. When the two are closer
        // than mMinPointXDistance horizontally, only max is kept, so a bucket with one point adds
        // it once.
        if (Math.abs(min.x - max.x) < mMinPointXDistance) {
            points.add(max);
        } else if (min.x < max.x) {
            points.add(min);
            points.add(max);
        } else {
            points.add(max);
            points.add(min);
        }
    }

    /**
     * 计算纵坐标间隔序列（以基准值递增） 例如：以最小值 14℃ ，最大值 42℃ 为例，得到的序列为 10，20，30，40，50
     * 
     * @param interval
     *            间隔温度值
     */
    private void computeAxisRange(int minTemp, int maxTemp, int interval) {
        // 根据坐标间隔从小值向大值遍历
        if (10 == interval || 5 == interval) {
            // Example with interval 10, min 14, max 42: chart min is 14 - 4 = 10. Since 42 % 10 =
            // 2, chart max is (42 + 10) / 10 * 10 = 50. This gives 4 segments.
            mChartMinTemp = minTemp - minTemp % interval;
            if (maxTemp % interval == 0) {
                if (maxTemp == minTemp) {
                    // When min and max are equal and on a boundary (both 30, interval 5), the
                    // range would be zero, so one interval is added, giving 30..35. This keeps
                    // mChartTempInterval non-zero for the y mapping.
                    mChartMaxTemp = mChartMinTemp + interval;
                } else {
                    mChartMaxTemp = maxTemp;
                }
            } else {
                mChartMaxTemp = (maxTemp + interval) / interval * interval;
            }

        } else if (15 == interval || 20 == interval) {
            // Steps of 15 and 20 are aligned to multiples offset by 10. Example with interval 20,
            // min 33, max 80: chart min is 33 - (23 % 20) = 30, and chart max is (70 + 20) / 20 *
            // 20 + 10 = 90. This gives 3 segments.
            mChartMinTemp = minTemp - (minTemp - 10) % interval;
            if ((maxTemp - 10) % interval == 0) {
                mChartMaxTemp = maxTemp;
            } else {
                mChartMaxTemp = (maxTemp - 10 + interval) / interval * interval + 10;
            }

        }

        // The label count is forced to at least 1, so the division for mLabelStep cannot be by
        // zero.
        mChartTempInterval = mChartMaxTemp - mChartMinTemp;
        mTempSegments = (mChartTempInterval) / interval;
        mTempSegments = (mTempSegments == 0) ? 1 : mTempSegments;
        mLabelStep = mCurveHeight / mTempSegments;
        // The background grid always splits the curve height into quarters, independent of the
        // label step above.
        mHorizontalGap = mCurveHeight / 4;
    }

    @SuppressLint("NewApi")
    private void init(Context context) {

        // 未开启硬件加速时使用软件层绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && !HardwareAccelChecker.isHardwareAccelerated(this)) {
            // Software layer rendering is used when the view reports no hardware acceleration.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.mContext = context;
        this.mRes = getResources();
        // Must run after mContext is assigned above, because getUnitString reads string resources
        // through it.
        mUnitString = getUnitString();
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mInterpolator = new LinearInterpolator();

        mTopMargin = DisplayHelper.dpToPxInt(mContext, 40);
        mBottomMargin = DisplayHelper.dpToPxInt(mContext, 25);
        mLeftMargin = DisplayHelper.dpToPxInt(mContext, 15);
        mRightMargin = DisplayHelper.dpToPxInt(mContext, 50);
        mTextSize = DisplayHelper.dpToPxInt(mContext, 10);
        mStrokeWidth = DisplayHelper.dpToPxInt(mContext, 4);
        mLabelPadding = DisplayHelper.dpToPxInt(mContext, 5);
        mLabelOffsetY = DisplayHelper.dpToPxInt(mContext, 5);
        mAxisHeight = DisplayHelper.dpToPxInt(mContext, 3);
        // The dot radius doubles as the stroke width of both pulse paints, so initPaints must run
        // after it is set.
        DOT_RADIUS = DisplayHelper.dpToPx(mContext, 1.3F);
        MAX_PULSE_RADIUS = DisplayHelper.dpToPxInt(mContext, 6);
        // Minimum horizontal and vertical gaps in pixels between kept curve points; both are read
        // by averagePoints and the two-point adjustment in prepareChart.
        mMinPointXDistance = DisplayHelper.dpToPxInt(mContext, 12);
        mMinYDelta = DisplayHelper.dpToPxInt(mContext, 20);

        initPaints();

        mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Decides once, at construction, whether the pulse ring loops forever or plays a single
        // time.
        mRepeatPulse = CpuDataManager.getInstance().isNewVersionLargeScreen();
    }

    /**
     * 绘制背景网格
     */
    private void drawGrid(Canvas canvas) {
        // Five horizontal lines, one quarter of the curve height apart, from the bottom axis to
        // the top margin. The bottom line is drawn brighter (alpha 0x80 against 0x26).
        for (int i = 0; i < 5; i++) {
            int lineY = mBottomY - mHorizontalGap * i;
            if (i == 0) {
                // 底部坐标轴颜色
                mGridPaint.setColor(0x80FFFFFF);
            } else {
                mGridPaint.setColor(0x26FFFFFF);
            }
            canvas.drawLine(0, lineY, mViewWidth, lineY, mGridPaint);
        }

    }

    /**
     * 为从服务获得的数据集计算绘制所需参数
     */
    private void prepareChart(TempData temps) {

        // An empty sample list leaves all earlier chart fields and points as they were.
        if (temps.timestamps == null || temps.timestamps.isEmpty()) {
            return;
        }

        // Before the first layout the size is still zero, so the screen width and a dimension
        // resource stand in until onSizeChanged supplies real values.
        if (mViewWidth == 0 || mViewHeight == 0) {
            mViewWidth = DisplayHelper.getScreenWidth(mContext);
            mViewHeight = mRes.getDimensionPixelOffset(R.dimen.cpu_path_view_height);
        }
        mBottomY = mViewHeight - mBottomMargin;
        mCurveWidth = mViewWidth - mLeftMargin - mRightMargin;
        mCurveHeight = mBottomY - mTopMargin;

        computeRange(temps);

        // 每15分钟一个纵坐标
        mTimeCount = (int) Math.ceil((float) mTimeInterval / MINUTE_15);
        // The time span is rounded up to whole quarter hours. A single sample, or samples all at
        // one time, give 0, which is raised to 1 so the divisions below stay defined.
        mTimeCount = mTimeCount == 0 ? 1 : mTimeCount;

        // Tick marks come every half quarter hour with both ends included. For 3 quarters that is
        // 7 ticks, mLineSpacing = curveWidth / 6 apart.
        mLineCount = mTimeCount * 2 + 1;
        // 网格间隔为刻度间隔一半
        mLineSpacing = mCurveWidth / (mTimeCount * 2);

        // Template for the 1 px wide tick below the bottom axis; drawVerticalGrid moves its left
        // and right for each tick.
        mGridRect = new Rect(mLeftMargin, mBottomY, mLeftMargin + 1, mBottomY + mAxisHeight);

        log("total width = " + mViewWidth + "-- left distance = " + mLeftMargin + "--right distance = "
                + mRightMargin + "---mRealCurveWidth = " + mCurveWidth);

        mPoints.clear();

        for (int i = 0; i < temps.timestamps.size(); i++) {

            final long time = temps.timestamps.get(i);
            // temperatures is read by the same index as timestamps, so it must have at least as
            // many entries. Fractions are dropped by the int cast.
            int temp = (int) temps.temperatures.get(i).doubleValue();
            // 如果超出图表最大值或小于图表最小值，留出一点空间显示限制的最大（最小）值。
            if (temp > MAX_TEMP) {
                temp = MAX_TEMP;
            } else if (temp < MIN_TEMP) {
                temp = MIN_TEMP;
            }
            PointF tempPoint = new PointF();
            // The x axis spans mTimeCount whole quarter hours, not the exact data span. With 40
            // minutes of data the axis covers 45, so a sample 30 minutes in lands at 2/3 of the
            // curve width.
            final float offsetX = ((float) mCurveWidth * (time - minTime)) / ((long) mTimeCount * MINUTE_15);
            if (i == 0) {
                // The first point is pinned to the view's left edge instead of the left margin, so
                // the curve and fill start flush with the border.
                tempPoint.x = 0;
            } else {
                tempPoint.x = mLeftMargin + offsetX;
            }
            log("current time fraction = " + ((float) (time - minTime) / (mTimeCount * MINUTE_15)));
            // Example: 30 degrees on a 10..50 chart with a curve height of 200 gives 20 / 40 * 200
            // = 100 from the bottom, so y = 200 - 100 + top margin.
            float py = ((float) (temp - mChartMinTemp) / (float) mChartTempInterval) * mCurveHeight;
            py = (mCurveHeight - py) + mTopMargin;
            // Points are kept at least one stroke width above the bottom axis, so the thick line
            // is not drawn over the axis.
            if (py >= mBottomY - mStrokeWidth) {
                py = mBottomY - mStrokeWidth;
            }
            tempPoint.y = py;
            if (i == temps.timestamps.size() - 1) {
                mLastPoint = tempPoint;
            }
            mPoints.add(tempPoint);
            Logger.info("AVERAGE", "real temp = " + temp + "--generate x = " + tempPoint.x + "---y = " + tempPoint.y);
        }

        // The thinning reads mLastPoint and mCurveWidth, so it must run after the loop above has
        // set them.
        mSmoothPoints = averagePoints(mPoints);

        // When thinning leaves only two nearly level points, the first is nudged by mMinYDelta so
        // the line still shows a slope.
        if (mSmoothPoints != null && mSmoothPoints.size() == 2) {
            PointF firstPoint = mSmoothPoints.get(0);
            PointF secondPoint = mSmoothPoints.get(1);
            if (Math.abs(firstPoint.y - secondPoint.y) < mMinYDelta) {

                // Screen y grows downward, so this moves the first point lower. If that reaches
                // the bottom limit, the next step moves it to mMinYDelta above where it started.
                firstPoint.y += mMinYDelta;
                if (firstPoint.y < mBottomY - mStrokeWidth) {
                    // right, do nothing.
                } else {
                    firstPoint.y -= mMinYDelta * 2;
                }

                Logger.debug(
                        "AVERAGE",
                        "deal firstPoint X = %f ,firstPoint Y = %f ",
                        firstPoint.x,
                        firstPoint.y);
            }
        }

    }

    private void log(String msg) {
        log(TAG, msg);
    }

    // 日志输出为空实现
    private void log(String tag, String msg) {
    }

    /**
     * The paths are built fresh on each call, so a change in the data replaces the whole shape.
     */
    private void buildPaths(List<PointF> points) {

        if (points == null || points.size() == 0) {
            return;
        }
        mLinePath = new Path();
        mFillPath = new Path();
        mLinePath.reset();
        mFillPath.reset();
        PointF point1 = new PointF();
        PointF point2 = new PointF();

        // Right edge where the fill drops to the axis; the loop replaces it with the last point's
        // x.
        int endFillX = mViewWidth - mRightMargin;

        for (int i = 0; i < points.size() - 1; i++) {

            float px = points.get(i).x;
            float py = points.get(i).y;

            if (i == 0) {
                mFillPath.moveTo(px, py);
                mLinePath.moveTo(px, py);
            }

            PointF current = points.get(i);
            PointF next = points.get(i + 1);
            if (i == points.size() - 2) {
                endFillX = (int) next.x;
            }
            // Both control points sit at the horizontal midpoint, one at each end's y. Each
            // segment therefore leaves and arrives level, and stays between the two y values
            // without overshooting.
            float midX = (current.x + next.x) * 0.5f;
            point1.y = current.y;
            point1.x = midX;
            point2.y = next.y;
            point2.x = midX;
            mFillPath.cubicTo(point1.x, point1.y,
                    point2.x, point2.y, next.x, next.y);
            mLinePath.cubicTo(point1.x, point1.y,
                    point2.x, point2.y, next.x, next.y);
            log("cubic to x = " + next.x + "---y =" + next.y);
        }

        // The fill closes along the bottom axis, back to x = 0 where the first point was pinned.
        mFillPath.lineTo(endFillX, mBottomY);
        mFillPath.lineTo(0, mBottomY);
        mFillPath.close();
    }

    private void initPaints() {

        // 曲线填充颜料（仅用来填充曲线，曲线图形闭合）
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setDither(true);
        mFillPaint.setFilterBitmap(true);
        mFillPaint.setStyle(Paint.Style.FILL);

        // 绘制曲线颜料
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setDither(true);
        mLinePaint.setFilterBitmap(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeWidth(mStrokeWidth);

        // 横纵坐标文本颜料
        mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setTextSize(mTextSize);
        mTimePaint.setColor(0x80FFFFFF);

        mTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTempPaint.setTextAlign(Paint.Align.RIGHT);
        mTempPaint.setTextSize(mTextSize);
        mTempPaint.setColor(0x80FFFFFF);

        // 网格颜料
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(0x26FFFFFF);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(1);

        // Copies the grid paint's settings at this moment; later color changes to mGridPaint in
        // drawGrid do not affect the tick paint.
        mGridLinePaint = new Paint(mGridPaint);

        // 雷达中心点和效果颜料
        mPulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPulsePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE with a stroke of DOT_RADIUS makes each drawn circle larger than its
        // radius by half the stroke.
        mPulsePaint.setStrokeWidth(DOT_RADIUS);

        mPulseRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPulseRingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPulseRingPaint.setStrokeWidth(DOT_RADIUS);

        mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnitPaint.setTextAlign(Paint.Align.RIGHT);
        mUnitPaint.setTextSize(mTextSize);
        mUnitPaint.setColor(0x80FFFFFF);

        Paint.FontMetrics fm = mUnitPaint.getFontMetrics();
        // Full line height of the unit text, rounded up; drawUnit uses it as the baseline so the
        // text sits just inside the top edge.
        mTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    private void drawUnit(Canvas canvas) {
        // Right-aligned at the right edge less padding, in the same column as the temperature
        // labels.
        canvas.drawText(mUnitString, mViewWidth - mLabelPadding, mTextHeight, mUnitPaint);
    }

    /**
     * 计算数据集中的最大值，最小值，各种差值
     */
    private void computeRange(TempData temps) {
        // Tracks the min and max of both time and temperature in one pass, with index 0 seeding
        // all four values.
        for (int i = 0; i < temps.timestamps.size(); i++) {
            final long time = temps.timestamps.get(i);
            final int temp = (int) temps.temperatures.get(i).doubleValue();

            if (i == 0) {
                minTime = time;
                maxTime = time;
                mMinTemp = temp;
                mMaxTemp = temp;
            } else {
                minTime = minTime < time ? minTime : time;
                maxTime = maxTime > time ? maxTime : time;
                mMinTemp = mMinTemp < temp ? mMinTemp : temp;
                mMaxTemp = mMaxTemp > temp ? mMaxTemp : temp;
            }
        }

        // The span between the earliest and latest timestamps; prepareChart turns it into the
        // quarter-hour count.
        mTimeInterval = maxTime - minTime;

        log("start time = "
                + DateFormat.format("hh:mm:ss", minTime)
                + "--end time = "
                + DateFormat.format("hh:mm:ss", maxTime)
                + "--interval time = "
                + DateFormat.format("hh:mm:ss", mTimeInterval));

        mTempInterval = mMaxTemp - mMinTemp;

        // The label step depends on the whole-degree spread, and computeAxisRange then widens min
        // and max to multiples of that step.
        mYScale = computeYScale(mTempInterval);
        computeAxisRange(mMinTemp, mMaxTemp, mYScale);

        log("real max Temp =" + mMaxTemp + "--real min Temp = "
                + mMinTemp + "--real interval temp = "
                + mTempInterval + "--Y scale = "
                + mYScale
                + "--min chart temp = " + mChartMinTemp
                + "--max chart temp = " + mChartMaxTemp
                + "--chart interval temp = " + mChartTempInterval);
    }

    /**
     * Both gradients run vertically from the top margin to the bottom axis, so color depends only
     * on y and the shaders must be rebuilt after those values change.
     */
    private void updateShaders(PathState state) {
        switch (state) {
            case ABNORMAL:
                mFillShader = new LinearGradient(0, mTopMargin, 0, mBottomY, mAbnormalColors, NORMAL_STOPS,
                        Shader.TileMode.CLAMP);
                mLineShader = new LinearGradient(0, mTopMargin, 0, mBottomY, mHighlightColors, mHighlightStops,
                        Shader.TileMode.CLAMP);
                break;
            case NORMAL:
                mFillShader = new LinearGradient(0, mTopMargin, 0, mBottomY, BG_START_COLOR, BG_END_COLOR,
                        Shader.TileMode.CLAMP);
                // Both gradient ends are white, so the line is a uniform white in this state.
                mLineShader = new LinearGradient(0, mTopMargin, 0, mBottomY, Color.WHITE, Color.WHITE,
                        Shader.TileMode.CLAMP);
                break;
            default:
                break;
        }
    }

    /**
     * The pulse paints share the line shader so the dot and ring match the curve; alpha set on
     * those paints still fades them.
     */
    private void applyShaders() {
        if (mFillPaint == null || mLinePaint == null) {
            initPaints();
        }
        mFillPaint.setShader(mFillShader);
        mLinePaint.setShader(mLineShader);
        mPulsePaint.setShader(mLineShader);
        mPulseRingPaint.setShader(mLineShader);
    }

    /**
     * Pulse state: whether the animator has been created, the ring radius it drives, and when the
     * dot fade-in began. mPulseStarted is never cleared here, so one view creates the animator at
     * most once.
     */
    private boolean mPulseStarted;
    private int mPulseRadius;
    private long mPulseTime;
    private ValueAnimator mPulseAnimator;

    /**
     * 绘制末尾雷达中心点和动画光晕
     */
    private void drawPulse(Canvas canvas) {

        // The pulse appears only once the reveal has finished, or at once when there is just one
        // raw sample and so no curve is drawn.
        if (mAnimationFinished || (mPoints != null && mPoints.size() == 1)) {
            long pass = System.currentTimeMillis() - mPulseTime;
            pass = pass > 0 ? pass : 0;
            // The dot fades in over 500 ms from mPulseTime. At 250 ms the fraction is 0.5 and
            // alpha is 127. While mPulseTime is still 0, the elapsed time is large, so the first
            // pass goes to the branch that starts the animator.
            if (pass <= 500) {
                float fraction = (float) (500 - pass) / 500F;
                fraction = 1 - fraction;
                mPulsePaint.setAlpha((int) (fraction * 255));
            } else {
                mPulsePaint.setAlpha(255);
                if (!mPulseStarted) {
                    // 初始值为0，准备迭变
                    mPulsePaint.setAlpha(0);
                    mPulseTime = System.currentTimeMillis();
                    mPulseAnimator = ValueAnimator.ofFloat(0, 1);
                    mPulseAnimator.setDuration(ANIMATOR_DURATION);
                    if (mRepeatPulse) {
                        // A repeat count of -1 (ValueAnimator.INFINITE) keeps the ring looping,
                        // and no end listener is attached.
                        mPulseAnimator.setRepeatCount(-1);
                    } else {
                        mPulseAnimator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After a single non-repeating run, onDraw stops re-posting
                                // invalidations, so the view stops redrawing continuously.
                                mKeepRedraw = false;
                            }

                        });
                    }
                    mPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                    mPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (Float) animation.getAnimatedValue();
                            // Example: at fraction 0.5 the ring has half of MAX_PULSE_RADIUS and
                            // alpha 127, so it grows and fades over each 2000 ms cycle.
                            mPulseRadius = (int) (MAX_PULSE_RADIUS * fraction);
                            log("--current max radius = " + mPulseRadius);
                            mPulseRingPaint.setAlpha((int) (255 - (255 * fraction)));
                        }
                    });
                    mPulseAnimator.start();
                    mPulseStarted = true;
                }
            }
            // The ring is drawn first so the solid dot stays on top of it.
            if (mLastPoint != null) {
                canvas.drawCircle(mLastPoint.x, mLastPoint.y, mPulseRadius, mPulseRingPaint);
                canvas.drawCircle(mLastPoint.x, mLastPoint.y, DOT_RADIUS, mPulsePaint);
            }
        }
    }

    /**
     * 绘制竖直网格
     */
    private void drawVerticalGrid(Canvas canvas) {
        // Short ticks of height mAxisHeight hang below the bottom axis. mGridRect comes from
        // prepareChart, so this needs prepared data.
        for (int i = 0; i < mLineCount; i++) {
            final int px = mLeftMargin + mLineSpacing * i;
            mGridRect.left = px;
            mGridRect.right = px + 1;
            canvas.drawRect(mGridRect, mGridLinePaint);
        }
    }

    /**
     * 绘制底部时间刻度文字
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int i = 0; i < mTimeCount + 1; i++) {
            // Each label marks one quarter hour. For mTimeCount 3, labels sit at 0, 1/3, 2/3 and
            // the full curve width from the left margin.
            int xPosition = (int) (mLeftMargin + ((float) i / (float) mTimeCount) * mCurveWidth);
            log("draw time text fraction = " + ((float) i / mTimeCount) + "---mXCount = " + mTimeCount
                    + "--mLeftDistance = " + mLeftMargin + " --mRealCurveWidth = " + mCurveWidth
                    + "--xPosition = " + xPosition);
            // Labels count from the first sample time in 15-minute steps. With minTime at 10:05
            // and three quarters they read 10:05, 10:20, 10:35, 10:50.
            canvas.drawText(
                    mDateFormat.format(i * MINUTE_15 + minTime).toString(),
                    xPosition,
                    mViewHeight - mBottomMargin / 4,
                    mTimePaint);
        }
    }

    /**
     * 绘制左侧Y轴温度刻度文字
     */
    private void drawTempLabels(Canvas canvas) {
        boolean needCelsius = ConfigStore.isCelsiusFahrenheit();
        for (int i = 0; i < mTempSegments + 1; i++) {
            // Labels step by mLabelStep from the bottom axis; with 4 segments they line up with
            // the quarter grid lines.
            int yPosition = mBottomY - mLabelStep * i;
            // 如果只有四条横向坐标线，则不显示中间两条刻度文字
            if (mTempSegments == 3) {
                if (i == 1 || i == 2)
                    continue;
            }
            // Values are computed in Celsius from the chart minimum; with the 10..50 example they
            // read 10, 20, 30, 40, 50.
            int yValue = mChartMinTemp + mYScale * i;
            if (!needCelsius) {
                // Integer Fahrenheit conversion: 30 becomes 270 / 5 + 32 = 86. Fractions are
                // dropped before rounding.
                yValue = Math.round(yValue * 9 / 5 + 32);
            }
            // Drawn mLabelOffsetY above the grid line, right-aligned in the right margin.
            canvas.drawText(String.valueOf(yValue), mViewWidth - mLabelPadding, yPosition - mLabelOffsetY, mTempPaint);
        }
    }

    private void drawCurve(Canvas canvas) {
        // An offscreen layer with the clip confines both paths to the revealed width without
        // changing the canvas state for later draws.
        int saved = canvas.saveLayer(0, 0, mViewWidth, mViewHeight,
                mLinePaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.clipRect(mClipRect);
        canvas.drawPath(mLinePath, mLinePaint);
        // The fill is drawn after the line, so it paints over the lower half of the stroke.
        canvas.drawPath(mFillPath, mFillPaint);
        canvas.restoreToCount(saved);

        // Linear reveal. At 750 ms the width is half the view; from 1500 ms on it is the full
        // view. A clock that moves backwards also jumps to the full view.
        long passTime = System.currentTimeMillis() - mStartTime;
        if (passTime >= mLastElapsed && passTime < MAX_ANIMATOR_TIME) {
            mAnimatedWidth = (int) (mViewWidth * mInterpolator.getInterpolation(passTime
                    / (float) MAX_ANIMATOR_TIME));
            mLastElapsed = passTime;

        } else {
            mAnimatedWidth = mViewWidth;
            mLastElapsed = MAX_ANIMATOR_TIME;
            // 曲线动画执行完毕
            mAnimationFinished = true;
        }
        // The new width takes effect on the next frame, so each frame draws with the width
        // computed on the frame before it.
        mClipRect.right = mAnimatedWidth;
    }

    /**
     * Exposes the first ABNORMAL fill color so callers can match the chart's background.
     */
    public static int getAbnormalBgColor() {
        return mAbnormalColors[0];
    }

    public static int getNormalBgColor() {
        return BG_START_COLOR;
    }

    private String getUnitString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append(mContext.getString(R.string.cpu_path_unit));
        if (!ConfigStore.isCelsiusFahrenheit()) {
            sb.append(mContext.getString(R.string.fahrenheit));
        } else {
            sb.append(mContext.getString(R.string.celsius));
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 停止雷达光晕动画
     */
    public void stopAnimation() {
        // cancel() also calls onAnimationEnd on listeners, so a non-repeating pulse clears
        // mKeepRedraw here. The looping pulse has no such listener.
        if (mPulseAnimator != null) {
            mPulseAnimator.setRepeatCount(1);
            mPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            mPulseAnimator.cancel();
            mPulseAnimator = null;
        }
    }

    /**
     * Marks the state as changed so the next onDraw restarts the reveal with new shaders.
     * postInvalidate can be called off the UI thread.
     */
    public void setState(PathState state) {
        this.mState = state;
        mDataChanged = true;
        log("start time = " + DateFormat.format("hh:mm:ss", mStartTime));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 为了使曲线平滑设置painter使用插值
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        super.onDraw(canvas);
        if (mDataChanged) {
            // Restarting the clock and the elapsed time makes drawCurve reveal again from width
            // zero.
            mStartTime = System.currentTimeMillis();
            mLastElapsed = 0;
            mAnimationFinished = false;
            mKeepRedraw = true;
            updateShaders(mState);
            applyShaders();
            mDataChanged = false;
        }
        if (mDataReady || mDataChanged) {
            if (mFillShader == null || mLineShader == null) {
                updateShaders(mState);
                applyShaders();
            }
            // Paths are rebuilt here only if setTempDatas has not built them yet.
            if (mFillPath == null || mLinePath == null) {
                buildPaths(mSmoothPoints);
            }

            drawUnit(canvas);
            // 绘制温度网格，Y轴坐标，X轴坐标，右侧单位文本，绘制曲线，雷达中心点和光晕
            drawGrid(canvas);
            drawTempLabels(canvas);
            drawVerticalGrid(canvas);
            drawTimeLabels(canvas);
            // The curve and pulse wait for setState to have run at least once, since only that
            // sets mStartTime. setTempDatas alone draws the grid and labels only.
            if (mStartTime != 0) {
                if (mSmoothPoints != null && mSmoothPoints.size() > 1)
                    drawCurve(canvas);
                drawPulse(canvas);
                // Re-posting from onDraw drives both the reveal and the pulse frame by frame. It
                // continues until a non-repeating pulse has ended.
                if (mKeepRedraw)
                    postInvalidate();

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real size replaces any screen-width fallback on the next prepareChart call.
        mViewWidth = w;
        mViewHeight = h;
        log("total width = " + mViewWidth + "---total height = " + mViewHeight);
        // The clip rect is created here, so drawCurve needs a size change to have happened first.
        // It starts at the current reveal width, which is zero before any animation.
        mClipRect = new Rect(0, 0, mAnimatedWidth, mViewHeight);
    }

    public void setTempDatas(TempData temps) {
        // Order matters: prepareChart fills mSmoothPoints, buildPaths turns them into paths, and
        // only then is the data marked ready for drawing.
        mTempData = temps;
        prepareChart(mTempData);
        buildPaths(mSmoothPoints);
        mDataReady = true;
        postInvalidate();
    }
}
