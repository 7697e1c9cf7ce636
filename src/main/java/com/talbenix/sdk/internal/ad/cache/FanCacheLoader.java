/*
 * Serves native ads from AdCache before any network load and passes the number still missing to
 * FanNetworkLoader. It checks the key and requested count, then the stored cache switch, then a
 * per-day show cap. Only after that does it ask the cache for up to priority ads. A full hit goes
 * out through onNext. A shortfall is recorded in pendingCount, and the finally block hands it to
 * FanNetworkLoader.setRequestCount. The FanNetworkLoader constructor also writes that shared
 * count, so this load has to run after the network loader is built and before its load reads the
 * count.
 */
package com.talbenix.sdk.internal.ad.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import load.callback.LoadCallback;

import com.talbenix.sdk.TalbenixAdSDK;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.nativecache.CacheConfig;
import com.talbenix.sdk.internal.offerload.AbstractAdRecord;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用于FAN广告的内存缓存加载
 */

public final class FanCacheLoader extends AbstractAdRecord<List<NativeAd>> {

    private final CacheConfig config;
    private Context context;
    /**
     * Starts at 0, so a full cache hit, or an exception before a shortfall is recorded, leaves the
     * network loader with nothing to fetch.
     */
    private int pendingCount;

    public FanCacheLoader(String placementId, int number) {
        super(placementId, number);
        context = TalbenixAdSDK.getInstance().getContext();
        config = new CacheConfig();
        config.setPlacementId(key);
        // Stored values override these minute defaults of 30, 60 and 30; the same AdCache
        // singleton keeps whichever config reached it first.
        config.setShowTimeMin(LogUploader.getInt2(context, "fan_show_time_min", 30));
        config.setCacheTime(LogUploader.getInt2(context, "fan_cache_time", 60));
        config.setErrorFreq(LogUploader.getInt2(context, "fan_error_freq", 30));
    }

    @Override
    public final void load(LoadCallback callback) {
        if (TextUtils.isEmpty(key)) {
            callback.onError(TalbenixError.NO_FILL);
            return;
        }
        if (priority <= 0) {
            callback.onError(TalbenixError.NO_FILL);
            return;
        }

        int fanCacheSwitch = LogUploader.getInt2(context, "fan_cache_switch", -1);
        // When the switch is off, the method returns before the try, so the shared request count
        // keeps its previous value and the network loader fetches as it otherwise would.
        if (fanCacheSwitch == -1) {
            //内存缓存目前处于关闭状态，所以不使用任何缓存机制
            Log.e("cache","缓存开关已关闭，不再使用缓存,直接请求网络");
            callback.onComplete();
            return;
        }

        //缓存有效，可以使用缓存的情况下，检查是否超过了当日FAN可以展示的广告上限。
        //当日FAN广告最大展示次数
        int fanMaxAdsDaily = LogUploader.getInt2(context, "fan_max_ads_daily", 10);

        //FAN广告仍未超过当日展示上限
        Calendar calendar = Calendar.getInstance();
        // On day 45 of the year the key is "45_fan_total", so the tally moves to a new key each
        // day.
        String today = calendar.get(Calendar.DAY_OF_YEAR) + "_fan_total";

        // The check is <=, so with a cap of 10 a stored total of 10 still uses the cache, and 11
        // fails with NO_FILL.
        if(LogUploader.getInt2(context, today, 0) <= fanMaxAdsDaily) {
            try {
                List<NativeAd> cachedAds = null;
                // Passing priority as the size caps the list, so a list as long as priority is a
                // full hit.
                cachedAds = AdCache.getInstance(config).getCachedAds(key, priority);
                if ((null != cachedAds && !cachedAds.isEmpty())) {
                    List<NativeAd> result = new ArrayList<NativeAd>();
                    Log.d("FanNativeAd", "LoadAd-------有缓存数据-------size=" + cachedAds.size() + "::::size=" + priority);
                    if (cachedAds.size() >= priority) {
                        for (int i = 0; i < priority; i++) {
                            NativeAd ad = cachedAds.get(i);
                            if (ad != null) {
                                Log.d("FanNativeAd", "LoadAd-------有缓存数据-------id=" + ad.getId());
                                result.add(ad);
                            }
                        }
                        Log.d("FanNativeAd", "LoadAd-------有缓存数据-------size=" + result.size());
                        if (!result.isEmpty()) {
                            Log.d("FanNativeAd", "" + result.size());
                            callback.onNext(result);
                            callback.onComplete();
                        } else {
                            // Every cached slot was null, so the full requested count is left for
                            // the network.
                            this.pendingCount = priority;
                            callback.onComplete();
                        }
                    } else {
                        //缓存不足
                        callback.onComplete();
                        // For example, with 5 requested and 2 cached, the 2 are not delivered here
                        // and 3 are left for the network.
                        this.pendingCount = priority - cachedAds.size();
                    }
                } else {
                    callback.onComplete();
                    this.pendingCount = priority;
                }
            } catch (Exception e) {
                callback.onError(e);
            } finally {
                // This runs after every outcome inside the try, including an exception, so the
                // shared count always reflects this call.
                FanNetworkLoader.setRequestCount(pendingCount);
            }
        } else {
            //今日展示量已经达到上限
            Log.e("cache","已超过当日FAN广告最大展示次数");
            callback.onError(TalbenixError.NO_FILL);
        }
    }
}
