package com.talbenix.sdk.internal.upload2;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.NativeAd;
import com.talbenix.sdk.AD;
import com.talbenix.sdk.internal.model.AdSourceType;
import com.talbenix.sdk.internal.util.Logger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's stored settings and counters (one SharedPreferences file), the FAN ad conversion, and
 * the record of failed uploads.
 */
public class LogUploader {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("talbenix_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt2(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt2(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong2(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong2(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static AD toAdFromFacebook(NativeAd nativeAd) {
        AD ad = new AD();
        ad.setTid(nativeAd.getId());
        ad.setTitle(nativeAd.getAdTitle());
        ad.setDesc(nativeAd.getAdBody());
        ad.setIcon_url(nativeAd.getAdIcon().getUrl());
        ad.setCover_url(nativeAd.getAdCoverImage().getUrl());
        ad.setAdSource(AdSourceType.FACEBOOK);
        return ad;
    }

    public static void recordFailedLog(Request request, Response response) {
        HttpErrorRecord record = new HttpErrorRecord().fill(request, response);
        Logger.log("upload failed: " + record);
    }
}
