package com.talbenix.sdk.internal.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.internal.model.DeviceInfo;
import com.talbenix.sdk.internal.upload.UploadCallback;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.talbenix.sdk.internal.util.SdkConfig;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * SDK start-up, begun by the constructor: reads the device info off the main thread and hands it
 * to TalbenixAdSDK, then uploads the installed package list once per install.
 */
public class InitTask {

    public InitTask(final Context context) {
        SdkConfig.packageName = context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                TalbenixAdSDK.getInstance().onDeviceInfoLoaded(new DeviceInfo(androidId));
                if (!LogUploader.getBoolean2(context, "talbenix_sp_app_list", false)) {
                    uploadAppList(context);
                }
            }
        }, "talbenix-init").start();
    }

    private void uploadAppList(Context context) {
        StringBuilder pkgs = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            pkgs.append(pkgs.length() > 0 ? "," : "").append(info.packageName);
        }
        String url = DeviceUtils.resolve("http://sdk.api.adnetwork.example/v4/pkg/aps.php");
        FormBody body = DeviceUtils.form().add("pkgs", pkgs.toString()).build();
        Request request = new Request.Builder().url(url).post(body).build();
        SdkConfig.client.newCall(request).enqueue(new UploadCallback(context, url, "app_list"));
    }
}
