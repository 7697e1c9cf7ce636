/*
 * Loads one Talbenix native ad through the sdk TalbenixNativeLoader wrapper and reports to an
 * AdListener2. loadNativeData returns [AdData, wrapper, AD, position] and caches titled ads in
 * AdProxy for the caller to render; loadNativeView builds a view, registers it with the wrapper
 * and returns [1, view]. Both variants drop the first provider for the key on error and redispatch
 * through AdProxy with the same listener. The scenario from onAdShowed is reused in click reports,
 * which go to DataSdkFacade rather than to the listener.
 */
package com.misadex.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.misadex.AdData;
import com.misadex.AdListener2;
import com.misadex.AdProxy;
import com.misadex.AdViewFactory;
import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.misadex.AdUnitIds;
import com.misadex.sdk.TalbenixNativeListener;
import com.talbenix.sdk.AD;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Talbenix loaders
 */
public class TalbenixNativeLoader {

    /**
     * Load Talbenix native data
     */
    public static void loadNativeData(final Context context, final String placeHolder, final int position, final AdProvider adProvider, final AdListener2 listener){
        // The unit id is taken straight from the provider, with no AdUnitIds fallback as in
        // loadNativeView.
        final com.misadex.sdk.TalbenixNativeLoader mTalbenixNativeLoader = new com.misadex.sdk.TalbenixNativeLoader();
        mTalbenixNativeLoader.loadAd(context, adProvider.unitId, new TalbenixNativeListener() {

            String mAdId = "";
            // Despite its name, this field holds the scenario received in onAdShowed.
            String cat = "";

            @Override
            public void onAdLoaded(AD nativeAd) {
                LogFactory.createLog().i("loadTalbenixNativeData onSuccess");

                if(listener != null){

                    AdData adData = new AdData();
                    adData.title = nativeAd.getTitle();
                    adData.desc = nativeAd.getDesc();
                    adData.imageUrl = nativeAd.getCover_url();
                    // The numeric app info id becomes a string, for example 42 becomes "42", and
                    // also serves as mAdId.
                    adData.contentId = "" + nativeAd.getApp_info_id();
                    adData.iconUrl = nativeAd.getIcon_url();

                    this.mAdId = adData.contentId;

                    // Display code 15 when there is no cover URL, 17 otherwise.
                    if(TextUtils.isEmpty(adData.imageUrl)){
                        adData.display = 15;
                    }else {
                        adData.display = 17;
                    }

                    // Layout is 0 AdData, 1 wrapper, 2 AD, 3 position, read by index downstream.
                    List<Object> datas = new ArrayList<>();
                    datas.add(0, adData);
                    datas.add(1, mTalbenixNativeLoader);
                    datas.add(2, nativeAd);
                    datas.add(3, position);

                    if(!TextUtils.isEmpty(adData.title)){
                        // Only titled ads are cached, keyed by adData.id under placeHolder.
                        AdProxy.putAds(adData.id, datas, placeHolder);
                    }

                    listener.onAdLoaded(datas);

                    listener.onAdLoadFinish();
                }else{
                    LogFactory.createLog().i("loadTalbenixNativeData callback is null");
                }
            }

            @Override
            public void onAdError() {
                LogFactory.createLog().i("loadTalbenixNativeData onFailure");
                // Failure handling uses placeHolder as the provider key for both the removal and
                // the redispatch.
                AdConfigManager.getInstance(context).removeFirstProvider(placeHolder);
                AdProxy.dispatchAd(context, placeHolder, -1, listener);
            }

            @Override
            public void onAdClicked() {
                LogFactory.createLog().i("loadTalbenixNativeData onClick");
                LogFactory.createLog().i("loadTalbenixNativeData onClick scenario : " + this.cat);
                LogFactory.createLog().i("loadTalbenixNativeData onClick mAdId : " + this.mAdId);
                // Reported with click type "3" and the Talbenix cpack. It uses the scenario
                // captured in onAdShowed.
                DataSdkFacade.reportListClick(this.cat, mAdId, DataReportTool.getDefaultAdCpack("AltaMobile"), "3", null, null, null, false);
            }

            @Override
            public void onAdShowed(String cat, String server_time, String from) {
                this.cat = cat;
                LogFactory.createLog().i("loadTalbenixNativeData onShowed scenario : " + this.cat);
                LogFactory.createLog().i("loadTalbenixNativeData onShowed server_time : " + server_time);
                LogFactory.createLog().i("loadTalbenixNativeData onShowed mAdId : " + mAdId);
                if(listener != null){
                    listener.onAdShow(this.cat, server_time, this.mAdId, "AltaMobile");
                }
            }
        });
    }


