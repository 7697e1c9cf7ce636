/*
 * A LinearLayout that, on loadAd, picks one banner SDK from the AdProvider's name and type, builds
 * that SDK's view, adds it as a child and starts its request. Each init method attaches an SDK
 * listener that turns SDK events into AdListener2 calls: onAdShow then onAdLoadFinish on success,
 * onAdLoadFailure on error, and onAdClick on open or click. The adKey and exposureReported fields
 * are shared by every view this instance creates. The callbacks read those fields when they fire,
 * not when loadAd runs.
 */
package com.misadex.sdk;

import android.content.Context;
import android.widget.LinearLayout;

import com.misadex.AdListener2;
import com.misadex.config.AdProvider;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.alnedex.core.log.LogFactory;

public class AdBannerView extends LinearLayout{
    /**
     * Only the most recently built view of each kind is kept here. Views from earlier loadAd calls
     * stay in the layout as children but are no longer referenced.
     */
    private AdView googleAdView = null;
    private NativeExpressAdView googleNativeExpressView =null;
    private com.facebook.ads.AdView facebookAdView = null;
    /**
     * The callbacks read this field when they fire. If loadAd runs again before an earlier ad
     * finishes loading, that earlier ad reports the newer key.
     */
    private String adKey = "";
    /**
     * The Google views are built on this context's application context, while the Facebook view
     * uses this context directly.
     */
    private Context context = null;
    /**
     * Set once the first ad loads while this banner already has a parent. It is never reset, so it
     * stays true for every later load on this instance.
     */
    private Boolean exposureReported = false;
    private Boolean adLoaded = false;


    public AdBannerView(Context context) {
        super(context);
        this.context = context;
    }




    /**
     * Only "Google" with adType 1 or 2, and "Facebook", build a view. A null provider or an
     * unmatched name only logs, and a Google provider with any other adType does nothing. In all
     * those cases the listener gets no call at all.
     */
    public void loadAd(String adKey, String slotKey, AdProvider adProvider,AdListener2 listener){
        this.adKey = adKey;
        if(adProvider != null){
            // A String switch compares with equals, so the provider name must match exactly, case
            // included.
            switch (adProvider.providerName){
                case "Google":
                    if(adProvider.adType==1){
                        initGoogleAdView(slotKey, adProvider, listener);
                        LogFactory.createLog().i("AD banner google");
                    }else if(adProvider.adType==2){
                        LogFactory.createLog().i("AD banner google style2");
                        initGoogleNativeExpressAdView(slotKey,adProvider,listener);
                    }

                    break;
                case "Facebook":
                    LogFactory.createLog().i("AD banner facebook");
                    initFacebookAdView(slotKey, adProvider, listener);
                    break;
                default:
                    LogFactory.createLog().i("AD banner null");
                    break;
            }
        }else{
            LogFactory.createLog().i("AD banner adProvider null");
        }
    }

    /**
     * Each call creates a fresh AdView and adds it as another child. The listener reads the
     * googleAdView field, so an older view's open and load callbacks report the id of the newest
     * view.
     */
    public void initGoogleAdView(String slotKey, AdProvider adProvider, final AdListener2 listener){
        googleAdView = new AdView(context.getApplicationContext());
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.c);
        googleAdView.setAdUnitId(adProvider.unitId);

        googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The numeric error code only reaches the log; the listener gets a fixed message.
                LogFactory.createLog().i("AD banner onAdFailedToLoad errorCode : "+errorCode);

