package com.talbenix.sdk.internal.util;

import android.util.Log;

/**
 * SDK log, silent unless enabled through TalbenixAdSDK.debugEnable.
 */
public class Logger {
    private static final String TAG = "TalbenixAdSDK";
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }
}
