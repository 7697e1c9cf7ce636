/*
 * Impression callback set by FanNativeAdManager.registerViewsForInteraction. When the native ad
 * logs an impression, it reports onShowed to the manager's listener and marks the ad shown in
 * AdCache, then raises a per-day impression counter.
 */
package com.talbenix.sdk.internal.nativecache;

import android.util.Log;

import com.talbenix.sdk.internal.ad.cache.AdCache;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.talbenix.sdk.internal.util.SdkConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

import java.util.Calendar;

final class DailyImpressionListener implements ImpressionListener {
    DailyImpressionListener(FanNativeAdManager deviceInfoSource, NativeAd nativeAd) {
        owner = deviceInfoSource;
        this.nativeAd = nativeAd;
    }

    private FanNativeAdManager owner;

    private NativeAd nativeAd;

    @Override
    public final void onLoggingImpression(Ad ad) {
        Log.e("FanNativeAd", "Fan registerViewForInteraction show:--------pkg=" + SdkConfig.packageName + "--------id=" + nativeAd.getId());
        // With no listener set, the ad is neither reported nor marked shown, but the counter below
        // still rises.
        if(owner.listener!=null) {
            owner.listener.onShowed(LogUploader.toAdFromFacebook(nativeAd), owner.placementId);
            AdCache.getInstance(owner.settings).markShown(owner.placementId, nativeAd);
        }

        // count today's impressions
        int day_of_year = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The key is the day of the year plus a suffix: on day 45 it reads and writes
        // "45_fan_total", starting from 0, so the first impression stores 1.
        int val = LogUploader.getInt2(owner.context, day_of_year + "_fan_total", 0);
        LogUploader.putInt2(owner.context, day_of_year + "_fan_total", (val + 1));
    }
}
