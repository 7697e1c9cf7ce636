// Stand-in for an unknown outside debug logger (com.debug.log.DebugLog); hands on to android.util.Log.
package com.debug.log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void print(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
