package com.talbenix.sdk.internal.util;

import android.content.Context;
import android.os.Looper;

import com.alnedex.core.config.AppConfig;
import com.google.gson.Gson;
import com.talbenix.sdk.internal.model.DeviceInfo;
import com.talbenix.sdk.internal.upload2.LogUploader;

import okhttp3.FormBody;

public class DeviceUtils {
    private static final String SDK_HOST = "http://sdk.api.adnetwork.example/";

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Maps an SDK endpoint onto the server the app talks to (AppConfig.SMART_HOST), while one is
     * set.
     */
    public static String resolve(String url) {
        if (AppConfig.SMART_HOST != null && url.startsWith(SDK_HOST)) {
            return AppConfig.SMART_HOST + url.substring(SDK_HOST.length());
        }
        return url;
    }

    /**
     * Form fields every request to the SDK server carries.
     */
    public static FormBody.Builder form() {
        FormBody.Builder form = new FormBody.Builder();
        form.add("app_key", String.valueOf(SdkConfig.appKey));
        form.add("android_id", SdkConfig.deviceInfo != null ? String.valueOf(SdkConfig.deviceInfo.getAndroidId()) : "");
        form.add("package_name", String.valueOf(SdkConfig.packageName));
        return form;
    }

    public static void save(Context context, String key, DeviceInfo deviceInfo) {
        LogUploader.prefs(context).edit().putString(key, new Gson().toJson(deviceInfo)).apply();
    }
}