    /**
     * Load Talbenix native view
     */
    public static void loadNativeView(final Context context, final String cat, final int position, final AdProvider adProvider, final AdListener2 listener){

        // cat "2" takes the provider's unit id or AdUnitIds slot (0, 1) with the first placement;
        // cat "3" takes slot (0, 2) with the second; any other cat is logged and returns without
        // notifying the listener.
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
            LogFactory.createLog().i("loadTalbenixNativeView adUnitid is wrong");
            return;
        }

        LogFactory.createLog().i("loadTalbenixNativeView adUnitId : " + adUnitId);
        final com.misadex.sdk.TalbenixNativeLoader mTalbenixNativeLoader = new com.misadex.sdk.TalbenixNativeLoader();
        // Effectively final copy so the anonymous listener can pass the placement at registration.
        final String finalPlacement = placement;
        mTalbenixNativeLoader.loadAd(context, adUnitId, new TalbenixNativeListener() {

            // mAdId is set on load and scenario on show; the click report reads both.
            String mAdId = "";
            String scenario = "";

            @Override
            public void onAdLoaded(AD nativeAd) {
                LogFactory.createLog().i("loadTalbenixNativeView onSuccess");

                if(listener != null){

                    AdData adData = new AdData();
                    adData.title = nativeAd.getTitle();
                    adData.desc = nativeAd.getDesc();
                    adData.imageUrl = nativeAd.getCover_url();
                    adData.contentId = "" + nativeAd.getApp_info_id();
                    adData.iconUrl = nativeAd.getIcon_url();

                    mAdId = adData.contentId;

                    LogFactory.createLog().i("loadTalbenixNativeView onSuccess bgUrl : " + adData.imageUrl);
                    LogFactory.createLog().i("loadTalbenixNativeView onSuccess iconUrl : " + adData.iconUrl);

                    View nativeView = null;
                    try {
                        // The cover URL picks both the display code and the view factory: 15 with
                        // a news item view without it, 17 with an image news view with it.
                        if(TextUtils.isEmpty(adData.imageUrl)){
                            adData.display = 15;
                            nativeView = AdViewFactory.createNewsItemView(context, adData);
                        }else {
                            adData.display = 17;
                            nativeView = AdViewFactory.createImageNewsView(context, adData);
                        }
                    } catch (Exception e) {
                        LogFactory.createLog().i("loadMobvistaNativeView e : " + e.toString());
                    }

                    // Registers the view with the ad, placement, current time in milliseconds as a
                    // string and the ad id; nativeView is null here if creation threw above.
                    mTalbenixNativeLoader.registerView(nativeAd, nativeView, finalPlacement, "" + System.currentTimeMillis(), mAdId);

                    List<Object> datas = new ArrayList<>();
                    // Index 0 is the integer 1 and index 1 the view.
                    datas.add(0, 1);
                    datas.add(1, nativeView);
                    LogFactory.createLog().i("loadTalbenixNativeView onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    listener.onAdLoaded(datas);

                    listener.onAdLoadFinish();


                }else{
                    LogFactory.createLog().i("loadTalbenixNativeView callback is null");
                }
            }

            @Override
            public void onAdError() {
                LogFactory.createLog().i("loadTalbenixNativeView onFailure");
                // Removes the first provider for cat, then redispatches with -1 and the same
                // listener; no onAdLoadFailure is sent.
                AdConfigManager.getInstance(context).removeFirstProvider(cat);
                AdProxy.dispatchAd(context, cat, -1, listener);
            }

            @Override
            public void onAdClicked() {
                LogFactory.createLog().i("loadTalbenixNativeView onClick");
                LogFactory.createLog().i("loadTalbenixNativeView onClick scenario : " + this.scenario);
                LogFactory.createLog().i("loadTalbenixNativeView onClick mAdId : " + this.mAdId);
                // Click type "3" with the cpack for "AltaMobile", using the scenario captured at
                // show time.
                DataSdkFacade.reportListClick(this.scenario, mAdId, DataReportTool.getDefaultAdCpack("AltaMobile"), "3", null, null, null, false);
            }

            @Override
            public void onAdShowed(String cat, String server_time, String from) {
                // Stored for the click report; the listener gets it together with the id captured
                // at load.
                this.scenario = cat;
                LogFactory.createLog().i("loadTalbenixNativeView onShowed scenario : " + this.scenario);
                LogFactory.createLog().i("loadTalbenixNativeView onShowed server_time : " + server_time);
                LogFactory.createLog().i("loadTalbenixNativeView onShowed mAdId : " + mAdId);
                if(listener != null){
                    listener.onAdShow(this.scenario, server_time, this.mAdId, "AltaMobile");
                }
            }
        });
    }

}
