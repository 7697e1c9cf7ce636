package com.alnedex.base.sharedpre;

import android.content.Context;

import com.alnedex.core.utils.SPUtils;

import java.util.HashSet;
import java.util.Set;

/** The app's common preferences file. Plain save* commit, save*Apply apply. */
public class SharedPreferenceStorage {

    private static final String FILE = "common_preference";

    public static String getStringCommonPreference(Context context, String key) {
        return (String) SPUtils.get(context, FILE, key, "");
    }

    public static int getIntCommonPreference(Context context, String key) {
        return (Integer) SPUtils.get(context, FILE, key, 0);
    }

    public static long getLongCommonPreference(Context context, String key) {
        return (Long) SPUtils.get(context, FILE, key, 0L);
    }

    public static boolean getBooleanCommonPreference(Context context, String key) {
        return (Boolean) SPUtils.get(context, FILE, key, false);
    }

    /** A copy, so callers may change it and save it again. */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        Set<String> set = SPUtils.prefs(context, FILE).getStringSet(key, null);
        return set == null ? defValues : new HashSet<>(set);
    }

    public static void saveStringCommonPreference(Context context, String key, String value) {
        SPUtils.put(context, FILE, key, value);
    }

    public static void saveIntCommonPreference(Context context, String key, int value) {
        SPUtils.put(context, FILE, key, value);
    }

    public static void saveLongCommonPreference(Context context, String key, long value) {
        SPUtils.put(context, FILE, key, value);
    }

    public static void saveBooleanCommonPreference(Context context, String key, boolean value) {
        SPUtils.put(context, FILE, key, value);
    }

    public static void saveStringCommonPreferenceApply(Context context, String key, String value) {
        SPUtils.edit(context, FILE, key, value).apply();
    }

    public static void saveIntCommonPreferenceApply(Context context, String key, int value) {
        SPUtils.edit(context, FILE, key, value).apply();
    }

    public static void saveLongCommonPreferenceApply(Context context, String key, long value) {
        SPUtils.edit(context, FILE, key, value).apply();
    }

    public static void saveBooleanCommonPreferenceApply(Context context, String key, boolean value) {
        SPUtils.edit(context, FILE, key, value).apply();
    }

    public static void applyStringSet(Context context, String key, Set<String> values) {
        SPUtils.edit(context, FILE, key, values).apply();
    }

    public static void removeCommonPreferenceDate(Context context, String key) {
        SPUtils.remove(context, FILE, key);
    }
}
