/*
 * Links AD objects to the com.facebook.ads NativeAd objects that AdCache holds for one placement.
 * The constructor builds a CacheConfig from stored settings. Each lookup fetches the placement's
 * cached ads and matches them to an AD by tid against the ad id, or by title for AdChoicesView.
 * Registering views makes this object the native ad's AdListener and attaches an impression
 * listener that reports to the listener given to setAdListener. A click removes the ad from the
 * cache before reporting it.
 */
package com.talbenix.sdk.internal.nativecache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.ad.cache.AdCache;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.List;

public final class FanNativeAdManager implements AdListener {
    Context context;
    /**
     * Read directly by both impression listeners. Until setAdListener runs it is null, and
     * impressions and clicks are not reported to it.
     */
    TalbenixAdListener listener;
    CacheConfig settings;
    final String placementId;


    /**
     * Constructor
     *
     * @param context context
     */
    public FanNativeAdManager(Context context, String placementId) {
        this.context = context;

        settings = new CacheConfig();
        settings.setPlacementId(placementId);
        settings.setShowTimeMin(LogUploader.getInt2(this.context, "fan_show_time_min", 30));
        settings.setCacheTime(LogUploader.getInt2(this.context, "fan_cache_time", 60));
        settings.setErrorFreq(LogUploader.getInt2(this.context, "fan_error_freq", 30));

        this.placementId = placementId;
    }

    public final AdChoicesView getAdChoicesView(@NonNull Context context, @NonNull String tid, String title, boolean expandable) {
        AdChoicesView mAdChoicesView = null;
        List<NativeAd> lst = AdCache.getInstance(settings).getAllCachedAds(settings.getPlacementId(), this.context);
        Log.d(getClass().getName() + "", "getAdChoicesView----------------:::::" + (lst == null ? "" : lst.size() + ""));
        if (lst != null && !lst.isEmpty())
            for (NativeAd nativeAd : lst) {
                // Tries id first, then title. The loop never stops early, so the last cached ad
                // that matches either way supplies the view, and a title match ignores expandable.
                if (!TextUtils.isEmpty(nativeAd.getId()) && nativeAd.getId().equals(tid)) {
                    mAdChoicesView = new AdChoicesView(context, nativeAd, expandable);
                } else if (!TextUtils.isEmpty(nativeAd.getAdTitle()) && nativeAd.getAdTitle().equals(title)) {
                    mAdChoicesView = new AdChoicesView(context, nativeAd);
                }
            }
        Log.d(getClass().getName() + "", "getAdChoicesView----------------" + mAdChoicesView);

        return mAdChoicesView;
    }

    public final NativeAd findNativeAd(AD ad) {
        List<NativeAd> lst = AdCache.getInstance(this.settings).getAllCachedAds(settings.getPlacementId(), this.context);
        Log.d(getClass().getName() + "", "getAdChoicesView----------------:::::" + (lst == null ? "" : lst.size() + ""));
        if (lst != null && !lst.isEmpty()) {
            for (NativeAd nativeAd : lst) {
                // Returns the first cached ad whose id equals the AD's tid, with no title
                // fallback. ad must not be null, because the log below reads it even when the
                // cache is empty.
                if (!TextUtils.isEmpty(nativeAd.getId()) && nativeAd.getId().equals(ad.getTid()))
                    return nativeAd;
            }
        }
        Log.d(getClass().getName() + "", "setvideoView----------------" + ad.getPackage_name());
        return null;

    }

    public final void registerViewForInteraction(AD ad, View adView) {
        String tid = ad.getTid();
        // Both tid and view must be present; otherwise nothing is registered.
        if (!TextUtils.isEmpty(tid) && (adView != null)) {
            List<NativeAd> lst = AdCache.getInstance(settings).getAllCachedAds(settings.getPlacementId(), this.context);
            for (NativeAd nativeAd : lst) {
                if (tid.equals(nativeAd.getId())) {
                    // Releases any earlier view binding before binding this one; every cached ad
                    // with a matching id is rebound.
                    nativeAd.unregisterView();
                    nativeAd.registerViewForInteraction(adView);
                    nativeAd.setAdListener(this);
                    // Uses NativeImpressionListener, which reports and marks the ad shown but
                    // keeps no daily count; the list variant below uses DailyImpressionListener.
                    nativeAd.setImpressionListener(new NativeImpressionListener(this, nativeAd));
                }
            }
        }
    }

    public final void registerViewsForInteraction(AD ad, List<View> adViews) {
        if (adViews != null && !adViews.isEmpty() && ad != null && !TextUtils.isEmpty(ad.getTid())) {

            String tid = ad.getTid();
            List<NativeAd> lst = AdCache.getInstance(settings).getAllCachedAds(settings.getPlacementId(), this.context);

            for (NativeAd nativeAd : lst) {
                if (tid.equals(nativeAd.getId())) {
                    nativeAd.unregisterView();
                    try {
                        // The first view is passed as the ad's main view and the whole list as its
                        // clickable views. A registration failure is only printed, and the
                        // listeners are still set.
                        nativeAd.registerViewForInteraction(adViews.get(0), adViews);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    nativeAd.setAdListener(this);
                    nativeAd.setImpressionListener(new DailyImpressionListener(this, nativeAd));
                }
            }
        }
    }

    /**
     * set ad listener
     *
     * @param listener the listener
     */
    public final void setAdListener(TalbenixAdListener listener) {
        this.listener = listener;
    }

    /**
     * Load results and errors are ignored; only clicks are acted on.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {

        // Removed from the cache before the listener hears of it, and even when no listener is
        // set.
        AdCache.getInstance(settings).removeAd(placementId,ad);

        if (listener != null) {
            listener.onClick(LogUploader.toAdFromFacebook((NativeAd) ad), placementId);
        }
    }

}
