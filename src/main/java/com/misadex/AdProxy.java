package com.misadex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.misadex.config.AdConfigManager;
import com.misadex.config.AdProvider;
import com.misadex.loader.TalbenixNativeLoader;
import com.misadex.loader.BannerAdLoader;
import com.misadex.loader.FacebookNativeLoader;
import com.misadex.loader.MalaccaNativeLoader;
import com.misadex.loader.MobvistaNativeLoader;
import com.alnedex.base.datareport.DataReportTool;
import com.alnedex.core.log.LogFactory;
import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.datasdk.UidManager;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static ad cache shared by the feed. Placeholder "1" is the home feed and "5" the special feed.
 * Each has a queue of FlowNewsinfo entries and a SparseArray of loaded payloads keyed by the same
 * id. A queued entry is only served while its payload is still cached.
 */
public class AdProxy {
    /**
     * prepareAds stops refilling adList once it holds this many entries.
     */
    public static int maxAdCount = 5;
    public static int maxSpecialAdCount = 2;
    private static ArrayList<FlowNewsinfo> adList = new ArrayList<>();
    private static SparseArray<List<Object>> homeAds, specialAds;
    private static ArrayList<FlowNewsinfo> specialAdList = new ArrayList<>();

    // 初始化
    public static void init() {

    }

    /**
     * Passes the unit id to the Mobvista SDK with a fixed layout type; nothing is returned or
     * cached here.
     */
    public static void preloadMobvistaAd(Context context, String unitId) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preferenceMap = new HashMap<>();
        preferenceMap.put("layout_type", 3);
        preferenceMap.put("unit_id", unitId);
        sdk.preload(preferenceMap);
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal when the wall does not open.
     */
    public static void openMobvistaWall(Context ctx, String unitId){
        try {
            Map<String, Object> resMap = MvWallHandler.getWallProperties(unitId);
            MvWallHandler mMvWallHandler = new MvWallHandler(resMap, ctx);
            mMvWallHandler.startWall();
        } catch (Exception e) {
            android.util.Log.e("MVActivity", "", e);
        }
    }

