/*
 * Provides one lazily created shared instance that loads three Roboto typefaces from assets once
 * and hands them out only while the device locale starts with "en", returning null otherwise. The
 * first getInstance call needs a context whose assets hold the font files; context arguments on
 * later calls are ignored.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private Typeface mediumTypeface;
    private Typeface lightTypeface;
    private Typeface regularTypeface;

    private static FontManager instance;

    private Context context;

    private FontManager(Context context) {
        // Keeps the application context rather than the one passed in, so the shared instance does
        // not hold the caller's context.
        this.context = context.getApplicationContext();
        mediumTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
    }

    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context);
                }
            }
        }
        return instance;
    }

    public Typeface getMediumTypeface() {
        return isEnglishLocale() ? mediumTypeface : null;
    }

    public Typeface getLightTypeface() {
        return isEnglishLocale() ? lightTypeface : null;
    }

    public Typeface getRegularTypeface() {
        return isEnglishLocale() ? regularTypeface : null;
    }

    public boolean isEnglishLocale() {
        try {
            // Checked on every call, so a locale change at runtime takes effect without rebuilding
            // the instance; "en_US" passes while "zh_CN" does not, and any exception counts as not
            // English.
            if (context.getResources().getConfiguration().locale.toString().startsWith("en")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

}
