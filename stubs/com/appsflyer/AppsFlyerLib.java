// Stand-in for the AppsFlyer Android SDK (com.appsflyer.AppsFlyerLib): keeps what it is given, sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    String androidId;
    String gcmProjectNumber;
    String devKey;
    boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        gcmProjectNumber = projectNumber;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) {
            android.util.Log.d("AppsFlyer", eventName + " " + eventValues);
        }
    }
}
