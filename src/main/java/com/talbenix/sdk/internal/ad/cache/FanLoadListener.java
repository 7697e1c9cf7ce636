/*
 * Turns NativeAdsManager callbacks into LoadCallback calls for a FanNetworkLoader. onAdError maps
 * the ad error code to a TalbenixError. For no-fill and too-frequent errors it also stores the
 * pause flag and time that FanNetworkLoader.load checks before its next request. onAdsLoaded
 * drains the manager's ads, replaces the placement's cached entries with them and delivers
 * whatever passes AdCache's expiry checks.
 */
package com.talbenix.sdk.internal.ad.cache;

import android.util.Log;

import load.callback.LoadCallback;

import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

final class FanLoadListener implements NativeAdsManager.Listener {

    private FanNetworkLoader loader;
    private NativeAdsManager manager;
    private LoadCallback callback;

    FanLoadListener(FanNetworkLoader loader, NativeAdsManager manager, LoadCallback callback) {
        this.loader = loader;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onAdError(AdError error) {
        Log.d("FanNativeAd","------onAdError-------" + error.getErrorMessage());
        TalbenixError talbenixError;
        switch (error.getErrorCode()) {
            case AdError.INTERNAL_ERROR_CODE:
                talbenixError = TalbenixError.INTERNAL_ERROR;
                break;
            case 2002:
                talbenixError = TalbenixError.MISSING_PROPERTIES;
                break;
            case AdError.NETWORK_ERROR_CODE:
                talbenixError = TalbenixError.NETWORK_ERROR;
                break;
            case AdError.NO_FILL_ERROR_CODE:
                talbenixError = TalbenixError.NO_FILL;
                break;
            case AdError.SERVER_ERROR_CODE:
                talbenixError = TalbenixError.SERVER_ERROR;
                break;
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                talbenixError = TalbenixError.LOAD_TOO_FREQUENTLY;
                break;
            default:
                // Codes not listed above are kept visible by putting the original code and message
                // in the new error.
                talbenixError = new TalbenixError(3008, error.getErrorCode() + ":" + error.getErrorMessage());
        }
        callback.onError(talbenixError);

        // The callback is told first; the stored flag then makes later loads fail with
        // LOAD_TOO_FREQUENTLY until fan_error_freq minutes have passed since this time.
        if(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE || error.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
            //设置请求暂停状态
            LogUploader.putBoolean2(loader.context,"talbenix_fan_request_error",true);
            LogUploader.putLong2(loader.context,"talbenix_fan_request_error_time",System.currentTimeMillis());
        }
    }

    @Override
    public final void onAdsLoaded() {
        Log.d(getClass().getName(),"------onAdsLoaded-------");
        // If the manager reports not loaded, the load fails with NO_FILL.
        if(manager.isLoaded()) {
            // nextNativeAd is called once per unique ad the manager reports, so the list has
            // exactly that many entries.
            int count = manager.getUniqueNativeAdCount();
            List<NativeAd> nativeAds = new ArrayList<NativeAd>();
            while (count > 0) {
                count--;
                final NativeAd nativeAd = manager.nextNativeAd();
                nativeAds.add(nativeAd);
            }

            AdCache cache = AdCache.getInstance(loader.config);
            // Clearing first leaves the placement holding only this batch, each entry with a fresh
            // load time and no show time, so the older entries and their show state are lost.
            cache.removeCache(loader.key);
            cache.putAds(loader.key, nativeAds);
            // The list goes through the expiry checks with no size cap.
            List<NativeAd> ads = cache.getAllCachedAds(loader.key, loader.context);
            callback.onNext(ads);
            callback.onComplete();
        } else {
            callback.onError(TalbenixError.NO_FILL);
        }
    }
}
