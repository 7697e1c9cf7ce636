/*
 * Loads one Facebook native ad through the sdk FacebookNativeLoader wrapper and reports the
 * outcome to an AdListener2, in three variants. loadNativeData and loadNativeView return the raw
 * pieces (AdData, wrapper, NativeAd, position) and cache them in AdProxy when the title is
 * non-empty, leaving rendering to the caller; they differ in display code, copied fields and the
 * key they cache under. loadNativeAd builds the view itself, registers it with the wrapper and
 * returns [1, view]. On error the two data paths call onAdLoadFailure, while loadNativeAd drops
 * the first provider for cat and redispatches through AdProxy.
 */
package com.misadex.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.misadex.AdData;
import com.misadex.AdListener2;
import com.misadex.AdProxy;
import com.misadex.AdViewFactory;
import com.misadex.AdUnitIds;
import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.misadex.sdk.FacebookNativeListener;
import com.facebook.ads.NativeAd;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook loaders
 */
public class FacebookNativeLoader {

    /**
     * Load facebook native data
     */
    public static void loadNativeData(final Context context, final String placeHolder, final int position, final AdProvider adProvider, final AdListener2 listener){
        // The provider's own unit id wins when it is set; otherwise the id comes from AdUnitIds
        // slot (0, 0).
        String adUnitId = "";
        if(adProvider != null && !TextUtils.isEmpty(adProvider.unitId)){
            adUnitId = adProvider.unitId;
        }else{
            adUnitId = AdUnitIds.getUnitId(context, 0, 0);
        }
        // A fresh wrapper is made on each call and kept final so the listener can put this exact
        // instance into the result list.
        final com.misadex.sdk.FacebookNativeLoader mFacebookNativeLoader = new com.misadex.sdk.FacebookNativeLoader();
        mFacebookNativeLoader.loadAd(context, adUnitId, new FacebookNativeListener() {

            // Set from the NativeAd id on load and read by the click and show callbacks, so it is
            // still empty if either fires before a load.
            String mAdId = "";

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                LogFactory.createLog().i("loadFacebookDataNativeAd onSuccess");

                if(listener != null){

                    AdData adData = new AdData();
                    adData.title = nativeAd.getAdTitle();
                    adData.desc = nativeAd.getAdBody();
                    adData.imageUrl = nativeAd.getAdCoverImage().getUrl();
                    adData.contentId = nativeAd.getId();
                    adData.iconUrl = nativeAd.getAdIcon().getUrl();
                    adData.summary = nativeAd.getAdCallToAction();

                    mAdId = nativeAd.getId();

                    // Fixed display code 17 here, whereas loadNativeView uses 11 for the same kind
                    // of ad.
                    adData.display = 17;

                    // Layout is 0 AdData, 1 wrapper, 2 NativeAd, 3 position; consumers read by
                    // index, so the order must stay the same.
                    List<Object> datas = new ArrayList<>();
                    datas.add(0, adData);
                    datas.add(1, mFacebookNativeLoader);
                    datas.add(2, nativeAd);
                    datas.add(3, position);

                    // Only titled ads are cached in AdProxy, keyed by adData.id under placeHolder;
                    // an untitled ad is still handed to the listener.
                    if(!TextUtils.isEmpty(adData.title)){
                        AdProxy.putAds(adData.id, datas, placeHolder);
                    }

                    LogFactory.createLog().i("loadFacebookDataNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    // The listener always gets onAdLoaded with the list first and then
                    // onAdLoadFinish.
                    listener.onAdLoaded(datas);
                    listener.onAdLoadFinish();
                }else{
                    LogFactory.createLog().i("loadFacebookDataNativeAd callback is null");
                }
            }

            @Override
            public void onAdError() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onFailure");

                if(listener != null){
                    // No provider switch happens here; the caller only receives the failure
                    // message.
                    listener.onAdLoadFailure("loadFacebookDataNativeAd onFailure switch provider");
                }
            }

            @Override
            public void onAdClicked() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onClick");

                if(listener != null){
                    listener.onAdClick(this.mAdId);
                }
            }

            @Override
            public void onAdShowed(String cat, String server_time, String from) {
                if(listener != null){
                    // The cat parameter from the wrapper is forwarded, the wrapper's from argument
                    // is dropped and "Facebook" is sent in its place.
                    listener.onAdShow(cat, server_time, this.mAdId, "Facebook");
                }
            }
        });
    }

    /**
     * Load facebook native view
     */
    public static void loadNativeAd(final Context context, final String cat, final AdProvider adProvider, final AdListener2 listener){

        // cat "2" takes the provider's unit id or AdUnitIds slot (0, 1) with the first placement;
        // cat "3" takes slot (0, 2) with the second; anything else, including null, is logged and
        // returns without notifying the listener.
        String adUnitId = "";
        String placement = "";
        if(!TextUtils.isEmpty(cat) && cat.equals("2")){
            if(adProvider != null && !TextUtils.isEmpty(adProvider.unitId)){
                adUnitId = adProvider.unitId;
            }else{
                adUnitId = AdUnitIds.getUnitId(context, 0, 1);
            }
            placement = "0x050cff";
        }else if(!TextUtils.isEmpty(cat) && cat.equals("3")){
            if(adProvider != null && !TextUtils.isEmpty(adProvider.unitId)){
                adUnitId = adProvider.unitId;
            }else{
                adUnitId = AdUnitIds.getUnitId(context, 0, 2);
            }
            placement = "0x070dff";
        }else{
            LogFactory.createLog().i("facebook loadFacebookDataNativeAd adUnitid is wrong");
            return;
        }

        final com.misadex.sdk.FacebookNativeLoader mFacebookNativeLoader = new com.misadex.sdk.FacebookNativeLoader();

        LogFactory.createLog().i("facebook adUnitId : " + adUnitId);
        // Effectively final copy so the anonymous listener can read the chosen placement.
        final String finalPlacement = placement;
        mFacebookNativeLoader.loadAd(context, adUnitId, new FacebookNativeListener() {

            // Filled by onAdShowed and reused by the click report, so a click before any show
            // reports an empty scenario.
            String scenario = "";
            String mAdId = "";

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                LogFactory.createLog().i("AD loadFacebookDataNativeAd onSuccess");

                if(listener != null){

                    AdData adData = new AdData();
                    adData.title = nativeAd.getAdTitle();
                    adData.desc = nativeAd.getAdBody();
                    adData.imageUrl = nativeAd.getAdCoverImage().getUrl();
                    adData.iconUrl = nativeAd.getAdIcon().getUrl();
                    adData.summary = nativeAd.getAdCallToAction();
                    adData.display = 17;

                    this.mAdId = nativeAd.getId();

                    // The view is built from AdData here; contentId is not set on this path,
                    // unlike the data loaders.
                    View nativeAdView = AdViewFactory.createImageNewsView(context, adData);

                    // Registers the built view with the wrapper, passing the placement, the
                    // current time in milliseconds as a decimal string, an empty string and the
                    // ad.
                    mFacebookNativeLoader.registerView(nativeAdView, finalPlacement, "" + System.currentTimeMillis(), "", nativeAd);

                    List<Object> datas = new ArrayList<>();
                    // Index 0 is the integer 1 and index 1 the view, a different layout from the
                    // four-item list of loadNativeData.
                    datas.add(0, 1);
                    datas.add(1, nativeAdView);

                    LogFactory.createLog().i("loadFacebookDataNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    listener.onAdLoaded(datas);
                    listener.onAdLoadFinish();
                }else{
                    LogFactory.createLog().i("loadFacebookDataNativeAd callback is null");
                }
            }

            @Override
            public void onAdError() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onFailure");
                // The failed provider is removed for cat and AdProxy dispatches again with -1 and
                // the same listener; the listener gets no onAdLoadFailure on this path.
                AdConfigManager.getInstance(context).removeFirstProvider(cat);
                AdProxy.dispatchAd(context, cat, -1, listener);
            }

            @Override
            public void onAdClicked() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onClick");
                LogFactory.createLog().i("loadFacebookDataNativeAd onClick scenario : " + this.scenario);
                LogFactory.createLog().i("loadFacebookDataNativeAd onClick mAdId : " + this.mAdId);

                // Clicks go straight to DataSdkFacade with type "3" and the Facebook cpack and are
                // not forwarded to listener.onAdClick.
                DataSdkFacade.reportListClick(this.scenario, mAdId, DataReportTool.getDefaultAdCpack("Facebook"), "3", null, null, null, false);
            }

            @Override
            public void onAdShowed(String cat, String server_time, String from) {
                // Kept so the later click report can name the scenario in which the ad was shown.
                this.scenario = cat;
                LogFactory.createLog().i("loadFacebookDataNativeAd onShowed scenario : " + this.scenario);
                LogFactory.createLog().i("loadFacebookDataNativeAd onShowed server_time : " + server_time);
                LogFactory.createLog().i("loadFacebookDataNativeAd onShowed mAdId : " + mAdId);
                if(listener != null){
                    listener.onAdShow(this.scenario, server_time, this.mAdId, "Facebook");
                }
            }
        });
    }


    /**
     * Load facebook native view
     */
    public static void loadNativeView(final Context context, final String cat, final int position, final AdProvider adProvider, final AdListener2 listener){
        // Same unit id fallback as loadNativeData, AdUnitIds slot (0, 0).
        String adUnitId = "";
        if(adProvider != null && !TextUtils.isEmpty(adProvider.unitId)){
            adUnitId = adProvider.unitId;
        }else{
            adUnitId = AdUnitIds.getUnitId(context, 0, 0);
        }

        final com.misadex.sdk.FacebookNativeLoader mFacebookNativeLoader = new com.misadex.sdk.FacebookNativeLoader();
        mFacebookNativeLoader.loadAd(context, adUnitId, new FacebookNativeListener() {

            String mAdId = "";

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                LogFactory.createLog().i("loadFacebookDataNativeAd onSuccess");

                if(listener != null){

                    AdData adData = new AdData();
                    adData.title = nativeAd.getAdTitle();
                    adData.desc = nativeAd.getAdBody();
                    adData.imageUrl = nativeAd.getAdCoverImage().getUrl();
                    adData.contentId = nativeAd.getId();
                    this.mAdId = nativeAd.getId();

                    // Display code 11 here; icon and call-to-action are not copied on this path,
                    // unlike loadNativeData.
                    adData.display = 11;

                    List<Object> datas = new ArrayList<>();
                    datas.add(0, adData);
                    datas.add(1, mFacebookNativeLoader);
                    datas.add(2, nativeAd);
                    datas.add(3, position);

                    if(!TextUtils.isEmpty(adData.title)){
                        // Cached under the cat argument rather than a placeholder, still only for
                        // titled ads.
                        AdProxy.putAds(adData.id, datas, cat);
                    }

                    LogFactory.createLog().i("loadFacebookDataNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    listener.onAdLoaded(datas);
                    listener.onAdLoadFinish();
                }else{
                    LogFactory.createLog().i("loadFacebookDataNativeAd callback is null");
                }
            }

            @Override
            public void onAdError() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onFailure");

                if(listener != null){
                    listener.onAdLoadFailure("loadFacebookDataNativeAd onFailure switch provider");
                }
            }

            @Override
            public void onAdClicked() {
                LogFactory.createLog().i("loadFacebookDataNativeAd onClick");

                if(listener != null){
                    // Forwards the id captured at load; empty if the click arrives before
                    // onAdLoaded.
                    listener.onAdClick(this.mAdId);
                }
            }

            @Override
            public void onAdShowed(String cat, String server_time, String from) {
                if(listener != null){
                    listener.onAdShow(cat, server_time, this.mAdId, "Facebook");
                }
            }
        });
    }

}
