package com.talbenix.sdk.internal.ad.cache;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import load.callback.LoadCallback;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.nativecache.CacheConfig;
import com.talbenix.sdk.internal.offerload.AbstractAdRecord;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.talbenix.sdk.internal.util.DeviceUtils;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

public final class FanNetworkLoader extends AbstractAdRecord<List<NativeAd>> {

    final Context context;
    final CacheConfig config;
    /**
     * This count is shared by all instances. The last constructor call or setRequestCount wins,
     * and load uses it as the ad count.
     */
    private static int requestCount;

    public FanNetworkLoader(String placementId, int number) {
        super(placementId, number);
        context = TalbenixAdSDK.getInstance().getContext();
        config = new CacheConfig();
        config.setPlacementId(key);
        config.setShowTimeMin(LogUploader.getInt2(context,"fan_show_time_min", 30));
        // These defaults differ from FanCacheLoader's (2 versus 60 minutes). AdCache keeps only
        // the config of whichever loader creates it first.
        config.setCacheTime(LogUploader.getInt2(context, "fan_cache_time", 2));
        config.setErrorFreq(LogUploader.getInt2(context, "fan_error_freq", 2));
        requestCount = number;
    }

    public static void setRequestCount(int count) {
        requestCount = count;
    }

    @Override
    public final void load(LoadCallback callback) {
        // This replaces priority with the shared count, so after a full cache hit it is 0, no
        // request is made and the pause does not apply.
        priority = requestCount;

        //判断是否处于request error状态
        boolean flag = LogUploader.getBoolean2(context,"talbenix_fan_request_error", false);
        Log.d("FanNativeAd","请求暂停标记------------------" + flag);
        if(flag && priority > 0) {
            long lastTime = LogUploader.getLong2(context, "talbenix_fan_request_error_time", 0L);
            Log.d("FanNativeAd","判断请求暂停时间--------------------" + (System.currentTimeMillis() - lastTime)/1000L + ":::::" + config.getErrorFreq());
            // The pause lasts fan_error_freq minutes from the stored time; 2 minutes is 120,000
            // ms. The stored value is read here, not the config.
            if(System.currentTimeMillis() - lastTime < LogUploader.getInt2(context, "fan_error_freq", 2) * 60 * 1000) {
                callback.onError(TalbenixError.LOAD_TOO_FREQUENTLY);
                return;
            } else {
                Log.d("FanNativeAd","-------------请求暂停标记全部重置------------------");
                LogUploader.putBoolean2(context,"talbenix_fan_request_error",false);
                LogUploader.putLong2(context,"talbenix_fan_request_error_time",0L);
            }
        }

        // With a count of 0 the load completes with nothing more; an empty key fails with NO_FILL.
        if (priority > 0 && !TextUtils.isEmpty(key)) {
            NativeAdsManager manager = new NativeAdsManager(context, key, priority);
            Log.d("FanNativeAd","--------LoadAd-------pid=" + key +":::::number=" + priority);
            // Looper.prepare throws if the thread already has a Looper, so it is only called
            // when the worker thread has none yet.
            if(!DeviceUtils.isMainThread() && Looper.myLooper() == null) {
                Looper.prepare();
            }
            manager.loadAds(NativeAd.MediaCacheFlag.ALL);
            manager.setListener(new FanLoadListener(this, manager, callback));
        } else if (priority > 0) {
            callback.onError(TalbenixError.NO_FILL);
        } else {
            callback.onComplete();
        }
    }
}
