package com.alnedex.core.log;

public class LogFactory {

    private static final String TAG = "hotoday";

    /** What a logger offers; CommonLog is the one implementation. */
    public interface Log {
        void i(Object msg);

        void d(Object msg);

        void v(Object msg);

        void w(Object msg);

        void e(Object msg);
    }

    public static CommonLog createLog() {
        return new CommonLog(TAG);
    }

    public static CommonLog createLog(String tag) {
        return new CommonLog(tag);
    }
}