    /**
     * Starts a load for the first configured provider of adPlaceholder. Returns 0 when a loader
     * was started, -1 when the placeholder is not configured (nothing is removed then), and -10 to
     * -19 for unsupported provider, type or scene combinations. Some rejected combinations also
     * return 0: Facebook display other than 1 or 2, Tyroo native, Tyroo banner without display 2,
     * and non-native AltaMobile or Malacca. On every rejected path the listener is not called
     * here, so the caller has to retry itself.
     */
    public static int dispatchAd(final Context context, final String adPlaceholder, int position, AdListener2 listener) {
        int retCode = 0;
        if (!AdConfigManager.getInstance(context).hasPosition(adPlaceholder)) {
            retCode = -1;
        } else {
            AdProvider provider = AdConfigManager.getInstance(context).getFirstProvider(adPlaceholder);
            if (provider != null) {
                LogFactory.createLog().i( String.format("ad adPlaceholder %s adType %d adUnitId %s", adPlaceholder, provider.adType, provider.unitId));
                // Facebook, Google, MoboVista and Tyroo are matched ignoring case; AltaMobile and
                // Malacca below must match exactly.
                if ("Facebook".equalsIgnoreCase(provider.providerName)) {
                    if (1 == provider.adType) {
                        // 0、1：首页；2：推荐；3：底部
                        int scene = -1;
                        // Only placeholders "1", "5", "2" and "3" get a scene; any other keeps -1
                        // and ends in the -10 branch, dropping the provider.
                        switch (adPlaceholder) {
                            case "1":
                                scene = 0;
                                break;
                            case "5":
                                scene = 1;
                                break;
                            case "2":
                                scene = 2;
                                break;
                            case "3":
                                scene = 3;
                                break;
                            default:
                                break;
                        }

                        switch (scene) {
                            case 0:
                            case 1:
                                LogFactory.createLog().i("AD facebook native home");
                                // display 1 goes to loadNativeView and 2 to loadNativeData; any
                                // other value drops this provider and still returns 0.
                                if(provider.display == 1) {
                                    FacebookNativeLoader.loadNativeView(context, adPlaceholder, position, provider, listener);
                                }else if(provider.display == 2){
                                    FacebookNativeLoader.loadNativeData(context, adPlaceholder, position, provider, listener);
                                }else{
                                    AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                                }
                                break;
                            case 2:
                            case 3:
                                LogFactory.createLog().i("AD facebook native recommend / bottom");
                                FacebookNativeLoader.loadNativeAd(context, adPlaceholder, provider, listener);
                                break;
                            default:
                                retCode = -10;
                                AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                                break;
                        }
                    } else if (2 == provider.adType) {
                        retCode = -11;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    } else {
                        retCode = -12;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else if ("Google".equalsIgnoreCase(provider.providerName)) {
                    if (1 == provider.adType) {
                        retCode = -13;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    } else if (2 == provider.adType) {
                        LogFactory.createLog().i("AD google banner");
                        BannerAdLoader.loadBannerAd(context, adPlaceholder, provider, listener);
                    } else {
                        retCode = -14;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else if ("MoboVista".equalsIgnoreCase(provider.providerName)) {
                    if (1 == provider.adType) {
                        // Home ("1") and special ("5") placeholders use the loader that takes
                        // position; other placeholders use the view loader.
                        if ("1".equalsIgnoreCase(adPlaceholder) || "5".equalsIgnoreCase(adPlaceholder)) {
                            LogFactory.createLog().i("AD mobvista native home");
                            MobvistaNativeLoader.loadNativeAd(context, adPlaceholder, position, provider, listener);
                        } else {
                            LogFactory.createLog().i("AD mobvista native recommend / bottom");
                            MobvistaNativeLoader.loadNativeView(context, adPlaceholder, provider, listener);
                        }
                    } else if (2 == provider.adType) {
                        retCode = -15;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    } else {
                        retCode = -16;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else if ("Tyroo".equalsIgnoreCase(provider.providerName)) {
                    if (1 == provider.adType) {
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    } else if (2 == provider.adType) {
                        LogFactory.createLog().i("AD tyroon banner");
                        if(provider.display == 2){
                            BannerAdLoader.loadBannerAd(context, adPlaceholder, provider, listener);
                            LogFactory.createLog().i("AD tyroon banner big img");
                        }else{
                            AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                        }
                    } else {
                        retCode = -17;
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else if("AltaMobile".equals(provider.providerName)){
                    if(1 == provider.adType){
                        if ("1".equalsIgnoreCase(adPlaceholder) || "5".equalsIgnoreCase(adPlaceholder)) {
                            LogFactory.createLog().i("AD talbenix native home");
                            TalbenixNativeLoader.loadNativeData(context, adPlaceholder, position, provider, listener);
                        } else {
                            LogFactory.createLog().i("AD talbenix native recommend / bottom");
                            TalbenixNativeLoader.loadNativeView(context, adPlaceholder, position, provider, listener);
                        }
                        LogFactory.createLog().i("AD talbenix native");
                    }else{
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else if("Malacca".equals(provider.providerName)){
                    if(1 == provider.adType){
                        if ("1".equalsIgnoreCase(adPlaceholder) || "5".equalsIgnoreCase(adPlaceholder)) {
                            LogFactory.createLog().i("AD malacca native home");
                            MalaccaNativeLoader.loadNativeAd(context, adPlaceholder, provider, listener);
                        } else {
                            LogFactory.createLog().i("AD malacca native recommend / bottom");
                            MalaccaNativeLoader.loadNativeView(context, adPlaceholder, provider, listener);
                        }
                        LogFactory.createLog().i("AD malacca native");
                    }else{
                        AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                    }
                } else {
                    retCode = -18;
                    AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
                }
            } else {
                retCode = -19;
                AdConfigManager.getInstance(context).removeFirstProvider(adPlaceholder);
            }
        }
        Log.v("AdProxy", "retCode : " + retCode);
        return retCode;
    }

    /**
     * Drops all cached payloads, both queues, and the config manager instance.
     */
    public static void reset() {
        clearAdCaches();
        adList.clear();
        specialAdList.clear();
        AdConfigManager.resetInstance();
    }

    /**
     * Sets the maps to null; putAds recreates them on the next store.
     */
    public static void clearAdCaches() {
        if (homeAds != null) {
            homeAds.clear();
            homeAds = null;
        }
        if (specialAds != null) {
            specialAds.clear();
            specialAds = null;
        }
    }

    /**
     * Stores payloads only for "1" and "5"; any other placeholder is silently dropped. An existing
     * entry with the same id is replaced.
     */
    public static void putAds(int id, List<Object> datas, String adPlaceholder) {
        if ("1".equals(adPlaceholder)) {
            if (homeAds == null) {
                homeAds = new SparseArray<>();
            }
            homeAds.put(id, datas);
        } else if ("5".equals(adPlaceholder)) {
            if (specialAds == null) {
                specialAds = new SparseArray<>();
            }
            specialAds.put(id, datas);
        }

    }

    /**
     * Looks in the home map first, then the special map, so an id stored under either placeholder
     * is found.
     */
    public static List<Object> getAds(int id) {
        List<Object> datas = null;
        if (homeAds != null) {
            datas = homeAds.get(id);
        }
        if (datas == null && specialAds != null) {
            datas = specialAds.get(id);
        }
        return datas;
    }

    public static List<Object> getSpecialAds(int id) {
        List<Object> datas = null;
        if (specialAds != null) {
            datas = specialAds.get(id);
        }
        return datas;
    }

    /**
     * Removes from both maps. A queued FlowNewsinfo with this id stays and is discarded on the
     * next poll.
     */
    public static void removeAds(int id) {
        if (homeAds != null) {
            homeAds.delete(id);
        }
        if (specialAds != null) {
            specialAds.delete(id);
        }
    }

    public static int getAdListSize() {
        return adList.size();
    }

    /**
     * Returns the oldest queued home ad whose payload is still cached, discarding entries whose
     * payload is gone. Refilling only starts when the queue runs empty, and that call still
     * returns null.
     */
    public static FlowNewsinfo pollAd(Context context) {
        FlowNewsinfo ad = null;

        while (adList.size() > 0) {
            ad = adList.remove(0);
            // Ids built in prepareAds come from AdData.id, which fits an int, so this cast keeps
            // the value.
            if (getAds((int) ad.id) != null) {
                return ad;
            }
            ad = null;
        }

        prepareAds(context);
        return ad;
    }

    /**
     * Same as pollAd for the special queue, but only the special map is checked.
     */
    public static FlowNewsinfo pollSpecialAd(Context context) {
        FlowNewsinfo ad = null;

        while (specialAdList.size() > 0) {
            ad = specialAdList.remove(0);
            if (getSpecialAds((int) ad.id) != null) {
                return ad;
            }
            ad = null;
        }

        prepareSpecialAds(context);
        return ad;
    }

    /**
     * An entry whose content_id reads "5" goes to the special queue; anything else, including
     * null, goes to the home queue. Inserting at index 0 makes it the next one polled.
     */
    public static void addAd(FlowNewsinfo ad) {
        if ("5".equals(ad.content_id+"")) {
            specialAdList.add(0, ad);
            LogFactory.createLog().i("putAd into adSpecialList");
        } else {
            adList.add(0, ad);
            LogFactory.createLog().i("putAd into adList");
        }
    }

    public static void prepareAds(final Context context) {
        // Loads one ad at a time. Each success dispatches again until adList reaches maxAdCount,
        // and each failure moves to the next provider.
        if (adList.size() < maxAdCount && AdConfigManager.getInstance(context).hasPosition("1")) {
            final int position = -1;
            dispatchAd(context, "1", position, new AdListener2() {
                String contentId = "",scenario = "",adType = "";
                @Override
                public void onAdLoaded(List<Object> ads) {
                    // Only the first element is used, and an empty list throws here. A non-AdData
                    // payload or an ad without a title is dropped, and then no further load is
                    // started.
                    if (ads.get(0) instanceof AdData) {
                        final AdData adModel = (AdData) ads.get(0);
                        if (!TextUtils.isEmpty(adModel.title)) {
                            FlowNewsinfo adItem = new FlowNewsinfo();
                            FlowNewsinfo.Parser.doAvoidNullException(adItem);
                            adItem.title = adModel.title;
                            adItem.desc = adModel.desc;
                            adItem.labelUrl = adModel.imageUrl;
                            adItem.label = adModel.iconUrl;
                            adItem.display=adModel.display;
                            adItem.content_id = adModel.contentId;
                            adItem.source = adModel.source;
                            adItem.summary = adModel.summary;
                            adItem.server_time = System.currentTimeMillis();
                            // The payload must be stored with putAds under this same id, or pollAd
                            // will skip this entry.
                            adItem.id = adModel.id;
                            try {
                                // Parsing a constant never throws, so the catch is never reached.
                                adItem.content_type = Integer.parseInt("1");
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                            // Appended at the tail, whereas addAd inserts at the head.
                            adList.add(adItem);
                            Log.v("AdProxy", "AdProxy.loadAd() adModel success");
                            // Observers are notified after the entry is queued, so a poll made in
                            // response can already see it.
                            EventEye.notifyObservers("ACTION_ON_AD_BACK", null, null);
                            if (adList.size() < maxAdCount) {
                                prepareAds(context);
                            }
                        }
                    } else {
                        Log.v("AdProxy", "AdProxy.loadAd() adModel null");
                    }
                }

                @Override
                public void onCampaignsLoaded(List<Campaign> campaigns) {

                }

                @Override
                public void onAdLoadFailure(final String error) {
                    Log.v("AdProxy", "onAdLoadFailure");
                    // The failed provider is removed before checking for the next one; otherwise
                    // the same provider would be dispatched again.
                    AdConfigManager.getInstance(context).removeFirstProvider("1");
                    if (AdConfigManager.getInstance(context).getFirstProvider("1") != null) {
                        prepareAds(context);
                    } else {
                        // With no provider left the config is reloaded; no new dispatch happens
                        // from here.
                        AdConfigManager.getInstance(context).loadConfig(context);
                    }
                }

                @Override
                public void onAdLoadFinish() {
                    Log.v("AdProxy", "AD onAdLoadFinish");
                }

                public void onAdShow(String scenario, String serverTime, String adId, String adType) {
                    LogFactory.createLog().i("AdProxy show scenario : " + scenario);
                    LogFactory.createLog().i("AdProxy show server_time : " + serverTime);
                    LogFactory.createLog().i("AdProxy show adId : " + adId);
                    LogFactory.createLog().i("AdProxy show adType : " + adType);
                    // Saved for the later click report, which only receives a scenario.
                    this.adType = adType;
                    this.scenario = scenario;
                    this.contentId = DataReportTool.getContenIdIfIsNull(adId, UidManager.getInstance(context.getApplicationContext()).getUid());
                    // serverTime must be a numeric string; it is divided by 1000, so
                    // "1234567890123" is reported as 1234567890. A non-numeric value throws
                    // NumberFormatException.
                    DataSdkFacade.reportListResource(this.scenario, this.contentId, DataReportTool.getDefaultAdCpack(this.adType),
                            Long.valueOf(serverTime) / 1000, null, null, null, false);
                }

                @Override
                public void onAdClick(String scenario) {
                    // Reports the scenario saved by onAdShow, not the parameter. Before any show,
                    // all three fields are still "".
                    LogFactory.createLog().i("AdProxy click scenario : " + this.scenario);
                    LogFactory.createLog().i("AdProxy click adId : " + contentId);
                    LogFactory.createLog().i("AdProxy click adType : " + adType);
                    DataSdkFacade.reportListClick(this.scenario, this.contentId,
                            DataReportTool.getDefaultAdCpack(adType), "3", null, null, null, false);
                }
            });
        }
    }

    /**
     * Mirror of prepareAds for placeholder "5", capped at maxSpecialAdCount.
     */
    public static void prepareSpecialAds(final Context context) {
        LogFactory.createLog().i("prepareSpecialAds 1");
        if (specialAdList.size() < maxSpecialAdCount && AdConfigManager.getInstance(context).hasPosition("5")) {
            LogFactory.createLog().i("prepareSpecialAds 2");
            final int position = -1;
            dispatchAd(context, "5", position, new AdListener2() {
                String contentId = "",scenario = "",adType = "";
                @Override
                public void onAdLoaded(List<Object> ads) {
                    if (ads.get(0) instanceof AdData) {
                        final AdData adModel = (AdData) ads.get(0);
                        if (!TextUtils.isEmpty(adModel.title)) {
                            FlowNewsinfo adItem = new FlowNewsinfo();
                            FlowNewsinfo.Parser.doAvoidNullException(adItem);
                            adItem.title = adModel.title;
                            adItem.desc = adModel.desc;
                            adItem.labelUrl = adModel.imageUrl;
                            adItem.label = adModel.iconUrl;
                            adItem.display=adModel.display;
                            adItem.content_id = adModel.contentId;
                            adItem.source = adModel.source;
                            adItem.summary = adModel.summary;
                            adItem.server_time = System.currentTimeMillis();
                            adItem.id = adModel.id;
                            try {
                                adItem.content_type = Integer.parseInt("5");
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                            specialAdList.add(adItem);
                            Log.v("AdProxy", "SpecialAd AdProxy.loadAd() adModel success");
                            EventEye.notifyObservers("ACTION_ON_AD_BACK", null, null);
                            if (specialAdList.size() < maxSpecialAdCount) {
                                prepareSpecialAds(context);
                            }
                        }
                    } else {
                        Log.v("AdProxy", "SpecialAd AdProxy.loadAd() adModel null");
                    }
                }

                @Override
                public void onCampaignsLoaded(List<Campaign> campaigns) {

                }

                @Override
                public void onAdLoadFailure(final String error) {
                    Log.v("AdProxy", "SpecialAd onAdLoadFailure");
                    // Same provider rotation as the home feed, for placeholder "5".
                    AdConfigManager.getInstance(context).removeFirstProvider("5");
                    if (AdConfigManager.getInstance(context).getFirstProvider("5") != null) {
                        prepareSpecialAds(context);
                    } else {
                        AdConfigManager.getInstance(context).loadConfig(context);
                    }
                }

                @Override
                public void onAdLoadFinish() {
                    Log.v("AdProxy", "AD onAdLoadFinish");
                }

                public void onAdShow(String scenario, String serverTime, String adId, String adType) {
                    LogFactory.createLog().i("AdProxy show scenario : " + scenario);
                    LogFactory.createLog().i("AdProxy show server_time : " + serverTime);
                    LogFactory.createLog().i("AdProxy show adId : " + adId);
                    LogFactory.createLog().i("AdProxy show adType : " + adType);
                    this.adType = adType;
                    this.scenario = scenario;
                    this.contentId = DataReportTool.getContenIdIfIsNull(adId, UidManager.getInstance(context.getApplicationContext()).getUid());
                    DataSdkFacade.reportListResource(this.scenario, this.contentId, DataReportTool.getDefaultAdCpack(this.adType),
                            Long.valueOf(serverTime) / 1000, null, null, null, false);
                }

                @Override
                public void onAdClick(String scenario) {
                    // Like the home listener, this reports the fields saved by onAdShow.
                    LogFactory.createLog().i("AdProxy click scenario : " + this.scenario);
                    LogFactory.createLog().i("AdProxy click adId : " + contentId);
                    LogFactory.createLog().i("AdProxy click adType : " + adType);
                    DataSdkFacade.reportListClick(this.scenario, this.contentId,
                            DataReportTool.getDefaultAdCpack(adType), "3", null, null, null, false);
                }
            });
        }
    }

}
