/*
 * Static helpers for screen metrics, dp-to-pixel conversion, colour interpolation, drawable
 * rasterising and capping a view's height. Screen density and the channel split of the last colour
 * pair are cached in static fields, so later calls reuse them instead of querying again.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class DisplayHelper {
    /**
     * Cache for blendColor: the channels of the last start colour and their differences to the
     * last end colour, recomputed only when either colour changes.
     */
    private static int cachedStartColor;
    private static int cachedEndColor;
    private static int startRed;
    private static int startGreen;
    private static int startBlue;
    private static int redDelta;
    private static int greenDelta;
    private static int blueDelta;
    private static int startAlpha;
    private static int alphaDelta;
    private static float density = 0.0F;
    private static int reserved = 0;

    public static int blendColor(int startColor, int endColor, float rate) {
        if (startColor != cachedStartColor || endColor != cachedEndColor) {
            cachedStartColor = startColor;
            cachedEndColor = endColor;
            startAlpha = Color.alpha(startColor);
            startRed = Color.red(startColor);
            startGreen = Color.green(startColor);
            startBlue = Color.blue(startColor);
            alphaDelta = Color.alpha(endColor) - startAlpha;
            redDelta = Color.red(endColor) - startRed;
            greenDelta = Color.green(endColor) - startGreen;
            blueDelta = Color.blue(endColor) - startBlue;
        }
        // Each channel is start plus delta times rate, truncated, so blending red 0 to 255 at rate
        // 0.5 gives 127. Rates from 0 to 1 keep every channel within 0 to 255.
        return Color.argb((int) (startAlpha + (alphaDelta * rate)), (int) (startRed + (redDelta * rate)), (int) (startGreen + (greenDelta * rate)), (int) (startBlue + (blueDelta * rate)));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // giving 26.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int dpToPxInt(Context context, int dp) {
        // Same rounding, but uses the cached density from getDensity.
        return (int) ((dp * getDensity(context)) + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return drawableToBitmapSized(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmapSized(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // Non-positive sizes fall back to the drawable's intrinsic size. If that is also not
        // positive, as for drawables without one, null is returned.
        if (width <= 0) {
            width = drawable.getIntrinsicWidth();
        }
        if (height <= 0) {
            height = drawable.getIntrinsicHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        // This changes the drawable's own bounds, which remain set after the call.
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void limitViewHeight(final View view, final Context context) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Checked on every pre-draw pass, so the 455 dp cap is reapplied whenever the
                // measured height exceeds it. Returning true lets the frame draw.
                if (view.getMeasuredHeight() > dpToPxInt(context, 455)) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = dpToPxInt(context, 455);
                    view.setLayoutParams(params);
                }
                return true;
            }
        });
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static float getDensity(Context app) {
        // Density is read once and kept. If the lookup throws, 1.0 is cached instead and never
        // retried.
        if (density == 0.0d) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                density = dm.density;
            } catch (Exception e) {
                density = 1.0f;
            }
        }
        return density;
    }

}
