package com.misadex.ads.ui;

import com.misadex.a.model.AdInfo;

import java.util.List;

/**
 * Callbacks from NativeAdController. onAdShowed receives bindView's showType and adType plus the ad
 * id.
 */
public interface NativeAdListener {
    void onAdsLoaded(List<AdInfo> adInfos);

    void onAdFailed(String errorCode);

    void onAdShowed(String position, String templateName, String adId);

    void onAdClicked(AdInfo adInfo);
}
