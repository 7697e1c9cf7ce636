// Stand-in for an unknown outside event logger (com.tracker.log.EventLogger); hands on to android.util.Log.
package com.tracker.log;

public class EventLogger {
    public static void log(String event) {
        android.util.Log.i("EventLogger", event);
    }
}
