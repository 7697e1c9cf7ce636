package com.alnedex.core.sharedpre;

import android.content.Context;

import com.alnedex.core.utils.SPUtils;

import java.util.Map;

/** Preferences kept in a named file; unset strings read as "", unset longs as 0. */
public class SharedPreferenceHelp {

    public static String getStringFromSharedPreference(Context context, String file, String key) {
        return (String) SPUtils.get(context, file, key, "");
    }

    public static void saveStringToSharedPreference(Context context, String file, String key, String value) {
        SPUtils.put(context, file, key, value);
    }

    public static void saveStringToSharedPreferenceApply(Context context, String file, String key, String value) {
        SPUtils.edit(context, file, key, value).apply();
    }

    public static long getLongFromSharedPreference(Context context, String file, String key) {
        return (Long) SPUtils.get(context, file, key, 0L);
    }

    public static void saveLongToSharedPreference(Context context, String file, String key, long value) {
        SPUtils.put(context, file, key, value);
    }

    public static Map<String, ?> getAllFromSharedPreference(Context context, String file) {
        return SPUtils.getAll(context, file);
    }

    public static void clearValueToSharedPreference(Context context, String file) {
        SPUtils.clear(context, file);
    }
}
