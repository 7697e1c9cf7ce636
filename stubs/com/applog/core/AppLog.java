// Stand-in for an unknown outside app logger (com.applog.core.AppLog); hands on to android.util.Log.
package com.applog.core;

public class AppLog {
    public static void debug(String msg) {
        android.util.Log.d("AppLog", msg);
    }
}