                if (listener != null) {
                    listener.onAdLoadFailure("AD banner onAdFailedToLoad errorCode");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad counts as a click. This class never assigns an id, so getId
                // returns View.NO_ID (-1) unless one is set elsewhere.
                if (listener != null && googleAdView!=null) {
                    listener.onAdClick(""+googleAdView.getId());
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null && googleAdView!=null) {
                    adLoaded = true;
                    // getParent shows whether this banner is attached to a layout when the ad
                    // arrives. Both branches only log, and onAdShow below runs either way, so the
                    // flag only chooses which log line is written.
                    if (adLoaded && !exposureReported && getParent() != null) {
                        exposureReported = true;
                        LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u66dd\u5149\u4e0a\u4f20");
                    } else {
                        LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u672a\u88ab\u6dfb\u52a0\u6216\u5df2\u66dd\u5149\u4e0a\u4f20\uff0c\u4e0d\u8fdb\u884c\u91cd\u590d\u66dd\u5149\u4e0a\u4f20");
                    }
                    // The arguments are the shared adKey, the current epoch milliseconds as text,
                    // the view id as text and the fixed provider name.
                    listener.onAdShow(adKey, System.currentTimeMillis() + "", googleAdView.getId()+"", "Google");
                    listener.onAdLoadFinish();
                    LogFactory.createLog().i("AD banner onAdLoaded");
                }
            }
        });
        // The view is added before the request, so it stays a child even if the request below
        // throws.
        addView(googleAdView);
        // A RuntimeException from the request is only logged. The listener then hears neither
        // failure nor success for this load.
        try {
            googleAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }catch (RuntimeException e){
            LogFactory.createLog().e("java.lang.RuntimeException e: "+e.toString());
        }
        LogFactory.createLog().i("AD banner initGoogleAdsView");
    }

    /**
     * Follows the same flow as initGoogleAdView, but with a NativeExpressAdView fixed at 336 by 90
     * dp and kept in its own field.
     */
    public void initGoogleNativeExpressAdView(String slotKey, AdProvider adProvider, final AdListener2 listener) {
        googleNativeExpressView = new NativeExpressAdView(context.getApplicationContext());
        googleNativeExpressView.setAdSize(new com.google.android.gms.ads.AdSize(336, 90));
        googleNativeExpressView.setAdUnitId(adProvider.unitId);
        googleNativeExpressView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogFactory.createLog().i("AD banner onAdFailedToLoad errorCode : "+errorCode);

                if (listener != null) {
                    listener.onAdLoadFailure("AD banner onAdFailedToLoad errorCode");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null && googleNativeExpressView!=null) {
                    listener.onAdClick(""+googleNativeExpressView.getId());
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null && googleNativeExpressView!=null) {
                    adLoaded = true;
                    if (adLoaded && !exposureReported && getParent() != null) {
                        exposureReported = true;
                        LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u66dd\u5149\u4e0a\u4f20");
                    } else {
                        LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u672a\u88ab\u6dfb\u52a0\u6216\u5df2\u66dd\u5149\u4e0a\u4f20\uff0c\u4e0d\u8fdb\u884c\u91cd\u590d\u66dd\u5149\u4e0a\u4f20");
                    }
                    listener.onAdShow(adKey, System.currentTimeMillis() + "", googleNativeExpressView.getId()+"", "Google");
                    listener.onAdLoadFinish();
                    LogFactory.createLog().i("AD banner onAdLoaded");
                }
            }
        });
        addView(googleNativeExpressView);
        try {
            googleNativeExpressView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }catch (RuntimeException e){
            LogFactory.createLog().e("java.lang.RuntimeException e: "+e.toString());
        }
        LogFactory.createLog().i("AD banner initGoogleAdsView style2");
    }

    /**
     * Unlike the Google paths, this uses the caller's context directly, starts the request before
     * adding the view and puts no try/catch around the request.
     */
    public void initFacebookAdView(String slotKey, AdProvider adProvider, final AdListener2 listener){
        // Create an ad.
        facebookAdView = new com.facebook.ads.AdView(context, adProvider.unitId, AdSize.BANNER_320_50);

        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // 广告加载失败error为失败原因
                if (listener != null) {
                    listener.onAdLoadFailure("AD load facebook onError");
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // 广告加载成功
                adLoaded = true;
                // Exposure bookkeeping runs before the listener null check here, so
                // exposureReported can become true even when no listener was given.
                if (adLoaded && !exposureReported && getParent() != null) {
                    exposureReported = true;
                    LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u66dd\u5149\u4e0a\u4f20");
                } else {
                    LogFactory.createLog().i("GoogleAds\u5e7f\u544a\u672a\u88ab\u6dfb\u52a0\u6216\u5df2\u66dd\u5149\u4e0a\u4f20\uff0c\u4e0d\u8fdb\u884c\u91cd\u590d\u66dd\u5149\u4e0a\u4f20");
                }
                if (listener != null && facebookAdView!=null) {
                    listener.onAdShow(adKey, System.currentTimeMillis() + "", facebookAdView.getId()+"", "Facebook");
                    listener.onAdLoadFinish();
                    listener.onAdLoadFailure("AD load facebook onAdLoaded");
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // 广告点击后会回调此方法
                if (listener != null && facebookAdView!=null){
                    // A Facebook click arrives through the SDK's onAdClicked, whereas the Google
                    // paths report onAdOpened as the click.
                    listener.onAdClick(""+facebookAdView.getId());
                    listener.onAdLoadFailure("AD load facebook onAdClicked");
                }
            }
        });
        // 请求广告
        facebookAdView.loadAd();
        addView(facebookAdView);


    }
}
