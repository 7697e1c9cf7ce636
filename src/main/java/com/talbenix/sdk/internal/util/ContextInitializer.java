package com.talbenix.sdk.internal.util;

import android.content.Context;
import android.util.Log;

/**
 * Holds the application context for the SDK and reports its errors to the log.
 */
public class ContextInitializer {
    private static ContextInitializer instance;
    private static Context appContext;

    public static synchronized ContextInitializer getInstance(Context context) {
        init(context);
        if (instance == null) {
            instance = new ContextInitializer();
        }
        return instance;
    }

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public void start() {
        Logger.info("sdk context ready: " + (appContext != null ? appContext.getPackageName() : null));
    }

    public static void reportError(Throwable error) {
        Log.e("TalbenixAdSDK", "sdk error", error);
    }
}
