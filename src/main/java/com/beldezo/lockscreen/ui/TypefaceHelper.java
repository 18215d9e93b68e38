/*
 * Loads the Light or Thin font from the app's assets on first request and keeps each in a static
 * field, so later calls return the same Typeface. It also reports whether the current locale
 * string begins with the English language code.
 */
package com.beldezo.lockscreen.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体帮助类
 * 
 */
public class TypefaceHelper {

    private static Typeface lightTypeface = null;
    private static Typeface thinTypeface = null;

    /**
     * @param type
     *            1 为 Light 字体, 2 为 Thin 字体, 其他值使用 Light 字体
     */
    public static Typeface getTypeface(Context context, int type) {
        // Any type other than 2 shares the Light instance; case 1 and the default fill and return
        // the same field.
        Typeface typeface = null;
        switch (type) {
            case 1:
                if (lightTypeface == null) {
                    lightTypeface = Typeface
                            .createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;
            case 2:
                if (thinTypeface == null) {
                    thinTypeface = Typeface
                            .createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                }
                typeface = thinTypeface;
                break;
            default:
                if (lightTypeface == null) {
                    lightTypeface = Typeface
                            .createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;
        }

        return typeface;
    }

    /**
     * 当前语言环境是否为英文
     */
    public static boolean isEnglishLocale(Context context) {
        // locale.toString() gives forms such as en_US, so the prefix test matches every English
        // region; any exception thrown here yields false.
        try {
            String lang = context.getResources().getConfiguration().locale.toString();
            if (lang.startsWith("en")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
