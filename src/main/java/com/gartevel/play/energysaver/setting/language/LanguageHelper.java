/*
 * Stores the user's language choice in the private preferences file app_language_pre under five
 * keys and reads it back into a LanguageInfo. It also turns a language alias into a Locale and
 * pushes that locale into the given context's resource configuration. The activity calls
 * saveLanguageInfo and then applyLocale; loadLanguageInfo supplies the saved choice when the
 * screen opens and when LanguageList builds a locale key.
 */
package com.gartevel.play.energysaver.setting.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageHelper {
    /**
     * get locale info
     */
    public static LanguageInfo loadLanguageInfo(Context context) {
        // Always returns a new object; if nothing has been saved, its index is -1 and its strings
        // are empty.
        LanguageInfo languageInfo = new LanguageInfo();
        SharedPreferences settings = context.getSharedPreferences("app_language_pre", Context.MODE_PRIVATE);
        // 获取指定文件中的内容
        languageInfo.setIndex(settings.getInt("languageIndex", -1));
        languageInfo.setCountry(settings.getString("country", ""));
        languageInfo.setLanguage(settings.getString("language", ""));
        languageInfo.setLabel(settings.getString("languageData", ""));
        languageInfo.setAlias(settings.getString("languageAlias", ""));
        return languageInfo;
    }

    /**
     * save locale info
     */
    public static void saveLanguageInfo(Context context, LanguageInfo langInfo) {
        // The same keys are used in loadLanguageInfo, so the two methods must stay in step.
        SharedPreferences settings = context.getSharedPreferences("app_language_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("languageData", langInfo.getLabel());
        editor.putInt("languageIndex", langInfo.getIndex());
        editor.putString("country", langInfo.getCountry());
        editor.putString("language", langInfo.getLanguage());
        editor.putString("languageAlias", langInfo.getAlias());
        // apply writes the preferences asynchronously, but the in-memory values are visible at
        // once to later reads of app_language_pre.
        editor.apply();

    }

    /**
     * apply to locale
     */
    public static void applyLocale(Context context, String alias) {

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Aliases are compared case-sensitively and must match the languageAlias values in the
        // language asset exactly; for example "ja" gives Locale.JAPANESE.
        if ("en".equals(alias)) {
            config.locale = Locale.ENGLISH;
        } else if ("zh-rCN".equals(alias)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("ar".equals(alias)) {
            config.locale = new Locale("ar");
        } else if ("de".equals(alias)) {
            config.locale = Locale.GERMANY;
        } else if ("es".equals(alias)) {
            config.locale = new Locale("es");
        } else if ("fr".equals(alias)) {
            config.locale = Locale.FRENCH;
        } else if ("in".equals(alias)) {
            config.locale = new Locale("in");
        } else if ("it".equals(alias)) {
            config.locale = Locale.ITALIAN;
        } else if ("ja".equals(alias)) {
            config.locale = Locale.JAPANESE;
        } else if ("ko".equals(alias)) {
            config.locale = Locale.KOREAN;
        } else if ("pt".equals(alias)) {
            config.locale = new Locale("pt");
        } else if ("ru".equals(alias)) {
            config.locale = new Locale("ru");
        } else if ("th".equals(alias)) {
            config.locale = new Locale("th");
        } else if ("tr".equals(alias)) {
            config.locale = new Locale("tr");
        } else if ("vi".equals(alias)) {
            config.locale = new Locale("vi");
        } else if ("zh_rTW".equals(alias)) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if ("ptbr".equals(alias)) {
            config.locale = new Locale("pt", "br");
        } else if ("nl".equals(alias)) {
            config.locale = new Locale("nl");
        } else if ("uk".equals(alias)) {
            config.locale = new Locale("uk");
        } else {//default application default language
            // Any alias not listed here, including null, falls back to the JVM default locale.
            config.locale = Locale.getDefault();
        }
        // Writes into the configuration object taken from these resources, so only the resources
        // of the given context pick up the new locale.
        resources.updateConfiguration(config, dm);
    }
}
