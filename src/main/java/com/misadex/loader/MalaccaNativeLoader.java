/*
 * Loads Malacca native ads through a NativeAdController configured with AdSpaceParams, and keeps
 * only the first AdInfo of each response. loadNativeAd returns [AdData, controller, AdInfo] and
 * caches it in AdProxy for titled ads; loadNativeView builds a view, binds it to the controller
 * and returns [1, view]. In both, the listener is installed before controller.loadAds() and the
 * scenario captured in onAdShowed feeds later click reports. Clicks are reported to DataSdkFacade
 * by link type instead of being forwarded to the listener.
 */
package com.misadex.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.misadex.AdData;
import com.misadex.AdListener2;
import com.misadex.AdProxy;
import com.misadex.AdViewFactory;
import com.misadex.a.model.AdInfo;
import com.misadex.ads.ui.AdSpaceParams;
import com.misadex.ads.ui.NativeAdController;
import com.misadex.ads.ui.NativeAdListener;
import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Malacca loaders
 */
public class MalaccaNativeLoader {

    /**
     * Load malacca native data
     */
    public static void loadNativeAd(final Context context, final String placeHolder, final AdProvider adProvider, final AdListener2 listener) {
        // getParams fills the new AdSpaceParams from its own argument; the unit id is then
        // overridden only when the provider has a non-empty one.
        AdSpaceParams adSpaceParams = new AdSpaceParams();
        adSpaceParams.getParams(adSpaceParams);
        if (adProvider != null && !TextUtils.isEmpty(adProvider.unitId)) {
            adSpaceParams.unitId = adProvider.unitId;
        }
        // Kept final so the listener can place this controller in the result list.
        final NativeAdController controller = new NativeAdController(context, adSpaceParams);
        controller.setListener(new NativeAdListener() {

            // Shared between callbacks: adId is set on load, scenario on show, and both are read
            // by the click report.
            String adId = "";
            String scenario = "";

            @Override
            public void onAdFailed(String error) {
                if (listener != null) {
                    listener.onAdLoadFailure(error);
                }
            }

            @Override
            public void onAdsLoaded(List<AdInfo> adInfos) {
                // Only the first AdInfo is used. A null or empty list, like a null listener, is
                // logged and the caller is not notified.
                AdInfo adInfo = null;
                if (adInfos != null && !adInfos.isEmpty()) {
                    adInfo = adInfos.get(0);
                }

                if (listener != null && adInfo != null) {

                    AdData adData = new AdData();
                    adData.title = adInfo.title;
                    adData.desc = adInfo.desc;
                    adData.contentId = adInfo.adId;
                    adData.iconUrl = adInfo.logo;
                    this.adId = adInfo.adId;

                    if (adInfo.images != null && adInfo.images.size() > 0) {
                        adData.imageUrl = adInfo.images.get(0).url;
                    }

                    // Display code 15 when there is no image URL (no images, or an empty first
                    // URL) and 17 otherwise.
                    if (TextUtils.isEmpty(adData.imageUrl)) {
                        adData.display = 15;
                    } else {
                        adData.display = 17;
                    }

                    // Three items and no position, unlike the four-item lists of the Facebook and
                    // Talbenix data loaders.
                    List<Object> datas = new ArrayList<>();
                    datas.add(0, adData);
                    datas.add(1, controller);
                    datas.add(2, adInfo);

                    if (!TextUtils.isEmpty(adData.title)) {
                        AdProxy.putAds(adData.id, datas, placeHolder);
                    }

                    LogFactory.createLog().i("loadMalaccaNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    listener.onAdLoaded(datas);
                    listener.onAdLoadFinish();
                } else {
                    LogFactory.createLog().i("loadMalaccaNativeAd callback is null");
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                LogFactory.createLog().i("loadMalaccaNativeAd onClick");
                LogFactory.createLog().i("loadMalaccaNativeAd onClick scenario : " + this.scenario);
                LogFactory.createLog().i("loadMalaccaNativeAd onClick mAdId : " + adId);

                if (adInfo != null) {
                    // Only link types "0x00000002" and "0x00000004" are reported, as click types
                    // "2" and "3"; any other or null link type produces no report.
                    if ("0x00000002".equals(adInfo.linkType)) {
                        DataSdkFacade.reportListClick(this.scenario, adId, DataReportTool.getDefaultAdCpack("Malacca"), "2", null, null, null, false);
                    } else if ("0x00000004".equals(adInfo.linkType)) {
                        DataSdkFacade.reportListClick(this.scenario, adId, DataReportTool.getDefaultAdCpack("Malacca"), "3", null, null, null, false);
                    }
                }
            }

            @Override
            public void onAdShowed(String scenario, String server_time, String from) {
                // The parameter shadows the field, so this.scenario is needed to store it for the
                // click report.
                this.scenario = scenario;
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed scenario : " + this.scenario);
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed server_time : " + server_time);
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed mAdId : " + adId);
                if (listener != null) {
                    listener.onAdShow(this.scenario, server_time, adId, "Malacca");
                }
            }
        });
        // Runs after setListener so the callbacks are in place before any ad arrives.
        controller.loadAds();
    }


    /**
     * Load malacca native view
     */
    public static void loadNativeView(final Context context, final String cat, final AdProvider adProvider, final AdListener2 listener) {
        AdSpaceParams adSpaceParams = new AdSpaceParams();
        adSpaceParams.getParams(adSpaceParams);
        if (adProvider != null && !TextUtils.isEmpty(adProvider.unitId)) {
            adSpaceParams.unitId = adProvider.unitId;
        }

        // cat "2" or "3" selects a placement; any other cat leaves it empty and loading still goes
        // ahead, whereas the Facebook and Talbenix view loaders return early.
        String placement = "";
        if (!TextUtils.isEmpty(cat) && cat.equals("2")) {
            placement = "0x050cff";
        } else if (!TextUtils.isEmpty(cat) && cat.equals("3")) {
            placement = "0x070dff";
        }

        final NativeAdController controller = new NativeAdController(context, adSpaceParams);
        final String finalPlacement = placement;
        controller.setListener(new NativeAdListener() {

            String adId = "";
            String scenario = "";

            @Override
            public void onAdFailed(String error) {
                // The listener first receives onAdLoadFailure; then the first provider for cat is
                // removed and AdProxy dispatches again with the same listener, so further
                // callbacks can follow on it.
                if (listener != null) {
                    listener.onAdLoadFailure(error);
                }

                LogFactory.createLog().i("loadMalaccaNativeAd onFailure");
                AdConfigManager.getInstance(context).removeFirstProvider(cat);
                AdProxy.dispatchAd(context, cat, -1, listener);
            }

            @Override
            public void onAdsLoaded(List<AdInfo> adInfos) {
                AdInfo adInfo = null;
                if (adInfos != null && !adInfos.isEmpty()) {
                    adInfo = adInfos.get(0);
                }

                if (listener != null && adInfo != null) {

                    AdData adData = new AdData();
                    adData.title = adInfo.title;
                    adData.desc = adInfo.desc;
                    adData.contentId = adInfo.adId;
                    adData.iconUrl = adInfo.logo;
                    // Set to 17 up front and then overwritten by the image check inside the try
                    // block.
                    adData.display = 17;
                    this.adId = adInfo.adId;

                    if (adInfo.images != null && adInfo.images.size() > 0) {
                        adData.imageUrl = adInfo.images.get(0).url;
                    }

                    View nativeView = null;
                    // If view creation throws, the exception is logged and nativeView stays null,
                    // and that null is what reaches bindView and the result list.
                    try {
                        if (TextUtils.isEmpty(adData.imageUrl)) {
                            adData.display = 15;
                            nativeView = AdViewFactory.createNewsItemView(context, adData);
                        } else {
                            adData.display = 17;
                            nativeView = AdViewFactory.createImageNewsView(context, adData);
                        }
                    } catch (Exception e) {
                        LogFactory.createLog().i("loadMalaccaNativeAd e : " + e.toString());
                    }

                    // Binds the view to the first AdInfo with the placement and the current time
                    // in milliseconds as a string.
                    controller.bindView(nativeView, adInfo, finalPlacement, "" + System.currentTimeMillis());

                    List<Object> datas = new ArrayList<>();
                    // Index 0 is the integer 1 and index 1 the view, matching the list layout of
                    // the other view loaders.
                    datas.add(0, 1);
                    datas.add(1, nativeView);

                    LogFactory.createLog().i("loadMalaccaNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                    listener.onAdLoaded(datas);
                    listener.onAdLoadFinish();
                } else {
                    LogFactory.createLog().i("loadMalaccaNativeAd callback is null");
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                LogFactory.createLog().i("loadMalaccaNativeAd onClick");
                LogFactory.createLog().i("loadMalaccaNativeAd onClick scenario : " + this.scenario);
                LogFactory.createLog().i("loadMalaccaNativeAd onClick mAdId : " + adId);

                if (adInfo != null) {
                    if ("0x00000002".equals(adInfo.linkType)) {
                        DataSdkFacade.reportListClick(this.scenario, adId, DataReportTool.getDefaultAdCpack("Malacca"), "2", null, null, null, false);
                    } else if ("0x00000004".equals(adInfo.linkType)) {
                        DataSdkFacade.reportListClick(this.scenario, adId, DataReportTool.getDefaultAdCpack("Malacca"), "3", null, null, null, false);
                    }
                }
            }

            @Override
            public void onAdShowed(String scenario, String server_time, String from) {
                this.scenario = scenario;
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed scenario : " + this.scenario);
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed server_time : " + server_time);
                LogFactory.createLog().i("loadMalaccaNativeAd onShowed mAdId : " + adId);
                if (listener != null) {
                    listener.onAdShow(this.scenario, server_time, adId, "Malacca");
                }
            }
        });
        controller.loadAds();
    }
}
