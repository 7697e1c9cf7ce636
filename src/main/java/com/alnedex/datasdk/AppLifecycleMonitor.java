/*
 * Tracks the app's activities through application-wide lifecycle callbacks, keeping separate
 * counts of created, started and resumed activities. Resume and pause report each activity's class
 * name to DataSdkFacade as a page enter or exit. After any stop or destroy that is not part of a
 * configuration change, checkAppState uses the counts to classify the app as exited, in background
 * or alive. A single instance is built from the application context, registers its callbacks in
 * the constructor, and can be removed with release.
 */
package com.alnedex.datasdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

class AppLifecycleMonitor {
    /**
     * Cleared by release, so the next getInstance builds a new monitor and registers its callbacks
     * again.
     */
    private static AppLifecycleMonitor instance;

    /**
     * Each count rises on create, start or resume and falls on destroy, stop or pause. A count
     * therefore holds the number of activities currently in that stage.
     */
    private int createdCount = 0;
    private int startedCount = 0;
    private int resumedCount = 0;

    private Context context;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private CommonLog log = LogFactory.createLog();

    private AppLifecycleMonitor(Context context) {
        this.context = context;
        registerCallbacks();
    }

    /**
     * Keeps only the application context, because registerCallbacks casts it to Application.
     */
    public static synchronized AppLifecycleMonitor getInstance(Context context) {
        if(instance == null) {
            instance = new AppLifecycleMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private void registerCallbacks() {
        if(context == null) {
            release();
            log.i("context is null , relase itself !!!");
            return ;
        }

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdCount++;
                log.i("onActivityCreated: " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                log.i("onActivityStarted: " + activity.getClass().getName());
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DataSdkFacade.enterPage(activity.getClass().getName());
                resumedCount++;
                log.i("onActivityResumed: " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DataSdkFacade.exitPage(activity.getClass().getName());
                resumedCount--;
                log.i("onActivityPaused: " +  activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount --;
                // A configuration change such as rotation stops and then recreates the same
                // activity. With one activity, startedCount briefly drops from 1 to 0, and
                // checking then would wrongly report background.
                if (!activity.isChangingConfigurations()) {
                    checkAppState();
                }
                log.i("onActivityStopped: " + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                log.i("onActivitySaveInstanceState: " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                createdCount--;
                if (!activity.isChangingConfigurations()) {
                    checkAppState();
                }
                log.i("onActivityDestroyed: " + activity.getClass().getName());
            }
        };

        ((Application)context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * A created count of zero means every activity is gone. A started count of zero with some
     * still created means background, which ends the session and reports device info. This runs
     * after every stop and destroy that is not part of a configuration change, so a destroy while
     * in background takes the background branch again.
     */
    private void checkAppState(){
        if (createdCount == 0){
            log.i("The app is Exit !!! inResumCycleActivityNum: " + startedCount);
        }else if(startedCount == 0 ){
            log.i("The app is background !!! inLifeCycleActivityNum = " + createdCount);
            // Going to background ends the current session and reports device info, using the
            // language that DataSdk.init stored.
            SessionManager.getInstance().endSession();
            DeviceInfoCollector.reportDeviceInfo(DataSdk.appContext, DataSdk2.getInstance().getLanguage());
        }else {
            log.i("The app is alive !!!");
        }
    }

    /**
     * app是否在前台显示
     */
    boolean isResumed() {
        com.util.log.Logger.log("DataSDK", createdCount + " " + startedCount + " " + resumedCount);
        // True while at least one activity sits between resume and pause, meaning it is in the
        // foreground.
        return resumedCount > 0;
    }

    public void release() {
        // Both are needed: context may be null when registration was skipped, and
        // lifecycleCallbacks is null until registration runs.
        if(context != null && lifecycleCallbacks != null) {
            ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        context = null;
        instance = null;
    }
}
