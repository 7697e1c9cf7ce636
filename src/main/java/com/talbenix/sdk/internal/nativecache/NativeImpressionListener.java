/*
 * Impression callback set by FanNativeAdManager.registerViewForInteraction. It logs the ad id;
 * when a listener is set, it reports onShowed for the stored native ad and marks it shown in
 * AdCache for the placement.
 */
package com.talbenix.sdk.internal.nativecache;

import android.util.Log;

import com.talbenix.sdk.internal.ad.cache.AdCache;
import com.talbenix.sdk.internal.upload2.LogUploader;
import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

final class NativeImpressionListener implements ImpressionListener {
    private FanNativeAdManager owner;
    private NativeAd nativeAd;

    NativeImpressionListener(FanNativeAdManager owner, NativeAd nativeAd) {
        this.owner = owner;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // Casts the callback's ad to NativeAd only to log its id; the report uses the stored
        // nativeAd field.
        Log.e("FanNativeAd", "----------onLoggingImpression---------" + ((NativeAd) ad).getId() + ":::::" + owner.listener);
        if (owner.listener != null) {
            owner.listener.onShowed(LogUploader.toAdFromFacebook(nativeAd), owner.placementId);
            AdCache.getInstance(owner.settings).markShown(owner.settings.getPlacementId(), nativeAd);

        }

    }

}
