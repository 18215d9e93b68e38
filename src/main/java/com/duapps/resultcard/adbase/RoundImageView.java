/*
 * Image view that clips its drawing to a rounded rectangle. The bounds follow the view size, and
 * the corner radius comes from an XML attribute, a density-scaled default or setRectAdius.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duapps.scene.R;

public class RoundImageView extends ImageView {

    private final RectF rect = new RectF();
    private float radius = 8.0f;
    private final Paint imagePaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Without attributes, the default of 8 is scaled by density, so on a density 3 screen it
     * becomes 24 px. With attributes, the value is read as a pixel dimension, and the unscaled 8
     * is only its fallback.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radius = a.getDimension(R.styleable.RoundImageView_rect_adius, radius);
            a.recycle();
        } else {
            radius = radius * getResources().getDisplayMetrics().density;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer gets a white rounded rectangle as a mask. The inner layer is composited
        // with SRC_IN when restored, so only image pixels inside the mask remain, and the second
        // restore writes the result to the canvas.
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, radius, radius, maskPaint);
        canvas.saveLayer(rect, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = getWidth();
        final int h = getHeight();
        // The clip bounds stay empty until the first layout sets them to the view size.
        rect.set(0, 0, w, h);
    }

    public void setRectAdius(float rx){
        // Takes a value in pixels, with no density scaling, then redraws.
        radius = rx;
        invalidate();
    }
}
