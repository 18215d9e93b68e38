package com.duapps.util;

import android.content.Context;
import android.graphics.Typeface;

import com.duapps.scene.SceneSdk;
import com.gartevel.play.energysaver.util.FontManager;

/**
 * Fonts for the scene views, taken from the app's FontManager (fonts in assets).
 */
public class FontLoader {

    /**
     * 1 is the bold (medium) font, 2 the number (light) font, anything else the regular one. Null
     * before the scene SDK has a context, or when the locale keeps the system font.
     */
    public static Typeface getTypeface(int type) {
        Context context = SceneSdk.getContext();
        // No font before the scene SDK has a context; callers keep the default font.
        if (context == null) {
            return null;
        }
        FontManager fonts = FontManager.getInstance(context);
        // Any other type, including 0, falls through to the regular font.
        if (type == 1) {
            return fonts.getMediumTypeface();
        }
        return type == 2 ? fonts.getLightTypeface() : fonts.getRegularTypeface();
    }

    /**
     * The custom fonts cover English only.
     */
    public static boolean isFontEnabled(Context context) {
        return FontManager.getInstance(context).isEnglishLocale();
    }
}
