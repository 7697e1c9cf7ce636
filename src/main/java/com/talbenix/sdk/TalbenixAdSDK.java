/*
 * Process-wide singleton that sets up the SDK. init keeps the context in a static field, installs
 * the reactive error handler, reads the app key from manifest meta-data into SdkConfig and starts
 * an InitTask. When device info arrives through onDeviceInfoLoaded, info with an android id is
 * stored in SdkConfig and saved. Info without one is reported on the Handler that init created, so
 * init must run first.
 */
package com.talbenix.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.talbenix.sdk.internal.deviceinfo.DeviceInfoListener;
import com.talbenix.sdk.internal.model.DeviceInfo;
import com.talbenix.sdk.internal.task.InitTask;
import com.talbenix.sdk.internal.util.ContextInitializer;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.talbenix.sdk.internal.util.Logger;
import com.talbenix.sdk.internal.util.SdkConfig;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Talbenix Ad SDK
 */
public class TalbenixAdSDK implements DeviceInfoListener {

    /**
     * Created by init with new Handler(), so it binds to the Looper of the thread that first calls
     * init; that thread must have a Looper.
     */
    public static Handler mHandler;
    private InitTask talbenixInit = null;
    private static Context mContext;
    private static TalbenixAdSDK sInstance = null;

    private final static String TAG = "TalbenixAdSDK";

    private TalbenixAdSDK() {
    }


    /**
     * 获取AltamobAdSDK单例实例
     *
     * @return TalbenixAdSDK instance
     */
    public static TalbenixAdSDK getInstance() {
        if (sInstance == null) {
            synchronized (TalbenixAdSDK.class) {
                if (sInstance == null) {
                    sInstance = new TalbenixAdSDK();
                }
            }
        }
        return sInstance;
    }


    /**
     * 开启或关掉调试日志
     *
     * @param enable true or false
     */
    public void debugEnable(boolean enable) {
        Logger.enabled = enable;
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @return instance of TalbenixAdSDK
     */
    public TalbenixAdSDK init(Context context) {
        //context初始化
        ContextInitializer.getInstance(context).start();
        // global error handler for the reactive streams
        RxJavaPlugins.setErrorHandler(new RxErrorHandler(this));
        mContext = context;
        // When both are already set, this block is skipped, so the app key is read and the
        // InitTask created only once. The context, context initializer and error handler are still
        // redone on every call.
        if (talbenixInit == null || mHandler == null) {
            mHandler = new Handler();
            // A missing key is only logged, so init still goes on to create the InitTask.
            try {
                getAppKey();
            } catch (TalbenixError e) {
                e.printStackTrace();
                Logger.log(e.getMessage());
            }
            talbenixInit = new InitTask(context);
        }
        return this;
    }

    /**
     * get appKey from metadata
     *
     * @return appKey
     * @throws TalbenixError if appKey is not exist
     */
    private String getAppKey() throws TalbenixError {
        String appKey = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("appKey");
            // Stored before the emptiness check below, so a null or empty key still lands in
            // SdkConfig.
            SdkConfig.appKey = appKey;
        } catch (Exception e) {
            // Any failure maps to APP_KEY_ERROR, including a NullPointerException when the app has
            // no meta-data bundle and metaData is null.
            throw TalbenixError.APP_KEY_ERROR;
        }
        if (TextUtils.isEmpty(appKey)) {
            throw TalbenixError.APP_KEY_ERROR;
        }
        return appKey;
    }


    /**
     * called when the device info has been loaded
     */
    @Override
    public void onDeviceInfoLoaded(DeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return;
        //获取不到androidid的情况
        if (TextUtils.isEmpty(deviceInfo.getAndroidId())) {
            mHandler.post(new NoAndroidIdReporter(this));
        } else {
            //成功获取androidid,存起来
            SdkConfig.deviceInfo = deviceInfo;
            DeviceUtils.save(mContext, "talbenix_device", deviceInfo);
        }
    }


    /**
     * context for this sdk
     *
     * @return the context passed to init
     */
    public Context getContext() {
        return mContext;
    }
}
