// Stand-in for an unknown outside debug logger (com.util.log.Logger); hands on to android.util.Log.
package com.util.log;

public class Logger {
    public static void log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
