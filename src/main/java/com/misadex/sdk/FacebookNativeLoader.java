/*
 * Wraps one Facebook NativeAd request per loadAd call and forwards its load, error and click
 * events to a FacebookNativeListener. loadAd stores the listener in a field and replaces the
 * current NativeAd. registerView later binds a view to an ad and reports the show through that
 * stored listener, so it expects loadAd to have run on this instance first.
 */
package com.misadex.sdk;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.alnedex.core.log.LogFactory;

public class FacebookNativeLoader {
    private NativeAd nativeAd = null;
    private FacebookNativeListener listener = null;

    public void loadAd(Context context, String placementToken, final FacebookNativeListener listener){
        final FacebookNativeLoader that = this;
        // registerView uses this field copy. The SDK callbacks below use the captured parameter
        // instead, so an earlier request keeps reporting to its own listener.
        that.listener = listener;
        nativeAd = new NativeAd(context, placementToken);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (listener != null) {
                    listener.onAdError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogFactory.createLog().i("facebookNativeAd, onAdLoaded()");
                // Drops a load result from any NativeAd other than the current one, for example
                // when loadAd was called again before the first ad arrived. Errors and clicks get
                // no such check.
                if (nativeAd == null || nativeAd != ad) {
                    LogFactory.createLog().i("facebookNativeAd == null || ad != facebookNativeAd");
                    return;
                }
                LogFactory.createLog().i("facebook\u539f\u751f\u5e7f\u544a\u5143\u6570\u636e\u8bf7\u6c42\u6210\u529f");
                if (listener != null) {
                    listener.onAdLoaded(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                LogFactory.createLog().i("facebookNativeAd, onAdClicked()");
                LogFactory.createLog().i("facebook\u539f\u751f\u5e7f\u544a\u5143\u6570\u636e\u70b9\u51fb\u4e8b\u4ef6\u4e0a\u62a5");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Works on the nativeAd argument, not the field. It calls onAdShowed right after registration
     * rather than waiting for an SDK impression event.
     */
    public void registerView(View mraidNVContainer,String adKey,String timeStamp,String slotKey, NativeAd nativeAd) {
        if (nativeAd != null){
            if(mraidNVContainer != null){
                nativeAd.registerViewForInteraction(mraidNVContainer);

                listener.onAdShowed(adKey,timeStamp,slotKey);
                LogFactory.createLog().i("register view onShowed");
            }else {
                LogFactory.createLog().i("register view for action fail, the View is null!");
            }
        } else {
            LogFactory.createLog().i("register view for action fail, the NativeAd is null!");
        }
    }
}
