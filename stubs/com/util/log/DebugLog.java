// Stand-in for an unknown outside debug logger (com.util.log.DebugLog); hands on to android.util.Log.
package com.util.log;

public class DebugLog {
    public static void log(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
