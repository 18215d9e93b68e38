/*
 * Loads the list of selectable languages from the JSON asset languagejson.json into a static
 * cache, and finds list positions by country or by alias. getLanguages parses the asset again
 * whenever the cache is null or empty, so a failed read is retried on the next call. getLocaleKey
 * builds a key from the saved choice or the device locale, using the same fallback as the language
 * screen.
 */
package com.gartevel.play.energysaver.setting.language;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.util.DensityUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageList {
    /**
     * Shared by all callers and returned directly, so callers hold the same list instance that
     * parseLanguages clears and refills.
     */
    private static ArrayList<LanguageInfo> cachedLanguages;
    private static String languageFileName = "languagejson.json";

    public static ArrayList<LanguageInfo> getLanguages(Context context) {
        if (cachedLanguages == null || cachedLanguages.size() == 0) {
            parseLanguages(context);
        }
        return cachedLanguages;
    }

    /**
     * get position for locale
     */
    public static int indexOfCountry(String countryAlias, ArrayList<LanguageInfo> languages) {
        // Null entries are skipped, and matching ignores case; countryAlias must not be null
        // because equalsIgnoreCase is called on it.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i) == null)
                continue;
            String country = languages.get(i).getCountry();
            if (countryAlias.equalsIgnoreCase(country)) {
                return i;
            }
        }
        // 0 is returned both for a first-entry match and for no match, so callers cannot tell
        // these two cases apart.
        return 0;
    }

    /**
     * get position for language
     */
    public static int indexOfAlias(String alias, ArrayList<LanguageInfo> languages) {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i) == null)
                continue;
            String languageAlias = languages.get(i).getAlias();
            if (alias.equalsIgnoreCase(languageAlias)) {
                return i;
            }
        }
        // Same 0-on-miss rule as indexOfCountry, so an alias with no match selects the first
        // language.
        return 0;
    }

    public static String getLocaleKey(Context context) {
        String country = null;
        String alias = null;
        LanguageInfo languageInfo = LanguageHelper.loadLanguageInfo(context.getApplicationContext());
        if (languageInfo != null && -1 != languageInfo.getIndex()) {
            country = languageInfo.getCountry();
            alias = languageInfo.getAlias();
        } else {
            country = context.getResources().getConfiguration().locale
                    .getCountry();
            alias = context.getResources().getConfiguration().locale.getLanguage();
        }
        // Plain concatenation with no separator, for example country US and alias en give "USen";
        // a null part becomes the text "null".
        return country + alias;
    }

    /**
     * read languages info json from assets
     */
    private static String readAssetJson(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        String result = "";
        try {
            bis = new BufferedInputStream(context.getAssets().open(languageFileName));
            byte[] buffer = new byte[4096];
            while (true) {
                int count = bis.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (count <= 0) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            result = out.toString();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            DensityUtils.closeQuietly(bis);
        }
        // Returns an empty string when the asset cannot be opened or read, which parseLanguages
        // treats as no languages.
        return result;
    }

    /**
     * parse language info from json
     */
    private static void parseLanguages(Context context) {
        // Reuses the existing list object, so references already handed out by getLanguages see
        // the new contents.
        if (cachedLanguages == null) {
            cachedLanguages = new ArrayList<LanguageInfo>();
        } else {
            cachedLanguages.clear();
        }

        String content = readAssetJson(context);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(content);
            JSONObject jsonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.optJSONObject(i);
                LanguageInfo languageInfo = new LanguageInfo();
                languageInfo.setLanguage(jsonObj.optString("language"));
                languageInfo.setCountry(jsonObj.optString("country"));
                languageInfo.setAlias(jsonObj.optString("languageAlias"));
                // languageIndex is read as a string and converted to an int, so the asset must
                // hold a number in that field.
                languageInfo.setIndex(Integer.valueOf(jsonObj
                        .optString("languageIndex")));
                languageInfo.setLabel(jsonObj.optString("languageData"));
                cachedLanguages.add(languageInfo);
            }
        } catch (JSONException e) {
            // A JSON error empties the whole list rather than keeping a partial one, so
            // getLanguages will try again next time.
            cachedLanguages.clear();
            e.printStackTrace();
        }

    }
}
