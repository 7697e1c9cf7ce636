/*
 * Chooses and applies the app language. initLanguage takes the name stored in MustParam and maps
 * it to a code. If none is stored, it asks getProductLanguage, where certain product codes force
 * "in" or "es" and others read the "language" common preference. applyLocale sets the resource
 * locale, reloads TimeFormats' relative-time strings from the new resources, and pushes the
 * language's display name to DataSdk and MustParam. The set* methods apply a code, save it to the
 * preference and store a value in MustParam: English and Hindi store names, while Chinese,
 * Indonesian and Spanish store the code.
 */
package com.alnedex.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.TimeFormats;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.se.config.MustParam;
import com.alnedex.smartengine.R;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Null or empty falls back to "en". The log and toLanguageName still use the raw newLan, so
     * DataSdk and MustParam then receive "Unknown".
     */
    private static void applyLocale(Context context, String newLan) {
        String newLanguage;
        if (TextUtils.isEmpty(newLan))
            newLanguage = "en";
        else
            newLanguage = newLan;

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The country is "IN" for every language, e.g. "es" becomes es_IN.
        configuration.locale = new Locale(newLanguage, "IN");
        // Must come before the TimeFormats lines so getString returns the new locale's strings.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        TimeFormats.getInstance().setJustNow(context.getString(R.string.just));
        TimeFormats.getInstance().setMinutesAgo(context.getString(R.string.minutes_ago));
        TimeFormats.getInstance().setHoursAgo(context.getString(R.string.hours_ago));
        TimeFormats.getInstance().setHourAgo(context.getString(R.string.hour_ago));
        TimeFormats.getInstance().setWeeks(context.getResources().getStringArray(R.array.week));

        LogFactory.createLog().i("language: " + newLan);

        /**
         * DataSdk中的的语言要以name方式提供
         */
        String language = toLanguageName(newLan);
        // Receives a display name such as "Spanish", not the code.
        DataSdk.setUserId(language);
        MustParam.getInstance(context).setApp_lan(language);

    }

    public static String getProductLanguage(Context context) {
        String language = "";
        //印尼站点：只支持印尼语
        if ("mata".equals(MustParam.getInstance(context).getProduct())) {
            language = "in";
        }
        //西语版：只支持西语
        else if ("noticias".equals(MustParam.getInstance(context).getProduct())) {
            language = "es";
        }
        //西语版：只支持西语
        else if ("noticiasboom".equals(MustParam.getInstance(context).getProduct())) {
            language = "es";
        }
        //智利站
        else if ("noticiasboomchile".equals(MustParam.getInstance(context).getProduct())) {
            language = "es";
        }
        //哥伦比亚站
        else if ("noticiasboomcolombia".equals(MustParam.getInstance(context).getProduct())) {
            language = "es";
        } else {
            //印度站
            language = SharedPreferenceStorage.getStringCommonPreference(context,
                    "language");
        }
        return language;
    }

    public static String getLanguageDisplayName(Context context) {
        String language = getProductLanguage(context);
        return toLanguageName(language);
    }

    /**
     * Only en, hi, in and es have names; "zh" and anything else give "Unknown".
     */
    private static String toLanguageName(String language) {
        String languageName = "Unknown";
        if ("en".equals(language)) {
            languageName = "English";
        } else if ("hi".equals(language)) {
            languageName = "Hindi";
        } else if ("in".equals(language)) {
            languageName = "Indonesian";
        } else if ("es".equals(language)) {
            languageName = "Spanish";
        }

        return languageName;
    }

    public static void initLanguage(Context context) {
        String lan = null;
        //判断是否有语言 有的话就根据这个   没有的话从SharedPreferenceStorage中获取
        lan = MustParam.getInstance(context).getLan();
        if (TextUtils.isEmpty(lan)) {
            lan = getProductLanguage(context);
            // A code found here is also saved in MustParam as a name, so the next call takes the
            // name-mapping branch. An empty result reaches applyLocale, which falls back to "en".
            if (!TextUtils.isEmpty(lan)) {
                if ("en".equals(lan)) {
                    MustParam.getInstance(context).setLan("English");
                } else if ("hi".equals(lan)) {
                    MustParam.getInstance(context).setLan("Hindi");
                } else if ("in".equals(lan)) {
                    MustParam.getInstance(context).setLan("Indonesian");
                } else if ("es".equals(lan)) {
                    MustParam.getInstance(context).setLan("Spanish");
                }
            }
        } else {
            if ("English".equals(lan)) {
                lan = "en";
            } else if ("Hindi".equals(lan)) {
                lan = "hi";
            } else if ("Indonesian".equals(lan)) {
                lan = "in";
            } else if ("Spanish".equals(lan)) {
                lan = "es";
            }
        }
        applyLocale(context, lan);
    }

    public static void setEnglish(Context context) {
        applyLocale(context, "en");
        SharedPreferenceStorage.saveStringCommonPreference(context, "language",
                "en");
        MustParam.getInstance(context).setLan("English");
    }

    public static void setHindi(Context context) {
        applyLocale(context, "hi");
        SharedPreferenceStorage.saveStringCommonPreference(context, "language",
                "hi");
        MustParam.getInstance(context).setLan("Hindi");
    }

    public static void setChinese(Context context) {
        applyLocale(context, "zh");
        SharedPreferenceStorage.saveStringCommonPreference(context, "language", "zh");
        // Stores the code "zh", which initLanguage later passes through unchanged.
        MustParam.getInstance(context).setLan("zh");
    }

    public static void setIndonesian(Context context) {
        applyLocale(context, "in");
        SharedPreferenceStorage.saveStringCommonPreference(context, "language",
                "in");
        MustParam.getInstance(context).setLan("in");
    }

    public static void setSpanish(Context context) {
        applyLocale(context, "es");
        SharedPreferenceStorage.saveStringCommonPreference(context, "language",
                "es");
        MustParam.getInstance(context).setLan("es");
    }

    public static int getLanguageIndex(Context context) {
        int languageIndex = -1;
        String language = getProductLanguage(context);
        // Index order is en 0, hi 1, zh 2, in 3, es 4; any other code gives -1.
        if (language.equals("en")) {
            languageIndex = 0;
        } else if (language.equals("hi")) {
            languageIndex = 1;
        } else if (language.equals("zh")) {
            languageIndex = 2;
        } else if (language.equals("in")) {
            languageIndex = 3;
        } else if (language.equals("es")) {
            languageIndex = 4;
        }
        return languageIndex;
    }


    public static String getLanguageOrDefault(Context context) {
        String lan = getProductLanguage(context);
        // Null or empty becomes "en", e.g. when no preference was ever saved on a product without
        // a fixed language.
        return lan == null || lan.length() == 0 ? "en" : lan;
    }
}
