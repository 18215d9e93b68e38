/*
 * Converts dp to pixels, one method caching the density and one querying the display each time,
 * and also offers a main-thread assertion and a quiet close.
 */
package com.duapps.util;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.IOException;

public class DensityUtils
{
	private static int screenDensity = 0;
	private static int cachedDensityA = 0;
	private static float cachedDensity = 0;

	public static float getDensity(Context context) {
		DisplayMetrics metrics = new android.util.DisplayMetrics();
		WindowManager manager=(WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
	
	public static int dpToPx(Context context, float dp) {
		int px;
		if ((context == null) || (dp <= 0.0F)) {
			px = 0;
		} else {
			// Density is fetched on the first successful call only and then reused for all later
			// calls.
			if (cachedDensity == 0) {
				cachedDensity = context.getResources().getDisplayMetrics().density;
			}
			// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5
			// = 5.0, so 5.
			px = (int) (0.5F + dp * cachedDensity);
		}
		return px;
	}

	public static int dpToPxInt(Context context, int dp) {
		// Asks the default display for its density on every call; a null context throws.
		return (int) (0.5F + dp * getDensity(context));
	}
	
	public static void checkMainThread()
	{
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new RuntimeException("Expected to run on UI thread!");
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
				return;
			} catch (IOException e) {
				return;
			}
		}
	}
}
