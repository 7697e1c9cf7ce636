/*
 * Requests native ads from the MobVista SDK and hands the results to an AdListener2 in three ways:
 * as ad data, as a ready-made view, or as a raw campaign list. Each load method follows the same
 * steps. It builds a property map for a unit id, wraps it in a MobvistaNativeHandler, attaches an
 * ad listener and a tracking listener that only logs, then calls load(). The result arrives later
 * through the listener, never as a return value. After every successful load callback,
 * preloadNative is called with the same unit id so the SDK can fetch more ads for the next
 * request.
 */
package com.misadex.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.misadex.AdData;
import com.misadex.AdListener2;
import com.misadex.AdProxy;
import com.misadex.AdViewFactory;
import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.alnedex.core.log.LogFactory;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaNativeLoader {
    /**
     * Asks the SDK singleton to preload up to 10 ads for unitId with layout_type 0. The same id
     * fills both the unit_id key and the mytarget_unitid key. The load callbacks below call this
     * after each success to refill the pool.
     */
    public static void preloadNative(final String unitId) {
        LogFactory.createLog().i("AD Mobvista preloadNative");
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

        Map<String, Object> propertiesMap = new HashMap();
        propertiesMap.put("layout_type", 0);
        propertiesMap.put("facebook_placementid", "FACEBOOK_PRELOAD_PLACEMENT_ID");
        propertiesMap.put("mytarget_unitid", unitId);
        propertiesMap.put("unit_id", unitId);
        propertiesMap.put("ad_num", 10);
        sdk.preload(propertiesMap);
    }

    /**
     * Returns at once, and the outcome comes through listener. The key falls back to an empty
     * string when provider is null or has an empty unitId, so the request then goes out with an
     * empty unit id. adPlaceholder is used only when storing the result in AdProxy. cropType is
     * only carried along in slot 3 of the delivered list.
     */
    public static void loadNativeAd(final Context context, final String adPlaceholder, final int cropType, AdProvider provider, final AdListener2 listener) {
        String key = "";
        if (provider != null && !TextUtils.isEmpty(provider.unitId)) {
            key = provider.unitId;
        }

        LogFactory.createLog().i("mobvista loadMobvistaDataNativeAd ");
        // Starts from the SDK's default properties for this key, then adds the extra entries below
        // on top of them.
        Map<String, Object> propertiesMap = MvNativeHandler.getNativeProperties(key);
        propertiesMap.put("facebook_placementid", "FACEBOOK_NATIVE_PLACEMENT_ID");
        propertiesMap.put("admob_unitid", "ADMOB_UNIT_ID");
        propertiesMap.put("mytarget_unitid", key);
        propertiesMap.put("admob_type", "admob_type");
        propertiesMap.put("admob_type", "admob_content");
        propertiesMap.put("native_info", "");
        // Up to ten ads may be requested, but onAdLoaded uses only the first campaign in the list.
        propertiesMap.put("ad_num", 10);

        final MobvistaNativeHandler nativeHandle = new MobvistaNativeHandler(propertiesMap, context, listener);

        // Two layout templates, (2, 1) and (3, 3), are registered with the handler before loading.
        nativeHandle.addTemplate(new MvNativeHandler.Template(2, 1));
        nativeHandle.addTemplate(new MvNativeHandler.Template(3, 3));

        // The key is reassigned above, so it is not effectively final; this final copy lets the
        // anonymous listener capture it.
        final String unit = key;
        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int i) {
                // With a null or empty list, nothing is delivered and no failure is reported to
                // the listener, but preloadNative still runs below.
                if (campaigns != null && campaigns.size() > 0) {
                    Campaign campaign = campaigns.get(0);
                    LogFactory.createLog().i("AD Mobvista getAppName: " + campaign.getAppName());
                    LogFactory.createLog().i("AD Mobvista getAppDesc: " + campaign.getAppDesc());
                    LogFactory.createLog().i("AD Mobvista getImageUrl: " + campaign.getImageUrl());
                    LogFactory.createLog().i("AD Mobvista getIconUrl: " + campaign.getIconUrl());
                    LogFactory.createLog().i("AD Mobvista getId: " + campaign.getId());
                    LogFactory.createLog().i("loadMobvistaDataNativeAd onSuccess");

                    if (listener != null) {
                        AdData adData = new AdData();
                        adData.title = campaign.getAppName();
                        adData.desc = campaign.getAppDesc();
                        adData.imageUrl = campaign.getImageUrl();
                        adData.contentId = campaign.getId();
                        adData.iconUrl = campaign.getIconUrl();
                        adData.source = "Mobvista";
                        // The display value depends only on whether there is an image. For
                        // example, a campaign with an empty image URL gets 15, and one with any
                        // image URL gets 17.
                        if (TextUtils.isEmpty(adData.imageUrl)) {
                            adData.display = 15;
                        } else {
                            adData.display = 17;
                        }

                        // slots: ad data, handler, campaign, crop type
                        ArrayList<Object> data = new ArrayList();
                        // The slots are filled by fixed index, so consumers can read each entry by
                        // position; changing the order would break them.
                        data.add(0, adData);
                        data.add(1, nativeHandle);
                        data.add(2, campaign);
                        data.add(3, cropType);
                        // Only ads with a non-empty title are stored in AdProxy, but untitled ads
                        // are still passed to the listener below.
                        if (!TextUtils.isEmpty(adData.title)) {
                            AdProxy.putAds(adData.id, data, adPlaceholder);
                        }

                        LogFactory.createLog().i("loadMobvistaDataNativeAd onSuccess AD_PLACEHOLDER_MAIN_HOME");
                        // onAdLoaded always runs before onAdLoadFinish, and both are called on the
                        // same thread, one after the other.
                        listener.onAdLoaded(data);
                        listener.onAdLoadFinish();
                    } else {
                        LogFactory.createLog().i("loadMobvistaDataNativeAd callback is null");
                    }
                }

                // Runs whether or not a campaign or listener was present, so every load callback
                // triggers a preload.
                preloadNative(unit);
            }

            @Override
            public void onAdLoadError(String s) {
                // The SDK message s is only logged. The listener gets a fixed failure text, and no
                // preload is started on this path.
                LogFactory.createLog().i("AD Mobvista onAdLoadError + message : " + s);
                if (listener != null) {
                    listener.onAdLoadFailure("AD Mobvista onAdLoadError switch provider");
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onAdClick");
                // A click is forwarded as the campaign id, and only when both the listener and the
                // campaign are non-null.
                if (listener != null && campaign != null)
                    listener.onAdClick(campaign.getId());
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogFactory.createLog().i("AD Mobvista onAdFramesLoaded");
            }
        });

        // Every tracking callback only logs. onInterceptDefaultLoadingDialog returns false on each
        // call.
        nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onStartRedirection");
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onRedirectionFailed");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onFinishRedirection");
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadStart");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogFactory.createLog().i("AD Mobvista onDownloadProgress");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                LogFactory.createLog().i("AD Mobvista onInterceptDefaultLoadingDialog");
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onShowLoading");
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDismissLoading");
            }
        });


        // Both listeners are set before load() is called, so the handler has them in place when
        // the request starts.
        nativeHandle.load();
    }

    /**
     * adUnitid chooses the crop tag that is passed to registerTrackedView. "2" gives "0x050cff"
     * and "3" gives "0x070dff". Any other value, including null or empty, logs a message and
     * returns without calling the listener at all.
     */
    public static void loadNativeView(final Context context, final String adUnitid, AdProvider provider, final AdListener2 listener) {
        String key = "";
        // Declared final and assigned once in each branch that goes on, so the anonymous listener
        // can capture it.
        final String TYPE_CROP;
        if (TextUtils.isEmpty(adUnitid) || !adUnitid.equals("2")) {
            if (TextUtils.isEmpty(adUnitid) || !adUnitid.equals("3")) {
                LogFactory.createLog().i("facebook loadFacebookDataNativeAd adUnitid is wrong");
                return;
            } else {
                if (provider != null && !TextUtils.isEmpty(provider.unitId)) {
                    key = provider.unitId;
                }
                TYPE_CROP = "0x070dff";
            }
        } else {
            if (provider != null && !TextUtils.isEmpty(provider.unitId)) {
                key = provider.unitId;
            }
            TYPE_CROP = "0x050cff";
        }

        LogFactory.createLog().i("AD mobvista loadMobvistaNativeView ");
        Map<String, Object> propertiesMap = MvNativeHandler.getNativeProperties(key);
        propertiesMap.put("facebook_placementid", "FACEBOOK_NATIVE_PLACEMENT_ID");
        propertiesMap.put("admob_unitid", "ADMOB_UNIT_ID");
        propertiesMap.put("mytarget_unitid", key);
        propertiesMap.put("admob_type", "admob_type");
        propertiesMap.put("admob_type", "admob_content");
        propertiesMap.put("native_info", "");
        // Asks for up to two ads; as in loadNativeAd, only the first campaign is used.
        propertiesMap.put("ad_num", 2);

        final MobvistaNativeHandler nativeHandle = new MobvistaNativeHandler(propertiesMap, context, listener);

        nativeHandle.addTemplate(new MvNativeHandler.Template(2, 1));
        nativeHandle.addTemplate(new MvNativeHandler.Template(3, 3));

        final String unit = key;
        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int i) {
                // As in loadNativeAd, a null or empty list delivers nothing and only triggers the
                // preload at the end.
                if (campaigns != null && campaigns.size() > 0) {
                    Campaign campaign = campaigns.get(0);
                    LogFactory.createLog().i("***************************************");
                    LogFactory.createLog().i("AD Mobvista getAppName: " + campaign.getAppName());
                    LogFactory.createLog().i("AD Mobvista getAppDesc: " + campaign.getAppDesc());
                    LogFactory.createLog().i("AD Mobvista getImageUrl: " + campaign.getImageUrl());
                    LogFactory.createLog().i("AD Mobvista getIconUrl: " + campaign.getIconUrl());
                    LogFactory.createLog().i("AD Mobvista getId: " + campaign.getId());

                    if (listener != null) {
                        AdData adData = new AdData();
                        adData.title = campaign.getAppName();
                        adData.desc = campaign.getAppDesc();
                        adData.imageUrl = campaign.getImageUrl();
                        adData.iconUrl = campaign.getIconUrl();
                        adData.contentId = campaign.getId();
                        adData.source = "Mobvista";

                        // If the view factory throws, the load is reported as a failure and
                        // nothing is registered for tracking or delivered.
                        View adView = null;
                        try {
                            // The same image test picks both the display value and the view type.
                            // An empty image URL gives display 15 and a news-item view; otherwise
                            // it gives 17 and an image-news view.
                            if (TextUtils.isEmpty(adData.imageUrl)) {
                                adData.display = 15;
                                adView = AdViewFactory.createNewsItemView(context, adData);
                            } else {
                                adData.display = 17;
                                adView = AdViewFactory.createImageNewsView(context, adData);
                            }
                        } catch (Exception e) {
                            LogFactory.createLog().i("loadMobvistaNativeView e : " + e.toString());
                            listener.onAdLoadFailure("AD Mobvista create view failed");
                            // The preload runs on this failure path too, because the early return
                            // skips the one at the end.
                            preloadNative(unit);
                            return;
                        }

                        // The view is registered for tracking before it is delivered. The current
                        // time in milliseconds, turned into a string, serves as the per-view id.
                        nativeHandle.registerTrackedView(adView, TYPE_CROP, "" + System.currentTimeMillis(), adData.contentId, adData.source, campaign);

                        // slots: marker 1, ad view, handler
                        ArrayList<Object> data = new ArrayList();
                        // Slot 0 always holds the Integer 1. The view and the handler follow at
                        // fixed indexes 1 and 2.
                        data.add(0, 1);
                        data.add(1, adView);
                        data.add(2, nativeHandle);

                        LogFactory.createLog().i("loadMobvistaNativeView onSuccess adPlaceholder : " + adUnitid);
                        listener.onAdLoaded(data);
                        listener.onAdLoadFinish();
                    } else {
                        LogFactory.createLog().i("loadMobvistaNativeView callback is null");
                    }
                }

                preloadNative(unit);
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e("", "onAdLoadError" + s);
                LogFactory.createLog().i("AD Mobvista onAdLoadError");
                // On error, the first provider for adUnitid is removed first, then the ad is
                // dispatched again with -1. That dispatch runs on the shortened provider list
                // instead of calling the listener's failure method.
                AdConfigManager.getInstance(context).removeFirstProvider(adUnitid);
                AdProxy.dispatchAd(context, adUnitid, -1, listener);
            }

            // Click handling here is the same as in loadNativeAd: the campaign id is passed on
            // only when the listener and the campaign are non-null.
            @Override
            public void onAdClick(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onAdClick");
                if (listener != null && campaign != null) {
                    listener.onAdClick(campaign.getId());
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogFactory.createLog().i("AD Mobvista onAdFramesLoaded");
            }
        });

        // The same logging-only tracking listener as in loadNativeAd, with
        // onInterceptDefaultLoadingDialog again returning false.
        nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onStartRedirection");
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onRedirectionFailed");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onFinishRedirection");
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadStart");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogFactory.createLog().i("AD Mobvista onDownloadProgress");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                LogFactory.createLog().i("AD Mobvista onInterceptDefaultLoadingDialog");
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onShowLoading");
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDismissLoading");
            }
        });


        // Both listeners are set before the request starts, as in loadNativeAd.
        nativeHandle.load();
    }

    /**
     * Asks for up to 50 ads and hands the whole campaign list to the listener without building
     * AdData. The unitId is used as given, with no provider fallback to an empty key.
     */
    public static void loadAppWallNativeAd(final Context context, final String unitId, final AdListener2 listener) {
        LogFactory.createLog().i("mobvista loadMobvistaAppWallDataNativeAd ");
        Map<String, Object> propertiesMap = MvNativeHandler.getNativeProperties(unitId);
        propertiesMap.put("facebook_placementid", "FACEBOOK_NATIVE_PLACEMENT_ID");
        propertiesMap.put("admob_unitid", "ADMOB_UNIT_ID");
        propertiesMap.put("mytarget_unitid", unitId);
        propertiesMap.put("admob_type", "admob_type");
        propertiesMap.put("admob_type", "admob_content");
        propertiesMap.put("ad_num", 50);

        final MobvistaNativeHandler nativeHandle = new MobvistaNativeHandler(propertiesMap, context, listener);

        List<MvNativeHandler.Template> templateList = new ArrayList<MvNativeHandler.Template>();
        // Both templates ask for 50 each, which matches the ad_num set above.
        MvNativeHandler.Template template1 = new MvNativeHandler.Template(2, 50);
        MvNativeHandler.Template template2 = new MvNativeHandler.Template(3, 50);
        templateList.add(template1);
        templateList.add(template2);
        // The template string is put into the same map instance that was passed to the handler
        // above, after the handler was constructed.
        propertiesMap.put("native_info", MobvistaNativeHandler.getTemplateString(templateList));


        nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int i) {
                if (listener != null) {
                    // The list is passed on as received, without filtering, so a null or empty
                    // list reaches onCampaignsLoaded too.
                    listener.onCampaignsLoaded(campaigns);
                }

                // Preloads with the caller's unitId, the same id used for this request.
                preloadNative(unitId);
            }

            @Override
            public void onAdLoadError(String s) {
                // The SDK message is only logged, and the listener gets a fixed failure text. As
                // in loadNativeAd, there is no preload on error.
                LogFactory.createLog().i("AD Mobvista onAdLoadError + message : " + s);
                if (listener != null) {
                    listener.onAdLoadFailure("AD Mobvista onAdLoadError switch provider");
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onAdClick");
                if (listener != null && campaign != null)
                    listener.onAdClick(campaign.getId());
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogFactory.createLog().i("AD Mobvista onAdFramesLoaded");
            }
        });

        // The tracking callbacks only log, the same as in the other two load methods.
        nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onStartRedirection");
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onRedirectionFailed");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogFactory.createLog().i("AD Mobvista onFinishRedirection");
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadStart");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDownloadFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                LogFactory.createLog().i("AD Mobvista onDownloadProgress");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                LogFactory.createLog().i("AD Mobvista onInterceptDefaultLoadingDialog");
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onShowLoading");
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                LogFactory.createLog().i("AD Mobvista onDismissLoading");
            }
        });


        // Starts the request; the campaign list arrives later through onAdLoaded above.
        nativeHandle.load();
    }
}
